/*
 * Screen that lists three mover icons. A tap on a list item goes to SelectMoverItemClickListener,
 * which gets this activity. setSelectedMover stores the chosen value, and startPairing passes it
 * on to ActivityPairMoverWithInfo. Crash reporting is registered on create, Analytics on every
 * resume, and a Flurry session runs from onStart to onStop.
 */
package com.elvino.idomovepro.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.tracker.ActivityPairMoverWithInfo;

import unnamed.Analytics;
import unnamed.CrashReporter;
import unnamed.MoverIconAdapter;
import unnamed.SelectMoverItemClickListener;
import unnamed.SelectMoverSignUpCheck;

public class ActivitySelectMoverSignUp extends Activity implements View.OnClickListener{

	private MoverIconAdapter adapter;
	private int[] moverIcons = { R.drawable.device_2, R.drawable.device_3, R.drawable.device_1 };
	ListView moverList;
	private String selectedMover;
	
	/**
	 * Static and given the activity, so code outside the class can set the private field. It
	 * returns the same string it stored.
	 */
	public static String setSelectedMover (ActivitySelectMoverSignUp context , String mover){
		context.selectedMover = mover;
		return mover;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.select_mover));
		setContentView(R.layout.activity_select_mover_sign_up);
		// findViews must run first, because onClickListners and initAdapter both use moverList.
		findViews();
		onClickListners();
		initAdapter();
		initAnalytics();
	}
	
	private void initAdapter() {
		adapter = new MoverIconAdapter(this, moverIcons);
		moverList.setAdapter(adapter);
		
	}
	
	private void findViews(){
		moverList = (ListView)findViewById(R.id.list_movers);
	}
	
	private void onClickListners(){
		
		moverList.setOnItemClickListener(new SelectMoverItemClickListener(this));
			
	}
	
	/**
	 * selectedMover must already hold a decimal integer string. Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text. The extra "selectedActivity" is always 1
	 * from this screen.
	 */
	public void startPairing(){
		startActivity(new Intent(this, ActivityPairMoverWithInfo.class).putExtra("selectedMover", Integer.parseInt(selectedMover)).putExtra("selectedActivity", 1));
	}
	
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	private void loadConfig() {
        Analytics.register(this, "YOUR_APP_ID", new SelectMoverSignUpCheck(this));
    }
	
	private void initAnalytics() {
        CrashReporter.register(this, "YOUR_APP_ID");
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the Analytics registration repeats each time the screen comes
        // back to the front.
        loadConfig();
    }
	 
	 @Override
	 protected void onStart() {
	  super.onStart();
		 FlurryAgent.onStartSession(
				this,
				getResources().getString(R.string.flurry_api_key));
	 }

	 @Override
	 protected void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	 }

}
