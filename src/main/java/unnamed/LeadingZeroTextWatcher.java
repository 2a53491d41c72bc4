/*
 * Watches the moves field and clears it with a warning toast when its text is a lone zero; the
 * before and after callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.CreateChallengeActivity;

public class LeadingZeroTextWatcher implements TextWatcher {

    final CreateChallengeActivity activity;

    public LeadingZeroTextWatcher(CreateChallengeActivity activity){
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String input = CreateChallengeActivity.getMovesInput(activity).getText().toString();

        // String.matches needs the whole text to match, so only exactly "0" is cleared, while "05"
        // or "10" stay. Clearing calls this watcher again with empty text, which does not match,
        // so it does not loop.
        if (input.matches("^0"))
        {
            CreateChallengeActivity.getMovesInput(activity).setText("");

            // show Toast when user types zero as the first entry.
            Toast.makeText(activity, activity.getResources().getString(R.string.invalid_input_for_challenge_moves),
                    Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
