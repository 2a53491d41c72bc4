/*
 * Keeps application-wide state in static fields that any class can read or replace through static
 * getters and setters. The state covers system services, contexts, the settings and pedometer
 * controller objects, the current device name and address, progress counters and a set of status
 * flags. Every method only stores or returns one field, and none synchronizes, so a value written
 * on one thread has no visibility guarantee on another. Several accessor pairs share one backing
 * field, so writing through one name changes what the other name returns.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ServiceConnection;
import android.hardware.SensorManager;
import android.location.LocationManager;

import com.elvino.idomovepro.fragments.ActivityLevelFragment;

import java.util.List;

/**
 * Static holder for shared application state.
 */
public class GlobalState {
    /**
     * Both getContext/setContext and getCurrentContext/setCurrentContext read and write this
     * field, so the two pairs are aliases for one value. It is package-private, so code in the
     * same package can also assign it directly and skip the setters.
     */
    static Context context;
    private static AppSettings appSettings;
    private static PedometerController pedometerController;

    /**
     * Stored apart from context, so setting the app context leaves getContext and
     * getCurrentContext unchanged, and the reverse holds too.
     */
    private static Context appContext;
    /**
     * The adapter and the sensor and location managers stay null until their setters are called;
     * nothing here obtains them from the system.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private static SensorManager sensorManager;
    private static LocationManager locationManager;
    private static boolean ready;

    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getItems, and changes made through getItems show in the caller's list.
     */
    static List<String> items;
    /**
     * Read by isPaired and written by setPaired; no accessor uses the connected name.
     */
    private static boolean connectedFlag = false;
    private static boolean scanning = false;
    /**
     * Starts true, unlike most flags here. setStarted and markStarted both write it and have the
     * same effect, and isStarted reads it.
     */
    private static boolean started = true;
    /**
     * This flag and every other field here without the private modifier can be assigned from
     * anywhere in the package, as well as through its accessors.
     */
    static boolean receiving = false;
    static boolean sending = false;
    static boolean connecting = false;

    static boolean updating = false;
    static ActivityLevelFragment activityFragment;
    static boolean syncing = false;
    /**
     * Starts as an empty string rather than null, as currentTitle does, while deviceAddress starts
     * null.
     */
    static String currentDevice = "";
    /**
     * Boxed Boolean, as idle is. After setBusy(null) or setIdle(null) the getter returns null, and
     * a caller that unboxes that result into a boolean throws NullPointerException.
     */
    private static Boolean busy = false;
    private static Boolean idle = false;
    private static boolean active = false;

    static String currentTitle = "";
    static ServiceConnection serviceConnection;
    /**
     * progress and maxValue are stored independently. Nothing here keeps progress within maxValue
     * or non-negative.
     */
    private static int progress = 0;
    /**
     * Starts true; isEnabled and setEnabled are its only accessors.
     */
    private static boolean enabled = true;
    /**
     * Public, so code anywhere can assign it directly as well as through setRunning, and isRunning
     * returns whatever was stored last.
     */
    public static boolean running_service = false;
    private static int maxValue = 0;
    private static boolean cancelled = false;
    private static boolean finished = false;

    public static boolean isRunning() {
        return running_service;
    }

    public static void setRunning(boolean running) {
        GlobalState.running_service = running;
    }

    /**
     * Gets idle bool.
     */
    public static Boolean getIdle() {
        return idle;
    }

    /**
     * Sets idle bool.
     */
    public static void setIdle(Boolean idle) {
        GlobalState.idle = idle;
    }

    /**
     * Retrieves busy bool.
     */
    public static Boolean getBusy() {
        return busy;
    }

    /**
     * Selects busy bool.
     */
    public static void setBusy(Boolean busy) {
        GlobalState.busy = busy;
    }

    public static boolean isFinished() {
        return finished;
    }


    /**
     * Check if cancelled.
     */
    public static boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sets cancelled.
     */
    public static void setCancelled(boolean cancelled) {
        GlobalState.cancelled = cancelled;
    }

    public static int getMaxValue() {
        return maxValue;
    }

    /**
     * Sets max value.
     */
    public static void setMaxValue(int maxValue) {
        GlobalState.maxValue = maxValue;
    }

    public static int getProgress() {
        return progress;
    }

