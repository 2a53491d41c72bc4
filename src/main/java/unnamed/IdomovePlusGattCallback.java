/*
 * Turns each GATT event of the Plus band into changes of BLeServiceIdomovePlus state, writes back
 * to the band, and numbered messages on BLeServiceIdomovePlus.uiHandler. Connection, discovery and
 * notification events first check the service's connection mode and end the session when it is not
 * "1". Descriptor writes chain the notification setup. Notifications carry live step totals or
 * replies decoded by the service's devOpCode, and multi-part history replies are stitched together
 * in service buffers across calls. Firmware update is a state machine held in the service's
 * per-step states and in static fields such as packetIndex and isWritingImage. It is advanced by
 * write completions and control point notifications.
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

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class IdomovePlusGattCallback extends BluetoothGattCallback {

    private byte[] pendingData;
    /**
     * Holds the latest totals: slot 0 is steps, 1 is distance and 2 is calories, the same order
     * stored under currentWbSteps, currentWbDistance and currentWbCalories. The array is replaced
     * rather than filled in place on each decoded reading. Case 2 can hand this very array to
     * service.lastCurrentData, and later replacements leave that snapshot intact.
     */
    public int[] workoutData = new int[3];
    private int lastState = -1;
    /**
     * The owning service; nearly all state this callback reads and writes lives on it or in static
     * fields of BLeServiceIdomovePlus.
     */
    final BLeServiceIdomovePlus service;


    public IdomovePlusGattCallback(BLeServiceIdomovePlus bLeServiceIdomovePlus) {
        this.service = bLeServiceIdomovePlus;
    }

    /**
     * Runs on each link change. Connected and disconnected events are acted on only in connection
     * mode "1"; any other mode ends the session whatever newState is.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if(Environment.getExternalStorageState() != null){
            AppUtils.showToastForTestUsers(service,"IdomoveConnectData","onConnectionStateChange-> status "+status+" newState "+newState);

        }
        // Cleared before any branch runs, so that whatever follows, connect() may start a new
        // attempt. ConnectTimeoutTask clears the same flag if no event arrives within 5 minutes of
        // a connect.
        service.connectInFlight = false;
        // Any mode other than "1" tears the link down. An exception from disconnect or close is
        // only logged, so the service still stops.
        if (!BLeServiceIdomovePlus.getConnectionMode(service).equalsIgnoreCase("1")) {
            try {

                service.gatt.disconnect();
                service.gatt.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Mode "3" additionally switches the Bluetooth adapter off before the service stops.
            if (BLeServiceIdomovePlus.getConnectionMode(service).equalsIgnoreCase("3")) {
                try {

                    service.bluetoothAdapter.disable();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // stopSelf(startId) stops the service only if startId is the latest start request it
            // received; a newer startService call keeps it running.
            service.stopSelf(service.startId);
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The scan is cancelled only when the handler, the scan runnable and the LE scan
            // callback are all known. The pending scan runnable is removed and the scanning flag
            // cleared, and stopLeScan is called only with the adapter present and enabled.
            if (BLeServiceIdomovePlus.getScanHandler(service) != null && BLeServiceIdomovePlus.getScanRunnable(service) != null && BLeServiceIdomovePlus.getLeScanCallback(service) != null) {
                BLeServiceIdomovePlus.getScanHandler(service).removeCallbacks(BLeServiceIdomovePlus.getScanRunnable(service));
                BLeServiceIdomovePlus.setScanning(service, false);
                if (service.bluetoothAdapter != null && service.bluetoothAdapter.isEnabled()) {
                    if (BLeServiceIdomovePlus.getLeScanCallback(service) != null) {
                        service.bluetoothAdapter.stopLeScan(BLeServiceIdomovePlus.getLeScanCallback(service));
                    }
                }
            }

            // Per-link flags are reset for the new session. historyRequested false lets a new
            // history download be requested. isDataReceived false makes the first current-data
            // notification or case 2 reply send message 3 and dismiss the landing dialog again.
            FlagStore.setCachedFlag(false);
            service.connectInFlight = false;
            service.historyRequested = false;
            service.isDataReceived = false;
            service.connectionState = BluetoothProfile.STATE_CONNECTED;


            // Message what=2 (BluetoothProfile.STATE_CONNECTED) tells the UI that the band is
            // connected.
            BLeServiceIdomovePlus.uiHandler.obtainMessage(BluetoothProfile.STATE_CONNECTED).sendToTarget();

            TagLogger.info(BLeServiceIdomovePlus.getTag(), "Connected to GATT server.");
            // discoverServices() is called inside the log message, so service discovery starts
            // only because this line builds its string. Moving or deleting the log would drop the
            // discovery request, and onServicesDiscovered would then never run for this link.
            TagLogger.info(BLeServiceIdomovePlus.getTag(), "Attempting to start service discovery:" + service.gatt.discoverServices());

            // A pending reconnect request is consumed here and announced with a second
            // STATE_CONNECTED message. The disconnected branch below leaves the flag set, so the
            // reconnect it starts ends up here.
            if (BLeServiceIdomovePlus.shouldReconnect) {
                BLeServiceIdomovePlus.shouldReconnect = false;
                BLeServiceIdomovePlus.uiHandler.obtainMessage(BluetoothProfile.STATE_CONNECTED).sendToTarget();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // On loss of the link the history busy flag and the notification flag are cleared. The
            // next connection therefore reruns the descriptor chain in onDescriptorWrite and may
            // start a fresh history download.
            service.connectInFlight = false;
            service.isGettingHistory = false;
            BLeServiceIdomovePlus.onGattDisconnected(service);
            service.isNotificationEnabled = false;
            FlagStore.setFinished(false);
            // Message 4 reports the disconnect. When the landing activity is showing its loading
            // dialog, the dialog is dismissed and message 4 is sent a second time.
            BLeServiceIdomovePlus.uiHandler.obtainMessage(4).sendToTarget();

            // The dialog is touched only while LandingActivity.instance exists and is not
            // finishing. Any exception from dismiss is logged instead of aborting the rest of the
            // disconnect handling.
            try {
                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                    if (LandingActivity.loadingDialog != null) {
                        LandingActivity.loadingDialog.dismiss();
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(4).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            // bluetoothAdapter is dereferenced without a check here and in the next condition, so
            // this branch needs a non-null adapter.
            TagLogger.debug(BLeServiceIdomovePlus.getTag(), "status" + status + " mBluetoothAdapter.isEnabled() " + service.bluetoothAdapter.isEnabled());

            // In mode "1" with the adapter on, a reconnect count above 5 is reset to 0. For
            // example, a count of 6 becomes 0, while a count of 5 is left as it is.
            if (BLeServiceIdomovePlus.getConnectionMode(service).equalsIgnoreCase("1") && service.bluetoothAdapter.isEnabled() && BLeServiceIdomovePlus.getReconnectCount(service) > 5) {
                BLeServiceIdomovePlus.setReconnectCount(service, 0);
            }
            TagLogger.info(BLeServiceIdomovePlus.getTag(), "Disconnected from GATT server.");
            // A disconnect during an image transfer sends message 0 with empty text to the UI.
            if (BLeServiceIdomovePlus.isWritingImage) {
                BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "").sendToTarget();
            }
            // With shouldReconnect set, the gatt is closed, Bluetooth is initialised again and a
            // new connect to the same deviceAddress is started. The flag stays set until the
            // connected branch clears it.
            if (BLeServiceIdomovePlus.shouldReconnect) {
                service.closeGatt();
                service.initBluetooth();
                service.connect(service.deviceAddress);

            }

        }
    }



    /**
     * Prints the RSSI only; nothing in the service is updated.
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        System.out.println("Rssi=" + rssi);
    }


    /**
     * Diagnostic only: prints the descriptor UUID and its value as hex.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
                                 BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        UUID uuid1 = descriptor.getUuid();
        String uuid = uuid1.toString();
        System.out.println("onDescriptorRead-uuid=" + uuid);
        byte[] value = descriptor.getValue();
        System.out.println("onDescriptorRead-" + BLeServiceIdomovePlus.bytesToHexString(service, value));
    }


    /**
     * Called after each descriptor write completes. Notification enabling, the DFU start and the
     * pending bind command are all sequenced from here.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if(Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onDescriptorWrite-> status " + status);

        }

        BluetoothGattCharacteristic charac1 = descriptor.getCharacteristic();
        UUID uuid1 = charac1.getUuid();
        String uuid = uuid1.toString();
        descriptor.getValue();

        // A successful descriptor write on the DFU control point starts the update. startDfuState
        // becomes 1 and an empty control point write follows. That write's completion in
        // onCharacteristicWrite sees state 1 and moves on to the packet-notify step.
        if (status == BluetoothGatt.GATT_SUCCESS && uuid.equals(BLeServiceIdomovePlus.getDfuControlPointUuid(service).toString())) {
            System.out.println("");
            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "").sendToTarget();
            BLeServiceIdomovePlus.setStartDfuState(service, 1);
            BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});
        }
        // pendingBind is one-shot. The bind command built from deviceAddress goes to the command
        // characteristic after the first descriptor write that follows. The flag is cleared first,
        // so later descriptor writes do not repeat the command.
        if (service.pendingBind) {
            service.pendingBind = false;
            byte[] datas = BLeServiceIdomovePlus.buildBindCommand(service, service.deviceAddress, true);
            BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getCommandCharacteristic(service), datas);
        }


        System.out.println("setNotification_ID=" + service.notificationId);
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(service,"IdomoveConnectData","setNotification_ID->setNotification_ID="+service.notificationId);
        }
        // Notifications are enabled one characteristic after another
        switch (service.notificationId) {
            // Step 1 of the chain: the second notify characteristic is enabled and notificationId
            // becomes 2, so its descriptor write lands in case 2. If that characteristic is
            // missing, the id stays 1 and the chain stops here.
            case 1:
                if (BLeServiceIdomovePlus.getSecondNotifyCharacteristic(service) != null) {
                    service.notificationId = 2;
                    service.setNotification(BLeServiceIdomovePlus.getSecondNotifyCharacteristic(service), true);
                }
                break;
            // Step 2 ends the chain. notificationId returns to 0, so later descriptor writes fall
            // through the switch. isNotificationEnabled is set, the third characteristic is
            // enabled, and NotificationIdTask runs 1 s later on the main thread.
            case 2:
                service.notificationId = 0;
                service.isNotificationEnabled = true;
                service.setNotification(BLeServiceIdomovePlus.getThirdNotifyCharacteristic(service), true);
                new Handler(Looper.getMainLooper()).postDelayed(new NotificationIdTask(this),1000);

                break;
            // Id 3 only marks notifications as ready without enabling anything more; id 0 and any
            // other id do nothing.
            case 3:
                service.notificationId = 0;
                service.notificationsReady = true;
                break;
        }


    }


    /**
     * Prints the status only.
     */
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        System.out.println("onReliableWriteCompleted-uuid=" + status);
    }


    /**
     * Completion of every characteristic write. Only the DFU packet and DFU control point
     * characteristics are handled; completions for other characteristics are ignored.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {

        super.onCharacteristicWrite(gatt, characteristic, status);

        UUID uuid1 = characteristic.getUuid();
        String uuid = uuid1.toString();
        if (uuid.equals(BLeServiceIdomovePlus.getDfuPacketUuid(service).toString())) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Image-size state 1 means the confirmed write carried imageSizeBytes. The state
                // moves to 2 and nothing is written here; the next step is driven by a control
                // point notification.
                if (BLeServiceIdomovePlus.getImageSizeState(service) == 1) {
                    BLeServiceIdomovePlus.setImageSizeState(service, 2);


                } else {
                    // Without legacy DFU, each confirmed chunk advances packetIndex, reports it as
                    // message 12 and writes the next chunk. With totalChunks 3: after chunk 0 the
                    // index is 1 and imageChunks[1] is sent. The index then reaches 2, which
                    // equals totalChunks - 1, and lastChunk is sent. Index 3 ends the transfer
                    // with "write image completed" and isWritingImage false.
                    if (!BLeServiceIdomovePlus.useLegacyDfu && BLeServiceIdomovePlus.isWritingImage) {
                        Integer num = BLeServiceIdomovePlus.packetIndex;
                        BLeServiceIdomovePlus.packetIndex = Integer.valueOf(BLeServiceIdomovePlus.packetIndex.intValue() + 1);
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(12, BLeServiceIdomovePlus.packetIndex).sendToTarget();

                        if (BLeServiceIdomovePlus.packetIndex.intValue() < BLeServiceIdomovePlus.totalChunks - 1) {
                            System.out.println("write image count=" + BLeServiceIdomovePlus.packetIndex);
                            BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.imageChunks[BLeServiceIdomovePlus.packetIndex.intValue()]);

                        } else {
                            if (BLeServiceIdomovePlus.packetIndex.intValue() == BLeServiceIdomovePlus.totalChunks - 1) {
                                System.out.println("write image count=" + BLeServiceIdomovePlus.packetIndex);
                                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.lastChunk);


                            } else {
                                System.out.println("write image completed");
                                BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "write image completed").sendToTarget();
                                BLeServiceIdomovePlus.isWritingImage = false;
                            }
                        }
                    }


                }
            } else if (BLeServiceIdomovePlus.getImageSizeState(service) == 1) {
                System.out.println("");
                // A failed write of the image size is retried with the same bytes while the state
                // stays 1, so each failure produces another attempt.
                BLeServiceIdomovePlus.setImageSizeState(service, 1);
                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), service.imageSizeBytes);


            } else {
                // A failed chunk write resends imageChunks at the unchanged packetIndex, or
                // lastChunk at the last index, without advancing. Past the last index the transfer
                // is marked complete.
                if (!BLeServiceIdomovePlus.useLegacyDfu && BLeServiceIdomovePlus.isWritingImage) {
                    if (BLeServiceIdomovePlus.packetIndex.intValue() < BLeServiceIdomovePlus.totalChunks - 1) {
                        System.out.println("\ufffd\ufffd\u0434-write image count=" + BLeServiceIdomovePlus.packetIndex);
                        BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.imageChunks[BLeServiceIdomovePlus.packetIndex.intValue()]);


                    } else {
                        if (BLeServiceIdomovePlus.packetIndex.intValue() == BLeServiceIdomovePlus.totalChunks - 1) {
                            System.out.println(" \ufffd\ufffd\u0434- write image count=" + BLeServiceIdomovePlus.packetIndex);
                            BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.lastChunk);


                        } else {
                            System.out.println("\ufffd\ufffd\u0434- write image completed");
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "write image completed").sendToTarget();
                            BLeServiceIdomovePlus.isWritingImage = false;
                        }
                    }
                }
            }
        } else if (uuid.equals(BLeServiceIdomovePlus.getDfuControlPointUuid(service).toString())) {
            // A confirmed control point write advances the first step whose state is 1. Steps are
            // checked in the order start, packet notify, init params, init packet, receive image,
            // validate, and each matching step moves from 1 to 2.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Start confirmed, so the packet-notify step begins. Legacy DFU sends an empty
                // write; otherwise the write is {8, packetsPerNotification, 0}.
                // packetsPerNotification is cast to a byte, so only its low 8 bits are sent.
                if (BLeServiceIdomovePlus.getStartDfuState(service) == 1) {
                    BLeServiceIdomovePlus.setStartDfuState(service, 2);
                    System.out.println("");
                    BLeServiceIdomovePlus.setPacketNotifyState(service, 1);
                    if (BLeServiceIdomovePlus.useLegacyDfu) {
                        BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});
                    } else {
                        BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{8, (byte) BLeServiceIdomovePlus.packetsPerNotification, 0});
                    }


                } else if (BLeServiceIdomovePlus.getPacketNotifyState(service) == 1) {
                    // Packet-notify confirmed: imageSizeState becomes 1 and imageSizeBytes goes to
                    // the packet characteristic. That write's completion is handled in the packet
                    // branch above.
                    BLeServiceIdomovePlus.setPacketNotifyState(service, 2);
                    System.out.println("");
                    BLeServiceIdomovePlus.setImageSizeState(service, 1);
                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), service.imageSizeBytes);


                } else if (BLeServiceIdomovePlus.getInitParamsState(service) == 1) {
                    // Init params confirmed: the init packet state becomes 1 and crcVersionBytes
                    // are written to the packet characteristic. DfuCheckTask is posted on
                    // uiHandler 2 s later.
                    BLeServiceIdomovePlus.setInitParamsState(service, 2);
                    System.out.println("");
                    BLeServiceIdomovePlus.setInitPacketState(service, 1);
                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), service.crcVersionBytes);
                    scheduleDfuValidate();


                } else if (BLeServiceIdomovePlus.getInitPacketState(service) == 1) {
                    // Init packet confirmed: only the state changes here. The "10 02 " control
                    // point notification starts the next step.
                    BLeServiceIdomovePlus.setInitPacketState(service, 2);


                } else if (BLeServiceIdomovePlus.getReceiveImageState(service) == 1) {
                    // Receive-image confirmed: the transfer starts from packetIndex 0 with
                    // isWritingImage true, and service.watchdogThread runs on a new thread. Later
                    // chunks come from this method's packet branch without legacy DFU, or from
                    // control point notifications with legacy DFU or burst writes.
                    BLeServiceIdomovePlus.isWritingImage = true;
                    BLeServiceIdomovePlus.packetIndex = Integer.valueOf(0);
                    BLeServiceIdomovePlus.setReceiveImageState(service, 2);
                    System.out.println("" + BLeServiceIdomovePlus.packetIndex);
                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.imageChunks[BLeServiceIdomovePlus.packetIndex.intValue()]);
                    new Thread(service.watchdogThread).start();


                } else if (BLeServiceIdomovePlus.getValidateState(service) == 1) {
                    // Validate confirmed: the state moves to 2. DfuValidateTask set it to 1 before
                    // writing {4}.
                    BLeServiceIdomovePlus.setValidateState(service, 2);

                }
            } else if (BLeServiceIdomovePlus.getStartDfuState(service) == 1) {
                // On a failed control point write the pending step is retried. Its state is set to
                // 1 again and the same write is repeated, so the chain moves on only after a
                // success.
                System.out.println("\ufffd\ufffd\u0434 --\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd01");
                BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "\ufffd\ufffd\u0434 --\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd01").sendToTarget();
                BLeServiceIdomovePlus.setStartDfuState(service, 1);
                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});


            } else if (BLeServiceIdomovePlus.getPacketNotifyState(service) == 1) {
                System.out.println("");
                BLeServiceIdomovePlus.setPacketNotifyState(service, 1);
                if (BLeServiceIdomovePlus.useLegacyDfu) {
                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});
                } else {
                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{8, (byte) BLeServiceIdomovePlus.packetsPerNotification, 0});
                }


            } else if (BLeServiceIdomovePlus.getInitParamsState(service) == 1) {
                BLeServiceIdomovePlus.setInitParamsState(service, 1);
                System.out.println("\ufffd\ufffd\u0434 --\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters");
                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});


            } else if (BLeServiceIdomovePlus.getInitPacketState(service) == 1) {
                System.out.println("");
                BLeServiceIdomovePlus.setInitPacketState(service, 1);
                // A failed init packet step resends crcVersionBytes on the packet characteristic,
                // not on the control point.
                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), service.crcVersionBytes);


            } else if (BLeServiceIdomovePlus.getReceiveImageState(service) == 1) {
                System.out.println("\ufffd\ufffd\u0434 --\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03-receive firmware image");
                BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "").sendToTarget();
                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});
                BLeServiceIdomovePlus.setReceiveImageState(service, 1);


            } else if (BLeServiceIdomovePlus.getValidateState(service) == 1) {
                BLeServiceIdomovePlus.setValidateState(service, 1);
                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});



            }
        }
    }


    /**
     * Handles every notification from the band. Outside mode "1" it ends the session as
     * onConnectionStateChange does. Otherwise it dispatches on the characteristic UUID and then,
     * separately, checks for control point notifications.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) throws NullPointerException {

        if (!BLeServiceIdomovePlus.getConnectionMode(service).equalsIgnoreCase("1")) {
            try {

                service.gatt.disconnect();
                service.gatt.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (BLeServiceIdomovePlus.getConnectionMode(service).equalsIgnoreCase("3")) {
                try {

                    service.bluetoothAdapter.disable();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike the other callbacks, stopSelf() here takes no start id, so the service stops
            // even if a newer start request has arrived.
            service.stopSelf();
        } else {
            UUID uuid1 = characteristic.getUuid();
            String uuid = uuid1.toString();
            System.out.println("Notify-uuid=" + uuid);

            byte[] value = characteristic.getValue();


            System.out.println("Notify-" + BLeServiceIdomovePlus.bytesToHexString(service, value));
            // A new main-looper Handler replaces service.workHandler on every notification.
            // ReadDatetimeTask receives the raw value and runs later on the main thread, not
            // within this callback.
            service.workHandler = new Handler(Looper.getMainLooper());
            service.workHandler.post(new ReadDatetimeTask(this,value));

            if(Environment.getExternalStorageState() != null) {
                AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> Notify-uuid=" + uuid);

            }
            // Live current-data notification: the reading is turned into totals directly here,
            // without the change check that case 2 applies below.
            if (uuid.equals(BLeServiceIdomovePlus.getCurrentReadUuid(service).toString())) {

                // Only the first reading after connecting sends message 3; the connected branch
                // clears isDataReceived again for the next link.
                if (!service.isDataReceived) {
                    service.isDataReceived = true;
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(3).sendToTarget();
                }
                try {
                    if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                        if (LandingActivity.loadingDialog != null) {
                            LandingActivity.loadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The account is loaded on first need and kept on the service. Height and weight
                // below are read from it, so it must be non-null from here on.
                if (BLeServiceIdomovePlus.getAccount(service) == null) {
                    BLeServiceIdomovePlus.setAccount(service, AppUtils.getAccountForMover(service));
                }

                // User info is sent to the band only while FlagStore.syncing is false. The flag is
                // set right after the write starts, and this class never clears it.
                if(!FlagStore.syncing){
                    writeUserInfo(BLeServiceIdomovePlus.getAccount(service));
                    FlagStore.setSyncing(true);
                }

                service.onDataReceived();
                System.out.println("Notify-uUID_Cha_Operiation_Read_Current=" + BLeServiceIdomovePlus.getCurrentReadUuid(service));


                // A negative decoded count leaves workoutData as it was, so the previous totals
                // are stored and reported again.
                int steps = service.devDecode.readReversedInt(value);
                if (steps >= 0) {
                    workoutData = new int[3];
                    workoutData[0] = steps;
                    // Distance is steps times height over 241, and calories are weight times
                    // distance over 965, both with integer division. For example, 1000 steps at
                    // height 170 give 170000 / 241 = 705, and a weight of 70 then gives 49350 /
                    // 965 = 51.
                    workoutData[1] = (workoutData[0] * ((int) BLeServiceIdomovePlus.getAccount(service).getHeightForMover())) / 241;
                    workoutData[2] = (((int) BLeServiceIdomovePlus.getAccount(service).getWeightForMover()) * workoutData[1]) / 965;
                }

                if (workoutData != null && workoutData.length == 3) {
                    // Each value is saved as a string in the currentWbData preferences along with
                    // today's date. Time is steps / 1.5 truncated, so 1000 steps give 666.
                    BLeServiceIdomovePlus.setCurrentDataPreferences(service, service.getSharedPreferences("currentWbData", 0));
                    BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbDataDate", AppUtils.todayDate()).apply();
                    BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbSteps", "" + workoutData[0]).apply();
                    BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbCalories", "" + workoutData[2]).apply();
                    BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbDistance", "" + workoutData[1]).apply();
                    int tempTime = (int) (workoutData[0] / 1.5);
                    BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbTime", "" + tempTime).apply();


                    // Message 0 carries the labelled summary, and updateCurrentData passes the
                    // three values to the service.
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, BLeServiceIdomovePlus.getStepsLabel(service) + ":" + workoutData[0] + "  " + BLeServiceIdomovePlus.getDistanceLabel(service) + ":" + workoutData[1] + " " + BLeServiceIdomovePlus.getCaloriesLabel(service) + ":" + workoutData[2]).sendToTarget();
                    BLeServiceIdomovePlus.updateCurrentData(service, workoutData);
                }
                if(Environment.getExternalStorageState() != null) {
                    AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read_Current -> steps:" + workoutData[0] + "Distance:" + workoutData[1] + "Calory:" + workoutData[2]);

                }



            } else if (uuid.equals(BLeServiceIdomovePlus.getBatteryUuid(service).toString())) {

                // value[0] is a signed byte, so levels up to 127 pass unchanged. It is sent as
                // message 1 and stored under TrackerBatteryStatus, as in onCharacteristicRead.
                System.out.println("device battery=" + value[0] + "%");
                BLeServiceIdomovePlus.uiHandler.obtainMessage(1, Integer.valueOf(value[0])).sendToTarget();
                BLeServiceIdomovePlus.getTrackerPreferences(service).edit().putInt("TrackerBatteryStatus", value[0]).apply();
                if(Environment.getExternalStorageState() != null) {
                    AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Dev_Info_Battery -> Battery:" + value[0]);

                }


            } else if (uuid.equals(BLeServiceIdomovePlus.getOperationReadUuid(service).toString())) {

                // Replies on the operation-read characteristic carry no type of their own.
                // devOpCode, set before each request, picks the decoder. Most cases reset it to 0,
                // so a stray reply falls to default and is ignored.
                System.out.println("opCode=" + service.devOpCode);
                String[] pair;
                // The reply is decoded according to the last operation sent to the device
                switch (service.devOpCode) {
                    case 1:
                        // A two-part device id is reported as "MAC=" followed by both parts and
                        // broadcast with the raw characteristic. Any other result is ignored, but
                        // the op code is still reset.
                        pair = service.devDecode.parseDeviceId(value);
                        if (pair != null && pair.length == 2) {
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "MAC=" + pair[0] + "" + pair[1]).sendToTarget();
                            BLeServiceIdomovePlus.broadcastUpdate(service,"com.elvino.idomovepro.mover.supportZencro.READ_DEV_Mac_Serial",characteristic);
                        }
                        service.devOpCode = 0;
                        break;
                    case 2:
                        service.onDataReceived();
                        // parseThreeValues fills workoutData. If it throws, workoutData stays the
                        // zero array assigned just before, so zeros flow into the checks below.
                        try {
                            workoutData = new int[3];
                            workoutData = service.devDecode.parseThreeValues(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + " isGettingHistory " + service.isGettingHistory);

                        }
                        if (workoutData != null && workoutData.length == 3) {
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, BLeServiceIdomovePlus.getStepsLabel(service) + ":" + workoutData[0] + "  " + BLeServiceIdomovePlus.getDistanceLabel(service) + ":" + workoutData[1] + " " + BLeServiceIdomovePlus.getCaloriesLabel(service) + ":" + workoutData[2]).sendToTarget();
                        }
                        // The reading counts as live only while no history download is running.
                        if (workoutData != null && workoutData.length >= 0 && !service.isGettingHistory) {
                            if (!service.isDataReceived) {
                                service.isDataReceived = true;
                                BLeServiceIdomovePlus.uiHandler.obtainMessage(3).sendToTarget();
                            }
                            try {
                                if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                                    if (LandingActivity.loadingDialog != null) {
                                        LandingActivity.loadingDialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only act when the step count differs from the last stored one
                            if (service.lastCurrentData == null || service.lastCurrentData.length <= 0 || service.lastCurrentData[0] != workoutData[0]) {
                                // saveLastHourPending is set by the detail handler when the
                                // pairing hour falls on today. The next changed reading then saves
                                // that hour with saveHistoryRecord, provided dbRow[0] is still
                                // today, instead of updating live totals. lastCurrentData is not
                                // updated in this branch, so the following reading is compared
                                // with the older value.
                                if (service.saveLastHourPending) {
                                    service.saveLastHourPending = false;
                                    if (service.dbRow[0].equalsIgnoreCase(AppUtils.todayDate())) {
                                        BLeServiceIdomovePlus.saveHistoryRecord(service, service.getPairData(), workoutData, service.dbRow[0], service.dbRow[1], "isFromHistoryForLastHourSave");
                                    }
                                } else {
                                    // Zero-step readings are not stored, but they still become
                                    // lastCurrentData, so repeated zeros are ignored afterwards.
                                    if (workoutData[0] > 0) {
                                        BLeServiceIdomovePlus.updateCurrentData(service, workoutData);
                                        BLeServiceIdomovePlus.setCurrentDataPreferences(service, service.getSharedPreferences("currentWbData", 0));
                                        BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbDataDate", AppUtils.todayDate()).apply();
                                        BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbSteps", "" + workoutData[0]).apply();
                                        BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbDistance", "" + workoutData[1]).apply();
                                        BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbCalories", "" + workoutData[2]).apply();
                                        int currentTime = (int) (workoutData[0] / 1.5);
                                        BLeServiceIdomovePlus.getCurrentDataPreferences(service).edit().putString("currentWbTime", "" + currentTime).apply();
                                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, BLeServiceIdomovePlus.getStepsLabel(service) + ":" + workoutData[0] + "  " + BLeServiceIdomovePlus.getDistanceLabel(service) + ":" + workoutData[1] + " " + BLeServiceIdomovePlus.getCaloriesLabel(service) + ":" + workoutData[2]).sendToTarget();
                                    }
                                    service.lastCurrentData = workoutData;
                                }
                            }
                            if(Environment.getExternalStorageState() != null) {
                                AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + " isGettingHistory " + service.isGettingHistory + BLeServiceIdomovePlus.getStepsLabel(service) + ":" + workoutData[0] + "  " + BLeServiceIdomovePlus.getDistanceLabel(service) + ":" + workoutData[1] + " " + BLeServiceIdomovePlus.getCaloriesLabel(service) + ":" + workoutData[2]);

                            }
                        }
                        service.devOpCode = 0;
                        break;
                    case 5:
                        // Date-time reply: the first five parsed values are shown as
                        // year-month-day hour:minute.
                        int[] datetime = service.devDecode.parseTimestamp(value);
                        System.out.println("Device Time \ufffd\ufffd" + datetime[0] + "-" + datetime[1] + "-" + datetime[2] + " " + datetime[3] + ":" + datetime[4]);
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Device Time:" + datetime[0] + "-" + datetime[1] + "-" + datetime[2] + " " + datetime[3] + ":" + datetime[4]).sendToTarget();
                        service.devOpCode = 0;
                        if(Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + " decode_Date_Time Device Time:" + datetime[0] + "-"+ datetime[1] + "-" + datetime[2] + " " + datetime[3] + ":" + datetime[4]);

                        }
                        service.devOpCode = 0;
                        break;
                    case 6:
                        // Alarm reply: table[2] is expanded with PacketDecoder.toBitArray, and the
                        // printed line takes bit 7 as the enable flag.
                        int[] table = service.devDecode.parseCounters(value);
                        int[] d = PacketDecoder.toBitArray(table[2]);
                        System.out.println("AlarmClock  ID:" + table[0] + " type:" + table[1] + " enable:" + d[7] + " Time:" + table[3] + ":" + table[4] + " remindTime:" + table[5]);
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "AlarmClock ID:" + table[0] + " type:" + table[1] + " enable:" + d[0] + "" + d[0] + d[1] + d[2] + d[3] + d[4] + d[5] + d[6] + " Time:" + table[3] + ":" + table[4] + " remindTime:" + table[5]).sendToTarget();
                        service.devOpCode = 0;
                        break;
                    case 7:
                        // Parameter reply, decoded according to service.paramType; a null result
                        // ends the operation. Types 1 to 9 and 11 print and send message 0, while
                        // type 10 and any other type only reset devOpCode.
                        int[] param_Data = service.devDecode.parseFrame(value, service.paramType);
                        if (param_Data == null) {
                            service.devOpCode = 0;
                            break;
                        }
                        if (service.paramType == 1) {
                            System.out.println("Person  Hight:" + param_Data[0] + " Weight:" + param_Data[1] + "" + param_Data[2] + " Age:" + param_Data[3]);
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Person  Hight:" + param_Data[0] + " Weight:" + param_Data[1] + "" + param_Data[2] + " Age:" + param_Data[3]).sendToTarget();
                        } else if (service.paramType == 2) {
                            System.out.println("Sedentary remind:" + param_Data[0] + "");
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Sedentary remind:" + param_Data[0] + "").sendToTarget();
                        } else if (service.paramType == 3) {
                            System.out.println("Target Steps:" + param_Data[0]);
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Target Steps:" + param_Data[0]).sendToTarget();
                        } else if (service.paramType == 4) {
                            System.out.println("Read Sleepping Time=" + param_Data[0] + ":" + param_Data[1] + "~" + param_Data[2] + ":" + param_Data[3]);
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Read Sleepping Time=" + param_Data[0] + ":" + param_Data[1] + "~" + param_Data[2] + ":" + param_Data[3]).sendToTarget();
                        } else if (service.paramType == 5) {
                            System.out.println("Disconnect reminder=" + param_Data[0] + "  Time format=" + param_Data[1] + "" + param_Data[2]);
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Disconnect reminder=" + param_Data[0] + "  Time format=" + param_Data[1] + "" + param_Data[2]).sendToTarget();
                        } else if (service.paramType == 6) {
                            System.out.println("Do not disturb  enable=" + param_Data[0] + "" + param_Data[1] + ":" + param_Data[2] + "~" + param_Data[3] + ":" + param_Data[4]);
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Do not disturb  enable=" + param_Data[0] + "" + param_Data[1] + ":" + param_Data[2] + "~" + param_Data[3] + ":" + param_Data[4]).sendToTarget();
                        } else if (service.paramType == 7) {
                            System.out.println("Language Code:" + param_Data[0] + "\n 0 EN/CN/JP,1 Ko,2 Many languages,3 ISO8859");
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Language Code:" + param_Data[0] + "\n 0 EN/CN/JP,1 Ko,2 Many languages,3 ISO8859").sendToTarget();
                        } else if (service.paramType == 8) {
                            System.out.println("Screen flip:" + param_Data[0]);
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Screen flip:" + param_Data[0]).sendToTarget();
                        } else if (service.paramType == 9) {
                            System.out.println(" Auto bright screen:" + param_Data[0] + "\n0 Closed,2 Auto(Portrait),3 Auto(Horizontal)");
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, " Auto bright screen:" + param_Data[0] + "\n0 Closed,1 Auto(Portrait),3 Auto(Horizontal)").sendToTarget();
                        } else if (service.paramType == 11) {
                            System.out.println(" Temporary mode:" + param_Data[0] + "\n0 Open,1 Closed");
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, " Temporary mode:" + param_Data[0] + "\n0 Open,2 Closed").sendToTarget();
                        }
                        service.devOpCode = 0;
                        break;
                    case 8:
                        String str = BLeServiceIdomovePlus.bytesToHexString(service, value);
                        if (str.replace(" ", "").equals("")) {
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Write time success").sendToTarget();
                            System.out.println("Write time success");
                        }
                        if(Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + "Write time success" );

                        }

                        service.devOpCode = 0;
                        break;
                    case 9:
                        String str2 = BLeServiceIdomovePlus.bytesToHexString(service, value);
                        if (str2.replace(" ", "").contains("")) {
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Write personal information successfully").sendToTarget();
                            System.out.println("Write personal information successfully");
                        }
                        service.devOpCode = 0;
                        break;
                    case 10:
                        String str3 = BLeServiceIdomovePlus.bytesToHexString(service, value);
                        if (str3.replace(" ", "").contains("")) {
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Write alarm clock successfully").sendToTarget();
                            System.out.println("Write alarm clock successfully");

                        }
                        // Writing the alarm clock also clears FlagStore's cached flag, which the
                        // connected branch clears as well.
                        FlagStore.setCachedFlag(false);
                        service.devOpCode = 0;

                        break;
                    // On success devOpCode is left at 51, so the second notification of the
                    // mapping comes back to this case.
                    case 51:
                        if(Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + " getting history " );

                        }
                        // The history date mapping arrives in two notifications
                        try {
                            if (service.dateMapPart == 0) {
                                // A first notification shorter than 20 bytes is taken as the whole
                                // reply. If no mapping is known yet, the download is reset and the
                                // date request is resent with devOpCode 51. Otherwise
                                // handleBlockList runs again with the stored mapping and the
                                // blocks are reported.
                                if (value.length < 20) {
                                    int i = 0;
                                    service.dateMapPart = 0;
                                    if (service.dateMapping == null || service.dateMapping.length < 1) {
                                        service.isGettingHistory = false;
                                        FlagStore.setFinished(false);
                                        service.historyRequested = false;
                                        service.dateMapPart = 0;
                                        service.dateMapBuffer = new byte[40];
                                        service.devOpCode = 51;
                                        service.gattWriter.readHistoryRecordDate();
                                    } else {
                                        service.handleBlockList(service.dateMapping);
                                        StringBuffer sb = new StringBuffer();
                                        while (true) {
                                            int i2 = i;
                                            if (i2 >= service.dateMapping.length) {
                                                break;
                                            }
                                            sb.append("\n" + service.dateMapping[i2][0] + "Block  Date=" + service.dateMapping[i2][1] + "/" + service.dateMapping[i2][2] + "/" + service.dateMapping[i2][3]);
                                            i = i2 + 1;
                                        }
                                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "HistoryData  DateMaping:" + sb.toString()).sendToTarget();
                                        if(Environment.getExternalStorageState() != null) {
                                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + " HistoryData  DateMaping: "+sb.toString());

                                        }
                                    }
                                } else {
                                    // A first part of 20 bytes or more is kept at the start of
                                    // dateMapBuffer, and the next notification is treated as part
                                    // two.
                                    service.dateMapPart = 1;
                                    for (int i3 = 0; i3 < value.length; i3++) {
                                        service.dateMapBuffer[i3] = value[i3];
                                    }
                                }
                            } else if (service.dateMapPart == 1) {
                                // Part two is copied after the first 20 bytes and decoded with
                                // length 20 plus its own size; for example, 20 + 12 = 32 bytes. An
                                // empty result restarts the date request, while a valid mapping
                                // goes to handleBlockList.
                                service.dateMapPart = 0;
                                int f = 20;
                                for (int i4 = 20; i4 < value.length + f; i4++) {
                                    service.dateMapBuffer[i4] = value[i4 + -20];
                                }
                                service.dateMapping = service.devDecode.decodeHistoryDateMapping(service.dateMapBuffer, f + value.length);
                                if (service.dateMapping == null || service.dateMapping.length < 1) {
                                    service.isGettingHistory = false;
                                    FlagStore.setFinished(false);
                                    service.historyRequested = false;
                                    service.dateMapPart = 0;
                                    service.dateMapBuffer = new byte[40];
                                    service.devOpCode = 51;
                                    service.gattWriter.readHistoryRecordDate();
                                    break;
                                } else {
                                    service.handleBlockList(service.dateMapping);
                                }
                            }
                            break;
                        } catch (Exception e) {

                            // Any exception while assembling or decoding, such as a part that does
                            // not fit dateMapBuffer, resends the date request with devOpCode 51.
                            service.devOpCode = 51;
                            service.gattWriter.readHistoryRecordDate();
                            e.printStackTrace();
                            break;
                        }
                    case 52:
                        if(Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + " Fetching history " );

                        }
                        // An hour's detail record arrives in four notifications
                        if (service.detailPart == 0) {
                            // Part 0 of an hour's detail record. Every such reply first reports
                            // the current block and hour as message 0.
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, service.historyBlock + "Block  " + service.historyHour + "Hour").sendToTarget();
                            // A reply shorter than 15 bytes means the hour has no record, so
                            // historyHour advances. At hour 24, or one past the last hour of the
                            // current hourGroups entry, the walk moves to the next group. With
                            // group [8, 9, 10], after hour 10 the hour becomes 11 = 10 + 1,
                            // blockIndex grows, and historyHour takes the first hour of the next
                            // group.
                            if (value.length < 15) {
                                System.out.println(service.historyHour + "");
                                BLeServiceIdomovePlus.uiHandler.obtainMessage(0, service.historyHour + "").sendToTarget();

                                if(Environment.getExternalStorageState() != null) {
                                    AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + "Fetching history " + service.historyHour +"" );

                                }
                                service.historyHour++;
                                if (service.historyHour == 24 || service.historyHour == service.hourGroups.get(service.blockIndex).get(service.hourGroups.get(service.blockIndex).size() - 1).intValue() + 1) {
                                    service.blockIndex++;
                                    if (service.blockIndex <= service.hourGroups.size() - 1) {
                                        service.historyHour = service.hourGroups.get(service.blockIndex).get(0).intValue();
                                    }
                                    // blockIndexes maps blockIndex to the 1-based historyBlock
                                    // used to index dateMapping. If the finished block's mapping
                                    // entry starts with 0, the next block is taken directly.
                                    // Otherwise, running past blockIndexes ends the download: the
                                    // flags are set, message 52 is sent, SettingsWriteTask runs
                                    // after 100 ms, and the break skips any further request.
                                    if (service.dateMapping[service.historyBlock - 1][0] == 0) {
                                        service.historyBlock = service.blockIndexes.get(service.blockIndex).intValue();
                                    } else if (service.blockIndex > service.blockIndexes.size() - 1) {
                                        FlagStore.setFinished(false);
                                        FlagStore.setReady(true);

                                        service.isGettingHistory = false;
                                        service.devOpCode = 0;
                                        BLeServiceIdomovePlus.uiHandler.obtainMessage(52).sendToTarget();
                                        new Handler(Looper.getMainLooper()).postDelayed(new SettingsWriteTask(this),100);
                                        break;
                                    } else {
                                        service.historyBlock = service.blockIndexes.get(service.blockIndex).intValue();
                                    }
                                }
                                // The next hour is requested, with historyRetryCount reset, only
                                // for blocks 1 to 7 whose mapping entry is non-zero. Otherwise the
                                // download ends with "Over", SettingsWriteTask2 after 100 ms and
                                // message 52. devOpCode becomes 2, so the next operation reply is
                                // read as current totals.
                                if (service.historyBlock <= 7 && service.dateMapping[service.historyBlock - 1][0] != 0) {
                                    service.historyRetryCount = 0;
                                    service.devOpCode = 52;
                                    service.gattWriter.requestHistoryDetail((byte) service.historyBlock, (byte) service.historyHour);
                                } else {
                                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Over").sendToTarget();
                                    if(Environment.getExternalStorageState() != null) {
                                        AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + "Fetching history " + " Over");

                                    }
                                    FlagStore.setFinished(false);
                                    FlagStore.setReady(true);
                                    service.isGettingHistory = false;
                                    new Handler(Looper.getMainLooper()).postDelayed(new SettingsWriteTask2(this),100);
                                    BLeServiceIdomovePlus.uiHandler.obtainMessage(52).sendToTarget();
                                    service.devOpCode = 2;
                                }
                            } else {
                                // A longer reply is part 0 of four. Its bytes go to detailBuffer
                                // from offset 0, cut off at the buffer's length.
                                service.detailPart = 1;
                                for (int i5 = 0; i5 < value.length && i5 < service.detailBuffer.length; i5++) {
                                    service.detailBuffer[i5] = value[i5];
                                }
                            }
                        } else if (service.detailPart == 1) {
                            // Part 1 fills detailBuffer from offset 20.
                            service.detailPart = 2;
                            for (int i6 = 20; i6 < value.length + 20 && i6 < service.detailBuffer.length; i6++) {
                                service.detailBuffer[i6] = value[i6 + -20];
                            }
                        } else if (service.detailPart == 2) {
                            // Part 2 fills detailBuffer from offset 40.
                            service.detailPart = 3;

                            for (int i7 = 40; i7 < value.length + 40 && i7 < service.detailBuffer.length; i7++) {
                                service.detailBuffer[i7] = value[i7 + -40];
                            }
                        } else if (service.detailPart == 3) {
                            // Part 3 fills detailBuffer from offset 60, and then the whole record
                            // is decoded. The fixed offsets assume that each earlier part carried
                            // 20 bytes.
                            service.detailPart = 0;
                            int e2 = 60;
                            for (int i8 = 60; i8 < value.length + e2 && i8 < service.detailBuffer.length; i8++) {
                                service.detailBuffer[i8] = value[i8 + -60];
                            }
                            // The slots are 0 for the block date, 1 for the two-digit hour, 2 for
                            // steps, 3 for distance and 4 for calories, as passed to
                            // saveHistoryDetail and updatePairData.
                            String[] historyData_DateHour = new String[5];
                            historyData_DateHour[0] = BLeServiceIdomovePlus.getBlockDates(service)[service.historyBlock - 1];
                            // Row 0 of the decoded table holds the hour, and each later row is a
                            // slot of type and steps. Only slots of type 1 are counted below.
                            int[][] table_History = service.devDecode.decodeHistoryRecordDetail(service.detailBuffer);
                            historyData_DateHour[1] = String.valueOf(table_History[0][0]);
                            StringBuilder sb2 = new StringBuilder();
                            for (int i9 = 0; i9 < table_History.length; i9++) {
                                sb2.append("[ Block " + i9 + " Type= " + table_History[i9][0] + ", Steps= " + table_History[i9][1] + " ] ");
                                e2 = i9;
                                sb2.append(System.getProperty("line.separator"));
                                if (Environment.getExternalStorageState() != null){
                                   AppUtils.showToastForTestUsers(service,"IdomoveConnectData","onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:"+service.devOpCode+"Fetching history  [ Block " + e2 + " Type= " + table_History[e2][0] + ", Steps= " + table_History[e2][1] + " ] ");
                                }
                            }
                            service.historyRetryCount = 0;
                            String[] table_data = service.getPairData();
                            if(Environment.getExternalStorageState() != null) {
                                AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + table_data[0] + " pairDate," + table_data[1] + " pairHour," + table_data[2] + " minuteSave," + table_data[3] + " steps," + table_data[4] + " calory," + table_data[5] + " distance," + table_data[6] + " pairSteps," + table_data[7] + " pairCalory," + table_data[8]+" pairDistanceWristband Table Data");
                                AppUtils.showToastForTestUsers(service, "IdomoveConnectData", "onCharacteristicChanged-> uUID_Cha_Operiation_Read -> devOpCode:" + service.devOpCode + "<History>" + sb2.toString() + " " + historyData_DateHour[0] + " " + historyData_DateHour[1] + "</History>History Wristband Info"+historyData_DateHour[0] + historyData_DateHour[1]);

                            }
                            // A one-digit hour is padded, so 8 becomes "08" and can match the
                            // stored pairing hour in dbRow[1].
                            if (historyData_DateHour[1].trim().length() == 1) {
                                historyData_DateHour[1] = "0" + table_History[0][0];
                                TagLogger.error("devDecode.decode_HistoryRecodeDatail Steps", "hour" + table_History[0][0]);

                            }
                            TagLogger.error("devDecode.decode_HistoryRecodeDatail Steps","hour"+table_History[0][0]);
                            int[] steps = new int[(table_History.length - 1)];
                            int[] distances = new int[(table_History.length - 1)];
                            int[] calories = new int[(table_History.length - 1)];
                            int distance = 0;
                            // The account is reloaded before each record, so height and weight
                            // reflect the latest stored profile.
                            BLeServiceIdomovePlus.setAccount(service, AppUtils.getAccountForMover(service));
                            // The record is for the same date and hour as the pairing time kept in
                            // dbRow.
                            if (historyData_DateHour[0].equalsIgnoreCase(service.dbRow[0]) && historyData_DateHour[1].equalsIgnoreCase(service.dbRow[1])) {
                                // Same hour as the pairing time: count only the minutes after pairing
                                if (historyData_DateHour[0].equalsIgnoreCase(service.currentDate)) {
                                    // If that hour is today, it is not saved here; the flag defers
                                    // it to the next changed case 2 reading.
                                    service.saveLastHourPending = true;
                                } else {
                                    // Otherwise only slots after the pairing minute count. An even
                                    // minute is lowered by one, then start is minute / 2, and rows
                                    // from start + 1 are copied to the front of steps. Minutes 9
                                    // and 10 both give start 4, so rows from 5 count. Minute 0
                                    // becomes -1, and -1 / 2 is 0 in Java, so every row counts.
                                    int minute = Integer.valueOf(service.dbRow[2]);
                                    TagLogger.info("arrayToSaveOnDatabase min", minute + "      " + service.dbRow[2]);
                                    if (minute % 2 == 0) {
                                        minute--;
                                        int start = minute / 2;
                                        for (int i10 = start + 1; i10 < table_History.length; i10++) {
                                            if (table_History[i10][0] == 1) {
                                                steps[i10 - (start + 1)] = table_History[i10][1];
                                            }
                                        }
                                    } else {
                                        int start = minute / 2;
                                        for (int i11 = start + 1; i11 < table_History.length; i11++) {
                                            if (table_History[i11][0] == 1) {
                                                steps[i11 - (start + 1)] = table_History[i11][1];
                                            }
                                        }
                                    }
                                    int stepsSum = sumSteps(steps);
                                    TagLogger.info("arrayToSaveOnDatabase steps_temp","      "+stepsSum);
                                    historyData_DateHour[2] = String.valueOf(stepsSum);
                                    TagLogger.info("arrayToSaveOnDatabase steps_temp","      "+steps);

                                    // Distances come from scaleByFactor241 with the account
                                    // height, and calories from scaleByFactor965 applied to those
                                    // distances with the weight. Each array is summed into its
                                    // slot.
                                    int[] distances_temp = service.devDecode.scaleByFactor241(steps, (int) BLeServiceIdomovePlus.getAccount(service).getHeightForMover());
                                    historyData_DateHour[3] = String.valueOf(sumSteps(distances_temp));
                                    TagLogger.info("arrayToSaveOnDatabase steps_temp","      "+historyData_DateHour[3]);
                                    historyData_DateHour[4] = String.valueOf(sumSteps(service.devDecode.scaleByFactor965(distances_temp, (int) BLeServiceIdomovePlus.getAccount(service).getWeightForMover())));
                                    TagLogger.info("arrayToSaveOnDatabase steps_temp","      "+historyData_DateHour[4]);
                                    // The record is saved under the historyDetail_Data_Go+ tag and
                                    // merged into the pairing data.
                                    BLeServiceIdomovePlus.saveHistoryDetail(service, historyData_DateHour, "historyDetail_Data_Go+");
                                    BLeServiceIdomovePlus.updatePairData(service, historyData_DateHour, service.getPairData());
                                }
                            } else {
                                // For any other hour, every type 1 slot counts, placed at its row
                                // index minus one.
                                for (int i14 = 1; i14 < table_History.length; i14++) {
                                    if (table_History[i14][0] == 1) {
                                        steps[i14 - 1] = table_History[i14][1];
                                    }
                                }
                                String steps_temp1 = String.valueOf(sumSteps(steps));
                                historyData_DateHour[2] = steps_temp1;
                                TagLogger.info("arrayToSaveOnDatabase steps_temp","      "+steps);

                                int[] distances_temp = service.devDecode.scaleByFactor241(steps, (int) BLeServiceIdomovePlus.getAccount(service).getHeightForMover());
                                distance = sumSteps(distances_temp);
                                historyData_DateHour[3] = String.valueOf(distance);
                                TagLogger.info("arrayToSaveOnDatabase steps_temp","      "+historyData_DateHour[3]);
                                int[] calory_temp = service.devDecode.scaleByFactor965(distances_temp, (int) BLeServiceIdomovePlus.getAccount(service).getWeightForMover());
                                historyData_DateHour[4] = String.valueOf(sumSteps(calory_temp));
                                TagLogger.info("arrayToSaveOnDatabase steps_temp","      "+historyData_DateHour[4]);
                                BLeServiceIdomovePlus.saveHistoryDetail(service, historyData_DateHour, "historyDetail_Data_Go+");
                                BLeServiceIdomovePlus.updatePairData(service, historyData_DateHour, service.getPairData());
                            }

                            // After a stored record the hour advances as in the short-reply path.
                            // Here the walk ends or switches blocks only when the finished block's
                            // mapping entry is non-zero. Reaching the end of the list posts
                            // DialogDismissAndPoll after 100 ms.
                            service.historyHour++;
                            if (service.historyHour == 24 || service.historyHour == service.hourGroups.get(service.blockIndex).get(service.hourGroups.get(service.blockIndex).size() - 1).intValue() + 1) {
                                service.blockIndex++;
                                if (service.blockIndex <= service.hourGroups.size() - 1) {
                                    service.historyHour = service.hourGroups.get(service.blockIndex).get(0).intValue();
                                }
                                if (service.dateMapping[service.historyBlock - 1][0] != 0) {
                                    if (service.blockIndex > service.blockIndexes.size() - 1) {
                                        FlagStore.setFinished(false);
                                        FlagStore.setReady(true);
                                        service.devOpCode = 0;
                                        BLeServiceIdomovePlus.uiHandler.obtainMessage(52).sendToTarget();
                                        new Handler(Looper.getMainLooper()).postDelayed(new DialogDismissAndPoll(this),100);
                                        break;
                                    } else {
                                        service.historyBlock = service.blockIndexes.get(service.blockIndex).intValue();
                                    }
                                }
                            }
                            // Requests the next hour, or ends the download for a block outside 1
                            // to 7 or with a zero entry. DialogDismissAndPoll2 then dismisses the
                            // loading dialog, reconnects, and checks the mode 15 s later.
                            if (service.historyBlock <= 7 && service.dateMapping[service.historyBlock - 1][0] != 0) {
                                service.historyRetryCount = 0;
                                service.devOpCode = 52;
                                service.gattWriter.requestHistoryDetail((byte) service.historyBlock, (byte) service.historyHour);
                            } else {
                                FlagStore.setFinished(false);
                                FlagStore.setReady(true);
                                service.isGettingHistory = false;
                                service.devOpCode = 0;
                                BLeServiceIdomovePlus.uiHandler.obtainMessage(52).sendToTarget();
                                new Handler(Looper.getMainLooper()).postDelayed(new DialogDismissAndPoll2(this),100);
                            }
                        }
                        break;
                    case 500:
                        // Notification reply: smsPackage "phone" posts SendEmptyDataTask and
                        // "MobileSMS" posts SendSmsTextTask, each 300 ms later on the main thread.
                        // Other packages send nothing, and a null smsPackage throws
                        // NullPointerException at this switch.
                        switch (service.smsPackage) {

                            case "phone":
                                new Handler(Looper.getMainLooper()).postDelayed(new SendEmptyDataTask(this), 300);
                                break;
                            case "MobileSMS":
                                new Handler(Looper.getMainLooper()).postDelayed(new SendSmsTextTask(this), 300);
                                break;
                        }
                        service.devOpCode = 0;
                        break;
                    default:
                        break;

                }
            }

            // Control point responses during a firmware update
            String str7 = BLeServiceIdomovePlus.bytesToHexString(service, value);
            // Runs after the UUID dispatch for every notification in mode "1"; only the control
            // point UUID has any effect here.
            if (uuid.equals(BLeServiceIdomovePlus.getDfuControlPointUuid(service).toString())) {

                // Tests the first two characters of the hex text for "11".
                if (str7.substring(0, 2).contains("11"))
                {
                    if (BLeServiceIdomovePlus.useLegacyDfu && BLeServiceIdomovePlus.isWritingImage) {

                        // With legacy DFU, a reply longer than 4 bytes resynchronises packetIndex.
                        // Bytes 2 and 1 are passed to bytesToShort in that order, and the result
                        // divided by 20 gives the chunk index. Then the next chunk or lastChunk is
                        // written, or the transfer completes, as in onCharacteristicWrite.
                        if (value.length > 4) {
                            byte[] num = new byte[2];
                            num[0] = value[2];
                            num[1] = value[1];
                            int ncount = PacketDecoder.bytesToShort(num) / 20;
                            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\u0770\ufffd count=" + ncount);
                            if (ncount >= 0) {
                                synchronized (BLeServiceIdomovePlus.packetIndex) {
                                    BLeServiceIdomovePlus.packetIndex = Integer.valueOf(ncount);
                                }
                            }
                        }
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(12, BLeServiceIdomovePlus.packetIndex).sendToTarget();
                        if (BLeServiceIdomovePlus.packetIndex.intValue() < BLeServiceIdomovePlus.totalChunks - 1) {
                            System.out.println("write image count=" + BLeServiceIdomovePlus.packetIndex);
                            BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.imageChunks[BLeServiceIdomovePlus.packetIndex.intValue()]);
                        } else {
                            if (BLeServiceIdomovePlus.packetIndex.intValue() == BLeServiceIdomovePlus.totalChunks - 1) {
                                System.out.println("write image count=" + BLeServiceIdomovePlus.packetIndex);
                                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.lastChunk);
                            } else {
                                System.out.println("write image completed");
                                BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "write image completed").sendToTarget();
                                BLeServiceIdomovePlus.isWritingImage = false;
                            }
                        }
                    } else if (BLeServiceIdomovePlus.useBurstWrite) {
                        // Burst mode counts these notifications, and only every
                        // packetsPerNotification-th one sends a batch of up to
                        // packetsPerNotification chunks. With a value of 10, notifications 10, 20
                        // and 30 each send ten chunks. A value of 0 makes the modulo throw
                        // ArithmeticException.
                        BLeServiceIdomovePlus.notificationCount++;

                        if (BLeServiceIdomovePlus.notificationCount % BLeServiceIdomovePlus.packetsPerNotification == 0) {
                            int i15 = 0;
                            while (i15 < BLeServiceIdomovePlus.packetsPerNotification && BLeServiceIdomovePlus.packetIndex.intValue() < BLeServiceIdomovePlus.totalChunks) {
                                BLeServiceIdomovePlus.uiHandler.obtainMessage(12, BLeServiceIdomovePlus.packetIndex).sendToTarget();
                                BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.imageChunks[BLeServiceIdomovePlus.packetIndex.intValue()]);
                                Integer num2 = BLeServiceIdomovePlus.packetIndex;
                                BLeServiceIdomovePlus.packetIndex = Integer.valueOf(BLeServiceIdomovePlus.packetIndex.intValue() + 1);
                                BLeServiceIdomovePlus.lastWrittenPacket = BLeServiceIdomovePlus.packetIndex;
                                // When the index reaches totalChunks - 1, lastChunk is written and
                                // the method returns, ending the batch early.
                                if (BLeServiceIdomovePlus.packetIndex.intValue() == BLeServiceIdomovePlus.totalChunks - 1) {
                                    BLeServiceIdomovePlus.uiHandler.obtainMessage(12, BLeServiceIdomovePlus.packetIndex).sendToTarget();
                                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuPacketCharacteristic(service), BLeServiceIdomovePlus.lastChunk);
                                    return;
                                }
                                i15++;
                            }
                        }
                    }
                } else if (str7.contains("10 01 ")) {
                    if (str7.contains("")) {

                        System.out.println("\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters");
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "").sendToTarget();
                    } else {
                        System.out.println("\ufffd\ufffd\u0434-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02-initialize DFU Parameters");
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "\ufffd\ufffd\u0434-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd02").sendToTarget();
                    }
                    // "10 01 " in the hex text opens the init-params step: its state becomes 1, an
                    // empty control point write is sent, and DfuInitTask runs 2 s later.
                    BLeServiceIdomovePlus.setInitParamsState(service, 1);
                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});
                    scheduleDfuParams();

                } else if (str7.contains("10 02 ")) {
                    if (str7.contains("")) {
                        System.out.println("\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03-receive firmware image");
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "").sendToTarget();
                    } else {
                        System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0434-\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd03-receive firmware image");
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "").sendToTarget();
                    }
                    // "10 02 " closes the init packet step and opens the receive-image step, with
                    // DfuReceiveFirmwareTask 2 s later.
                    BLeServiceIdomovePlus.setInitPacketState(service, 2);
                    BLeServiceIdomovePlus.setReceiveImageState(service, 1);
                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});
                    scheduleFirmwareImage();

                } else if (str7.contains("")) {
                    synchronized (BLeServiceIdomovePlus.packetIndex) {
                        // Image streaming stops here. lastSendIndex records the chunk after the
                        // current one, and DfuValidateTask runs 1 s later, setting the validate
                        // state to 1 and writing {4}.
                        service.lastSendIndex = BLeServiceIdomovePlus.packetIndex.intValue() + 1;
                        BLeServiceIdomovePlus.isWritingImage = false;
                    }
                    System.out.println("\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd04-vlidate firmware");
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "\u0434\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd04-vlidate firmware").sendToTarget();
                    BLeServiceIdomovePlus.uiHandler.postDelayed(new DfuValidateTask(this),1000);
                } else if (str7.contains("")) {
                    System.out.println("");
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "").sendToTarget();
                    BLeServiceIdomovePlus.writeCharacteristic(service, BLeServiceIdomovePlus.getDfuControlPointCharacteristic(service), new byte[]{});
                } else if (str7.contains("")) {
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "" + BLeServiceIdomovePlus.bytesToHexString(service, value).substring(9)).sendToTarget();

                    if (value.length == 7) {
                        System.out.println("" + BLeServiceIdomovePlus.bytesToHexString(service, new byte[]{value[6], value[5], value[4], value[3]}));
                        byte[] value2 = {value[6], value[5], value[4], value[3]};
                        int nvlue_temp = bytesToInt(value2) / 20;
                        BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "" + nvlue_temp + "" + BLeServiceIdomovePlus.packetIndex).sendToTarget();
                        System.out.println("" + nvlue_temp + "" + BLeServiceIdomovePlus.packetIndex);
                        if (nvlue_temp == BLeServiceIdomovePlus.packetIndex.intValue() + 0 || nvlue_temp == BLeServiceIdomovePlus.packetIndex.intValue() + 1) {

                            if (nvlue_temp == BLeServiceIdomovePlus.packetIndex.intValue() + 1) {
                                Integer num3 = BLeServiceIdomovePlus.packetIndex;
                                BLeServiceIdomovePlus.packetIndex = Integer.valueOf(BLeServiceIdomovePlus.packetIndex.intValue() + 1);
                            }
                            BLeServiceIdomovePlus.uiHandler.postDelayed(new DfuSendPacketTask(this),1000);
                        } else {
                            BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "").sendToTarget();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends height, weight, gender and age as one byte each with payload type 1. Each value keeps
     * only its low 8 bits, so a height of 170 goes out as the byte 0xAA. UserInfoWriteTask follows
     * 200 ms later with the same account.
     */
    void writeUserInfo(MyAccountForMoverWritable account) {

        byte[] bytes = {(byte) (int) account.getHeightForMover(), (byte) (int) account.getWeightForMover(),
                (byte) account.getGenderForMover(), (byte) account.getAgeForMover()};
        service.gattWriter.sendPayload((byte) 1, bytes);

        TagLogger.debug("BLeServiceZencro.devOperation.writeUserInfo", "Age, weight, height, gender");
        new Handler(Looper.getMainLooper()).postDelayed(new UserInfoWriteTask(this, account),200);
    }

    /**
     * Plain int sum: an empty array gives 0, and large totals wrap on overflow.
     */
    public int sumSteps(int[] data) {
        int sum = 0;
        for (int aData : data) {
            sum = sum + aData;
        }
        return sum;
    }

    /**
     * Big-endian over the first four bytes: {0, 0, 1, 0} gives 256. The array needs at least 4
     * elements.
     */
    public int bytesToInt(byte[] src) {
        int value;
        value = ((src[0] & 0xFF) << 24)
                | ((src[1] & 0xFF) << 16)
                | ((src[2] & 0xFF) << 8)
                | ((src[3] & 0xFF));
        return value;
    }

    /**
     * Outside mode "1" this ends the session as onConnectionStateChange does; in mode "1" only a
     * successful discovery is acted on.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (!BLeServiceIdomovePlus.getConnectionMode(service).equalsIgnoreCase("1")) {
            try {

                service.gatt.disconnect();
                service.gatt.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (BLeServiceIdomovePlus.getConnectionMode(service).equalsIgnoreCase("3")) {
                try {

                    service.bluetoothAdapter.disable();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            service.stopSelf(service.startId);
        } else if (status == BluetoothGatt.GATT_SUCCESS) {
            // service.discoverServices() takes over the discovered services. If an image transfer
            // is flagged and a DFU start is pending, the pending flag is consumed, dfuStarted is
            // set, startDfu is called, and DfuStepStartTask is posted 500 ms later.
            service.discoverServices();
            if (BLeServiceIdomovePlus.isWritingImage) {
                if (BLeServiceIdomovePlus.pendingDfuStart) {
                    BLeServiceIdomovePlus.pendingDfuStart = false;
                    BLeServiceIdomovePlus.dfuStarted = true;
                    service.startDfu();
                    BLeServiceIdomovePlus.uiHandler.postDelayed(new DfuStepStartTask(this), 500);
                    return;
                }
                return;
            }
            return;
        } else {
            // A failed discovery is only logged; no retry is started from here.
            TagLogger.warn(BLeServiceIdomovePlus.getTag(), "onServicesDiscovered received: " + status);
        }
    }

    /**
     * Posts DfuInitTask on uiHandler 2 s later; called after a "10 01 " control point
     * notification.
     */
    final void scheduleDfuParams() {


        BLeServiceIdomovePlus.uiHandler.postDelayed(new DfuInitTask(this), 2000);
    }

    /**
     * Posts DfuCheckTask on uiHandler 2 s later; called once the init params write is confirmed.
     */
    final void scheduleDfuValidate() {

        BLeServiceIdomovePlus.uiHandler.postDelayed(new DfuCheckTask(this), 2000);
    }

    /**
     * Posts DfuReceiveFirmwareTask on uiHandler 2 s later; called after a "10 02 " control point
     * notification.
     */
    final void scheduleFirmwareImage() {

        BLeServiceIdomovePlus.uiHandler.postDelayed(new DfuReceiveFirmwareTask(this), 2000);
    }

    /**
     * Handles read replies, but only those with GATT_SUCCESS. Battery level goes out as message 1,
     * and firmware, software and hardware versions and the model go out as message 0.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        UUID uuid1 = characteristic.getUuid();
        String uuid = uuid1.toString();

        byte[] data = characteristic.getValue();
        System.out.println("" + uuid);
        System.out.println("" + BLeServiceIdomovePlus.bytesToHexString(service, data));
        if (status == BluetoothGatt.GATT_SUCCESS && uuid != null) {


            // Battery level is stored before message 1 is sent, the reverse of the notification
            // path; both use the raw signed byte.
            if (uuid.equals(BLeServiceIdomovePlus.getBatteryUuid(service).toString())) {

                System.out.println("device battery=" + data[0] + "%");
                BLeServiceIdomovePlus.getTrackerPreferences(service).edit().putInt("TrackerBatteryStatus", data[0]).apply();
                BLeServiceIdomovePlus.uiHandler.obtainMessage(1, Integer.valueOf(data[0])).sendToTarget();
            } else if (uuid.equals(BLeServiceIdomovePlus.getFirmwareVersionUuid(service).toString())) {
                try {
                    // Version bytes are decoded as UTF-8, a charset every Java platform must
                    // support, so UnsupportedEncodingException is not expected here.
                    String str2 = new String(data, "UTF-8");
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Firmware version=" + str2).sendToTarget();
                    System.out.println("Firmware version=" + str2);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (uuid.equals(BLeServiceIdomovePlus.getSoftwareVersionUuid(service).toString())) {
                try {
                    String str3 = new String(data, "UTF-8");
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Soft version=" + str3).sendToTarget();
                    System.out.println("Soft version=" + str3);
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
            } else if (uuid.equals(BLeServiceIdomovePlus.getHardwareVersionUuid(service).toString())) {
                try {
                    String str4 = new String(data, "UTF-8");
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "Hardware version=" + str4).sendToTarget();
                    System.out.println("Hardware version=" + str4);
                } catch (UnsupportedEncodingException e3) {
                    e3.printStackTrace();
                }
            } else if (uuid.equals(BLeServiceIdomovePlus.getModelNumberUuid(service).toString())) {
                try {
                    // The model name is kept on service.modelName as well as being reported, and
                    // modelIndex is set from it just below.
                    service.modelName = new String(data, "UTF-8");
                    BLeServiceIdomovePlus.uiHandler.obtainMessage(0, "ModelType=" + service.modelName).sendToTarget();
                    System.out.println("ModelType=" + service.modelName);
                    if (service.modelName.toLowerCase().contains("")) {

                        service.modelIndex = 1;
                    } else if (service.modelName.toLowerCase().contains("")) {
                        service.modelIndex = 2;
                    }
                } catch (UnsupportedEncodingException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

}
