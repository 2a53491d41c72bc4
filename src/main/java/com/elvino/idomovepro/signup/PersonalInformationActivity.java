/*
 * Collects a user's date of birth, gender, height and weight, either as a first-run step or to
 * edit a saved profile. When there are no extras or the isFromEditProfile extra is false, it shows
 * an info dialog (extras only), and submitting packs the form into a PersonalInformationLocalModel
 * and starts ChooseBuddyActivity. In edit mode it loads the stored profile from DatabaseHelper,
 * fills the form and sends an update through CommonResponseModel.requestForUpdateInfo with this
 * activity as the RestCallback. When a failure response's getR() is "1", it saves the values
 * locally, pushes them to the tracker service that matches the device type, and finishes. The unit
 * index fields are shared state: the parse and strip helpers set them, and findHeightIndex reads
 * them.
 */
package com.elvino.idomovepro.signup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;
import com.elvino.idomovepro.model.Mover;
import com.elvino.idomovepro.model.MyAccountForMoverWritable;
import com.elvino.idomovepro.tracker.idomovegotracker.go.receiver.BLEBroadRecvIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.util.Calendar;
import java.util.Date;

import unnamed.RestCallback;
import unnamed.SpinnerSelectTask;
import unnamed.SpinnerSelectionListener;
import unnamed.BirthDateSetListener;
import unnamed.PersonalInfoValidator;
import unnamed.GlobalState;
import unnamed.FlagStore;
import unnamed.PacketDecoder;
import unnamed.GattCommandWriter;
import unnamed.SettingsStore;
import unnamed.TagLogger;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.CrashReporter;

/**
 * Listens for clicks on the submit button and the date field, and receives the outcome of the
 * profile update request through the RestCallback methods.
 */
