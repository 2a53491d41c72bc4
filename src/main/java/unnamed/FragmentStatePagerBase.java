package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Common base of the graph pager adapters.
 */
public abstract class FragmentStatePagerBase extends FragmentStatePagerAdapter {

    public FragmentStatePagerBase(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
