/*
 * A started service connects to a Bluetooth LE wristband over GATT and turns its events into
 * app-wide broadcast intents. onStartCommand reads a command and a device address from intent
 * extras. The connect commands run initialize, then initAdapter, then connect, while
 * DISCONNECT_WRISLET tears the link down. Connection state, the GattProfile and ProtocolParser
 * rebuilt on each connect, the poll timers and the UI handler all live in static fields, so they
 * are shared across the process. Static helpers that take the service as ref expose its
 * preferences, database, GATT callback and private broadcast methods to other classes. A partial
 * wake lock is held from onCreate until onDestroy.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.go.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.database.DatabaseHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import unnamed.UiHandler;
import unnamed.BleGattCallback;
import unnamed.DataPollTask;
import unnamed.GattConstants;
import unnamed.GlobalState;
import unnamed.ProtocolParser;
import unnamed.GattProfile;
import unnamed.SettingsStore;
import unnamed.TagLogger;
import unnamed.AppUtils;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
public class BLEServiceIDoMoveGo extends Service {
    /**
     * These action names are sent only through broadcastAction and broadcastCharacteristic, which
     * are reachable from other classes via the static send helpers.
     */
    public static final String ACTION_GATT_CONNECTED = "com.idomove.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.idomove.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.idomove.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";

    public static final String ACTION_DATA_AVAILABLE = "com.idomove.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.idomove.bluetooth.le.EXTRA_DATA";
    public static final String READ_DEV_VERSION = "com.idomove.bluetooth.le.READ_DEV_Version";
    public static final String READ_DEV_CURRENT_DATE = "com.idomove.bluetooth.le.READ_DEV_CurrentDate";
    public static final String READ_DEV_MAC_SERIAL = "com.idomove.bluetooth.le.READ_DEV_Mac_Serial";
    public static final String READ_DEV_BATTERY = "com.idomove.bluetooth.le.READ_DEV_Battery";
    public static final String CURRENT_SPORT_DATA = "com.idomove.bluetooth.le.CurrentSportData";
    public static final String ALARM_CLOCK = "com.idomove.bluetooth.le.AlarmClock";
    public static final String PERSONAL_INFO = "com.idomove.bluetooth.le.PersonalInfo";
    public static final String READ_DEV_HISTORY_DATA = "com.idomove.bluetooth.le.READ_DEV_HistoryData";

    /**
     * Static, and replaced in every onCreate with that instance's uiHandler, so readers always get
     * the newest service's handler.
     */
    public static Handler handler;
    public static final int RETRY_COUNT = 3;
    /**
     * connect() sets STATE_CONNECTING; the value lives in a static field shared by all instances.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * These are the intent extra keys read by onStartCommand. EXTRA_VALUE holds the device address
     * and EXTRA_COMMAND holds the command name. EXTRA_CODE is compared for ValidateCode, and
     * EXTRA_PAYLOAD is passed to AppUtils.setUserName.
     */
    public static final String EXTRA_VALUE = "a";
    public static final String EXTRA_COMMAND = "b";
    public static final String EXTRA_CODE = "c";
    public static final String EXTRA_PAYLOAD = "d";
    public static int connectionState = STATE_DISCONNECTED;
    public static int reconnectAttempts = 0;

    /**
     * Both objects are rebuilt on every connect() call that gets past its checks, wrapping
     * whatever bluetoothGatt is at that moment.
     */
    public static GattProfile gattHelper;
    public static ProtocolParser dataCollector;
    public static Timer sportsTimer;
    public static Timer historyTimer;
    public static int sequence = 0;

    public boolean busy = false;

    public static BLEServiceIDoMoveGo instance = null;

    /**
     * broadcastCharacteristic compares incoming characteristic UUIDs against this one to choose
     * heart-rate parsing over hex output.
     */
    public final static UUID HEART_RATE_UUID = UUID.fromString(GattConstants.HEART_RATE_UUID);
    Handler uiHandler = new UiHandler(this);
    public String deviceAddress;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    public Timer timer;
    public boolean connectionPending = false;
    public boolean autoReconnect = true;
    private SharedPreferences preferences;
    private DatabaseHelper databaseHelper;
    private PowerManager.WakeLock wakeLock;


    /**
     * There is one callback per service instance, and every connectGatt call in this class passes
     * this same object.
     */
    private final BluetoothGattCallback gattCallback = new BleGattCallback(this);

    public static SharedPreferences getPreferences(BLEServiceIDoMoveGo ref) {
        return ref.preferences;
    }

    public static void sendBroadcastAction(BLEServiceIDoMoveGo ref, String action) {
        ref.broadcastAction(action);
    }

    public static void sendCharacteristicBroadcast(BLEServiceIDoMoveGo ref, String action,
                                                   BluetoothGattCharacteristic characteristic) {
        ref.broadcastCharacteristic(action, characteristic);
    }

    public static DatabaseHelper getDatabaseHelper(BLEServiceIDoMoveGo ref) {
        return ref.databaseHelper;
    }

    public static BluetoothGattCallback getGattCallback(BLEServiceIDoMoveGo ref) {
        return ref.gattCallback;
    }

    public void setHandler(Handler handler) {
        BLEServiceIDoMoveGo.handler = handler;
    }

    public static boolean isServiceRunning() {
        return instance != null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Same preferences file name as the GPS service. The order here matters: the wake lock is
        // taken before instance is published, so isServiceRunning() is true only after setup.
        preferences = getSharedPreferences(
                "userId", Context.MODE_PRIVATE);
        databaseHelper = DatabaseHelper.getInstance(this);
        PowerManager powerManager = (PowerManager) this
                .getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "DoNotSleep");
        wakeLock.acquire();
        instance = this;
        setHandler(uiHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing happens unless both EXTRA_VALUE and EXTRA_COMMAND are present, and commands
        // match ignoring case. START_NOT_STICKY means the system does not restart a killed service
        // until another start request arrives.
        if (intent.getExtras().getString(EXTRA_VALUE) != null && intent.getExtras().getString(EXTRA_COMMAND) != null) {

            if (intent.getExtras().getString(EXTRA_COMMAND).equalsIgnoreCase("ValidateCode")) {
                // Connect only when the given code matches the stored one
                if (AppUtils.getUserName().equals(intent.getExtras().getString(EXTRA_CODE))) {
                    // initialize() must run before connect(), because connect() reads the adapter
                    // from GlobalState and only initialize() publishes it here.
                    initialize();
                    deviceAddress = intent.getExtras().getString(EXTRA_VALUE);
                    if (deviceAddress != null && !deviceAddress.equalsIgnoreCase("")) {
                        initAdapter();
                        connect(deviceAddress);
                    }
                }
            } else if (intent.getExtras().getString(EXTRA_COMMAND).equalsIgnoreCase("SHOW_CODE")) {
                deviceAddress = intent.getExtras().getString(EXTRA_VALUE);
                AppUtils.setUserName(intent.getExtras().getString(EXTRA_PAYLOAD));
                initialize();
                if (deviceAddress != null && !deviceAddress.equalsIgnoreCase("")) {
                    initAdapter();
                    connect(deviceAddress);
                }
            } else if (intent.getExtras().getString(EXTRA_COMMAND).equalsIgnoreCase("SHOW_SPORTS_DATA")) {
                deviceAddress = intent.getExtras().getString(EXTRA_VALUE);
                AppUtils.setUserName(intent.getExtras().getString(EXTRA_PAYLOAD));
                initialize();
                if (deviceAddress != null && !deviceAddress.equalsIgnoreCase("")) {
                    initAdapter();
                    connect(deviceAddress);
                }
            } else if (intent.getExtras().getString(EXTRA_COMMAND).equalsIgnoreCase("GET_HISTORY")) {
                deviceAddress = intent.getExtras().getString(EXTRA_VALUE);
                AppUtils.setUserName(intent.getExtras().getString(EXTRA_PAYLOAD));
                initialize();
                if (deviceAddress != null && !deviceAddress.equalsIgnoreCase("")) {
                    initAdapter();
                    connect(deviceAddress);

                }
            } else if (intent.getExtras().getString(EXTRA_COMMAND).equalsIgnoreCase("DISCONNECT_WRISLET")) {
                TagLogger.debug("*******************************************INSIDE DISCONNECT_WRISLET CODE*************************************", "*************************************INSIDE DISCONNECT_WRISLET CODE************************************");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TagLogger.debug("inside DISCONNECT_WRISLET code", "inside DISCONNECT_WRISLET code");
                deviceAddress = intent.getExtras().getString(EXTRA_VALUE);
                initialize();
                disconnect();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return START_NOT_STICKY;
    }


    /**
     * If a GATT client exists, service discovery is simply rerun on it. Otherwise a direct
     * connection is opened, over the LE transport on API 23 and above. It needs bluetoothAdapter
     * and deviceAddress to be set beforehand.
     */
    public void connectOrDiscover() {
        if (bluetoothGatt != null) {
            bluetoothGatt.discoverServices();
        } else {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            // We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                bluetoothGatt = device.connectGatt(this, false, gattCallback);
            }

        }
    }


    /**
     * Looks up the manager and adapter once. The adapter is published to GlobalState only on
     * the first successful lookup. Returns false when the device has no Bluetooth.
     */
    private boolean initialize() {
        TagLogger.debug("*******************************************INSIDE initBle CODE*************************************", "*************************************INSIDE initBle CODE************************************");
        // Get a reference to BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                TagLogger.debug("", "Unable to obtain a BluetoothAdapter.");
                return false;
            }
            GlobalState.setBluetoothAdapter(bluetoothAdapter);

        }

        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param deviceAddress The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt,int, int)}
     * callback.
     */
    public boolean connect(final String deviceAddress) {
        if (GlobalState.getBluetoothAdapter() == null || deviceAddress == null) {
            TagLogger.warn("", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (GlobalState.getBluetoothAdapter() != null) {
            // A null device leaves bluetoothGatt and the static helpers untouched and returns
            // false.
            final BluetoothDevice device = GlobalState.getBluetoothAdapter().getRemoteDevice(deviceAddress);
            if (device == null) {
                TagLogger.warn("", "Device not found.  Unable to connect.");
                return false;
            }

            // A new client is created only when none exists. On Lollipop and later the
            // four-argument connectGatt is called through reflection with TRANSPORT_LE and
            // autoConnect false; older versions use autoConnect true. The result is handed to
            // AppUtils.setGatt.
            if (bluetoothGatt == null) {
                if (AppUtils.isLollipopOrLater()) {
                    Method connectGatt = null;
                    try {
                        connectGatt = device.getClass().getMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class, int.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    try {
                        bluetoothGatt = (BluetoothGatt) connectGatt.invoke(device, BLEServiceIDoMoveGo.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE); // auto connect false
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else
                    bluetoothGatt = device.connectGatt(BLEServiceIDoMoveGo.this, true, gattCallback); // auto connect true

                AppUtils.setGatt(bluetoothGatt);

            } else if (bluetoothGatt.connect()) {
                bluetoothGatt.discoverServices();
            }
        }
        // Reaching here only means a connection attempt was made; the real outcome arrives later
        // on gattCallback.
        gattHelper = new GattProfile(bluetoothGatt);
        dataCollector = new ProtocolParser();
        TagLogger.debug("", "Trying to create a new connection.");
        GlobalState.setDeviceAddress(deviceAddress);
        connectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedServices() {
        // Returns null when there is no GATT client, rather than an empty list.
        if (bluetoothGatt == null) return null;

        return bluetoothGatt.getServices();
    }

    /**
     * Every broadcast action also marks the band responding and GlobalState ready, whatever
     * the action is.
     */
    private void broadcastAction(final String action) {
        TagLogger.debug("action to broadcast in brodcast updater", "==============" + action);
        SettingsStore.setBandResponding(true);
        GlobalState.setReady(true);
        // The intent carries only the action, with no extras.
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);

        // This is special handling for the Heart Rate Measurement profile. Data
        // parsing is carried out as per profile specifications.
        if (HEART_RATE_UUID.equals(characteristic.getUuid())) {
            // Heart Rate Measurement: bit 0 of the flags byte picks the width of the value at
            // offset 1. For flags 0x00 and bytes [0x00, 0x48] it reads UINT8 72. For flags 0x01
            // and bytes [0x01, 0x2C, 0x01] it reads little-endian UINT16 0x012C = 300.
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                TagLogger.debug("", "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                TagLogger.debug("", "Heart rate format UINT8.");
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            TagLogger.debug("", String.format("Received heart rate: %d", heartRate));
            intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
        } else {
            // For all other profiles, writes the data formatted in HEX.
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                // EXTRA_DATA becomes the raw bytes decoded with the default charset, a newline,
                // then each byte as two uppercase hex digits and a space. For example, {0x0A,
                // 0xFF} gives "0A FF ". A null or empty value sends the intent with no EXTRA_DATA.
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));
                intent.putExtra(EXTRA_DATA, new String(data) + "\n" + stringBuilder.toString());
            }
        }
        sendBroadcast(intent);
    }

    public void disconnect() {
        // This checks the field adapter, not GlobalState's, so it returns early unless
        // initialize() or initAdapter() has run on this instance.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            TagLogger.warn("BLEServiceIDoMoveGo disconnect", "BluetoothAdapter not initialized");
            return;
        }
        if (bluetoothGatt != null)
            bluetoothGatt.disconnect();
        // A closed BluetoothGatt delivers no further callbacks, so the 1 s pause before close()
        // leaves time for the disconnection to reach gattCallback.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bluetoothGatt.close();
        // Clearing the field makes the next connect() create a fresh client instead of
        // reconnecting this closed one.
        bluetoothGatt = null;
    }

    @Override
    public void onDestroy() {

        // instance is cleared first, so isServiceRunning() is already false during the teardown,
        // which can block for 1 s inside disconnect().
        instance = null;
        disconnect();
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }


    public static void startSyncTimer() {
        // Runs DataPollTask at once and then every 10000 ms. Each call makes a new Timer, and
        // stopSyncTimer() cancels only the one currently stored.
        sportsTimer = new Timer();
        // The task receives the current static instance, which is null when no service exists.
        sportsTimer.schedule(new DataPollTask(instance), 0, 10000);
    }

    public static void stopSyncTimer() {
        if (sportsTimer != null) {
            try {
                // The started flag is reset before the timer is cancelled. Exceptions are
                // swallowed, and historyTimer is not touched.
                GlobalState.markStarted(false);
                sportsTimer.cancel();
                sportsTimer = null;
                TagLogger.info("**********************************\t", "*****************************************");
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The manager and adapter are looked up lazily when missing. A new autoConnect-false client,
     * using the LE transport on API 23 and above, is stored in bluetoothGatt. The field is
     * returned, so a null device leaves and returns the previous client.
     */
    public BluetoothGatt reconnect() {


        if (bluetoothAdapter == null) {
            if (bluetoothManager == null) {
                bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            }

            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        if (device != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                bluetoothGatt = device.connectGatt(this, false, gattCallback);
            }
        }
        return bluetoothGatt;
    }

    /**
     * Unlike initialize(), this method reads the adapter again on every call and does not publish
     * it to GlobalState. On failure it dismisses LandingActivity.loadingDialog so the loading UI
     * does not stay open.
     */
    public boolean initAdapter() {


        // Check Bluetooth availability on the device and set up the Bluetooth adapter.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                if (LandingActivity.loadingDialog != null) {
                    LandingActivity.loadingDialog.dismiss();
                }
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            if (LandingActivity.loadingDialog != null) {
                LandingActivity.loadingDialog.dismiss();
            }
            return false;
        }
        return true;
    }
}
