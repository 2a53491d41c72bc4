/*
 * Runnable that reloads the heart rate fragment's data by calling its loadHeartRateData, so the
 * reload can be handed to a handler or thread.
 */
package unnamed;

import com.elvino.idomovepro.fragments.HeartRateFragment;

// --------------------------------------------------------------------------- HeartRateRefreshRunnable

public class HeartRateRefreshRunnable implements Runnable {

    final HeartRateFragment fragment;
	
	public HeartRateRefreshRunnable( HeartRateFragment fragment ) {

        this.fragment = fragment;

    } // HeartRateRefreshRunnable

    @Override
    public void run() {

        fragment.loadHeartRateData();

    } // run
    
} //  HeartRateRefreshRunnable
