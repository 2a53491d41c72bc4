/*
 * Forwards ad load events from the Google Mobile Ads SDK to an ActivityLevelFragment: a successful
 * load calls the fragment's showAd after the base handler, and a failed load does nothing.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.elvino.idomovepro.fragments.ActivityLevelFragment;

public class ActivityLevelAdListener extends AdListener {
		
	final ActivityLevelFragment activityLevelFragment; 

	
	public ActivityLevelAdListener( ActivityLevelFragment activityLevelFragment ){
    	
    	this.activityLevelFragment = activityLevelFragment;
    	
    }
	
	@Override
	public void onAdLoaded(){
		
		super.onAdLoaded();
		activityLevelFragment.showAd();
		
	} // onAdLoaded
	
	@Override
	public void onAdFailedToLoad( int errorCode ) {
		
	}
}