    /**
     * Selects progress.
     */
    public static void setProgress(int progress) {
        GlobalState.progress = progress;
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * Selects started.
     */
    public static void setStarted(boolean started) {
        GlobalState.started = started;
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public static boolean isScanning() {
        return scanning;
    }

    public static boolean isPaired() {
        return connectedFlag;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        GlobalState.enabled = enabled;
    }

    /**
     * Selects app context.
     */
    public static void setAppContext(Context appContext) {
        GlobalState.appContext = appContext;
    }

    public static AppSettings getAppSettings() {
        return appSettings;
    }

    public static void setAppSettings(AppSettings appSettings) {
        GlobalState.appSettings = appSettings;
    }

    /**
     * Retrieves activity fragment.
     */
    public static ActivityLevelFragment getActivityFragment() {
        return activityFragment;
    }

    /**
     * Stores the fragment reference as given, and getActivityFragment returns that same object
     * until it is replaced.
     */
    public static void setActivityFragment(ActivityLevelFragment activityFragment) {
        GlobalState.activityFragment = activityFragment;
    }

    /**
     * Retrieves items.
     */
    public static List<String> getItems() {
        return items;
    }


    /**
     * Selects items.
     */
    public static void setItems(List<String> items) {
        GlobalState.items = items;
    }


    /**
     * Returns currentTitle, which starts as an empty string.
     */
    public static String getLabel() {
        return currentTitle;
    }

    /**
     * Selects label.
     */
    public static void setLabel(String currentTitle) {
        GlobalState.currentTitle = currentTitle;
    }


    public static boolean isUpdating() {
        return updating;
    }

    /**
     * Selects updating.
     */
    public static void setUpdating(boolean updating) {
        GlobalState.updating = updating;
    }


    /**
     * Gets context.
     */
    public static Context getContext() {
        // Returns the same field as getCurrentContext.
        return context;
    }

    /**
     * Selects context.
     */
    public static void setContext(Context context) {
        GlobalState.context = context;
    }


    /**
     * Gets service connection.
     */
    public static ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    /**
     * Selects service connection.
     */
    public static void setServiceConnection(ServiceConnection connection) {
        GlobalState.serviceConnection = connection;
    }

    /**
     * Gets current device.
     */
    public static String getDeviceName() {
        return currentDevice;
    }

    public static void setDeviceName(String currentDevice) {
        GlobalState.currentDevice = currentDevice;
    }

    public static boolean isSyncing() {
        return syncing;
    }

    /**
     * Selects syncing bool
     */
    public static void setSyncing(boolean syncing) {
        GlobalState.syncing = syncing;
    }

    public static boolean isReceiving() {
        return receiving;
    }

    public static void setReceiving(boolean receiving) {
        GlobalState.receiving = receiving;
    }

    public static boolean isSending() {
        return sending;
    }

    public static void setSending(boolean sending) {
        GlobalState.sending = sending;
    }

    /**
     * Gets current context.
     */
    public static Context getCurrentContext() {
        return context;
    }

    /**
     * Sets current context.
     */
    public static void setCurrentContext(Context currentContext) {
        // Overwrites the field that getContext also returns.
        GlobalState.context = currentContext;
    }

    /**
     * Does nothing.
     */
    public static void reserved(boolean hidden) {


    }

    public static SensorManager getSensorManager() {
        return sensorManager;
    }

    public static void setSensorManager(SensorManager sensorManager) {
        GlobalState.sensorManager = sensorManager;
    }

    public static LocationManager getLocationManager() {
        return locationManager;
    }

    public static void setLocationManager(LocationManager locationManager) {
        GlobalState.locationManager = locationManager;
    }

    /**
     * Null until setPedometerController is called.
     */
    public static PedometerController getPedometerController() {
        return pedometerController;
    }

    public static void setPedometerController(PedometerController pedometerController) {
        GlobalState.pedometerController = pedometerController;
    }

    public static boolean isReady()
    {
        // Starts false.
        return ready;
    }

    public static void setReady(boolean ready) {
        GlobalState.ready = ready;
    }

    public static void setPaired(boolean paired)
    {
        GlobalState.connectedFlag = paired;
    }

    public static void setActive(boolean active) {
        GlobalState.active = active;
    }
    public static boolean isActive()
    {
        return active;
    }

    public static void setScanning(boolean scanning) {
        GlobalState.scanning = scanning;
    }

    public static void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
        GlobalState.bluetoothAdapter = bluetoothAdapter;
    }

    /**
     * Same effect as setStarted.
     */
    public static void markStarted(boolean started) {
        GlobalState.started = started;
    }

    public static void setFinished(boolean finished) {
        GlobalState.finished = finished;
    }

    /**
     * Declared apart from the other fields and null until setDeviceAddress is first called.
     */
    private static String deviceAddress;
    public static void setDeviceAddress(String deviceAddress) {
        GlobalState.deviceAddress = deviceAddress;
    }

    public static String getDeviceAddress() {
        return deviceAddress;
    }

    public static boolean isConnecting() {
        return connecting;
    }

    public static void setConnecting(boolean connecting) {
        GlobalState.connecting = connecting;
    }

    /**
     * Public flags with no accessors, read and written directly by other classes.
     */
    public static boolean verbose = false;
    public static boolean trace = false;
}
