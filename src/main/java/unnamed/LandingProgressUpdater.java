/*
 * Runnable that refreshes the landing screen's progress and level from a point total. It parses
 * points as the current value, reads the goal (end) from the database for the stored userId,
 * writes the four texts into the activity's labels and scales value against end into a bar
 * progress where the goal fills 83. If the goal is met while LandingActivity.resumed is set, it
 * applies the top level at once. Otherwise it picks at most one tier from the bar progress, and
 * that tier stores an animation name in prefs, rebuilds the scene through filldata, schedules a
 * data refresh and sets the activity's level fields.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.R;

public class LandingProgressUpdater implements Runnable {

    /**
     * run writes to this activity's views, so it has to be executed on the activity's UI thread.
     */
    final LandingActivity activity;
    /**
     * Current points as text, parsed with Integer.parseInt in run: "6000" gives 6000, a
     * non-numeric string throws NumberFormatException, and null throws NullPointerException from
     * toString before any label is changed.
     */
    final String points;
    /**
     * name, subtitle and footer are shown unchanged in distanceText, caloriesText and stepsText,
     * while points itself goes into greetingText.
     */
    final String name;
    final String subtitle;
    final String footer;

    public LandingProgressUpdater(LandingActivity activity,
                                  String points,
                                  String name,
                                  String subtitle,
                                  String footer) {
        this.activity = activity;
        this.points = points;
        this.name = name;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    @Override
    public void run() {

        // The level label is looked up again on every run and is null when the current layout has
        // no level_lbl, which is why each later use checks it first.
        activity.levelText = (TextView) activity.findViewById(R.id.level_lbl);

        int value = Integer.parseInt(this.points.toString());

        // The goal comes from getSubscribedMoves for the userId in prefs (null when none is saved)
        // and is kept through setUserDisplayName, which run then treats as the goal number.
        LandingActivity.setUserDisplayName(activity,LandingActivity.getDbHelper(activity).getSubscribedMoves(LandingActivity.getPrefs(activity).getString("userId", null)));

        // A missing goal is replaced by "0", so end becomes 0; nDiff is then 0 for any
        // non-negative value, and the goal branch runs whenever resumed is set.
        if (LandingActivity.getUserDisplayName(activity) == null)
            LandingActivity.setUserDisplayName(activity,"0");

        if (LandingActivity.getUserDisplayName(activity) != null) {
            // end is the goal; a stored goal that is not a whole number throws
            // NumberFormatException here, after the label lookup but before any text is set.
            int end = Integer.parseInt(LandingActivity.getUserDisplayName(activity));
            activity.greetingText.setText(this.points);
            activity.distanceText.setText(this.name);
            activity.caloriesText.setText(this.subtitle);
            // Only activity code 2 swaps the date label to the daily record string; other codes
            // leave it as it is.
            if (LandingActivity.getActivityCode(activity) == 2) {
                activity.dateText.setText(activity.getResources().getString(R.string.daily_record));
            }
            activity.stepsText.setText(this.footer);
            // nDiff is the points still needed, never below 0: value 6000 with end 12000 gives
            // 6000, value 13000 gives 0, and value 12000 gives 12000 − 12000 = 0.
            int nDiff;
            if (value > end) {
                nDiff = 0;
            } else {
                nDiff = end - value;
            }

            // progress scaled so that reaching the goal fills 83% of the bar
            int barProgress = (int) (float) ((Float.valueOf(value) / Float.valueOf(end)) * 100.0F * 0.83);

            // Worked barProgress example: value 6000 and end 12000 give 0.5 × 100 × 0.83 = 41.5,
            // truncated to 41. With end 0, a positive value gives Infinity and barProgress becomes
            // Integer.MAX_VALUE; value 0 gives NaN and barProgress becomes 0. Only a visible connect
            // text gets the points-to-next-level message.
            if (LandingActivity.getConnectText(activity).getVisibility() == View.VISIBLE) {
                // remainingToNextLevel receives end first and value second, and its result is
                // placed between the you_are_at and points2next strings.
                int pendingPoints = activity.remainingToNextLevel(end, value);
                LandingActivity.getConnectText(activity).setText(activity.getResources().getString(R.string.you_are_at) + " " + pendingPoints + " "+activity.getResources().getString(R.string.points2next));
            }

            // Goal branch: nDiff is 0 once value reaches end, and the static resumed flag must
            // also be set. Then the qrCode_listData entry at index 6 is applied directly, the bar
            // is fixed at 83 and the header at 0 points, and resumed is cleared, so the branch
            // runs once for each time the flag is set.
            if (nDiff <= 0 && LandingActivity.resumed) {


                // The animation name is written to prefs before filldata because filldata receives
                // the value read back from prefs; apply updates the in-memory prefs at once, so
                // the read sees the new name.
                LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[6]).apply();
                LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                // Every path that applies a level clears sync-in-progress and schedules a data
                // refresh right after filldata.
                LandingActivity.setSyncInProgress(activity,false);
                LandingActivity.scheduleDataRefresh(activity);

                if (activity.levelText != null)
                    activity.levelText.setText("SUPER HERO");

                // 83 is the bar's value at the goal, matching the 0.83 scale used for barProgress.
                activity.loadingBar.setProgress(83);

                activity.headerText.setText("(0 " + activity.getResources().getString(R.string.points) + ")");

                LandingActivity.resumed = false;
                LandingActivity.setDailyScreenHit(activity,true);

                // The goal toast is requested only while SettingsStore's goal flag is unset;
                // setting that flag keeps later goal hits from asking again.
                if (!SettingsStore.getGoalToastShown()) {

                    LandingActivity.setRetryToast(activity,true);
                    SettingsStore.setGoalToastShown(true);
                }
            } else {
                // The bar only moves while barProgress is at most 83; above that it keeps its last
                // value.
                if ((barProgress)<=83) {

                    activity.loadingBar.setProgress(barProgress);

                    if (nDiff >= 0) {
                        // The header shows the remaining points followed by the points string,
                        // e.g. 6000 for value 6000 and end 12000.
                        activity.headerText.setText("(" + String.valueOf(nDiff) + " " + activity.getResources().getString(R.string.points) + ")");
                    }
                }

                // The tiers cover barProgress bands 0–13, 14–27, 28–41, 42–54, 55–68, 69–82 and 83–99,
                // and each uses the qrCode_listData entry at the same index. A tier runs only
                // while its switch flag is unset and then sets that flag, so it fires once until
                // the flags are reset. With end 12000, barProgress first reaches 14 at value 2025.
                if (barProgress < 14 && !LandingActivity.getSwitchFlags(activity)[0]) {
                    // pendingCount is set to the tier index, 0 here and up to 7 in the last tier,
                    // before refreshLevel is called with the raw barProgress. The NaN case, with
                    // value 0 and end 0, gives barProgress 0 and lands in this tier.
                    activity.pendingCount = 0;
                    LandingActivity.refreshLevel(activity,barProgress);
                    LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[0]).apply();
                    LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                    LandingActivity.setSyncInProgress(activity,false);
                    LandingActivity.scheduleDataRefresh(activity);
                    LandingActivity.getSwitchFlags(activity)[0] = true;

                    if (activity.levelText != null)
                        activity.levelText.setText("ZOMBIE");

                    // accountName takes the tier number as text ("1" for tier 0), sessionToken the
                    // stored animation name and deviceAddress the stored skin, with "Chen" when no
                    // skin is saved.
                    activity.accountName = "1";
                    activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                    activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                    // setBuddyLevel gets the tier's display name in mixed case, while the label
                    // above shows it in upper case.
                    activity.setBuddyLevel("Zombie");
                }
                // Tiers 1 to 6 repeat tier 0's steps with their own index, label and toast flag.
                // The bands do not overlap, and the two paths for 100 and above are joined by
                // else, so each call runs at most one tier block.
                if (barProgress >= 14 && barProgress < 28 && !LandingActivity.getSwitchFlags(activity)[1]) {

                    // The first time a tier's toast-shown flag is found unset, the retry toast
                    // flag and the toast-shown flag are both set, so later runs skip it.
                    if (!SettingsStore.getLevel2ToastShown()) {

                        LandingActivity.setRetryToast(activity,true);
                        SettingsStore.setLevel2ToastShown(true);
                    }
                    activity.pendingCount = 1;
                    LandingActivity.refreshLevel(activity,barProgress);
                    LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[1]).apply();
                    LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                    LandingActivity.setSyncInProgress(activity,false);
                    LandingActivity.scheduleDataRefresh(activity);
                    LandingActivity.getSwitchFlags(activity)[1] = true;
                    if (activity.levelText != null)
                        activity.levelText.setText("COUCH POTATO");

                    activity.accountName = "2";
                    activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                    activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                    activity.setBuddyLevel("Couch Potato");
                }
                // With end 12000 this band starts at value 4049, since 4049 / 12000 × 100 × 0.83 ≈
                // 28.006 truncates to 28.
                if (barProgress >= 28 && barProgress < 42
                        && !LandingActivity.getSwitchFlags(activity)[2]) {

                    if (!SettingsStore.getLevel3ToastShown()) {

                        LandingActivity.setRetryToast(activity,true);
                        SettingsStore.setLevel3ToastShown(true);
                    }
                    activity.pendingCount = 2;
                    LandingActivity.refreshLevel(activity,barProgress);
                    LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[2]).apply();
                    LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                    LandingActivity.setSyncInProgress(activity,false);
                    LandingActivity.scheduleDataRefresh(activity);
                    LandingActivity.getSwitchFlags(activity)[2] = true;
                    if (activity.levelText != null)
                        activity.levelText.setText("AWAKE");

                    activity.accountName = "3";
                    activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                    activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                    activity.setBuddyLevel("Awake");
                }
                // With end 12000 this band starts at value 6073, which gives about 42.005.
                if (barProgress >= 42 && barProgress < 55                        && !LandingActivity.getSwitchFlags(activity)[3]) {

                    if (!SettingsStore.getLevel4ToastShown()) {

                        LandingActivity.setRetryToast(activity,true);
                        SettingsStore.setLevel4ToastShown(true);
                    }
                    activity.pendingCount = 3;
                    LandingActivity.refreshLevel(activity,barProgress);
                    LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[3]).apply();
                    LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                    LandingActivity.setSyncInProgress(activity,false);
                    LandingActivity.scheduleDataRefresh(activity);
                    LandingActivity.getSwitchFlags(activity)[3] = true;
                    if (activity.levelText != null)
                        activity.levelText.setText("SPORTY");

                    activity.accountName = "4";
                    activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                    activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                    activity.setBuddyLevel("Sporty");
                }
                // With end 12000 this band starts at value 7952, which gives about 55.001.
                if (barProgress >= 55
                        && barProgress < 69 && !LandingActivity.getSwitchFlags(activity)[4]) {
                    if (!SettingsStore.getLevel5ToastShown()) {

                        LandingActivity.setRetryToast(activity,true);
                        SettingsStore.setLevel5ToastShown(true);
                    }
                    activity.pendingCount = 4;
                    LandingActivity.refreshLevel(activity,barProgress);
                    LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[4]).apply();
                    LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                    LandingActivity.setSyncInProgress(activity,false);
                    LandingActivity.scheduleDataRefresh(activity);
                    LandingActivity.getSwitchFlags(activity)[4] = true;
                    if (activity.levelText != null)
                        activity.levelText.setText("STAR");
                    activity.accountName = "5";
                    activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                    activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                    activity.setBuddyLevel("Star");
                }
                // With end 12000 this band runs from value 9976, about 69.001, up to value 11999,
                // just below the goal.
                if (barProgress >= 69 && barProgress < 83 && !LandingActivity.getSwitchFlags(activity)[5]) {

                    if (!SettingsStore.getLevel6ToastShown()) {

                        LandingActivity.setRetryToast(activity,true);
                        SettingsStore.setLevel6ToastShown(true);
                    }
                    activity.pendingCount = 5;
                    LandingActivity.refreshLevel(activity,barProgress);
                    LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[5]).apply();
                    LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                    LandingActivity.setSyncInProgress(activity,false);
                    LandingActivity.scheduleDataRefresh(activity);
                    LandingActivity.getSwitchFlags(activity)[5] = true;
                    if (activity.levelText != null)
                        activity.levelText.setText("HERO");
                    activity.accountName = "6";
                    activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                    activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                    activity.setBuddyLevel("Hero");
                }
                // Value equal to end gives exactly 83, so reaching the goal while resumed is unset
                // lands here. For barProgress 84 to 99 the bar update above is skipped and the bar
                // keeps its last value.
                if (barProgress >= 83
                        && barProgress < 100 && !LandingActivity.getSwitchFlags(activity)[6]) {

                    if (!SettingsStore.getLevel7ToastShown()) {

                        LandingActivity.setRetryToast(activity,true);
                        SettingsStore.setLevel7ToastShown(true);
                    }
                    activity.pendingCount = 6;
                    LandingActivity.refreshLevel(activity,barProgress);
                    LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[6]).apply();
                    LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                    LandingActivity.setSyncInProgress(activity,false);
                    LandingActivity.scheduleDataRefresh(activity);
                    LandingActivity.getSwitchFlags(activity)[6] = true;
                    if (activity.levelText != null)
                        activity.levelText.setText("SUPER HERO");
                    activity.accountName = "7";
                    activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                    activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                    activity.setBuddyLevel("Super Hero");

                    // fbShareLevel is written only when it holds something other than 100. A
                    // missing key reads as the default 100, so it stays unwritten in that case.
                    if (LandingActivity.getPrefs(activity).getInt("fbShareLevel", 100) != 100) {
                        LandingActivity.getPrefs(activity).edit().putInt("fbShareLevel", 100).apply();
                    }
                }
                // barProgress 100 needs value of about 120% of end, e.g. value 14458 for end 12000. This
                // tier also needs more than 12000 points in absolute terms.
                if (barProgress >= 100 && value > 12000) {
                    // Flag 7 is checked inside this branch. Once it is set, any later call with
                    // barProgress at least 100 and value above 12000 does nothing, and the
                    // fallback below is not reached either.
                    if (!LandingActivity.getSwitchFlags(activity)[7]) {

                        if (!SettingsStore.getLevel8ToastShown()) {
                            LandingActivity.setRetryToast(activity,true);
                            SettingsStore.setLevel8ToastShown(true);
                        }
                        activity.pendingCount = 7;
                        LandingActivity.refreshLevel(activity,barProgress);
                        LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[7]).apply();
                        // Logs the stored animation name at debug level under the tag "7".
                        Log.d("7", LandingActivity.getPrefs(activity).getString("anim", "LEVEL 2 - Couch potato"));
                        LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                        LandingActivity.setSyncInProgress(activity,false);

                        LandingActivity.scheduleDataRefresh(activity);

                        // (100*83)/100 evaluates to 83, the same full-goal bar value the goal
                        // branch uses.
                        activity.loadingBar.setProgress((int)(100*83)/100);

                        activity.headerText.setText("(0 " + activity.getResources().getString(R.string.points) + ")");
                        LandingActivity.getSwitchFlags(activity)[7] = true;
                        if (activity.levelText != null)
                            activity.levelText.setText("EXTRA ORDINARY");
                        activity.accountName = "8";
                        activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                        activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                        activity.setBuddyLevel("Extra ordinary");

                        // Same guard as in tier 6, with 150 as both the target and the default, so
                        // a missing key stays unwritten.
                        if (LandingActivity.getPrefs(activity).getInt("fbShareLevel", 150) != 150) {
                            LandingActivity.getPrefs(activity).edit().putInt("fbShareLevel", 150).apply();
                        }
                    }
                } else if (barProgress >= 100 && !LandingActivity.getSwitchFlags(activity)[6]) {

                    // Fallback when barProgress is at least 100 but value is 12000 or less: applies the
                    // index 6 level with a full bar, unless flag 6 is already set.
                    if (!SettingsStore.getGoalToastShown()) {

                        // This path uses the goal toast flag shared with the goal branch rather
                        // than a tier flag. For example, end 6000 and value 7229 give barProgress
                        // 100 with value under 12000.
                        LandingActivity.setRetryToast(activity,true);
                        SettingsStore.setGoalToastShown(true);
                    }
                    activity.pendingCount = 6;
                    LandingActivity.refreshLevel(activity,barProgress);
                    LandingActivity.getPrefs(activity).edit().putString("anim", activity.getResources().getStringArray(R.array.qrCode_listData)[6]).apply();
                    LandingActivity.filldata(LandingActivity.getPrefs(activity).getString("skin", "Chen"), LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult"));
                    LandingActivity.setSyncInProgress(activity,false);

                    LandingActivity.scheduleDataRefresh(activity);
                    LandingActivity.getSwitchFlags(activity)[6] = true;

                    activity.loadingBar.setProgress((int)(100*83)/100);

                    activity.headerText.setText("(0 " + activity.getResources().getString(R.string.points) + ")");
                    if (activity.levelText != null)
                        activity.levelText.setText("SUPER HERO");
                    activity.accountName = "7";
                    activity.sessionToken = LandingActivity.getPrefs(activity).getString("anim", "LEVEL 1 - Zombie - Adult");
                    activity.deviceAddress = LandingActivity.getPrefs(activity).getString("skin", "Chen");
                    activity.setBuddyLevel("Super Hero");
                    // Sets fbShareLevel to 120 unless it already reads 120; a missing key reads as
                    // 120 and is left unwritten.
                    if (LandingActivity.getPrefs(activity).getInt("fbShareLevel", 120) != 120) {
                        LandingActivity.getPrefs(activity).edit().putInt("fbShareLevel", 120).apply();
                    }
                }
            }
        }
    }

}
