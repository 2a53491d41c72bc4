/*
 * Pager adapter that shows sleep graphs newest-first. Page position p gets data set startIndex
 * minus p, wrapped in a new GraphViewFragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvino.idomovepro.alarms.SleepTrackerData;
import com.elvino.idomovepro.fragments.GraphViewFragment;

public class SleepPagerAdapter extends FragmentStatePagerBase {
    SleepTrackerData sleepDataSets[][];
    int startIndex = 0;

    public SleepPagerAdapter(android.support.v4.app.FragmentManager handle, SleepTrackerData sleepDataSets[][], int startIndex) {
        super(handle);
        this.sleepDataSets = sleepDataSets;
        this.startIndex = startIndex;
    }

    @Override
    public Fragment getItem(int position) {
        GraphViewFragment fragment = new GraphViewFragment();
        Bundle bundle = new Bundle();
        // With startIndex 4, position 1 shows set 3. Unlike the heart-beat adapter, no position
        // argument is added. A position greater than startIndex gives a negative index and throws.
        bundle.putSerializable("sleepTrackerData", sleepDataSets[startIndex - position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // One page per data set, matching the index rule only when startIndex is length minus 1.
        return sleepDataSets.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }
}
