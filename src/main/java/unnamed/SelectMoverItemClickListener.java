/*
 * Maps a tapped list position to a mover code on ActivitySelectMoverSignUp, then starts pairing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.elvino.idomovepro.signup.ActivitySelectMoverSignUp;

public class SelectMoverItemClickListener implements AdapterView.OnItemClickListener
{
    final ActivitySelectMoverSignUp activity;
    
    public SelectMoverItemClickListener(final ActivitySelectMoverSignUp activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // Position 0 selects "2", position 1 selects "1" and position 2 selects "4". Any other
        // position keeps the previous selection but still reaches startPairing.
        if (n == 0) {
            ActivitySelectMoverSignUp.setSelectedMover(this.activity, "2");
        }
        else if (n == 1) {
            ActivitySelectMoverSignUp.setSelectedMover(this.activity, "1");
        }
        else if (n == 2) {
            ActivitySelectMoverSignUp.setSelectedMover(this.activity, "4");
        }
        this.activity.startPairing();
    }
}
