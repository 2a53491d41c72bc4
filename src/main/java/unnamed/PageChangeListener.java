package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Page change callbacks of the heart-rate pager.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
