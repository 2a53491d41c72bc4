/*
 * Lets the user rename their buddy and pick its skin from a gallery, then sends the change to the
 * server. The user id comes from a private SharedPreferences file, and the matching personal
 * record is loaded through DatabaseHelper. onResume copies the stored name and skin into the
 * views. Save needs network access and a name that is not blank. It passes the name and skin code
 * to CommonResponseModel.requestForUpdateInfo, with this fragment as the RestCallback. When the
 * returned CommonResponseModel has R equal to "1", the new name and skin are written to the
 * database and to preferences.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.customview.buddyanim.EcoGallery;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.GetPersonalInformationModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ImageGridAdapter;
import unnamed.RestCallback;

public class FragmentChooseBuddy extends Fragment implements View.OnClickListener, RestCallback {

    EcoGallery gallery;
    EditText nameEditText;
    Button saveButton;
    /**
     * Skin codes from buddy_category_code_array; the gallery's selected position is used directly
     * as an index into this array.
     */
    private String[] skins;
    private SharedPreferences preferences;
    private GetPersonalInformationModel personalInfo;
    private ProgressDialog progressDialog;
    private DatabaseHelper databaseHelper;
    /**
     * Captured when Save is clicked and later written locally once the server reply has R "1".
     */
    private String selectedSkin;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstaceState) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        View rootView = inflater.inflate(R.layout.fragment_choose_buddy_skin,
                container, false);
        initViews(rootView);
        setListeners(rootView);
        AppUtils.setMode(AppUtils.getMode() + 1);
        placeholder();
        // Loads the personal record before onResume, which populates the fields from it.
        loadPersonalInfo();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so personalInfo is already loaded; the name and skin shown here
        // come from the local database record.
        populateFields(personalInfo);
    }

    private void populateFields(GetPersonalInformationModel account) {
        nameEditText.setText(account.getMyAccount().getBuddy_name());
        List<String> array = Arrays.asList(skins);
        // indexOf returns -1 when the stored buddy type is not one of the skin codes, which shows
        // a toast instead of moving the gallery. For example, with codes ["a","b"] and stored type
        // "b", index 1 selects the second item.
        int index = array.indexOf(account.getMyAccount().getBuddy_type());
        if (index >= 0) {
            selectSkin(index);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_buddy_category_list), Toast.LENGTH_LONG).show();
        }
    }

    private void loadPersonalInfo() {
        personalInfo = databaseHelper.loadPersonalInformation(preferences
                .getString("userId", null));
    }

    private void initViews(View rootView) {
        // The preferences file is named "userId" and also holds a key "userId"; when that key is
        // missing, null is passed as the user id.
        preferences = activity.getSharedPreferences(
                "userId", Activity.MODE_PRIVATE);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getResources().getString(R.string.dialog_updating_text));
        progressDialog.setCancelable(false);
        databaseHelper = DatabaseHelper.getInstance(activity);
        personalInfo = databaseHelper.loadPersonalInformation(preferences
                .getString("userId", null));
        nameEditText = (EditText) rootView.findViewById(R.id.nameEditText);
        saveButton = (Button) rootView.findViewById(R.id.saveButton);
        gallery = (EcoGallery) rootView.findViewById(R.id.skinGallery);
        skins = getResources().getStringArray(R.array.buddy_category_code_array);
        gallery.setAdapter(new ImageGridAdapter(activity));
    }

    private void selectSkin(int index) {
        gallery.setSelection(index);
    }

    private void setListeners(View rootView) {
        saveButton.setOnClickListener(this);
    }

    private void placeholder() {
    }

    @Override
    public void onClick(View view) {
        // Every click first checks the network; when offline, only a toast is shown and no request
        // is built.
        if (AppUtils.isNetworkAvailable(activity)) {
            switch (view.getId()) {
                case R.id.saveButton:
                    selectedSkin = skins[gallery.getSelectedPosition()];
                    validateInput(personalInfo);
                    break;
            }
        } else {
            Toast.makeText(activity, getResources().getString(R.string.error_internet_not_available),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void validateInput(GetPersonalInformationModel account) {
        // A whitespace-only name is cleared and flagged with an error, so the second check fails
        // and no request is sent. A name such as " Max " passes and is sent as typed, without
        // trimming.
        if (nameEditText.getText().toString().trim().isEmpty()) {
            nameEditText.setText("");
            nameEditText.setError(getString(R.string.no_buddy_category_list));
        }
        if (!nameEditText.getText().toString().trim().isEmpty()) {
            sendUpdateRequest();
        }
    }

    private void sendUpdateRequest() {
        // Only the user id, buddy name and skin code are given values; every other field is passed
        // as null. The skin is read again from the gallery here, not from selectedSkin.
        CommonResponseModel.requestForUpdateInfo(activity, this,
                preferences.getString("userId", null), null,
                null,
                null,
                null,
                null,
                null,
                nameEditText.getText().toString(),
                skins[gallery.getSelectedPosition()], null, null, null);
    }

    /**
     * Updates the account object, writes it through DatabaseHelper, then saves the skin code and
     * its gallery position (as a string) to preferences in two separate apply calls.
     */
    private void saveLocalSettings(GetPersonalInformationModel account,
                                   String name, String skin) {
        account.getMyAccount().setBuddy_name(name);
        account.getMyAccount().setBuddy_type(skin);
        databaseHelper.updateUserProfile(preferences.getString(
                "userId", null), account);
        preferences.edit().putString("skin", skins[gallery.getSelectedPosition()]).apply();
        preferences.edit().putString("skin_index", String.valueOf(gallery.getSelectedPosition())).apply();
    }

    @Override
    public void onSuccess(Bundle args) {
        // Dismisses the progress dialog and then always shows the error_request_failed message.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, (activity.getResources().getString(R.string.error_request_failed)),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(Bundle args) {
        CommonResponseModel commonResponseModel = new CommonResponseModel();
        // The reply is expected under the "object" key. If it is not a CommonResponseModel, the
        // code only dismisses the dialog.
        Serializable object = args.getSerializable("object");
        if (object instanceof CommonResponseModel) {
            commonResponseModel = (CommonResponseModel) object;
            // R "2" opens a confirm dialog with the server message. It then also takes the else
            // branch below, so the message is shown a second time as a toast.
            if (commonResponseModel.getR().equalsIgnoreCase("2")) {
                AppUtils.showConfirmDialog(activity,
                        getResources().getString(R.string.activity_level),
                        commonResponseModel.getM(), true);
            }

            // R "1" is the only case that saves the new name and skin locally. Any other R value
            // only dismisses the dialog and toasts the message M.
            if (commonResponseModel.getR().equalsIgnoreCase("1")) {
                personalInfo.getMyAccount().setBuddy_name(nameEditText.getText().toString());
                saveLocalSettings(personalInfo, nameEditText.getText().toString(), selectedSkin);
                Toast.makeText(activity,
                        commonResponseModel.getM().toString(), Toast.LENGTH_LONG)
                        .show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity,
                        commonResponseModel.getM().toString(), Toast.LENGTH_LONG)
                        .show();
            }
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onUpdate(Bundle args) {
        // The dialog is shown only while the activity is not finishing; showing a dialog on a
        // finishing activity can throw a window BadTokenException.
        if (progressDialog != null && !activity.isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
