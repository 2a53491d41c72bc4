/*
 * A pager adapter that shows one heart-beat graph per page, newest-first from startIndex. Each
 * page is a new GraphViewHeartBeatFragment that gets its data set and position as arguments.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elvino.idomovepro.fragments.GraphViewHeartBeatFragment;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.support.HeartBeatData;

public class HeartBeatPagerAdapter extends FragmentStatePagerBase {
    HeartBeatData heartBeatDataSets[][];
    int startIndex = 0;

    public HeartBeatPagerAdapter(android.support.v4.app.FragmentManager handle, HeartBeatData heartBeatDataSets[][], int startIndex) {
        super(handle);
        this.heartBeatDataSets = heartBeatDataSets;
        this.startIndex = startIndex;
    }

    @Override
    public Fragment getItem(int position) {
        GraphViewHeartBeatFragment fragment = new GraphViewHeartBeatFragment();
        Bundle bundle = new Bundle();
        // Pages count down from startIndex. With startIndex 6, position 0 shows set 6 and position
        // 2 shows set 4. A position greater than startIndex, or a startIndex at or past the array
        // length, throws ArrayIndexOutOfBoundsException.
        bundle.putSerializable("heartBeatData", heartBeatDataSets[startIndex - position]);
        // The position goes in as a Serializable (a boxed Integer), so the fragment has to read it
        // the same way.
        bundle.putSerializable("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // One page per data set, so the index rule above covers every page only when startIndex is
        // length minus 1.
        return heartBeatDataSets.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }
}
