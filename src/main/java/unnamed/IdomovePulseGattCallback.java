/*
 * Turns Android GATT callbacks from a connected tracker into updates on the owning
 * BLeServiceIdomovePulse: its flags and counters, SharedPreferences entries, what-coded messages
 * on its static messageHandler, and follow-up characteristic writes. A connection starts service
 * discovery, and each completed descriptor write enables the next notify characteristic in turn.
 * Notifications are routed by characteristic UUID and, on the operation-read characteristic, by
 * service.commandState, which holds the pending operation code. Firmware update runs as a chain of
 * step fields that move from 1 to 2 as control and packet writes complete, with failed writes
 * repeating the current step and delayed tasks starting later steps.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

/**
 * One instance serves one BLeServiceIdomovePulse. Nearly all state it reads or changes lives on
 * that service or in the service's static fields, so callbacks here and tasks posted elsewhere see
 * the same values. Work that touches the landing screen is posted to Handlers on the main looper
 * instead of being done inline.
 */
public class IdomovePulseGattCallback extends BluetoothGattCallback {

    /**
     * The owning service; every callback reads and writes its fields, so this must be non-null
     * from construction on.
     */
    final BLeServiceIdomovePulse  service;
    /**
     * Latest derived reading from the current-data notification: index 0 steps, index 1 distance,
     * index 2 calories. It starts as zeros and is replaced by a new array only when a reading has
     * a non-negative step count, so the diagnostic toast shows the previous or zero values
     * otherwise.
     */
    public int[] dailyStats = new int[3];

    /**
     * Stores the service that owns this callback; the tasks created below receive this callback
     * and reach the service through it.
     */
    public IdomovePulseGattCallback(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Cleared on every state change, whether the link came up or went down.
        service.skipBondRemoval = false;
        // Records the wall-clock time of the latest state change in the current-data preferences,
        // before any branch runs, so the value is updated even when the service is about to stop.
        BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putLong("lastResetServiceTimeStamp", System.currentTimeMillis()).apply();

        // Diagnostic toast for test users that reports the raw status and new state; the same
        // pattern recurs in the other callbacks.
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onConnectionStateChange-> status " + status + " newState " + newState);
        }

