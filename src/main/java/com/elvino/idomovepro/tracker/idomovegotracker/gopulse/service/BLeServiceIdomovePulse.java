/*
 * Runs as an Android Service that keeps a single Bluetooth LE GATT link to one wristband, looks up
 * its services and characteristics, and turns what the band reports into database rows for steps,
 * hourly activity, sleep slots and heart beats. onCreate goes on only for a known user whose
 * active device type is "4". onStartCommand then finds the band address among the stored movers,
 * prepares the Bluetooth adapter, and either scans or connects directly, handing every GATT event
 * to an IdomovePulseGattCallback built around this object. Commands go out as framed packets
 * through a GattCommandWriter that connectDevice creates. A firmware image is cut into 20-byte
 * chunks and written to the fff0 service one chunk at a time. Static fields (instance,
 * messageHandler and the image and command flags) and many static get/set helpers that take the
 * service as first argument share state with code outside the class, and most follow-up steps run
 * as tasks posted with a delay on the main looper.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.SplashActivity;
import com.elvino.idomovepro.alarms.SleepTrackerData;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.support.HeartBeatData;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;

import unnamed.TagLogger;
import unnamed.ClearFlagTask;
import unnamed.AppUtils;
import unnamed.FlagStore;
import unnamed.HeartRateSample;
import unnamed.IdomovePulseGattCallback;
import unnamed.LeScanForwarder;
import unnamed.PulseConnectTask;
import unnamed.GattCommandWriter;
import unnamed.PacketDecoder;
import unnamed.LocalBinder;
import unnamed.PulseMessageHandler;
import unnamed.RequestHistoryTask;
import unnamed.ClearStartHandledTask;
import unnamed.RestCallback;
import unnamed.PulseScanAndConnectTask;
import unnamed.HourlyRecordLogTask;
import unnamed.SendWristbandInfoTask;
import unnamed.ServiceDiscoveryTask;
import unnamed.StartReadCurrentValueTask;
import unnamed.StopScanTask;
import unnamed.WatchdogThread;
import unnamed.WriteHeartModeDelayedTask;

/**
 * Besides being a Service, the class implements RestCallback with empty bodies, so network results
 * given to it change nothing. instance points at the running object only after onCreate has passed
 * its user and device checks, and onDestroy clears it.
 */
public class BLeServiceIdomovePulse extends Service implements RestCallback {
    /**
     * Rows 0 to total-2 hold full 20-byte image chunks taken after the 256-byte header.
     * parseFirmwareHeader sizes the array with imageChunkTotal rows but leaves the final row
     * unfilled, because the tail goes into lastImageChunk instead.
     */
    public static byte[][] imageChunks;
    /**
     * Tail of the image, 1 to 20 bytes long; writeImageChunk sends it when imagePacketCount
     * reaches imageChunkTotal - 1.
     */
    public static byte[] lastImageChunk;
    /**
     * Intent action names for results read from the band; broadcastCharacteristic sends whatever
     * action string it is given, so receivers must register for these exact values.
     */
    public final static String CURRENT_SPORT_DATA_ACTION = "com.elvino.idomovepro.mover.supportZencro.CurrentSportData";
    public final static String ALARM_CLOCK_ACTION = "com.elvino.idomovepro.mover.supportZencro.AlarmClock";
    public final static String PERSONAL_INFO_ACTION = "com.elvino.idomovepro.mover.supportZencro.PersonalInfo";
    public final static String READ_HISTORY_DATA_ACTION = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_HistoryData";
    public final static String READ_HISTORY_DATE_ACTION = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_HistoryDate";
    public final static String READ_OPERATION_ACTION = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_OPERATION";
    /**
     * Set by initialize to gattHandler. parseFirmwareHeader posts what=0 status texts and what=11
     * with the chunk count plus one, and finishHistorySync posts what=52. Because it is static,
     * the last object that ran initialize receives every message.
     */
    public static Handler messageHandler;

    // constants
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * Action strings for link and data events, sent through sendBroadcast by
     * broadcastCharacteristic.
     */
    public final static String ACTION_GATT_CONNECTED =
            "com.elvino.idomovepro.mover.supportZencro.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED =
            "com.elvino.idomovepro.mover.supportZencro.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED =
            "com.elvino.idomovepro.mover.supportZencro.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE =
            "com.elvino.idomovepro.mover.supportZencro.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA =
            "com.elvino.idomovepro.mover.supportZencro.EXTRA_DATA";
    public final static String EXTRA_DATA_HISTORY_DATE =
            "com.elvino.idomovepro.mover.supportZencro.EXTRA_DATA_HISTORY_DATE";
    public final static String EXTRA_DATA_HISTORY_DATA =
            "com.elvino.idomovepro.mover.supportZencro.EXTRA_DATA_HISTORY_DATA";
    public final static String READ_DEV_VERSION_ACTION = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_Version";
    public final static String READ_DEV_MAC_SERIAL_ACTION = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_Mac_Serial";
    public final static String READ_DEV_BATTERY_ACTION = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_Battery";
    public final static String READ_DEV_CURRENT_DATE_ACTION = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_CurrentDate";
    /**
     * Delay in ms (ten seconds) between starting a scan in scanLeDevice and running the posted
     * scanStopTask.
     */
    private static final long SCAN_PERIOD_MS = 10000;
    /**
     * Read from the "userId" preferences in onCreate. Being static, it keeps the value of the last
     * service created, and saveWristbandData compares it against a fixed list of ids.
     */
    private static String currentUserId;
    public static Timer timer;
    public static final String SIGNAL_TYPE_A = "a";
    public static final String SIGNAL_TYPE_B = "b";
    public static final String SIGNAL_TYPE_C = "c";
    public static final String SIGNAL_TYPE_D = "d";
    /**
     * Set in onCreate only after the checks pass, set again by ensureInstance, and cleared in
     * onDestroy only when it still refers to the object being destroyed.
     */
    public static BLeServiceIdomovePulse instance = null;
    private final static String TAG = BLeServiceIdomovePulse.class
            .getSimpleName();
    /**
     * Static transfer and command flags shared with other classes. sendMode resets most of them to
     * their starting values before it sends a mode frame, so a new mode command starts from a
     * clean image-transfer state.
     */
    public static boolean commandSent = false;
    public static boolean historyRequested = false;
    public static boolean imageTransferDone = false;
    public static boolean connectInProgress = false;
    public static boolean syncFinished = false;
    public static boolean isImageWriting = false;
    public static int notificationCount = 0;
    /**
     * sendMode puts this back to 200 each time it runs.
     */
    public static int packetsPerNotification = 200;
    public static Integer imagePacketCount = 0;
    public static int imageState = 0;
    /**
     * -1 means no image header has been parsed yet. parseFirmwareHeader sets the real chunk count
     * and tail size, and sendMode puts both back to -1.
     */
    public static int imageChunkTotal = -1;
    public static int imageLastChunkSize = -1;
    public static int imageErrorCount = 0;
    public static boolean reconnectRequested = false;
    public static boolean pendingImageStart = false;
    public static boolean imageStarted = false;
    public static boolean isAutoUpdate = false;
    public static boolean isBatchWrite = false;

    public int[][] heartRateTable;
    public byte[] firmwareData;
    public Handler uiHandler;
    protected boolean isReceiving;
    public String moverName;
    protected List<HeartRateSample> heartRateSamples;
    public int[] activityBuffer;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public String deviceAddress;
    public BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattService deviceInfoService;
    private BluetoothGattService batteryService;
    private BluetoothGattService heartRateService;
    private BluetoothGattCharacteristic heartRateCharacteristic;
    private BluetoothGattCharacteristic firmwareCharacteristic;
    private BluetoothGattCharacteristic hardwareCharacteristic;
    private BluetoothGattCharacteristic softwareCharacteristic;
    private BluetoothGattCharacteristic manufacturerCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;
    private BluetoothGattCharacteristic modelCharacteristic;
    private BluetoothGattService operationService;
    public String notificationTitle;
    public String notificationPackage;
    public String notificationBody;
    public byte notificationCategory;
    public byte notificationEventFlag;
    private MyAccountForMoverWritable userAccount;
    private int[] statsBuffer;
    private String[] statsStrings;
    private DatabaseHelper databaseHelper;
    private SharedPreferences userPrefs;
    private SharedPreferences wristbandPrefs;
    private BluetoothGattService controlService;
    private BluetoothGattService operationServiceAlt;
    private BluetoothGattCharacteristic controlCharacteristic;
    private BluetoothGattCharacteristic dataCharacteristic;
    private SharedPreferences userPrefsCache;
    private Handler mainHandler;
    private boolean isScanning;
    private Runnable scanStopTask;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private String lastPairDate;
    private String lastPairHour;
    private BluetoothGattCharacteristic readValueCharacteristic;
    private BluetoothGattCharacteristic notifyDataCharacteristic;
    private BluetoothGattCharacteristic writeValueCharacteristic;
    private BluetoothGattCharacteristic spareCharacteristic;
    private BluetoothGattService currentService;
    private BluetoothGattService spareService;
    private BluetoothGattCharacteristic currentReadCharacteristic;
    private String dialogTitle;
    private String dialogMessage;
    private String dialogButton;
    private String deviceType;
    private boolean isFromSmsReceiver;
    private boolean isNotificationCancelled;
    public boolean syncInProgress;
    /**
     * Made in connectDevice for each new GATT object. It stays null until the first new
     * connection, so handleHistoryStep, sendMode and discoverServices need connectDevice to have
     * created a link first.
     */
    public GattCommandWriter gattWriter;
    public PacketDecoder packetHelper;
    /**
     * Built with this when the object is constructed and later stored as the static messageHandler
     * by initialize.
     */
    public Handler gattHandler = new PulseMessageHandler(this);
    public int packetCount = 0;
    public int packetTotal = 0;
    List<Integer> heartRates = new ArrayList<>();
    List<List<Integer>> heartRateGroups = new ArrayList<>();
    List<Integer> stepValues = new ArrayList<>();
    List<Integer> calorieValues = new ArrayList<>();
    List<Integer> distanceValues = new ArrayList<>();
    private boolean isStartHandled = false;
    private boolean isConnectHandled = false;
    public boolean isHistoryFinished = false;
    public int commandState = 0;
    public int historyIndex = 0;
    public boolean syncStarted = false;
    public int retryCount = 0;
    public int errorCount = 0;
    public int syncMode = 1;
    public int syncStep = 0;
    /**
     * Holds 40 bytes; onCreate replaces it with a fresh 40-byte array when the checks pass.
     */
    public byte[] responseBuffer = new byte[40];
    public byte[] commandBuffer = new byte[67];
    public boolean isPacketPending = false;
    /**
     * Cleared together with isDataPending by stopPendingTasks.
     */
    public List<byte[]> packetQueue = new ArrayList<>();
    public int packetIndex = 0;
    public byte packetType = 0;
    public byte packetMode = 2;
    /**
     * enableCurrentNotify sets this to 1 just before it turns on notifications for the ffe9
     * characteristic.
     */
    public int heartRateMode = 0;
    public boolean isHistoryRequested = false;
    /**
     * Standard Client Characteristic Configuration descriptor (0x2902). setNotification writes the
     * notification-enable value into it so the band starts sending notifications.
     */
    private UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The fff0 service with characteristics fff1 and fff2 carries the firmware image.
     * discoverControlService maps fff1 to controlCharacteristic and fff2 to dataCharacteristic.
     */
    private UUID controlServiceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private UUID controlCharUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private UUID dataCharUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * The two halves make up the same 0x2902 descriptor UUID as clientConfigUuid; in this class it
     * only appears in a log line in parseFirmwareHeader.
     */
    private UUID altClientConfigUuid = new UUID(0x0000290200001000L,
            0x800000805f9b34fbL);
    /**
     * Standard Bluetooth SIG numbers: 180a Device Information, 180f Battery, 2a19 Battery Level,
     * 2a24 Model Number, 2a26 Firmware Revision, 2a27 Hardware Revision, 2a28 Software Revision
     * and 2a29 Manufacturer Name.
     */
    private UUID deviceInfoServiceUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private UUID batteryServiceUuid = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private UUID batteryLevelUuid = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private UUID modelNumberUuid = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    private UUID firmwareVersionUuid = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private UUID hardwareVersionUuid = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    private UUID softwareVersionUuid = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    private UUID manufacturerUuid = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Heart Rate service (180d) and Heart Rate Measurement characteristic (2a37).
     * broadcastCharacteristic parses only 2a37 values as numbers.
     */
    private UUID heartRateServiceUuid = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private UUID heartRateMeasurementUuid = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    /**
     * Vendor service ffe0 has read ffe1, notify ffe2 and write ffe4. discoverServices passes ffe4
     * to the writer as its transmit characteristic and ffe2 as its receive characteristic. Service
     * ffe5 has ffe9, which enableCurrentNotify subscribes to.
     */
    private UUID operationServiceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private UUID readCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private UUID notifyCharUuid = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private UUID writeCharUuid = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    private UUID currentServiceUuid = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    private UUID currentReadCharUuid = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    /**
     * Model the band is taken to be. parseFirmwareHeader refuses an image whose file name maps to
     * a model type different from deviceModelType (x6c is 1, x6s is 2, otherwise 0).
     */
    public String deviceModelName = "X6";
    public int deviceModelType = 0;
    /**
     * Holds 32 bytes, but parseFirmwareHeader fills only the first 16 from the header.
     */
    byte[] fileNameBytes = new byte[32];
    byte[] createTimeBytes = new byte[8];
    byte[] versionBytes = new byte[4];
    public byte[] imageSizeBytes = new byte[4];
    byte[] crcBytes = new byte[4];
    /**
     * After parseFirmwareHeader runs, the four CRC bytes sit in slots 0-3 and the four version
     * bytes in slots 4-7.
     */
    public byte[] crcVersionBytes = new byte[8]; // crc+version
    public int connectionState = STATE_DISCONNECTED;
    /**
     * Image-transfer step counters, all set back to zero by parseFirmwareHeader. The static
     * helpers map them by other names: StartDfuStep is imageCountA, ReceiveSizeStep is
     * imageCountB, ImageSizeStep is uploadCount, InitParamsStep is chunkCount, InitPacketStep is
     * sentCount, ReceiveImageStep is ackCount and ValidateStep is errorCountB.
     */
    private int imageCountA = 0;
    private int imageCountB = 0;
    private int uploadCount = 0;
    private int chunkCount = 0;
    private int sentCount = 0;
    private int ackCount = 0;
    private int errorCountB = 0;
    public int[] currentStats = new int[3];
    /**
     * saveWristbandData sets this to null when it stores the first row of a new day, so any code
     * reading it must allow for null.
     */
    public int[] pairStats = new int[3];
    public boolean isDataPending = false;
    public boolean isSyncRequested = false;
    public int historyCount = 0;
    protected boolean isBusy = false;
    public boolean isWristbandPaired = false;
    /**
     * Blocks re-entry into connectDevice. It is cleared only on the path where the adapter or
     * address is missing. After a new connection attempt, ClearFlagTask is posted 300,000 ms (five
     * minutes) later; until then later connectDevice calls return false at once.
     */
    public boolean connectGuard = false;
    public boolean isNotificationEnabled = false;
    public boolean isSyncStarted = false;
    public boolean isHistoryStarted = false;
    private boolean isMoverReady = false;
    private boolean isDataReceived = false;
    /**
     * These three are reached through helpers with different names: isHeartRateSaving and
     * setHeartRateRequested use isDataReceived, isHeartRateLocked and setHeartRateLocked use
     * isHistoryDone, and the HeartRateCount helpers use sampleCounter.
     */
    private int sampleIndex = 0;
    private int sampleCounter = 0;
    private boolean isHistoryDone = false;
    /**
     * Built with this when the object is constructed and passed to every connectGatt call, so all
     * GATT events for the link reach that callback object.
     */
    public final BluetoothGattCallback mGattCallback = new IdomovePulseGattCallback(this);
    /**
     * Returned by onBind to clients that bind to the service.
     */
    private final IBinder binder = new LocalBinder(this);
    /**
     * When true, connectDevice leaves any existing bond with the band in place instead of removing
     * it before connecting.
     */
    public boolean skipBondRemoval = false;
    public int bondRetryCount = 0;
    /**
     * Built when the object is constructed; nothing in this class calls start on it.
     */
    public Thread loopThread = new WatchdogThread(this);
    /**
     * Sensor type written by saveHeartBeatHistory into every heart beat restored from history;
     * saveHeartRate takes its type as a parameter instead.
     */
    private int sensorType = 6;
    public int reconnectCount = 0;
    public int recordIndex = 0;

