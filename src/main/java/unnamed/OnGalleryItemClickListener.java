package unnamed;

import android.view.View;

import com.elvino.idomovepro.customview.buddyanim.EcoGalleryAdapterView;

/**
 * Interface definition for a callback to be invoked when an item in an EcoGalleryAdapterView has been clicked.
 */
public interface OnGalleryItemClickListener {
  
  /**
   * Callback method to be invoked when an item within an adapter view has been clicked.
   * 
   * @param parent
   *            The view containing the current item.
   * @param view
   *            The view within the view group that was clicked (this will be a view provided by the adapter.
   * @param position
   *            The position of the item within the adapter's data set that was clicked.
   * @param id
   *            The row item for the item that was clicked.
   */
  void onItemClick( EcoGalleryAdapterView<?> parent, View view, int position, long id );
  
} //OnGalleryItemClickListener
