package unnamed;

import android.view.View;

import com.elvino.idomovepro.customview.buddyanim.EcoGalleryAdapterView;

/**
 * Interface definition for a callback to be invoked when an item in this EcoGalleryAdapterView has been
 * selected.
 */
public interface OnGallerySelectionListener {
  
  /**
   * Callback method to be invoked when an item in this EcoGalleryAdapterView has been selected.
   * 
   * @param parent
   *            The EcoGalleryAdapterView where the selection happened
   * @param view
   *            The view within the EcoGalleryAdapterView that was clicked
   * @param position
   *            The position of the view in the EcoGalleryAdapterView
   * @param id
   *            The row id of the item that is selected
   */
  public void onItemSelected( EcoGalleryAdapterView<?> parent, View view, int position, long id );

  /**
   * Callback method to be invoked when the selection disappears from this EcoGalleryAdapterView.
   * 
   * @param parent
   *            The EcoGalleryAdapterView that now contains no selected item.
   */
  public void onNothingSelected( EcoGalleryAdapterView<?> parent );
  
} //OnGallerySelectionListener
