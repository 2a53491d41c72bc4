/*
 * Keeps a BLE connection to the user's wristband, pulls its stored history and live counters into
 * the local database, and prepares firmware images for transfer. onCreate stops at once unless a
 * user id is stored and the active device is "1"; onStartCommand then looks up the band address in
 * the movers table and either starts a scan, when the landing screen exists, or connects directly.
 * connect builds the BluetoothGatt with IdomovePlusGattCallback, a fresh GattCommandWriter and a
 * fresh PacketDecoder; that callback and its task classes drive the rest through the public fields
 * and static accessors, and discoverServices caches the characteristics they need. handleBlockList
 * turns the band's block list into block and hour requests, and saveAggregateData,
 * saveWristbandRow and saveWristbandRecord turn counter readings into hourly rows and running pair
 * totals. parseFirmwareHeader cuts an image into 20-byte chunks that onSendTimeout writes one at a
 * time.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.goplus.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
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
import com.google.gson.GsonBuilder;
import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.database.model.WristBandDataResponseModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.BlockHistoryData;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.support.HistoryData;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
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

import unnamed.ConnectTimeoutTask;
import unnamed.ConnectionWatchdog;
import unnamed.GattConstants;
import unnamed.GattDiscoverTask;
import unnamed.HistoryRequestTask;
import unnamed.HourlyDataSaveTask;
import unnamed.IdomovePlusGattCallback;
import unnamed.PlusConnectTask;
import unnamed.ResetScanFlagTask;
import unnamed.RestCallback;
import unnamed.ScanAndConnectTask;
import unnamed.ScanStopTask;
import unnamed.SendTableDataTask;
import unnamed.ServiceHandler;
import unnamed.ServiceModeCheckStep;
import unnamed.ServiceModeCheckStepAlt;
import unnamed.ServiceRestartTask;
import unnamed.DeviceScanCallback;
import unnamed.WristbandInfoReporter;
import unnamed.PlusBinder;
import unnamed.FlagStore;
import unnamed.TagLogger;
import unnamed.AppUtils;
import unnamed.PacketDecoder;
import unnamed.GattCommandWriter;

public class BLeServiceIdomovePlus extends Service implements RestCallback {
    /**
     * Intent action names used for this service's broadcasts; a receiver must register the exact
     * same string, since Intent matching compares the full action text.
     */
    public final  static String ACTION_READ_BATTERY               = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_Battery";
    public final  static String ACTION_READ_CURRENT_DATE          = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_CurrentDate";
    public final  static String ACTION_CURRENT_SPORT_DATA         = "com.elvino.idomovepro.mover.supportZencro.CurrentSportData";
    public final  static String ACTION_ALARM_CLOCK                = "com.elvino.idomovepro.mover.supportZencro.AlarmClock";
    public final  static String ACTION_PERSONAL_INFO              = "com.elvino.idomovepro.mover.supportZencro.PersonalInfo";
    public final  static String ACTION_READ_HISTORY_DATA          = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_HistoryData";
    public final  static String ACTION_READ_HISTORY_DATE          = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_HistoryDate";
    public final  static String ACTION_READ_OPERATION             = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_OPERATION";

    /**
     * Static, so there is only one target for all instances: setMessageHandler overwrites it, and
     * onStartCommand and initBluetooth both point it at this service's own ServiceHandler.
     * Messages sent here use what 0 for text lines, 11 for the chunk count of a firmware image and
     * 52 when a history check finds nothing new.
     */
    public static Handler   uiHandler;
    /**
     * Handed out by onBind; it wraps this service so bound clients can reach its methods.
     */
    private final IBinder   binder = new PlusBinder(this);
    /**
     * Filled from string resources in setMessageHandler and exposed through getStepsLabel,
     * getDistanceLabel and getCaloriesLabel, so they stay null until a handler has been set.
     */
    private       String     titleText;
    private       String     summaryText;
    private       String     detailText;

    /**
     * The "userId" preferences file, opened in onCreate; every database call in this class keys
     * its rows by the userId string stored in it.
     */
    private SharedPreferences          prefs;
    /**
     * Active device code read from the database in onCreate; only the value "1" keeps this service
     * alive in onCreate, onTaskRemoved and onStartCommand.
     */
    private String                     activeDevice;
    /**
     * Reopened on each saveWristbandRecord call; it points at the same "userId" file as prefs.
     */
    private SharedPreferences          wristPrefs;
    /**
     * Set and read only through the static current-data accessors, so it is null until another
     * class stores a preferences object here.
     */
    private SharedPreferences          sharedPrefs;
    private DatabaseHelper             dbHelper;
    /**
     * Loaded once in onCreate through AppUtils when still null, and replaceable through
     * setAccount.
     */
    private MyAccountForMoverWritable  account;

    /**
     * Passed to stopSelf in onCreate when the user or device check fails; onStartCommand's own
     * startId parameter shadows it and does not write it.
     */
    public int startId;

    /**
     * Makes onStartCommand do its setup only once: the first call sets it and later calls return
     * START_STICKY straight away until setScanPending writes it back to false.
     */
    private boolean started=false;
    /**
     * One-shot guard for scheduleConnect; while true, further scheduleConnect calls do nothing
     * until setScanAndConnectPending clears it.
     */
    private boolean connectScheduled=false;
    private boolean initialized = false;

    private void broadcastAction(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Cleared in onCreate and in both branches of handleBlockList that find no newer history.
     */
    public boolean isDataReceived  = false;

    public final static String ACTION_GATT_CONNECTED           = "com.elvino.idomovepro.mover.supportZencro.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED        = "com.elvino.idomovepro.mover.supportZencro.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.elvino.idomovepro.mover.supportZencro.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE           = "com.elvino.idomovepro.mover.supportZencro.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA                      = "com.elvino.idomovepro.mover.supportZencro.EXTRA_DATA";
    public final static String EXTRA_DATA_HISTORY_DATE         = "com.elvino.idomovepro.mover.supportZencro.EXTRA_DATA_HISTORY_DATE";
    public final static String EXTRA_DATA_HISTORY_DATA         = "com.elvino.idomovepro.mover.supportZencro.EXTRA_DATA_HISTORY_DATA";

    public final static String ACTION_READ_VERSION             = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_Version";
    public final static String ACTION_READ_MAC_SERIAL          = "com.elvino.idomovepro.mover.supportZencro.READ_DEV_Mac_Serial";

    /**
     * Compared in broadcastCharacteristic to pick the heart-rate parsing path instead of the raw
     * hex dump.
     */
    public final static UUID   HEART_RATE_UUID                 = UUID.fromString(GattConstants.HEART_RATE_UUID);

    public static Timer timer;

    /**
     * Notification details copied from the start intent when it comes from the call and SMS
     * receiver; eventFlag and categoryId default to 0x01 when the extras are absent.
     */
    public byte eventFlag;
    public byte categoryId;
    public String smsTitle;
    public String smsPackage;
    public String lastTitle;
    private int counter = 0;

    private String infoText;
    private String statusText;
    private String noteText;
    private String labelText;

    /**
     * Both are set in initBluetooth; scanLeDevices calls initBluetooth again when either is still
     * null.
     */
    public BluetoothAdapter     bluetoothAdapter;

    public  BluetoothManager    bluetoothManager;

    /**
     * Address of the band; onStartCommand takes it from the mover whose name is "1", and connect
     * and scheduleConnect overwrite it with the address they are given.
     */
    public  String              deviceAddress;

    /**
     * The single live GATT client; connect replaces it, closeGatt closes and nulls it, and most
     * methods here return early while it is null.
     */
    public  BluetoothGatt gatt;

    /**
     * Replaced by a new main-looper Handler every time a task is posted through it, so it only
     * ever refers to the most recent poster, not to a queue of all posted tasks.
     */
    public Handler workHandler;

    /**
     * connect sets this on entry and returns false while it stays true; inside connect it is
     * cleared again only when the adapter or the address is missing.
     */
    public boolean connectInFlight       = false;
    public boolean readPending           = false;
    public boolean writePending          = false;
    public boolean syncPending           = false;
    private boolean scanning;
    private Handler scanHandler;

    /**
     * Connection states: writes and reads in this class are skipped while the state is STATE_IDLE,
     * and connect moves it to STATE_CONNECTING before the callback reports the outcome.
     */
    public static final int STATE_IDLE                   = 0;
    public static final int STATE_CONNECTING             = 1;
    public static final int STATE_CONNECTED              = 2;

    public int                  connectionState = STATE_IDLE;


    /**
     * Two-digit hour of day, "00" to "23", set as a side effect of buildDateString;
     * handleBlockList reads it, so buildDateString must run first.
     */
    private String currentHour;

    ArrayList<BlockHistoryData> blockHistory = new ArrayList<>();
    ArrayList<HistoryData>      hiddenHistory = new ArrayList<>();
    /**
     * Block and hour of the history detail currently requested; onCreate starts them at block 1,
     * hour 0, and handleBlockList sets them to the first planned pair.
     */
    public int                  historyBlock = 1;
    public int                  historyHour  = 0;

    /**
     * Public table read and written by other classes; nothing in this class fills it.
     */
    public int[][]   dateMapping;


    List<Integer>               blockAddresses = new ArrayList<>();
    List<Integer>               indexList      = new ArrayList<>();
    List<Integer>   hourList      = new ArrayList<>();
    /**
     * hourGroups and blockIndexes are parallel: the hours in hourGroups.get(i) belong to the block
     * at blockIndexes.get(i), and blockIndex is the cursor into both, reset to 0 by
     * handleBlockList.
     */
    public List<List<Integer>>  hourGroups    = new ArrayList<List<Integer>>();
    public List<Integer> blockIndexes   = new ArrayList<>();
    /**
     * dateMapPart and detailPart count the notification parts received for the date map and for an
     * hour record; onGattDisconnected zeroes both so a read restarts from its first part.
     */
    public int dateMapPart   = 0;
    public int sectionTotal   = 0;
    public int blockIndex   = 0;

    public final String firstKey  = "a";
    public final String secondKey = "b";
    public final String thirdKey  = "c";
    public final String fourthKey = "d";

    /**
     * Set to 52 while handleBlockList has a history detail request outstanding and to 0 when the
     * same-day check finds nothing newer.
     */
    public int devOpCode    = 0;
    public int detailPart = 0;
    public boolean historyPending = false;
    /**
     * Assembly buffers for incoming history notifications: 40 bytes for the date map and 67 bytes
     * for one hour record; onCreate reallocates the date map buffer.
     */
    public byte[] dateMapBuffer   = new byte[40];
    public byte[] detailBuffer = new byte[67];
    /**
     * Set by sendDataRequest before the bind frame goes out, so later callback code can tell that
     * a bind is in progress.
     */
    public boolean pendingBind = false;
    public List<byte[]> pendingPackets = new ArrayList<>();
    public int writeCount = 0;
    public byte flagByte = 0;
    public byte modeByte = 2;
    public int notificationId = 0;
    public boolean syncStarted   = false;
    public boolean waiting    = false;
    public boolean processing = false;
    public int historyRetryCount      = 0;
    public int retryCount = 0;
    /**
     * This service's own message handler; onStartCommand and initBluetooth install it as uiHandler
     * through setMessageHandler.
     */
    public Handler  handler       = new ServiceHandler(this);
    public boolean isGettingHistory      = false;
    public boolean historyRequested      = false;
    public boolean isNotificationEnabled = false;
    public boolean notificationsReady    = false;
    public boolean saveLastHourPending   = false;
    public int     paramType             = 0;
    public int     lastSendIndex         = 0;
    public String  notificationBody;
    public int     recordIndex           = 0;
    /**
     * Static firmware-transfer switches shared with the callback classes; they survive a new
     * service instance because they are static.
     */
    public static boolean useLegacyDfu    = false;
    public static boolean useBurstWrite   = false;
    public static boolean pendingDfuStart = false;
    public static boolean dfuStarted      = false;
    public static boolean shouldReconnect = false;

    /**
     * Turns the block list from the band into a fetch plan. Each row is [block number, year,
     * month, day]. Today is compared with the last stored pairDate and pairHour. The plan fills
     * blockIndexes with 1-based positions into blockDate and hourGroups with the hours to read
     * from each block, then starts at the first pair through gattWriter.requestHistoryDetail. When there is
     * nothing newer, it sets the FlagStore flags and posts a mode check instead.
     */
    public void handleBlockList(final int[][] blockList){
        // A fresh list, not a clear, so any code still holding the previous blockIndexes list
        // keeps its old contents.
        this.blockIndexes = new ArrayList<>();
        blockIndex = 0;
        // blockNumber and blockDate are parallel arrays with one entry per block row, rebuilt on
        // every call.
        blockNumber         = new int[blockList.length];
        blockDate           = new String[blockList.length];
        StringBuilder builder = new StringBuilder();

        for (int i=0;i<blockList.length;i++) {

            // Text of the block table, passed later to SendTableDataTask for the listed user ids.
            builder.append(" Index " + i + " Block " + blockList[i][0] + " Date "
                    + blockList[i][1] + "-" + new DecimalFormat("00").format(blockList[i][2])
                    + "-" + new DecimalFormat("00").format(blockList[i][3]));
            // blockDate[i] uses DecimalFormat("00") so it matches buildDateString's zero-padded
            // form; month 4 and day 7 become "04" and "07", letting containsString and
            // indexOfString compare the strings exactly.
            blockNumber[i]  = blockList[i][0];
            blockDate[i]    = blockList[i][1]+"-"+new DecimalFormat("00").format(blockList[i][2])+"-"
                    +new DecimalFormat("00").format(blockList[i][3]);
        }
        // Reads the clock into currentDate and currentHour and the last stored row into dbRow,
        // where dbRow[0] is the pair date and dbRow[1] the pair hour.
        currentDate = buildDateString();
        dbRow       = getPairData();
        // Three cases: the stored row is from today, today is later than the stored day, or the
        // stored day is later than today.
        if (parseDate(currentDate).equals(parseDate(dbRow[0]))) {
            // When no block carries today's date, this branch does nothing further: no request, no
            // flags and no mode check are posted.
            boolean dateSame = containsString(currentDate, blockDate);
            if (dateSame) {
                // indexOfString returns a 1-based position, so a block that is the third row of
                // the list is stored as 3.
                int index = indexOfString(currentDate, blockDate);
                this.blockIndexes.add(index);

                // Example: stored hour "09" and current hour "13" give 13 > 9, so hours 9 to 13
                // are planned; the stored hour is read again because it may have been saved
                // part-way through. Integer.valueOf reads "09" as 9.
                if (Integer.valueOf(currentHour) > Integer.valueOf(dbRow[1])) {
                    hourGroups = new ArrayList<List<Integer>>();
                    hourList  = new ArrayList<>();
                    for (int k = Integer.valueOf(dbRow[1]); k <= Integer.valueOf(currentHour); k++){
                        hourList.add(k);
                    }
                    hourGroups.add(hourList);
                    // devOpCode 52 marks the detail request as outstanding; historyBlock and
                    // historyHour record the first pair, blockIndexes.get(0) and
                    // hourGroups.get(0).get(0), before the request is written.
                    devOpCode = 52;
                    historyHour = hourGroups.get(0).get(0);
                    historyBlock = this.blockIndexes.get(0);
                    gattWriter.requestHistoryDetail((byte)historyBlock,(byte)historyHour);
                }else{
                    // Nothing newer on the band: the FlagStore flags are set, ServiceModeCheckStep
                    // runs after 500 ms on the main looper, and what 52 tells uiHandler that the
                    // check is done.
                    isDataReceived = false;
                    devOpCode = 0;
                    FlagStore.setFinished(false);
                    FlagStore.setReady(true);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new ServiceModeCheckStep(this), 500);
                    uiHandler.obtainMessage(52).sendToTarget();
                }
            }
        }else if (parseDate(currentDate).after(parseDate(dbRow[0]))){
            // getDatesBetween is called with today as start and the stored date as end, so
            // dateList runs from the stored day forward to today.
            hourGroups = new ArrayList<List<Integer>>();
            dateList = getDatesBetween(currentDate,dbRow[0]);

            // Dates with no block are skipped entirely, which keeps blockIndexes and hourGroups
            // the same length. Example: stored day D at hour 20, today D+2 at hour 05, all with
            // blocks: D gets hours 20 to 23, D+1 gets 0 to 23 and D+2 gets 0 to 5, 34 pairs in
            // all.
            for (int i = 0;i < dateList.size();i++) {
                boolean connection = containsString(dateList.get(i), blockDate);
                if (connection) {
                    // Today's block is read only up to the current hour, inclusive.
                    if (dateList.get(i).equalsIgnoreCase(currentDate)) {
                        hourList = new ArrayList<>();
                        this.blockIndexes.add(indexOfString(dateList.get(i), blockDate));
                        for (int k = 0; k <= Integer.valueOf(currentHour); k++) {
                            hourList.add(k);
                        }
                        hourGroups.add(hourList);
                    } else if (dateList.get(i).equalsIgnoreCase(dbRow[0])){
                        hourList = new ArrayList<>();
                        this.blockIndexes.add(indexOfString(dateList.get(i), blockDate));
                        for (int k = Integer.valueOf(dbRow[1]); k <= 23; k++){
                            hourList.add(k);
                        }
                        hourGroups.add(hourList);
                    }else {
                        hourList = new ArrayList<>();
                        this.blockIndexes.add(indexOfString(dateList.get(i), blockDate));
                        for (int k = 0; k <= 23; k++) {
                            hourList.add(k);
                        }
                        hourGroups.add(hourList);
                    }
                }
            }
            // Assumes at least one date in the range has a block, since the first pair is taken
            // from hourGroups.get(0) and blockIndexes.get(0).
            devOpCode = 52;
            historyHour = hourGroups.get(0).get(0);
            historyBlock = this.blockIndexes.get(0);
            gattWriter.requestHistoryDetail((byte)historyBlock,(byte)historyHour);
        }else{
            // Reached when the stored date is later than today; the same flags are set but
            // ServiceModeCheckStepAlt is posted and no what 52 message is sent.
            isDataReceived = false;
            FlagStore.setFinished(false);
            FlagStore.setReady(true);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ServiceModeCheckStepAlt(this), 500);
        }
        StringBuffer buffer = new StringBuffer();
        for(int i=0; i<blockList.length; i++){
            buffer.append("\n" + blockList[i][0] + "Block  Date=" + blockList[i][1] + "/" + blockList[i][2] + "/" + blockList[i][3]);
        }
        // block details are only reported for these user ids
        if(userId.equalsIgnoreCase("78") || userId.equalsIgnoreCase("3718") || userId.equalsIgnoreCase("2116") || userId.equalsIgnoreCase("71")
                || userId.equalsIgnoreCase("3737") || userId.equalsIgnoreCase("3734") || userId.equalsIgnoreCase("153")
                || userId.equalsIgnoreCase("493") || userId.equalsIgnoreCase("66") || userId.equalsIgnoreCase("471")
                || userId.equalsIgnoreCase("3782")  || userId.equalsIgnoreCase("18") || userId.equalsIgnoreCase("18995")
                || userId.equalsIgnoreCase("503") || userId.equalsIgnoreCase("9516")){
            // The table report runs on the main looper with the stored row and the block text
            // built above.
            workHandler=new Handler(Looper.getMainLooper());
            workHandler.post(new SendTableDataTask(this, dbRow, builder));
        }
    }

    /**
     * Walks one calendar day at a time from end while still before start, then appends start.
     * Example: end D, start D+2: the loop adds D and D+1, stops when the calendar reaches D+2, and
     * D+2 is appended, giving three strings in yyyy-MM-dd form that match blockDate.
     */
    protected List<String> getDatesBetween(String start,String end){
        List<String > allDates = new ArrayList<>();
        Calendar calendar=Calendar.getInstance();
        java.util.Date myDate=parseDateOffset(end,0);
        calendar.setTime(myDate);
        java.util.Date stopDate=parseDateOffset(start,0);
        Calendar stopCalendar=Calendar.getInstance();
        stopCalendar.setTime(stopDate);
        // A do-while, so end is always added once even when it is not before start.
        do {
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            TagLogger.debug("dateToAdInList",currentDate);
            if (!allDates.contains(currentDate)) {
                allDates.add(currentDate);
            }
            // Calendar.add on DAY_OF_MONTH rolls over month and year ends, so ranges across a
            // month boundary keep going day by day.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }while (calendar.before(stopCalendar));
        stopDate=parseDateOffset(start,0);
        stopCalendar.setTime(stopDate);
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(stopCalendar.getTime());
        TagLogger.debug("dateToAdInList",currentDate);
        allDates.add(currentDate);
        if (!allDates.contains(currentDate)) {
            allDates.add(currentDate);
        }
        return allDates;
    }
    /**
     * Parses a yyyy-MM-dd string to midnight of that day; with i equal to 1 it adds 1000*3600*24 =
     * 86,400,000 ms, one day, which still fits an int. Every call in this class passes 0.
     */
    private Date parseDateOffset(String date,int i){
        Date formatDate=null;
        if(date.equalsIgnoreCase(date)){
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
            Date inputDate=null;
            try {
                inputDate=dateFormat.parse(date);
                System.out.println(inputDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (i==1) {
                long nxtdateLongValue=inputDate.getTime() + 1000*3600*24;
                formatDate=new Date(nxtdateLongValue);
            }else{
                formatDate=inputDate;
            }
        }
        return formatDate;
    }
    /**
     * Exact, case-sensitive match against the formatted block dates.
     */
    protected boolean containsString( String value, String[] values) {
        return Arrays.asList(values).contains(value);
    }

    /**
     * 1-based index, or 0 when the value is absent because indexOf returns -1; a match at list
     * position 2 returns 3.
     */
    protected int indexOfString( String value, String[] values) {
        return Arrays.asList(values).indexOf(value)+1;
    }

    /**
     * Returns null when the text does not parse as yyyy-MM-dd, after printing the stack trace; the
     * result is midnight of that day, so two strings for the same day compare equal.
     */
    protected Date parseDate(String date) {
        Date formatDate=null;
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            formatDate=dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    /**
     * Filled by handleBlockList; blockDate is exposed through getBlockDates and dateList through
     * buildHistoryMap.
     */
    private int[]    blockNumber;
    private String[] blockDate;
    public String   currentDate;
    public String[] dbRow;
    private List<String> dateList;


    /**
     * Set only by refreshPairing, from the operation service's write characteristic, and returned
     * by getCommandCharacteristic.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Set only by refreshPairService; pairCharacteristic receives image chunks and
     * controlCharacteristic takes control bytes such as 0x06.
     */
    private BluetoothGattService        pairService;
    private BluetoothGattCharacteristic pairCharacteristic;
    private BluetoothGattCharacteristic controlCharacteristic;

    /**
     * readCharacteristic, writeCharacteristic and currentDataCharacteristic are looked up in
     * discoverServices; the write one becomes gattWriter's transmit side.
     */
    private BluetoothGattCharacteristic readCharacteristic;
    /**
     * Data notification characteristic
     */
    private BluetoothGattCharacteristic notificationCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;

    private BluetoothGattCharacteristic currentDataCharacteristic;
    public String moverName;

    /**
     * True while the static instance is set: onCreate and ensureInstance set it and onDestroy
     * clears it.
     */
    public static boolean isRunning(){
        return instance != null;
    }

    /**
     * Leaves an existing instance in place, so only the first service to call it registers itself.
     */
    public void ensureInstance(){
        if(instance==null){
            instance=this;
        }
    }

    /**
     * Static handle to the running service for other classes; onDestroy clears it only if it still
     * points to this object.
     */
    public static BLeServiceIdomovePlus instance         = null;

    private static final String TAG = BLeServiceIdomovePlus.class.getSimpleName();

    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which setNotification
     * writes to switch notifications on at the band.
     */
    private UUID    clientConfigUuid           = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private UUID    pairServiceUuid            = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private UUID    controlCharUuid            = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private UUID    pairCharUuid               = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private UUID    crcConfigUuid              = new UUID(45088566677504L, -9223371485494954757L);
    /**
     * Standard Bluetooth SIG numbers: 0x180A Device Information and 0x180F Battery services, with
     * 0x2A19 battery level, 0x2A24 model number, 0x2A26 firmware, 0x2A27 hardware and 0x2A28
     * software revision and 0x2A29 manufacturer name.
     */
    private UUID    deviceInfoServiceUuid      = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private UUID    batteryServiceUuid         = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private UUID    batteryLevelUuid           = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private UUID    modelNumberUuid            = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    private UUID    firmwareUuid               = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private UUID    hardwareUuid               = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    private UUID    softwareUuid               = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    private UUID    manufacturerUuid           = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    /**
     * Vendor-range services and characteristics: ffe0 holds ffe1 read, ffe2 notify and ffe4 write,
     * while ffe5 holds ffe9, the current-data characteristic.
     */
    private UUID    operationServiceUuid       = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private UUID    readCharUuid               = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private UUID    notifyCharUuid             = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private UUID    writeCharUuid              = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    private UUID    notifyServiceUuid          = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    private UUID    currentDataUuid            = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");

    private BluetoothGattService       operationService;
    private BluetoothGattService       notifyService;

    /**
     * Looked up in refreshPairing only, to refresh notifyCharacteristic.
     */
    private BluetoothGattService       operationServiceAlt;

    private BluetoothGattService       batteryService;
    private BluetoothGattService       deviceInfoService;

    private BluetoothGattCharacteristic modelTypeCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;
    private BluetoothGattCharacteristic manufacturerCharacteristic;
    private BluetoothGattCharacteristic softwareCharacteristic;
    private BluetoothGattCharacteristic hardwareCharacteristic;
    private BluetoothGattCharacteristic firmwareCharacteristic;

    /**
     * Image chunks built by parseFirmwareHeader; the last row of imageChunks stays zero because
     * lastChunk carries the final, possibly shorter, piece.
     */
    public  static byte[][]          imageChunks;
    public  static byte[]            lastChunk;

    /**
     * Static DFU counters shared with the callback classes; sendDataRequest puts them back to the
     * same values as these initializers.
     */
    public static boolean commandActive  = false;
    public static boolean waitFlag       = false;
    public static boolean busyFlag       = false;
    public static boolean connectStarted = false;
    public static boolean resetRequested = false;
    public static boolean isWritingImage       = false;
    public static int     notificationCount    = 0;
    public static int     packetsPerNotification     = 200;
    /**
     * Index of the chunk onSendTimeout writes; it is an Integer, so comparisons with int values
     * unbox it.
     */
    public static Integer packetIndex     = 0;
    public static int     lastWrittenPacket     = 0;
    /**
     * Both stay -1 until parseFirmwareHeader computes them from an image; with totalChunks -1
     * onSendTimeout writes nothing.
     */
    public static int     totalChunks    = -1;
    public static int     lastChunkSize  = -1;
    public static int     errorCount     = 0;

    /**
     * Whole firmware file, header included; parseFirmwareHeader keeps a reference to the caller's
     * array.
     */
    public byte[]      firmwareData;

    public static  boolean           isFromCallSmsReceiver = false;
    /**
     * Model expected by the firmware check: parseFirmwareHeader maps the file name to 1, 2 or 0
     * and compares that with modelIndex; discoverServices restores the defaults when the model
     * characteristic is missing.
     */
    public String              modelName = "X6";
    public int                 modelIndex = 0;

    /**
     * Header slices filled by parseFirmwareHeader; only the first 16 of fileNameBytes' 32 bytes
     * are copied from the file.
     */
    byte[]             fileNameBytes = new byte[32];
    byte[]             fileTimeBytes = new byte[8];
    byte[]             versionBytes = new byte[4];
    public byte[]             imageSizeBytes = new byte[4];
    byte[]             crcBytes = new byte[4];
    /**
     * Eight bytes: the four CRC bytes followed by the four version bytes.
     */
    public byte[]             crcVersionBytes = new byte[8];
    /**
     * Both are recreated in connect for each new BluetoothGatt, so a reused connection keeps the
     * writer and decoder built for it.
     */
    public GattCommandWriter gattWriter;
    public PacketDecoder devDecode;


    private int sendCountA=0;
    private int sendCountB=0;
    private int sendCountC=0;
    private int sendCountD=0;
    private int sendCountE=0;
    private int sendCountF=0;
    private int sendCountG=0;
    /**
     * lastCurrentData is set to null by saveWristbandRecord when a new day starts.
     */
    public int[] currentValues = new int[3];
    public int[] lastCurrentData = new int[3];
    /**
     * Read once in onCreate; compared with the listed ids before the diagnostic reports are
     * posted.
     */
    private String userId;
    /**
     * The scan callback is created once and reused; scanTimeoutTask is a new ScanStopTask for each
     * scan, posted SCAN_PERIOD_MS, 10 seconds, after the scan starts.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private Runnable scanTimeoutTask;
    private static final long SCAN_PERIOD_MS = 10000L;
    /**
     * Also loads three labels from resources, so it needs the service's Context to be ready;
     * calling it again just reloads them.
     */
    public void setMessageHandler(Handler handler)
    {

// Save the handler so we can send messages to Ui Activity
        uiHandler = handler;
        titleText = getResources().getString(2131100237);
        summaryText = getResources().getString(2131100236);
        detailText = getResources().getString(2131100235);

    }

    /**
     * These static helpers take the service as an argument and read or write its fields under the
     * names IdomovePlusGattCallback and its tasks use. The seven DFU steps, in the order the transfer
     * takes them, are kept in sendCountA to sendCountG.
     */
    public static String getConnectionMode(BLeServiceIdomovePlus service) {
        return service.activeDevice;
    }

    public static String getTag() {
        return TAG;
    }

    public static Handler getScanHandler(BLeServiceIdomovePlus service) {
        return service.scanHandler;
    }

    public static Runnable getScanRunnable(BLeServiceIdomovePlus service) {
        return service.scanTimeoutTask;
    }

    public static BluetoothAdapter.LeScanCallback getLeScanCallback(BLeServiceIdomovePlus service) {
        return service.leScanCallback;
    }

    public static void setScanning(BLeServiceIdomovePlus service, boolean scanning) {
        service.scanning = scanning;
    }

    public static void setScanAndConnectPending(BLeServiceIdomovePlus service, boolean pending) {
        service.connectScheduled = pending;
    }

    public static void setScanPending(BLeServiceIdomovePlus service, boolean pending) {
        service.started = pending;
    }

    public static void scanLeDevice(BLeServiceIdomovePlus service, boolean enable) {
        service.scanLeDevices(enable);
    }

    public static String bytesToHexString(BLeServiceIdomovePlus service, byte[] data) {
        return service.bytesToHex(data);
    }

    public static void broadcastUpdate(BLeServiceIdomovePlus service, String action,
                                       BluetoothGattCharacteristic characteristic) {
        service.broadcastCharacteristic(action, characteristic);
    }

    public static void writeCharacteristic(BLeServiceIdomovePlus service,
                                           BluetoothGattCharacteristic characteristic, byte[] value) {
        service.writeValue(characteristic, value);
    }

    /**
     * reverse true puts the last MAC octet first, the order sendDataRequest uses for its bind
     * frame.
     */
    public static byte[] buildBindCommand(BLeServiceIdomovePlus service, String mac, boolean reverse) {
        return service.macToBytes(mac, reverse);
    }

    public static BluetoothGattCharacteristic getCommandCharacteristic(BLeServiceIdomovePlus service) {
        return service.notifyCharacteristic;
    }

    public static UUID getDfuControlPointUuid(BLeServiceIdomovePlus service) {
        return service.controlCharUuid;
    }

    public static BluetoothGattCharacteristic getDfuControlPointCharacteristic(BLeServiceIdomovePlus service) {
        return service.controlCharacteristic;
    }

    public static UUID getDfuPacketUuid(BLeServiceIdomovePlus service) {
        return service.pairCharUuid;
    }

    public static BluetoothGattCharacteristic getDfuPacketCharacteristic(BLeServiceIdomovePlus service) {
        return service.pairCharacteristic;
    }

    public static BluetoothGattCharacteristic getSecondNotifyCharacteristic(BLeServiceIdomovePlus service) {
        return service.readCharacteristic;
    }

    public static BluetoothGattCharacteristic getThirdNotifyCharacteristic(BLeServiceIdomovePlus service) {
        return service.batteryCharacteristic;
    }

    public static UUID getCurrentReadUuid(BLeServiceIdomovePlus service) {
        return service.currentDataUuid;
    }

    public static UUID getOperationReadUuid(BLeServiceIdomovePlus service) {
        return service.readCharUuid;
    }

    public static UUID getBatteryUuid(BLeServiceIdomovePlus service) {
        return service.batteryLevelUuid;
    }

    public static UUID getFirmwareVersionUuid(BLeServiceIdomovePlus service) {
        return service.firmwareUuid;
    }

    public static UUID getSoftwareVersionUuid(BLeServiceIdomovePlus service) {
        return service.softwareUuid;
    }

    public static UUID getHardwareVersionUuid(BLeServiceIdomovePlus service) {
        return service.hardwareUuid;
    }

    public static UUID getModelNumberUuid(BLeServiceIdomovePlus service) {
        return service.modelNumberUuid;
    }

    public static int getStartDfuState(BLeServiceIdomovePlus service) {
        return service.sendCountA;
    }

    public static void setStartDfuState(BLeServiceIdomovePlus service, int state) {
        service.sendCountA = state;
    }

    public static int getPacketNotifyState(BLeServiceIdomovePlus service) {
        return service.sendCountB;
    }

    public static void setPacketNotifyState(BLeServiceIdomovePlus service, int state) {
        service.sendCountB = state;
    }

    public static int getImageSizeState(BLeServiceIdomovePlus service) {
        return service.sendCountC;
    }

    public static void setImageSizeState(BLeServiceIdomovePlus service, int state) {
        service.sendCountC = state;
    }

    public static int getInitParamsState(BLeServiceIdomovePlus service) {
        return service.sendCountD;
    }

    public static void setInitParamsState(BLeServiceIdomovePlus service, int state) {
        service.sendCountD = state;
    }

    public static int getInitPacketState(BLeServiceIdomovePlus service) {
        return service.sendCountE;
    }

    public static void setInitPacketState(BLeServiceIdomovePlus service, int state) {
        service.sendCountE = state;
    }

    public static int getReceiveImageState(BLeServiceIdomovePlus service) {
        return service.sendCountF;
    }

    public static void setReceiveImageState(BLeServiceIdomovePlus service, int state) {
        service.sendCountF = state;
    }

    public static int getValidateState(BLeServiceIdomovePlus service) {
        return service.sendCountG;
    }

    public static void setValidateState(BLeServiceIdomovePlus service, int state) {
        service.sendCountG = state;
    }

    public static MyAccountForMoverWritable getAccount(BLeServiceIdomovePlus service) {
        return service.account;
    }

    public static void setAccount(BLeServiceIdomovePlus service, MyAccountForMoverWritable account) {
        service.account = account;
    }

    public static String getStepsLabel(BLeServiceIdomovePlus service) {
        return service.titleText;
    }

    public static String getDistanceLabel(BLeServiceIdomovePlus service) {
        return service.summaryText;
    }

    public static String getCaloriesLabel(BLeServiceIdomovePlus service) {
        return service.detailText;
    }

    public static SharedPreferences getTrackerPreferences(BLeServiceIdomovePlus service) {
        return service.prefs;
    }

    public static SharedPreferences getCurrentDataPreferences(BLeServiceIdomovePlus service) {
        return service.sharedPrefs;
    }

    public static void setCurrentDataPreferences(BLeServiceIdomovePlus service, SharedPreferences preferences) {
        service.sharedPrefs = preferences;
    }

    public static boolean isWriterNotificationCancel(BLeServiceIdomovePlus service) {
        return service.smsCancelled;
    }

    public static void setWriterNotificationCancel(BLeServiceIdomovePlus service, boolean cancel) {
        service.smsCancelled = cancel;
    }

    public static int getReconnectCount(BLeServiceIdomovePlus service) {
        return service.retryLevel;
    }

    public static void setReconnectCount(BLeServiceIdomovePlus service, int count) {
        service.retryLevel = count;
    }

    public static String[] getBlockDates(BLeServiceIdomovePlus service) {
        return service.blockDate;
    }

    /**
     * Returns the date range built by the last handleBlockList call that found an older stored
     * date; it is null before that.
     */
    public static List<String> buildHistoryMap(BLeServiceIdomovePlus service) {
        return service.dateList;
    }

    public static void saveHistoryDetail(BLeServiceIdomovePlus service, String[] row, String mode) {
        service.saveHourlyData(row, mode);
    }

    public static void updatePairData(BLeServiceIdomovePlus service, String[] eventRow, String[] scoreRow) {
        service.saveWristbandRow(eventRow, scoreRow);
    }

    public static void saveHistoryRecord(BLeServiceIdomovePlus service, String[] score, int[] pairSteps,
                                         String currentDate, String currentHour, String mode) {
        service.saveAggregateData(score, pairSteps, currentDate, currentHour, mode);
    }

    public static void updateCurrentData(BLeServiceIdomovePlus service, int[] pairSteps) {
        service.saveWristbandRecord(pairSteps);
    }

    public static void requestHistoryData(BLeServiceIdomovePlus service) {
        service.scheduleHistoryRequest();
    }

    /**
     * A dropped link leaves a half-received date map or hour record behind; the next history read
     * starts from the first notification again.
     */
    public static void onGattDisconnected(BLeServiceIdomovePlus service) {
        service.dateMapPart = 0;
        service.detailPart = 0;
    }

    /**
     * Mode written after a history read, as the Pulse service does at the same step: 2 smart mode,
     * 1 sport mode, otherwise 0.
     */
    public static byte[] getSettings(BLeServiceIdomovePlus service) {
        // Smart mode is checked first, so when both flags are set the result is 2.
        if (service.prefs.getBoolean("isSmartModeEnable", false)) {
            return new byte[]{2};
        } else if (service.prefs.getBoolean("isSportModeEnable", false)) {
            return new byte[]{1};
        }
        return new byte[]{0};
    }

    /**
     * Live data came in, so the error count that a history request also clears starts again.
     */
    public void onDataReceived() {
        errorCount = 0;
    }

    /**
     * Takes today's date and hour and the last stored wristband row before the history check.
     */
    public void prepareSync() {
        // buildDateString also refreshes currentHour, which the history plan reads next.
        currentDate = buildDateString();
        dbRow = getPairData();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Mode 0 is Context.MODE_PRIVATE.
        prefs   = getSharedPreferences("userId", 0); //0 - for private mode
        userId  = prefs.getString("userId", null);

        isDataReceived = false;
        dbHelper = DatabaseHelper.getInstance(this);
        // Both the user id and the device code must hold; otherwise the service stops before
        // instance is set, so isRunning stays false.
        activeDevice           = dbHelper.getActiveDevice(prefs.getString("userId", null));
        if (prefs.getString("userId", null) == null || !activeDevice.equalsIgnoreCase("1")) {

            stopSelf(startId);
            return;
        } else {
            // Starts the history cursor at block 1, hour 0 and clears the date map state for a
            // fresh sync.
            historyBlock   = 1;
            historyHour    = 0;
            dateMapPart    = 0;
            dateMapBuffer = new byte[40];
            if(account == null){
                account = AppUtils.getAccountForMover(BLeServiceIdomovePlus.this);
            }
            // instance is set directly here, so this service replaces any earlier one, unlike
            // ensureInstance.
            AppUtils.setActive(false);
            BLeServiceIdomovePlus.instance=this;
            // Created on the thread running onCreate, so scan timeouts posted to it run there.
            scanHandler = new Handler();
        }


    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The service keeps running after the app task is swiped away only while the stored user
        // and active device "1" still hold.
        super.onTaskRemoved(rootIntent);
        if (prefs.getString("userId", null) != null && activeDevice.equalsIgnoreCase("1"))
            return;
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Repeat start requests skip all setup; a ResetScanFlagTask is posted 60 seconds later on
        // every full run.
        if (!this.started) {
            this.started = true;
        } else {
            return START_STICKY;
        }

        // Start intents from the call and SMS receiver either cancel a pending band notification
        // or carry title, package and body for one.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("isfromCallSMSReceiver")) {
            isFromCallSmsReceiver = true;
            if (intent.getExtras().getBoolean("writerNotificationCancel")) {
                smsCancelled = true;
            } else {
                eventFlag = intent.getByteExtra("eventFlag", (byte) 0x01);
                categoryId = intent.getByteExtra("categoryID", (byte) 0x01);
                smsTitle = intent.getStringExtra("title");
                smsPackage = intent.getStringExtra("packageName");
                notificationBody = intent.getStringExtra("body");
            }
        }

        if (activeDevice != null && activeDevice.equalsIgnoreCase("1")) {
            TagLogger.error("BLeServiceIdomovePlus onStartCommand", "Service onStartCommand");
            ensureInstance();
            Mover[] moversList = dbHelper.loadMovers(prefs.getString("userId", null));
            // Takes the udid of the mover whose name is "1"; if several match, the last one wins.
            for (int index = 0; index < moversList.length; index++) {
                Mover mover = moversList[index];
                if (mover.getName().equalsIgnoreCase("1")) {
                    deviceAddress = mover.getUdid();
                    moverName=mover.getName();
                }

            }

            // initBluetooth's return value is not checked; with no adapter, scanLeDevices and
            // connect take their own null paths.
            initBluetooth();
            setMessageHandler(handler);

            // With the landing screen alive a scan runs first, which also schedules a connect to a
            // bonded band; otherwise the stored address is connected straight away.
            if (LandingActivity.instance != null){
                scanLeDevices(true);
            }else{
                connect(deviceAddress);
            }

        } else {
            stopSelf();
        }
        // Posted on the thread running onStartCommand even when this call has just stopped the
        // service.
        new Handler().postDelayed(new ResetScanFlagTask(this), 60000);

        return START_STICKY;
    }
    /**
     * Stops now and posts ServiceRestartTask 5 seconds later on the main looper.
     */
    public void restartService(){
        stopSelf();
        new Handler(Looper.getMainLooper()).postDelayed(new ServiceRestartTask(this), 5000);
    }

    /**
     * Passed to every connectGatt call, so all GATT events for this service arrive in
     * IdomovePlusGattCallback.
     */
    public final      BluetoothGattCallback gattCallback = new IdomovePlusGattCallback(this);

    @Override
    public IBinder onBind(Intent intent) {
        TagLogger.error("BLeServiceIdomovePlus onBind", "Service onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.
        closeGatt();
        // Closing here means a client unbinding also drops the band connection.
        return super.onUnbind(intent);
    }

    /**
     * Connects through PlusConnectTask 2 seconds later on the main looper.
     */
    private void scheduleOnBind(String address) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new PlusConnectTask(this, address), 2000);
    }

    @Override
    public void onDestroy(){
        TagLogger.error("BLeServiceIdomovePlus", "onDestroy()");
        // Close first, then clear instance only if it is still this object, so a newer service
        // instance is not cleared.
        closeGatt();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();

    }
    public Thread watchdogThread = new ConnectionWatchdog(this);
    /**
     * While true, connect leaves an existing bond in place instead of removing it.
     */
    public  boolean gattRunning = false;
    public int retryLevel = 0;
    /**
     * Returns true once both BluetoothManager and the adapter exist; on either failure it
     * dismisses the landing screen's loading dialog, inside a try so a failed dismiss cannot
     * escape, and returns false.
     */
    public boolean initBluetooth() {

        TagLogger.error("eeeeeeeeeee",
                "rrrrrrrrrrrrrrr");

            setMessageHandler(handler);

            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null ) {
                // Unable to initialize  BluetoothManager.
                try{
                    TagLogger.debug("111111111111", "111111111111111111111111");
                    if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null){
                        LandingActivity.loadingDialog.dismiss();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }

                return false;
            }else {
                TagLogger.debug("eeeeeeeeeeennnnnnnnnnn",
                        "rrrrrrrrrrrrrrrnnnnnnnnnnnnnnnnnnnnnnn");
            }

            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                TagLogger.error("eeeeeeeeeeennnnnnnnnnneeeeeeeeeeee",
                        "rrrrrrrrrrrrrrrnnnnnnnnnnnnnnnnnnnnnnneeeeeeeeeeee");
                // Unable to obtain a BluetoothAdapter.
                try{
                    if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing() && LandingActivity.loadingDialog != null){
                        LandingActivity.loadingDialog.dismiss();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        return true;
    }

    public void reconnectGatt() {
        if (gatt != null) {
            // gatt.connect only asks the stack to reconnect; when the request is accepted,
            // GattDiscoverTask runs 5 seconds later to carry on with discovery.
            if(gatt.connect()) {
                workHandler = new Handler(Looper.getMainLooper());
                workHandler.postDelayed(new GattDiscoverTask(this), 5000);
            }
        } else {
            // Without a gatt object a full connect is needed.
            connect(deviceAddress);
        }
    }

    /**
     * Returns true when a connection attempt was started, not when the band is connected; the
     * result arrives later in gattCallback. A second call while connectInFlight is set returns
     * false without doing anything.
     */
    public boolean connect(final String address) {

        if(!connectInFlight) {
            connectInFlight = true;
            boolean connected = false;
            if (bluetoothAdapter == null || address == null) {
                TagLogger.warn(TAG, "BluetoothAdapter not initialized or unspecified address."+address);
                connectInFlight = false;
                return false;
            }
            if(Environment.getExternalStorageState()!= null) {
                AppUtils.showToastForTestUsers(
                        this,
                        "IdomoveConnectData",
                        "connect->"+address);
            }
            try {
                // Previously connected device.  Try to reconnect.
                if (deviceAddress != null && address.equals(this.deviceAddress) && gatt != null) {
                    if(Environment.getExternalStorageState()!= null) {
                        AppUtils.showToastForTestUsers(
                                this,
                                "IdomoveConnectData",
                                "connect-> Trying to use an existing mBluetoothGatt for connection"+address);
                    }
                    TagLogger.debug(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                    if (gatt.connect()) {
                        connectionState = STATE_CONNECTING;

                        refreshDeviceCache(gatt);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                TagLogger.warn(TAG, "Device not found.  Unable to connect.");
                connected = false;
            } else {

                // For the bonded device with the stored address, the hidden removeBond method is
                // called by reflection, so the band is reached without a system bond; any
                // reflection failure is only logged.
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    if(!gattRunning){
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        if (pairedDevice.getName() != null && pairedDevice.getAddress().equalsIgnoreCase(deviceAddress)) {
                            if (pairedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {

                                try {
                                    Method m = pairedDevice.getClass().getMethod("removeBond", (Class[]) null);
                                    m.invoke(pairedDevice, (Object[]) null);
                                    TagLogger.debug(TAG, "connect.pairedDevices removeBond");
                                } catch (Exception e) {
                                    TagLogger.debug(TAG, e.getMessage());
                                }
                            }
                        }
                    }
                    }
                }

                connectStarted = true;
                // The old client is closed before a new one is created, so only one BluetoothGatt
                // is open at a time.
                closeGatt();
                // From API 23, TRANSPORT_LE forces an LE link; autoConnect true lets the stack
                // keep trying until the band is in range.
                if (Build.VERSION.SDK_INT >= 23) {
                    gatt = device.connectGatt(this, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    gatt = device.connectGatt( this, true, gattCallback);
                }

                refreshDeviceCache(gatt);
                // The writer and decoder are bound to this new client; discoverServices later
                // gives the writer its characteristics.
                gattWriter = new GattCommandWriter(gatt);
                devDecode = new PacketDecoder();
                TagLogger.debug(TAG, "Trying to create a new connection.");
                deviceAddress = address;
                connectionState = STATE_CONNECTING;
                if(Environment.getExternalStorageState()!= null) {
                    AppUtils.showToastForTestUsers(
                            this,
                            "IdomoveConnectData",
                            "connect-> Trying to create a new connection"+address);
                }
                Handler handler = new Handler(Looper.getMainLooper());
                // ConnectTimeoutTask runs 300,000 ms, five minutes, after the attempt starts.
                handler.postDelayed(new ConnectTimeoutTask(this), 300000);
                connected = true;
            }
            return connected;
        }else{
            return  false;
        }
    }
    /**
     * Only asks for a disconnect; the client stays open until closeGatt. If disconnect throws, the
     * reference is dropped so later calls take the null path.
     */
    public void disconnectGatt() {

        if (bluetoothAdapter == null || gatt == null) {
            TagLogger.warn(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if (gatt != null) {
            try {
                gatt.disconnect();
            } catch (Exception e){
                gatt = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Safe to call repeatedly: with no client it returns, otherwise it closes and nulls the
     * client.
     */
    public void closeGatt() {
        if (gatt == null) {
            return;
        }
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * The read result arrives later in the GATT callback; a SecurityException, such as missing
     * Bluetooth permission, is shown as a toast.
     */
    public void readValue(final BluetoothGattCharacteristic characteristic) {

        if (bluetoothAdapter == null || gatt == null) {
            TagLogger.warn(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if (gatt != null) {
            try {
                gatt.readCharacteristic(characteristic);
            } catch (SecurityException e) {
                Toast.makeText(BLeServiceIdomovePlus.this, "" + e, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two steps are needed: setCharacteristicNotification registers locally, and writing
     * ENABLE_NOTIFICATION_VALUE to the 0x2902 descriptor tells the band to send; the descriptor
     * write completes later in the callback. A characteristic without that descriptor fails into
     * the second catch.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (bluetoothAdapter == null || gatt == null) {
            TagLogger.warn(TAG, "BluetoothAdapter not initialized");
            return;
        }

        boolean sCCR = false;
        try {
            sCCR = gatt.setCharacteristicNotification(characteristic, enable);
            System.out.println("setCharacteristicNotification=" + sCCR);
        } catch (Exception e) {
            System.out.println("setCharacteristicNotification\ufffd\ucce3=" + e.toString());
        }
        try {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        } catch (Exception e) {
            System.out.println("writeDescriptor\ufffd\ucce3=" + e.toString());
        }

    }

    /**
     * Heart-rate values follow the Heart Rate Measurement layout: bit 0 of the flags byte selects
     * UINT16 or UINT8 at offset 1, so flags 0x01 and bytes 0x48 0x00 give 72. Other data is sent
     * as the raw bytes decoded as text plus a hex dump, so {0x41, 0x42} becomes "AB" and "41 42 ".
     */
    private void broadcastCharacteristic(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);

        // This is special handling for the Heart Rate Measurement profile. Data parsing is
        // carried out as per profile specifications.
        if (HEART_RATE_UUID.equals(characteristic.getUuid())) {
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format = -1;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                TagLogger.debug(TAG, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                TagLogger.debug(TAG, "Heart rate format UINT8.");
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            TagLogger.debug(TAG, String.format("Received heart rate: %d", heartRate));
            intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
        } else {
            // For all other profiles, writes the data formatted in HEX.
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));

                intent.putExtra(EXTRA_DATA, new String(data) + "\n" + stringBuilder.toString());
            }
        }
        sendBroadcast(intent);

    }

    /**
     * Returns null when there is no client and an empty list before discovery has finished.
     */
    public List<BluetoothGattService> getServices() {
        if (gatt == null) return null;
        return gatt.getServices();
    }

    /**
     * controlCharacteristic is set only by refreshPairService, so that must have run first.
     */
    public void readControl() {
        try {
            if (gatt == null || connectionState == STATE_IDLE)
                return;

            System.out.println("Bluetooth-\ufffd\ufffd\u0221\ufffd\ufffd\u01f0\ufffd\ufffd------------");
            readValue(controlCharacteristic);
        } catch (Exception e) {
            System.out.println("Bluetooth-\ufffd\ufffd\u0221\ufffd\ufffd\u01f0\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3------------");
        }
    }

    /**
     * Sends the two-byte frame {0x40, sub} through gattWriter. commandActive is set only after the
     * write call returns without an exception.
     */
    public void sendCommand(int sub) {
        try {
            if (gatt == null || connectionState == STATE_IDLE)
                return;
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03bb");

            // 64 is 0x40, the command byte; sub 3 sends {0x40, 0x03}.
            byte[] data = {64, (byte) sub};
            gattWriter.sendFramed(data, false);
            commandActive = true;

        } catch (Exception e) {
            System.out.println("\ufffd\u8c78\ufffd\ufffd\u03bb\ufffd\ucce3------------" + e.toString());
        }
    }

    /**
     * Looks up the pair service again before writing the single byte 0x06 to the control
     * characteristic.
     */
    public void startDfu() {
        try {
            refreshPairService();
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03bb------------");
            writeValue(controlCharacteristic,new byte[]{0x06});

        } catch (Exception e) {
            System.out.println("\ufffd\u8c78\ufffd\ufffd\u03bb\ufffd\ucce3------------" + e.toString());
        }
    }

    /**
     * Puts every DFU counter back to its starting value and marks a bind as pending before
     * sending. Sub 0 sends 0x40, 0x01 and the six MAC bytes with the last octet first; subs 1 and
     * 2 both send {0x40, 0x04, 0x00}; any other sub sends nothing but still sets commandActive.
     */
    public void sendDataRequest(int sub) {
        try {

            if (gatt == null || connectionState == STATE_IDLE)
                return;
            commandActive = false;
            connectStarted = false;
            resetRequested = false;
            isWritingImage       = false;
            notificationCount    = 0;
            packetsPerNotification     = 200;
            packetIndex     = 0;
            lastWrittenPacket     = 0;
            totalChunks    = -1;
            lastChunkSize  = -1;
            errorCount     = 0;
            pendingBind   = true;

            System.out.println("\ufffd\ufffd\u03bb");


            // Built before the sub check, so a null or short address throws into the catch and
            // nothing is sent.
            byte[] command = macToBytes(deviceAddress,true);
            if (sub == 0x00) {

                byte[] data = {64, 1, command[0], command[1], command[2], command[3], command[4], command[5]};
                gattWriter.sendFramed(data,false);
            } else if (sub == 0x01) {

                byte[] data = {64, 4,0};
                gattWriter.sendFramed(data, false);

            } else if (sub == 0x02) {

                byte[] data = {64, 4, 0};
                gattWriter.sendFramed(data, false);

            }
            commandActive = true;

        } catch (Exception e) {
            System.out.println("\ufffd\u8c78\ufffd\ufffd\u03bb\ufffd\ucce3------------" + e.toString());
        }
    }

    /**
     * Needs twelve hex digits after spaces and colons are removed; fewer throw
     * StringIndexOutOfBoundsException. With reverse true the six octets come out last-first.
     */
    private byte[] macToBytes(String mac,boolean reverse) {
        String newMac = mac.replaceAll(" ", "").replaceAll(":", "");
        String[] eachByte = {newMac.substring(0, 2),
                newMac.substring(2, 4),
                newMac.substring(4, 6),
                newMac.substring(6, 8),
                newMac.substring(8, 10),
                newMac.substring(10, 12)};
        if(reverse){
            String reverseByte = eachByte[5] + eachByte[4] + eachByte[3] + eachByte[2] + eachByte[1] + eachByte[0];
            byte[] macByte = hexToBytes(reverseByte);
            return  macByte;
        }else{
            String reverseByte = eachByte[0] + eachByte[1] + eachByte[2] + eachByte[3] + eachByte[4] + eachByte[5];
            byte[] macByte = hexToBytes(reverseByte);
            return  macByte;
        }
    }
    /**
     * Each pair of hex characters becomes one byte, so "1F" gives 0x1F, 31; with an odd length the
     * last character is dropped because the size is length / 2.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] array = new byte[hex.length() / 2];
        byte[] val = hex.getBytes();
        for (int i = 0; i < array.length; i++) {
            array[i] = combineNibbles(val[i * 2], val[i * 2 + 1]);
        }
        return array;
    }
    /**
     * Byte.decode reads each hex digit as 0 to 15; the high digit is shifted four places, and XOR
     * joins the halves because their bits never overlap. 'A' and '5' give 0xA0 XOR 0x05 = 0xA5,
     * -91 as a signed byte. A non-hex character throws NumberFormatException.
     */
    public static byte combineNibbles(byte hi, byte low) {
        byte myByte;
        hi = (byte) (Byte.decode("0x" + new String(new byte[]{hi})) << 4);
        low = Byte.decode("0x" + new String(new byte[]{low}));
        myByte = (byte) (hi ^ low);
        return myByte;
    }

    public void refreshPairing() {
        try {
            // Without a client a full connect is started; an idle connection does nothing.
            if (gatt == null) {
                connect(deviceAddress);
            } else {
                if (connectionState == STATE_IDLE)
                    return;

                if (gatt != null) {
                    // Refreshes notifyCharacteristic from the operation service's write
                    // characteristic; controlCharacteristic is not looked up here, so
                    // refreshPairService must have run before the 0x06 write.
                    operationServiceAlt = gatt.getService(operationServiceUuid);
                    if (operationServiceAlt != null) {

                        notifyCharacteristic = operationServiceAlt.getCharacteristic(writeCharUuid);
                    }
                }
                System.out.println("\ufffd\ufffd\u03bb");
                writeValue(controlCharacteristic, new byte[]{0x06});
            }
        } catch (Exception e) {
            System.out.println("Bluetooth-\ufffd\ufffd\u0221\ufffd\ufffd\u01f0\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3------------");
        }
    }

    public void onFirmwareData(byte[] buffer) {
        parseFirmwareHeader(buffer);
    }

    /**
     * Reads the firmware file header and reports name, build time and version through
     * uiHandler. It then checks the file's model against modelIndex, cuts the image into
     * 20-byte chunks and enables control notifications. Header layout: bytes 0-15 name, 16-23
     * build time, 24-27 version, 28-31 image size, 32-35 CRC. The buffer needs at least 256 bytes.
     */
    public void parseFirmwareHeader(byte[] buffer) {
        firmwareData = buffer;
        refreshPairService();
        System.out.println("\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd=------------");
        System.out.println("pairService=" + pairService);
        System.out.println("paircha=" + pairCharacteristic);
        System.out.println("controlcha=" + controlCharacteristic);
        System.out.println("crc_CLIENT_CHARACTERISTIC_CONFIG=" + crcConfigUuid.toString());


        for (int mm = 0; mm < 16; mm++) {
            fileNameBytes[mm] = firmwareData[mm];
        }

        for (int mm = 16; mm < 24; mm++) {
            fileTimeBytes[mm - 16] = firmwareData[mm];
        }
        for (int mm = 24; mm < 28; mm++) {
            versionBytes[mm - 24] = firmwareData[mm];
        }
        for (int mm = 28; mm < 32; mm++) {
            imageSizeBytes[mm - 28] = firmwareData[mm];
        }
        for (int mm = 32; mm < 36; mm++) {
            crcBytes[mm - 32] = firmwareData[mm];
        }
        // crcVersionBytes joins CRC and version into the eight-byte block later sent during the
        // transfer.
        for (int mm = 0; mm < 4; mm++) {
            crcVersionBytes[mm] = crcBytes[mm];
        }
        for (int mm = 4; mm < 8; mm++) {
            crcVersionBytes[mm] = versionBytes[mm - 4];
        }
        // the image follows a 256 byte header and is sent in 20 byte chunks
        totalChunks = (firmwareData.length - 256) / 20;
        // Example: a 1,000-byte file leaves 744 image bytes, 37 full chunks and 4 left over, so
        // totalChunks becomes 38 and lastChunkSize 4; a 456-byte file gives exactly 10 chunks with
        // remainder 0.
        lastChunkSize = (firmwareData.length - 256) % 20;
        if (lastChunkSize != 0) {
            totalChunks++;
        }
        try {
            String createdate = "";
            String versioncode = "";
            // The first two time bytes go through PacketDecoder.bytesToShort for the year, then
            // month, day, hour and minute are printed as signed bytes.
            byte[] createTimebyte = {fileTimeBytes[0], fileTimeBytes[1]};
            createdate = PacketDecoder.bytesToShort(createTimebyte) + "-" + fileTimeBytes[2] + "-" + fileTimeBytes[3] + " " + fileTimeBytes[4] + ":" + fileTimeBytes[5];
            versioncode = versionBytes[3] + "." + versionBytes[2] + "." + versionBytes[1] + "." + versionBytes[0];
            String fileDescription = new String(fileNameBytes, "UTF-8");
            uiHandler.obtainMessage(0,
                    getResources().getString(2131100244) + fileDescription).sendToTarget();
            uiHandler.obtainMessage(0,
                    getResources().getString(2131100243) + createdate).sendToTarget();
            uiHandler.obtainMessage(0,
                    getResources().getString(2131100246) + versioncode).sendToTarget();

            int firmwareModel;
            // The lowercased file name picks model 1 or 2 from two substrings, and 0 otherwise.
            if (fileDescription.toLowerCase().contains("x6c")) {
                firmwareModel = 1;
            } else if (fileDescription.toLowerCase().contains("x6s")) {
                firmwareModel = 2;
            } else {
                firmwareModel = 0;
            }
            // On a model mismatch the user is told and the method returns before any chunks are
            // built or notifications enabled.
            if (modelIndex !=  firmwareModel) {
                System.out.println(getResources().getString(2131100245));
                uiHandler.obtainMessage(0,
                        getResources().getString(2131100245) + " " + modelName).sendToTarget();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.out.println(getResources().getString(2131100240) + totalChunks + getResources().getString(2131100241) + lastChunkSize);
        uiHandler.obtainMessage(0,
                getResources().getString(2131100240) + totalChunks + getResources().getString(2131100241) + lastChunkSize).sendToTarget();
        // what 11 carries totalChunks + 1, one more than the number of image chunks.
        uiHandler.obtainMessage(11,
                totalChunks + 1).sendToTarget();
        System.out.println("fileNameDescription:\n" + bytesToHex(fileNameBytes));
        System.out.println("fileCreateTime:\n" + bytesToHex(fileTimeBytes));
        System.out.println("version:\n" + bytesToHex(versionBytes));
        System.out.println("imgageSize:\n" + bytesToHex(imageSizeBytes));
        System.out.println("crc:\n" + bytesToHex(crcBytes));
        System.out.println("crc_version:\n" + bytesToHex(crcVersionBytes));
        //write image
        if (gatt != null && connectionState != STATE_IDLE && pairService != null && pairCharacteristic != null) {
            // Chunks are cut only with a live connection and with the pair service and
            // characteristic found; otherwise only the header is reported. The last row of
            // imageChunks stays zero because onSendTimeout sends lastChunk in its place.
            imageChunks = new byte[totalChunks][20];
            // Row j copies bytes 256 + 20j to 256 + 20j + 19; row 2 takes bytes 296 to 315.
            for (int j = 0; j < imageChunks.length - 1; j++) {
                for (int mm = 0; mm < 20; mm++) {
                    imageChunks[j][mm] = firmwareData[j * 20 + 256
                            + mm];
                }
            }
            // A remainder of 0 means the last chunk is full, so it is set to 20 bytes.
            if (lastChunkSize == 0) {
                lastChunkSize = 20;
            }
            lastChunk = new byte[lastChunkSize];

            for (int j = 0; j < lastChunkSize; j++) {
                // The last chunk starts at 256 + 20 × (totalChunks - 1); for 38 chunks of a
                // 1,000-byte file that is byte 996, so bytes 996 to 999 are copied.
                int num_of_last = (imageChunks.length - 1) * 20 + 256 + j;
                lastChunk[j] = firmwareData[num_of_last];
            }

            // The step counters start from zero for this transfer before control notifications are
            // switched on; the replies then drive the transfer through the callback.
            sendCountA = 0;
            sendCountB = 0;
            sendCountC = 0;
            sendCountD = 0;
            sendCountE = 0;
            sendCountF = 0;
            setNotification(controlCharacteristic, true);
        }
    }

    /**
     * When the pair service is absent, the previous characteristic references are kept rather than
     * cleared.
     */
    public void refreshPairService() {
        if (gatt != null) {
            pairService = gatt.getService(pairServiceUuid);
            if (pairService != null) {
                pairCharacteristic = pairService.getCharacteristic(pairCharUuid);
                controlCharacteristic = pairService.getCharacteristic(controlCharUuid);
            }
        }
    }

    /**
     * Must run after service discovery has completed and after connect has created gattWriter. Each
     * lookup has its own try, so a missing service only loses its own characteristics; a null
     * service throws into that catch.
     */
    public void discoverServices() {
        if (gatt != null) {
            System.out.println("--------------------\ufffd\ufffd\u02bc\ufffd\ufffdUUID");

            operationService        = gatt.getService(operationServiceUuid);
            notifyService           = gatt.getService(notifyServiceUuid);

            // An address string containing "dfu" takes the short path: only the model number is
            // read and no operation or battery characteristics are cached.
            if (deviceAddress.toLowerCase().contains("dfu")) {
                try {
                    deviceInfoService = gatt.getService(deviceInfoServiceUuid);
                    // The model number read completes later in the callback; when the
                    // characteristic is absent the default model is assumed right away.
                    modelTypeCharacteristic = deviceInfoService.getCharacteristic(modelNumberUuid);
                    if (modelTypeCharacteristic != null)
                        readValue(modelTypeCharacteristic);
                    else {
                        modelIndex = 0;
                        modelName = "X6";
                    }
                } catch (Exception e) {
                    modelTypeCharacteristic = null;
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_ModelType" + e.toString());
                }
            } else {
                // Not wrapped in a try; when the service is missing each getCharacteristic below
                // throws into its own catch and that field is left unchanged.
                deviceInfoService = gatt.getService(deviceInfoServiceUuid);

                try {
                    firmwareCharacteristic = deviceInfoService.getCharacteristic(firmwareUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Fireware" + e.toString());
                }
                try {
                    hardwareCharacteristic = deviceInfoService.getCharacteristic(hardwareUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Hardware" + e.toString());
                }
                try {
                    softwareCharacteristic = deviceInfoService.getCharacteristic(softwareUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Software" + e.toString());
                }
                try {
                    manufacturerCharacteristic = deviceInfoService.getCharacteristic(manufacturerUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Manufacturer" + e.toString());
                }
                try {
                    batteryService = gatt.getService(batteryServiceUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3service_Dev_Info_Battery" + e.toString());
                }
                try {
                    batteryCharacteristic = batteryService.getCharacteristic(batteryLevelUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_Battery" + e.toString());
                }
                try {
                    modelTypeCharacteristic = deviceInfoService.getCharacteristic(modelNumberUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Info_ModelType" + e.toString());
                }
                try {
                    readCharacteristic = operationService.getCharacteristic(readCharUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Operiation_Read" + e.toString());
                }
                try {
                    notificationCharacteristic = operationService.getCharacteristic(notifyCharUuid);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Operiation_NotificationData" + e.toString());
                }
                try {
                    writeCharacteristic = operationService.getCharacteristic(writeCharUuid);
                    // The write characteristic becomes the writer's transmit side, which
                    // sendCommand and sendDataRequest use through sendFramed.
                    gattWriter.setTxCharacteristic(writeCharacteristic);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Operiation_Write" + e.toString());
                }
                try {
                    // The notification characteristic is given to gattWriter inside this try, so a
                    // missing notify service also skips that step.
                    currentDataCharacteristic = notifyService.getCharacteristic(currentDataUuid);
                    gattWriter.setRxCharacteristic(notificationCharacteristic);
                } catch (Exception e) {
                    System.out.println("----\ufffd\ufffd\u02bc\ufffd\ufffdUUID\ufffd\ucce3cha_Operiation_Read_Current" + e.toString());
                }
            }

            // Runs on both paths; on the short path currentDataCharacteristic holds whatever an
            // earlier discovery left there.
            enableCurrentDataNotify();
        }
    }

    /**
     * notificationId is set before the descriptor write is issued, so it already reads 1 when the
     * completion arrives. Errors are swallowed.
     */
    public void enableCurrentDataNotify() {
        try {
            notificationId = 1;
            setNotification(currentDataCharacteristic, true);
        } catch (Exception e) {
        }
    }

    /**
     * These version, manufacturer and battery reads return at once; values arrive in the callback,
     * and a characteristic that discovery did not find makes the read fail inside readValue's
     * catch.
     */
    public void readHardwareVersion() {
        readValue(hardwareCharacteristic);
    }

    public void readSoftwareVersion() {
        readValue(softwareCharacteristic);
    }

    public void readFirmwareVersion() {
        readValue(firmwareCharacteristic);
    }

    public void readManufacturer() {
        readValue(manufacturerCharacteristic);
    }


    public void readBatteryLevel() {
        readValue(batteryCharacteristic);
    }

    /**
     * Control and packet writes for the firmware transfer, both through writeValue.
     */
    public void writeControl(byte[] val) {
        writeValue(controlCharacteristic, val);
    }

    public void writePair(byte[] val) {
        writeValue(pairCharacteristic, val);
    }

    /**
     * WRITE_TYPE_DEFAULT asks for a write with response, and Android runs one GATT operation at a
     * time, so the next write should wait for the write callback. Writes are skipped while idle,
     * and a failed write disconnects the link.
     */
    private void writeValue(BluetoothGattCharacteristic characteristic, byte[] val) {
        if (bluetoothAdapter == null || gatt == null) {
            TagLogger.error(TAG, "BluetoothAdapter not initialized");
            return;
        }
        if(connectionState != STATE_IDLE) {
            try {
                characteristic.setValue(val);
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                gatt.writeCharacteristic(characteristic);
            } catch (Exception e) {
                disconnectGatt();
            }
        }
    }
    /**
     * Each byte becomes two upper-case hex digits and a space; Formatter treats a negative byte as
     * unsigned, so {0x0A, (byte) 0xFF} gives "0A FF ".
     */
    private String bytesToHex(byte[] data) {

        StringBuilder stringBuilder = new StringBuilder(data.length);
        for (byte byteChar : data)
            stringBuilder.append(String.format("%02X ", byteChar));

        String hex = stringBuilder.toString();
        return hex;
    }

    /**
     * Sends the chunk at packetIndex, using lastChunk for index totalChunks - 1, and sends nothing
     * beyond that. packetIndex is not advanced here.
     */
    public void onSendTimeout() {
        // Example with 38 chunks: indexes 0 to 36 send imageChunks rows, 37 sends lastChunk, and
        // 38 or more sends nothing.
        if (packetIndex < totalChunks - 1) {
            System.out.println("write image count=" + packetIndex);
            writeValue(pairCharacteristic, imageChunks[packetIndex]);
        } else if (packetIndex == totalChunks - 1) {
            System.out.println("write image count=" + packetIndex);
            writeValue(pairCharacteristic, lastChunk);
        }
    }


    /**
     * Returns today as yyyy-MM-dd and, as a side effect, stores the hour zero-padded; at 9 o'clock
     * currentHour becomes "09".
     */
    public String buildDateString(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String month = String.valueOf(calendar.get(Calendar.MONTH)+1);
        if (month.trim().length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.trim().length() == 1) {
            day = "0" + day;
        }
        currentHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (currentHour.trim().length() == 1) {
            currentHour = "0" + currentHour;
        }
        return year+"-"+month+"-"+day;
    }

    /**
     * Returns the last row of the band data table as ten strings: pair date, pair hour, minute,
     * steps, calories, distance, then pair steps, pair calories and pair distance; slot 9 is never
     * filled, and an empty table gives all nulls.
     */
    public String[] getPairData() {
        String[] row = new String[10];

        Cursor cursor = dbHelper.getBandDataCursor(prefs.getString("userId", null));
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            row[0] = cursor.getString(cursor.getColumnIndex("pairDate"));
            row[1] = cursor.getString(cursor.getColumnIndex("pairHour"));
            row[2] = cursor.getString(cursor.getColumnIndex("minuteSave"));
            row[3] = cursor.getString(cursor.getColumnIndex("steps"));
            row[4] = cursor.getString(cursor.getColumnIndex("calory"));
            row[5] = cursor.getString(cursor.getColumnIndex("distance"));
            row[6] = cursor.getString(cursor.getColumnIndex("pairSteps"));
            row[7] = cursor.getString(cursor.getColumnIndex("pairCalory"));
            row[8] = cursor.getString(cursor.getColumnIndex("pairDistance"));


        }
        cursor.close();
        TagLogger.info("BLeService getDBData", new GsonBuilder().disableHtmlEscaping()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).setPrettyPrinting()
                .serializeNulls().create().toJson(row).toString());
        return row;
    }

    /**
     * Row layout: [0] date, [1] hour, [2] steps, [3] distance, [4] calories. Active minutes are
     * steps / 1.5, so 300 steps give "200.00". Activity "1" fills the walking fields, "2" running
     * and "3" cycling, with the other two set to "0"; any other activity leaves the model's
     * counters unset.
     */
    private void saveHourlyData(final String[] row,final String mode){
        String objMode=mode;
        TagLogger.debug("************saveDataToHourDb***********", "************saveDataToHourDb**************");
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(BLeServiceIdomovePlus.this);
        SharedPreferences sharedPreferences = getSharedPreferences("userId", 0); //0 - for private mode
        String activity = databaseHelper.getCurrentActivity(sharedPreferences.getString("userId", null));
        AggregateHourlyDataModel hourDataModel = new AggregateHourlyDataModel();
        hourDataModel.setUser_date(row[0]);
        hourDataModel.setUser_hour(row[1]);

        float minse = (float) (Integer.valueOf(row[2]) / 1.5);
        switch (activity) {
            case "1":
                hourDataModel.setUser_steps_walking(row[2]);
                hourDataModel.setUser_calories_walking(row[4]);
                hourDataModel.setUser_time_walking(String.format(Locale.US, "%.02f", minse));
                hourDataModel.setUser_dist_walking(row[3]);
                hourDataModel.setUser_steps_running("0");
                hourDataModel.setUser_calories_running("0");
                hourDataModel.setUser_time_running("0");
                hourDataModel.setUser_dist_running("0");
                hourDataModel.setUser_steps_cycling("0");
                hourDataModel.setUser_calories_cycling("0");
                hourDataModel.setUser_time_cycling("0");
                hourDataModel.setUser_dist_cycling("0");
                break;
            case "2":
                hourDataModel.setUser_steps_walking("0");
                hourDataModel.setUser_calories_walking("0");
                hourDataModel.setUser_time_walking("0");
                hourDataModel.setUser_dist_walking("0");
                hourDataModel.setUser_steps_running(row[2]);
                hourDataModel.setUser_calories_running(row[4]);
                hourDataModel.setUser_time_running(String.format(Locale.US, "%.02f", minse));
                hourDataModel.setUser_dist_running(row[3]);
                hourDataModel.setUser_steps_cycling("0");
                hourDataModel.setUser_calories_cycling("0");
                hourDataModel.setUser_time_cycling("0");
                hourDataModel.setUser_dist_cycling("0");
                break;
            case "3":
                hourDataModel.setUser_steps_walking("0");
                hourDataModel.setUser_calories_walking("0");
                hourDataModel.setUser_time_walking("0");
                hourDataModel.setUser_dist_walking("0");
                hourDataModel.setUser_steps_running("0");
                hourDataModel.setUser_calories_running("0");
                hourDataModel.setUser_time_running("0");
                hourDataModel.setUser_dist_running("0");
                hourDataModel.setUser_steps_cycling(row[2]);
                hourDataModel.setUser_calories_cycling(row[4]);
                hourDataModel.setUser_time_cycling(String.format(Locale.US, "%.02f", minse));
                hourDataModel.setUser_dist_cycling(row[3]);
                break;
        }
        // New rows are stored with sent_to_server false and tagged with the given mode after a
        // fixed prefix.
        hourDataModel.setSent_to_server(false);
        databaseHelper.insertAggregateHourlyData(sharedPreferences.getString("userId", null), hourDataModel,"BLeServiceZencro"+objMode);
        databaseHelper.close();

    }
    /**
     * Turns the band's running counters into one hour's values by subtracting the stored pair
     * totals. pairSteps is [steps, distance, calories], while score uses [6] steps, [7] calories
     * and [8] distance; a null stored total counts as 0.
     */
    private void saveAggregateData(String[] score,int[] pairSteps,String currentDate,String currentHour,final String mode){
        String objMode=mode;
        String currentCountsValue = "Current Steps "+pairSteps[0]+", Current Distance "+pairSteps[1]
                +", Current Calory "+pairSteps[2];
        String pairingValue = " Pair Steps "+score[6]+", Pair Distance "+score[8]
                +", Pair Calory "+score[7];
        TagLogger.debug("************saveDataToHourDb***********", "************saveDataToHourDb**************");
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(BLeServiceIdomovePlus.this);
        SharedPreferences sharedPreferences = getSharedPreferences("userId", 0); //0 - for private mode
        String activity = databaseHelper.getCurrentActivity(sharedPreferences.getString("userId", null));
        AggregateHourlyDataModel hourDataModel = new AggregateHourlyDataModel();
        int pairValueSteps = 0;
        int pairValueDistance = 0;
        int pairValueCalory = 0;
        if (score[6]!= null)
            pairValueSteps = Integer.parseInt(score[6]);
        if (score[8]!= null)
            pairValueDistance = Integer.parseInt(score[8]);
        if (score[7]!= null)
            pairValueCalory = Integer.parseInt(score[7]);

        // Example: band total 5,200 steps, stored pair steps "4900", gives 300 steps for the hour
        // and 200.00 active minutes.
        int usersteps = pairSteps[0] - (pairValueSteps);
        int userdistance = pairSteps[1] - (pairValueDistance);
        int userCalories = pairSteps[2] - (pairValueCalory);


        // The diagnostic report with both sets of counters is posted to the main looper before the
        // hourly row is written.
        workHandler=new Handler(Looper.getMainLooper());
        workHandler.post(new HourlyDataSaveTask(this, currentCountsValue, pairingValue, currentDate, currentHour, activity, usersteps, userdistance, userCalories, mode));

        {

            hourDataModel.setUser_date(currentDate);
            hourDataModel.setUser_hour(currentHour);

            float minse = (float) (usersteps / 1.5);
            switch (activity) {
                case "1":
                    hourDataModel.setUser_steps_walking("" + usersteps);
                    hourDataModel.setUser_calories_walking("" + userCalories);
                    hourDataModel.setUser_time_walking(String.format(Locale.US, "%.02f", minse));
                    hourDataModel.setUser_dist_walking("" + userdistance);
                    hourDataModel.setUser_steps_running("0");
                    hourDataModel.setUser_calories_running("0");
                    hourDataModel.setUser_time_running("0");
                    hourDataModel.setUser_dist_running("0");
                    hourDataModel.setUser_steps_cycling("0");
                    hourDataModel.setUser_calories_cycling("0");
                    hourDataModel.setUser_time_cycling("0");
                    hourDataModel.setUser_dist_cycling("0");
                    break;
                case "2":
                    hourDataModel.setUser_steps_walking("0");
                    hourDataModel.setUser_calories_walking("0");
                    hourDataModel.setUser_time_walking("0");
                    hourDataModel.setUser_dist_walking("0");
                    hourDataModel.setUser_steps_running("" + usersteps);
                    hourDataModel.setUser_calories_running("" + userCalories);
                    hourDataModel.setUser_time_running(String.format(Locale.US, "%.02f", minse));
                    hourDataModel.setUser_dist_running("" + userdistance);
                    hourDataModel.setUser_steps_cycling("0");
                    hourDataModel.setUser_calories_cycling("0");
                    hourDataModel.setUser_time_cycling("0");
                    hourDataModel.setUser_dist_cycling("0");
                    break;
                case "3":
                    hourDataModel.setUser_steps_walking("0");
                    hourDataModel.setUser_calories_walking("0");
                    hourDataModel.setUser_time_walking("0");
                    hourDataModel.setUser_dist_walking("0");
                    hourDataModel.setUser_steps_running("0");
                    hourDataModel.setUser_calories_running("0");
                    hourDataModel.setUser_time_running("0");
                    hourDataModel.setUser_dist_running("0");
                    hourDataModel.setUser_steps_cycling("" + usersteps);
                    hourDataModel.setUser_calories_cycling("" + userCalories);
                    hourDataModel.setUser_time_cycling(String.format(Locale.US, "%.02f", minse));
                    hourDataModel.setUser_dist_cycling("" + userdistance);
                    break;
            }
            hourDataModel.setSent_to_server(false);
            databaseHelper.insertAggregateHourlyData(sharedPreferences.getString("userId", null), hourDataModel,"BLeServiceZencro"+objMode);
            databaseHelper.close();

            // The wristband row is dated with the clock now, not with the currentDate and
            // currentHour arguments used for the hourly row.
            String[] event = new String[5];
            Calendar calendar = Calendar.getInstance();
            String captiveHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            if (captiveHour.trim().length() == 1) {
                captiveHour = "0" + captiveHour;
            }
            int year = calendar.get(Calendar.YEAR);
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            if (day.length() == 1) {
                day = "0" + day;
            }
            String date = year + "-" + month + "-" + day;
            event[0] = date;
            event[1] = captiveHour;
            event[2] = "" + usersteps;
            // same layout as saveHourlyData: [3] distance, [4] calories
            event[3] = "" + userdistance;
            event[4] = "" + userCalories;
            // getPairData is read again after the hourly insert, so the comparison uses the
            // newest stored row.
            saveWristbandRow(event, getPairData());
        }
    }
    /**
     * Per-hour fields are all "0"; only the pair totals move. On the same date the stored totals
     * grow by the event values, so 4,900 plus 300 gives 5,200; on a new date the event values
     * start fresh totals.
     */
    private void saveWristbandRow(String[] event_row,String[] score_row){
        WristBandDataResponseModel wristbandDataObject = new WristBandDataResponseModel();
        if (event_row[0].equalsIgnoreCase(score_row[0])){
            wristbandDataObject.setCalory("0");
            wristbandDataObject.setDistance("0");
            wristbandDataObject.setSteps("0");
            wristbandDataObject.setTime("0");
            wristbandDataObject.setDateSave(event_row[0]);
            wristbandDataObject.setHourSave(event_row[1]);
            wristbandDataObject.setMinuteSave("0");
            wristbandDataObject.setPairSteps(""+(Integer.parseInt(score_row[6])+Integer.parseInt(event_row[2])));
            wristbandDataObject.setPairDistance(""+(Integer.parseInt(score_row[8])+Integer.parseInt(event_row[3])));
            wristbandDataObject.setPairCalory(""+(Integer.parseInt(score_row[7])+Integer.parseInt(event_row[4])));
            wristbandDataObject.setPairDate(event_row[0]);
            wristbandDataObject.setPairHour(event_row[1]);
        }else {
            wristbandDataObject.setCalory("0");
            wristbandDataObject.setDistance("0");
            wristbandDataObject.setSteps("0");
            wristbandDataObject.setTime("0");
            wristbandDataObject.setDateSave(event_row[0]);
            wristbandDataObject.setHourSave(event_row[1]);
            wristbandDataObject.setMinuteSave("0");
            wristbandDataObject.setPairSteps(event_row[2]);
            wristbandDataObject.setPairDistance(event_row[3]);
            wristbandDataObject.setPairCalory(event_row[4]);
            wristbandDataObject.setPairDate(event_row[0]);
            wristbandDataObject.setPairHour(event_row[1]);
        }
        dbHelper.insertWristBandDataWithTag(prefs.getString("userId", null), wristbandDataObject, "updateWristbandData");
    }
    /**
     * Records the band's live totals. With no stored rows the totals become the first baseline;
     * with steps grown on the same day the differences are stored; on a later day a new baseline
     * with zero differences is stored; otherwise nothing is inserted.
     */
    private void saveWristbandRecord (int[] pairSteps){
            Calendar calendar = Calendar.getInstance();
            String captiveHour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            if (captiveHour.trim().length() == 1) {
                captiveHour = "0" + captiveHour;
            }
            // Minutes are not zero-padded, so five past the hour is stored as "5".
            String captiveMinute = String.valueOf(calendar.get(Calendar.MINUTE));
            int year = calendar.get(Calendar.YEAR);
            String month = String.valueOf(calendar.get(Calendar.MONTH)+1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            if (day.length() == 1) {
                day = "0" + day;
            }
            String date = year+"-"+month+"-"+day;

            wristPrefs = getSharedPreferences("userId", 0); //0 - for private mode
            if (dbHelper == null)
                dbHelper = DatabaseHelper.getInstance(BLeServiceIdomovePlus.this);

            try {

                Cursor cursor = dbHelper.getBandDataCursor(wristPrefs.getString("userId", null));
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    String prevPairDate = cursor.getString(cursor.getColumnIndex("pairDate"));
                    String prevPairHour = cursor.getString(cursor.getColumnIndex("pairHour"));
                    String prevPairSteps = cursor.getString(cursor.getColumnIndex("pairSteps"));
                    String prevPairCalory = cursor.getString(cursor.getColumnIndex("pairCalory"));
                    String prevPairDistance = cursor.getString(cursor.getColumnIndex("pairDistance"));
                    String prevPairMinSave = cursor.getString(cursor.getColumnIndex("minuteSave"));
                    String cursorcombinedPairedData = "Date "+date+", Hour "+captiveHour+", Min "+captiveMinute
                            +", Steps "+pairSteps[0]+", Calories "+pairSteps[2]+", Distance "+pairSteps[1]
                            +", prevPairSteps------------ "+prevPairSteps+", prevPairCalory------------ "+prevPairCalory
                            +", prevPairDistance----------------------- "+prevPairDistance+", prevPairDate------------ "+prevPairDate
                            +", prevPairHour------------ "+prevPairHour+", prevPairMin------------ "+prevPairMinSave;
                    if(userId.equalsIgnoreCase("78") || userId.equalsIgnoreCase("3718") || userId.equalsIgnoreCase("2116")
                            || userId.equalsIgnoreCase("71") || userId.equalsIgnoreCase("3737") || userId.equalsIgnoreCase("3734")
                            || userId.equalsIgnoreCase("153") || userId.equalsIgnoreCase("493") || userId.equalsIgnoreCase("66")
                            || userId.equalsIgnoreCase("471") || userId.equalsIgnoreCase("3782")  || userId.equalsIgnoreCase("18")
                            || userId.equalsIgnoreCase("18995")|| userId.equalsIgnoreCase("503") || userId.equalsIgnoreCase("9516")){
                            workHandler=new Handler(Looper.getMainLooper());
                            workHandler.post(new WristbandInfoReporter(this, cursorcombinedPairedData));
                    }
                    // Example: stored 4,900 steps and band 5,200 on the same day give steps "300"
                    // and time "200.0", since String.valueOf of a double keeps one decimal.
                    if (pairSteps[0] > (Integer.valueOf(prevPairSteps)) && date.equalsIgnoreCase(prevPairDate)){

                        String workload;
                        int dataValues = pairSteps[0] - Integer.valueOf(prevPairSteps);

                        String dataSteps;
                        String calories;
                        String distance;

                        if(dataValues < 0){
                            dataSteps = "0";
                            calories = "0";
                            distance = "0";
                            workload = "0";
                        }else{
                            dataSteps = String.valueOf(dataValues);
                            // Calories and distance use their own differences but fall back to "0"
                            // when negative, so a counter that went backwards never records a
                            // negative amount.
                            int calValue = pairSteps[2] - Integer.valueOf(prevPairCalory);
                            if(dataValues > 0 && calValue >= 0)
                                calories    = String.valueOf(pairSteps[2] - Integer.valueOf(prevPairCalory));
                            else
                                calories = "0";
                            int disValue = pairSteps[1] - Integer.valueOf(prevPairDistance);
                            if(dataValues > 0 && disValue >= 0)
                                distance    = String.valueOf(pairSteps[1] - Integer.valueOf(prevPairDistance));
                            else
                                distance = "0";
                            workload  = String.valueOf(dataValues/1.5);

                        }
                        String pairStepsText = String.valueOf(pairSteps[0]);
                        String pairCaloryText    = String.valueOf(pairSteps[2]);
                        String pairDistanceText    = String.valueOf(pairSteps[1]);

                        WristBandDataResponseModel wristbandDataObject = new WristBandDataResponseModel();
                        wristbandDataObject.setCalory(calories);
                        wristbandDataObject.setDistance(distance);
                        wristbandDataObject.setSteps(dataSteps);
                        wristbandDataObject.setTime(workload);
                        wristbandDataObject.setDateSave(date);
                        wristbandDataObject.setHourSave(captiveHour);
                        wristbandDataObject.setMinuteSave(captiveMinute);
                        wristbandDataObject.setPairSteps(pairStepsText);
                        wristbandDataObject.setPairDistance(pairDistanceText);
                        wristbandDataObject.setPairCalory(pairCaloryText);
                        wristbandDataObject.setPairDate(date);
                        wristbandDataObject.setPairHour(captiveHour);
                        dbHelper.insertWristBandData(wristPrefs.getString("userId", null), wristbandDataObject);
                        dbHelper.close();
                    }else if(prevPairDate != null && !prevPairDate.equalsIgnoreCase("0") && parseDate(date).after(parseDate(prevPairDate))){
                        WristBandDataResponseModel wristbandDataObject = new WristBandDataResponseModel();
                        wristbandDataObject.setCalory("0");
                        wristbandDataObject.setDistance("0");
                        wristbandDataObject.setSteps("0");
                        wristbandDataObject.setTime("0");
                        wristbandDataObject.setDateSave(date);
                        wristbandDataObject.setHourSave(captiveHour);
                        wristbandDataObject.setMinuteSave(captiveMinute);
                        wristbandDataObject.setPairSteps(String.valueOf(pairSteps[0]));
                        wristbandDataObject.setPairDistance(String.valueOf(pairSteps[1]));
                        wristbandDataObject.setPairCalory(String.valueOf(pairSteps[2]));
                        wristbandDataObject.setPairDate(date);
                        wristbandDataObject.setPairHour(captiveHour);
                        dbHelper.insertWristBandData(wristPrefs.getString("userId", null), wristbandDataObject);
                        dbHelper.close();
                        // A new day clears the last live reading so later code does not compare
                        // against yesterday's values.
                        lastCurrentData = null;
                    }
                }else {

                    String dataSteps = String.valueOf(pairSteps[0]);
                    String calories = String.valueOf(pairSteps[2]);
                    String distance = String.valueOf(pairSteps[1]);

                    WristBandDataResponseModel wristbandDataObject = new WristBandDataResponseModel();

                    wristbandDataObject.setCalory("0");
                    wristbandDataObject.setDistance("0");
                    wristbandDataObject.setSteps("0");
                    wristbandDataObject.setTime("0");
                    wristbandDataObject.setDateSave(date);
                    wristbandDataObject.setHourSave(captiveHour);
                    wristbandDataObject.setMinuteSave(captiveMinute);
                    wristbandDataObject.setPairSteps(dataSteps);
                    wristbandDataObject.setPairDistance(distance);
                    wristbandDataObject.setPairCalory(calories);
                    wristbandDataObject.setPairDate(date);
                    wristbandDataObject.setPairHour(captiveHour);
                    dbHelper.insertWristBandData(wristPrefs.getString("userId", null), wristbandDataObject);
                    dbHelper.close();

                }

                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                TagLogger.debug("cursorGetWristbandData", "SQLException cursorGetWristbandData " + e);
            }
    }

    /**
     * The RestCallback results are ignored by this service; all three callbacks are empty.
     */
    @Override
    public void onSuccess(final Bundle bundle) {

    }

    @Override
    public void onFailure(final Bundle bundle) {

    }

    @Override
    public void onUpdate(final Bundle bundle) {

    }
    /**
     * Set from the start intent and through setWriterNotificationCancel, read through
     * isWriterNotificationCancel.
     */
    private boolean smsCancelled = false;

    /**
     * HistoryRequestTask runs 1 second later on the main looper; requestHistoryData reaches this.
     */
    private void scheduleHistoryRequest(){
        workHandler = new Handler(Looper.getMainLooper());
        workHandler.postDelayed(new HistoryRequestTask(this), 1000);
    }
    /**
     * Returns year, 1-based month, day, hour, minute and second. Calendar.HOUR runs 0 to 11, so 12
     * is added after noon: 3 PM gives 15, noon gives 12 and midnight stays 0.
     */
    public int[] currentTimeParts() {
        int[] parts = new int[6];
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.HOUR_OF_DAY);
        parts[0] = calendar.get(Calendar.YEAR);
        parts[1] = calendar.get(Calendar.MONTH) + 1;
        parts[2] = calendar.get(Calendar.DAY_OF_MONTH);
        parts[3] = calendar.get(Calendar.HOUR);
        parts[4] = calendar.get(Calendar.MINUTE);
        parts[5] = calendar.get(Calendar.SECOND);
        if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
            if (parts[3] < 12) {
                parts[3] += 12;
            }
        }
        return parts;
    }

    /**
     * Reverses in place and returns the same array; {1, 2, 3} becomes {3, 2, 1}, and null is
     * returned unchanged.
     */
    public static byte[] reverseBytes(byte[] bytes) {
        if (bytes != null) {
            int i = 0, j = bytes.length - 1;
            byte tmp;
            while (j > i) {
                tmp = bytes[j];
                bytes[j] = bytes[i];
                bytes[i] = tmp;
                j--;
                i++;
            }
        }
        return bytes;
    }


    /**
     * The stop task is posted before the scan starts, so the scan always ends after 10 seconds.
     * connectBondedDevices runs first and can schedule a connect even when the adapter is off and
     * no scan starts.
     */
    private void scanLeDevices(final boolean enable) {
        if(bluetoothAdapter == null || bluetoothManager == null){
            initBluetooth();
        }
        if (enable) {
            if (leScanCallback == null) {
                leScanCallback = new DeviceScanCallback(this);
            }
            scanTimeoutTask = new ScanStopTask(this);
            scanHandler.postDelayed(scanTimeoutTask, SCAN_PERIOD_MS);
            scanning = true;
            connectBondedDevices();

            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && leScanCallback != null) {
                bluetoothAdapter.startLeScan(leScanCallback);
                if(Environment.getExternalStorageState()!= null) {
                    AppUtils.showToastForTestUsers(
                            this,
                            "IdomoveConnectData",
                            "scanLeDevice-> startLeScan");
                }
                TagLogger.debug("BluetoothAdapter.LeScanCallback", "BluetoothAdapter.LeScanCallback started");
            }
        } else {
            scanning = false;
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && leScanCallback != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * Schedules a connect for the bonded device whose address matches deviceAddress, ignoring
     * case; scheduleConnect's guard lets only the first match through.
     */
    private void connectBondedDevices() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getAddress() != null && device.getAddress().equalsIgnoreCase(deviceAddress)) {
                    scheduleConnect(deviceAddress);
                }
            }
        }
    }
    /**
     * One-shot until connectScheduled is cleared; when not yet connected, ScanAndConnectTask runs
     * 20 seconds later on the main looper.
     */
    public void scheduleConnect(String address) {
        if(!connectScheduled) {
            connectScheduled = true;
            deviceAddress = address;
            ScanAndConnectTask task = new ScanAndConnectTask(this);
            Handler handler = new Handler(Looper.getMainLooper());
            if (connectionState == STATE_CONNECTED && bluetoothAdapter != null && bluetoothAdapter.isEnabled() ) {
                handler.removeCallbacks(task);
            } else {
                handler.postDelayed(task, 20000);
            }
        }
    }

    /**
     * Calls the hidden BluetoothGatt.refresh by reflection, which asks Android to drop its cached
     * service table so the next discovery reads the band afresh; returns that call's result, or
     * false when the method is missing or throws.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt){
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                boolean res = ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
                if(Environment.getExternalStorageState()!= null) {
                    AppUtils.showToastForTestUsers(
                            this,
                            "IdomoveConnectData",
                            "refreshDeviceCache->true");
                }
                return res;
            }
        }
        catch (Exception localException) {
            TagLogger.error(TAG, "An exception occured while refreshing device");
        }
        if(Environment.getExternalStorageState()!= null) {
            AppUtils.showToastForTestUsers(
                    this,
                    "IdomoveConnectData",
                    "refreshDeviceCache->false");
        }
        return false;
    }

  }
