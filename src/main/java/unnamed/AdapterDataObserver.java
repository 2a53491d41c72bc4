package unnamed;

import android.database.DataSetObserver;
import android.os.Parcelable;

import com.elvino.idomovepro.customview.buddyanim.EcoGalleryAdapterView;

/**
 * Observes changes to the data held by the adapter for an EcoGalleryAdapterView.
 * 
 */
public class AdapterDataObserver extends DataSetObserver {
  
  final EcoGalleryAdapterView adapterView;
  
  /**
   * The saved state of the view at the time when the data was invalidated.
   * Only stored when the adapter has stable ids.
   */
  private Parcelable savedState;
  
  /**
   * Constructs a default instance of the adapter view data observer for the given adapter view.
   * 
   * @param adapterView the adapter view for which the observer should be responsible.
   */
  public AdapterDataObserver( EcoGalleryAdapterView adapterView ) {
    this.savedState = null;
    this.adapterView = adapterView;
  } //AdapterDataObserver

  @Override
  public void onChanged() {
    adapterView.dataChanged = true;
    // The old count must be taken before itemCount is refreshed, because the restore test below
    // compares the two.
    adapterView.oldItemCount = adapterView.itemCount;
    adapterView.itemCount = adapterView.getAdapter().getCount();
    
    // Determine whether the new item count could imply that items have been added:
    // If the new item count is bigger than 0, the old count is exactly 0 and... 
    // some saved state information has been stored: (triggers the resumption of the state regions)
    if ( adapterView.getAdapter().hasStableIds() && savedState != null &&
        adapterView.oldItemCount == 0 && adapterView.itemCount > 0 ) {
      // Restores only after onInvalidated set the count to 0 and the adapter now has items, e.g. 0
      // then 12. The state is dropped afterwards so it is applied once.
      EcoGalleryAdapterView.restoreInstanceState( adapterView, savedState ); //trigger resumption of the saved state.
      savedState = null;
      
    } else //trigger default synchronization between data and view:
      adapterView.rememberSyncState();

    adapterView.checkFocus();
    adapterView.requestLayout();
  } //onChanged
  
  
  @Override
  public void onInvalidated() {
    adapterView.dataChanged = true;
    
    // A data change means that all previously stored regions are irrelevant
    // since the underlying data might have completely changed.
    
    if ( adapterView.getAdapter().hasStableIds() ) {
      // Remember the current view state information.
      savedState = EcoGalleryAdapterView.saveInstanceState(adapterView);
    }
    
    // State was saved above before these fields are reset, so it still holds the old selection.
    // The resets clear both the current and the pending selection.
    adapterView.oldItemCount = adapterView.itemCount;
    adapterView.itemCount = 0;
    adapterView.nextSelectedPosition = -1;
    adapterView.nextSelectedRowId = Long.MIN_VALUE;
    adapterView.selectedPosition = -1;
    adapterView.selectedRowId = Long.MIN_VALUE;
    adapterView.needSync = false;

    adapterView.checkFocus();
    adapterView.requestLayout();
  } //onInvalidated
  
  
  /**
   * Deletes the previously saved state information if any has been stored.
   */
  public void clearSavedState() {
    savedState = null;
  } //clearSavedState
  
  
} //AdapterDataObserver