    /**
     * The static helpers from here on take the service as their first argument and either return
     * one private field or forward to one private method. Setters return the value they were
     * given, so a call can sit inside an expression. Names do not always match the field: this one
     * returns ackCount.
     */
    public static int getReceiveImageStep(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.ackCount;
    }

    /**
     * Returns errorCountB, the counter that setValidateStep writes.
     */
    public static int getValidateStep(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.errorCountB;
    }

    public static UUID getOperationReadUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.readCharUuid;
    }

    public static UUID getHeartRateUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.heartRateMeasurementUuid;
    }

    /**
     * Post-increment: with sampleIndex 4 this returns 4 and leaves the field at 5.
     * incrementHeartRateCount below works the same way.
     */
    public static int nextSampleIndex(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.sampleIndex++;
    }

    /**
     * Returns isDataReceived, the same flag that setHeartRateRequested sets.
     */
    public static boolean isHeartRateSaving(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.isDataReceived;
    }

    public static int getSampleIndex(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.sampleIndex;
    }

    /**
     * Returns isHistoryDone, the same flag that setHeartRateLocked sets.
     */
    public static boolean isHeartRateLocked(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.isHistoryDone;
    }

    public static UUID getCurrentDataUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.currentReadCharUuid;
    }

    /**
     * This and the next two helpers return dialogTitle, dialogMessage and dialogButton, which
     * initialize loads from string resources. All three are null until initialize has run.
     */
    public static String getStepsLabel(
            BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.dialogTitle;
    }

    public static String getDistanceLabel(
            BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.dialogMessage;
    }

    public static String getCaloriesLabel(
            BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.dialogButton;
    }

    public static UUID getBatteryUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.batteryLevelUuid;
    }

    public static UUID getFirmwareVersionUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.firmwareVersionUuid;
    }

    public static UUID getSoftwareVersionUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.softwareVersionUuid;
    }

    public static UUID getHardwareVersionUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.hardwareVersionUuid;
    }

    public static UUID getModelTypeUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.modelNumberUuid;
    }

    public static int setHeartRateCount(BLeServiceIdomovePulse bLeServiceIdomovePulse, int sampleCounter) {
        bLeServiceIdomovePulse.sampleCounter = sampleCounter;
        return sampleCounter;
    }

    public static SharedPreferences setCurrentWbPreferences(BLeServiceIdomovePulse bLeServiceIdomovePulse,
                                                      SharedPreferences wristbandPrefs) {
        bLeServiceIdomovePulse.wristbandPrefs = wristbandPrefs;
        return wristbandPrefs;
    }

    public static DatabaseHelper getDatabaseHelper(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.databaseHelper;
    }

    public static DatabaseHelper setDatabaseHelper(BLeServiceIdomovePulse bLeServiceIdomovePulse,
                                                   DatabaseHelper databaseHelper) {
        bLeServiceIdomovePulse.databaseHelper = databaseHelper;
        return databaseHelper;
    }

    public static MyAccountForMoverWritable setAccount(BLeServiceIdomovePulse bLeServiceIdomovePulse,
                                                           MyAccountForMoverWritable userAccount) {
        bLeServiceIdomovePulse.userAccount = userAccount;
        return userAccount;
    }

    /**
     * Forwards to formatHexBytes, which writes each byte as two upper-case hex digits plus a
     * space; {10, 31} gives "0A 1F ".
     */
    public static String bytesToHex(BLeServiceIdomovePulse bLeServiceIdomovePulse, byte[] buffer) {
        return bLeServiceIdomovePulse.formatHexBytes(buffer);
    }

    /**
     * Forwards to handleHistoryStep, which acts only on steps 2, 4, 6 and 7.
     */
    public static void sendHistoryAck(BLeServiceIdomovePulse bLeServiceIdomovePulse, byte step, byte value) {
        bLeServiceIdomovePulse.handleHistoryStep(step, value);
    }

    /**
     * Public route to the private writeCharacteristic, so all its checks apply: no adapter, no
     * GATT or a dropped link means nothing is written.
     */
    public static void writeCharacteristic(BLeServiceIdomovePulse bLeServiceIdomovePulse,
                                           BluetoothGattCharacteristic characteristic, byte[] value) {
        bLeServiceIdomovePulse.writeCharacteristic(characteristic, value);
    }

    public static void scheduleDelayedTask(BLeServiceIdomovePulse bLeServiceIdomovePulse, String eventType) {
        bLeServiceIdomovePulse.scheduleDelayedTask(eventType);
    }

    public static void broadcastUpdate(BLeServiceIdomovePulse bLeServiceIdomovePulse, String action,
                                               BluetoothGattCharacteristic characteristic) {
        bLeServiceIdomovePulse.broadcastCharacteristic(action, characteristic);
    }

    public static void syncWbData(BLeServiceIdomovePulse bLeServiceIdomovePulse, int[] wristBandData) {
        bLeServiceIdomovePulse.saveWristbandData(wristBandData);
    }

    /**
     * Forwards to saveHistoryData; the five last* values are the date and time of the newest
     * stored record that incoming history is compared against.
     */
    public static void saveHistoryRecord(BLeServiceIdomovePulse bLeServiceIdomovePulse, int[] historyData,
                                       int lastYear, int lastMonth, int lastDay, int lastHour, int lastMinute) {
        bLeServiceIdomovePulse.saveHistoryData(historyData, lastYear, lastMonth, lastDay, lastHour, lastMinute);
    }

    public static boolean setStartHandled(BLeServiceIdomovePulse bLeServiceIdomovePulse, boolean isStartHandled) {
        bLeServiceIdomovePulse.isStartHandled = isStartHandled;
        return isStartHandled;
    }

    /**
     * Forwards to parseMacAddress; with reverse true the six address bytes come out in
     * last-to-first order, as sendMode uses them.
     */
    public static byte[] buildAddressPacket(BLeServiceIdomovePulse bLeServiceIdomovePulse, String mMacAddressStr,
                                         boolean reverse) {
        return bLeServiceIdomovePulse.parseMacAddress(mMacAddressStr, reverse);
    }

    public static int setStartDfuStep(BLeServiceIdomovePulse bLeServiceIdomovePulse, int imageCountA) {
        bLeServiceIdomovePulse.imageCountA = imageCountA;
        return imageCountA;
    }

    public static SharedPreferences getUserPrefs(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.userPrefs;
    }

    public static boolean setScanning(BLeServiceIdomovePulse bLeServiceIdomovePulse, boolean isScanning) {
        bLeServiceIdomovePulse.isScanning = isScanning;
        return isScanning;
    }

    public static int setImageSizeStep(BLeServiceIdomovePulse bLeServiceIdomovePulse, int uploadCount) {
        bLeServiceIdomovePulse.uploadCount = uploadCount;
        return uploadCount;
    }

    public static SharedPreferences getCurrentWbPreferences(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.wristbandPrefs;
    }

    public static boolean setMoverReady(BLeServiceIdomovePulse bLeServiceIdomovePulse, boolean isMoverReady) {
        bLeServiceIdomovePulse.isMoverReady = isMoverReady;
        return isMoverReady;
    }

    public static int setReceiveSizeStep(BLeServiceIdomovePulse bLeServiceIdomovePulse, int imageCountB) {
        bLeServiceIdomovePulse.imageCountB = imageCountB;
        return imageCountB;
    }

    public static String getTrackerType(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.deviceType;
    }

    public static boolean setNotificationCancelled(BLeServiceIdomovePulse bLeServiceIdomovePulse,
                                                   boolean isNotificationCancelled) {
        bLeServiceIdomovePulse.isNotificationCancelled = isNotificationCancelled;
        return isNotificationCancelled;
    }

    public static int setInitParamsStep(BLeServiceIdomovePulse bLeServiceIdomovePulse, int chunkCount) {
        bLeServiceIdomovePulse.chunkCount = chunkCount;
        return chunkCount;
    }

    /**
     * Returns mainHandler, which onCreate sets only when its checks pass; otherwise this is null.
     */
    public static Handler getScanHandler(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.mainHandler;
    }

    public static boolean setFromSmsReceiver(BLeServiceIdomovePulse bLeServiceIdomovePulse,
                                             boolean isFromSmsReceiver) {
        bLeServiceIdomovePulse.isFromSmsReceiver = isFromSmsReceiver;
        return isFromSmsReceiver;
    }

    public static int setInitPacketStep(BLeServiceIdomovePulse bLeServiceIdomovePulse, int sentCount) {
        bLeServiceIdomovePulse.sentCount = sentCount;
        return sentCount;
    }

    /**
     * Returns the stop task of the latest scan; null until scanLeDevice(true) has run.
     */
    public static Runnable getScanRunnable(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.scanStopTask;
    }

    public static boolean setHeartRateLocked(BLeServiceIdomovePulse bLeServiceIdomovePulse, boolean isHistoryDone) {
        bLeServiceIdomovePulse.isHistoryDone = isHistoryDone;
        return isHistoryDone;
    }

    public static int setReceiveImageStep(BLeServiceIdomovePulse bLeServiceIdomovePulse, int ackCount) {
        bLeServiceIdomovePulse.ackCount = ackCount;
        return ackCount;
    }

    public static BluetoothAdapter.LeScanCallback getLeScanCallback(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.mLeScanCallback;
    }

    public static boolean setHeartRateRequested(BLeServiceIdomovePulse bLeServiceIdomovePulse, boolean isDataReceived) {
        bLeServiceIdomovePulse.isDataReceived = isDataReceived;
        return isDataReceived;
    }

    public static int incrementHeartRateCount(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.sampleCounter++;
    }

    public static int setValidateStep(BLeServiceIdomovePulse bLeServiceIdomovePulse, int errorCountB) {
        bLeServiceIdomovePulse.errorCountB = errorCountB;
        return errorCountB;
    }

    public static boolean setConnectHandled(BLeServiceIdomovePulse bLeServiceIdomovePulse, boolean isConnectHandled) {
        bLeServiceIdomovePulse.isConnectHandled = isConnectHandled;
        return isConnectHandled;
    }

    public static int getHeartRateCount(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.sampleCounter;
    }

    public static int setSampleIndex(BLeServiceIdomovePulse bLeServiceIdomovePulse, int sampleIndex) {
        bLeServiceIdomovePulse.sampleIndex = sampleIndex;
        return sampleIndex;
    }

    /**
     * Public route to the private scanLeDevice.
     */
    public static void scanLeDevice(BLeServiceIdomovePulse bLeServiceIdomovePulse, boolean enable) {
        bLeServiceIdomovePulse.scanLeDevice(enable);
    }

    public static UUID getDfuControlUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.controlCharUuid;
    }

    public static BluetoothGattCharacteristic getDfuControlCharacteristic(BLeServiceIdomovePulse act) {
        return act.controlCharacteristic;
    }

    /**
     * Returns notifyCharacteristic, which reconnectIfNeeded fills with the ffe4 characteristic of
     * the ffe0 service.
     */
    public static BluetoothGattCharacteristic getAddressCharacteristic(BLeServiceIdomovePulse act) {
        return act.notifyCharacteristic;
    }

    /**
     * First, second and third here are readValueCharacteristic (ffe1), batteryCharacteristic
     * (2a19) and heartRateCharacteristic (2a37), in that order; discoverServices sets all three.
     */
    public static BluetoothGattCharacteristic getFirstNotifyCharacteristic(BLeServiceIdomovePulse act) {
        return act.readValueCharacteristic;
    }

    public static BluetoothGattCharacteristic getSecondNotifyCharacteristic(BLeServiceIdomovePulse act) {
        return act.batteryCharacteristic;
    }

    public static BluetoothGattCharacteristic getThirdNotifyCharacteristic(BLeServiceIdomovePulse act) {
        return act.heartRateCharacteristic;
    }

    public static boolean isFromSmsReceiver(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.isFromSmsReceiver;
    }

    public static boolean isNotificationCancelled(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.isNotificationCancelled;
    }

    public static MyAccountForMoverWritable getAccount(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.userAccount;
    }

    /**
     * Forwards to scheduleSyncRetry, which posts RequestHistoryTask on the main looper 1000 ms
     * later.
     */
    public static void requestHistorySync(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        bLeServiceIdomovePulse.scheduleSyncRetry();
    }

    public static UUID getDfuPacketUuid(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.dataCharUuid;
    }

    public static int getImageSizeStep(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.uploadCount;
    }

    public static BluetoothGattCharacteristic getDfuPacketCharacteristic(BLeServiceIdomovePulse act) {
        return act.dataCharacteristic;
    }

    public static int getStartDfuStep(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.imageCountA;
    }

    public static int getReceiveSizeStep(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.imageCountB;
    }

    public static int getInitParamsStep(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.chunkCount;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static int getInitPacketStep(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        return bLeServiceIdomovePulse.sentCount;
    }

    /**
     * True from the time onCreate or ensureInstance sets instance until onDestroy clears it.
     */
    public static boolean isInstanceRunning() {
        return instance != null;
    }

    /**
     * A dropped link ends a history transfer half way; the next history request starts afresh.
     */
    public static void stopPendingTasks(BLeServiceIdomovePulse bLeServiceIdomovePulse) {
        bLeServiceIdomovePulse.isDataPending = false;
        bLeServiceIdomovePulse.packetQueue.clear();
    }

    /**
     * Stored like the flag RequestHistoryTask and finishHistorySync write.
     */
    public static void setGettingHistory(BLeServiceIdomovePulse bLeServiceIdomovePulse, boolean gettingHistory) {
        bLeServiceIdomovePulse.userPrefs.edit().putBoolean("isGettingHistory", gettingHistory).apply();
    }

    /**
     * Live data came in, so the error count that a history request also clears starts again.
     */
    public void onRealtimeDataReceived() {
        imageErrorCount = 0;
    }

    /**
     * Called from initBluetooth and again right after it in onStartCommand, so it runs twice per
     * start. The three strings it loads are what getStepsLabel, getDistanceLabel and
     * getCaloriesLabel return.
     */
    public void initialize(Handler gattHandler) {
        messageHandler = gattHandler;
        dialogTitle = getResources().getString(2131100237);
        dialogMessage = getResources().getString(2131100236);
        dialogButton = getResources().getString(2131100235);
    }

    @Override
    public void onCreate() {
        // The service goes on only when a user id is stored and that user's active device type is
        // "4". Otherwise stopSelf is called, and instance and mainHandler stay unset for this
        // object.
        super.onCreate();

        userPrefs = getSharedPreferences(
                "userId", MODE_PRIVATE);
        currentUserId = userPrefs.getString("userId", null);
        wristbandPrefs = getSharedPreferences("currentWbData",
                MODE_PRIVATE);
        syncInProgress = false;
        databaseHelper = DatabaseHelper.getInstance(this);
        deviceType = databaseHelper
                .getActiveDevice(userPrefs.getString("userId", null));

        // getActiveDevice reads the active device type for the user id; only type "4" keeps the
        // service running.
        if (userPrefs.getString("userId", null) == null
                || !deviceType.equalsIgnoreCase("4")) {
            stopSelf();
        } else {
            syncMode = 1;
            syncStep = 0;
            retryCount = 0;
            responseBuffer = new byte[40];
            // Loaded once; later starts keep the account already held, which saveHistoryData uses
            // for height and weight.
            if (userAccount == null) {
                userAccount = AppUtils
                        .getMoverAccount(this);
            }
            AppUtils.setEnabled(false);
            instance = this;
            // Built on the thread running onCreate, the main thread for a Service, so scan stop
            // tasks posted to it run there.
            mainHandler = new Handler();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs the same user and device-type check as onCreate when the app's task is removed, and
        // stops the service if the check fails.
        super.onTaskRemoved(rootIntent);

        if (userPrefs.getString("userId", null) == null
                || !deviceType.equalsIgnoreCase("4")) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Only the first start command does any work; later ones go straight to START_STICKY until
        // the flag is cleared again, by ClearStartHandledTask or by the static setStartHandled.
        if (!isStartHandled) {
            isStartHandled = true;
            if (intent != null) {
                if (intent.getExtras() != null) {
                    // Extras from the call/SMS receiver either mark a notification as cancelled or
                    // copy its title, package, body, event flag and category; the two byte extras
                    // default to 1 when they are absent.
                    if (intent.getExtras()
                            .getBoolean("isfromCallSMSReceiver")) {
                        isFromSmsReceiver = true;

                        if (intent.getExtras().getBoolean(
                                "writerNotificationCancel")) {
                            isNotificationCancelled = true;

                        } else {

                            notificationEventFlag = intent.getByteExtra(
                                    "eventFlag", (byte) 1);
                            notificationCategory = intent.getByteExtra(
                                    "categoryID", (byte) 1);
                            notificationTitle = intent
                                    .getStringExtra("title");
                            notificationPackage = intent
                                    .getStringExtra("packageName");
                            notificationBody = intent.getStringExtra("body");
                        }
                    }
                }
            }

            // Checked again because a start command can reach an object whose onCreate already
            // called stopSelf.
            if (deviceType.equalsIgnoreCase("4")) {
                TagLogger.debug(
                        "BLeServiceIdomovePulse onStartCommand",
                        "Service onStartCommand");
                ensureInstance();

                Mover[] movers = databaseHelper.loadMovers(userPrefs.getString(
                        "userId", null));
                // Every mover named "4" overwrites the address, so the last match wins. With no
                // match, deviceAddress keeps its earlier value, which is null on the first start,
                // and connectDevice then returns false.
                for (int i = 0; i < movers.length; i++) {
                    if (movers[i].getName().equalsIgnoreCase("4")) {
                        this.deviceAddress = movers[i].getUdid();
                        this.moverName = movers[i].getName();
                    }
                }

                initBluetooth();
                initialize(gattHandler);
                // While the landing screen's instance is set, the band is looked for by scanning;
                // otherwise a direct GATT connection is tried.
                if (LandingActivity.instance != null) {
                    scanLeDevice(true);
                } else {
                    connectDevice(this.deviceAddress);
                }
            } else {
                stopSelf();
            }

            // ClearStartHandledTask runs 60,000 ms (one minute) after the first start.
            new Handler().postDelayed(new ClearStartHandledTask(this), 60000);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart delivers a null intent, which the null check above allows for.
        return START_STICKY;
    }

    public void ensureInstance() {
        if (instance == null) instance = this;
    }

    /**
     * Step 2 and step 4 set commandState to 51 and send the given value with sendAlarm or
     * sendReminder. Steps 6 and 7 both end the history sync, and any other step does nothing.
     * gattWriter must already exist.
     */
    private void handleHistoryStep(byte step, byte value) {
        switch (step) {
            case 2:
                commandState = 51;
                gattWriter.sendAlarm(value);
                break;
            case 4:
                commandState = 51;
                gattWriter.sendReminder(value);
                break;
            case 6:
                finishHistorySync();
                break;
            case 7:
                finishHistorySync();
                break;
            default:
                break;
        }
    }

    /**
     * Ends a history sync. It sends the two-byte frame {7, 7}, resets the command and sync flags
     * in this object, in FlagStore and in the "isGettingHistory" preference, and posts message 52.
     * It stores the current time as lastSyncWbDataTimestamp, the value requestWristbandData checks
     * against its one-hour limit, and posts WriteHeartModeDelayedTask on the main looper 3000 ms
     * later.
     */
    private void finishHistorySync() {
        System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd");
        gattWriter.sendFramed(new byte[]{7, 7}, true);
        commandState = 0;
        FlagStore.setSyncing(false);
        FlagStore.setSyncDone(true);
        userPrefs.edit().putBoolean("isGettingHistory", false).apply();
        syncInProgress = false;
        isHistoryFinished = true;
        messageHandler.obtainMessage(52).sendToTarget();
        isSyncStarted = false;
        isDataPending = false;
        wristbandPrefs.edit().putLong("lastSyncWbDataTimestamp", Calendar.getInstance().getTimeInMillis()).apply();
        new Handler(Looper.getMainLooper()).postDelayed(new WriteHeartModeDelayedTask(this), 3000L);
    }

    /**
     * The alarm is set before System.exit so it still fires one second later and opens
     * SplashActivity in a new process. FLAG_CANCEL_CURRENT replaces any earlier pending intent
     * that uses request code 123456.
     */
    private void restartApp() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 123456,
                new Intent(this, SplashActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC,
                System.currentTimeMillis() + 1000L, pendingIntent);
        System.exit(0);
    }

    private void broadcastCharacteristic(String action,
                                         BluetoothGattCharacteristic characteristic) {

        final Intent intent = new Intent(action);

        // Heart rate measurement values are read from offset 1, after the leading flags byte. Bit
        // 0 of the flags byte picks 16-bit or 8-bit reading here. Other
        // characteristics are sent as raw text followed by a hex dump.
        if (heartRateMeasurementUuid.equals(characteristic
                .getUuid())) {
            int flag;
            if ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x01) != 0) {
                flag = BluetoothGattCharacteristic.FORMAT_UINT16;
                TagLogger.debug(TAG, "Heart rate format UINT16.");
            } else {
                flag = BluetoothGattCharacteristic.FORMAT_UINT8;
                TagLogger.debug(TAG, "Heart rate format UINT8.");
            }
            final int heartRate = characteristic.getIntValue(flag, 1);
            TagLogger.debug(TAG, String.format("Received heart rate: %d", heartRate));

            intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
        } else {
            // For other characteristics the extra holds the bytes read as text, a newline, then a
            // hex dump; {0x41, 0x42} gives "AB\n41 42 ". When the value is null or empty the
            // broadcast is still sent, just without EXTRA_DATA.
            byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(
                        data.length);
                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));

                intent.putExtra(EXTRA_DATA, new String(data) + "\n"
                        + stringBuilder.toString());
            }
        }
        sendBroadcast(intent);
    }

    /**
     * Saves a heart rate value with the current date and time.
     *
     * @param senserType sensor type stored with the value
     * @param heart      heart beat value
     */
    public void saveHeartRate(int senserType, int heart) {
        Calendar calendar = Calendar.getInstance();
        int pairDate = calendar.get(Calendar.DAY_OF_MONTH);
        int pairMonth = calendar.get(Calendar.MONTH) + 1;
        int pairYear = calendar.get(Calendar.YEAR);
        int pairHour = calendar.get(Calendar.HOUR_OF_DAY);
        int pairMin = calendar.get(Calendar.MINUTE);
        int pairSecond = calendar.get(Calendar.SECOND);

        String pairYearTemp = String
                .valueOf(pairYear);
        String pairMonthTemp = String
                .valueOf(pairMonth);
        String pairdayTemp = String
                .valueOf(pairDate);
        String date = pairYearTemp
                + "-";
        if (pairMonthTemp.length() == 1) {
            date += "0"
                    + pairMonthTemp;
        } else {
            date += pairMonthTemp;
        }
        date += "-";
        if (pairdayTemp.length() == 1) {
            date += "0"
                    + pairdayTemp;
        } else {
            date += pairdayTemp;
        }
        HeartBeatData dataModel = new HeartBeatData();
        dataModel.setDateSave(date);
        dataModel.setDayDateSave(pairDate);
        dataModel.setMonthDateSave(pairMonth);
        dataModel.setYearDateSave(pairYear);
        dataModel.setHourSave(pairHour);
        dataModel.setMinuteSave(pairMin);
        dataModel.setSecondSave(pairSecond);
        dataModel.setHeartBeat(heart);
        dataModel.setSenserType(senserType);
        // logs the data in json format
        Gson gson = new GsonBuilder().disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting().serializeNulls().create();
        // The Gson instance here serves only to log the model as JSON with upper-camel field
        // names; the stored row comes from databaseHelper.saveHeartBeat.
        TagLogger.debug("insertHeartRateInfo", gson.toJson(dataModel).toString());
        databaseHelper.saveHeartBeat(dataModel);
    }

    /**
     * The end date comes first in the argument list. Starting at start, each day is formatted and
     * added once, and the loop steps forward one day until it is no longer before end. The end
     * date is then added if it is missing. From day 1 to day 3 the loop adds days 1 and 2 and the
     * final step adds day 3. A start after end still gives two entries, start and then end.
     */
    protected List<String> getDatesBetween(String end, String start) {

        List<String> dates = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(parseDate(start, 0));

        Calendar endCalendar = Calendar.getInstance();

        endCalendar.setTime(parseDate(end, 0));

        do {
            String dateToAdInList = new SimpleDateFormat("yyyy-MM-dd")
                    .format(calendar.getTime());

            TagLogger.debug("dateToAdInList", dateToAdInList);
            if (!dates.contains(dateToAdInList)) {
                dates.add(dateToAdInList);
            }

            // add one day to date
            calendar.setTime(parseDate(dateToAdInList, 1));

        } while (calendar.before(endCalendar));

        endCalendar.setTime(parseDate(end, 0));
        String dateToAdInList = new SimpleDateFormat("yyyy-MM-dd")
                .format(endCalendar.getTime());

        TagLogger.debug("dateToAdInList", dateToAdInList);
        if (!dates.contains(dateToAdInList)) {
            dates.add(dateToAdInList);
        }

        return dates;
    }

    /**
     * With dayPlusIndex 1 the parsed midnight is moved forward by 86,400,000 ms (24 hours); any
     * other value returns the parsed date unchanged. The product 1000*60*60*24 still fits in an
     * int.
     */
    private Date parseDate(String date, int dayPlusIndex) {

        Date datee = null;
        if (date.equalsIgnoreCase(date)) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {

                datee = simpleDateFormat.parse(date);
                System.out.println(datee);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dayPlusIndex == 1) {
                long ONE_DAY = 1000 * 60 * 60 * 24;
                datee = new Date(datee.getTime() + (ONE_DAY));

            }
        }
        return datee;
    }

    /**
     * Compares the first argument with each array element using equals; it is not treated as a
     * pattern.
     */
    protected boolean containsString(String regex, String[] arrays) {

        List<String> list = Arrays.asList(arrays);

        return list.contains(regex);

    }

    /**
     * Gives the 1-based position, and 0 when the string is missing: in {"a", "b"}, "b" gives 2 and
     * "c" gives -1 + 1 = 0.
     */
    protected int indexOfString(String regex, String[] arrays) {
        List<String> list = Arrays.asList(arrays);
        return list.indexOf(regex) + 1;

    }

    /**
     * Parses yyyy-MM-dd and returns null when the text does not parse; saveWristbandData calls
     * after() on the result.
     */
    protected Date parseDateString(String dateStr) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        TagLogger.debug("BLeServiceIdomovePulse onBind",
                "Service onBind");
        return binder;
    }

    /**
     * super.onUnbind returns false, so clients that bind again get onBind, not onRebind.
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        // Release the GATT connection when the client unbinds.
        close();
        return super.onUnbind(intent);
    }

    private void scheduleDelayedTask(final String eventType) {

        Handler handler = new Handler(Looper.getMainLooper());

        // PulseConnectTask runs on the main thread 2000 ms later.
        handler.postDelayed(new PulseConnectTask(this, eventType),
                2000);

    }

    /**
     * Order matters: the pending stop-scan task is removed and the scan stopped before the GATT
     * object is closed, so no posted task or scan result works on a closed link. instance is
     * cleared only if it still refers to this object.
     */
    @Override
    public void onDestroy() {
        TagLogger.debug("BLeServiceIdomovePulse",
                "onDestroy()");
        if (mainHandler != null && scanStopTask != null) {
            mainHandler.removeCallbacks(scanStopTask);
        }
        if (isScanning) {
            scanLeDevice(false);
        }
        close();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * initialize runs first so messageHandler and the labels exist even when Bluetooth is not
     * available. If the manager or adapter is missing, the landing screen's loading dialog is
     * closed when it is still showing, and false is returned; onStartCommand ignores the result.
     */
    public boolean initBluetooth() {
        TagLogger.debug("eeeeeeeeeee", "rrrrrrrrrrrrrrr");
        this.initialize(gattHandler);
        bluetoothManager = (BluetoothManager) this
                .getSystemService(BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            try {
                TagLogger.debug("111111111111", "111111111111111111111111");
                if ((LandingActivity.instance != null)
                        && (!LandingActivity.instance.isFinishing())
                        && (LandingActivity.loadingDialog != null)) {
                    LandingActivity.loadingDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        TagLogger.debug("eeeeeeeeeeennnnnnnnnnn", "rrrrrrrrrrrrrrrnnnnnnnnnnnnnnnnnnnnnnn");
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            TagLogger.debug("eeeeeeeeeeennnnnnnnnnneeeeeeeeeeee", "rrrrrrrrrrrrrrrnnnnnnnnnnnnnnnnnnnnnnneeeeeeeeeeee");
            try {
                if ((LandingActivity.instance != null)
                        && (!LandingActivity.instance.isFinishing())
                        && (LandingActivity.loadingDialog != null)) {
                    LandingActivity.loadingDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * With a GATT object kept from before, connect() is retried on it; when that returns true,
     * ServiceDiscoveryTask is posted 5000 ms later. Without one, a fresh connection is made.
     */
    public void reconnect() {
        if (bluetoothGatt != null) {
            if (bluetoothGatt.connect()) {
                uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.postDelayed(new ServiceDiscoveryTask(this), 5000L);
            }
        } else {
            connectDevice(this.deviceAddress);
        }
    }

    /**
     * Steps in order: a guard against re-entry; reuse of the existing GATT object when the address
     * matches; removal of an old bond; a new connectGatt with autoConnect; then a new command
     * writer and packet decoder. The guard stays set on every path except the missing adapter or
     * address.
     */
    public boolean connectDevice(final String address) {
        if (connectGuard) return false;
        connectGuard = true;

        if (bluetoothAdapter == null || address == null) {
            TagLogger.warn(TAG,
                    "BluetoothAdapter not initialized or unspecified address."
                            + address);
            connectGuard = false;
            return false;
        }
        // The test-user toast is shown whenever getExternalStorageState returns a non-null value;
        // AppUtils decides what is shown and to whom.
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(this,
                    "IdomoveConnectData", "connect->" + address);
        }

        // Previously connected device. Try to reconnect.
        try {
            // Reusing the existing link returns true without making a new writer or decoder, so
            // the ones tied to this GATT object stay in use.
            if (deviceAddress != null
                    && address.equals(deviceAddress)
                    && bluetoothGatt != null) {
                if (Environment.getExternalStorageState() != null) {
                    AppUtils
                            .showToastForTestUsers(
                                    this,
                                    "IdomoveConnectData",
                                    "connect-> Trying to use an existing mBluetoothGatt for connection"
                                            + address);

                }
                TagLogger.debug(TAG,
                        "Trying to use an existing mBluetoothGatt for connection.");
                if (bluetoothGatt.connect()) {
                    connectionState = STATE_CONNECTING;
                    refreshGattCache(bluetoothGatt);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final BluetoothDevice device = bluetoothAdapter
                .getRemoteDevice(address);
        // Returns false here with connectGuard still set, so connection attempts stay blocked
        // until the flag is cleared elsewhere.
        if (device == null) {
            TagLogger.warn(TAG,
                    "Device not found.  Unable to connect.");
            return false;
        }

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // Only bonds whose address matches this.deviceAddress, the field and not the argument, are
        // removed, and devices with no name are skipped. removeBond is a hidden BluetoothDevice
        // method reached by reflection; when it fails, the message is only logged.
        if (pairedDevices.size() > 0 && !skipBondRemoval) {
            // Remove an existing bond with the target device before connecting.
            for (BluetoothDevice paireddvice : pairedDevices) {
                if (paireddvice.getName() != null && paireddvice.getAddress().equalsIgnoreCase(this.deviceAddress)) {
                    if (paireddvice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        try {
                            Method m = paireddvice.getClass().getMethod(
                                    "removeBond", (Class[]) null);

                            {
                                m.invoke(paireddvice, (Object[]) null);
                                TagLogger.debug(TAG,
                                        "connect.pairedDevices removeBond");
                            }
                        } catch (Exception e) {
                            TagLogger.debug(TAG, e.getMessage());
                        }


                    }
                }

            }
        }
        // Static flag that sendMode sets back to false.
        connectInProgress = true;
        // From Android M on, the fourth argument 2 is BluetoothDevice.TRANSPORT_LE, which makes
        // the link use LE. autoConnect true lets the system connect whenever the band comes into
        // range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = device.connectGatt(this, true, mGattCallback, 2);
        } else bluetoothGatt = device.connectGatt(this, true, mGattCallback);

        // Clears the platform's cached service list for this link through the hidden refresh
        // method, so the next service discovery reads the band afresh.
        refreshGattCache(bluetoothGatt);
        // The writer is tied to this GATT object, and discoverServices later gives it its transmit
        // and receive characteristics.
        gattWriter = new GattCommandWriter(bluetoothGatt);
        packetHelper = new PacketDecoder();

        TagLogger.debug(TAG,
                "Trying to create a new connection.");
        // The address is stored only after connectGatt has been called. The bond check above
        // therefore used the previous address when the argument was different.
        this.deviceAddress = address;
        connectionState = STATE_CONNECTING;
        if (Environment.getExternalStorageState() != null) {
            AppUtils
                    .showToastForTestUsers(
                            this,
                            "IdomoveConnectData",
                            "connect-> Trying to create a new connection"
                                    + address);

        }

        new Handler(Looper.getMainLooper()).postDelayed(new ClearFlagTask(this), 300000);
        return true;
    }

    /**
     * If disconnect throws, the reference is dropped without calling close.
     */
    public void disconnect() {
        if (bluetoothAdapter != null && bluetoothGatt != null) {
            if (bluetoothGatt != null) {
                try {
                    bluetoothGatt.disconnect();
                } catch (Exception e) {
                    bluetoothGatt = null;
                    e.printStackTrace();
                }
            }
        } else {
            TagLogger.warn(TAG,
                    "BluetoothAdapter not initialized");
        }
    }

    /**
     * Releases the GATT object and nulls the field. Reads and writes then return early, and the
     * next connectDevice builds a new link.
     */
    public void close() {
        if (bluetoothGatt != null && bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * The read is asynchronous, and its value arrives through mGattCallback. A SecurityException
     * is shown to the user as a long toast, and other exceptions are only printed.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            TagLogger.warn(TAG,
                    "BluetoothAdapter not initialized");
            return;
        }
        if (bluetoothGatt != null) {
            try {
                bluetoothGatt.readCharacteristic(characteristic);
            } catch (SecurityException e) {
                Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turning on notifications takes two steps: setCharacteristicNotification enables delivery on
     * the phone, and the 0x2902 descriptor write asks the band to send. They are in separate try
     * blocks, so the descriptor write is still tried when the first step throws, and a missing
     * descriptor ends in the second catch.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {

        if (bluetoothAdapter == null || bluetoothGatt == null) {
            TagLogger.warn(TAG,
                    "BluetoothAdapter not initialized");
            return;
        }
        try {
            boolean enableNotification = bluetoothGatt.setCharacteristicNotification(characteristic, enable);
            System.out.println("setCharacteristicNotification=" + enableNotification);
        } catch (Exception e) {
            System.out.println("setCharacteristicNotification\ufffd\ucce3=" + e.toString());

        }
        try {

            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(clientConfigUuid);
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(clientConfig);
        } catch (Exception e) {
            System.out.println("writeDescriptor\ufffd\ucce3=" + e.toString());
        }
    }

    /**
     * Returns null when there is no link, and otherwise whatever service list the last discovery
     * left.
     */
    public List<BluetoothGattService> getServices() {
        if (bluetoothGatt == null) return null;
        return bluetoothGatt.getServices();
    }

    /**
     * Reads fff1, which is set only by discoverControlService, so that method has to have run for
     * this read to have a target.
     */
    public void readControlCharacteristic() {
        try {
            if (bluetoothGatt == null || connectionState == STATE_DISCONNECTED) return;
            System.out.println("Bluetooth-\ufffd\ufffd\u0221\ufffd\ufffd\u01f0\ufffd\ufffd------------");
            readCharacteristic(controlCharacteristic);

        } catch (Exception e) {
            System.out.println("Bluetooth-\ufffd\ufffd\u0221\ufffd\ufffd\u01f0\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3------------");
        }
    }

    /**
     * Sends the frame {0x40, mode}, keeping only the low eight bits of mode, so 260 goes out as 4.
     * commandSent becomes true only after sendFramed returns without throwing.
     */
    public void sendCommandWithValue(int mode) {
        try {
            if (bluetoothGatt == null || connectionState == STATE_DISCONNECTED)
                return;
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03bb");

            byte[] status = new byte[2];
            status[0] = 0x40;
            status[1] = (byte) mode;
            gattWriter.sendFramed(status, false);
            commandSent = true;
        } catch (Exception e) {
            System.out.println("\ufffd\u8c78\ufffd\ufffd\u03bb\ufffd\ucce3------------" + e.toString());
        }

    }

    /**
     * Looks up the control service, blocks the calling thread for 500 ms, then writes the single
     * byte 0x06 to fff1.
     */
    public void sendInitCommand() {
        try {
            discoverControlService();
            Thread.sleep(500);
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03bb------------");
            byte[] status = new byte[1];
            status[0] = 0x06;
            writeCharacteristic(controlCharacteristic, status);
        } catch (Exception e) {
            System.out.println("\ufffd\u8c78\ufffd\ufffd\u03bb\ufffd\ucce3------------" + e.toString());
        }
    }

    /**
     * Before sending, the static image-transfer state goes back to its starting values and
     * isPacketPending is set. Mode 0 sends {0x40, 0x01} followed by the six address bytes in
     * reverse order. Modes 1 and 2 send the same three bytes {0x40, 0x04, 0x00}. Any other mode
     * sends nothing, though commandSent is still set to true.
     */
    public void sendMode(int mode) {
        try {
            if (bluetoothGatt == null || connectionState == STATE_DISCONNECTED)
                return;
            commandSent = false;
            connectInProgress = false;
            syncFinished = false;

            isImageWriting = false;
            notificationCount = 0;
            packetsPerNotification = 200;
            imagePacketCount = 0;
            imageState = 0;
            imageChunkTotal = -1;
            imageLastChunkSize = -1;
            imageErrorCount = 0;
            isPacketPending = true;
            System.out.println("\ufffd\ufffd\u03bb");
            // A null or short deviceAddress throws inside parseMacAddress. The catch below then
            // prints the error, nothing is sent and commandSent stays false.
            byte[] address = parseMacAddress(this.deviceAddress, true);

            if (mode == 0) {
                byte[] status = new byte[8];
                status[0] = 0x40;
                status[1] = 0x01;
                System.arraycopy(address, 0, status, 2, 6);
                gattWriter.sendFramed(status, false);
            } else if (mode == 1) {
                byte[] status = new byte[3];
                status[0] = 0x40;
                status[1] = 0x04;
                status[2] = 0x00;

                gattWriter.sendFramed(status, false);
            } else if (mode == 2) {
                byte[] status = new byte[3];
                status[0] = 0x40;
                status[1] = 0x04;
                status[2] = 0x00;
                gattWriter.sendFramed(status, false);
            }
            commandSent = true;
        } catch (Exception e) {
            System.out.println("\ufffd\u8c78\ufffd\ufffd\u03bb\ufffd\ucce3------------" + e.toString());
        }

    }

    // MAC address string to bytes, optionally in reversed order
    private byte[] parseMacAddress(String mMacAddressStr, boolean reverse) {

        String tmpRealMac = mMacAddressStr.replaceAll(" ", "").replaceAll(":",
                "");
        String[] realMAC = new String[6];
        realMAC[0] = tmpRealMac.substring(0, 2);
        realMAC[1] = tmpRealMac.substring(2, 4);
        realMAC[2] = tmpRealMac.substring(4, 6);
        realMAC[3] = tmpRealMac.substring(6, 8);
        realMAC[4] = tmpRealMac.substring(8, 10);
        realMAC[5] = tmpRealMac.substring(10, 12);

        String tempRealMac = "";
        if (reverse) {
            for (int i = 5; i >= 0; i--) {
                tempRealMac += realMAC[i];
            }
        } else {
            for (int i = 0; i <= 5; i++) {
                tempRealMac += realMAC[i];
            }
        }
        return hexStringToBytes(tempRealMac);

    }

    /**
     * Reads two characters per byte; an odd last character is dropped, so "1A2" gives the single
     * byte 0x1A.
     */
    public static byte[] hexStringToBytes(String hexString) {
        int length = hexString.length() / 2;
        final byte[] byteArray = new byte[length];
        byte[] chars = hexString.getBytes();
        for (int i = 0; i < length; i++) {
            byteArray[i] = combineHexDigits(chars[i * 2], chars[i * 2 + 1]);
        }
        return byteArray;
    }

    /**
     * Each hex digit is decoded on its own with Byte.decode. The first digit is shifted into the
     * high four bits and XORed with the second, and since the bits do not overlap this equals OR.
     * '1','A' gives 0x10 ^ 0x0A = 0x1A, and 'F','F' gives 0xF0 ^ 0x0F = 0xFF. A character that is
     * not hex throws NumberFormatException.
     */
    public static byte combineHexDigits(byte A, byte B) {
        byte aByte = (byte) (Byte.decode("0x" + new String(new byte[]{A})).byteValue() << 4);
        byte bByte = Byte.decode("0x" + new String(new byte[]{B})).byteValue();
        return (byte) (aByte ^ bByte);
    }

    /**
     * Without a GATT object this starts a new connection. With a dropped link it does nothing.
     * Otherwise it stores the ffe4 characteristic as notifyCharacteristic and writes 0x06 to fff1,
     * which needs discoverControlService to have run.
     */
    public void reconnectIfNeeded() {
        try {
            if (bluetoothGatt == null) {
                connectDevice(this.deviceAddress);
            } else {
                if (connectionState == STATE_DISCONNECTED) return;
                if (bluetoothGatt != null) {
                    operationServiceAlt = bluetoothGatt
                            .getService(operationServiceUuid);

                    if (operationServiceAlt != null) {
                        notifyCharacteristic = operationServiceAlt
                                .getCharacteristic(writeCharUuid);
                    }
                }
                System.out.println("\ufffd\ufffd\u03bb");
                byte[] byteControl = new byte[1];
                byteControl[0] = 0x06;
                writeCharacteristic(
                        controlCharacteristic, byteControl);
            }
        } catch (Exception e) {
            System.out.println("Bluetooth-\ufffd\ufffd\u0221\ufffd\ufffd\u01f0\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3------------");
        }
    }

    public void processIncomingData(byte[] byteArray) {
        parseFirmwareHeader(byteArray);
    }

    /**
     * The input must hold at least the 36 header bytes read here. Bytes 0-15 are the file name,
     * 16-23 the build time, 24-27 the version, 28-31 the image size and 32-35 the CRC. Everything
     * after byte 256 is the image body sent to the band.
     */
    public void parseFirmwareHeader(byte[] byteArray) {

        firmwareData = byteArray;
        discoverControlService();

        System.out.println("\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd=------------");
        System.out.println("pairService=" + controlService);
        System.out.println("paircha=" + dataCharacteristic);
        System.out.println("controlcha=" + controlCharacteristic);
        System.out.println("crc_CLIENT_CHARACTERISTIC_CONFIG=" + altClientConfigUuid.toString());

        // Only the first 16 of the 32 file-name slots are filled.
        for (int i = 0; i < 16; i++) {
            fileNameBytes[i] = firmwareData[i];
        }

        for (int i = 16; i < 24; i++) {
            createTimeBytes[i - 16] = firmwareData[i];
        }

        for (int i = 24; i < 28; i++) {
            versionBytes[i - 24] = firmwareData[i];
        }

        for (int i = 28; i < 32; i++) {
            imageSizeBytes[i - 28] = firmwareData[i];
        }

        for (int i = 32; i < 36; i++) {
            crcBytes[i - 32] = firmwareData[i];
        }

        for (int i = 0; i < 4; i++) {
            crcVersionBytes[i] = crcBytes[i];
        }

        for (int i = 4; i < 8; i++) {
            crcVersionBytes[i] = versionBytes[i - 4];
        }

        // the image starts after a 256 byte header and is sent in 20 byte chunks
        imageChunkTotal = (firmwareData.length - 256) / 20;
        imageLastChunkSize = (firmwareData.length - 256) % 20;
        if (imageLastChunkSize != 0) {
            imageChunkTotal++;
        }
        try {
            // The first two time bytes are combined by PacketDecoder.bytesToShort into one
            // number. The next four are appended as separate signed numbers, giving the form A-B-C
            // D:E.
            String time = PacketDecoder.bytesToShort(new byte[]{createTimeBytes[0], createTimeBytes[1]}) + "-"
                    + createTimeBytes[2] + "-" + createTimeBytes[3] + " " + createTimeBytes[4] + ":" + createTimeBytes[5];
            String version = versionBytes[3] + "." + versionBytes[2] + "." + versionBytes[1] + "." + versionBytes[0];

            String fName = new String(fileNameBytes, "UTF-8");

            messageHandler
                    .obtainMessage(
                            0,
                            getResources().getString(2131100244)
                                    + fName).sendToTarget();
            messageHandler
                    .obtainMessage(
                            0,
                            getResources().getString(2131100243)
                                    + time).sendToTarget();
            messageHandler
                    .obtainMessage(
                            0,
                            getResources().getString(2131100246)
                                    + version).sendToTarget();

            // "x6c" and "x6s" are checked before "x6" because both contain "x6". A name with none
            // of them counts as type 0. On a mismatch a message is posted and the method returns
            // before any chunk is built, so no transfer is set up.
            String fileName = fName.toLowerCase();
            int tempModelType = 0;
            if (fileName.contains("x6c")) {
                tempModelType = 1;
            } else if (fileName.contains("x6s")) {
                tempModelType = 2;
            } else if (fileName.contains("x6")) {
                tempModelType = 0;
            }

            if (deviceModelType != tempModelType) {
                System.out.println(getResources().getString(2131100245));
                messageHandler.obtainMessage(
                        0,
                        getResources().getString(2131100245)
                                + " " + deviceModelName).sendToTarget();
                return;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.out.println(getResources().getString(2131100240)
                + imageChunkTotal
                + getResources().getString(2131100241)
                + imageLastChunkSize);
        messageHandler.obtainMessage(
                0,
                getResources().getString(2131100240)
                        + imageChunkTotal
                        + getResources().getString(2131100241)
                        + imageLastChunkSize).sendToTarget();

        // Message 11 carries imageChunkTotal + 1, one more than the number of chunks.
        messageHandler.obtainMessage(11,
                Integer.valueOf(imageChunkTotal + 1)).sendToTarget();
        System.out.println("fileNameDescription:\n"
                + formatHexBytes(fileNameBytes));
        System.out.println("fileCreateTime:\n" + formatHexBytes(createTimeBytes));
        System.out.println("version:\n" + formatHexBytes(versionBytes));
        System.out.println("imgageSize:\n" + formatHexBytes(imageSizeBytes));
        System.out.println("crc:\n" + formatHexBytes(crcBytes));
        System.out.println("crc_version:\n" + formatHexBytes(crcVersionBytes));

        // Returns after the status messages but before the chunks are built when there is no link
        // or the fff0 service and fff2 characteristic were not found.
        if (bluetoothGatt == null
                || connectionState == STATE_DISCONNECTED
                || controlService == null
                || dataCharacteristic == null
        )
            return;
        // Chunk i is copied from header offset 256 + i*20. With 53 chunks, rows 0-51 are filled
        // and row 52 stays zero, because the tail goes into lastImageChunk.
        imageChunks = new byte[imageChunkTotal][20];
        for (int i = 0; i < imageChunks.length - 1; i++) {
            for (int j = 0; j < 20; j++) {
                imageChunks[i][j] = firmwareData[i * 20 + 256 + j];
            }
        }
        // A remainder of 0 means the last chunk is a full 20 bytes. In the 1296-byte example the
        // tail is copied from offsets 1276 to 1295, the same bytes as the last full row.
        if (imageLastChunkSize == 0) {
            imageLastChunkSize = 20;
        }
        lastImageChunk = new byte[imageLastChunkSize];
        for (int k = 0; k < imageLastChunkSize; k++) {
            lastImageChunk[k] = firmwareData[(imageChunks.length - 1) * 20 + 256
                    + k];
        }

        // Resetting the step counters here makes every parsed image start the transfer steps from
        // zero.
        imageCountA = 0;
        imageCountB = 0;
        uploadCount = 0;
        chunkCount = 0;
        sentCount = 0;
        ackCount = 0;

        // Notifications on fff1 are turned on last, once the chunks and counters are ready for the
        // band's replies.
        setNotification(controlCharacteristic, true);

    }

    /**
     * Sets controlService, and when that service exists also dataCharacteristic (fff2) and
     * controlCharacteristic (fff1); without it the two characteristics keep their earlier values.
     */
    public void discoverControlService() {
        if (bluetoothGatt == null) return;
        this.controlService = bluetoothGatt.getService(controlServiceUuid);
        if (controlService != null) {
            dataCharacteristic = controlService.getCharacteristic(dataCharUuid);
            controlCharacteristic = controlService.getCharacteristic(controlCharUuid);
        }
    }

    /**
     * ffe0 and ffe5 are always looked up. For a mover whose name contains "dfu" in any case, only
     * the model number is read. Otherwise each characteristic lookup has its own try, so a missing
     * service skips just that lookup through the caught exception. Notifications on ffe9 are
     * turned on at the end in both cases.
     */
    public void discoverServices() {
        if (bluetoothGatt == null)
            return;

        System.out.println("--------------------\ufffd\ufffd\u02bc\ufffd\ufffdUUID");
        operationService = bluetoothGatt.getService(operationServiceUuid);
        currentService = bluetoothGatt.getService(currentServiceUuid);

        if (moverName.toLowerCase().contains("dfu")) {
            try {
                deviceInfoService = bluetoothGatt.getService(deviceInfoServiceUuid);
                modelCharacteristic = deviceInfoService.getCharacteristic(modelNumberUuid);
                if (modelCharacteristic != null) {
                    readCharacteristic(modelCharacteristic);
                } else {
                    // With no model characteristic the band is taken to be the basic model, type
                    // 0, named "X6".
                    deviceModelType = 0;
                    deviceModelName = "X6";
                }
            } catch (Exception e) {
                modelCharacteristic = null;
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_ModelType" + e.toString());
            }
        } else {
            deviceInfoService = bluetoothGatt.getService(deviceInfoServiceUuid);

            try {
                firmwareCharacteristic = deviceInfoService
                        .getCharacteristic(firmwareVersionUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Fireware" + e.toString());
            }

            try {
                hardwareCharacteristic = deviceInfoService
                        .getCharacteristic(hardwareVersionUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Hardware" + e.toString());
            }

            try {
                softwareCharacteristic = deviceInfoService
                        .getCharacteristic(softwareVersionUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Software" + e.toString());
            }

            try {
                manufacturerCharacteristic = deviceInfoService
                        .getCharacteristic(manufacturerUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Manufacturer" + e.toString());
            }

            try {
                batteryService = bluetoothGatt.getService(batteryServiceUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3service_Dev_Info_Battery" + e.toString());
            }

            try {
                batteryCharacteristic = batteryService.getCharacteristic(batteryLevelUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Battery" + e.toString());
            }

            try {
                modelCharacteristic = batteryService.getCharacteristic(modelNumberUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_ModelType" + e.toString());
            }

            try {
                readValueCharacteristic = operationService
                        .getCharacteristic(readCharUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Operiation_Read" + e.toString());
            }

            try {
                notifyDataCharacteristic = operationService.getCharacteristic(notifyCharUuid);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Operiation_NotificationData" + e.toString());
            }

            // ffe4 becomes the writer's transmit characteristic; if ffe0 is missing the lookup
            // throws and the writer keeps its earlier one.
            try {
                writeValueCharacteristic = operationService
                        .getCharacteristic(writeCharUuid);
                gattWriter.setTxCharacteristic(writeValueCharacteristic);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Operiation_Write" + e.toString());
            }

            // If the ffe5 service is missing, the first line throws, so setRxCharacteristic on the
            // next line is skipped too and the writer gets no receive characteristic from this
            // run.
            try {
                currentReadCharacteristic = currentService.getCharacteristic(currentReadCharUuid);
                gattWriter.setRxCharacteristic(notifyDataCharacteristic);
            } catch (Exception e) {
                System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Operiation_Read_Current" + e.toString());
            }

            try {
                heartRateService = bluetoothGatt.getService(heartRateServiceUuid);
                heartRateCharacteristic = heartRateService.getCharacteristic(heartRateMeasurementUuid);
            } catch (Exception e) {
                System.out.println("--uuid\ufffd\ucce3uUID_Cha_Heart_Rate:" + e.toString());
            }
        }
        enableCurrentNotify();
    }

    /**
     * Subscribes to ffe1, and any exception is swallowed without a trace.
     */
    public void enableReadNotify() {
        try {
            setNotification(
                    readValueCharacteristic,
                    true);
        } catch (Exception e) {
        }
    }

    public void enableCurrentNotify() {
        try {
            heartRateMode = 1;
            setNotification(
                    currentReadCharacteristic,
                    true);
        } catch (Exception e) {
        }
    }

    /**
     * These reads need discoverServices to have filled the fields. Each result comes back later
     * through mGattCallback, not as a return value.
     */
    public void readHardwareVersion() {
        readCharacteristic(hardwareCharacteristic);
    }

    public void readSoftwareVersion() {
        readCharacteristic(softwareCharacteristic);
    }

    public void readFirmwareVersion() {

        readCharacteristic(firmwareCharacteristic);
    }

    public void readManufacturer() {

        readCharacteristic(manufacturerCharacteristic);
    }

    public void readBatteryLevel() {
        readCharacteristic(batteryCharacteristic);
    }

    /**
     * fff1 carries control bytes and fff2 carries image data; both writes go through the checks in
     * writeCharacteristic.
     */
    public void writeControl(byte[] value) {
        writeCharacteristic(
                controlCharacteristic, value
        );

    }

    public void writeData(byte[] value) {
        writeCharacteristic(
                dataCharacteristic, value
        );

    }

    /**
     * Returns silently when the adapter or link is missing or the state is STATE_DISCONNECTED, and
     * the boolean result of the GATT write is not checked.
     */
    private void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            TagLogger.debug(TAG,
                    "BluetoothAdapter not initialized");
            return;
        }
        if (connectionState == STATE_DISCONNECTED) return;
        try {
            characteristic.setValue(value);
            // WRITE_TYPE_DEFAULT is a write that waits for the device's response.
            // Any exception, including a null characteristic, drops the connection.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            bluetoothGatt.writeCharacteristic(characteristic);
        } catch (Exception e) {
            disconnect();
        }
    }

    /**
     * Gives two upper-case hex digits and a space per byte, with a trailing space; an empty array
     * gives "".
     */
    private String formatHexBytes(byte[] buffer) {
        StringBuilder byteDescription = new StringBuilder(buffer.length);
        for (byte byteData : buffer) {
            byteDescription.append(String.format("%02X ", byteData).toString());
        }
        return byteDescription.toString();
    }

    public void writeImageChunk() {
        // Index 0 to total-2 write a full 20-byte chunk, and index total-1 writes the short last
        // chunk. Any index at or beyond the total writes nothing. imagePacketCount is an Integer and
        // is unboxed for these comparisons.
        if (imagePacketCount < imageChunkTotal - 1) {
            // This method never advances imagePacketCount, so the next chunk goes out only after
            // other code changes the counter.
            System.out.println("write image count=" + imagePacketCount);
            writeCharacteristic(dataCharacteristic, imageChunks[imagePacketCount]);
        } else if (imagePacketCount == imageChunkTotal - 1) {
            System.out.println("write image count=" + imagePacketCount);
            writeCharacteristic(dataCharacteristic, lastImageChunk);

        }
    }

    // get the last record from the local DB
    public String[] readLastDbRecord() {
        SharedPreferences userPrefs = getSharedPreferences(
                "userId", MODE_PRIVATE);
        String[] strings = new String[10];
        Cursor cursorWristBandDataGo = databaseHelper.getBandDataCursor(userPrefs.getString(
                "userId", null));
        if (cursorWristBandDataGo.getCount() > 0) {
            cursorWristBandDataGo.moveToLast();
            strings[0] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("pairDate"));
            strings[1] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("pairHour"));
            strings[2] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("minuteSave"));
            strings[3] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("steps"));
            strings[4] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("calory"));
            strings[5] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("distance"));
            strings[6] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("pairSteps"));
            strings[7] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("pairCalory"));
            strings[8] = cursorWristBandDataGo.getString(cursorWristBandDataGo
                    .getColumnIndex("pairDistance"));
        }
        cursorWristBandDataGo.close();
        TagLogger.info(
                "BLeService getDBData",
                strings.toString());
        return strings;
    }

    // pairArray: date, hour, steps, distance, calories
    private void saveHourData(String[] pairArray, String msg) {
        TagLogger.debug("************saveDataToHourDb***********",
                "************saveDataToHourDb**************");
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        SharedPreferences userPrefs;
        userPrefs = getSharedPreferences(
                "userId", MODE_PRIVATE);
        String activityType = databaseHelper.getCurrentActivity(userPrefs.getString(
                "userId", null));
        AggregateHourlyDataModel aggregateHourlyDataModel = new AggregateHourlyDataModel();
        aggregateHourlyDataModel.setUser_date(pairArray[0]);
        aggregateHourlyDataModel.setUser_hour(pairArray[1]);
        // Time is steps divided by 1.5, so 300 steps store "200.00". The value is parsed with
        // Integer.valueOf, so non-numeric step text throws.
        float expectedTimeToComplete = (float) (Integer.valueOf(pairArray[2])
                / 1.5);
        switch (activityType) {
            case "1":
                aggregateHourlyDataModel.setUser_steps_walking(pairArray[2]);
                aggregateHourlyDataModel.setUser_calories_walking(pairArray[4]);
                aggregateHourlyDataModel.setUser_time_walking(String.format(
                        Locale.US, "%.02f", expectedTimeToComplete));
                aggregateHourlyDataModel.setUser_dist_walking(pairArray[3]);
                aggregateHourlyDataModel.setUser_steps_running("0");
                aggregateHourlyDataModel.setUser_calories_running("0");
                aggregateHourlyDataModel.setUser_time_running("0");
                aggregateHourlyDataModel.setUser_dist_running("0");
                aggregateHourlyDataModel.setUser_steps_cycling("0");
                aggregateHourlyDataModel.setUser_calories_cycling("0");
                aggregateHourlyDataModel.setUser_time_cycling("0");
                aggregateHourlyDataModel.setUser_dist_cycling("0");
                break;
            case "2":
                aggregateHourlyDataModel.setUser_steps_walking("0");
                aggregateHourlyDataModel.setUser_calories_walking("0");
                aggregateHourlyDataModel.setUser_time_walking("0");
                aggregateHourlyDataModel.setUser_dist_walking("0");
                aggregateHourlyDataModel.setUser_steps_running(pairArray[2]);
                aggregateHourlyDataModel.setUser_calories_running(pairArray[4]);
                aggregateHourlyDataModel.setUser_time_running(String.format(
                        Locale.US, "%.02f", expectedTimeToComplete));
                aggregateHourlyDataModel.setUser_dist_running(pairArray[3]);
                aggregateHourlyDataModel.setUser_steps_cycling("0");
                aggregateHourlyDataModel.setUser_calories_cycling("0");
                aggregateHourlyDataModel.setUser_time_cycling("0");
                aggregateHourlyDataModel.setUser_dist_cycling("0");
                break;
            case "3":
                aggregateHourlyDataModel.setUser_steps_walking("0");
                aggregateHourlyDataModel.setUser_calories_walking("0");
                aggregateHourlyDataModel.setUser_time_walking("0");
                aggregateHourlyDataModel.setUser_dist_walking("0");
                aggregateHourlyDataModel.setUser_steps_running("0");
                aggregateHourlyDataModel.setUser_calories_running("0");
                aggregateHourlyDataModel.setUser_time_running("0");
                aggregateHourlyDataModel.setUser_dist_running("0");
                aggregateHourlyDataModel.setUser_steps_cycling(pairArray[2]);
                aggregateHourlyDataModel.setUser_calories_cycling(pairArray[4]);
                aggregateHourlyDataModel.setUser_time_cycling(String.format(
                        Locale.US, "%.02f", expectedTimeToComplete));
                aggregateHourlyDataModel.setUser_dist_cycling(pairArray[3]);
                break;
            default:
                break;
        }

        aggregateHourlyDataModel.setSent_to_server(false);
        aggregateHourlyDataModel.setFromWristbandHistory(true);

        databaseHelper.insertAggregateHourlyData(
                userPrefs.getString("userId", null),
                aggregateHourlyDataModel, TAG + msg);
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting().serializeNulls().create();
        TagLogger.debug(TAG + " insertAggregateHourlyData", gson
                .toJson(aggregateHourlyDataModel).toString());

        databaseHelper.close();
    }

    /**
     * Subtracts the last record's stored pair totals (slots 6, 8 and 7, with null counted as 0)
     * from the band's current steps, distance and calories. It then logs the result through
     * HourlyRecordLogTask on the main looper, stores an hourly row for the current activity and
     * finally updates the band record for the current date and hour. Example: stored 1000 steps
     * and band 1180 gives 180.
     */
    private void saveAggregateData(String[] lastRecord, int[] wristBandData,
                                   String pairDate, String pairHour, String msg) {

        String message1 = "Current Steps " + wristBandData[0]
                + ", Current Distance " + wristBandData[1]
                + ", Current Calory " + wristBandData[2];
        String message2 = " Pair Steps " + lastRecord[6]
                + ", Pair Distance " + lastRecord[8]
                + ", Pair Calory " + lastRecord[7];
        TagLogger.debug("************saveDataToHourDb***********",
                "************saveDataToHourDb**************");
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        SharedPreferences userPrefs;
        userPrefs = getSharedPreferences(
                "userId", MODE_PRIVATE);
        String activityType = databaseHelper.getCurrentActivity(userPrefs.getString(
                "userId", null));
        int previousSteps = lastRecord[6] != null ? Integer.parseInt(lastRecord[6]) : 0;
        int previousDist = lastRecord[8] != null ? Integer.parseInt(lastRecord[8]) : 0;
        int previousCalory = lastRecord[7] != null ? Integer.parseInt(lastRecord[7]) : 0;

        int steps = wristBandData[0] - previousSteps;
        int dist = wristBandData[1] - previousDist;
        int calory = wristBandData[2] - previousCalory;

        if (steps == 0
                && wristBandData[0] != Integer.parseInt(lastRecord[6])) {
            steps = wristBandData[0] - Integer.parseInt(lastRecord[6]);
            dist = wristBandData[1] - Integer.parseInt(lastRecord[8]);
            calory = wristBandData[2] - Integer.parseInt(lastRecord[7]);
        }
        // The log task goes to the main looper because the method itself may run on a Bluetooth
        // callback thread.
        uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new HourlyRecordLogTask(this, message1, message2, pairDate, pairHour, activityType, steps, dist, calory, msg));
        AggregateHourlyDataModel aggregateHourlyDataModel = new AggregateHourlyDataModel();

        aggregateHourlyDataModel.setUser_date(pairDate);
        aggregateHourlyDataModel.setUser_hour(pairHour);
        // 180 steps give 120.00 as the time value.
        float expectedTimeToComplete = (float) (steps / 1.5);
        switch (activityType) {
            case "1":
                aggregateHourlyDataModel.setUser_steps_walking(steps + "");
                aggregateHourlyDataModel.setUser_calories_walking(calory + "");
                aggregateHourlyDataModel.setUser_time_walking(String.format(
                        Locale.US, "%.02f", expectedTimeToComplete));
                aggregateHourlyDataModel.setUser_dist_walking(dist + "");

                aggregateHourlyDataModel.setUser_steps_running("0");
                aggregateHourlyDataModel.setUser_calories_running("0");
                aggregateHourlyDataModel.setUser_time_running("0");
                aggregateHourlyDataModel.setUser_dist_running("0");

                aggregateHourlyDataModel.setUser_steps_cycling("0");
                aggregateHourlyDataModel.setUser_calories_cycling("0");
                aggregateHourlyDataModel.setUser_time_cycling("0");
                aggregateHourlyDataModel.setUser_dist_cycling("0");
                break;
            case "2":
                aggregateHourlyDataModel.setUser_steps_walking("0");
                aggregateHourlyDataModel.setUser_calories_walking("0");
                aggregateHourlyDataModel.setUser_time_walking("0");
                aggregateHourlyDataModel.setUser_dist_walking("0");

                aggregateHourlyDataModel.setUser_steps_running(steps + "");
                aggregateHourlyDataModel.setUser_calories_running(calory + "");
                aggregateHourlyDataModel.setUser_time_running(String.format(
                        Locale.US, "%.02f", expectedTimeToComplete));
                aggregateHourlyDataModel.setUser_dist_running(dist + "");

                aggregateHourlyDataModel.setUser_steps_cycling("0");
                aggregateHourlyDataModel.setUser_calories_cycling("0");
                aggregateHourlyDataModel.setUser_time_cycling("0");
                aggregateHourlyDataModel.setUser_dist_cycling("0");
                break;
            case "3":
                aggregateHourlyDataModel.setUser_steps_walking("0");
                aggregateHourlyDataModel.setUser_calories_walking("0");
                aggregateHourlyDataModel.setUser_time_walking("0");
                aggregateHourlyDataModel.setUser_dist_walking("0");

                aggregateHourlyDataModel.setUser_steps_running("0");
                aggregateHourlyDataModel.setUser_calories_running("0");
                aggregateHourlyDataModel.setUser_time_running("0");
                aggregateHourlyDataModel.setUser_dist_running("0");

                aggregateHourlyDataModel.setUser_steps_cycling(steps + "");
                aggregateHourlyDataModel.setUser_calories_cycling(calory + "");
                aggregateHourlyDataModel.setUser_time_cycling(String.format(
                        Locale.US, "%.02f", expectedTimeToComplete));
                aggregateHourlyDataModel.setUser_dist_cycling(dist + "");
                break;
            default:
                break;
        }

        aggregateHourlyDataModel.setSent_to_server(false);

        databaseHelper.insertAggregateHourlyData(userPrefs.getString
                ("userId", null), aggregateHourlyDataModel, TAG + msg);

        databaseHelper.close();
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting().serializeNulls().create();
        TagLogger.debug(TAG + " insertAggregateHourlyData", gson
                .toJson(aggregateHourlyDataModel).toString());
        // The hour row carries the phone's current date and hour, not the hour the band values
        // belong to.
        String[] hourlyDataArray = new String[5];
        Calendar calendar = Calendar.getInstance();
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (hour.trim().length() == 1)
            hour = "0" + hour;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String strYYYY = String.valueOf(year);
        String strMM = String.valueOf(month);
        String strDD = String.valueOf(day);
        if (strMM.length() == 1)
            strMM = "0" + strMM;
        if (strDD.length() == 1)
            strDD = "0" + strDD;
        String dateStr = strYYYY + "-" + strMM + "-" + strDD;
        hourlyDataArray[0] = dateStr;
        hourlyDataArray[1] = hour;
        hourlyDataArray[2] = String.valueOf(steps);
        hourlyDataArray[3] = String.valueOf(calory);
        hourlyDataArray[4] = String.valueOf(dist);
        updateWristbandRecord(hourlyDataArray, readLastDbRecord());
    }

    /**
     * When the new date equals the last record's date, the new steps, distance and calories are
     * added to its stored pair totals: 500 stored steps plus 120 new make 620. On another date, or
     * when the stored date is null, the new values become the totals. The stored pair values must
     * parse as integers when the dates match.
     */
    private void updateWristbandRecord(String[] minuteDataArray,
                                       String[] pairArray) {

        WristBandDataResponseModel wristBandDataGoResponse = new WristBandDataResponseModel();
        if (minuteDataArray[0].equalsIgnoreCase(pairArray[0])) {

            wristBandDataGoResponse.setCalory("0");
            wristBandDataGoResponse.setDistance("0");
            wristBandDataGoResponse.setSteps("0");
            wristBandDataGoResponse.setTime("0");
            wristBandDataGoResponse.setDateSave(minuteDataArray[0]);
            wristBandDataGoResponse.setHourSave(minuteDataArray[1]);
            wristBandDataGoResponse.setMinuteSave("0");

            wristBandDataGoResponse.setPairSteps(""
                    + (Integer.parseInt(pairArray[6]) + Integer.parseInt(minuteDataArray[2])));
            wristBandDataGoResponse.setPairDistance(""
                    + (Integer.parseInt(pairArray[8]) + Integer.parseInt(minuteDataArray[3])));
            wristBandDataGoResponse.setPairCalory(""
                    + (Integer.parseInt(pairArray[7]) + Integer.parseInt(minuteDataArray[4])));
            wristBandDataGoResponse.setPairDate(minuteDataArray[0]);
            wristBandDataGoResponse.setPairHour(minuteDataArray[1]);
        } else {
            wristBandDataGoResponse.setCalory("0");
            wristBandDataGoResponse.setDistance("0");
            wristBandDataGoResponse.setSteps("0");
            wristBandDataGoResponse.setTime("0");
            wristBandDataGoResponse.setDateSave(minuteDataArray[0]);
            wristBandDataGoResponse.setHourSave(minuteDataArray[1]);
            wristBandDataGoResponse.setMinuteSave("0");

            wristBandDataGoResponse.setPairSteps(minuteDataArray[2]);
            wristBandDataGoResponse.setPairDistance(minuteDataArray[3]);
            wristBandDataGoResponse.setPairCalory(minuteDataArray[4]);
            wristBandDataGoResponse.setPairDate(minuteDataArray[0]);
            wristBandDataGoResponse.setPairHour(minuteDataArray[1]);
        }

        databaseHelper.insertWristBandDataWithTag(userPrefs.getString(
                "userId", null), wristBandDataGoResponse, TAG
                + " updateWristbandData");
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting().serializeNulls().create();
        TagLogger.debug(TAG + " updateWristbandData", gson
                .toJson(wristBandDataGoResponse).toString());
    }

    // wristBandData: steps, distance, calories
    private void saveWristbandData(int[] wristBandData) {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting().serializeNulls().create();
        Calendar calendar = Calendar.getInstance();
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (hour.trim().length() == 1)
            hour = "0" + hour;
        int min = calendar.get(Calendar.MINUTE);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String strYYYY = String.valueOf(year);
        String strMM = String.valueOf(month);
        String strDD = String.valueOf(day);
        String dateStr = strYYYY + "-" + (strMM.length() == 1 ? "0" + strMM : strMM) + "-"
                + (strDD.length() == 1 ? "0" + strDD : strDD);

        userPrefsCache = getSharedPreferences("userId",
                MODE_PRIVATE);
        if (databaseHelper == null)
            databaseHelper = DatabaseHelper.getInstance(this);

        Cursor cursorWristBandData = null;
        try {
            cursorWristBandData = databaseHelper.getBandDataCursor(userPrefsCache
                    .getString("userId", null));
            if (cursorWristBandData.getCount() > 0) {
                cursorWristBandData.moveToLast();
                String pairDate = cursorWristBandData
                        .getString(cursorWristBandData
                                .getColumnIndex("pairDate"));
                String pairHour = cursorWristBandData
                        .getString(cursorWristBandData
                                .getColumnIndex("pairHour"));

                String pairSteps = cursorWristBandData
                        .getString(cursorWristBandData
                                .getColumnIndex("pairSteps"));
                String pairCalory = cursorWristBandData
                        .getString(cursorWristBandData
                                .getColumnIndex("pairCalory"));
                String pairDistance = cursorWristBandData
                        .getString(cursorWristBandData
                                .getColumnIndex("pairDistance"));
                String pairMinute = cursorWristBandData
                        .getString(cursorWristBandData
                                .getColumnIndex("minuteSave"));

                String msg = "Date " + dateStr + ", Hour " + hour + ", Min "
                        + min + ", Steps " + wristBandData[0] + ", Calories "
                        + wristBandData[2] + ", Distance " + wristBandData[1]
                        + ", prevPairSteps------------ " + pairSteps
                        + ", prevPairCalory------------ " + pairCalory
                        + ", prevPairDistance----------------------- "
                        + pairDistance + ", prevPairDate------------ "
                        + pairDate + ", prevPairHour------------ "
                        + pairHour + ", prevPairMin------------ " + pairMinute;
                // For this fixed set of user ids, the summary text is passed to
                // SendWristbandInfoTask on the main looper; all other users skip this step.
                if (currentUserId.equalsIgnoreCase("78")
                        || currentUserId.equalsIgnoreCase("3718")
                        || currentUserId.equalsIgnoreCase("2116")
                        || currentUserId.equalsIgnoreCase("71")
                        || currentUserId.equalsIgnoreCase("3737")
                        || currentUserId.equalsIgnoreCase("3734")
                        || currentUserId.equalsIgnoreCase("153")
                        || currentUserId.equalsIgnoreCase("493")
                        || currentUserId.equalsIgnoreCase("66")
                        || currentUserId.equalsIgnoreCase("471")
                        || currentUserId.equalsIgnoreCase("3782")
                        || currentUserId.equalsIgnoreCase("18")
                        || currentUserId.equalsIgnoreCase("18995")
                        || currentUserId.equalsIgnoreCase("503")
                        || currentUserId.equalsIgnoreCase("9516")) {
                    uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new SendWristbandInfoTask(this, msg));
                }
                // && binds tighter than ||, so this reads (steps <= stored && steps != 0) || date
                // changed. A lower non-zero count or a new day writes a zero row with the current
                // totals as the new baseline, instead of a negative difference.
                if (wristBandData[0] <= Integer.valueOf(pairSteps)
                        && wristBandData[0] != 0
                        || !dateStr.equalsIgnoreCase(pairDate)) {
                    // Only a real earlier stored date that is before today takes this branch,
                    // which also sets pairStats to null; the row written is the same as in the
                    // else branch.
                    if (pairDate != null
                            && !pairDate.equalsIgnoreCase("0")
                            && parseDateString(dateStr).after(parseDateString(pairDate))) {
                        WristBandDataResponseModel wristBandDataGoResponse = new WristBandDataResponseModel();

                        wristBandDataGoResponse.setCalory("0");
                        wristBandDataGoResponse.setDistance("0");
                        wristBandDataGoResponse.setSteps("0");
                        wristBandDataGoResponse.setTime("0");
                        wristBandDataGoResponse.setDateSave(dateStr);
                        wristBandDataGoResponse.setHourSave(hour);
                        wristBandDataGoResponse.setMinuteSave(String
                                .valueOf(min));

                        wristBandDataGoResponse.setPairSteps(String
                                .valueOf(wristBandData[0]));
                        wristBandDataGoResponse.setPairDistance(String
                                .valueOf(wristBandData[1]));
                        wristBandDataGoResponse.setPairCalory(String
                                .valueOf(wristBandData[2]));

                        wristBandDataGoResponse.setPairDate(dateStr);
                        wristBandDataGoResponse.setPairHour(hour);

                        databaseHelper.insertWristBandData(
                                userPrefsCache.getString("userId", null),
                                wristBandDataGoResponse);

                        databaseHelper.close();
                        TagLogger.debug(TAG
                                        + " insertWristBandData",
                                gson.toJson(wristBandDataGoResponse));
                        pairStats = null;

                    } else {
                        String stringPairSteps = String
                                .valueOf(wristBandData[0]);
                        String stringPairCalory = String
                                .valueOf(wristBandData[2]);
                        String stringPairDistance = String
                                .valueOf(wristBandData[1]);

                        WristBandDataResponseModel wristBandDataGoResponse = new WristBandDataResponseModel();
                        wristBandDataGoResponse.setCalory("0");
                        wristBandDataGoResponse.setDistance("0");
                        wristBandDataGoResponse.setSteps("0");
                        wristBandDataGoResponse.setTime("0");
                        wristBandDataGoResponse.setDateSave(dateStr);
                        wristBandDataGoResponse.setHourSave(hour);
                        wristBandDataGoResponse.setMinuteSave(String
                                .valueOf(min));

                        wristBandDataGoResponse
                                .setPairSteps(stringPairSteps);
                        wristBandDataGoResponse
                                .setPairDistance(stringPairDistance);
                        wristBandDataGoResponse
                                .setPairCalory(stringPairCalory);

                        wristBandDataGoResponse.setPairDate(dateStr);
                        wristBandDataGoResponse.setPairHour(hour);

                        databaseHelper.insertWristBandData(
                                userPrefsCache.getString("userId", null),
                                wristBandDataGoResponse);
                        databaseHelper.close();
                        TagLogger.debug(TAG
                                        + " insertWristBandData",
                                gson.toJson(wristBandDataGoResponse));
                    }
                } else {
                    // difference since the last stored pair values
                    int stepDiff = wristBandData[0] - Integer.valueOf(pairSteps);
                    String strSteps;
                    String strCalory;
                    String strDistance;
                    String strTime;
                    if (stepDiff < 0) {
                        strSteps = "0";
                        strCalory = "0";
                        strDistance = "0";
                        strTime = "0";
                    } else {
                        strSteps = String.valueOf(stepDiff);
                        int caloryDiff = wristBandData[2] - Integer.valueOf(pairCalory);
                        // Calories and distance count only when steps went up and their own
                        // difference is not negative; otherwise they are "0". With no step change
                        // all three are "0" and time is "0.0".
                        strCalory = stepDiff > 0 && caloryDiff >= 0
                                ? String.valueOf(wristBandData[2] - Integer.valueOf(pairCalory)) : "0";
                        int distanceDiff = wristBandData[1] - Integer.valueOf(pairDistance);
                        strDistance = stepDiff > 0 && distanceDiff >= 0
                                ? String.valueOf(wristBandData[1] - Integer.valueOf(pairDistance)) : "0";
                        // Uses double division, so the text keeps a decimal: 45 steps give "30.0".
                        strTime = String.valueOf(stepDiff / 1.5);
                    }
                    String stringPairSteps = String
                            .valueOf(wristBandData[0]);
                    String stringPairCalory = String
                            .valueOf(wristBandData[2]);
                    String stringPairDistance = String
                            .valueOf(wristBandData[1]);

                    WristBandDataResponseModel wristBandDataGoResponse = new WristBandDataResponseModel();
                    wristBandDataGoResponse.setCalory(strCalory);
                    wristBandDataGoResponse.setDistance(strDistance);
                    wristBandDataGoResponse.setSteps(strSteps);
                    wristBandDataGoResponse.setTime(strTime);
                    wristBandDataGoResponse.setDateSave(dateStr);
                    wristBandDataGoResponse.setHourSave(hour);
                    wristBandDataGoResponse.setMinuteSave(String
                            .valueOf(min));

                    wristBandDataGoResponse
                            .setPairSteps(stringPairSteps);
                    wristBandDataGoResponse
                            .setPairDistance(stringPairDistance);
                    wristBandDataGoResponse
                            .setPairCalory(stringPairCalory);

                    wristBandDataGoResponse.setPairDate(dateStr);
                    wristBandDataGoResponse.setPairHour(hour);

                    databaseHelper.insertWristBandData(
                            userPrefsCache.getString("userId", null),
                            wristBandDataGoResponse);
                    databaseHelper.close();
                    TagLogger.debug(TAG
                                    + " insertWristBandData",
                            gson.toJson(wristBandDataGoResponse));
                }

            } else {
                String stringPairSteps = String
                        .valueOf(wristBandData[0]);
                String stringPairCalory = String
                        .valueOf(wristBandData[2]);
                String stringPairDistance = String
                        .valueOf(wristBandData[1]);

                WristBandDataResponseModel wristBandDataGoResponse = new WristBandDataResponseModel();
                wristBandDataGoResponse.setCalory("0");
                wristBandDataGoResponse.setDistance("0");
                wristBandDataGoResponse.setSteps("0");
                wristBandDataGoResponse.setTime("0");
                wristBandDataGoResponse.setDateSave(dateStr);
                wristBandDataGoResponse.setHourSave(hour);
                wristBandDataGoResponse.setMinuteSave(String.valueOf(min));

                wristBandDataGoResponse.setPairSteps(stringPairSteps);
                wristBandDataGoResponse
                        .setPairDistance(stringPairDistance);
                wristBandDataGoResponse.setPairCalory(stringPairCalory);

                wristBandDataGoResponse.setPairDate(dateStr);
                wristBandDataGoResponse.setPairHour(hour);

                databaseHelper.insertWristBandData(
                        userPrefsCache.getString("userId", null),
                        wristBandDataGoResponse);
                databaseHelper.close();
                TagLogger.debug(TAG + " insertWristBandData",
                        gson.toJson(wristBandDataGoResponse));
            }
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.debug("cursorGetWristbandData",
                    "SQLException cursorGetWristbandData " + e);
        } finally {
            if (cursorWristBandData != null) {
                cursorWristBandData.close();
            }
        }
    }

    @Override
    public void onSuccess(Bundle bundle) {
    }

    @Override
    public void onFailure(Bundle bundle) {
    }

    @Override
    public void onUpdate(Bundle bundle) {
    }

    /**
     * History requests always start after a one-second delay on the main looper, whether they come
     * from requestWristbandData or from the static requestHistorySync.
     */
    private void scheduleSyncRetry() {
        new Handler(Looper.getMainLooper()).postDelayed(new RequestHistoryTask(this), 1000);
    }

    /**
     * Returns year, month (1-12), day, hour (0-23), minute and second. Calendar.HOUR is 0-11, so
     * in PM 12 is added: 3 PM gives 15 and noon gives 0 + 12 = 12.
     */
    public int[] getCurrentDateTime() {
        int[] dateTimeArray = new int[6];
        final Calendar now = Calendar.getInstance();
        now.get(Calendar.HOUR_OF_DAY);
        dateTimeArray[0] = now.get(Calendar.YEAR);
        dateTimeArray[1] = now.get(Calendar.MONTH) + 1;
        dateTimeArray[2] = now.get(Calendar.DAY_OF_MONTH);
        dateTimeArray[3] = now.get(Calendar.HOUR);
        dateTimeArray[4] = now.get(Calendar.MINUTE);
        dateTimeArray[5] = now.get(Calendar.SECOND);
        if (now.get(Calendar.AM_PM) == Calendar.PM && dateTimeArray[3] < 12) {
            dateTimeArray[3] += 12;
        }
        return dateTimeArray;
    }

    /**
     * Swaps in place and returns the same array, not a copy: {1, 2, 3} becomes {3, 2, 1}. Null is
     * returned as null.
     */
    public static byte[] reverseBytes(byte[] array) {
        if (array != null) {
            int i = 0;
            int j = array.length - 1;
            byte tmp;
            while (j > i) {
                tmp = array[j];
                array[j] = array[i];
                array[i] = tmp;
                j--;
                i++;
            }
        }
        return array;
    }

    /**
     * Sets up the adapter and the scan callback when they are missing. Enabling posts a new stop
     * task to fire after SCAN_PERIOD_MS, tries a direct connection to a bonded device with the
     * same address, and only then starts an LE scan if the adapter is on. onDestroy removes only
     * the most recent stop task.
     */
    private void scanLeDevice(final boolean enable) {

        if (bluetoothAdapter == null || bluetoothManager == null) {
            initBluetooth();
        }
        if (mLeScanCallback == null) {
            mLeScanCallback = new LeScanForwarder(this);
        }

        if (enable) {
            // Stops scanning after a pre-defined scan period.
            scanStopTask = new StopScanTask(this);
            mainHandler.postDelayed(scanStopTask, SCAN_PERIOD_MS);
            isScanning = true;
            scanBondedDevices();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                    && mLeScanCallback != null) {
                bluetoothAdapter.startLeScan(mLeScanCallback);
                if (Environment.getExternalStorageState() != null) {

                    AppUtils.showToastForTestUsers(
                            this, "IdomoveConnectData",
                            "scanLeDevice-> startLeScan");

                }
                TagLogger.debug("BluetoothAdapter.LeScanCallback",
                        "BluetoothAdapter.LeScanCallback started");
            }
        } else {
            isScanning = false;
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                    && mLeScanCallback != null) {
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }

    }

    /**
     * Calls connectDevice once for each bonded device whose address matches deviceAddress; after
     * the first call, connectGuard makes any later call return false at once.
     */
    private void scanBondedDevices() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getAddress() != null && device.getAddress().equalsIgnoreCase(deviceAddress)) {
                    connectDevice(deviceAddress);
                }
            }
        }
    }

    public void connectWithDelay(String address) {
        // Only the first call per service object has any effect. PulseScanAndConnectTask runs 20,000
        // ms later unless a connection is already up.
        if (!isConnectHandled) {
            isConnectHandled = true;
            // The address is stored before the state check, so a later direct connectDevice uses
            // it even when no task is posted.
            this.deviceAddress = address;
            PulseScanAndConnectTask connectTask = new PulseScanAndConnectTask(this);
            Handler handler = new Handler(Looper.getMainLooper());
            if (connectionState == STATE_CONNECTED && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                handler.removeCallbacks(connectTask);
            } else {
                handler.postDelayed(connectTask, 20000L);
            }
        }
    }

    // historyData: year, month, day, hour, start minute, type, then one value per minute.
    // Type 2 values are stored per hour slot, type 3 values are heart beats.
    private void saveHistoryData(int[] historyData, int lastYear, int lastMonth, int lastDay, int lastHour,
                                 int lastMinute) {
        // Record and stored dates are compared as whole dates (a month or year change included).
        // A record from before the stored month is ignored; the day and hour branches then
        // decide which value types are kept.
        int recordDate = historyData[0] * 372 + historyData[1] * 31 + historyData[2];
        int lastDate = lastYear * 372 + lastMonth * 31 + lastDay;
        if (historyData[0] * 12 + historyData[1] >= lastYear * 12 + lastMonth) {
            if (recordDate == lastDate) {
                // On the stored date and hour, type 2 values are kept only for minutes after
                // lastMinute, so values already stored are not saved again. Type 3 heart beats are
                // always kept.
                if (historyData[3] == lastHour) {
                    for (int index = 6; index < historyData.length; index++) {
                        int day = historyData[2];
                        int hour = historyData[3];
                        // Value i belongs to start minute + (i - 6); a start of 58 at index 8
                        // gives minute 60, which rolls to minute 0 of the next hour.
                        int minute = historyData[4] + index - 6;
                        int extraHours = minute / 60;
                        if (extraHours > 0) {
                            minute %= 60;
                            hour += extraHours;
                            // Hour 24 wraps to 0, but the day is not advanced, so such values keep
                            // the record's day.
                            if (hour >= 24) {
                                hour = 0;
                            }
                        }
                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(this, "IdomoveHrData",
                                    "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                            + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                            + historyData[index]);
                        }
                        TagLogger.debug("BLeServiceIdomovePulse.getHistoryData ",
                                "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                        + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                        + historyData[index]);
                        switch (historyData[5]) {
                            case 2:
                                if (minute > lastMinute) {
                                    String strYear = String.valueOf(historyData[0]);
                                    String strMonth = String.valueOf(historyData[1]);
                                    String strDay = String.valueOf(day);
                                    String strHour = String.valueOf(hour);
                                    String strMinute = String.valueOf(minute);
                                    if (strMonth.length() == 1) {
                                        strMonth = "0" + strMonth;
                                    }
                                    if (strDay.length() == 1) {
                                        strDay = "0" + strDay;
                                    }
                                    if (strHour.length() == 1) {
                                        strHour = "0" + strHour;
                                    }
                                    if (strMinute.length() == 1) {
                                        String paddedMinute = "0" + strMinute;
                                    }
                                    String date = strYear + "-" + strMonth + "-" + strDay;
                                    int value = historyData[index];
                                    SleepTrackerData sleepTrackerData = new SleepTrackerData();
                                    sleepTrackerData.setDate(date);
                                    // Only the hour is stored as the time slot, so all type 2
                                    // values of one hour are saved with the same slot.
                                    sleepTrackerData.setTime_slot(strHour);
                                    sleepTrackerData.setSteps(String.valueOf(value));
                                    saveSleepData(sleepTrackerData, "historyDetail_Data_Go_Pulse _SleepTracker");
                                }
                                break;
                            case 3:
                                saveHeartBeatHistory(historyData[0], historyData[1], day, historyData[index], hour,
                                        minute);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (historyData[3] > lastHour) {
                    for (int index = 6; index < historyData.length; index++) {
                        int day = historyData[2];
                        int hour = historyData[3];
                        int minute = historyData[4] + index - 6;
                        int extraHours = minute / 60;
                        if (extraHours > 0) {
                            minute %= 60;
                            hour += extraHours;
                            if (hour >= 24) {
                                hour = 0;
                            }
                        }
                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(this, "IdomoveHrData",
                                    "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                            + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                            + historyData[index]);
                        }
                        TagLogger.debug("BLeServiceIdomovePulse.getHistoryData ",
                                "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                        + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                        + historyData[index]);
                        switch (historyData[5]) {
                            case 2: {
                                String strYear = String.valueOf(historyData[0]);
                                String strMonth = String.valueOf(historyData[1]);
                                String strDay = String.valueOf(day);
                                String strHour = String.valueOf(hour);
                                String strMinute = String.valueOf(minute);
                                if (strMonth.length() == 1) {
                                    strMonth = "0" + strMonth;
                                }
                                if (strDay.length() == 1) {
                                    strDay = "0" + strDay;
                                }
                                if (strHour.length() == 1) {
                                    strHour = "0" + strHour;
                                }
                                if (strMinute.length() == 1) {
                                    String paddedMinute = "0" + strMinute;
                                }
                                String date = strYear + "-" + strMonth + "-" + strDay;
                                int value = historyData[index];
                                SleepTrackerData sleepTrackerData = new SleepTrackerData();
                                sleepTrackerData.setDate(date);
                                sleepTrackerData.setTime_slot(strHour);
                                sleepTrackerData.setSteps(String.valueOf(value));
                                saveSleepData(sleepTrackerData, "historyDetail_Data_Go_Pulse _SleepTracker");
                                break;
                            }
                            case 3:
                                saveHeartBeatHistory(historyData[0], historyData[1], day, historyData[index], hour,
                                        minute);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (historyData[3] < lastHour) {
                    for (int index = 6; index < historyData.length; index++) {
                        int day = historyData[2];
                        int hour = historyData[3];
                        int minute = historyData[4] + index - 6;
                        int extraHours = minute / 60;
                        if (extraHours > 0) {
                            minute %= 60;
                            hour += extraHours;
                            if (hour >= 24) {
                                hour = 0;
                            }
                        }
                        if (Environment.getExternalStorageState() != null) {
                            AppUtils.showToastForTestUsers(this, "IdomoveHrData",
                                    "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                            + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                            + historyData[index]);
                        }
                        TagLogger.debug("BLeServiceIdomovePulse.getHistoryData ",
                                "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                        + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                        + historyData[index]);
                        switch (historyData[5]) {
                            case 3:
                                saveHeartBeatHistory(historyData[0], historyData[1], day, historyData[index], hour,
                                        minute);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (recordDate > lastDate) {
                for (int index = 6; index < historyData.length; index++) {
                    int day = historyData[2];
                    int hour = historyData[3];
                    int minute = historyData[4] + index - 6;
                    int extraHours = minute / 60;
                    if (extraHours > 0) {
                        minute %= 60;
                        hour += extraHours;
                        if (hour >= 24) {
                            hour = 0;
                        }
                    }
                    if (Environment.getExternalStorageState() != null) {
                        AppUtils.showToastForTestUsers(this, "IdomoveHrData",
                                "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                        + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                        + historyData[index]);
                    }
                    TagLogger.debug("BLeServiceIdomovePulse.getHistoryData ",
                            "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                    + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                    + historyData[index]);
                    switch (historyData[5]) {
                        case 2: {
                            String strYear = String.valueOf(historyData[0]);
                            String strMonth = String.valueOf(historyData[1]);
                            String strDay = String.valueOf(day);
                            String strHour = String.valueOf(hour);
                            String strMinute = String.valueOf(minute);
                            if (strMonth.length() == 1) {
                                strMonth = "0" + strMonth;
                            }
                            if (strDay.length() == 1) {
                                strDay = "0" + strDay;
                            }
                            if (strHour.length() == 1) {
                                strHour = "0" + strHour;
                            }
                            if (strMinute.length() == 1) {
                                String paddedMinute = "0" + strMinute;
                            }
                            String date = strYear + "-" + strMonth + "-" + strDay;
                            int value = historyData[index];
                            // The cast applies to height before the multiply, and integer division
                            // truncates. Height 170 and value 1000 give 170000/241 = 705. Weight
                            // 70 then gives 70*705/965 = 51 calories.
                            int distance = (int) userAccount.getHeightForMover() * value / 241;
                            int calories = (int) userAccount.getWeightForMover() * distance / 965;
                            String[] hourData = {date, strHour, String.valueOf(value), String.valueOf(distance),
                                    String.valueOf(calories)};
                            // Each value writes its own hourly row, and then a band record built
                            // from readLastDbRecord adds to the stored pair totals.
                            saveHourData(hourData, "historyDetail_Data_A6");
                            updateWristbandRecord(hourData, readLastDbRecord());
                            break;
                        }
                        case 3:
                            saveHeartBeatHistory(historyData[0], historyData[1], day, historyData[index], hour,
                                    minute);
                            break;
                        default:
                            break;
                    }
                }
            } else if (recordDate < lastDate) {
                for (int index = 6; index < historyData.length; index++) {
                    int day = historyData[2];
                    int hour = historyData[3];
                    int minute = historyData[4] + index - 6;
                    int extraHours = minute / 60;
                    if (extraHours > 0) {
                        minute %= 60;
                        hour += extraHours;
                        if (hour >= 24) {
                            hour = 0;
                        }
                    }
                    if (Environment.getExternalStorageState() != null) {
                        AppUtils.showToastForTestUsers(this, "IdomoveHrData",
                                "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                        + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                        + historyData[index]);
                    }
                    TagLogger.debug("BLeServiceIdomovePulse.getHistoryData ",
                            "Date = " + historyData[0] + "-" + historyData[1] + "-" + day + ",Time = " + hour
                                    + ":" + minute + ",Type = " + historyData[5] + ",Value = "
                                    + historyData[index]);
                    switch (historyData[5]) {
                        case 3:
                            saveHeartBeatHistory(historyData[0], historyData[1], day, historyData[index], hour,
                                    minute);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the shared helper again and stores it in the field before saving the slot.
     */
    private void saveSleepData(SleepTrackerData sleepTrackerData, String msg) {
        databaseHelper = DatabaseHelper.getInstance(this);
        databaseHelper.saveSleepSlot(sleepTrackerData, TAG + msg);
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting().serializeNulls().create();
        TagLogger.debug(TAG + " insertAggregateHourlyData_sleepTrackerData", gson.toJson(sleepTrackerData).toString());
    }

    /**
     * Only the month and day are zero-padded, for the date text, and they are parsed back to ints
     * for the model. Hour and minute are stored as given, the second is always 0, and the sensor
     * type comes from the sensorType field, which starts at 6.
     */
    public void saveHeartBeatHistory(int year, int month, int day, int heartBeat, int hour, int minute) {
        String strYear = String.valueOf(year);
        String strMonth = String.valueOf(month);
        String strDay = String.valueOf(day);
        String strHour = String.valueOf(hour);
        String strMinute = String.valueOf(minute);
        if (strMonth.length() == 1) {
            strMonth = "0" + strMonth;
        }
        if (strDay.length() == 1) {
            strDay = "0" + strDay;
        }
        if (strHour.length() == 1) {
            String paddedHour = "0" + strHour;
        }
        if (strMinute.length() == 1) {
            String paddedMinute = "0" + strMinute;
        }
        String date = strYear + "-" + strMonth + "-" + strDay;
        HeartBeatData dataModel = new HeartBeatData();
        dataModel.setDateSave(date);
        dataModel.setDayDateSave(Integer.valueOf(strDay));
        dataModel.setMonthDateSave(Integer.valueOf(strMonth));
        dataModel.setYearDateSave(Integer.valueOf(strYear));
        dataModel.setHourSave(hour);
        dataModel.setMinuteSave(minute);
        dataModel.setSecondSave(0);
        dataModel.setHeartBeat(heartBeat);
        dataModel.setSenserType(sensorType);
        Gson gson = new GsonBuilder().disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setPrettyPrinting().serializeNulls().create();
        TagLogger.debug("insertHeartBeatHistoryInfo", gson.toJson(dataModel).toString());
        databaseHelper.saveHeartBeat(dataModel);
    }

    /**
     * Splits the last record's yyyy-MM-dd date on "-" and fills slots 0-2 with year, month and
     * day, then slot 3 with pairHour and slot 4 with minuteSave. With no record or null fields the
     * slots stay 0. Of the ten slots, only these five are ever set.
     */
    public int[] getLastRecordDateTime() {
        String[] lastRecord = readLastDbRecord();
        lastPairDate = lastRecord[0];
        lastPairHour = lastRecord[1];
        int[] dateTime = new int[10];
        if (lastRecord[0] != null) {
            String[] dateParts = lastRecord[0].split("-");
            if (dateParts.length > 0) {
                if (dateParts[0] != null) {
                    dateTime[0] = Integer.parseInt(dateParts[0]);
                }
                if (dateParts.length > 1 && dateParts[1] != null) {
                    dateTime[1] = Integer.parseInt(dateParts[1]);
                }
                if (dateParts.length > 2 && dateParts[2] != null) {
                    dateTime[2] = Integer.parseInt(dateParts[2]);
                }
            }
            if (lastRecord[1] != null) {
                dateTime[3] = Integer.parseInt(lastRecord[1]);
            }
            if (lastRecord[2] != null) {
                dateTime[4] = Integer.parseInt(lastRecord[2]);
            }
        }
        return dateTime;
    }

    public void requestWristbandData() {
        TagLogger.debug("BLeServiceZencro.devOperation.setPersonalInfoIDomovePlus", "getWristbandData " + syncInProgress);
        try {
            wristbandPrefs = getSharedPreferences("currentWbData", MODE_PRIVATE);
            // A stored timestamp of 0 means no history sync has finished yet, and that goes to the
            // current-value path, not to a history request.
            long lastSyncTimestamp = wristbandPrefs.getLong("lastSyncWbDataTimestamp", 0L);
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            // more than an hour since the last sync
            if (lastSyncTimestamp != 0L && timeInMillis - lastSyncTimestamp > 3600000L && !syncInProgress) {
                scheduleSyncRetry();
            } else if (!syncInProgress) {
                new Handler(Looper.getMainLooper()).postDelayed(new StartReadCurrentValueTask(this), 500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BluetoothGatt.refresh is hidden, so it is reached by reflection. getMethod throws
     * NoSuchMethodException rather than returning null, so a missing method lands in the catch and
     * the result is false.
     */
    private boolean refreshGattCache(BluetoothGatt gatt) {
        try {
            Method method = gatt.getClass().getMethod("refresh");
            if (method != null) {
                boolean refreshed = (Boolean) method.invoke(gatt);
                if (Environment.getExternalStorageState() != null) {
                    AppUtils.showToastForTestUsers(this, "IdomoveConnectData", "refreshDeviceCache->true");
                }
                return refreshed;
            }
        } catch (Exception e) {
            TagLogger.error(TAG, "An exception occured while refreshing device");
        }
        if (Environment.getExternalStorageState() != null) {
            AppUtils.showToastForTestUsers(this, "IdomoveConnectData", "refreshDeviceCache->false");
        }
        return false;
    }
}
