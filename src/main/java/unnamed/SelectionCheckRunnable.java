package unnamed;

import com.elvino.idomovepro.customview.buddyanim.EcoGalleryAdapterView;

/**
 * Re-posts itself while the adapter data is still changing, then fires the selection notification.
 */
public class SelectionCheckRunnable implements Runnable {
  
  final EcoGalleryAdapterView adapterView;
  
  private SelectionCheckRunnable( EcoGalleryAdapterView adapterView ) {
    this.adapterView = adapterView;
  } //SelectionCheckRunnable
  
  /**
   * The marker argument is not used; it only makes this constructor callable.
   */
  public SelectionCheckRunnable( EcoGalleryAdapterView adapterView, AccessMarker anonymous ) {
    this( adapterView );
  } //SelectionCheckRunnable
  
  @Override
  public void run() {
    
    // While data is still changing the check is re-posted to the view's queue; with no adapter it
    // stops and never fires.
    if ( adapterView.dataChanged ) {
      if ( adapterView.getAdapter() == null )
        return;
      
      adapterView.post( this );
    } else
      EcoGalleryAdapterView.fireOnSelected( adapterView );
      
  } //run
  
} //SelectionCheckRunnable
