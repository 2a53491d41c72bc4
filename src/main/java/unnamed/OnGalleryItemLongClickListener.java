package unnamed;

import android.view.View;

import com.elvino.idomovepro.customview.buddyanim.EcoGalleryAdapterView;

/**
 * Interface definition for a callback to be invoked when an item in this EcoGalleryAdapterView has been
 * clicked and held.
 */
public interface OnGalleryItemLongClickListener {
  
  /**
   * Callback method to be invoked when an item in this view has been clicked and held.
   * 
   * @param parent
   *            The EcoGalleryAdapterView where the click happened
   * @param view
   *            The view within the view group which was clicked.
   * @param position
   *            The position of the view in the adapter
   * @param id
   *            The row id of the item that was clicked
   * @return <var>true</var> if the callback consumed the long click, <var>false</var> otherwise
   */
  public boolean onItemLongClick( EcoGalleryAdapterView<?> parent, View view, int position, long id );
  
} //OnGalleryItemLongClickListener
