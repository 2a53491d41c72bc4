/*
 * Handles GATT events for the band service and keeps the service's fields, the gatt shared through
 * AppUtils and BLEServiceIDoMoveGo's static gattHelper and dataCollector in step. On a successful
 * connection it starts service discovery and creates a fresh GattProfile and ProtocolParser. If
 * discovery cannot start, it schedules DiscoveryRetryTask after 10 s instead. After discovery it
 * either shows the pair code or reads the date and current sport, then starts DataPollTask
 * polling. Read results are routed by characteristic UUID to ProtocolParser and sent on as
 * broadcasts. History and alarm reads chain further reads until they are done. Automatic
 * reconnects need the stored user's active device to be "2" and GlobalState.isEnabled().
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import java.util.Timer;

public class BleGattCallback extends BluetoothGattCallback {

    /**
     * The BLE service whose adapter, gatt, timer and flags these callbacks read and change.
     */
    final BLEServiceIDoMoveGo service;

    public BleGattCallback(BLEServiceIDoMoveGo service) {
        this.service = service;
    }

    /**
     * The status branches are checked in order: 133, then success with connected, then the listed
     * error statuses, then any other error while connected, then a plain disconnect.
     */
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status,
                                        int newState) {

        // The discovering flag is cleared on every state change, whatever the status.
        GattProfile.discovering = false;

        // Status 133 power-cycles the adapter. Setting busy first keeps a second 133 from starting
        // another cycle while this one runs; it is cleared when the cycle ends.
        if (status == 133 && !this.service.busy) {
            this.service.busy = true;
            // The link is dropped before the adapter goes off; the adapter comes back on 2 s
            // later.
            this.service.disconnect();
            this.service.bluetoothAdapter.disable();
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.service.bluetoothAdapter.enable();
            // enable() returns before the adapter is on, so this waits up to 10 s for it. If it is
            // still off then, no reconnect is attempted from here.
            for (int i = 0; i < 20 && !this.service.bluetoothAdapter.isEnabled(); i++) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (this.service.bluetoothAdapter.isEnabled()) {
                // A reconnect happens only when the active device recorded for the stored userId
                // equals "2", ignoring case, and GlobalState.isEnabled() holds.
                if (BLEServiceIDoMoveGo.getDatabaseHelper(this.service)
                        .getActiveDevice(
                                BLEServiceIDoMoveGo.getPreferences(this.service)
                                        .getString("userId", null)).equalsIgnoreCase("2")
                        && GlobalState.isEnabled()) {

                    // initAdapter runs before connect so the connect uses a freshly prepared
                    // adapter.
                    this.service.initAdapter();
                    this.service.connect(this.service.deviceAddress);
                }

            }
            // Cleared whether or not a reconnect was made, so a later 133 can start a new cycle.
            this.service.busy = false;
        } else if (status == BluetoothGatt.GATT_SUCCESS
                && newState == BluetoothProfile.STATE_CONNECTED) {
            // DataPollTask reads this state to decide what to do.
            BLEServiceIDoMoveGo.connectionState = BluetoothProfile.STATE_CONNECTED;
            TagLogger.info("", "Connected to GATT server.");
            if (gatt != null) {
                // The gatt is also stored in AppUtils for the watchdog, ReconnectTask and
                // stopBleService.
                this.service.bluetoothGatt = gatt;
                AppUtils.setGatt(gatt);
                TagLogger.info("BLEServiceIDoMoveGo Connect",
                        "Attempting to start service discovery:");

                // The helpers are created only once discovery has started, because
                // onServicesDiscovered and the read callbacks call into them.
                if (gatt.discoverServices()) {
                    BLEServiceIDoMoveGo.gattHelper = new GattProfile(gatt);
                    BLEServiceIDoMoveGo.dataCollector = new ProtocolParser();
                } else {
                    // The timer is kept on the service so onServicesDiscovered can cancel the
                    // retry if discovery finishes anyway.
                    this.service.timer = new Timer();
                    this.service.timer.schedule(new DiscoveryRetryTask(this), 10000);

                }
            } else {
                // With no gatt handle, a new connection to the stored device address is opened
                // directly.
                BluetoothDevice remoteDevice = this.service.bluetoothAdapter
                        .getRemoteDevice(this.service.deviceAddress);
                // From API level 23 the connection is forced onto the LE transport. Earlier levels
                // have only the overload without a transport argument.
                if (Build.VERSION.SDK_INT >= 23) {
                    this.service.bluetoothGatt = remoteDevice
                            .connectGatt(this.service, false,
                                    BLEServiceIDoMoveGo.getGattCallback(this.service),
                                    BluetoothDevice.TRANSPORT_LE);
                } else {
                    this.service.bluetoothGatt = remoteDevice
                            .connectGatt(this.service, false,
                                    BLEServiceIDoMoveGo.getGattCallback(this.service));
                }
            }

        } else {
            // For these statuses any loading dialog is dismissed. A reconnect follows only if the
            // state still reports connected despite the error.
            if (status == 143 || status == 257 || status == 5 || status == 15
                    || status == 13 || status == 7 || status == 2 || status == 6
                    || status == 3) {
                if (LandingActivity.loadingDialog != null) {
                    LandingActivity.loadingDialog.dismiss();
                }
                if (status != BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    this.service.initAdapter();
                    this.service.connect(this.service.deviceAddress);
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Any other error that leaves the state connected also reconnects through a fresh
                // adapter.
                this.service.initAdapter();
                this.service.connect(this.service.deviceAddress);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The old handle is closed to release it before a new connection is opened.
                BLEServiceIDoMoveGo.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                // The same active-device and enabled check as the 133 path decides whether to
                // reconnect.
                if (DatabaseHelper.getInstance(this.service).getActiveDevice(
                        this.service.getSharedPreferences("userId",
                                Context.MODE_PRIVATE).getString("userId", null))
                        .equalsIgnoreCase("2") && GlobalState.isEnabled()) {
                    gatt.close();

                    BluetoothDevice remoteDevice = this.service.bluetoothAdapter
                            .getRemoteDevice(this.service.deviceAddress);
                    // connect to idomove go device
                    if (Build.VERSION.SDK_INT >= 23) {
                        // autoConnect is false, so this is a direct connect attempt rather than a
                        // background wait.
                        this.service.bluetoothGatt = remoteDevice
                                .connectGatt(this.service, false,
                                        BLEServiceIDoMoveGo.getGattCallback(this.service),
                                        BluetoothDevice.TRANSPORT_LE);
                    } else {

                        this.service.bluetoothGatt = remoteDevice
                                .connectGatt(this.service, false,
                                        BLEServiceIDoMoveGo.getGattCallback(this.service));
                    }
                }

            }
        }
    }

    /**
     * Discovery success leads to one of two flows, chosen by the GlobalState label. The blocking
     * sleeps hold this callback thread, which spaces out requests because Android's GATT client
     * handles one operation at a time.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        TagLogger
                .info("************onServicesDiscovered*************",
                        "************onServicesDiscovered************");

        // Clearing this lets DataPollTask start another reconnect later.
        BleConnectionManager.readPending = false;
        if (status == BluetoothGatt.GATT_SUCCESS) {

            // Stops any pending DiscoveryRetryTask, since discovery has already finished.
            if (this.service.timer != null) {
                this.service.timer.cancel();
            }

            // getLabel must not return null here, or this comparison throws.
            if (GlobalState.getLabel().equalsIgnoreCase("showCode")) {
                TagLogger.debug("mServiceIntent.devOperiation.ShowPairCode()",
                        "mServiceIntent.devOperiation.ShowPairCode()");
                BLEServiceIDoMoveGo.gattHelper.showPairCode();
            } else {
                if (this.service.autoReconnect) {
                    // The flag is one-shot: it is cleared before the status request, so only the
                    // first discovery afterwards sends requestStatus(1).
                    this.service.autoReconnect = false;
                    try {
                        Thread.sleep(1000L);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BLEServiceIDoMoveGo.gattHelper.requestStatus(1);
                }

                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The date read comes 2 s after any status request and the sport read 2 s after
                // that. Their results arrive in onCharacteristicRead.
                BLEServiceIDoMoveGo.gattHelper.readCurrentDate();
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BLEServiceIDoMoveGo.gattHelper.readCurrentSport();
                // Polling starts only after a discovery that was not the pairing-code flow.
                BleConnectionManager.startDataPolling(this.service);
            }
        } else {
            // A failed discovery is only logged, so no polling starts from it.
            TagLogger.warn("", "ACTION_GATT_SERVICES_DISCOVERED");
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        TagLogger.info("************onCharacteristicRead*************",
                "************onCharacteristicRead************");
        // Failed reads are ignored. A chained history or alarm read stops there, because no
        // further read is requested.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // UUIDs are compared in their string forms against the ones held by GattProfile.
            String uuid = characteristic.getUuid().toString();
            byte[] data = characteristic.getValue();

            if (uuid != null) {
                if (uuid.equals(GattProfile.currentSportUuid.toString())) {
                    BLEServiceIDoMoveGo.dataCollector.parseCurrentSportData(data);
                    BLEServiceIDoMoveGo.sendBroadcastAction(this.service,
                            "com.idomove.bluetooth.le.CurrentSportData");
                } else if (uuid.equals(GattProfile.historyUuid.toString())) {
                    BLEServiceIDoMoveGo.dataCollector.parseDayRecord(data);
                    System.out.println("\ufffd\ufffd\u0221\ufffd\u05bb\ufffd\ufffd\ufffd\u02b7\ufffd\ufffd\ufffd\ufffd="
                            + BLEServiceIDoMoveGo.sequence);
                    // Each history read raises the sequence and requests the next record until it
                    // reaches 56. A read seen at 55 moves it to 56 and asks once more; the read
                    // seen at 56 sends READ_DEV_HistoryData.
                    if (BLEServiceIDoMoveGo.sequence < 56) {
                        ++BLEServiceIDoMoveGo.sequence;
                        BLEServiceIDoMoveGo.gattHelper.readHistoryData();
                    } else {
                        System.out.println("\ufffd\ufffd\u02b7\ufffd\ufffd\ufffd\u0776\ufffd\u0221\ufffd\ufffd\ufffd");
                        BLEServiceIDoMoveGo.sendBroadcastAction(this.service,
                                "com.idomove.bluetooth.le.READ_DEV_HistoryData");
                    }
                } else if (uuid.equals(GattProfile.currentDateUuid.toString())) {
                    BLEServiceIDoMoveGo.dataCollector.parseDateTime(data);
                    BLEServiceIDoMoveGo.sendBroadcastAction(this.service,
                            "com.idomove.bluetooth.le.READ_DEV_CurrentDate");
                } else if (uuid.equals(GattProfile.personalInfoUuid.toString())) {
                    BLEServiceIDoMoveGo.dataCollector.parseUserProfile(data);
                    BLEServiceIDoMoveGo.sendBroadcastAction(this.service,
                            "com.idomove.bluetooth.le.PersonalInfo");
                } else if (uuid.equals(GattProfile.alarmClockUuid.toString())) {
                    BLEServiceIDoMoveGo.dataCollector.parseGroups(data);
                    // Alarm groups keep being read until the parser reports it has them all, then
                    // a single broadcast follows.
                    if (!BLEServiceIDoMoveGo.dataCollector.isComplete()) {
                        BLEServiceIDoMoveGo.gattHelper.readAlarmClock();
                    } else {
                        BLEServiceIDoMoveGo.sendBroadcastAction(this.service,
                                "com.idomove.bluetooth.le.AlarmClock");
                    }
                } else if (uuid.equals(GattProfile.macSerialUuid.toString())) {
                    BLEServiceIDoMoveGo.dataCollector.parseRawStrings(data);
                    BLEServiceIDoMoveGo.sendBroadcastAction(this.service,
                            "com.idomove.bluetooth.le.READ_DEV_Mac_Serial");
                } else if (uuid.equals(GattProfile.versionUuid.toString())) {
                    // The parsed array must hold at least two entries; they are joined with a
                    // space into the broadcast extra.
                    String version[] = BLEServiceIDoMoveGo.dataCollector.parseHexPairs(data);
                    final Intent intent = new Intent(
                            "com.idomove.bluetooth.le.READ_DEV_Version");
                    intent.putExtra("com.idomove.bluetooth.le.EXTRA_DATA",
                            version[0] + " " + version[1]);
                    this.service.sendBroadcast(intent);
                } else if (uuid.equals(GattProfile.batteryUuid.toString())) {
                    // The battery value goes out as the string that byteToString builds from the
                    // raw bytes.
                    String battLevel = BLEServiceIDoMoveGo.dataCollector
                            .byteToString(data);
                    final Intent intent = new Intent(
                            "com.idomove.bluetooth.le.READ_DEV_Battery");
                    intent.putExtra("com.idomove.bluetooth.le.EXTRA_DATA", battLevel);
                    this.service.sendBroadcast(intent);
                }
            }

        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        TagLogger.info("************onCharacteristicChanged*************",
                "************onCharacteristicChanged************");
        // Notified values are broadcast without going through ProtocolParser.
        BLEServiceIDoMoveGo.sendCharacteristicBroadcast(this.service,
                "com.idomove.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
    }
}
