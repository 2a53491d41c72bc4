/*
 * Background check run for the landing activity. If the local database has no daily activity for
 * the saved user, it requests the last thirty days of activity. Otherwise it requests the
 * subscription details.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.model.ActivityStatusModel;
import com.elvino.idomovepro.model.SubscriptionModel;

public class SubscriptionCheckTask extends AsyncTask<Void, Void, Void> {

    final LandingActivity activity;

    public SubscriptionCheckTask(LandingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The user id comes from preferences and can be null if none is stored.
        Cursor dailyActivity = LandingActivity.getDbHelper(activity).getAllDayDataCursor(
                LandingActivity.getPrefs(activity).getString("userId", null));
        // A count of 0 takes the fetch branch; any stored row goes straight to the subscription
        // request.
        if (dailyActivity.getCount() <= 0) {
            // No stored daily activity for this user yet: fetch it first
            ActivityStatusModel.getActivityStatus(
                    activity,
                    activity,
                    AppUtils.thirtyDaysAgoDate());
        } else {
            SubscriptionModel.requestForSubscriptionDetail(activity, activity);
        }
        // The cursor is closed after either branch. An exception thrown by a request would skip
        // this close.
        dailyActivity.close();
        return null;
    }
}
