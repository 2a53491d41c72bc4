/*
 * Logs the user out through three buttons by chaining asynchronous server requests. Each reply
 * reaches onFailure, and one with getR() equal to "1" moves the chain on, routed by the flags
 * sendingHourlyData, unregisterAllPending and logoutAfterSync. Local logout uploads every unsent
 * hourly record, one request per reply, and then requests logout. Sync logout ends by stopping
 * trackers and unregistering all movers before logout, while server logout requests logout at
 * once. The unregister reply removes the stored device row, and the logout reply wipes local data
 * and relaunches the app. onAttach must run before onCreateView, because the stored activity
 * builds the views.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.database.model.AggregateHourlyDataModel;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BleConnectionManager;
import unnamed.FlagStore;
import unnamed.GlobalState;
import unnamed.PedometerController;
import unnamed.RestCallback;
import unnamed.SettingsStore;
import unnamed.TagLogger;

public class LogoutFragment extends Fragment implements View.OnClickListener,
        RestCallback {


    private Button localLogoutButton;
    private Button serverLogoutButton;
    private Button logoutSyncButton;
    /**
     * Not cancelable, so the user cannot dismiss it while the request chain runs. onUpdate shows
     * it, and onSuccess, a non-"1" reply or the final wipe dismisses it.
     */
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private DatabaseHelper databaseHelper;
    /**
     * Filled by loadMoverUdids. Each mover's name selects which udid field its udid goes into.
     */
    private Mover[] movers;
    /**
     * Set just before the unregister-all request. The next "1" reply then goes to the
     * device-removal branch instead of the final wipe.
     */
    private boolean unregisterAllPending = false;
    /**
     * Set only by the sync button. Once uploads finish, it makes the chain call
     * unpairAndUnregisterAll instead of requesting a plain logout.
     */
    private boolean logoutAfterSync = false;
    /**
     * trackerUdid comes from movers named "1" or "2", and pairedDeviceUdid from a mover named "3".
     * targetUdid holds whichever one unregisterTrackers or unpairPlusDevice chose last, and
     * unpairDevice later removes that device.
     */
    private String targetUdid, trackerUdid, userRole, pendingUdid, pairedDeviceUdid;
    private Activity activity;
    private TextView statusText;
    /**
     * Fallbacks used when GlobalState holds no pedometer controller or app settings of its own.
     */
    private PedometerController goDeviceUnpairer = new PedometerController();
    private AppSettings plusDeviceUnpairer = new AppSettings();

    /**
     * Position in pendingHourlyData of the record whose reply is awaited. It is static, so every
     * instance shares it, which is why it is reset to 0 before each pass and in the final wipe.
     */
    private static int uploadIndex = 0;
    /**
     * While true, "1" replies are treated as upload acknowledgements instead of unregister or
     * logout replies.
     */
    private boolean sendingHourlyData = false;
    private int unsentCount = 0;
    /**
     * Set to 1, 2 or 3 by the branch that chose targetUdid, and passed as text to removeDevice.
     */
    private int unpairType = 1;

    /**
     * Parallel lists: entry i of pendingRecordIds is the database id of the row modelled by entry
     * i of pendingHourlyData, so a reply for index i marks the right row as sent.
     */
    List<AggregateHourlyDataModel> pendingHourlyData = new ArrayList<>();
    List<String> pendingRecordIds = new ArrayList<>();
    private SharedPreferences userPrefs;
    private CommonResponseModel response;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity stored by onAttach, so the fragment must be attached before this runs.
        View rootview = inflater.inflate(2130903130,
                container, false);

        activity.setTitle(2131099912);
        bindViews(rootview);
        onClickListners();


        return rootview;
    }

    /**
     * Connect UI views with java code
     *
     * @param view
     */
    private void bindViews(View view) {
        databaseHelper = DatabaseHelper.getInstance(activity);
        // Every user-scoped query in this class is keyed by the "userId" string from this
        // preferences file.
        userPrefs = activity.getSharedPreferences("userId",
                Context.MODE_PRIVATE);
        statusText = (TextView) view.findViewById(R.id.statusText);
        localLogoutButton = (Button) view.findViewById(R.id.localLogoutButton);
        logoutSyncButton = (Button) view.findViewById(R.id.logoutSyncButton);
        // Read once here. The sync button compares this role with "3" to decide whether the upload
        // pass can be skipped.
        userRole = databaseHelper.getActiveDevice(userPrefs.getString("userId", null));
        serverLogoutButton = (Button) view.findViewById(R.id.serverLogoutButton);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(2131100130));

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void onClickListners() {
        localLogoutButton.setOnClickListener(this);
        serverLogoutButton.setOnClickListener(this);
        logoutSyncButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.serverLogoutButton:
                SettingsStore.setBetaEnabled(false);

                // Background BLE polling and retries stop before logout begins.
                BleConnectionManager.cancelPolling();
                BleConnectionManager.cancelRetry();
                GlobalState.setEnabled(false);
                GlobalState.setBusy(false);

                // Server logout skips the upload pass, so any unsent hourly rows are not sent to
                // the server.
                CommonResponseModel.requestLogOut(activity,
                        LogoutFragment.this);

                GlobalState.setRunning(false);

                FlagStore.setReady(false);

                progressDialog.setMessage(getResources().getString(
                        2131100130));

                break;

            case R.id.logoutSyncButton:
                SettingsStore.setBetaEnabled(false);
                progressDialog.setMessage(getResources().getString(
                        2131100130));

                // The upload pass is skipped only when no unsent data exists and the role is "3".
                // For example, role "1" with nothing unsent still calls collectUnsentData, which
                // finds nothing and, with logoutAfterSync set, goes straight to
                // unpairAndUnregisterAll.
                if (!databaseHelper.hasUnsentHourlyData(userPrefs.getString("userId", null))
                        && userRole.equalsIgnoreCase("3")) {
                    unpairAndUnregisterAll();
                } else {

                    BleConnectionManager.cancelPolling();
                    BleConnectionManager.cancelRetry();
                    GlobalState.setEnabled(false);
                    GlobalState.setBusy(false);

                    // Must be set before collectUnsentData, which reads it to choose how the pass
                    // ends.
                    logoutAfterSync = true;
                    collectUnsentData();
                    GlobalState.setRunning(false);
                }

                break;

            case R.id.localLogoutButton:
                SettingsStore.setBetaEnabled(false);
                progressDialog.setMessage(getResources().getString(
                        2131100130));
                BleConnectionManager.cancelPolling();
                BleConnectionManager.cancelRetry();

                GlobalState.setEnabled(false);
                GlobalState.setBusy(false);

                // logoutAfterSync stays false here, so after the uploads the chain ends in a plain
                // logout request, with no unregistering.
                collectUnsentData();


                GlobalState.setRunning(false);

                FlagStore.setReady(false);

                break;

            default:
                break;
        }
    }

    /**
     * Order matters. loadMoverUdids must run first because the next two steps read the udids it
     * fills. unpairPlusDevice runs after unregisterTrackers, so when both a tracker and a paired
     * device exist, targetUdid and unpairType end up describing the paired device. The unregister
     * request goes last, and its reply carries on the chain.
     */
    public void unpairAndUnregisterAll() {

        BleConnectionManager.cancelPolling();
        BLEServiceIDoMoveGo.stopSyncTimer();
        BleConnectionManager.cancelRetry();
        loadMoverUdids();

        /**
         * unregister Idomove Trackers
         */
        unregisterTrackers();

        /**
         * unpair paired device
         */
        unpairPlusDevice();


        /**
         * unregister all movers
         */
        unregisterAllMovers();

    }

    private void unregisterAllMovers() {
        unregisterAllPending = true;
        CommonResponseModel.requestForUnregisterAllMover(activity, this);
    }

    private void unpairPlusDevice() {
        // Runs only when loadMoverUdids found a mover named "3".
        if (pairedDeviceUdid != null) {

            targetUdid = pairedDeviceUdid;
            unpairType = 3;
            // Uses the shared controller when one exists and the fragment's own instance
            // otherwise. Either way, stopping happens with the "unpair" argument.
            if (GlobalState.getPedometerController() == null) {
                goDeviceUnpairer.stopPedometer(activity, "unpair");
            } else {

                GlobalState.getPedometerController().stopPedometer(activity, "unpair");
            }

        }

    }

    private void unregisterTrackers() {

        if (trackerUdid != null) {

            // Device type 2 stops the BLE service through a new manager after marking global state
            // busy under the "UNREGISTER" label. The app context is stored only if none is set
            // yet.
            if (AppUtils.getDeviceType(activity) == 2) {

                GlobalState.setLabel("UNREGISTER");
                GlobalState.setEnabled(false);
                GlobalState.setBusy(true);
                targetUdid = trackerUdid;
                unpairType = 2;
                GlobalState.setCurrentContext(activity);
                if (GlobalState.getAppContext() == null) {
                    GlobalState.setAppContext(activity.getApplicationContext());
                }
                BleConnectionManager bleConnectionManager = new BleConnectionManager();
                bleConnectionManager.stopBleService(
                        GlobalState.getAppContext(), targetUdid);

            }

            // Device type 1 stops the plus BLE service directly. The two branches use separate
            // checks, so only the matching one runs.
            if (AppUtils.getDeviceType(activity) == 1) {// plus

                FlagStore.setReady(false);
                targetUdid = trackerUdid;
                unpairType = 1;
                Intent mBleStatusChecker = new Intent(activity,
                        BLeServiceIdomovePlus.class);
                activity.stopService(mBleStatusChecker);
            }

        }


    }

    /**
     * Names "1" and "2" both write trackerUdid, so with several trackers the last one in the array
     * wins. A null array leaves the udid fields as they were.
     */
    private void loadMoverUdids() {

        movers = databaseHelper.loadMovers(userPrefs.getString(
                "userId", null));

        if (movers != null) { // get Tracker Udid

            for (int i = 0; i < movers.length; i++) {

                if (movers[i].getName().equalsIgnoreCase("1")) {
                    trackerUdid = movers[i].getUdid();
                }

                if (movers[i].getName().equalsIgnoreCase("2")) {
                    trackerUdid = movers[i].getUdid();
                }

                if (movers[i].getName().equalsIgnoreCase("3")) {
                    pairedDeviceUdid = movers[i].getUdid();
                }

            }


        }

    }

    /**
     * Queues every unsent row for this user and starts the upload with the first record only. Each
     * later record is sent from onFailure as the previous one is acknowledged.
     */
    protected void collectUnsentData() {

        Cursor hourlyData = databaseHelper.getAllHourlyData(userPrefs.getString("userId", null));
        // An empty cursor skips the loop, and the logout step below runs instead.
        if (hourlyData.getCount() > 0) {
            hourlyData.moveToFirst();
            do {
                String sent_status = hourlyData.getString(hourlyData.getColumnIndex("sent_to_server"));

                // A row counts as unsent when sent_to_server is null, exactly "false", or "0" in
                // any case. Values such as "1" or "true" are skipped.
                if (hourlyData.getString(hourlyData.getColumnIndex("sent_to_server")) == null || "false".equals(hourlyData.getString(hourlyData.getColumnIndex("sent_to_server"))) || hourlyData.getString(hourlyData.getColumnIndex("sent_to_server")).equalsIgnoreCase("0")) {

                    unsentCount++;
                    // The id is appended in the same iteration as the model below, which keeps the
                    // two lists index-aligned.
                    pendingRecordIds.add(hourlyData
                            .getString(hourlyData
                                    .getColumnIndex("id")));

                    AggregateHourlyDataModel aggregateHourlyDataModel = new AggregateHourlyDataModel();
                    aggregateHourlyDataModel.setUser_steps_walking(hourlyData.getString(hourlyData.getColumnIndex("steps_walking")));
                    aggregateHourlyDataModel.setUser_steps_running(hourlyData.getString(hourlyData.getColumnIndex("steps_running")));
                    aggregateHourlyDataModel.setUser_steps_cycling(hourlyData.getString(hourlyData.getColumnIndex("steps_cycling")));
                    aggregateHourlyDataModel.setUser_calories_walking(hourlyData.getString(hourlyData.getColumnIndex("calories_walking")));
                    aggregateHourlyDataModel.setUser_calories_running(hourlyData.getString(hourlyData.getColumnIndex("calories_running")));
                    aggregateHourlyDataModel.setUser_calories_cycling(hourlyData.getString(hourlyData.getColumnIndex("calories_cycling")));

                    /**
                     * TIMES
                     */
                    aggregateHourlyDataModel.setUser_time_walking(hourlyData.getString(hourlyData.getColumnIndex("time_walking")));
                    aggregateHourlyDataModel.setUser_time_running(hourlyData.getString(hourlyData.getColumnIndex("time_running")));
                    aggregateHourlyDataModel.setUser_time_cycling(hourlyData.getString(hourlyData.getColumnIndex("time_cycling")));

                    aggregateHourlyDataModel.setUser_dist_walking(hourlyData.getString(hourlyData.getColumnIndex("dist_walking")));
                    aggregateHourlyDataModel.setUser_dist_cycling(hourlyData.getString(hourlyData.getColumnIndex("dist_cycling")));

                    aggregateHourlyDataModel.setUser_dist_running(hourlyData.getString(hourlyData.getColumnIndex("dist_running")));

                    aggregateHourlyDataModel.setUser_sleep_tracker(hourlyData.getString(hourlyData.getColumnIndex("sleep_tracker")));

                    // The date is built from the date and hour columns. For a date value D and
                    // hour 14, the result is "D 14#00#00".
                    aggregateHourlyDataModel.setUser_date(
                            hourlyData.getString(hourlyData.getColumnIndex("date"))+ " "+hourlyData.getString(hourlyData.getColumnIndex("hour")) + "#00#00");
                    TagLogger.debug("user_date_Sent to server", hourlyData.getString(hourlyData.getColumnIndex("date"))+ " "+hourlyData.getString(hourlyData.getColumnIndex("hour")) + "#00#00");
                    pendingHourlyData.add(aggregateHourlyDataModel);
                }


            } while (hourlyData.moveToNext());
        }
        // The cursor is closed before any request is sent, because all needed values are already
        // copied into the models.
        hourlyData.close();

        // With records queued, the pass starts at index 0. With none queued, the pass ends at
        // once: unregistering when syncing, and a plain logout request otherwise.
        if (pendingHourlyData != null && pendingHourlyData.size() > 0) {

            sendingHourlyData = true;
            uploadIndex = 0;
            sendHourlyData(pendingHourlyData.get(0));
        } else if (logoutAfterSync) {

            logoutAfterSync = false;
            unpairAndUnregisterAll();
        } else {

            /**
             * Logout only
             */
            CommonResponseModel.requestLogOut(activity,
                    LogoutFragment.this);
        }


    }

    /**
     * Sends one record. The reply comes back through this fragment's RestCallback methods.
     */
    private void sendHourlyData(AggregateHourlyDataModel aggregateDataModel) {
        /**
         * requestHourlyDataToServer
         */
        CommonResponseModel.requestHourlyDataToServer(activity, this, aggregateDataModel);
    }

    @Override
    public void onSuccess(Bundle loginResult) {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    @Override
    public void onFailure(Bundle errorResult) {

        Serializable temp = errorResult.getSerializable("object");

        if (temp instanceof CommonResponseModel) {

            response = (CommonResponseModel) temp;

            if (response.getR().equalsIgnoreCase("2")) {
                AppUtils.showConfirmDialog(activity,
                        getResources().getString(2131100225),
                        response.getM(), true);

            }

            if (response.getR().equalsIgnoreCase("1")) {

                if (sendingHourlyData) {

                    /**
                     * update status
                     */
                    if (uploadIndex < pendingHourlyData.size()) {
                        databaseHelper
                                .updateSentToServerHourData(
                                        pendingRecordIds.get(uploadIndex),
                                        true);


                        TagLogger.info("userMovesDataSendOnServer.size()", "=-------------" + pendingHourlyData.size());
                        TagLogger.info("aggregatedatamodelindex", "=-------------" + uploadIndex);

                        uploadIndex++;
                        if (uploadIndex < pendingHourlyData.size()) {
                            //send next record
                            CommonResponseModel.requestHourlyDataToServer(activity, this, pendingHourlyData.get(uploadIndex));

                        } else { // all records sent

                            // Clearing sendingHourlyData means later "1" replies go to the
                            // unregister or final branch.
                            if (logoutAfterSync) {

                                unpairAndUnregisterAll();
                                logoutAfterSync = false;
                                sendingHourlyData = false;

                            } else {

                                sendingHourlyData = false;
                                TagLogger.info("requestLogOut", "=-------------requestLogOut");


                                CommonResponseModel.requestLogOut(activity,
                                        LogoutFragment.this);

                            }

                        }

                    } else { // all records sent

                        // Reached when uploadIndex is already at or past the list size, for
                        // example after a further reply following the last record. The pass ends
                        // the same way without marking any row.
                        if (logoutAfterSync) {
                            unpairAndUnregisterAll();
                            logoutAfterSync = false;
                            sendingHourlyData = false;

                        } else {
                            sendingHourlyData = false;
                            TagLogger.info("requestLogOut", "=-------------requestLogOut");


                            CommonResponseModel.requestLogOut(activity,
                                    LogoutFragment.this);

                        }
                    }


                } else {

                    // Removes the device row for the chosen udid, if any, and then requests
                    // logout. The flag is cleared so the logout reply reaches the final branch
                    // below.
                    if (unregisterAllPending) {

                        /**
                         * ask for unpairing device from here
                         */
                        if (targetUdid != null) {
                            unpairDevice(targetUdid);
                        }
                        CommonResponseModel.requestLogOut(activity,
                                LogoutFragment.this);

                        unregisterAllPending = false;

                    } else {


                        // Final step: turn off the plus service's Bluetooth adapter, stop devices
                        // by role while the user's rows are still there, delete the local database
                        // and user preferences, reset the upload index, and restart the app.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (BLeServiceIdomovePlus.instance != null) {
                            if (BLeServiceIdomovePlus.instance.bluetoothAdapter != null)
                                BLeServiceIdomovePlus.instance.bluetoothAdapter.disable();
                        }


                        stopDevicesByRole();
                        // The helper's close() keeps the shared connection open, so the connection
                        // itself is closed: the next use opens the new, empty file.
                        databaseHelper.getWritableDatabase().close();
                        // Deletes the database file named "IDoMove" after its connection was
                        // closed above.
                        activity.deleteDatabase("IDoMove");

                        userPrefs.edit().remove("userId");
                        userPrefs.edit().clear().apply();

                        uploadIndex = 0;

                        // Relaunches the app through its own launcher intent, which is why this
                        // runs after the database and preferences were cleared.
                        Intent i = activity
                                .getBaseContext()
                                .getPackageManager()
                                .getLaunchIntentForPackage(
                                        activity.getBaseContext()
                                                .getPackageName());
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // Starts the new activity only if this activity is not already finishing,
                        // but finishes the activity in either case.
                        if (!activity.isFinishing()) {
                            startActivity(i);
                        }
                        activity.finish();

                    }
                }
            } else {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            TagLogger.debug("HomeActivity",
                    "HomeActivity" + response.getM().toString());
        }
        // Runs for every reply, including ones whose payload is not a CommonResponseModel.
        AppUtils.resetFlags();

    }


    @Override
    public void onUpdate(Bundle savedInstanceState) {
        if (progressDialog != null && !activity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Clears global sync and receiver state, then removes the device row keyed by user id, udid
     * and unpairType as text. For example, after unpairPlusDevice it passes "3".
     */
    private void unpairDevice(String udid) {

        GlobalState.setSyncing(false);
        GlobalState.setDeviceName("");
        GlobalState.setReceiving(false);
        GlobalState.setUpdating(false);
        GlobalState.setCurrentContext((Context) null);
        GlobalState.setServiceConnection(null);


        databaseHelper.removeDevice(userPrefs.getString("userId", null), udid, String.valueOf(unpairType));
    }

    public void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Stop sync based on user role
     */
    private void stopDevicesByRole() {

        TagLogger.info("***************************************************************************", "***************************************************************************");


        String role = databaseHelper.getCurrentActivity(userPrefs.
                getString("userId", null));
        String deviceId = databaseHelper.getDeviceActive(userPrefs.
                        getString("userId", null)
        );

        if (role == null || deviceId == null) {
            return;
        }


        if (deviceId.equalsIgnoreCase("2") &&
                (role.equalsIgnoreCase("1") || role.equalsIgnoreCase("2"))) {

            GlobalState.setBusy(false);
            GlobalState.setEnabled(false);

            // Exceptions from these stop calls are swallowed, so the wipe that follows still runs.
            try {
                BleConnectionManager.cancelPolling();
                BleConnectionManager.cancelRetry();
                BLEServiceIDoMoveGo.stopSyncTimer();

            } catch (Exception e) {
            }


            TagLogger.info("2-------1--------2", "-------stopAll--------------");


        } else if (deviceId.equalsIgnoreCase("3") &&
                (role.equalsIgnoreCase("1") || role.equalsIgnoreCase("2"))
                ) {

            if (GlobalState.getPedometerController() == null) {
                goDeviceUnpairer.stopPedometer(activity, "unpair");
            } else {
                GlobalState.getPedometerController().stopPedometer(activity, "unpair");
            }


            TagLogger.info("----------3-------------1----------------2", "-------stopAll--------------");

        } else if (deviceId.equalsIgnoreCase("3") &&
                role.equalsIgnoreCase("3")) {
            if (GlobalState.getAppSettings() == null) {

                plusDeviceUnpairer.stop(activity, "");
            } else {
                GlobalState.getAppSettings().stop(activity, "");
            }


            TagLogger.info("-----------------3---------------------3", "-------stopAll--------------");
        }

        TagLogger.info("-----------stopAll--------------", "-------stopAll--------------");

    }


}
