/*
 * Lists the user's registered trackers in four fixed slots and unregisters the one the user picks.
 * On each resume it rebuilds views and listeners, loads mover rows from the database, reveals each
 * slot whose mover name is "1" to "4" and records that slot's udid. Clicking a slot's image, while
 * its radio is checked and the network is up, either unregisters at once or first asks for
 * confirmation. Both paths stop the matching service, set pendingUdid and selectedSlot, and send
 * an unregister request that reports back through onUpdate, onSuccess and onFailure. When the
 * response's getR() is "1", onFailure deletes the device row, tears down that slot's Bluetooth
 * link and finishes the activity.
 */
package com.elvino.idomovepro.tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.tracker.idomovegotracker.go.receiver.BLEBroadRecvIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.BleConnectionManager;
import unnamed.CrashReporter;
import unnamed.GlobalState;
import unnamed.PedometerController;
import unnamed.RestCallback;
import unnamed.TagLogger;
import unnamed.FlagStore;

/**
 * This is Class Display List of All Registered Movers and can be Unregistered
 */
public class ActivityUnregisterMover extends Activity implements View.OnClickListener, RestCallback {
    /**
     * One radio, image and layout per slot; the name suffix gives the slot number, so radioThree,
     * imageThree and layoutThree all belong to slot 3 whatever order they are declared in.
     */
    private RadioButton radioOne, radioTwo, radioFour, radioThree;
    private ImageView imageOne, imageTwo, imageFour, imageThree;
    private RelativeLayout layoutOne, layoutTwo, layoutFour, layoutThree;
    /**
     * Rows loaded for the current user; null until loadMovers runs, and single entries may be
     * null, which showRegisteredMovers skips.
     */
    Mover[] movers;
    private ProgressDialog progressDialog;
    DatabaseHelper databaseHelper;
    /**
     * Slot udids are filled by showRegisteredMovers; pendingUdid holds the udid being unregistered
     * so the response handler can delete the matching row.
     */
    String udidOne, udidTwo, udidFour, pendingUdid;
    private String udidThree;
    private ProgressDialog waitDialog;
    /**
     * Fallback controller used for slot 3 when GlobalState holds no pedometer controller.
     */
    PedometerController unpairHelper = new PedometerController();
    /**
     * Slot of the pending unregistration, 1 to 4; read by onFailure to pick the teardown branch
     * and by clearMoverRecord as the slot key, and it stays 1 until a request sets it.
     */
    int selectedSlot = 1;
    SharedPreferences prefs;
    BLEBroadRecvIDoMoveGo tracker;
    boolean requestSent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_activity_unregister_mover));
        setContentView(R.layout.activity_unregister_mover);
        // Adds one to the AppUtils mode value each time this activity is created;
        // BuyTrackerActivity does the same.
        AppUtils.setMode(AppUtils.getMode() + 1);
        initSdk();
    }

    /**
     * display the list of registered movers
     */
    private void showRegisteredMovers() {
        // Slots map by mover name: a mover named "2" shows layoutTwo and sets udidTwo. Names
        // outside "1" to "4" are ignored, and layouts of absent slots keep the visibility the
        // layout gives them.
        if (movers != null) {

            for (int i = 0; i < movers.length; i++) {

                if (movers[i] != null) {

                    if (movers[i].getName().equalsIgnoreCase("1")) {
                        layoutOne.setVisibility(View.VISIBLE);
                        udidOne = movers[i].getUdid();
                    } else if (movers[i].getName().equalsIgnoreCase("2")) {
                        layoutTwo.setVisibility(View.VISIBLE);
                        udidTwo = movers[i].getUdid();
                    } else if (movers[i].getName().equalsIgnoreCase("3")) {
                        layoutThree.setVisibility(View.VISIBLE);
                        udidThree = movers[i].getUdid();
                    } else if (movers[i].getName().equalsIgnoreCase("4")) {
                        layoutFour.setVisibility(View.VISIBLE);
                        udidFour = movers[i].getUdid();
                    }
                }
            }
        }
    }

    private void loadMovers() {


        // Both queries key on the userId preference, passing null if it is missing; this must run
        // after initViews, which sets prefs and databaseHelper.
        movers = databaseHelper.loadMovers(prefs.getString("userId", null));
        databaseHelper.loadPersonalInformation(prefs.getString("userId", null));

    }

    /**
     * Initialize all views
     */
    private void initViews() {
        // Runs on every onResume, so preferences, dialogs and view lookups are fetched again each
        // time the activity returns to the foreground. The preferences file named "userId" holds
        // both the userId key and the feature flags cleared on unregister.
        prefs = getSharedPreferences("userId", 0);

        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getResources().getString(R.string.please_wait));
        waitDialog.setCancelable(false);
        databaseHelper = DatabaseHelper.getInstance(this);

        radioOne = (RadioButton) findViewById(R.id.radioOne);
        radioTwo = (RadioButton) findViewById(R.id.radioTwo);
        radioThree = (RadioButton) findViewById(R.id.radioThree);
        radioFour = (RadioButton) findViewById(R.id.radioFour);

        imageThree = (ImageView) findViewById(R.id.imageThree);
        imageTwo = (ImageView) findViewById(R.id.imageTwo);
        imageOne = (ImageView) findViewById(R.id.imageOne);
        imageFour = (ImageView) findViewById(R.id.imageFour);

        // progressDialog is the one onUpdate shows and the response handlers dismiss.
        progressDialog = new ProgressDialog(this);

        layoutThree = (RelativeLayout) findViewById(R.id.layoutThree);
        layoutTwo = (RelativeLayout) findViewById(R.id.layoutTwo);
        layoutOne = (RelativeLayout) findViewById(R.id.layoutOne);
        layoutFour = (RelativeLayout) findViewById(R.id.layoutFour);
    }

    /**
     * Add click listeners on all views
     */
    private void onClickListners() {
        radioOne.setOnClickListener(this);
        radioTwo.setOnClickListener(this);
        radioThree.setOnClickListener(this);
        radioFour.setOnClickListener(this);
        imageThree.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageOne.setOnClickListener(this);
        imageFour.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Bundle data) {

        // Dismisses the progress dialog and shows the unregister-failed message for every call;
        // the completion path for a "1" response is in onFailure.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Toast.makeText(ActivityUnregisterMover.this, getResources().getString(R.string.unregister_failed), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFailure(Bundle data) {
        CommonResponseModel loginResponseModel = new CommonResponseModel();

        // Only a CommonResponseModel stored under key "object" is handled; anything else skips the
        // whole method and leaves the progress dialog showing.
        Serializable modelObj = data.getSerializable("object");

        if (modelObj instanceof CommonResponseModel) {

            loginResponseModel = (CommonResponseModel) modelObj;


            // A getR() of "2" shows the message in a confirm dialog; since "2" is not "1", the
            // else branch below then also dismisses the progress dialog and shows the same message
            // as a toast.
            if (loginResponseModel.getR().equalsIgnoreCase("2")) {

                AppUtils.showConfirmDialog(this, getResources().getString(R.string.unexpected_error), loginResponseModel.getM(), true);
            }

            if (loginResponseModel.getR().equalsIgnoreCase("1")) {

                // The device row for pendingUdid in selectedSlot is deleted and band data and
                // speed figures are cleared before the Bluetooth link is torn down.
                clearMoverRecord(pendingUdid);
                resetTrackerState();
                AppUtils.setActive(true);


                try {
                    // Teardown depends on the slot chosen: slots 1 and 4 disconnect and close
                    // their service's GATT and turn the adapter off, slot 2 disables the shared
                    // adapter and cancels its sync timer, polling and retries, and slot 3 has no
                    // step here.
                    if (selectedSlot == 1) {
                        if (BLeServiceIdomovePlus.instance != null && BLeServiceIdomovePlus.instance.gatt != null && BLeServiceIdomovePlus.instance.bluetoothAdapter != null) {

                            BLeServiceIdomovePlus.instance.gatt.disconnect();
                            BLeServiceIdomovePlus.instance.gatt.close();
                            BLeServiceIdomovePlus.instance.bluetoothAdapter.disable();
                        }

                        // Clears the five feature flags kept in preferences for this device; slot
                        // 4 clears the same five below.
                        prefs.edit().putBoolean("isSmsNotificationEnable", false).apply();
                        prefs.edit().putBoolean("isCallerIdNotificationEnable", false).apply();
                        prefs.edit().putBoolean("isHeartRateMonitorEnable", false).apply();
                        prefs.edit().putBoolean("isSportModeEnable", false).apply();
                        prefs.edit().putBoolean("isSmartModeEnable", false).apply();
                    } else if (selectedSlot == 4) {

                        if (BLeServiceIdomovePulse.instance != null && BLeServiceIdomovePulse.instance.bluetoothGatt != null && BLeServiceIdomovePulse.instance.bluetoothAdapter != null) {

                            BLeServiceIdomovePulse.instance.bluetoothGatt.disconnect();
                            BLeServiceIdomovePulse.instance.bluetoothGatt.close();
                            BLeServiceIdomovePulse.instance.bluetoothAdapter.disable();
                        }

                        prefs.edit().putBoolean("isSmsNotificationEnable", false).apply();
                        prefs.edit().putBoolean("isCallerIdNotificationEnable", false).apply();
                        prefs.edit().putBoolean("isHeartRateMonitorEnable", false).apply();
                        prefs.edit().putBoolean("isSportModeEnable", false).apply();
                        prefs.edit().putBoolean("isSmartModeEnable", false).apply();
                    } else if (selectedSlot == 2) {
                        if (null != GlobalState.getBluetoothAdapter()) {
                            GlobalState.getBluetoothAdapter().disable();
                            GlobalState.setBluetoothAdapter(null);
                        }
                        BLEServiceIDoMoveGo.stopSyncTimer();
                        BleConnectionManager.cancelPolling();
                        BleConnectionManager.cancelRetry();
                    }
                } catch (Exception e) {
                    // Exceptions during teardown are only printed, so the dialog is still
                    // dismissed and the activity still finishes.
                    e.printStackTrace();
                }

                // The isFinishing check avoids dismissing a dialog whose window is already going
                // away.
                if (progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
                finish();
            } else {
                // Any getR() other than "1" ends here; the message shows only if the progress
                // dialog was still up.
                if (progressDialog != null && progressDialog.isShowing()
                        && !isFinishing()) {
                    progressDialog.dismiss();
                    Toast.makeText(this, loginResponseModel.getM().toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reset the connected device state and delete the mover record
     *
     * @param udid udid of the mover to delete
     */
    private void clearMoverRecord(String udid) {


        // These checks use the app's device type, not selectedSlot: type 2 resets GlobalState
        // flags and context references, type 1 clears the FlagStore context set when slot 1 or 4
        // was unregistered.
        if (AppUtils.getDeviceType(this) == 2) {

            // Reset for Go Device
            GlobalState.setSyncing(false);
            GlobalState.setDeviceName("");
            GlobalState.setReceiving(false);
            GlobalState.setUpdating(false);
            GlobalState.setCurrentContext(null);
            GlobalState.setServiceConnection(null);
        }

        if (AppUtils.getDeviceType(this) == 1) {
            FlagStore.setStoredContext(null);
        }
        // The slot goes to the database as text, e.g. selectedSlot 4 is passed as "4", together
        // with userId and the udid.
        databaseHelper.removeDevice(prefs.getString("userId", null), udid, String.valueOf(selectedSlot));
    }


    @Override
    public void onUpdate(Bundle data) {
        // Called when the request starts; shows the non-cancelable wait dialog unless the activity
        // is already finishing.
        if (progressDialog != null) {
            if (!isFinishing()) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Without network every click, radio selection included, only shows the connectivity
        // toast.
        if (AppUtils.isNetworkAvailable(this)) {
            switch (v.getId()) {
                case R.id.radioOne:
                    selectRadioButton(R.id.radioOne);
                    break;
                case R.id.radioTwo:
                    selectRadioButton(R.id.radioTwo);
                    break;
                case R.id.radioThree:
                    selectRadioButton(R.id.radioThree);
                    break;
                case R.id.radioFour:
                    selectRadioButton(R.id.radioFour);
                    break;
                // Image clicks act only when that slot's radio is checked. Slot 3 always
                // unregisters at once; slots 1, 2 and 4 do so only when AppUtils.getDeviceType
                // equals the slot number, otherwise the confirmation dialog appears.
                case R.id.imageThree:
                    if (radioThree.isChecked()) {
                        unregisterMover(3);
                    }

                    break;
                case R.id.imageTwo:
                    if (radioTwo.isChecked()) {
                        if (AppUtils.getDeviceType(this) == 2) {
                            unregisterMover(2);
                        } else {
                            showUnregisterDialog(ActivityUnregisterMover.this, 2);
                        }
                    }

                    break;
                case R.id.imageOne:
                    if (radioOne.isChecked()) {
                        if (AppUtils.getDeviceType(this) == 1) {
                            unregisterMover(1);
                        } else {
                            showUnregisterDialog(ActivityUnregisterMover.this, 1);
                        }

                    }

                    break;
                case R.id.imageFour:
                    if (radioFour.isChecked()) {
                        if (AppUtils.getDeviceType(this) == 4) {
                            unregisterMover(4);
                        } else {
                            showUnregisterDialog(ActivityUnregisterMover.this, 4);
                        }
                    }

                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_connectivity), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Display Dialog for user action before unregister
     */
    private void showUnregisterDialog(final Context context, final int unregisterIndex) {

        // Button labels do not follow the button roles: the positive button reads cancel, the
        // neutral button reads no, and the negative button reads yes and performs the
        // unregistration.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Slot 1 gets its own message, slot 4 another, and any other slot the generic one.
        if (unregisterIndex == 1) {
            builder.setMessage(context.getResources().getString(R.string.unregister_dialog_message_plus));
        } else if (unregisterIndex == 4) {
            builder.setMessage(context.getResources().getString(R.string.unregister_dialog_message_pulse));
        } else {
            builder.setMessage(context.getResources().getString(R.string.unregister_dialog_message));
        }

        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // For device types 1 and 2 cancel only closes the dialog; for other types it also
                // shows the wrong-pedometer message, with its own text for slot 1.
                if (AppUtils.getDeviceType(ActivityUnregisterMover.this) == 1
                        || AppUtils.getDeviceType(ActivityUnregisterMover.this) == 2) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    if (unregisterIndex == 1) {
                        Toast.makeText(ActivityUnregisterMover.this, context.getResources().getString(R.string.wrong_pedometer_detected_plus), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActivityUnregisterMover.this, context.getResources().getString(R.string.wrong_pedometer_detected), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        builder.setNeutralButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Follows unregisterMover for slots 1, 2 and 4, stopping the slot's service and
                // setting pendingUdid and selectedSlot, but this path neither clears preference
                // flags nor calls resetTrackerState before the request.
                if (unregisterIndex == 1) {

                    FlagStore.setReady(false);

                    pendingUdid = udidOne;
                    selectedSlot = 1;
                    FlagStore.setStoredContext(ActivityUnregisterMover.this);
                    Intent intent = new Intent(ActivityUnregisterMover.this, BLeServiceIdomovePlus.class);
                    stopService(intent);
                } else if (unregisterIndex == 4) {

                    FlagStore.setReady(false);

                    pendingUdid = udidFour;
                    selectedSlot = 4;
                    FlagStore.setStoredContext(ActivityUnregisterMover.this);
                    Intent intent = new Intent(ActivityUnregisterMover.this, BLeServiceIdomovePulse.class);
                    stopService(intent);
                } else if (unregisterIndex == 2) {
                    GlobalState.setLabel("UNREGISTER");
                    GlobalState.setEnabled(false);
                    GlobalState.setBusy(true);
                    pendingUdid = udidTwo;
                    selectedSlot = 2;
                    GlobalState.setCurrentContext(ActivityUnregisterMover.this);
                    // The application context is stored only when no app context exists yet;
                    // sendUnregister always uses the stored one.
                    if (GlobalState.getAppContext() == null) {
                        GlobalState.setAppContext(getApplicationContext());
                    }
                    BleConnectionManager manager = new BleConnectionManager();
                    manager.stopBleService(GlobalState.getAppContext(), pendingUdid);
                }

                prefs = getSharedPreferences("userId", 0);
                requestSent = true;

                // Slots 1 and 2 send a MAC formatted from the udid and send nothing if that slot's
                // udid is null; slot 4 sends its raw udid in both identifier fields.
                if (unregisterIndex == 2 || unregisterIndex == 1) {
                    if (pendingUdid != null) {
                        String mac = AppUtils.formatMacAddress(pendingUdid);

                        CommonResponseModel.requestForUnregisterMover(ActivityUnregisterMover.this, ActivityUnregisterMover.this, pendingUdid, prefs.getString("userId", null), String.valueOf(unregisterIndex), mac);

                    }
                } else {
                    CommonResponseModel.requestForUnregisterMover(ActivityUnregisterMover.this, ActivityUnregisterMover.this, pendingUdid, prefs.getString("userId", null), String.valueOf(unregisterIndex), pendingUdid);
                }

            }
        });
        builder.create().show();
    }

    /**
     * Unregisters slot id without asking: stops that slot's service or pedometer, clears local
     * state for slots 1, 2 and 4, and sends the request with this activity as the callback.
     */
    private void unregisterMover(int id) {

        if (id == 1) {
            pendingUdid = udidOne;
            selectedSlot = 1;


            FlagStore.setReady(false);
            FlagStore.setStoredContext(ActivityUnregisterMover.this);
            Intent intent = new Intent(ActivityUnregisterMover.this, BLeServiceIdomovePlus.class);
            stopService(intent);

            // Slot 1 clears only the SMS and caller-ID flags here; the other three flags are
            // cleared in onFailure when the response's getR() is "1".
            prefs.edit().putBoolean("isSmsNotificationEnable", false).apply();
            prefs.edit().putBoolean("isCallerIdNotificationEnable", false).apply();

            // Runs before the server answers, so local band data and speed figures are cleared
            // even if the request later fails.
            resetTrackerState();
        } else if (id == 2) {

            GlobalState.setLabel("UNREGISTER");
            GlobalState.setEnabled(false);
            GlobalState.setBusy(true);
            pendingUdid = udidTwo;
            selectedSlot = 2;
            GlobalState.setCurrentContext(ActivityUnregisterMover.this);
            if (GlobalState.getAppContext() == null) {
                GlobalState.setAppContext(getApplicationContext());
            }
            BleConnectionManager manager = new BleConnectionManager();
            manager.stopBleService(GlobalState.getAppContext(), pendingUdid);

            resetTrackerState();

        } else if (id == 3) {
            pendingUdid = udidThree;
            selectedSlot = 3;

            // Slot 3 has no BLE service to stop; it stops the pedometer through the shared
            // controller when one exists, else through the local fallback, and leaves tracker
            // state untouched.
            if (GlobalState.getPedometerController() == null) {
                unpairHelper.stopPedometer(this, "unpair");
            } else {
                GlobalState.getPedometerController().stopPedometer(this, "unpair");
            }
        } else if (id == 4) {
            pendingUdid = udidFour;
            selectedSlot = 4;

            FlagStore.setReady(false);
            FlagStore.setStoredContext(ActivityUnregisterMover.this);
            Intent intent = new Intent(ActivityUnregisterMover.this, BLeServiceIdomovePulse.class);
            stopService(intent);

            prefs.edit().putBoolean("isSmsNotificationEnable", false).apply();
            prefs.edit().putBoolean("isCallerIdNotificationEnable", false).apply();
            prefs.edit().putBoolean("isHeartRateMonitorEnable", false).apply();
            prefs.edit().putBoolean("isSmartModeEnable", false).apply();
            prefs.edit().putBoolean("isSportModeEnable", false).apply();

            resetTrackerState();
        }

        prefs = getSharedPreferences("userId", 0);
        requestSent = true;

        // Slot 3 sends its udid unchanged in both fields; other slots send the udid and its
        // MAC-formatted form, e.g. id 1 sends udidOne and formatMacAddress(udidOne).
        if (String.valueOf(id).equalsIgnoreCase("3")) {
            CommonResponseModel.requestForUnregisterMover(this, this, pendingUdid, prefs.getString("userId", null), String.valueOf(id), pendingUdid);
        } else {
            String mac = AppUtils.formatMacAddress(pendingUdid);

            CommonResponseModel.requestForUnregisterMover(this, this, pendingUdid, prefs.getString("userId", null), String.valueOf(id), mac);
        }
    }

    /**
     * Checks the chosen radio and unchecks the other three by hand, so at most one slot is
     * selected at a time.
     */
    private void selectRadioButton(int Id) {
        switch (Id) {
            case R.id.radioOne:
                radioOne.setChecked(true);
                radioTwo.setChecked(false);
                radioThree.setChecked(false);
                radioFour.setChecked(false);
                break;
            case R.id.radioTwo:
                radioOne.setChecked(false);
                radioTwo.setChecked(true);
                radioThree.setChecked(false);
                radioFour.setChecked(false);
                break;
            case R.id.radioThree:
                radioOne.setChecked(false);
                radioTwo.setChecked(false);
                radioThree.setChecked(true);
                radioFour.setChecked(false);
                break;
            case R.id.radioFour:
                radioOne.setChecked(false);
                radioTwo.setChecked(false);
                radioThree.setChecked(false);
                radioFour.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void startTracking() {
        // Called from onResume, so the analytics wrapper is initialized on every resume.
        Analytics.init(this, "YOUR_APP_ID");
    }


    private void initSdk() {
        // Called once from onCreate, before any views exist.
        CrashReporter.init(this, "YOUR_APP_ID");
    }

    @Override
    protected void onResume() {
        // Order matters: loadMovers needs prefs and databaseHelper from initViews, and
        // showRegisteredMovers needs both the loaded movers and the layouts.
        super.onResume();
        startTracking();
        initViews();
        onClickListners();
        loadMovers();

        showRegisteredMovers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, getResources().getString(R.string.FLURRY_KEY));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private void resetTrackerState() {

        // Zeroes the static speed figures on BLEBroadRecvIDoMoveGo, logs the three values joined,
        // then clears band data.
        BLEBroadRecvIDoMoveGo.averageSpeed = 0;
        BLEBroadRecvIDoMoveGo.minSpeed = 0;
        BLEBroadRecvIDoMoveGo.maxSpeed = 0;

        TagLogger.debug("flushWrisrtbandTable", "" + BLEBroadRecvIDoMoveGo.averageSpeed + BLEBroadRecvIDoMoveGo.minSpeed + BLEBroadRecvIDoMoveGo.maxSpeed);

        // Also called from unregisterMover and onFailure; fetches the helper in case initViews has
        // not set it yet.
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getInstance(this);
        }

        databaseHelper.clearBandData();
    }
}
