/*
 * Holds static state shared by the wrist band connection code and starts, stops and polls the BLE
 * service. startServiceAsync runs StartServiceTask on a new thread, which records appContext,
 * lastArg and serviceTag. ConnectionWatchdogTask and DataPollTask later read those fields to
 * restart the service after a DeadObjectException. startDataPolling runs DataPollTask every 10 s
 * on pollTimer, and startRetryTimer runs ConnectionWatchdogTask on retryTimer. startServiceAsync
 * creates mainHandler, so it must run before postToast or the watchdog posts to it.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.tracker.idomovegotracker.go.receiver.BLEBroadRecvIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import java.util.List;
import java.util.Timer;

public class BleConnectionManager {

    public static GattProfile gattOps;
    public static ProtocolParser dataParser;

    /**
     * Set from StartServiceTask's first argument, which is startServiceAsync's third. DataPollTask
     * reconnects to this value and restarts pass it back.
     */
    public static String lastArg;
    public static String serviceTag = "IdomoveGo";

    /**
     * flag to monitor that read pending from wrist band is finished
     */
    public static boolean readPending;
    public static Context appContext;
    /**
     * Set to true by every DataPollTask run.
     */
    public static boolean polling = false;
    /**
     * Runs ConnectionWatchdogTask, which cancels this timer itself once the band responds.
     */
    public static Timer retryTimer;
    public static Timer pollTimer;

    /**
     * While true, the watchdog skips its connection toast.
     */
    static boolean retrying = false;
    static Intent serviceIntent;
    /**
     * Bound to the looper of the thread that called startServiceAsync, so runnables posted from
     * worker threads run there.
     */
    static Handler mainHandler;

    BLEBroadRecvIDoMoveGo receiver;


    public static boolean syncing;
    private static PowerManager.WakeLock wakeLock;

    private static SharedPreferences prefs;
    private static DatabaseHelper dbHelper;

    /**
     * method for cancel timer
     */

    public static void cancelPolling() {
        // Nulling the field lets startDataPolling tell that no timer is live.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    public static void cancelRetry() {
        // The reference stays set after cancelling, and a cancelled Timer cannot be scheduled
        // again.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    /**
     * The two strings are swapped on the way in: startServiceAsync(ctx, "IdomoveGo", addr) sets
     * serviceTag to "IdomoveGo" and lastArg to addr. Restarts call startServiceAsync(appContext,
     * serviceTag, lastArg), so the values survive the swap.
     */
    public static void startServiceAsync(Context context, String a, String b) {
        mainHandler = new Handler();
        Thread localThread = new Thread(new StartServiceTask(context, b, a));
        localThread.start();
    }

    protected static void killApp(final Context context) {
        // Ends the whole process at once. DataPollTask calls this when AppUtils.counter is not
        // below 10.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * method for return toast via post
     */

    static void postToast() {
        // StartServiceTask runs on a plain thread with no looper, so the toast goes through
        // mainHandler.
        mainHandler.post(new ShowToastTask());
    }


    private static void startRetryTimer(int value) {
        retryTimer = new Timer();
        // The first check comes 10 s after scheduling and the later ones every 50 s.
        retryTimer.scheduleAtFixedRate(new ConnectionWatchdogTask(), 10000, 50000);
    }

    protected static void showToastIfRunning() {
        // The toast appears only while the app's process is in the foreground.
        if (isAppRunning(appContext)) {

            Toast.makeText(appContext, appContext.getResources().getString(R.string.establish_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * method for check app is running or not
     */
    private static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // A null process list counts as not running.
        if (processInfos != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                // The process must be at foreground importance and also carry this package's name.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.processName.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * stop ble service and disconnect
     */

    public void stopBleService(final Context context, final String a) {
        // The service is stopped in every case. The gatt and adapter teardown runs only while the
        // session is not finished.
        AppUtils.setActive(true);
        serviceIntent = new Intent(context, BLEServiceIDoMoveGo.class);
        context.stopService(serviceIntent);


        if (!GlobalState.isFinished()) {
            /**
             * cancel polling
             */

            BleConnectionManager.cancelPolling();
            try {
                if (AppUtils.getGatt() != null) {
                    // The adapter is switched off only when a gatt exists, and any failure here is
                    // printed and ignored.
                    AppUtils.getGatt().disconnect();
                    GlobalState.getBluetoothAdapter().disable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared references are cleared even if the disconnect threw.
            AppUtils.setGatt(null);
            GlobalState.setBluetoothAdapter(null);
            GlobalState.setDeviceAddress(null);
            GlobalState.setBluetoothAdapter(null);

        }
    }

    public void sendShowCodeIntent(final Context context, final String a, final String b) {
        // With this label, onServicesDiscovered shows the pairing code instead of reading sport
        // data.
        GlobalState.setLabel("showCode");
        final Intent serviceIntent = new Intent(context, BLEServiceIDoMoveGo.class);
        // As in startServiceAsync, the arguments cross over: extra "a" carries b and extra "d"
        // carries a.
        serviceIntent.putExtra("a", b);
        serviceIntent.putExtra("d", a);
        serviceIntent.putExtra("b", "SHOW_CODE");
        context.startService(serviceIntent);

    }


    /**
     * method for polling data from wrist band
     */

    public static void startDataPolling(Context context) {
        // Cancelling first keeps a single poll timer running. Without it, repeated calls would
        // stack polls.
        if (pollTimer != null) {
            pollTimer.cancel();
        }

        pollTimer = new Timer();
        // The first poll runs at once, then one every 10 s.
        pollTimer.scheduleAtFixedRate(new DataPollTask(context), 0, 10000);
    }


    /**
     * method for send data to wrist band
     */

    protected static void writePersonalData(Context context) {

        // Nothing is written when no account is stored. This relies on
        // BLEServiceIDoMoveGo.gattHelper, which is created once service discovery has started.
        MyAccountForMoverWritable myData = AppUtils
                .getAccountForMover(context);
        if (myData != null) {
            TagLogger.debug("BLEServiceIntent.devOperiation.writePersonalData",
                    myData.getHeightForMover() + " "
                            + myData.getWeightForMover() + " "
                            + myData.getGenderForMover() + " "
                            + myData.getAgeForMover() + " "
                            + myData.getMovesForMover());
            BLEServiceIDoMoveGo.gattHelper.writeUserProfile(
                    (int) myData.getHeightForMover(),
                    (int) myData.getWeightForMover(),
                    myData.getGenderForMover(), myData.getAgeForMover(),
                    myData.getMovesForMover());
            SettingsStore.setGuestMode(true);
        }
    }

    /**
     * method for sending an exception report by mail
     */

    public void sendEmailReport(String exceType) {
        // Opens a mail chooser that puts the exception type in both the subject and the body.
        // appContext must already be set by StartServiceTask.
        Intent i = new Intent(Intent.ACTION_SEND);
        String[] recipients = new String[]{"reports@mail.example"};
        i.putExtra(Intent.EXTRA_EMAIL, recipients);
        i.putExtra(Intent.EXTRA_SUBJECT, "Exception" + exceType);
        i.putExtra(Intent.EXTRA_TEXT, exceType);
        i.setType("application/octet-stream");
        appContext.startActivity((Intent.createChooser(i, "Send Email")));
    }
}