        // Only tracker type "4" is handled, compared as a case-insensitive string; for any other
        // type the link is torn down and the service stops without looking at newState.
        if (!BLeServiceIdomovePulse.getTrackerType(service).equalsIgnoreCase("4")) {
            // not a supported tracker type: drop the connection and stop the service
            try {
                // Both calls share one try, so an exception from disconnect skips close; in every
                // case the code goes on to the adapter check and stopSelf.
                service.bluetoothGatt.disconnect();
                service.bluetoothGatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Type "3" additionally switches the Bluetooth adapter off, again ignoring any
            // exception.
            if (BLeServiceIdomovePulse.getTrackerType(service).equalsIgnoreCase("3")) {
                try {
                    service.bluetoothAdapter.disable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            service.stopSelf();
        } else {
            // Connected branch: cancel scanning, reset per-connection flags, then start discovery,
            // whose result arrives in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The scan is stopped only when the handler, the runnable and the scan callback
                // all exist. The runnable is removed first so a queued scan step cannot run after
                // the connection, and stopLeScan needs the same callback instance that started the
                // scan.
                if (BLeServiceIdomovePulse.getScanHandler(service)!=null
                        && BLeServiceIdomovePulse.getScanRunnable(service)!=null
                        && BLeServiceIdomovePulse.getLeScanCallback(service)!=null){

                    //stop scan
                    BLeServiceIdomovePulse.getScanHandler(service).removeCallbacks(BLeServiceIdomovePulse.getScanRunnable(service));
                    BLeServiceIdomovePulse.setScanning(service,false);
                    service.bluetoothAdapter.stopLeScan(BLeServiceIdomovePulse.getLeScanCallback(service));

                }

                // Per-connection state is reset before discovery so nothing from an earlier link
                // carries over.
                UserMetrics.setInitialized(Boolean.valueOf(false));
                service.connectGuard =false;

                // Clearing this lets the first realtime reading of the new connection send what-3
                // again in the 0x02 case.
                service.isSyncRequested = false;
                service.connectionState = BluetoothProfile.STATE_CONNECTED;
                // Informs the message handler with what-2; the same message is sent a second time
                // below when a reconnect was requested.
                BLeServiceIdomovePulse.messageHandler.obtainMessage(2).sendToTarget();


                // Attempts to discover services after successful connection.
                TagLogger.info(BLeServiceIdomovePulse.getLogTag(), "Connected to GATT server.");
                // discoverServices is called while the log text is being built, so this log line
                // is what starts discovery; removing it would leave onServicesDiscovered uncalled.
                // The logged boolean only says whether the request was queued.
                TagLogger.info(BLeServiceIdomovePulse.getLogTag(), "Attempting to start service discovery:" +
                        service.bluetoothGatt.discoverServices());

                // reconnectRequested is a static flag that stays set across failed attempts and is
                // cleared only here, once a connection succeeds.
                if(BLeServiceIdomovePulse.reconnectRequested){
                    BLeServiceIdomovePulse.reconnectRequested =false;
                    BLeServiceIdomovePulse.messageHandler.obtainMessage(2).sendToTarget();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Disconnected branch: stop queued work and clear every per-connection flag so a
                // later connection starts from a clean state.
                BLeServiceIdomovePulse.stopPendingTasks(service);
                service.connectGuard =false;
                //reset history status
                BLeServiceIdomovePulse.getUserPrefs(service).edit().putBoolean("isGettingHistory",false).apply();
                service.isSyncRequested =false;
                // Set true again only when the descriptor-write chain reaches its third step.
                service.isNotificationEnabled =false;
                BLeServiceIdomovePulse.setHeartRateRequested(service,false);
                UserMetrics.setDataReady(false);
                // What-4 goes out unconditionally; if the loading dialog is dismissed just below,
                // a second what-4 follows.
                BLeServiceIdomovePulse.messageHandler.obtainMessage(4).sendToTarget();

                try{
                    // The dialog is touched only while the landing activity exists and is not
                    // finishing; any exception from dismissing is printed and ignored so the rest
                    // of the teardown still runs.
                    if (LandingActivity.instance!=null&&!LandingActivity.instance.isFinishing()&&LandingActivity.loadingDialog!=null) {
                        LandingActivity.loadingDialog.dismiss();
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(4).sendToTarget();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Set after the flags above are cleared, so code that checks connectionState sees
                // the reset flags together with the disconnected state.
                service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                TagLogger.debug(BLeServiceIdomovePulse.getLogTag(), "status" + status + "newState" + newState + " mBluetoothAdapter.isEnabled() " + service.bluetoothAdapter.isEnabled());

                // When the adapter is on and more than five bond retries have been counted, the
                // counter starts again at 0; otherwise the count is kept.
                if (BLeServiceIdomovePulse.getTrackerType(service).equalsIgnoreCase("4")) {
                    if (service.bluetoothAdapter.isEnabled() && service.bondRetryCount > 5) {
                        service.bondRetryCount = 0;
                    }
                }

                TagLogger.info(BLeServiceIdomovePulse.getLogTag(), "Disconnected from GATT server.");
                // An image transfer in progress is cut off by the disconnect; a what-0 message,
                // the kind used for status text elsewhere, is posted.
                if (BLeServiceIdomovePulse.isImageWriting) {
                    BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "").sendToTarget();
                }
                // Reconnect order matters: the old GATT is closed, Bluetooth is initialised again,
                // then the saved deviceAddress is dialled. The flag stays set until the connected
                // branch clears it, so each disconnect retries.
                if(BLeServiceIdomovePulse.reconnectRequested) {
                    service.close();
                    service.initBluetooth();
                    service.connectDevice(service.deviceAddress);
                }
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // RSSI reads are only printed; nothing else depends on them.
        super.onReadRemoteRssi(gatt, rssi, status);
        System.out.println("Rssi="+rssi);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        // Descriptor reads are only logged, as the UUID and the value in hex.
        String uuid = descriptor.getUuid().toString();
        System.out.println("onDescriptorRead-uuid="+uuid);

        byte[] data = descriptor.getValue();
        System.out.println("onDescriptorRead-"+BLeServiceIdomovePulse.bytesToHex(service,data));

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Each descriptor write completion is the trigger for the next step of notification setup,
        // so only one descriptor write is started per completion.
        super.onDescriptorWrite(gatt, descriptor, status);

        if (Environment.getExternalStorageState()!=null) {
            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onDescriptorWrite-> status " + status);
        }

        // The UUID of the characteristic that owns the descriptor is taken, not the descriptor's
        // own UUID, so enabling notifications on the DFU control characteristic is what matches
        // below.
        String uuid = descriptor.getCharacteristic().getUuid().toString();
        descriptor.getValue();
        // Once DFU control notifications are on, the update starts: startDfuStep becomes 1 and an
        // empty payload is written to the control characteristic. Its completion in
        // onCharacteristicWrite moves the step to 2 and begins the size step.
        if (status == BluetoothGatt.GATT_SUCCESS && uuid.equals(BLeServiceIdomovePulse.getDfuControlUuid(service).toString())) {
            System.out.println("" );
            BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "").sendToTarget();
            BLeServiceIdomovePulse.setStartDfuStep(service,1);
            BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service), new byte[]{});
        }

        // One-shot flag, cleared before the write so a later descriptor completion does not send
        // the address packet again; the packet is built from deviceAddress with the flag argument
        // true.
        if (service.isPacketPending) {
            service.isPacketPending = false;
            byte data[] = BLeServiceIdomovePulse.buildAddressPacket(service,service.deviceAddress,true);
            BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getAddressCharacteristic(service), data);
        }


        System.out.println("setNotification_ID=" + service.heartRateMode);
        if (Environment.getExternalStorageState()!=null) {
            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "setNotification_ID->setNotification_ID=" + service.heartRateMode);
        }

        // enable the notifications one after another
        switch (service.heartRateMode) {
            // heartRateMode works as a cursor for a chain: each completed descriptor write enables
            // the next notify characteristic, giving 1 → first (mode 2), 2 → second (mode 3), 3 →
            // third (mode 0). If the needed characteristic is null in cases 1 or 2, the mode is
            // left unchanged and no write is started, so the chain stops there.
            case 1:
            {
                if (BLeServiceIdomovePulse.getFirstNotifyCharacteristic(service) != null) {
                    service.heartRateMode = 2;
                    service.setNotification(BLeServiceIdomovePulse.getFirstNotifyCharacteristic(service), true);
                }
                break;
            }
            case 2:
            {
                if (BLeServiceIdomovePulse.getSecondNotifyCharacteristic(service) != null) {
                    service.heartRateMode = 3;
                    service.setNotification(BLeServiceIdomovePulse.getSecondNotifyCharacteristic(service), true);
                }
                break;
            }
            case 3:
            {
                // Case 3 marks notifications enabled and history requested even when the third
                // characteristic is missing, then posts NotificationStateTask on the main looper
                // after 1000 ms.
                if (BLeServiceIdomovePulse.getThirdNotifyCharacteristic(service) != null) {
                    service.heartRateMode = 0;
                    service.setNotification(BLeServiceIdomovePulse.getThirdNotifyCharacteristic(service), true);
                }
                service.isNotificationEnabled = true;

                service.isHistoryRequested=true;
                new Handler(Looper.getMainLooper()).postDelayed(new NotificationStateTask(this), 1000L);
                break;
            }
            case 5:
            {
                // Mode 5 enables nothing; it only ends the chain and flags history as requested.
                service.heartRateMode = 0;
                service.isHistoryRequested =true;
                break;

            }
            // Mode 0, reached after the third step, and any other value do nothing, so later
            // descriptor writes do not restart the chain.
            default:
                break;
        }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        // Reliable-write completion is only printed; no reliable write is started in this
        // callback.
        System.out.println("onReliableWriteCompleted-uuid="+status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Write completions matter only for the DFU packet and DFU control characteristics; for
        // any other UUID nothing happens.
        String uuid = characteristic.getUuid().toString();

        if (uuid.equals(BLeServiceIdomovePulse.getDfuPacketUuid(service).toString())) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // imageSizeStep 1 means the write that just finished carried imageSizeBytes; it
                // moves to 2 and no chunk is sent, because chunk sending starts from the control
                // branch once receiveImageStep is 1.
                if (BLeServiceIdomovePulse.getImageSizeStep(service)==1) {
                    BLeServiceIdomovePulse.setImageSizeStep(service,2);
                }else{
                    // In manual mode each successful chunk write sends the next one. With
                    // imageChunkTotal 3: chunks[0] completes, count 1 < 2 sends chunks[1]; that
                    // completes, count 2 == 2 sends lastImageChunk; that completes, count 3 ends
                    // the transfer. So imageChunks supplies indexes 0 to total-2 and
                    // lastImageChunk is the final piece.
                    if (!BLeServiceIdomovePulse.isAutoUpdate){//normal write next
                        if (BLeServiceIdomovePulse.isImageWriting) {

                            BLeServiceIdomovePulse.imagePacketCount++;

                            // What-12 carries the updated chunk count, the progress report used on
                            // every chunk path.
                            BLeServiceIdomovePulse.messageHandler.obtainMessage(12,
                                    BLeServiceIdomovePulse.imagePacketCount).sendToTarget();

                            if (BLeServiceIdomovePulse.imagePacketCount < BLeServiceIdomovePulse.imageChunkTotal - 1) {
                                System.out.println("write image count=" + BLeServiceIdomovePulse.imagePacketCount);

                                BLeServiceIdomovePulse.writeCharacteristic(service,
                                        BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                                        BLeServiceIdomovePulse.imageChunks[BLeServiceIdomovePulse.imagePacketCount]);

                            } else if (BLeServiceIdomovePulse.imagePacketCount == BLeServiceIdomovePulse.imageChunkTotal - 1) {
                                System.out.println("write image count=" + BLeServiceIdomovePulse.imagePacketCount);

                                BLeServiceIdomovePulse.writeCharacteristic(service,
                                        BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                                        BLeServiceIdomovePulse.lastImageChunk);


                            } else {
                                System.out.println("write image completed" );
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "write image completed").sendToTarget();

                                // Clearing isImageWriting stops all chunk paths, including the
                                // notification-driven ones, from sending more data.
                                BLeServiceIdomovePulse.isImageWriting=false;

                            }
                        }
                    }
                }
            } else {
                // A failed size write is repeated with the same imageSizeBytes while the step
                // stays 1, so the next success goes through the branch above.
                if (BLeServiceIdomovePulse.getImageSizeStep(service)==1) {
                    System.out.println("" );
                    BLeServiceIdomovePulse.setImageSizeStep(service,1);
                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuPacketCharacteristic(service), service.imageSizeBytes);
                }else{
                    // write failed: send the current packet again
                    if (!BLeServiceIdomovePulse.isAutoUpdate){
                        if (BLeServiceIdomovePulse.isImageWriting) {
                            // On a failed chunk write the count is not incremented, so the same
                            // index, or lastImageChunk at total-1, is sent again.
                            if (BLeServiceIdomovePulse.imagePacketCount < BLeServiceIdomovePulse.imageChunkTotal - 1) {
                                System.out.println("\ufffd\ufffd\u0434-write image count=" + BLeServiceIdomovePulse.imagePacketCount);

                                BLeServiceIdomovePulse.writeCharacteristic(service,
                                        BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                                        BLeServiceIdomovePulse.imageChunks[BLeServiceIdomovePulse.imagePacketCount]);

                            } else if (BLeServiceIdomovePulse.imagePacketCount == BLeServiceIdomovePulse.imageChunkTotal - 1) {
                                System.out.println(" \ufffd\ufffd\u0434- write image count=" + BLeServiceIdomovePulse.imagePacketCount);

                                BLeServiceIdomovePulse.writeCharacteristic(service,
                                        BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                                        BLeServiceIdomovePulse.lastImageChunk);


                            } else {
                                System.out.println("\ufffd\ufffd\u0434- write image completed" );
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "write image completed").sendToTarget();

                                BLeServiceIdomovePulse.isImageWriting=false;

                            }
                        }
                    }

                }
            }
        }else if (uuid.equals(BLeServiceIdomovePulse.getDfuControlUuid(service).toString())) {
            // On success the steps are checked in a fixed order: start, receive size, init params,
            // init packet, receive image, validate. The first one equal to 1 handles this
            // completion and sets itself to 2, which is what lets the next step match on a later
            // completion.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Start step finished: receiveSizeStep becomes 1 and the next control write goes
                // out, an empty payload in auto mode or otherwise 0x08, packetsPerNotification and
                // 0x00. The byte cast keeps only the low 8 bits, so 10 is sent as 0x0A.
                if (BLeServiceIdomovePulse.getStartDfuStep(service)==1) {
                    BLeServiceIdomovePulse.setStartDfuStep(service,2);
                    System.out.println("" );
                    BLeServiceIdomovePulse.setReceiveSizeStep(service,1);

                    if (BLeServiceIdomovePulse.isAutoUpdate){
                        BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service), new byte[]{});
                    }else {
                        BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service),
                                new byte[]{0x08, (byte) BLeServiceIdomovePulse.packetsPerNotification,0x00});
                    }
                }else if (BLeServiceIdomovePulse.getReceiveSizeStep(service)==1) {
                    // Size request acknowledged: imageSizeStep becomes 1 and imageSizeBytes is
                    // written to the packet characteristic, whose completion is handled by the
                    // packet branch above.
                    BLeServiceIdomovePulse.setReceiveSizeStep(service,2);
                    System.out.println("" );
                    BLeServiceIdomovePulse.setImageSizeStep(service,1);
                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuPacketCharacteristic(service), service.imageSizeBytes);
                } else if (BLeServiceIdomovePulse.getInitParamsStep(service)==1) {
                    // Init parameters acknowledged: initPacketStep becomes 1, crcVersionBytes go
                    // to the packet characteristic, and a completion check is scheduled 2000 ms
                    // later.
                    BLeServiceIdomovePulse.setInitParamsStep(service,2);
                    System.out.println("" );
                    BLeServiceIdomovePulse.setInitPacketStep(service,1);
                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuPacketCharacteristic(service), service.crcVersionBytes);
                    scheduleDfuValidate();
                } else if (BLeServiceIdomovePulse.getInitPacketStep(service)==1) {
                    // The init-packet step only advances here; the move to receiving the image is
                    // started by the 10 02 control notification.
                    BLeServiceIdomovePulse.setInitPacketStep(service,2);
                }else if ( BLeServiceIdomovePulse.getReceiveImageStep(service)==1) {
                    // start sending the image packets
                    BLeServiceIdomovePulse.isImageWriting =true;
                    // The count is reset before the first write so the packet-write chain starts
                    // at chunks[0]; receiveImageStep then becomes 2 and service.loopThread is
                    // started on a new thread after the first write has been issued.
                    BLeServiceIdomovePulse.imagePacketCount =0;

                    BLeServiceIdomovePulse.setReceiveImageStep(service,2);
                    System.out.println(""+BLeServiceIdomovePulse.imagePacketCount );

                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                            BLeServiceIdomovePulse.imageChunks[BLeServiceIdomovePulse.imagePacketCount]);
                    new Thread(service.loopThread).start();
                } else if (BLeServiceIdomovePulse.getValidateStep(service)==1) {
                 // Validation acknowledged; the step only advances.
                 BLeServiceIdomovePulse.setValidateStep(service,2);
                }
            } else {
                // Failure branch: the step that is waiting keeps or gets the value 1 and its write
                // is repeated unchanged, so a control write that keeps failing is retried on every
                // completion.
                if (BLeServiceIdomovePulse.getStartDfuStep(service)==1) {
                    System.out.println("\ufffd\ufffd\u0434 --\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd01");
                    BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "\ufffd\ufffd\u0434 --\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd01").sendToTarget();
                    BLeServiceIdomovePulse.setStartDfuStep(service,1);

                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service), new byte[]{});
                }else if (BLeServiceIdomovePulse.getReceiveSizeStep(service)==1) {
                    System.out.println("" );
                    BLeServiceIdomovePulse.setReceiveSizeStep(service,1);

                    if (BLeServiceIdomovePulse.isAutoUpdate){
                        BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service), new byte[]{});
                    }else {
                        BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service),
                                new byte[]{0x08, (byte) BLeServiceIdomovePulse.packetsPerNotification,0x00});
                    }
                } else if (BLeServiceIdomovePulse.getInitParamsStep(service)==1) {
                    // A failed init-parameters write is repeated as an empty control write.
                    BLeServiceIdomovePulse.setInitParamsStep(service,1);
                    System.out.println("\ufffd\ufffd\u0434 --\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters");
                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service), new byte[]{});
                } else if (BLeServiceIdomovePulse.getInitPacketStep(service)==1) {

                    System.out.println("" );
                    // The init packet is sent again to the packet characteristic, even though this
                    // failure was reported for the control characteristic.
                    BLeServiceIdomovePulse.setInitPacketStep(service,1);

                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuPacketCharacteristic(service), service.crcVersionBytes);
                }else if ( BLeServiceIdomovePulse.getReceiveImageStep(service)==1) {
                    System.out.println("\ufffd\ufffd\u0434 --\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03-receive firmware image");

                    // Before the receive-image request is repeated, a what-0 status message is
                    // posted.
                    BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                            "").sendToTarget();

                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service),
                            new byte[]{});
                    BLeServiceIdomovePulse.setReceiveImageStep(service,1);
                } else if (BLeServiceIdomovePulse.getValidateStep(service)==1) {

                    // Validation is retried with another empty control write while the step stays
                    // 1.
                    BLeServiceIdomovePulse.setValidateStep(service,1);

                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service),
                            new byte[]{});
                }
            }
        }


    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt
            , BluetoothGattCharacteristic characteristic) throws NullPointerException {
        // Same tracker-type gate as the connection callback: a type other than "4" ends the link
        // on the first notification.
        if (!BLeServiceIdomovePulse.getTrackerType(service).equalsIgnoreCase("4")) {
            // not a supported tracker type: drop the connection and stop the service
            try {
                service.bluetoothGatt.disconnect();
                service.bluetoothGatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (BLeServiceIdomovePulse.getTrackerType(service).equalsIgnoreCase("3")) {
                try {
                    service.bluetoothAdapter.disable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            service.stopSelf();
        } else {
            String uuid = characteristic.getUuid().toString();
            System.out.println("Notify-uuid="+uuid);
            if (Environment.getExternalStorageState()!=null) {
                AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> Notify-uuid=" + uuid);
            }
            // A notification on the operation-read characteristic during a history transfer
            // (commandState 0x33) brings the loading dialog back if it exists but is hidden;
            // ShowDialogTask runs on the main looper.
            if (uuid.equals(BLeServiceIdomovePulse.getOperationReadUuid(service).toString()) && service.commandState == 0x33
                    && LandingActivity.instance!=null&&!LandingActivity.instance.isFinishing()&&LandingActivity.loadingDialog!=null
                    && !LandingActivity.loadingDialog.isShowing()) {
                new Handler(Looper.getMainLooper()).post(new ShowDialogTask(this));
            }

            final byte[] value = characteristic.getValue();

            System.out.println("Notify-" + BLeServiceIdomovePulse.bytesToHex(service,value));
                // uiHandler is replaced by a new main-looper Handler on each notification, and
                // each notification, whatever its UUID, posts SendReadDatetimeTask with the raw
                // value.
                service.uiHandler = new Handler(Looper.getMainLooper());
            service.uiHandler.post(new SendReadDatetimeTask(this, value));

            // Heart-rate notifications need at least two bytes: byte 0 is passed on as the mode,
            // and byte 1, masked with 0xFF, is the rate, so 0xB4 reads as 180 rather than -76.
            if (uuid.equals(BLeServiceIdomovePulse.getHeartRateUuid(service).toString())) {
                BLeServiceIdomovePulse.incrementHeartRateCount(service);
                System.out.println("Notify-"+"uUID_Cha_Heart_Rate="+uuid);
                byte heartRateMode = value[0];
                int Bpm = value[1]&0xFF;
                // Every rate, zero included, goes to the handler as what-101 and to the stored
                // UserHeartRate.
                BLeServiceIdomovePulse.messageHandler.obtainMessage(101, Integer.valueOf(Bpm)).sendToTarget();
                BLeServiceIdomovePulse.getUserPrefs(service).edit().putInt("UserHeartRate", Bpm).apply();
                System.out.println("Notify-UserHeartRate="+Bpm);
                // Only positive rates are saved as records, and only while no history sync is
                // running.
                if (Bpm > 0) {
                    if (!service.syncInProgress) {
                        service.saveHeartRate(heartRateMode, Bpm);
                    }
                }


                // The counter grows with each heart-rate notification; once it passes 120 while no
                // save is running, the request and sync flags are cleared and counting starts
                // again at 0.
                if (!BLeServiceIdomovePulse.isHeartRateSaving(service)) {
                    if (BLeServiceIdomovePulse.getHeartRateCount(service) > 120) {
                        BLeServiceIdomovePulse.setHeartRateRequested(service,false);
                        service.syncInProgress = false;
                        BLeServiceIdomovePulse.setHeartRateCount(service,0);
                    }
                }

                //set lock
                if (!BLeServiceIdomovePulse.isHeartRateLocked(service)) {
                    // The lock limits scheduling to one ReadHeartrateTask at a time: while it is
                    // held, further notifications post nothing, and the task runs 60000 ms after
                    // the first one.
                    BLeServiceIdomovePulse.setHeartRateLocked(service, true);

                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.postDelayed(new ReadHeartrateTask(this), 60000);
                }

                if (Environment.getExternalStorageState()!=null) {
                    AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Heart_Rate" + Bpm);
                }

            }  else if (uuid.equals(BLeServiceIdomovePulse.getCurrentDataUuid(service).toString()) && !service.syncInProgress) {

                // Current-data branch, taken only while no sync runs. The preferences file
                // currentWbData is opened again in private mode before use, so the reads and
                // writes below do not depend on an earlier assignment.
                BLeServiceIdomovePulse.setCurrentWbPreferences(service, service.getSharedPreferences("currentWbData", 0));

                // A missing timestamp reads as 0, so the difference is huge and a first-ever
                // reading requests a history sync. The 0x02 case below requires a non-zero
                // timestamp. Any gap over 3600000 ms also triggers it.
                long lastTimeStamp = BLeServiceIdomovePulse.getCurrentWbPreferences(service).getLong("lastSyncWbDataTimestamp", 0);
                long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
                long timeDiff = currentTimeStamp - lastTimeStamp;

                if (timeDiff > 60 * 60 * 1000 && !service.syncInProgress) {
                    //sync history again
                    BLeServiceIdomovePulse.requestHistorySync(service);
                } else {

                    try {
                        if (LandingActivity.instance!=null&&!LandingActivity.instance.isFinishing()&&LandingActivity.loadingDialog!=null) {
                            LandingActivity.loadingDialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The reading is handled here only when no history sync is needed.
                    service.onRealtimeDataReceived();
                    System.out.println("Notify-"+"uUID_Cha_Operiation_Read_Current="+BLeServiceIdomovePulse.getCurrentDataUuid(service));


                    // The step total is read from the notification value with
                    // packetHelper.readReversedInt; a negative result keeps the previous
                    // dailyStats.
                    int totalStpes = service.packetHelper.readReversedInt(value);

                    if (totalStpes>=0){
                        dailyStats = new int[3];

                        // Distance is steps times height over 241 and calories are weight times
                        // distance over 965, with integer division. Steps 1000, height 170, weight
                        // 70: 170000/241 = 705, then 49350/965 = 51. The account must already be
                        // loaded; unlike the 0x02 case, this branch does not load it.
                        dailyStats[0] = totalStpes;
                        dailyStats[1] = (dailyStats[0] * (int) BLeServiceIdomovePulse.getAccount(service).getHeightForMover()) / 241;
                        dailyStats[2] = (int) BLeServiceIdomovePulse.getAccount(service).getWeightForMover() * (dailyStats[1]) / 965;

                    }

                    if (dailyStats!=null&&dailyStats.length==3) {
                        BLeServiceIdomovePulse.setCurrentWbPreferences(service, service.getSharedPreferences("currentWbData", 0));

                        // Each value is written as a string in its own apply, keyed by the same
                        // names the 0x02 case uses, so both paths overwrite one shared current-day
                        // record.
                        BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbDataDate", AppUtils.todayDate()).apply();
                        BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbSteps", "" + dailyStats[0]).apply();
                        BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbCalories", "" + dailyStats[2]).apply();
                        BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbDistance", "" + dailyStats[1]).apply();
                        // Time is steps divided by 1.5 and truncated, so 1000 steps gives 666.
                        int currentTime = (int) (dailyStats[0] / 1.5);
                        BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbTime", "" + currentTime).apply();
                        // The handler gets one status line of the localised steps, distance and
                        // calories labels with their values.
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                "" + BLeServiceIdomovePulse.getStepsLabel(service) + ":" + dailyStats[0] + "  " + BLeServiceIdomovePulse.getDistanceLabel(service) + ":"
                                        + dailyStats[1] + " "
                                        + BLeServiceIdomovePulse.getCaloriesLabel(service) + ":" + dailyStats[2]
                        ).sendToTarget();

                        //sync history
                        BLeServiceIdomovePulse.syncWbData(service,dailyStats);
                    }
                    // While isHistoryStarted is false, the first reading sets it and schedules one
                    // ReadCurrentValueTask 60000 ms later; later readings schedule nothing.
                    if (!service.isHistoryStarted) {

                        service.isHistoryStarted = true;

                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.postDelayed(new ReadCurrentValueTask(this), 1 * 60 * 1000);
                    }

                }

                // The toast shows dailyStats even when this notification only requested a history
                // sync, so it can report an older reading.
                if (Environment.getExternalStorageState()!=null) {
                    AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read_Current -> steps:"+dailyStats[0]+"Distance:"+dailyStats[1]+"Calory:"+dailyStats[2]);
                }

            } else if (uuid.equals(BLeServiceIdomovePulse.getBatteryUuid(service).toString())) {

                // The battery level is byte 0 as a signed value, sent as what-1 and stored as
                // TrackerBatteryStatus, the same pair of actions as in onCharacteristicRead.
                BLeServiceIdomovePulse.messageHandler.obtainMessage(1, Integer.valueOf(value[0])).sendToTarget();

                BLeServiceIdomovePulse.getUserPrefs(service).edit().putInt("TrackerBatteryStatus", value[0]).apply();

                // gattWriter.update runs only when the landing activity exists and its heart-rate
                // panel is hidden, either GONE or INVISIBLE.
                if (LandingActivity.instance!=null&&LandingActivity.instance.heartRatePanel!=null
                        &&(LandingActivity.instance.heartRatePanel.getVisibility()==View.GONE
                        ||LandingActivity.instance.heartRatePanel.getVisibility()==View.INVISIBLE)) {
                    service.gattWriter.update();
                }

                if (Environment.getExternalStorageState() != null) {
                    AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Dev_Info_Battery -> Battery:" + value[0]);
                }


            }else if (uuid.equals(BLeServiceIdomovePulse.getOperationReadUuid(service).toString())) {

                System.out.println("opCode=" + service.commandState);
                // Most cases clear commandState to 0 once handled. 0x33 keeps it at 0x33 until a
                // whole record is assembled, and 0x02 keeps it when it breaks early or a sync is
                // running, so the next notification is read the same way.
                switch (service.commandState) {
                    case 0x01: {
                        // The device-id parse must give exactly two strings; anything else skips
                        // the message and the broadcast but still resets the command.
                        String[] macAndSerialArray = service.packetHelper.parseDeviceId(value);

                        if (macAndSerialArray != null && macAndSerialArray.length == 2) {
                            BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                    "" +
                                            "MAC=" + macAndSerialArray[0]
                                            + "" + macAndSerialArray[1]).sendToTarget();

                            // The broadcast carries the characteristic itself, so receivers read
                            // the raw value from it.
                            BLeServiceIdomovePulse.broadcastUpdate(service,"com.elvino.idomovepro.mover.supportZencro.READ_DEV_Mac_Serial",
                                    characteristic);
                        }
                        service.commandState = 0;
                        break;
                    }
                    case 0x02://read realtime(step:.distance,.calory)
                    {

                        service.onRealtimeDataReceived();

                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.commandState + " isGettingHistory " + service.syncInProgress);
                        }

                        BLeServiceIdomovePulse.setCurrentWbPreferences(service, service.getSharedPreferences("currentWbData", 0));
                        long lastTimeStamp = BLeServiceIdomovePulse.getCurrentWbPreferences(service).getLong("lastSyncWbDataTimestamp", 0);
                        long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
                        long timeDiff = currentTimeStamp - lastTimeStamp;

                        // An hour-old sync is treated as stale here only when a timestamp exists;
                        // breaking out early leaves commandState at 0x02.
                        if (lastTimeStamp != 0 && timeDiff > 60 * 60 * 1000 && !service.syncInProgress) {
                            //sync history again
                            BLeServiceIdomovePulse.requestHistorySync(service);
                            break;
                        }

                        if (!service.syncInProgress) {

                            // isSyncRequested makes what-3 go out once per connection, since it is
                            // cleared on both connect and disconnect.
                            if (!service.isSyncRequested) {

                                service.isSyncRequested = true;
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(3).sendToTarget();
                            }

                            System.out.println("Notify-" + "uUID_Cha_Operiation_Read=" + BLeServiceIdomovePulse.getOperationReadUuid(service));
                            System.out.println("Notify-" + "uUID_Cha_Operiation_Read= devOpCode" + service.commandState);

                            try {
                                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null) {
                                    LandingActivity.loadingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The account is loaded here if missing, because the user-info write
                            // and the size checks below need it.
                            if (BLeServiceIdomovePulse.getAccount(service) == null) {

                                BLeServiceIdomovePulse.setAccount(service, AppUtils.getAccountForMover(service));
                            }
                            // write the user info to the tracker once
                            if (!BLeServiceIdomovePulse.getCurrentWbPreferences(service).getBoolean("isPersonalInfoWrite", false)) {

                                sendUserInfo(BLeServiceIdomovePulse.getAccount(service));
                            }

                            // Readings are stored only with a height and weight above 1, and with
                            // a positive step count.
                            if (!service.syncInProgress && BLeServiceIdomovePulse.getAccount(service) != null
                                    && BLeServiceIdomovePulse.getAccount(service).getHeightForMover() > 1
                                    && BLeServiceIdomovePulse.getAccount(service).getWeightForMover() > 1) {
                                // parseThreeValues yields steps, distance and calories in that
                                // order, matching the keys they are stored under.
                                int[] sportsInfo = service.packetHelper.parseThreeValues(value);


                                if (sportsInfo != null && sportsInfo[0] > 0) {

                                    try {
                                        if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null) {
                                            if (LandingActivity.loadingDialog.isShowing()) {
                                                LandingActivity.loadingDialog.dismiss();
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (!service.isSyncRequested) {

                                        service.isSyncRequested = true;
                                        BLeServiceIdomovePulse.messageHandler.obtainMessage(3).sendToTarget();
                                    }

                                    BLeServiceIdomovePulse.setCurrentWbPreferences(service, service.getSharedPreferences("currentWbData", 0));

                                    BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbDataDate", AppUtils.todayDate()).apply();

                                    BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbSteps", "" + sportsInfo[0]).apply();
                                    BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbCalories", "" + sportsInfo[2]).apply();
                                    BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbDistance", "" + sportsInfo[1]).apply();
                                    // Same time rule as the current-data branch: steps divided by
                                    // 1.5, truncated.
                                    int currentTme = (int) (sportsInfo[0] / 1.5);
                                    BLeServiceIdomovePulse.getCurrentWbPreferences(service).edit().putString("currentWbTime", "" + currentTme).apply();

                                    BLeServiceIdomovePulse.syncWbData(service,sportsInfo);

                                    BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                            "" + BLeServiceIdomovePulse.getStepsLabel(service) + ":" + sportsInfo[0] + "  " + BLeServiceIdomovePulse.getDistanceLabel(service) + ":"
                                                    + sportsInfo[1] + " "
                                                    + BLeServiceIdomovePulse.getCaloriesLabel(service) + ":" + sportsInfo[2]
                                    ).sendToTarget();

                                    if (Environment.getExternalStorageState() != null) {
                                        AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:"
                                                + service.commandState + " isGettingHistory " + service.syncInProgress
                                                + BLeServiceIdomovePulse.getStepsLabel(service) + ":" + sportsInfo[0] + "  " +
                                                BLeServiceIdomovePulse.getDistanceLabel(service) + ":"
                                                + sportsInfo[1] + " "
                                                + BLeServiceIdomovePulse.getCaloriesLabel(service) + ":" + sportsInfo[2]);
                                    }
                                }
                            }
                            // commandState is reset only inside the no-sync block; during a sync
                            // it stays 0x02.
                            service.commandState = 0;
                        }


                        break;
                    }
                    case 0x05: {
                        // parseTimestamp's first five values are printed and reported as
                        // year-month-day hour:minute.
                        int[] deviceTime = service.packetHelper.parseTimestamp(value);
                        System.out.println("Device Time \ufffd\ufffd" + deviceTime[0] + "-" + deviceTime[1] + "-"
                                + deviceTime[2]
                                + " " + deviceTime[3] + ":" + deviceTime[4]);
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                "Device Time:"
                                        + deviceTime[0] + "-" + deviceTime[1] + "-"
                                        + deviceTime[2]
                                        + " " + deviceTime[3] + ":" + deviceTime[4]).sendToTarget();

                        // commandState is cleared before the toast, so the toast always reports
                        // opcode 0.
                        service.commandState = 0;

                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:"
                                    + service.commandState + " decode_Date_Time Device Time:" + deviceTime[0] + "-" + deviceTime[1] + "-"
                                    + deviceTime[2]
                                    + " " + deviceTime[3] + ":" + deviceTime[4]);
                        }

                        service.commandState = 0;

                        break;
                    }
                    case 0x06: {
                        // parseCounters yields alarm id, type, flag byte, hour, minute and remind
                        // time; the flag byte is expanded with PacketDecoder.toBitArray, which
                        // must return at least eight entries because index 7 is read.
                        int[] alarmClocks = service.packetHelper.parseCounters(value);

                        int[] result = PacketDecoder.toBitArray(alarmClocks[2]);

                        System.out.println("AlarmClock  ID:" + alarmClocks[0] + " type:" + alarmClocks[1] +
                                " enable:" + result[7] + " Time:" + alarmClocks[3] + ":" + alarmClocks[4] +
                                " remindTime:" + alarmClocks[5]
                        );
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                "AlarmClock " +
                                        "ID:" + alarmClocks[0] + " type:" + alarmClocks[1] +
                                        " enable:" + result[0] + "" +
                                        result[0] + result[1] + result[2] + result[3] +
                                        result[4] + result[5] + result[6] +
                                        " Time:" + alarmClocks[3] + ":" + alarmClocks[4] +
                                        " remindTime:" + alarmClocks[5]).sendToTarget();

                        service.commandState = 0;
                        break;
                    }
                    case 0x07: {
                        // historyIndex chooses which setting layout parseFrame decodes; a null
                        // result only resets the command.
                        int[] parseValues = service.packetHelper.parseFrame(value, service.historyIndex);

                        if (parseValues == null) {
                            service.commandState = 0;
                        } else {
                            // Indexes 1 to 9 and 11 each report one setting; any other index gets
                            // no message but still resets commandState.
                            if (service.historyIndex == 1) {
                                //height/weight/gender/age
                                System.out.println("Person  Hight:" + parseValues[0]
                                        + " Weight:" + parseValues[1] + ""
                                        + parseValues[2] +
                                        " Age:" + parseValues[3]);
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                        "Person  Hight:" + parseValues[0]
                                                + " Weight:" + parseValues[1] + ""
                                                + parseValues[2] +
                                                " Age:" + parseValues[3]).sendToTarget();

                            } else if (service.historyIndex == 2) {
                                //sedentary remind
                                System.out.println("Sedentary remind:" + parseValues[0] + "");
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Sedentary remind:" + parseValues[0] + "").sendToTarget();

                            } else if (service.historyIndex == 3) {
                                //steps target
                                System.out.println("Target Steps:" + parseValues[0]);
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Target Steps:" + parseValues[0]).sendToTarget();

                            } else if (service.historyIndex == 4) {
                                //sleeping time: hour minute hour minute
                                System.out.println("Read Sleepping Time="
                                        + parseValues[0] + ":" + parseValues[1] + "~" + parseValues[2]
                                        + ":" + parseValues[3]);
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                        "Read Sleepping Time="
                                                + parseValues[0] + ":" + parseValues[1]
                                                + "~" + parseValues[2] + ":" + parseValues[3]).sendToTarget();

                            } else if (service.historyIndex == 5) {
                                //disconnect reminder and time format
                                System.out.println("Disconnect reminder=" + parseValues[0] + "  Time format=" +
                                        parseValues[1] + "" + parseValues[2]);
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                        "Disconnect reminder=" + parseValues[0] + "  Time format=" +
                                                parseValues[1] + "" + parseValues[2]).sendToTarget();

                            } else if (service.historyIndex == 6) {
                                //do not disturb: enable hour minute hour minute
                                System.out.println("Do not disturb  enable=" + parseValues[0] + "" +
                                        parseValues[1] + ":" + parseValues[2]
                                        + "~" + parseValues[3] + ":" + parseValues[4]);
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                        "Do not disturb  enable=" + parseValues[0] + "" +
                                                parseValues[1] + ":" + parseValues[2]
                                                + "~" + parseValues[3] + ":" + parseValues[4]).sendToTarget();

                            } else if (service.historyIndex == 7) {
                                //language code
                                System.out.println("Language Code:" + parseValues[0] + "\n 0 EN/CN/JP,1 Ko,2 Many languages,3 ISO8859");
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                        "Language Code:" + parseValues[0] + "\n 0 EN/CN/JP,1 Ko,2 Many languages,3 ISO8859").sendToTarget();
                            } else if (service.historyIndex == 8) {
                                //screen flip
                                System.out.println("Screen flip:" + parseValues[0]);
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Screen flip:" + parseValues[0]).sendToTarget();

                            } else if (service.historyIndex == 9) {
                                //auto bright screen
                                System.out.println(" Auto bright screen:" + parseValues[0] + "\n0 Closed,2 Auto(Portrait),3 Auto(Horizontal)");
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                        " Auto bright screen:" + parseValues[0] + "\n0 Closed,1 Auto(Portrait),3 Auto(Horizontal)").sendToTarget();
                            } else if (service.historyIndex == 11) {
                                //temporary mode
                                System.out.println(" Temporary mode:" + parseValues[0] + "\n0 Open,1 Closed");
                                BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                        " Temporary mode:" + parseValues[0] + "\n0 Open,2 Closed").sendToTarget();

                            }

                            service.commandState = 0;
                        }
                        break;
                    }
                    case 0x08: {
                        if (BLeServiceIdomovePulse.bytesToHex(service,value).replace(" ", "").equals("")) {
                            BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Write time success").sendToTarget();
                            System.out.println("Write time success");
                        }

                        // The diagnostic toast and the reset run whatever the payload holds.
                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:"
                                    + service.commandState + "Write time success");
                        }

                        service.commandState = 0;
                        break;
                    }
                    case 0x09: {

                        if (BLeServiceIdomovePulse.bytesToHex(service,value).replace(" ", "").contains("")) {
                            BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Write personal information successfully").sendToTarget();
                            System.out.println("Write personal information successfully");
                        }

                        service.commandState = 0;
                        break;
                    }
                    case 0x0A: {
                        // Sleeps two seconds on the thread that delivers this callback before
                        // reporting, so handling of later callbacks on that thread waits too.
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (BLeServiceIdomovePulse.bytesToHex(service,value).replace(" ", "").contains("")) {
                            BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Write alarm clock successfully").sendToTarget();
                            System.out.println("Write alarm clock successfully");
                        }

                        // After an alarm write the metrics are marked not initialised, as on a new
                        // connection.
                        UserMetrics.setInitialized(Boolean.valueOf(false));
                        service.commandState = 0;
                        break;
                    }
                    case 0x33: {

                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:"
                                    + service.commandState + "getting history");
                        }

                        // The first packet of a sync captures the last stored record time once;
                        // all five values are passed to every history record saved below.
                        if (!service.isSyncStarted) {
                            service.isSyncStarted = true;

                            service.activityBuffer = service.getLastRecordDateTime();

                        }
                        // The flags mark a history transfer as running, and commandState stays
                        // 0x33 so the notifications that follow are routed back into this case.
                        service.isDataPending = true;
                        BLeServiceIdomovePulse.setGettingHistory(service,true);
                        service.commandState = 0x33;

                        // Each notification is one fragment of a record, collected in packetQueue
                        // until the whole record has arrived.
                        service.packetQueue.add(value);

                        // Byte 1 of the first fragment is the payload length and the record is
                        // that plus 4 bytes, so the fragment count is that total divided by 20,
                        // rounded up. Length 36 gives 40 bytes in 2 fragments; length 37 gives 41
                        // in 3. With a first fragment of 2 bytes or fewer, packetIndex stays 0 and
                        // the size check below never matches.
                        if (service.packetQueue.size() == 1) {//first packet: work out how many 20-byte packets follow
                            service.packetIndex = 0;
                            byte[] firstPacket = service.packetQueue.get(0);
                            if (firstPacket.length > 2) {
                                int lengthByte = firstPacket[1];
                                service.packetIndex = (lengthByte & 0xFF) + 4;
                                if (service.packetIndex % 20 == 0) {
                                    service.packetIndex = service.packetIndex / 20;
                                } else {
                                    service.packetIndex = service.packetIndex / 20 + 1;
                                }
                            }
                        }

                        // When the expected number of fragments is present they are copied in
                        // order into one buffer of length+4 bytes, and bytes past that length in
                        // the last fragment are dropped; 41 bytes come from 20+20+1.
                        if (service.packetQueue.size() == service.packetIndex) {

                            service.commandState = 0;

                            byte[] packet = new byte[((service.packetQueue.get(0))[1] & 0XFF) + 4];
                            int index = 0;
                            for (int i = 0; i < service.packetQueue.size(); i++) {
                                byte[] p = service.packetQueue.get(i);
                                for (int j = 0; j < p.length && index < packet.length; j++) {
                                    packet[index++] = p[j];
                                }
                            }

                            // Entry 0 of the parsed list is a header giving type and mode; every
                            // later entry is saved as a record. The ack passes mode first, then
                            // type.
                            List<int[]> historyData = service.packetHelper.parseHistory(packet);

                            if (historyData != null) {
                                int[] header = historyData.get(0);
                                service.packetType = (byte) header[0];
                                service.packetMode = (byte) header[1];

                                System.out.println("historyTransactionID_A6 " + (int) (byte) header[0]);
                                System.out.println("historyTransactionType_A6 " + (int) (byte) header[1]);
                                System.out.println("historyTransactionID_A6 " + (int) service.packetType);
                                System.out.println("historyTransactionType_A6 " + (int) service.packetMode);

                                for (int i = 1; i < historyData.size(); i++) {
                                    BLeServiceIdomovePulse.saveHistoryRecord(service,historyData.get(i), service.activityBuffer[0]
                                            , service.activityBuffer[1]
                                            , service.activityBuffer[2]
                                            , service.activityBuffer[3]
                                            , service.activityBuffer[4]);

                                }
                                BLeServiceIdomovePulse.sendHistoryAck(service,service.packetMode, service.packetType);
                            }

                            // Counter and queue are cleared even when parsing returned null, in
                            // which case no ack is sent.
                            service.packetIndex = 0;
                            service.packetQueue.clear();
                        }
                        break;
                    }

                    case 500: {
                        //auto response
                        switch (service.notificationPackage) {
                            case "phone": {
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.postDelayed(new SendPhoneNotificationTask(this), 100);
                                break;
                            }
                            case "MobileSMS": {
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.postDelayed(new SendSmsNotificationTask(this), 100);
                                break;
                            }
                            default:
                                break;
                        }

                        service.commandState = 0;
                        break;
                    }
                    default:
                        break;
                }
            }

            // The DFU checks below run after the UUID routing for every notification and compare
            // against hex text in which the code expects bytes separated by spaces.
            String valueString = BLeServiceIdomovePulse.bytesToHex(service,value);

            if (uuid.equals(BLeServiceIdomovePulse.getDfuControlUuid(service).toString())) {
                // A first byte of 0x11, its first two hex digits, marks a receipt notification
                // from the device during image transfer.
                if (valueString.substring(0, 2).contains("11")) {
                        if (BLeServiceIdomovePulse.isAutoUpdate && BLeServiceIdomovePulse.isImageWriting) {
                                //update progress info
                                if(value.length>4) {
                                    // With more than four bytes, bytes 2 and 1 are passed to
                                    // bytesToShort in that order, and the result divided by 20
                                    // becomes the chunk count, so in auto mode the device's count
                                    // replaces the local one.
                                    int realCount = service.packetHelper.bytesToShort(new byte[]{value[2], value[1]}) / 20;
                                    System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\u0770\ufffd count=" + realCount);
                                    synchronized (BLeServiceIdomovePulse.imagePacketCount){
                                        BLeServiceIdomovePulse.imagePacketCount =realCount;
                                    }

                                }

                                BLeServiceIdomovePulse.messageHandler.obtainMessage(12,
                                        BLeServiceIdomovePulse.imagePacketCount).sendToTarget();


                                // Same next-chunk choice as the manual write path, but driven by
                                // the count the device reports rather than by write completions.
                                if (BLeServiceIdomovePulse.imagePacketCount < BLeServiceIdomovePulse.imageChunkTotal - 1) {
                                    System.out.println("write image count=" + BLeServiceIdomovePulse.imagePacketCount);

                                    BLeServiceIdomovePulse.writeCharacteristic(service,
                                            BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                                            BLeServiceIdomovePulse.imageChunks[BLeServiceIdomovePulse.imagePacketCount]);

                                } else if (BLeServiceIdomovePulse.imagePacketCount == BLeServiceIdomovePulse.imageChunkTotal - 1) {
                                    System.out.println("write image count=" + BLeServiceIdomovePulse.imagePacketCount);

                                    BLeServiceIdomovePulse.writeCharacteristic(service,
                                            BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                                            BLeServiceIdomovePulse.lastImageChunk);


                                } else {
                                    System.out.println("write image completed" );
                                    BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "write image completed").sendToTarget();

                                    BLeServiceIdomovePulse.isImageWriting=false;

                                }

                        } else if (BLeServiceIdomovePulse.isBatchWrite) {
                                // write the next batch after every few notifications
                                BLeServiceIdomovePulse.notificationCount++;

                                // In batch mode every packetsPerNotification-th receipt sends up
                                // to that many chunks back to back; with 10, the 10th, 20th and
                                // later receipts each send a batch. Reaching total-1 sends
                                // lastImageChunk and returns at once.
                                if (BLeServiceIdomovePulse.notificationCount % BLeServiceIdomovePulse.packetsPerNotification == 0) {
                                    for (int i=0;i<BLeServiceIdomovePulse.packetsPerNotification;i++) {
                                        if (BLeServiceIdomovePulse.imagePacketCount<BLeServiceIdomovePulse.imageChunkTotal) {
                                            BLeServiceIdomovePulse.messageHandler.obtainMessage(12,
                                                    BLeServiceIdomovePulse.imagePacketCount).sendToTarget();

                                            BLeServiceIdomovePulse.writeCharacteristic(service,
                                                    BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                                                    BLeServiceIdomovePulse.imageChunks[BLeServiceIdomovePulse.imagePacketCount]);
                                            BLeServiceIdomovePulse.imagePacketCount++;
                                            // imageState mirrors the count after each chunk in the
                                            // batch.
                                            BLeServiceIdomovePulse.imageState =BLeServiceIdomovePulse.imagePacketCount;

                                            if (BLeServiceIdomovePulse.imagePacketCount == BLeServiceIdomovePulse.imageChunkTotal - 1) {

                                                BLeServiceIdomovePulse.messageHandler.obtainMessage(12,
                                                        BLeServiceIdomovePulse.imagePacketCount).sendToTarget();

                                                BLeServiceIdomovePulse.writeCharacteristic(service,
                                                        BLeServiceIdomovePulse.getDfuPacketCharacteristic(service),
                                                        BLeServiceIdomovePulse.lastImageChunk);
                                                return;
                                            }
                                        }else {
                                            return;
                                        }
                                    }
                                    // These returns leave the whole callback, so the
                                    // control-message checks below are skipped for this
                                    // notification.
                                    return;
                                }

                        }
                } else if (valueString.contains("10 01 ")) {
                    if (valueString.contains("")) {
                        System.out.println("\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters");
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "").sendToTarget();
                    } else {
                        System.out.println("\ufffd\ufffd\u0434-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters");
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "\ufffd\ufffd\u0434-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02").sendToTarget();
                    }

                    BLeServiceIdomovePulse.setInitParamsStep(service,1);
                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service),
                            new byte[]{});

                    scheduleDfuParameters();
                } else if (valueString.contains("10 02 ")) {
                    if (valueString.contains("")) {
                        System.out.println("\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03-receive firmware image");
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "").sendToTarget();
                    } else {
                        System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0434-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03-receive firmware image");
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "").sendToTarget();
                    }
                    // A 10 02 response closes the init-packet step and makes receiveImageStep 1,
                    // so the next successful control write starts chunk sending;
                    // DfuReceiveImageTask is scheduled 2000 ms later.
                    BLeServiceIdomovePulse.setInitPacketStep(service,2);
                    BLeServiceIdomovePulse.setReceiveImageStep(service,1);

                    BLeServiceIdomovePulse.writeCharacteristic(service, BLeServiceIdomovePulse.getDfuControlCharacteristic(service), new byte[]{});
                    scheduleFirmwareReceive();
                } else if (valueString.contains("")) {
                    // Writing stops under the same lock used for count updates, reconnectCount
                    // becomes the chunk count plus one, and PulseDfuValidateTask is posted on the
                    // message handler after 1000 ms.
                    synchronized (BLeServiceIdomovePulse.imagePacketCount){
                        service.reconnectCount = BLeServiceIdomovePulse.imagePacketCount +1;
                        BLeServiceIdomovePulse.isImageWriting=false;
                    }
                    System.out.println("\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd04-vlidate firmware");
                    BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd04-vlidate firmware").sendToTarget();

                    Runnable task = new PulseDfuValidateTask(this);
                    BLeServiceIdomovePulse.messageHandler.postDelayed(task, 1000);
                } else if (valueString.contains("")) {
                    System.out.println("");
                    BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "" ).sendToTarget();
                    BLeServiceIdomovePulse.writeCharacteristic(service,BLeServiceIdomovePulse.getDfuControlCharacteristic(service), new byte[]{});
                }else if (valueString.contains("")) {
                    BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "" + (BLeServiceIdomovePulse.bytesToHex(service,value)).substring(9)).sendToTarget();

                    if (value.length==7) {
                        System.out.println("" + BLeServiceIdomovePulse.bytesToHex(service, new byte[]{value[6], value[5], value[4], value[3]}));
                        // Bytes 3 to 6 are reversed before bytesToInt, so they hold a
                        // little-endian byte count; divided by 20 it gives chunks. Bytes 0x90,
                        // 0x01, 0x00, 0x00 become 400 bytes, 20 chunks.
                        int readedDataCount = bytesToInt(new byte[]{value[6], value[5], value[4], value[3]})/20;
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                "" + readedDataCount + "" + BLeServiceIdomovePulse.imagePacketCount).sendToTarget();
                        System.out.println("" + readedDataCount + "" + BLeServiceIdomovePulse.imagePacketCount);

                        // The device count is accepted when it equals the local count or exceeds
                        // it by one, the latter moving the local count forward; accepting posts
                        // SendWriteCommandTask after 1000 ms, and any other count only posts a
                        // message.
                        if ( ((readedDataCount)!=(BLeServiceIdomovePulse.imagePacketCount+0) ) &&
                                (!((readedDataCount)==(BLeServiceIdomovePulse.imagePacketCount+1))  ) ){
                            BLeServiceIdomovePulse.messageHandler.obtainMessage(0,
                                    "").sendToTarget();
                        } else {
                            if (((readedDataCount)==(BLeServiceIdomovePulse.imagePacketCount+1))) {
                                BLeServiceIdomovePulse.imagePacketCount++;

                            }

                            Runnable task = new SendWriteCommandTask(this);
                            BLeServiceIdomovePulse.messageHandler.postDelayed(task, 1000);
                        }
                    }
                }
            }
        }
    }

    void sendUserInfo(MyAccountForMoverWritable writable) {
        // Height, weight, gender and age are each cast to one byte, keeping only the low 8 bits,
        // so 200 goes out as 0xC8; the account must be non-null.
        final byte data[] = new byte[]{(byte)writable.getHeightForMover(),
                (byte)writable.getWeightForMover(),
                (byte)writable.getGenderForMover(),
                (byte)writable.getAgeForMover()};

        // Sent as payload type 1; WriteMovesTask follows 300 ms later with the same account so the
        // two writes do not overlap.
        service.gattWriter.sendPayload((byte)1, data);

        TagLogger.debug("BLeServiceZencro.devOperation.writeUserInfo", "Age, weight, height, gender");

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new WriteMovesTask(this, writable), 300);
    }

    /**
     * Adds every element with int arithmetic, so large sums wrap around; an empty array gives 0.
     */
    public int sumArray(int [] ar){
        int result = 0;
        for (int i=0;i<ar.length;i++){
            result+=ar[i];
        }
        return result;
    }

    // reads the first four bytes as a big-endian int
    public int bytesToInt(byte[] bytes)
    {
        int addr = 0;
        for (int i = 0; i < 4; i++) {
            // Each step shifts the total left eight bits and ORs in the next byte; the 0xFF mask
            // stops a negative byte from filling the upper bits, so {0,0,0x01,0x90} gives 400. At
            // least four bytes are required.
            addr = addr << 8 | bytes[i] & 0xFF;
        }
        return addr;
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Same tracker-type gate as the other callbacks, checked before the discovery status.
        if (!BLeServiceIdomovePulse.getTrackerType(service).equalsIgnoreCase("4")) {
            // not a supported tracker type: drop the connection and stop the service
            try {
                service.bluetoothGatt.disconnect();
                service.bluetoothGatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (BLeServiceIdomovePulse.getTrackerType(service).equalsIgnoreCase("3")) {
                try {
                    service.bluetoothAdapter.disable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            service.stopSelf();
        } else if (status == BluetoothGatt.GATT_SUCCESS) {


                // After a successful discovery the service takes over with its own
                // discoverServices method.
                service.discoverServices();


            // pendingImageStart is a one-shot flag for an image transfer that was waiting for
            // services: it is cleared, imageStarted is set, the init command is sent, and
            // DfuStatusMessageTask is posted 500 ms later.
            if (BLeServiceIdomovePulse.isImageWriting && BLeServiceIdomovePulse.pendingImageStart) {
                BLeServiceIdomovePulse.pendingImageStart = false;
                BLeServiceIdomovePulse.imageStarted =true;
                service.sendInitCommand();

                BLeServiceIdomovePulse.messageHandler.postDelayed(new DfuStatusMessageTask(this),500);
            }

        } else {
            // A failed discovery is only logged; no retry is started here.
            TagLogger.warn(BLeServiceIdomovePulse.getLogTag(), "onServicesDiscovered received: " + status);
        }
    }

    /**
     * Called from the 10 01 control response; each call posts a new PulseDfuInitTask after 2000 ms
     * without removing earlier ones, so repeated responses queue repeated tasks.
     */
    final void scheduleDfuParameters() {
        Runnable task = new PulseDfuInitTask(this);
        BLeServiceIdomovePulse.messageHandler.postDelayed(task, 2000);
    }

    /**
     * Called when the init-parameters write succeeds; posts a new DfuCompletionCheckTask after
     * 2000 ms.
     */
    final void scheduleDfuValidate() {
        Runnable task = new DfuCompletionCheckTask(this);
        BLeServiceIdomovePulse.messageHandler.postDelayed(task, 2000);
    }

    /**
     * Called from the 10 02 control response; posts a new DfuReceiveImageTask after 2000 ms.
     */
    final void scheduleFirmwareReceive() {
        Runnable task = new DfuReceiveImageTask(this);
        BLeServiceIdomovePulse.messageHandler.postDelayed(task, 2000);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        String uuid = characteristic.getUuid().toString();
        byte [] data = characteristic.getValue();

        System.out.println(""+uuid);
        System.out.println(""+BLeServiceIdomovePulse.bytesToHex(service,data));

        // Values are used only on a successful read, and each branch is chosen by the
        // characteristic UUID.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (uuid != null) {
                if (uuid.equals(BLeServiceIdomovePulse.getBatteryUuid(service).toString())) {
                    // Same handling as the battery notification: byte 0 as a signed value is
                    // stored and sent as what-1.
                    System.out.println("device battery="+data[0]+"%");
                    BLeServiceIdomovePulse.getUserPrefs(service).edit().putInt("TrackerBatteryStatus", data[0]).apply();
                    BLeServiceIdomovePulse.messageHandler.obtainMessage(1, Integer.valueOf(data[0])).sendToTarget();
                } else if (uuid.equals(BLeServiceIdomovePulse.getFirmwareVersionUuid(service).toString())) {
                    try {
                        // The version text is decoded as UTF-8, an encoding every Java platform
                        // supports, so the catch is not reached in practice.
                        String firmwareVersionString = new String(data,"UTF-8");
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Firmware version=" + firmwareVersionString).sendToTarget();
                        System.out.println("Firmware version="+firmwareVersionString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (uuid.equals(BLeServiceIdomovePulse.getSoftwareVersionUuid(service).toString())) {
                    try {
                        String softVersionString = new String(data,"UTF-8");
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Soft version=" + softVersionString).sendToTarget();
                        System.out.println("Soft version="+softVersionString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (uuid.equals(BLeServiceIdomovePulse.getHardwareVersionUuid(service).toString())) {
                    try {
                        String hardwareVersionString = new String(data,"UTF-8");
                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "Hardware version=" + hardwareVersionString).sendToTarget();
                        System.out.println("Hardware version="+hardwareVersionString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (uuid.equals(BLeServiceIdomovePulse.getModelTypeUuid(service).toString())) {
                    try {
                        // The decoded model name is kept on the service and also sets
                        // deviceModelType below.
                        service.deviceModelName = new String(data,"UTF-8");


                        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "ModelType=" + service.deviceModelName).sendToTarget();
                        System.out.println("ModelType="+ service.deviceModelName);

                        if(service.deviceModelName.toLowerCase().contains("")){
                            service.deviceModelType =1;
                        }else if(service.deviceModelName.toLowerCase().contains("")){
                            service.deviceModelType =2;
                        }


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
