package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.elvino.idomovepro.DailyChallengeActivity;
import com.elvino.idomovepro.R;

/**
 * Clears the new-target field when its text is a lone "0".
 */
public class TargetTextWatcher implements TextWatcher {

    final DailyChallengeActivity activity;

    public TargetTextWatcher(DailyChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // matches() takes the whole text, so "05" stays; clearing fires the watcher once more.
        if (DailyChallengeActivity.getTargetInput(activity).getText().toString().matches("^0")) {
            DailyChallengeActivity.getTargetInput(activity).setText("");
            Toast.makeText(activity, activity.getResources().getString(R.string.error_invalid_target),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
