package unnamed;

import android.util.SparseArray;
import android.view.View;

import com.elvino.idomovepro.customview.buddyanim.EcoGalleryAbsSpinner;

/**
 * Helper class to recycle the views from an EcoGalleryAbsSpinner.
 * It maps positions within the whole range of the EcoGalleryAbsSpinner
 * to View objects.
 * 
 */

public class SpinnerViewRecycler {
	
	// The only scrapped views are stored within 'scrapViews'.
	private SparseArray<View> scrapViews;
	
	/**
	 * Owner view; used only when scrapped views are detached in clearScrapViews.
	 */
	final EcoGalleryAbsSpinner spinner;
	
	public SpinnerViewRecycler(EcoGalleryAbsSpinner eg) {
		spinner = eg;
		scrapViews = new SparseArray<View>();
	}
	
	/**
	 * Puts the given view for the given position into the cache of possible scrapped views.
	 * Note that any previously cached view for that position is overwritten.
	 * 
	 * @param position The position for which a scrapped view is provided.
	 * @param view The view that is not used for display anymore.
	 */
	public void putScrapView(int position, View view) {
		scrapViews.put(position, view);
	}
	
	/**
	 * Stores the given view at the end of the list of scrapped views.
	 * 
	 * @param position This parameter is not used at the moment.
	 * @param view The view that is not used for display anymore.
	 */
	public void addScrapView(int position, View view) {
		// The key is one past the largest key in use, so the view goes after every cached view
		// and no stored view is replaced.
		final int count = scrapViews.size();
		scrapViews.put(count == 0 ? 0 : scrapViews.keyAt(count - 1) + 1, view);
	}
	
	/**
	 * Returns and removes the first scrapped view from the cache of scrapped views - if present.
	 * 
	 * @return The first cached scrapped view or null if no scrapped views are available.
	 */
	public View removeFirstScrapView() {
		// SparseArray keeps keys in ascending order, so index 0 is the entry with the smallest
		// position.
		if (scrapViews.size() < 1) return null;
		
		final View scrap = scrapViews.valueAt(0);
		final int position = scrapViews.keyAt(0);
		
		// A null value is left in the cache and null is returned, the same result as an empty
		// cache.
		if (scrap != null) {
			scrapViews.delete(position);
			return scrap;
		} else {
			return null;
		}
	}

	/**
	 * Returns and removes the scrapped view for the given position from the
	 * cache of scrapped views - if present.
	 * 
	 * @param position
	 *            The position for which a scrapped view is requested. (Note
	 *            that this position is based on a recycler's internal counting
	 *            system.)
	 * @return The scrapped view for the given position or null if no such view
	 *         exists.
	 */
	View removeScrapView(int position) {
		final View scrap = scrapViews.get(position);
		
		if (scrap != null) {
			scrapViews.delete(position);
			return scrap;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the scrapped view for the given position - if present.
	 * 
	 * @param position
	 *            The position for which a scrapped view is requested. (Note
	 *            that this position is based on a recycler's internal counting
	 *            system.)
	 * @return The scrapped view for the given position or null if no such view
	 *         exists.
	 */
	View getScrapView(int position) {
		return scrapViews.get(position);
	}

	/**
	 * Removes all stored scrapped views from the spinner recycler.
	 */
	public void clearScrapViews() {
		// Local copy of the field; the count is read once because nothing is removed until the
		// loop ends.
		final SparseArray<View> scrapViews = this.scrapViews;
		final int count = scrapViews.size();

		for (int i = 0; i < count; i++) {
			final View view = scrapViews.valueAt(i);

			if (view != null) {
				// Views are detached from the spinner before the references are dropped, so clear
				// must stay after the loop.
				EcoGalleryAbsSpinner.removeDetachedView(spinner, view, true);
			}
		}

		scrapViews.clear();
	}
	
}
