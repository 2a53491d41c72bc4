/*
 * Action bar tab listener that shows one fragment per tab through the support fragment manager.
 * The first selection creates the fragment from its class and adds it to the container under the
 * tag; later selections reattach it, and unselecting detaches it so the same instance is kept for
 * reuse. The framework transaction passed to each callback is unused; each callback opens and
 * commits its own support transaction.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

// --------------------------------------------------------------------------- FragmentTabListener

public class FragmentTabListener<T extends Fragment> implements ActionBar.TabListener {
	
	/**
	 * Null until the first selection, then kept across tab switches.
	 */
	private Fragment fragment;

	private final FragmentActivity activity;
	

	private final String tag;

	private final Class<T> fragmentClass;

	private final int containerId;

	public FragmentTabListener( FragmentActivity activity, String tag, Class<T> fragmentClass ) {

		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		// Without an explicit container the fragment goes into the activity's content view.
		containerId = android.R.id.content;
	}

	public FragmentTabListener( int containerId, FragmentActivity activity, String tag, Class<T> fragmentClass ) {

		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		this.containerId = containerId;
	}

	
	@Override
	public void onTabSelected( ActionBar.Tab tab, FragmentTransaction ft ) {

		android.support.v4.app.FragmentTransaction supportFragmentManager = activity.getSupportFragmentManager().beginTransaction();

		// Check if the fragment is already initialized
		if( fragment == null ) {
			// If not, instantiate and add it to the activity
			fragment = Fragment.instantiate( activity, fragmentClass.getName() );
			supportFragmentManager.add( containerId, fragment, tag );

		} else {
			// If it exists, simply attach it in order to show it
			supportFragmentManager.attach( fragment );
		}
		
		supportFragmentManager.commit();
	} // onTabSelected

	
	@Override
	public void onTabUnselected( ActionBar.Tab tab, FragmentTransaction ft ) {
		
		android.support.v4.app.FragmentTransaction supportFragmentManager = activity.getSupportFragmentManager().beginTransaction();
		if( fragment != null ) {
			supportFragmentManager.detach( fragment );
		} 
		
		supportFragmentManager.commit();
		
	} // onTabUnselected

	
	/**
	 * Reselecting the shown tab does nothing.
	 */
	@Override
	public void onTabReselected( ActionBar.Tab tab, FragmentTransaction ft ) {
		
	} // onTabReselected
	
} //  FragmentTabListener
