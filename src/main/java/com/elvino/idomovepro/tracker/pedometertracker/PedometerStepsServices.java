/*
 * Counts the user's steps in a background Android service and periodically hands the total to an
 * upload task. On each start the service takes the activity type from the intent, or from the
 * database for the stored user. It then registers a listener for either the hardware step detector
 * or the accelerometer, and publishes the SensorManager through GlobalState so that later starts
 * skip registration. Sensor callbacks add to stepCount under the service's lock. A timer calls
 * sendSteps, which takes and clears that count. onDestroy cancels the timer, releases the wake
 * lock and unregisters the listener.
 */
package com.elvino.idomovepro.tracker.pedometertracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppUtils;
import unnamed.GlobalState;
import unnamed.StepSaveTimerTask;
import unnamed.StepsSaveTask;
import unnamed.RestCallback;
import unnamed.TagLogger;

/**
 * Background step counter. It uses the hardware step detector when present and otherwise counts
 * peaks in the accelerometer signal. Every 15 seconds it hands the reduced count to StepsSaveTask.
 */
public class PedometerStepsServices extends Service implements SensorEventListener, RestCallback {
    public Context context;
    private SensorManager sensorManager;
    private Sensor stepSensor;
    private Timer timer;
    private Handler handler;
    public DatabaseHelper databaseHelper;
    public SharedPreferences prefs;
    public String activityCode;
    public String deviceType;
    String pendingValue;
    private static final String LOG_TAG = "StepConnection";
    /**
     * Steps counted since the last sendSteps call. Reads and writes lock on the service, because
     * the timer thread clears the count while sensor callbacks add to it.
     */
    private int stepCount = 0;
    /**
     * Minimum swing, in scaled units, between a crest and a valley before a turning point can
     * count as a step.
     */
    private float sensitivity = 0;
    private long timestamps[];
    /**
     * Scaled value of the previous accelerometer sample. Only index 0 is used, because k is always
     * 0.
     */
    private float averages[] = new float[6];
    /**
     * Scale factors from setSensitivity. The accelerometer path uses index 1.
     */
    private float scales[] = new float[2];
    /**
     * Direction of the last change (1, -1 or 0), used to detect a reversal.
     */
    private float signs[] = new float[6];
    /**
     * Crest-to-valley swing seen at the previous turning point, compared with the current swing.
     */
    private float deltas[] = new float[6];
    /**
     * Type of the last counted turning point (0 for a valley, 1 for a crest), or -1 after a
     * rejected swing.
     */
    private int lastPeakIndex = -1;
    private int windowSize;
    private long minStepWindow;
    private long maxStepWindow;
    private long lastEventTime;
    private int pendingCount;
    private float currentReadings[];
    private float previousReadings[];
    /**
     * Row 0 holds the latest valley and row 1 the latest crest, indexed by pointType.
     */
    private float peaks[][] = {
            new float[6], new float[6]
    };
    private float offset;
    private int activityType = 0;
    private String userId;
    private boolean uploadInProgress = false;
    PowerManager.WakeLock wakeLock;
    /**
     * Non-null from onCreate until onDestroy, which is what isRunning reports.
     */
    private static PedometerStepsServices instance = null;
    /**
     * Set by onDestroy and cleared by onStartCommand. While it is true, sendSteps discards counts
     * instead of uploading them.
     */
    private static boolean stopped = false;
    private Mover[] movers;
    public List<String> userParams;
    public GetPersonalInformationModel personalInfo;
    public String deviceId;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A partial wake lock keeps the CPU running with the screen off, so sensor events and the
        // timer keep firing. onDestroy releases it.
        PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DoNotSleep");
        this.wakeLock.acquire();
        context = this;
        databaseHelper = DatabaseHelper.getInstance(context);
        prefs = context.getSharedPreferences("userId", MODE_PRIVATE);
        instance = this;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        context = this;
        // Each start discards any steps not yet sent.
        stepCount = 0;
        adjustedSteps = 0;
        // A START_STICKY restart delivers a null intent, so the activity type is then rebuilt from
        // the current activity stored for the saved user, defaulting to 1.
        if (intent != null && intent.getExtras() != null) {
            activityType = intent.getIntExtra("activityType", 1);
        } else {
            databaseHelper = DatabaseHelper.getInstance(context);
            prefs = context.getSharedPreferences("userId", MODE_PRIVATE);
            activityCode = databaseHelper.getCurrentActivity(prefs.getString("userId", null));
            if (activityCode != null) {
                // Integer.parseInt throws if the stored activity code is not numeric.
                activityType = Integer.parseInt(activityCode);
            } else {
                activityType = 1;
            }
        }
        stopped = false;
        // The step detector is only fetched when a manager is not already published and
        // isStepSensorSupported passes.
        if (isStepSensorSupported(context)) {
            if (GlobalState.getSensorManager() == null) {
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            }
        }
        // If no step detector was found, or a manager is already published, control goes to
        // registerAccelerometer. That method also does nothing when GlobalState already holds a
        // manager.
        if (stepSensor != null && GlobalState.getSensorManager() == null) {
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_UI);
            GlobalState.setSensorManager(sensorManager);
        } else {
            registerAccelerometer();
        }
        // Restarts the 15-second upload timer, replacing any earlier one.
        startStepTimer();
        return START_STICKY;
    }

    @Override
    public void onSuccess(Bundle savedInstanceState) {
    }

    /**
     * Response code "2" shows the server message in a dialog. Code "1" marks this user's hourly
     * rows as sent and runs StepSaveTimerTask every 2 s after a 1 s delay, handing it its own
     * timer.
     */
    @Override
    public void onFailure(Bundle savedInstanceState) {
        CommonResponseModel model = new CommonResponseModel();
        Serializable serializable = savedInstanceState.getSerializable(
                "object");
        if (serializable instanceof CommonResponseModel) {
            model = (CommonResponseModel) serializable;
            if (model.getR().equalsIgnoreCase("2")) {
                AppUtils.showConfirmDialog(context, context.getResources().getString(R.string.error), model.getM(),
                        true);
            }
            if (model.getR().equalsIgnoreCase("1")) {
                databaseHelper.updateSentToServerHourData(userId, true);
                Timer timer = new Timer();
                timer.scheduleAtFixedRate(new StepSaveTimerTask(this, timer), 1000, 2000);
            }
        }
    }

    @Override
    public void onUpdate(Bundle savedInstanceState) {
    }


    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    /**
     * Requires API 19 or higher, where the step counter and step detector sensor types exist, and
     * requires both features on the device.
     */
    private boolean isStepSensorSupported(Context context) {

        boolean sdkSupport = Build.VERSION.SDK_INT >= 19;

        boolean hasSensor = context.getPackageManager().hasSystemFeature(

                PackageManager.FEATURE_SENSOR_STEP_COUNTER);

        boolean hasDetector = context.getPackageManager().hasSystemFeature(

                PackageManager.FEATURE_SENSOR_STEP_DETECTOR);

        return sdkSupport && hasSensor && hasDetector;

    }

    /**
     * Runs in one of two modes: it adds the step detector's reports directly, or it runs peak
     * detection on accelerometer samples.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (stepSensor != null) {
            synchronized (this) {
                // A step detector event carries 1.0 in values[0] for each detected step.
                stepCount += (int) event.values[0];
            }
        } else {
            final Sensor sensor = event.sensor;
            // Called on every accelerometer sample, so the offset, scales and threshold stay fixed
            // at these values.
            setSensitivity(15);
            synchronized (this) {
                if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
                } else {
                    int j1 = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                    if (j1 == 1) {
                        float vSum = 0;
                        // Because the scale is negative, v equals 240 minus 4 times the mean of
                        // the three axes. For example, a phone lying flat gives (0, 0, 9.81), a
                        // mean of 3.27 and a v of about 226.9.
                        for (int i = 0; i < 3; i++) {
                            final float v = offset + event.values[i] * scales[j1];
                            vSum += v;
                        }
                        int k = 0;
                        float v = vSum / 3;

                        float direction = (v > averages[k] ? 1
                                : (v < averages[k] ? -1 : 0));
                        // A reversal of direction means the previous sample was a crest or a
                        // valley. Rising after a fall gives pointType 0, a valley; falling after a
                        // rise gives pointType 1, a crest.
                        if (direction == -signs[k]) {
                            int pointType = (direction > 0 ? 0 : 1);
                            peaks[pointType][k] = averages[k];
                            float diff = Math.abs(peaks[pointType][k]
                                    - peaks[1 - pointType][k]);
                            // With the scale of -4 per m/s², the threshold of 15 corresponds to a
                            // swing of about 3.75 m/s² in the mean axis value.
                            if (diff > sensitivity) {
                                boolean isNotOpposite = lastPeakIndex != 1 - pointType;
                                // The new swing must be more than two thirds of the previous one
                                // and less than three times it. For example, after a swing of 30
                                // the current one must lie strictly between 20 and 90. The
                                // isNotOpposite check rejects a turning point of the other type
                                // right after a counted one and resets lastPeakIndex to -1, so
                                // roughly one step counts per full cycle.
                                if (diff > deltas[k] * 2 / 3
                                        && deltas[k] > diff / 3 && isNotOpposite) {
                                    // The increment is posted to the current thread's looper and
                                    // applied one second later, still under the service's lock.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            synchronized (PedometerStepsServices.this) {
                                                stepCount++;
                                            }
                                        }
                                    }, 1000l);
                                    lastPeakIndex = pointType;
                                } else {
                                    lastPeakIndex = -1;
                                }
                            }
                            // Stored for every reversal, even below the threshold, so the next
                            // swing is always compared with the most recent one.
                            deltas[k] = diff;
                        }
                        signs[k] = direction;
                        averages[k] = v;
                    }
                }
            }
        }
    }


    private void registerAccelerometer() {
        // Does nothing when GlobalState already holds a manager, so repeated starts do not add a
        // second listener.
        if (GlobalState.getSensorManager() == null) {
            sensorManager = (SensorManager) context
                    .getSystemService(SENSOR_SERVICE);
            // On a tablet-sized screen with no accelerometer, a dialog is shown and no listener is
            // registered.
            if (AppUtils.isTabletScreen(this)
                    && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                AppUtils.showUpdateDialog(this);
            } else {
                currentReadings = new float[3];
                previousReadings = new float[3];
                setWindowSize(3);
                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_FASTEST);
                // Publishing the manager lets onDestroy unregister through GlobalState, and makes
                // later starts skip registration.
                GlobalState.setSensorManager(sensorManager);
            }
        }

    }

    /**
     * With the constants shown, offset is 240, scales[0] is about -12.24 (240 divided by twice
     * standard gravity) and scales[1] is -4 (240 divided by 60).
     */
    public void setSensitivity(float sensitivity) {
        offset = 480 * 0.5f;
        scales[0] = -(480 * 0.5f * (1.0f / (SensorManager.STANDARD_GRAVITY * 2)));
        scales[1] = -(480 * 0.5f * (1.0f / (SensorManager.MAGNETIC_FIELD_EARTH_MAX)));
        this.sensitivity = sensitivity;
    }

    /**
     * For a window size of 3, as set by registerAccelerometer, the step windows become 600 and
     * 2400 and timestamps gets three slots.
     */
    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
        minStepWindow = 200 * windowSize;
        maxStepWindow = 800 * windowSize;
        timestamps = new long[windowSize];
    }


    /**
     * Step count after scaling by 0.9, reset to 0 once the upload task has been started.
     */
    int adjustedSteps = 0;

    public static List<String> getUserParams(PedometerStepsServices services, GetPersonalInformationModel model) {
        return services.buildUserParams(model);
    }

    /**
     * Returns five strings in this order: height in cm, weight in kg, gender code, age in years
     * and deviceId.
     */
    private List<String> buildUserParams(GetPersonalInformationModel model) {
        List<String> userParams = new ArrayList<String>();
        String tempHeight = model.getMyAccount().getHeight().toLowerCase();
        String heightInString = tempHeight;
        int heightInCmInInt = 0;

        // check if height is in feet, convert to cm
        if (tempHeight.contains("cm")) {
            // Removes a three-character suffix, so "170 cm" becomes "170".
            heightInString = tempHeight.substring(0, tempHeight.length() - 3);
        } else {
            if (tempHeight.contains("feet/inches")) {
                // Removes the twelve characters of " feet/inches". A value such as "5.10" is read
                // as 5 feet 10 inches, which is 70 inches, or 177.8 cm truncated to 177. A comma
                // form, or a value with no dot, gives "0".
                tempHeight = tempHeight.substring(0, tempHeight.length() - 12);
                if (tempHeight.contains(",")) {
                    heightInCmInInt = 0;
                } else if (tempHeight.contains(".")) {
                    String[] splitHeight = tempHeight.split("\\.");
                    String heightInFeet = splitHeight[0];
                    String heightInInches = splitHeight[1];
                    float heightFeetToInches = Float.valueOf(heightInFeet) * 12;
                    heightFeetToInches += Float.valueOf(heightInInches);
                    heightInCmInInt = (int) (heightFeetToInches * 2.54);
                }
                heightInString = String.valueOf(heightInCmInInt);
            }
        }
        String userWeight = model.getMyAccount().getWeight()
                .toLowerCase();
        String getUserWeightInKg = userWeight;
        if (userWeight.contains("kg")) {
            getUserWeightInKg = userWeight.substring(0,
                    userWeight.length() - 3);
        } else {
            if (userWeight.contains("pounds")) {
                // Removes " pounds". For example, "150 pounds" times 0.453592 is 68.04, stored as
                // "68". Other units keep the lowercased text unchanged.
                userWeight = userWeight.substring(0,
                        userWeight.length() - 7);
                float getUserWeightInKgInFloat = (float) (Float.valueOf(userWeight) * 0.453592);
                getUserWeightInKg = String.valueOf((int) getUserWeightInKgInFloat);
            }
        }
        String gender = model.getMyAccount().getGender();
        String userGender = gender;
        // "m" maps to "1" and "f" to "0". Any other value passes through unchanged.
        if (gender.equalsIgnoreCase("m")) {
            userGender = "1";
        } else if (gender.equalsIgnoreCase("f")) {
            userGender = "0";
        }
        String age = calculateAge(model.getPersonalInfo().getDob()
                .toString());
        // Removes the " years" suffix that calculateAge appends, leaving the number.
        age = age.substring(0, age.length() - 6);
        String deviceId = this.deviceId;
        userParams.add(heightInString);
        userParams.add(getUserWeightInKg);
        userParams.add(userGender);
        userParams.add(age);
        userParams.add(deviceId);
        return userParams;

    }

    /**
     * Expects a year-month-day string separated by hyphens. Fewer than three parts, or non-numeric
     * parts, throw.
     */
    private String calculateAge(String strDate) {
        String[] splits = strDate.split(
                "-");

        int year = Integer.parseInt(splits[0]);
        int month = Integer.parseInt(splits[1]);
        int day = Integer.parseInt(splits[2]);
        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();

        int age = 0;

        // Calendar months are zero-based
        birthDate.set(year, month - 1, day);
        age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // if the birthday has not come yet this year, subtract one year
        int adjustYear = AppUtils.isBeforeBirthday(today, birthDate) ? 1 : 0;
        age -= adjustYear;


        String ageS = String.valueOf(age) + " years";
        return ageS;
    }

    /**
     * The Handler binds to the calling thread's looper. The TimerTask runs on the Timer's own
     * background thread, first at once and then every 15000 ms, which is why sendSteps swaps the
     * count under the lock.
     */
    private void startStepTimer() {
        handler = new Handler();
        // Cancelling first keeps a single periodic upload job per service.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                sendSteps();
            }
        }, 0, 15000);
    }

    /**
     * Restarts the periodic timer on the given service from outside the class.
     */
    public static void takeStepCount(PedometerStepsServices services) {
        services.startStepTimer();
    }

    public static boolean setUploadInProgress(PedometerStepsServices services, boolean uploading) {
        services.uploadInProgress = uploading;
        return uploading;
    }

    /**
     * Re-reads the preferences each call. Returns true only when a "userId" value is stored.
     */
    private boolean checkUserId() {
        prefs = context.getSharedPreferences("userId", MODE_PRIVATE);
        if (prefs.getString("userId", null) != null) {
            TagLogger.debug("******************having ID******************", "****************" + prefs.getString("userId", null) + "*************");
            return true;
        }
        TagLogger.debug("******************having ID******************", "****************" + prefs.getString("userId", null) + "*************");
        return false;
    }

    public static boolean hasUserId(PedometerStepsServices services) {
        return services.checkUserId();
    }

    public static Mover[] setMovers(PedometerStepsServices services, Mover[] movers) {
        services.movers = movers;
        return movers;
    }

    public static Handler getHandler(PedometerStepsServices services) {
        return services.handler;
    }

    public static boolean isStopped() {
        return stopped;
    }

    /**
     * Reads and zeroes stepCount atomically, so steps arriving during the upload go into the next
     * period.
     */
    public void sendSteps() {
        int counted;
        synchronized (this) {
            counted = stepCount;
            stepCount = 0;
        }
        if (counted >= 1) {
            // The 0.9 factor truncates toward zero. For example, 25 counted steps become 22, and a
            // single step becomes 0.
            adjustedSteps = (int) (counted * 0.9);
            if (!stopped) {
                try {
                    if (checkUserId()) {
                        databaseHelper = DatabaseHelper.getInstance(context);
                        // Any exception in this block, such as one from the database lookup, is
                        // printed, and that period's steps are not sent.
                        deviceType = databaseHelper.getDeviceActive(prefs.getString("userId", null));
                        TagLogger.debug("***********activeDeviceType***************", "****************" + deviceType
                                + "*************************");
                        // Only device type "3" uploads. Activity types 1 and 2 both use
                        // StepsSaveTask; other types send nothing.
                        if (deviceType.equalsIgnoreCase("3")) {

                            if (activityType == 1) {

                                new StepsSaveTask(this).execute(adjustedSteps);
                            } else if (activityType == 2) {
                                new StepsSaveTask(this).execute(adjustedSteps);
                            }
                        }
                    }

                    adjustedSteps = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TagLogger.info("-------------steps--------------", adjustedSteps + "");
        }
    }

    /**
     * Clears stepCount and adjustedSteps and sets the static stopped flag, so pending counts are
     * dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
        stepCount = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        adjustedSteps = 0;
        sensorManager = null;
        stepSensor = null;
        instance = null;
        // Unregisters through the published manager, then clears it so the next onStartCommand
        // registers a listener again.
        if (GlobalState.getSensorManager() != null) {
            GlobalState.getSensorManager().unregisterListener(
                    this);

        } else {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        }
        GlobalState.setSensorManager(null);
    }

    public static boolean isRunning() {
        return instance != null;
    }

}