public class PersonalInformationActivity extends Activity implements View.OnClickListener,
        RestCallback {

    /**
     * Holds the date as day-month-year without leading zeros, for example "7-3-1990". The date
     * picker and toServerDate both split this text on "-".
     */
    private EditText dobInput;
    /**
     * The unit spinners choose the unit. Only a change on the height unit spinner has a listener,
     * so only the height value list can be swapped at run time.
     */
    private Spinner heightUnitSpinner, weightUnitSpinner,
            heightValueSpinner, weightValueSpinner;
    private SharedPreferences prefs;
    private RadioGroup genderGroup;
    private Button submitButton;
    private ProgressDialog progressDialog;
    private DatabaseHelper databaseHelper;
    /**
     * Stays null until submitUpdate first loads it from the database; after that it is not
     * reloaded.
     */
    private Mover[] movers;
    /**
     * Loaded only in edit mode; updateLocalModel writes into it, so it must be non-null by the
     * time a getR() "1" response arrives.
     */
    private GetPersonalInformationModel personalInfo;
    /**
     * Each holds 0 or 1, and the first-listed unit (0) is the default. They are changed only as a
     * side effect of the parse and strip helpers.
     */
    private int heightUnitIndex, weightUnitIndex;
    /**
     * Captured in validateAndSubmit, then read again by submitUpdate and by onFailure, so the
     * saved value is the one chosen at submit time.
     */
    private String gender;
    boolean editMode = false;
    private PersonalInformationLocalModel localModel;

    /**
     * Static accessors let helper objects that only hold this activity reach its private views.
     */
    public static Spinner getHeightValueSpinner(PersonalInformationActivity activity) {
        return activity.heightValueSpinner;
    }

    public static EditText getDobInput(PersonalInformationActivity activity) {
        return activity.dobInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getResources().getString(R.string.personalInfo_tab_title));
        setContentView(R.layout.activity_personal_information);
        // initViews must run first because onClickListners and the edit-mode branch use the views,
        // prefs and databaseHelper that it assigns.
        initViews();
        onClickListners();
        // With no extras at all, neither the edit setup nor the info dialog runs.
        if (null != getIntent().getExtras()) {
            if (getIntent().getExtras().getBoolean("isFromEditProfile", false)) {
                getActionBar().setDisplayShowHomeEnabled(true);
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setDisplayHomeAsUpEnabled(true);
                editMode = getIntent().getExtras().getBoolean(
                        "isFromEditProfile", false);
                // The profile is keyed by the "userId" preference; when that preference is
                // missing, null is passed as the key.
                personalInfo = databaseHelper
                        .loadPersonalInformation(prefs.getString("userId", null));
                // This label change is what sends edit-mode submits to submitUpdate, because
                // validateAndSubmit compares the button text with getStarted_text.
                submitButton.setText(getResources().getString(R.string.update_profile_text));
                populateForm(personalInfo);
            } else if (!isFinishing()) {
                AppUtils.showConfirmDialog(
                        PersonalInformationActivity.this,
                        getResources().getString(R.string.personalInfo_tab_title),
                        getResources().getString(R.string.personalInfo_screen_about), false
                );
            }

        }
        initAnalytics();
    }

    /**
     * Method called to populate screen from previously filled data(In case of
     * edit mode)
     */
    private void populateForm(GetPersonalInformationModel personalInformation) {
        dobInput.setText(toDisplayDate(personalInformation.getPersonalInfo().getDob()));
        heightUnitSpinner.setSelection(parseHeightUnit(personalInformation
                .getMyAccount().getHeight()));

        weightUnitSpinner.setSelection(parseWeightUnit(personalInformation
                .getMyAccount().getWeight()));

        // The strip call runs as an argument before findHeightIndex, so heightUnitIndex is already
        // set when the search picks its array.
        int spinnerPosition = findHeightIndex(stripHeightUnit(personalInformation
                .getMyAccount().getHeight()));
        // The value adapter is replaced here before any height position is applied. That position
        // is handed to a SpinnerSelectTask posted 300 ms later instead of being set right away.
        setHeightValueAdapter(parseHeightUnit(personalInformation.getMyAccount()
                .getHeight()));
        new Handler().postDelayed(new SpinnerSelectTask(
                PersonalInformationActivity.this, spinnerPosition), 300);

        // Weight values are always looked up in the weight_kg array; a value that matches nothing
        // selects index 0.
        spinnerPosition = findWeightIndex(stripWeightUnit(personalInformation
                .getMyAccount().getWeight()));
        weightValueSpinner.setSelection(spinnerPosition);

        // Any value other than "m" in either case checks the female button.
        setGenderChecked(personalInformation.getMyAccount().getGender());
    }

    /**
     * Reverses the order of the three dash-separated parts and drops leading zeros, for example
     * "1990-03-07" becomes "7-3-1990". Null or empty input returns null.
     */
    private String toDisplayDate(String date) {
        String displayDate = null;
        if ((null != date) && (date.equalsIgnoreCase("") == false)) {
            String delimiter = "-";
            String[] temp = date.split(delimiter);
            displayDate = Integer.parseInt(temp[2]) + "-"
                    + Integer.parseInt(temp[1]) + "-"
                    + Integer.parseInt(temp[0]);
        }
        return displayDate;
    }

    /**
     * 1 selects the feet/inches list and anything else selects centimetres, the same convention as
     * heightUnitIndex.
     */
    private void setHeightValueAdapter(int selection) {

        if (selection == 1) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    PersonalInformationActivity.this,
                    android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.feet_inches));
            arrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            heightValueSpinner.setAdapter(arrayAdapter);
        } else {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    PersonalInformationActivity.this,
                    android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.height_cm));
            arrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            heightValueSpinner.setAdapter(arrayAdapter);
        }
    }

    /**
     * The loop does not stop early, so the last matching entry wins; with no match the result is
     * 0.
     */
    private int findWeightIndex(String weight) {
        int spinnerIndex = 0;
        String[] weightArray = getResources().getStringArray(R.array.weight_kg);

        for (int i = 0; i < weightArray.length; i++) {

            if (weightArray[i].equals(weight.trim())) {
                spinnerIndex = i;
            }
        }
        return spinnerIndex;
    }

    /**
     * Returns the unit index and also stores it. "kg" is tested first; an unknown unit returns 0
     * and leaves weightUnitIndex unchanged.
     */
    private int parseWeightUnit(String weight) {

        if (weight.toLowerCase().contains("kg")) {
            weightUnitIndex = 0;
            return 0;
        } else if (weight.toLowerCase().contains("pounds")) {
            weightUnitIndex = 1;
            return 1;
        }
        return 0;

    }

    /**
     * Same pattern as parseWeightUnit: "cm" is tested before "feet/inches", and an unknown unit
     * returns 0 without touching heightUnitIndex.
     */
    private int parseHeightUnit(String height) {

        if (height.toLowerCase().contains("cm")) {
            heightUnitIndex = 0;

            return 0;
        } else if (height.toLowerCase().contains("feet/inches")) {
            heightUnitIndex = 1;
            return 1;
        }
        return 0;
    }

    /**
     * heightUnitIndex only ever holds 0 or 1 in this class, so one of the two arrays is always
     * chosen before the loop.
     */
    private int findHeightIndex(String height) {
        int spinnerIndex = 0;
        String[] heightArra = null;
        if (heightUnitIndex == 0)
            heightArra = getResources().getStringArray(R.array.height_cm);
        if (heightUnitIndex == 1)
            heightArra = getResources().getStringArray(R.array.feet_inches);

        for (int i = 0; i < heightArra.length; i++) {

            if (heightArra[i].equals(height.trim())) {
                spinnerIndex = i;
            }
        }
        return spinnerIndex;
    }

    /**
     * Cuts the suffix by length: 3 characters for " cm" and 12 for " feet/inches". The result is
     * the bare value looked up by findHeightIndex.
     */
    private String stripHeightUnit(String height) {

        if (height.toLowerCase().contains("cm")) {
            heightUnitIndex = 0;
            height = height.substring(0, height.length() - 3);
        } else if (height.toLowerCase().contains("feet/inches")) {
            heightUnitIndex = 1;
            height = height.substring(0, height.length() - 12);
        }
        return height;
    }

    /**
     * Cuts 3 characters for " kg" and 6 for the pounds suffix. "72 pounds" becomes "72 ", and
     * findWeightIndex trims it to "72" before comparing.
     */
    private String stripWeightUnit(String weight) {

        if (weight.toLowerCase().contains("kg")) {
            weightUnitIndex = 0;
            weight = weight.substring(0, weight.length() - 3);
        } else if (weight.toLowerCase().contains("pounds")) {
            weightUnitIndex = 1;
            weight = weight.substring(0, weight.length() - 6);
        }
        return weight;
    }

    private void setGenderChecked(String gender) {
        if (gender.equalsIgnoreCase("m"))
            ((RadioGroup) genderGroup)
                    .check(R.id.personalInfo_male_radiobtn);
        else
            ((RadioGroup) genderGroup)
                    .check(R.id.personalInfo_female_radiobtn);
    }

    /**
     * Initialize view variables
     */
    private void initViews() {
        // The preferences file named "userId" supplies the "userId" key used for every database
        // load and server request here.
        prefs = getSharedPreferences("userId", 0);
        databaseHelper = DatabaseHelper.getInstance(this);
        // The dialog cannot be cancelled; onUpdate shows it and the response callbacks dismiss it.
        progressDialog = new ProgressDialog(PersonalInformationActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.generic_progress_text));
        progressDialog.setCancelable(false);
        dobInput = (EditText) findViewById(R.id.personalInfo_dob_edittext);

        heightValueSpinner = (Spinner) findViewById(R.id.personalInfo_height_value);
        heightUnitSpinner = (Spinner) findViewById(R.id.personalInfo_unit_height);

        weightValueSpinner = (Spinner) findViewById(R.id.personalInfo_weight_value);
        weightUnitSpinner = (Spinner) findViewById(R.id.personalInfo_unit_weight);

        genderGroup = (RadioGroup) findViewById(R.id.personalInfo_gender_radiogroup);
        submitButton = (Button) findViewById(R.id.personalInfo_submit_button);

        // Fills the height value spinner with centimetres, matching the default heightUnitIndex of
        // 0, so it has entries before any unit is picked.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                PersonalInformationActivity.this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.height_cm));

        arrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        heightValueSpinner.setAdapter(arrayAdapter);

        arrayAdapter.notifyDataSetChanged();

    }

    /**
     * Method called to initialize click listeners
     */
    private void onClickListners() {
        submitButton.setOnClickListener(this);
        dobInput.setOnClickListener(this);
        heightUnitSpinner
                .setOnItemSelectedListener(new SpinnerSelectionListener(
                        PersonalInformationActivity.this));

    }

    @Override
    public void onClick(View v) {
        // The network check comes before the switch, so even opening the date picker needs
        // connectivity; offline, every click only shows a toast.
        if (AppUtils.isNetworkAvailable(PersonalInformationActivity.this)) {
            switch (v.getId()) {
                case R.id.personalInfo_submit_button:
                    // Guest mode is cleared as soon as submit is pressed, whether or not
                    // validation then passes.
                    SettingsStore.setGuestMode(false);
                    validateAndSubmit();
                    break;
                case R.id.personalInfo_dob_edittext:
                    showDatePicker(dobInput.getText().toString());
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(PersonalInformationActivity.this,
                    getResources().getString(R.string.Network_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects the day-month-year text from dobInput. "7-3-1990" gives day 7, month 2 and year
     * 1990, because Calendar months start at 0.
     */
    private void showDatePicker(String date) {
        int day, month, year;
        final Calendar cal = Calendar.getInstance();
        if ((null != date) && (date.equalsIgnoreCase("") == false)) {
            String delimiter = "-";
            String[] temp = date.split(delimiter);
            day = Integer.parseInt(temp[0]);
            month = Integer.parseInt(temp[1]) - 1;
            year = Integer.parseInt(temp[2]);
        } else {
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog dialog = new DatePickerDialog(
                PersonalInformationActivity.this, new BirthDateSetListener(
                PersonalInformationActivity.this), year, month,
                day);
        // The defaults were already read from cal above, so this subtraction only affects the
        // latest date the picker allows.
        cal.add(Calendar.YEAR, -5);// Only listing persons over 5 years of age
        Date d = cal.getTime();
        dialog.getDatePicker().setMaxDate(d.getTime());
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Method to validate form fields and submit data to server
     */
    private void validateAndSubmit() {
        boolean isValidAll = true;
        if (dobInput.getText().toString().isEmpty()) {
            dobInput.setError(getString(R.string.personalInfo_dob_error));
            isValidAll = false;
        }
        if (isValidAll && isValidAll) {
            gender = getSelectedGender();
            if (submitButton
                    .getText()
                    .equals(getResources().getString(R.string.getStarted_text)))
                goToBuddyChooser(new PersonalInformationLocalModel(
                        toServerDate(dobInput.getText().toString()), gender,
                        String.valueOf(heightValueSpinner.getSelectedItem()),
                        String.valueOf(heightUnitSpinner.getSelectedItem()),
                        String.valueOf(weightValueSpinner.getSelectedItem()),
                        String.valueOf(weightUnitSpinner.getSelectedItem())));
            else
                submitUpdate();
        }
    }


    /**
     * Applies the same part reversal as toDisplayDate, so "7-3-1990" becomes "1990-3-7" for the
     * server. Reversing three parts undoes itself.
     */
    private String toServerDate(String date) {
        String displayDate = null;
        if ((null != date) && (date.equalsIgnoreCase("") == false)) {
            String delimiter = "-";
            String[] temp = date.split(delimiter);
            displayDate = Integer.parseInt(temp[2]) + "-"
                    + Integer.parseInt(temp[1]) + "-"
                    + Integer.parseInt(temp[0]);
        }
        return displayDate;
    }


    /**
     * Scans the saved movers for the names "2", "1" or "4". If one exists and the device type is
     * neither 2 nor 1, a toast is shown and no request is sent.
     */
    private void submitUpdate() {
        boolean isZenSmartTrackerAvailable = false;
        if (null == movers) {
            movers = databaseHelper.loadMovers(prefs.getString(
                    "userId", null));
            if (null != movers && movers.length > 0) {
                for (int i = 0; i < movers.length; i++) {
                    if (null != movers[i]
                            && null != movers[i].getName()
                            && (movers[i].getName().equalsIgnoreCase("2") || movers[i]
                            .getName().equalsIgnoreCase("1") || movers[i]
                            .getName().equalsIgnoreCase("4")))
                        isZenSmartTrackerAvailable = true;
                }
            }
        }
        if (!((AppUtils.getDeviceType(this) == 2)
                || (AppUtils.getDeviceType(this) == 1))
                && isZenSmartTrackerAvailable) {
            Toast.makeText(PersonalInformationActivity.this, getResources().getString(R.string.zensmart_text), Toast.LENGTH_LONG).show();

        } else
            CommonResponseModel.requestForUpdateInfo(
                    PersonalInformationActivity.this,
                    PersonalInformationActivity.this,
                    prefs.getString("userId", null), null, null,
                    toServerDate(dobInput.getText().toString()), gender,
                    heightValueSpinner.getSelectedItem() + " "
                            + heightUnitSpinner.getSelectedItem(),
                    weightValueSpinner.getSelectedItem() + " "
                            + weightUnitSpinner.getSelectedItem(),
                    null, null, null, null, null);
    }

    /**
     * Joins each value and unit with a space before storing, so a later edit session can split
     * them again with the parse and strip helpers.
     */
    private void updateLocalModel(String dob, String gender, String height,
                                  String heightUnit, String weight, String weightUnit) {
        personalInfo.getPersonalInfo().setDob(dob);
        personalInfo.getMyAccount().setHeight(height + " " + heightUnit);
        personalInfo.getMyAccount().setWeight(weight + " " + weightUnit);
        personalInfo.getMyAccount().setGender(gender);
        databaseHelper.updateUserProfile(prefs.getString("userId", null),
                personalInfo);

    }

    /**
     * This will start BuddChooser activity and will pass the user Inputs using
     * {@code PersonalInformationLocalModel}
     */
    private void goToBuddyChooser(PersonalInformationLocalModel personalInformationModel) {
        Intent startBuddyChooser = new Intent(PersonalInformationActivity.this,
                ChooseBuddyActivity.class);
        startBuddyChooser.putExtra("person", personalInformationModel);
        startActivityForResult(startBuddyChooser, 343434);
    }

    /**
     * Uses the checked button's position in the group: 0 is "m" and 1 is "f". With nothing
     * checked, the id is -1, no child is found, and the default "f" is kept.
     */
    private String getSelectedGender() {
        String gender = "f";
        int selectedId = genderGroup.getCheckedRadioButtonId();
        View radioButton = ((RadioGroup) genderGroup)
                .findViewById(selectedId);
        int radioId = genderGroup.indexOfChild(radioButton);

        switch (radioId) {
            case 0:
                gender = "m";
                break;
            case 1:
                gender = "f";
                break;
        }
        return gender;
    }

    /**
     * Receives success code from {@code ChooseBuddyActivity} on successful
     * completion of Setup process
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 343434
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onSuccess(Bundle response) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Toast.makeText(PersonalInformationActivity.this,
                getResources().getString(R.string.alert_success_personal_info), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFailure(Bundle errorResponse) {
        CommonResponseModel errorml = new CommonResponseModel();
        if (errorResponse.getSerializable("object") instanceof CommonResponseModel) {

            errorml = (CommonResponseModel) errorResponse
                    .getSerializable("object");
            if (errorml.getR().equalsIgnoreCase("2"))
                AppUtils.showConfirmDialog(PersonalInformationActivity.this,
                        getResources().getString(
                                R.string.alert_update_personalInfo_failure), errorml.getM(), true);

            if (errorml.getR().equalsIgnoreCase("1")) {
                // The local copy is updated before the tracker writes, so the database holds the
                // new profile even if a write throws.
                updateLocalModel(
                        toServerDate(dobInput.getText().toString()),
                        gender,
                        String.valueOf(heightValueSpinner.getSelectedItem()),
                        String.valueOf(heightUnitSpinner.getSelectedItem()),
                        String.valueOf(weightValueSpinner.getSelectedItem()),
                        String.valueOf(weightUnitSpinner.getSelectedItem()));

                MyAccountForMoverWritable myAccountForMover = AppUtils
                        .getAccountForMover(PersonalInformationActivity.this);
                // Device type 2 goes to the Go writer, 1 to Plus and 4 to Pulse. Any other type
                // writes nothing to a tracker.
                switch (AppUtils.getDeviceType(PersonalInformationActivity.this)) {
                    case 2:
                        // Each write is wrapped separately so that an exception still reaches the
                        // dismiss and finish steps below.
                        try {
                            writeToGo(myAccountForMover);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            writeToPlus(myAccountForMover);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 4:
                        try {
                            writeToPulse(myAccountForMover);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                finish();

            } else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(PersonalInformationActivity.this, errorml.getM().toString(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Sends three payloads in order: command 1 with height, weight, gender and age; command 2 with
     * the moves value passed through PacketDecoder.reverseBytes; and command 16 with 0x02. The log
     * line runs even when no service instance exists.
     */
    private void writeToPulse(MyAccountForMoverWritable myAccountForMover) {

        if (BLeServiceIdomovePulse.instance != null) {
            byte[] packet = new byte[4];
            // Each cast to byte keeps only the low 8 bits; for example, a height of 180 is sent as
            // byte -76 (0xB4).
            packet[0] = (byte) (int) myAccountForMover
                    .getHeightForMover();
            packet[1] = (byte) (int) myAccountForMover
                    .getWeightForMover();
            packet[2] = (byte) myAccountForMover.getGenderForMover();
            packet[3] = (byte) myAccountForMover.getAgeForMover();
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(
                    (byte) 1, packet);
            byte[] moves = PacketDecoder.reverseBytes(GattCommandWriter
                    .intToBytes(myAccountForMover
                            .getMovesForMover()));
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(
                    (byte) 2, moves);
            byte[] isCommpleted = new byte[1];
            isCommpleted[0] = (byte) 0x02;
            BLeServiceIdomovePulse.instance.gattWriter.sendPayload(
                    (byte) 16, isCommpleted);
        }
        TagLogger.debug(
                "BLeServiceZencro.devOperation.writeUserInfo",
                "writeUserInfo");
    }

    /**
     * The cached flag is true during the writes and false after them. Counters and band data are
     * reset before the profile goes out as command 1, then the goal as command 2 and 0x02 as
     * command 7.
     */
    private void writeToPlus(MyAccountForMoverWritable myAccountForMover) {

        if (BLeServiceIdomovePlus.instance != null) {
            FlagStore.setCachedFlag(true);

            resetBleCounters();
            byte[] packet = new byte[4];
            packet[0] = (byte) (int) myAccountForMover.getHeightForMover();
            packet[1] = (byte) (int) myAccountForMover.getWeightForMover();
            packet[2] = (byte) myAccountForMover.getGenderForMover();
            packet[3] = (byte) myAccountForMover.getAgeForMover();
            BLeServiceIdomovePlus.instance.gattWriter.sendPayload(
                    (byte) 1, packet);
            SettingsStore.setGuestMode(true);
            // Step goal is never written below 1000
            byte[] moves = PacketDecoder.reverseBytes(myAccountForMover.getMovesForMover() >= 1000 ? GattCommandWriter
                    .intToBytes(myAccountForMover
                            .getMovesForMover()) : GattCommandWriter.intToBytes(1000));
            BLeServiceIdomovePlus.instance.gattWriter
                    .sendPayload((byte) 2, moves);
            byte[] onboardingPac = {(byte) 0x02};
            BLeServiceIdomovePlus.instance.gattWriter
                    .sendPayload((byte) 7, onboardingPac);
            FlagStore.setCachedFlag(false);
        }

    }

    /**
     * The connecting flag stays true across the profile write and the one-second sleep. That sleep
     * blocks whichever thread delivered onFailure. Guest mode is set even when gattHelper is null.
     */
    private void writeToGo(MyAccountForMoverWritable myAccountFromMover) {
        if (null != BLEServiceIDoMoveGo.gattHelper) {
            GlobalState.setConnecting(true);
            resetBleCounters();
            BLEServiceIDoMoveGo.gattHelper.writeUserProfile(
                    (int) myAccountFromMover.getHeightForMover(),
                    (int) myAccountFromMover.getWeightForMover(),
                    myAccountFromMover.getGenderForMover(),
                    myAccountFromMover.getAgeForMover(),
                    myAccountFromMover.getMovesForMover());
        }
        SettingsStore.setGuestMode(true);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        GlobalState.setConnecting(false);
    }

    @Override
    public void onUpdate(Bundle loggedInResponse) {
        // The dialog is dismissed in onSuccess and in onFailure for any response code.
        if (null != progressDialog && !isFinishing())
            progressDialog.show();
    }

    /**
     * Runs on every onResume, so the listener is registered again each time the screen returns to
     * the foreground.
     */
    private void registerSdkListener() {
        Analytics.register(PersonalInformationActivity.this, "YOUR_SDK_APP_KEY",
                new PersonalInfoValidator(PersonalInformationActivity.this));
    }

    private void initAnalytics() {
        CrashReporter.init(this, "YOUR_SDK_APP_KEY");

    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSdkListener();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled because true is returned unconditionally; only
        // the home item closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        // Resets the edit flag on this activity's own intent before the default up-navigation
        // runs.
        getIntent().putExtra("isFromEditProfile", false);
        return super.onNavigateUpFromChild(child);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session starts here and ends in onStop, so each visible period of the screen
        // is one session.
        FlurryAgent.onStartSession(this, getResources()
                .getString(R.string.FLURRY_KEY));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Reintialize BLE Variables to default
     */
    private void resetBleCounters() {
        BLEBroadRecvIDoMoveGo.maxSpeed = 0;
        BLEBroadRecvIDoMoveGo.minSpeed = 0;
        BLEBroadRecvIDoMoveGo.averageSpeed = 0;
        TagLogger.debug("flushWrisrtbandTable", "" + BLEBroadRecvIDoMoveGo.maxSpeed + BLEBroadRecvIDoMoveGo.minSpeed + BLEBroadRecvIDoMoveGo.averageSpeed);
        if (null == databaseHelper)
            databaseHelper = DatabaseHelper.getInstance(PersonalInformationActivity.this);
        databaseHelper.clearBandData();
    }
}
