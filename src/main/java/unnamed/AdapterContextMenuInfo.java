package unnamed;

import android.view.ContextMenu;
import android.view.View;

/**
 * Extra menu information provided to the
 * {@link android.view.View.OnCreateContextMenuListener#onCreateContextMenu(ContextMenu, View, ContextMenuInfo) }
 * callback when a context menu is brought up for this AdapterView.
 * 
 */
public class AdapterContextMenuInfo implements ContextMenu.ContextMenuInfo {

	/**
	 * Creates a new AdapterContextMenuInfo given the view for which the context menu was brought up The
	 * position the view at the position it is in the adapter, and the id of the item at that position in
	 * the adapter.
	 * 
	 * @param targetView
	 *            the view for which the context menu was brought up.
	 * @param position
	 *            the position that this view is at in the AdapterView that triggered the ContextMenu.
	 * @param id
	 *            the id of the item that at the adapter position for the targetView.
	 */
	public AdapterContextMenuInfo(View targetView, int position, long id) {
		// Values are stored as given with no check, so a null targetView or a negative position
		// reaches the context menu listener unchanged. The fields are public and not final, so any
		// holder can change them after construction.
		this.targetView = targetView;
		this.position = position;
		this.id = id;
	}

	/**
	 * The child view for which the context menu is being displayed. This will be one of the children of
	 * this AdapterView.
	 */
	public View targetView;

	/**
	 * The position in the adapter for which the context menu is being displayed.
	 */
	public int position;

	/**
	 * The row id of the item for which the context menu is being displayed.
	 */
	public long id;
	
}  // AdapterContextMenuInfo
