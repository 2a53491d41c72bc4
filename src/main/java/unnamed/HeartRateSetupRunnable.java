/*
 * Runnable that fills the heart rate screen once data is ready: it shows the content, sets the
 * date label from the first grid cell, builds a pager adapter over the heart beat grid and wires
 * it to the fragment's view pager, then dismisses the progress dialog.
 */
package unnamed;

import android.view.View;

import com.elvino.idomovepro.fragments.HeartRateFragment;

// --------------------------------------------------------------------------- HeartRateSetupRunnable

public class HeartRateSetupRunnable implements Runnable {

    final HeartRateFragment fragment;

    public HeartRateSetupRunnable( HeartRateFragment fragment ) {

        this.fragment = fragment;

    } // HeartRateSetupRunnable

    @Override
    public void run() {

        // The content is shown and the error layout hidden before the pager is set up.
        HeartRateFragment.getErrorLayout( fragment ).setVisibility( View.GONE );
        HeartRateFragment.getContentLayout( fragment ).setVisibility( View.VISIBLE );

        // The date is set only when the grid and its first cell exist, but the adapter step below
        // reads the grid's length, so the grid must be non-null here.
        if( HeartRateFragment.getHeartBeatGrid( fragment ) != null && HeartRateFragment.getHeartBeatGrid( fragment )[0][0] != null ){
        	fragment.dateText.setText( HeartRateFragment.getHeartBeatGrid( fragment )[0][0].getShow_date() );
        	
        }

        fragment.adapter = new HeartBeatPagerAdapter( fragment.getFragmentManager(), HeartRateFragment.getHeartBeatGrid( fragment ),
        		HeartRateFragment.getHeartBeatGrid( fragment ).length - 1 );
        
        fragment.viewPager.setAdapter( fragment.adapter );
        // Saving is disabled, so the pager does not restore an old page over this setup.
        fragment.viewPager.setSaveEnabled( false );
        fragment.viewPager.setOnPageChangeListener( fragment );

        // Opens at page 29 with smooth scrolling.
        fragment.viewPager.setCurrentItem( 29, true );


        fragment.nextButton.setVisibility( View.GONE );

        if ( HeartRateFragment.getProgressDialog( fragment ).isShowing() && !HeartRateFragment.getHostActivity( fragment ).isFinishing() )
        	HeartRateFragment.getProgressDialog( fragment ).dismiss();

        // Refreshes the pager after the current item and listener are set.
        fragment.adapter.notifyDataSetChanged();

    } // run
}
