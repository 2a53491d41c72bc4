/*
 * Handles a tap on a day cell, or on one of its three activity dot frames, in
 * ProgressOverviewActivity's day strip. It zeroes the activity's twelve stat strings and moves the
 * bold text and selected marker to the tapped cell. It then refills the stats from the server
 * entries in statusData for short histories, or from the local database for the matching date in
 * 30-day mode. The tapped view decides which activity's stats are shown, and the tapped index is
 * written back as the activity's selected day so later tab clicks read the same day.
 */
package com.elvino.idomovepro;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import unnamed.AppUtils;

public class CalendarDayClickListener implements View.OnClickListener {
    /**
     * Every listener on the strip shares this activity, and all reads and writes go straight to
     * its package fields.
     */
    final ProgressOverviewActivity activity;
    /**
     * Position of the cell in dayContainer, counted from the oldest day: on a 30-day strip 0 is 29
     * days ago and 29 is today.
     */
    int index;

    public CalendarDayClickListener(ProgressOverviewActivity activity, int i) {
    	super();
        this.activity = activity;
        this.index = i;
    }

    public void onClick(View v) {
        // Zeroing comes first because the load methods leave fields untouched when the database
        // has no row for the date, so the previously selected day would otherwise still show.
        this.activity.cyclingSteps = "0";
        this.activity.cyclingCalories = "0";
        this.activity.cyclingDistance = "0";
        this.activity.cyclingTime = "0";

        this.activity.walkingSteps = "0";
        this.activity.walkingCalories = "0";
        this.activity.walkingDistance = "0";
        this.activity.walkingTime = "0";

        this.activity.runningSteps = "0";
        this.activity.runningCalories = "0";
        this.activity.runningDistance = "0";
        this.activity.runningTime = "0";

        // The selected marker and bold text mark the chosen cell, and the loop below clears them
        // on every other cell.
        View selectedView = this.activity.dayContainer
                .getChildAt(this.index).findViewById(R.id.selected);
        TextView date = (TextView) this.activity.dayContainer
                .getChildAt(this.index).findViewById(R.id.date);
        TextView day = (TextView) this.activity.dayContainer
                .getChildAt(this.index).findViewById(R.id.day);

        selectedView.setVisibility(View.VISIBLE);
        date.setTypeface(null, Typeface.BOLD);
        day.setTypeface(null, Typeface.BOLD);

        // dayContainer must have at least historyValue children, one for each cell built by
        // buildDayViews.
        for (int i = 0; i < this.activity.historyValue; i++) {
            if (i != this.index) {
                TextView dateOne = (TextView) this.activity.dayContainer
                        .getChildAt(i).findViewById(R.id.date);
                TextView dayOne = (TextView) this.activity.dayContainer
                        .getChildAt(i).findViewById(R.id.day);
                View selectedViewOne = this.activity.dayContainer
                        .getChildAt(i).findViewById(R.id.selected);
                selectedViewOne.setVisibility(View.INVISIBLE);
                dateOne.setTypeface(null, Typeface.NORMAL);
                dayOne.setTypeface(null, Typeface.NORMAL);
            }
        }

        // Short histories (1, 2 or 7 days) take values from the server array, whose entries line
        // up with cell indexes.
        if (this.activity.historyValue < 30) {

            if (null != this.activity.statusData) {
                this.activity.walkingSteps = this.activity.statusData[this.index]
                        .getWs();
                this.activity.walkingCalories = this.activity.statusData[this.index]
                        .getWc();
                this.activity.walkingDistance = this.activity.statusData[this.index]
                        .getWd();
                this.activity.walkingTime = this.activity.statusData[this.index]
                        .getWt();

                this.activity.runningSteps = this.activity.statusData[this.index]
                        .getRs();
                this.activity.runningCalories = this.activity.statusData[this.index]
                        .getRc();
                this.activity.runningDistance = this.activity.statusData[this.index]
                        .getRd();
                this.activity.runningTime = this.activity.statusData[this.index]
                        .getRt();

                this.activity.cyclingSteps = this.activity.statusData[this.index]
                        .getCs();
                this.activity.cyclingCalories = this.activity.statusData[this.index]
                        .getCc();
                this.activity.cyclingDistance = this.activity.statusData[this.index]
                        .getCd();
                this.activity.cyclingTime = this.activity.statusData[this.index]
                        .getCt();

                this.activity.showWalkingStats();
            } else {
                // Without server data every stat shows 0.
                this.activity.walkingSteps = "0";
                this.activity.walkingCalories = "0";
                this.activity.walkingDistance = "0";
                this.activity.walkingTime = "0";

                this.activity.runningSteps = "0";
                this.activity.runningCalories = "0";
                this.activity.runningDistance = "0";
                this.activity.runningTime = "0";

                this.activity.cyclingSteps = "0";
                this.activity.cyclingCalories = "0";
                this.activity.cyclingDistance = "0";
                this.activity.cyclingTime = "0";
                this.activity.showWalkingStats();
            }

        } else {
            // The last cell is today. Other cells map to historyValue - 1 - index days ago, e.g.
            // index 27 of 30 gives 2 days ago. The title uses 29 - index, which is the same offset
            // when historyValue is 30.
            if (this.index == this.activity.historyValue - 1) {

                this.activity.setTitle(AppUtils.todayDate());
                this.activity.loadWalkingData(AppUtils.todayDate());
                this.activity.loadRunningData(AppUtils.todayDate());
                this.activity.loadCyclingData(AppUtils.todayDate());
                this.activity.showWalkingStats();
            } else {
                this.activity.setTitle(AppUtils.daysAgoDate(29 - this.index));
                this.activity.loadWalkingData(AppUtils.daysAgoDate(this.activity.historyValue - 1
                        - this.index));
                this.activity.loadRunningData(AppUtils.daysAgoDate(this.activity.historyValue - 1
                        - this.index));
                this.activity.loadCyclingData(AppUtils.daysAgoDate(this.activity.historyValue - 1
                        - this.index));
                this.activity.showWalkingStats();
            }

        }

        // Dot frames carry these ids, so tapping a dot switches to that activity. A tap on the
        // whole cell has a different id and keeps the walking view set above.
        switch (v.getId()) {
            case R.id.walk_dot_frame:
                this.activity.showWalkingStats();

                break;
            case R.id.run_dot_frame:
                this.activity.showRunningStats();
                break;
            case R.id.cycle_dot_frame:
                this.activity.showCyclingStats();
                break;
            default :
            	break;
        }

        // Both are stored so the activity's tab clicks and refreshStats read the same day:
        // selectedDay builds database dates and selectedIndex indexes statusData.
        this.activity.selectedDay = this.index;
        this.activity.selectedIndex = this.index;
    }
}
