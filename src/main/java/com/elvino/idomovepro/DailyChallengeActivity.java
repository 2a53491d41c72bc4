/*
 * Runs the daily-target screen: it works out an activity level from stored target and step counts,
 * shows a game-engine animation for that level, and lets the user set a new daily target or buy a
 * subscription plan. onCreate reads the user id, yesterday's figures and launch extras, binds
 * views, fills the fields and attaches the engine surface to one of two containers. Button clicks
 * and navigation swap which panels are visible, inflating the target and plan layouts on demand.
 * Purchases go through the bound billing service and come back in onActivityResult. Server replies
 * arrive through onSuccess, onFailure and onUpdate, and most successful updates end by killing the
 * process.
 */
package com.elvino.idomovepro;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.elvino.idomovepro.customfonts.CustomTypefaceSpan;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.gcm.PushNotification;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.PaidSubscriptionModel;
import com.elvino.idomovepro.model.SubscriptionDetailsModel;
import com.elvino.idomovepro.model.TargetViewModel;

import java.io.Serializable;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BillingServiceConnection;
import unnamed.CocosSurfaceView;
import unnamed.DelayedStartTask;
import unnamed.RestCallback;
import unnamed.SettingsStore;
import unnamed.TargetTextWatcher;
import unnamed.TagLogger;
import unnamed.AppUtils;
import unnamed.UpdateTargetTask;

/**
 * Also serves as the click listener for every button it binds, as the callback for server
 * requests, and as the engine helper listener.
 */
public class DailyChallengeActivity extends Activity implements View.OnClickListener, RestCallback, Cocos2dxHelper.Cocos2dxHelperListener {

    // --- Cocos2d engine ---
    private Cocos2dxGLSurfaceView cocosView;
    /**
     * Chooses the container that hosts the engine surface. Only applyNotification sets it to true,
     * for a type "7" push, and only before setupCocosView runs in onCreate.
     */
    private boolean showingPremium = false;
    /**
     * Process id recorded in onCreate.
     */
    int processId;
    private String pendingPayload;
    private Serializable pushPayload;

    // --- Google Play billing ---
    private IInAppBillingService billingService;
    /**
     * Passed to bindService in onCreate and to unbindService in onDestroy.
     */
    ServiceConnection billingConnection = new BillingServiceConnection(this);

    /**
     * Stores the billing interface on the given activity. launchPurchase and the unbind check in
     * onDestroy both read this field.
     */
    public static void setBillingService( DailyChallengeActivity activity, IInAppBillingService service ) {
        activity.billingService = service;
    }

    /**
     * Static accessor that exposes the private billing field through an activity instance.
     */
    public static IInAppBillingService getBillingService( DailyChallengeActivity activity ) {
        return activity.billingService;
    }

    /**
     * Returns the target field, which stays null until bindTargetViews has run on an inflated
     * target layout.
     */
    public static EditText getTargetInput( DailyChallengeActivity activity ) {
        return activity.targetInput;
    }

    public static RelativeLayout getCocosContainer( DailyChallengeActivity activity ) {
        // Picks the same container that setupCocosView used, as long as showingPremium has not
        // changed since then.
        return activity.showingPremium ? activity.premiumContainer : activity.mainContainer;
    }
    /**
     * Each product id pairs with one request code below. isValidPurchase accepts a result only
     * when its code and product id belong to the same pair.
     */
    private final String sku30Days = "idomove_30days_training_program";
    private final String sku3Month = "idomove_3month_training_program";
    private final String sku6Month = "idomove_6month_training_program";
    /**
     * Sent with each buy request and compared, case-insensitively, with the payload in the
     * returned purchase data before a purchase is accepted.
     */
    private final String developerPayload = "Idomovesub";
    private final int requestCode30Days = 1000;
    private final int requestCode3Month = 1001;
    private final int requestCode6Month = 1002;
    /**
     * Token from the latest accepted purchase, handed to startPurchaseSync.
     */
    private String purchaseToken;

    // --- API ---
    private String targetSteps = "0";
    private String todaySteps = "0";
    /**
     * Target stored as subscribed moves for the user. It is reloaded when the yesterday-target
     * button is clicked.
     */
    private String userTarget;
    private boolean freeUser;
    private boolean paidUser;
    private String skin;
    private String level;
    /**
     * Keep the most recent reply of each kind that onFailure handles.
     */
    private CommonResponseModel commonResponse;
    private PaidSubscriptionModel paidSubscription;
    private SubscriptionDetailsModel subscriptionDetails;
    /**
     * True when the launch extras mark a return from setting a target. onResume then clears it and
     * ends the process.
     */
    private boolean fromSetTarget = false;
    /**
     * A new free user goes straight to the target screen and cannot navigate back from it.
     */
    private boolean newFreeUser = false;

    // --- Pending actions ---
    private boolean targetUpdatePending = false;
    private boolean subscriptionPending = false;
    private boolean purchasePending = false;
    /**
     * Target shown in the current-target text. bindFreeViews and applyNotification assign it.
     */
    private String paidTarget = "0";

    // --- Push notification ---
    private PushNotification push;

    // --- Views ---
    private RelativeLayout fullPanel;
    private RelativeLayout activityPanel;
    private RelativeLayout detailPanel;
    private TextView titleLabel;
    private EditText levelInput;
    private EditText stepsInput;
    private TextView subscriptionStatusText;
    private TextView subtitleLabel;
    private TextView currentTargetText;
    private TextView subscriptionDetailText;
    private EditText targetInput;
    private Button planButton;
    private RadioGroup planGroup;
    private RadioButton planOne;
    private RadioButton planTwo;
    private RadioButton planThree;
    private EditText goalInput;
    private EditText secondaryInput;
    private TextView targetHint;
    private TextView notificationText;
    private RelativeLayout mainPanel;
    private RelativeLayout premiumContainer;
    private RelativeLayout buttonPanel;
    private RelativeLayout mainContainer;
    private LinearLayout planContainer;

    // --- Progress ---
    private ProgressDialog progressDialog;

    // --- Buttons ---
    private Button startButton;
    private Button yesterdayTargetButton;
    private Button confirmTargetButton;
    private Button restartButton;
    private RelativeLayout detailButton;

    private static final String BANNER_AD_LISTENER_TAG = "BannerAdListener";

    /**
     * Destroyed in onDestroy when set.
     */
    private AdView adView;

    // Subscription price strings
    private String priceOne;
    private String priceTwo;
    private String priceThree;

    /**
     * Lengths used as span boundaries. The bold lengths come from separate resource strings, and
     * the plain lengths from the full price and footer texts.
     */
    int optionOneBoldLength, optionTwoBoldLength, optionThreeBoldLength, footerBoldLength;
    int optionOneLength, optionTwoLength, optionThreeLength, footerLength;
    Typeface boldTypeface, regularTypeface;
    SpannableString optionOneText, optionTwoText, optionThreeText, footerText;

    /**
     * Preferences file named "userId". It holds the user id, skin, paid target and several
     * one-shot flags.
     */
    private SharedPreferences prefs;
    private DatabaseHelper databaseHelper;

    /**
     * Setup order matters. applyNotification can set showingPremium, populateFields reads level
     * and the counts, and setupCocosView then attaches the surface to the container that
     * showingPremium selects.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Stored pid is not the one killProcess uses later, since those calls ask for myPid again.
        processId = android.os.Process.myPid();
        databaseHelper = DatabaseHelper.getInstance( this );
        setTitle( getResources().getString( 2131099802 ) );
        // Increments the mode counter kept by AppUtils, reading it and writing it back.
        AppUtils.setMode( AppUtils.getMode() + 1 );

        prefs = getSharedPreferences( "userId", Context.MODE_PRIVATE );
        // With no stored user id, this launches the splash screen, clears the two settings flags
        // and returns before any layout is set. As a result, cocosView stays null, which onPause
        // checks for.
        if ( prefs.getString( "userId", null ) == null ) {
            startActivity( new Intent( this, SplashActivity.class ) );
            SettingsStore.setHasLaunched( false );
            SettingsStore.setBetaEnabled( false );
            return;
        }

        // All three reads are keyed by the stored user id. The target and the steps are both for
        // yesterday's date.
        targetSteps = databaseHelper.getTotalTarget( prefs.getString( "userId", null ), AppUtils.yesterdayDate() );
        todaySteps = databaseHelper.getStepsForDate( prefs.getString( "userId", null ), AppUtils.yesterdayDate() );
        userTarget = databaseHelper.getSubscribedMoves( prefs.getString( "userId", null ) );
        freeUser = false;
        paidUser = false;
        newFreeUser = false;
        fromSetTarget = false;
        skin = prefs.getString( "skin", "Tony" );
        // Computed now so the extras branch and populateFields can use it. See levelForSteps for
        // how the counts map to a level name.
        level = levelForSteps( targetSteps, todaySteps );

        setContentView( 2130903076 );
        bindViews();

        // Only a launch with extras reads the user-type flags and the push payload. Without extras
        // all four flags stay false and push stays null.
        if ( getIntent().getExtras() != null ) {
            fromSetTarget = getIntent().getExtras().getBoolean( "isFromSetTarget" );
            freeUser = getIntent().getExtras().getBoolean( "isFreeSubscriptionUser" );
            paidUser = getIntent().getExtras().getBoolean( "isPaidSubscriptionUser" );
            newFreeUser = getIntent().getExtras().getBoolean( "isNewFreeSubscriptionUser" );
            pushPayload = (Serializable) getIntent().getExtras().get( "pushNotification" );
            // The payload is cast straight to PushNotification, so a different serializable type
            // under "pushNotification" would throw here.
            push = (PushNotification) pushPayload;

            // Paid users take the push-aware path. Everyone else gets level 1 when the step count
            // is missing or "0", and the computed level otherwise.
            if ( paidUser ) {
                applyNotification( skin, level, push );
            } else if ( todaySteps == null || todaySteps.equalsIgnoreCase( "0" ) ) {
                LandingActivity.filldata( skin, "LEVEL 1 - Zombie - Adult" );
            } else {
                LandingActivity.filldata( skin, level );
            }
        } else if ( todaySteps == null || todaySteps.equalsIgnoreCase( "0" ) ) {
            LandingActivity.filldata( skin, "LEVEL 1 - Zombie - Adult" );
        } else {
            LandingActivity.filldata( skin, level );
        }

        // The helper must be initialised with this listener before the surface is created and
        // started.
        Cocos2dxHelper.init( this );
        populateFields();
        setupCocosView();

        // Binds the Play billing service by explicit package. billingConnection receives the
        // interface once connected, and setBillingService stores it.
        Intent serviceIntent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
        serviceIntent.setPackage( "com.android.vending" );
        bindService( serviceIntent, billingConnection, Context.BIND_AUTO_CREATE );

        SettingsStore.setTrackingEnabled( false );
        // Clears the push and yesterday-screen flags so that a later launch does not treat them as
        // still set.
        prefs.edit().putBoolean( "isFromPush", false ).apply();
        prefs.edit().putBoolean( "isPaidUserYesterdayScreenHit", false ).apply();

        // A new free user skips the main panels. The target layout fills the full panel, and the
        // home button is disabled so this screen cannot be left through the action bar.
        if ( newFreeUser ) {
            getActionBar().setDisplayShowHomeEnabled( false );
            getActionBar().setHomeButtonEnabled( false );
            getActionBar().setDisplayHomeAsUpEnabled( false );
            premiumContainer.setVisibility( View.GONE );
            mainPanel.setVisibility( View.GONE );
            buttonPanel.setVisibility( View.GONE );
            notificationText.setVisibility( View.GONE );
            mainContainer.setVisibility( View.GONE );
            fullPanel.setVisibility( View.VISIBLE );
            fullPanel.removeAllViews();

            View tabletLayout = LayoutInflater.from( this ).inflate( 2130903077, null );
            fullPanel.addView( tabletLayout );
            setTitle( getResources().getString( 2131100055 ) );
            bindTargetViews( tabletLayout );
            // Must follow bindTargetViews, which always makes this button visible. Without this
            // call, new free users would see the yesterday-target option.
            yesterdayTargetButton.setVisibility( View.GONE );
        } else {
            mainPanel.setVisibility( View.VISIBLE );
        }

        // Reset local tracking state
        TargetViewModel.setTargetView( this, this );
        getSharedPreferences( "currentWbData", Context.MODE_PRIVATE ).edit().putBoolean( "isPersonalInfoWrite", false );
        SharedPreferences wbPrefs = getSharedPreferences( "currentWbData", Context.MODE_PRIVATE );
        wbPrefs.edit().putString( "currentWbSteps", "0" ).apply();
        wbPrefs.edit().putString( "currentWbCalories", "0" ).apply();
        wbPrefs.edit().putString( "currentWbDistance", "0" ).apply();
        wbPrefs.edit().putBoolean( "isPersonalInfoWrite", false ).apply();
        wbPrefs.edit().putString( "currentWbTime", "0" ).apply();
        prefs.edit().putBoolean( "sleep_tracker_server", false ).apply();

        SettingsStore.setHasLaunched( false );
        SettingsStore.setBetaEnabled( false );
    }

    /**
     * Applied again whenever the user navigates back to the main panels. Its effect depends on
     * paidUser and on the push type.
     */
    public void applyNotification( String skin, String level, PushNotification push ) {
        if ( paidUser ) {
            startButton.setText( getResources().getString( 2131099973 ) );
            // A type "7" push replaces the main panel with the push message and marks the premium
            // container as the surface host. The animation type then picks a special level: "9"
            // and "91" each have their own level string, and any other value leaves the previously
            // loaded data.
            if ( push != null && push.getType().equalsIgnoreCase( "7" ) ) {
                mainPanel.setVisibility( View.INVISIBLE );
                notificationText.setVisibility( View.VISIBLE );
                notificationText.setText( push.getMsg() );
                showingPremium = true;

                if ( push.getAnimation_type().equalsIgnoreCase( "9" ) ) {
                    LandingActivity.filldata( skin, "LEVEL 9 - Marathon man" );
                }
                if ( push.getAnimation_type().equalsIgnoreCase( "91" ) ) {
                    LandingActivity.filldata( skin, "LEVEL 91- Around a world" );
                }
            } else {
                // Without a type "7" push, paid users get the same level choice as free users.
                // Today's target is also persisted and shown: the push's today target when a push
                // exists, otherwise the stored subscribed moves.
                if ( todaySteps == null || todaySteps.equalsIgnoreCase( "0" ) ) {
                    LandingActivity.filldata( skin, "LEVEL 1 - Zombie - Adult" );
                } else {
                    LandingActivity.filldata( skin, level );
                }
                if ( push != null ) {
                    databaseHelper.updateSubscribedMoves( prefs.getString( "userId", null ), push.getToday_target() );
                    paidTarget = push.getToday_target();
                } else {
                    databaseHelper.updateSubscribedMoves( prefs.getString( "userId", null ), userTarget );
                    paidTarget = userTarget;
                }
            }
        } else {
            if ( todaySteps == null || todaySteps.equalsIgnoreCase( "0" ) ) {
                LandingActivity.filldata( skin, "LEVEL 1 - Zombie - Adult" );
            } else {
                LandingActivity.filldata( skin, level );
            }
        }
    }

    /**
     * Needs prefs and userTarget to be loaded first, because bindFreeViews reads both to pick the
     * displayed target.
     */
    private void bindViews() {
        progressDialog = new ProgressDialog( this );
        // Cancelable, so the user can dismiss the progress dialog while a request is running.
        progressDialog.setCancelable( true );
        progressDialog.setMessage( getResources().getString( 2131100130 ) );

        fullPanel = (RelativeLayout) findViewById( R.id.panelFullSubscription );
        activityPanel = (RelativeLayout) findViewById( R.id.panelActivity );
        detailPanel = (RelativeLayout) findViewById( R.id.subscriptionContainer );
        buttonPanel = (RelativeLayout) findViewById( R.id.panelControls );
        premiumContainer = (RelativeLayout) findViewById( R.id.panelPremiumAnimation );
        mainPanel = (RelativeLayout) findViewById( R.id.panelFreeAdd );
        notificationText = (TextView) findViewById( R.id.textNotification );
        mainContainer = (RelativeLayout) findViewById( R.id.panelAnimation );
        levelInput = (EditText) findViewById( R.id.textFreeLevelValue );
        stepsInput = (EditText) findViewById( R.id.textFreeStepsValue );
        goalInput = (EditText) findViewById( R.id.textFreeTargetValue );
        startButton = (Button) findViewById( R.id.buttonTrackActivity );
        startButton.setOnClickListener( this );

        bindFreeViews();
    }

    /**
     * Free users with no steps and no stored target see zeros and "ZOMBIE". Otherwise the level
     * title, step count and goal are shown, using the stored target for free users and yesterday's
     * total target for others.
     */
    public void populateFields() {
        if ( freeUser ) {
            if ( ( todaySteps == null || todaySteps.equalsIgnoreCase( "0" ) ) && userTarget == null ) {
                stepsInput.setText( "0" );
                levelInput.setText( "ZOMBIE" );
                goalInput.setText( "0" );
            } else {
                levelInput.setText( levelTitle( level ) );
                stepsInput.setText( todaySteps );
                goalInput.setText( userTarget );
            }
        } else {
            // Both non-free branches set the same three fields, so a push only changes the order
            // of the calls.
            startButton.setText( getResources().getString( 2131099973 ) );
            if ( push != null ) {
                levelInput.setText( levelTitle( level ) );
                stepsInput.setText( todaySteps );
                goalInput.setText( targetSteps );
            } else {
                goalInput.setText( targetSteps );
                stepsInput.setText( todaySteps );
                levelInput.setText( levelTitle( level ) );
            }
        }
    }

    /**
     * The container choice must match getCocosContainer, which uses the same flag. The renderer is
     * set before the delayed start is posted.
     */
    public void setupCocosView() {
        cocosView = createCocosSurface();
        if ( showingPremium ) {
            premiumContainer.addView( cocosView );
        } else {
            mainContainer.addView( cocosView );
        }
        cocosView.setCocos2dxRenderer( new Cocos2dxRenderer() );
        scheduleCocosStart();
    }

    public Cocos2dxGLSurfaceView createCocosSurface() {
        return new CocosSurfaceView( this, this );
    }

    public void scheduleCocosStart() {
        // Handler is tied to the calling thread's looper, the main thread when called from
        // onCreate. The start task runs after 3000 ms, or 3 seconds.
        Handler handler = new Handler();
        handler.postDelayed( new DelayedStartTask( DailyChallengeActivity.this ), 3000 );
    }

    /**
     * With no network the activity simply finishes. Otherwise the engine is resumed, and any
     * exception, such as from a null surface, is caught and printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ( !AppUtils.isNetworkAvailable( this ) ) {
            finish();
        } else {
            // The flag is cleared before the kill, so the process ends on the first resume after a
            // launch marked isFromSetTarget.
            if ( fromSetTarget ) {
                fromSetTarget = false;
                android.os.Process.killProcess( android.os.Process.myPid() );
            }
            try {
                Cocos2dxHelper.onResume();
                cocosView.onResume();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cocosView is null when onCreate returned early for a missing user id. This guard skips
        // the engine pause in that case.
        if ( cocosView == null ) {
            return;
        }
        Cocos2dxHelper.onPause();
        cocosView.onPause();
    }

    /**
     * Engine dialog requests are accepted and ignored.
     */
    @Override
    public void showDialog( String pTitle, String pMessage ) {
    }

    @Override
    public void showEditTextDialog(
        String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength ) {
    }

    @Override
    public void runOnGLThread( final Runnable pRunnable ) {
        // Hands the task to the surface's GL thread, so setupCocosView must have run before the
        // engine calls this.
        this.cocosView.queueEvent( pRunnable );
    }

    /**
     * Handles only the home button and returns true for every item. Panels are checked in a fixed
     * order: full panel, then plan details, then activity panel, and the first visible one is
     * closed.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        if ( item.getItemId() == android.R.id.home ) {
            if ( fullPanel.getVisibility() == View.VISIBLE ) {
                setTitle( getResources().getString( 2131099802 ) );
                getActionBar().setDisplayShowHomeEnabled( false );
                getActionBar().setHomeButtonEnabled( false );
                getActionBar().setDisplayHomeAsUpEnabled( false );
                // Paid users are sent back through applyNotification and the premium container is
                // shown, while the full panel stays as it is. Free users get the engine resumed
                // and the main panels restored.
                if ( paidUser ) {
                    applyNotification( skin, level, push );
                    premiumContainer.setVisibility( View.VISIBLE );
                } else {
                    Cocos2dxHelper.onResume();
                    cocosView.onResume();
                    mainPanel.setVisibility( View.VISIBLE );
                    buttonPanel.setVisibility( View.VISIBLE );
                    mainContainer.setVisibility( View.VISIBLE );
                    premiumContainer.setVisibility( View.GONE );
                    fullPanel.setVisibility( View.GONE );
                }
            } else if ( detailPanel.getVisibility() == View.VISIBLE ) {
                // Going from plan details back to the target screen, new free users have the home
                // button disabled again because that screen has no way out for them.
                if ( newFreeUser ) {
                    getActionBar().setDisplayShowHomeEnabled( false );
                    getActionBar().setHomeButtonEnabled( false );
                    getActionBar().setDisplayHomeAsUpEnabled( false );
                }
                setTitle( getResources().getString( 2131100055 ) );
                fullPanel.setVisibility( View.VISIBLE );
                detailPanel.setVisibility( View.GONE );
            } else if ( activityPanel.getVisibility() == View.VISIBLE ) {
                activityPanel.setVisibility( View.GONE );
                getActionBar().setDisplayShowHomeEnabled( false );
                getActionBar().setHomeButtonEnabled( false );
                getActionBar().setDisplayHomeAsUpEnabled( false );
                applyNotification( skin, level, push );
                Cocos2dxHelper.onResume();
                cocosView.onResume();
                mainPanel.setVisibility( View.VISIBLE );
                buttonPanel.setVisibility( View.VISIBLE );
                mainContainer.setVisibility( View.VISIBLE );
                setTitle( getResources().getString( 2131099802 ) );
            }
        }
        return true;
    }

    /**
     * The superclass is never called, so the back key never finishes the activity here. It only
     * steps back through the same panels as the home button, and a new free user on the target
     * screen stays put.
     */
    @Override
    public void onBackPressed() {
        if ( fullPanel.getVisibility() == View.VISIBLE ) {
            if ( !newFreeUser ) {
                setTitle( getResources().getString( 2131099802 ) );
                getActionBar().setDisplayShowHomeEnabled( false );
                getActionBar().setHomeButtonEnabled( false );
                getActionBar().setDisplayHomeAsUpEnabled( false );
                if ( paidUser ) {
                    applyNotification( skin, level, push );
                    premiumContainer.setVisibility( View.VISIBLE );
                } else {
                    Cocos2dxHelper.onResume();
                    cocosView.onResume();
                    mainPanel.setVisibility( View.VISIBLE );
                    buttonPanel.setVisibility( View.VISIBLE );
                    mainContainer.setVisibility( View.VISIBLE );
                    premiumContainer.setVisibility( View.GONE );
                    fullPanel.setVisibility( View.GONE );
                }
            }
        } else if ( detailPanel.getVisibility() == View.VISIBLE ) {
            fullPanel.setVisibility( View.VISIBLE );
            detailPanel.setVisibility( View.GONE );
        } else if ( activityPanel.getVisibility() == View.VISIBLE ) {
            activityPanel.setVisibility( View.GONE );
            getActionBar().setDisplayShowHomeEnabled( false );
            getActionBar().setHomeButtonEnabled( false );
            getActionBar().setDisplayHomeAsUpEnabled( false );
            applyNotification( skin, level, push );
            Cocos2dxHelper.onResume();
            cocosView.onResume();
            mainPanel.setVisibility( View.VISIBLE );
            buttonPanel.setVisibility( View.VISIBLE );
            mainContainer.setVisibility( View.VISIBLE );
            setTitle( getResources().getString( 2131099802 ) );
        }
    }

    /**
     * Maps codes 0 to 3 to short messages. Any other code gives an empty string.
     */
    private String errorMessage( int errorCode ) {
        String message = "";
        switch ( errorCode ) {
            case 0:
                message = "Internal error";
                break;
            case 1:
                message = "Invalid request";
                break;
            case 2:
                message = "Network Error";
                break;
            case 3:
                message = "No fill";
                break;
        }
        return message;
    }

    @Override
    public void onDestroy() {
        if ( adView != null ) {
            adView.destroy();
        }
        // Unbinds only after the connection delivered a service. If billing never connected, the
        // unbind step is skipped.
        if ( billingService != null ) {
            unbindService( billingConnection );
        }
        super.onDestroy();
    }

    @Override
    public void onClick( View v ) {

        // Plan purchases are handled before the main switch. The checked radio button decides the
        // product id and request code, and nothing happens when no plan is checked.
        if ( v.getId() == R.id.buttonSubscribe ) {
            switch ( planGroup.getCheckedRadioButtonId() ) {
                case R.id.radioPlan1:
                    launchPurchase( sku30Days, requestCode30Days );
                    break;
                case R.id.radioPlan2:
                    launchPurchase( sku3Month, requestCode3Month );
                    break;
                case R.id.radioPlan3:
                    launchPurchase( sku6Month, requestCode6Month );
                    break;
            }
        }
        switch ( v.getId() ) {
            case R.id.buttonTrackActivity:
                // Free users get the target layout inflated into a cleared full panel. Paid users
                // get the prebuilt activity panel. Both paths enable the home button so the screen
                // can be left.
                if ( freeUser ) {
                    getActionBar().setDisplayShowHomeEnabled( true );
                    getActionBar().setHomeButtonEnabled( true );
                    getActionBar().setDisplayHomeAsUpEnabled( true );
                    premiumContainer.setVisibility( View.GONE );
                    mainPanel.setVisibility( View.GONE );
                    buttonPanel.setVisibility( View.GONE );
                    notificationText.setVisibility( View.GONE );
                    mainContainer.setVisibility( View.GONE );
                    fullPanel.setVisibility( View.VISIBLE );
                    fullPanel.removeAllViews();
                    View tabletLayout = LayoutInflater.from( this ).inflate( 2130903077, null );
                    fullPanel.addView( tabletLayout );
                    setTitle( getResources().getString( 2131100055 ) );
                    bindTargetViews( tabletLayout );
                } else {
                    getActionBar().setDisplayShowHomeEnabled( true );
                    getActionBar().setHomeButtonEnabled( true );
                    getActionBar().setDisplayHomeAsUpEnabled( true );
                    premiumContainer.setVisibility( View.GONE );
                    mainPanel.setVisibility( View.GONE );
                    buttonPanel.setVisibility( View.GONE );
                    notificationText.setVisibility( View.GONE );
                    fullPanel.setVisibility( View.GONE );
                    mainContainer.setVisibility( View.GONE );
                    activityPanel.setVisibility( View.VISIBLE );
                    setTitle( getResources().getString( 2131100056 ) );
                }
                break;

            case R.id.buttonRestartFreeTracking:
                // Enables tracking and clears the activity-code flag before ending the process, so
                // the next start begins tracking again.
                SettingsStore.setTrackingEnabled( true );
                prefs.edit().putBoolean( "isActivityCodeHit", false ).apply();
                android.os.Process.killProcess( android.os.Process.myPid() );
                break;

            case R.id.buttonSubscription:
                // Inflates a fresh plan layout each time. The layout is added to the panel before
                // bindSubscriptionViews, which finds its views through the activity rather than
                // through the layout.
                fullPanel.setVisibility( View.INVISIBLE );
                detailPanel.setVisibility( View.VISIBLE );
                detailPanel.removeAllViews();
                getActionBar().setDisplayShowHomeEnabled( true );
                getActionBar().setHomeButtonEnabled( true );
                getActionBar().setDisplayHomeAsUpEnabled( true );
                View subscriptionLayout = LayoutInflater.from( this ).inflate( 2130903100, null );
                detailPanel.addView( subscriptionLayout );
                setTitle( getResources().getString( 2131100068 ) );
                bindSubscriptionViews( subscriptionLayout );
                break;

            case R.id.buttonUpdateTarget:
                // Rejects, in order: empty text; text that does not parse as an int or is not
                // positive; text containing "-" or ","; and values below 500. For example, "abc"
                // and "0" fail the second check, "450" fails the last, and "8000" is sent for
                // today's date.
                boolean isValid = false;
                if ( targetInput.getText().toString().isEmpty() ) {
                    targetInput.setError( getString( 2131100108 ) );
                } else if ( isNonPositive( targetInput.getText().toString() ) ) {
                    targetInput.setError( getString( 2131100108 ) );
                } else if ( targetInput.getText().toString().trim().contains( "-" )
                    || targetInput.getText().toString().trim().contains( "," ) ) {
                    targetInput.setError( getString( 2131100108 ) );
                } else if ( Integer.parseInt( targetInput.getText().toString() ) < 500 ) {
                    targetInput.setError( getString( 2131100108 ) );
                } else {
                    isValid = true;
                }
                if ( isValid ) {
                    CommonResponseModel.updateTargetForFreeUser( DailyChallengeActivity.this, this, targetInput.getText().toString(), AppUtils.todayDate() );
                }
                break;

            case R.id.buttonYesterdayTarget:
                // Marks the request so that onFailure stores the reused target. Free users resend
                // their stored subscribed moves, and others resend yesterday's total target. A
                // missing or "0" value only shows a toast.
                targetUpdatePending = true;
                if ( freeUser ) {
                    userTarget = databaseHelper.getSubscribedMoves( prefs.getString( "userId", null ) );
                    if ( userTarget != null && !userTarget.equalsIgnoreCase( "0" ) ) {
                        CommonResponseModel.updateTargetForFreeUser( DailyChallengeActivity.this, this, userTarget, AppUtils.todayDate() );
                    } else {
                        Toast.makeText( this, "Yesterday Target Moves are empty. Please Set the New Target.", Toast.LENGTH_LONG ).show();
                    }
                } else {

                    targetSteps = databaseHelper.getTotalTarget( prefs.getString( "userId", null ), AppUtils.yesterdayDate() );

                    if ( targetSteps != null && !targetSteps.equalsIgnoreCase( "0" ) ) {
                        CommonResponseModel.updateTargetForFreeUser( DailyChallengeActivity.this, this, targetSteps, AppUtils.todayDate() );
                    } else {
                        Toast.makeText( this, "Yesterday Target Moves are empty. Please Set the New Target.", Toast.LENGTH_LONG ).show();
                    }
                }
                break;
        }
    }


    /**
     * Displayed target priority: the stored "paidUserTarget" preference, then userTarget, then
     * "0".
     */
    private void bindFreeViews() {
        restartButton = (Button) findViewById( R.id.buttonRestartFreeTracking );
        currentTargetText = (TextView) findViewById( R.id.valueFreeCurrentTarget );

        if ( prefs.getString( "paidUserTarget", null ) != null ) {
            paidTarget = prefs.getString( "paidUserTarget", null );
        } else if ( userTarget != null ) {
            paidTarget = userTarget;
        } else {
            paidTarget = "0";
        }
        currentTargetText.setText( paidTarget );
        restartButton.setOnClickListener( this );
    }

    /**
     * Views are found through the activity, so the inflated layout must already be attached. The
     * layout argument itself is not read.
     */
    private void bindSubscriptionViews( View layout ) {
        subscriptionStatusText = (TextView) findViewById( R.id.textStatus );
        subscriptionDetailText = (TextView) findViewById( R.id.textSubscriptionDetail );
        planButton = (Button) findViewById( R.id.buttonSubscribe );
        planGroup = (RadioGroup) findViewById( R.id.radioPlanGroup );

        optionOneBoldLength = getResources().getString( 2131099701 ).length();
        optionTwoBoldLength = getResources().getString( 2131099714 ).length();
        optionThreeBoldLength = getResources().getString( 2131099728 ).length();
        footerBoldLength = getResources().getString( 2131100007 ).length();

        boldTypeface = Typeface.createFromAsset( getAssets(), "fonts/Raleway-Bold.otf" );
        regularTypeface = Typeface.createFromAsset( getAssets(), "fonts/Raleway-Regular.ttf" );

        planOne = (RadioButton) findViewById( R.id.radioPlan1 );
        planTwo = (RadioButton) findViewById( R.id.radioPlan2 );
        planThree = (RadioButton) findViewById( R.id.radioPlan3 );

        // Country of the current locale selects one of six price sets. Any other country falls
        // back to the default set.
        String country = getResources().getConfiguration().locale.getCountry();
        if ( country != null ) {
            if ( country.equalsIgnoreCase( "US" ) ) {
                priceOne = getResources().getString( 2131099706 );
                priceTwo = getResources().getString( 2131099719 );
                priceThree = getResources().getString( 2131099733 );
            } else if ( country.equalsIgnoreCase( "DK" ) ) {
                priceOne = getResources().getString( 2131099699 );
                priceTwo = getResources().getString( 2131099712 );
                priceThree = getResources().getString( 2131099726 );
            } else if ( country.equalsIgnoreCase( "DE" ) ) {
                priceOne = getResources().getString( 2131099698 );
                priceTwo = getResources().getString( 2131099711 );
                priceThree = getResources().getString( 2131099725 );
            } else if ( country.equalsIgnoreCase( "GB" ) ) {
                priceOne = getResources().getString( 2131099700 );
                priceTwo = getResources().getString( 2131099713 );
                priceThree = getResources().getString( 2131099727 );
            } else if ( country.equalsIgnoreCase( "SE" ) ) {
                priceOne = getResources().getString( 2131099705 );
                priceTwo = getResources().getString( 2131099718 );
                priceThree = getResources().getString( 2131099732 );
            } else if ( country.equalsIgnoreCase( "NO" ) ) {
                priceOne = getResources().getString( 2131099703 );
                priceTwo = getResources().getString( 2131099716 );
                priceThree = getResources().getString( 2131099730 );
            } else {
                priceOne = getResources().getString( 2131099694 );
                priceTwo = getResources().getString( 2131099707 );
                priceThree = getResources().getString( 2131099721 );
            }
        } else {
            priceOne = getResources().getString( 2131099694 );
            priceTwo = getResources().getString( 2131099707 );
            priceThree = getResources().getString( 2131099721 );
        }

        optionOneLength = priceOne.length();
        optionTwoLength = priceTwo.length();
        optionThreeLength = priceThree.length();
        footerLength = getResources().getString( 2131100008 ).length();

        // Each label is split into a bold part and a regular part. The bold part is measured by a
        // separate resource string's length, and the regular part runs from that length to the end
        // of the price text.
        optionOneText = new SpannableString( priceOne );
        optionOneText.setSpan( new CustomTypefaceSpan( "", boldTypeface ), 0, optionOneBoldLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
        optionOneText.setSpan( new CustomTypefaceSpan( "", regularTypeface ), optionOneBoldLength, optionOneLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );

        optionTwoText = new SpannableString( priceTwo );
        optionTwoText.setSpan( new CustomTypefaceSpan( "", boldTypeface ), 0, optionTwoBoldLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
        optionTwoText.setSpan( new CustomTypefaceSpan( "", regularTypeface ), optionTwoBoldLength, optionTwoLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );

        optionThreeText = new SpannableString( priceThree );
        optionThreeText.setSpan( new CustomTypefaceSpan( "", boldTypeface ), 0, optionThreeBoldLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
        optionThreeText.setSpan( new CustomTypefaceSpan( "", regularTypeface ), optionThreeBoldLength, optionThreeLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );

        // The footer span is built but not applied to any view in this method.
        footerText = new SpannableString( getResources().getString( 2131100008 ) );
        footerText.setSpan( new CustomTypefaceSpan( "", boldTypeface ), 0, footerBoldLength - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
        footerText.setSpan( new CustomTypefaceSpan( "", regularTypeface ), footerBoldLength, footerLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );

        planOne.setText( optionOneText, TextView.BufferType.SPANNABLE );
        planTwo.setText( optionTwoText, TextView.BufferType.SPANNABLE );
        planThree.setText( optionThreeText, TextView.BufferType.SPANNABLE );

        planButton.setOnClickListener( this );
    }

    /**
     * Views are looked up inside the given inflated layout, so this must run after each inflation.
     * Listeners are attached anew because each inflation creates new views.
     */
    private void bindTargetViews( View layout ) {
        yesterdayTargetButton = (Button) layout.findViewById( R.id.buttonYesterdayTarget );
        confirmTargetButton = (Button) layout.findViewById( R.id.buttonUpdateTarget );
        targetInput = (EditText) layout.findViewById( R.id.providerNewTarget );
        targetHint = (TextView) layout.findViewById( R.id.textTargetNote );
        titleLabel = (TextView) layout.findViewById( R.id.labelTabletTitle );
        subtitleLabel = (TextView) layout.findViewById( R.id.labelTabletSubtitle );
        detailButton = (RelativeLayout) layout.findViewById( R.id.buttonSubscription );

        yesterdayTargetButton.setVisibility( View.VISIBLE );

        detailButton.setOnClickListener( this );
        // Attaches a TargetTextWatcher built with this activity to the target input.
        targetInput.addTextChangedListener( new TargetTextWatcher( this ) );
        yesterdayTargetButton.setOnClickListener( this );
        confirmTargetButton.setOnClickListener( this );
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Request code 1212 is not a purchase. When it succeeds, the activity passes RESULT_OK on,
        // opens the landing screen and finishes.
        if ( requestCode == 1212 ) {
            if ( resultCode == Activity.RESULT_OK ) {
                setResult( Activity.RESULT_OK, null );
                startActivity( new Intent( this, LandingActivity.class ) );
                finish();
            }
        } else {
            // A purchase is accepted only when the returned payload matches developerPayload and
            // isValidPurchase pairs the request code with the product id. A payload mismatch exits
            // silently with the progress dialog still showing.
            if ( resultCode == Activity.RESULT_OK ) {
                // Reads data without a null check, so this path expects purchase data on every
                // RESULT_OK.
                TagLogger.debug( "responsecode", String.valueOf( data.getIntExtra( "RESPONSE_CODE", 0 ) ) );
                String purchaseData = data.getStringExtra( "INAPP_PURCHASE_DATA" );
                if ( purchaseData != null ) {
                    try {
                        if ( progressDialog != null && !isFinishing() ) {
                            progressDialog.show();
                        }
                        JSONObject object = new JSONObject( purchaseData );
                        purchaseToken = object.getString( "purchaseToken" );
                        String sku = object.getString( "productId" );
                        TagLogger.debug( "sku", sku );
                        String payload = object.getString( "developerPayload" );
                        TagLogger.debug( "payload", payload );
                        if ( payload.equalsIgnoreCase( developerPayload ) ) {
                            if ( isValidPurchase( requestCode, sku ) ) {
                                // Product id maps to an index, and the index to the server plan
                                // id, shifted by one. For example, the 3-month id gives index 1
                                // and plan "2". An unknown id gives -1, which leaves plan "0".
                                int planId = 0;
                                switch (sku) {
                                    case "idomove_30days_training_program":
                                        planId = 0;
                                        break;
                                    case "idomove_3month_training_program":
                                        planId = 1;
                                        break;
                                    case "idomove_6month_training_program":
                                        planId = 2;
                                        break;
                                    default:
                                        planId = -1;
                                }
                                String subscriptionPlanId = "0";
                                switch ( planId ) {
                                    case 0:
                                        subscriptionPlanId = "1";
                                        break;
                                    case 1:
                                        subscriptionPlanId = "2";
                                        break;
                                    case 2:
                                        subscriptionPlanId = "3";
                                        break;
                                }
                                Toast.makeText( this, "Payment Successfull  " + requestCode + "  " + sku, Toast.LENGTH_SHORT ).show();
                                // The token sync runs on its own thread, while the plan request
                                // runs at the same time through PaidSubscriptionModel.
                                startPurchaseSync( purchaseToken );
                                PaidSubscriptionModel.getSubscription( DailyChallengeActivity.this, this, subscriptionPlanId );
                            } else {
                                Toast.makeText( this, "Payment UnSuccessfull  " + requestCode + "  " + sku + "\nPlease Try again", Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
            } else if ( progressDialog != null && !isFinishing() ) {
                progressDialog.dismiss();
            }

        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Analytics session spans onStart to onStop, with the key read from resources.
        FlurryAgent.onStartSession( this, getResources().getString( 2131100223 ) );
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession( this );
    }

    /**
     * Any text that fails to parse as an int, such as "12a" or an out-of-range value, counts as
     * non-positive and so is rejected by the target check.
     */
    private boolean isNonPositive( String input ) {
        try {
            return Integer.valueOf( input ) <= 0;
        } catch ( NumberFormatException e ) {
            return true;
        }
    }

    /**
     * Generic success: dismisses the progress dialog and shows a fixed message.
     */
    @Override
    public void onSuccess( Bundle pResponse ) {
        if ( progressDialog.isShowing() && !isFinishing() ) {
            progressDialog.dismiss();
        }
        Toast.makeText( this, getResources().getString( 2131100127 ), Toast.LENGTH_LONG ).show();
    }

    /**
     * Dispatches on the type of the "object" extra. For each reply model, r "2" shows a confirm
     * dialog with the message, r "1" runs the success actions, and any other value shows the
     * message as a toast.
     */
    @Override
    public void onFailure( Bundle pError ) {
        Serializable responseModel = pError.getSerializable( "object" );
        if ( responseModel instanceof TargetViewModel ) {
            if ( progressDialog.isShowing() && !isFinishing() ) {
                progressDialog.dismiss();
            }
        } else if ( responseModel instanceof CommonResponseModel ) {
            commonResponse = (CommonResponseModel) responseModel;
            if ( commonResponse.getR().equalsIgnoreCase( "2" ) ) {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                AppUtils.showConfirmDialog( this, getResources().getString( 2131100225 ), commonResponse.getM(), true );
            }
            else if ( commonResponse.getR().equalsIgnoreCase( "1" ) ) {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                // On r "1", the value written depends on the pending flags. A pending subscription
                // stores plan "2". A yesterday-target request stores the reused target. Otherwise
                // the typed target is stored, fresh login is cleared and the daily target is
                // marked as set.
                if ( subscriptionPending ) {
                    databaseHelper.updateSubscriptionPlanId( prefs.getString( "userId", null ), "2" );
                } else if ( targetUpdatePending ) {
                    databaseHelper.updateSubscribedMoves( prefs.getString( "userId", null ), freeUser ? userTarget : targetSteps );
                    prefs.edit().putBoolean( "freshLogin", false ).commit();
                    databaseHelper.updateDailyTargetSet( prefs.getString( "userId", null ), true );
                } else {
                    databaseHelper.updateSubscribedMoves( prefs.getString( "userId", null ), targetInput.getText().toString() );
                    prefs.edit().putBoolean( "freshLogin", false ).commit();
                    databaseHelper.updateDailyTargetSet( prefs.getString( "userId", null ), true );
                }

                // Same restart sequence as the restart button: tracking is enabled and the
                // activity-code flag is cleared before the process is killed.
                SettingsStore.setTrackingEnabled( true );
                prefs.edit().putBoolean( "isActivityCodeHit", false ).apply();
                android.os.Process.killProcess( android.os.Process.myPid() );
            } else {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                Toast.makeText( this, commonResponse.getM(), Toast.LENGTH_LONG ).show();
            }
        } else if ( responseModel instanceof PaidSubscriptionModel ) {
            paidSubscription = (PaidSubscriptionModel) responseModel;
            if ( paidSubscription.getR().equalsIgnoreCase( "2" ) ) {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                AppUtils.showConfirmDialog( this, getResources().getString( 2131100225 ), paidSubscription.getM(), true );
            } else if ( paidSubscription.getR().equalsIgnoreCase( "1" ) ) {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                // A successful plan reply restarts the process the same way, so the new plan takes
                // effect on the next launch.
                SettingsStore.setTrackingEnabled( true );
                prefs.edit().putBoolean( "isActivityCodeHit", false ).apply();
                android.os.Process.killProcess( android.os.Process.myPid() );
            } else {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                Toast.makeText( this, paidSubscription.getM(), Toast.LENGTH_LONG ).show();
            }
        } else if ( responseModel instanceof SubscriptionDetailsModel ) {
            subscriptionDetails = (SubscriptionDetailsModel) responseModel;
            if ( subscriptionDetails.getR().equalsIgnoreCase( "2" ) ) {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                AppUtils.showConfirmDialog( this, getResources().getString( 2131100225 ), subscriptionDetails.getM(), true );
            } else if ( subscriptionDetails.getR().equalsIgnoreCase( "1" ) ) {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                subscriptionStatusText.setVisibility( View.VISIBLE );
                subscriptionDetailText.setTextSize( 12f );
                // Type "3" gets a single fixed message. For other types, expired "1" or "0" each
                // pick one of three texts by period "1", "2" or any other value, followed by the
                // end date. Other expired values leave the text unchanged.
                if ( subscriptionDetails.getSubscription_type().equalsIgnoreCase( "3" ) ) {
                    subscriptionStatusText.setText( getResources().getString( 2131099857 ) );
                } else {
                    if ( subscriptionDetails.getExpired().equalsIgnoreCase( "1" ) ) {
                        if ( subscriptionDetails.getSubscription_period().equalsIgnoreCase( "1" ) ) {
                            subscriptionStatusText.setText( getResources().getString( 2131100085 ) + " " + subscriptionDetails.getSubscription_end() );
                        } else if ( subscriptionDetails.getSubscription_period().equalsIgnoreCase( "2" ) ) {
                            subscriptionStatusText.setText( getResources().getString( 2131100084 ) + " " + subscriptionDetails.getSubscription_end() );
                        } else {
                            subscriptionStatusText.setText( getResources().getString( 2131100086 ) + " " + subscriptionDetails.getSubscription_end() );
                        }
                    } else if ( subscriptionDetails.getExpired().equalsIgnoreCase( "0" ) ) {
                        if ( subscriptionDetails.getSubscription_period().equalsIgnoreCase( "1" ) ) {
                            subscriptionStatusText.setText( getResources().getString( 2131100082 ) + " " + subscriptionDetails.getSubscription_end() );
                        } else if ( subscriptionDetails.getSubscription_period().equalsIgnoreCase( "2" ) ) {
                            subscriptionStatusText.setText( getResources().getString( 2131100081 ) + " " + subscriptionDetails.getSubscription_end() );
                        } else {
                            subscriptionStatusText.setText( getResources().getString( 2131100083 ) + " " + subscriptionDetails.getSubscription_end() );
                        }
                    }
                }
            } else {
                if ( progressDialog.isShowing() && !isFinishing() ) {
                    progressDialog.dismiss();
                }
                Toast.makeText( this, subscriptionDetails.getM(), Toast.LENGTH_LONG ).show();
            }
        } else {
            // An unrecognised or missing object only dismisses the progress dialog.
            if ( progressDialog != null && !isFinishing() ) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onUpdate( Bundle pStatus ) {
        // Progress update from a request shows the dialog unless the activity is finishing.
        if ( progressDialog != null && !isFinishing() ) {
            progressDialog.show();
        }
    }

    private void launchPurchase( String sku, int requestCode ) {
        try {
            // Uses billing API version 3 with item type "inapp". The buy intent starts only when
            // RESPONSE_CODE is 0, and its request code comes back to onActivityResult. Any
            // exception, including a null billing service before connection, is printed and
            // nothing is shown.
            Bundle bundle = billingService.getBuyIntent( 3, getApplicationContext().getPackageName(), sku, "inapp", developerPayload );
            TagLogger.debug( "package", getApplicationContext().getPackageName() );
            PendingIntent pendingIntent = bundle.getParcelable( "BUY_INTENT" );
            if ( bundle.getInt( "RESPONSE_CODE" ) == 0 ) {
                startIntentSenderForResult( pendingIntent.getIntentSender(), requestCode, new Intent(), Integer.valueOf( 0 ), Integer.valueOf( 0 ), Integer.valueOf( 0 ) );
            }
        } catch ( RemoteException e ) {
            e.printStackTrace();
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * Example: request code 1001 with the 3-month id is accepted, while 1001 with the 30-day id is
     * rejected. Ids are compared case-insensitively.
     */
    private boolean isValidPurchase( int referenceCode, String sku ) {
        return ( referenceCode == requestCode30Days && sku.equalsIgnoreCase( sku30Days ) ) || ( referenceCode == requestCode3Month && sku
            .equalsIgnoreCase( sku3Month ) ) || ( referenceCode == requestCode6Month && sku.equalsIgnoreCase( sku6Month ) );
    }


    /**
     * Percentage is steps / target × 100 × 0.83, truncated to an int. With a target of 10000, 6000
     * steps gives 49.8 → 49, LEVEL 4. 12000 steps gives 99.6 → 99, LEVEL 7. 13000 steps gives
     * 107.9 → 107, LEVEL 8. A null or non-positive target keeps LEVEL 1.
     */
    public String levelForSteps( String target, String steps ) {
        String value = "LEVEL 1 - Zombie - Adult";
        float goal = (float) 0;
        float targetFloat = steps != null ? Float.valueOf( steps ) : (float) 0;
        if ( target != null ) {
            goal = Float.valueOf( target );
        }
        float calculatedProgress = (float) 0;
        int percentage = 0;
        if ( goal > 0 ) {
            // Share of the target reached, scaled by 0.83, decides the level
            calculatedProgress = (float) ( ( targetFloat / goal ) * 100 * 0.83 );
            percentage = (int) calculatedProgress;
            // Checks are independent ifs, so a later match overwrites an earlier one. At exactly
            // 14 the first two both match and LEVEL 2 wins.
            if ( percentage <= 14 )
                value = "LEVEL 1 - Zombie - Adult";
            if ( percentage >= 14 && percentage < 28 )
                value = "LEVEL 2 - Couch potato";
            if ( percentage >= 28 && percentage < 42 )
                value = "LEVEL 3 - Awake";
            if ( percentage >= 42 && percentage < 55 )
                value = "LEVEL 4 - Sporty";
            if ( percentage >= 55 && percentage < 69 )
                value = "LEVEL 5 - Star";
            if ( percentage >= 69 && percentage < 83 )
                value = "LEVEL 6 - Hero";
            if ( percentage >= 83 && percentage < 100 )
                value = "LEVEL 7 - Super Hero";
            // Reaching 100 needs about 120.5% of the target because of the 0.83 factor. Above
            // that, LEVEL 8 also needs more than 12000 steps, and otherwise it stays LEVEL 7. Null
            // steps give 0%, so this parse is never reached with null.
            if ( percentage >= 100 && Integer.valueOf( steps ) > 12000 )
                value = "LEVEL 8 - Extra ordinary";
            else if ( percentage >= 100 )
                value = "LEVEL 7 - Super Hero";
        }
        return value;
    }


    private void startPurchaseSync( String purchaseToken ) {
        // Fire-and-forget thread. Nothing waits for UpdateTargetTask to finish.
        Thread t = new Thread( new UpdateTargetTask( this, purchaseToken ) );
        t.start();
    }

    /**
     * Maps the full level string to its short upper-case title. Any unlisted string, including the
     * level 9 and 91 push levels, falls back to "ZOMBIE".
     */
    private String levelTitle( String levelId ) {
        String title = "ZOMBIE";
        if ( levelId.equalsIgnoreCase( "LEVEL 1 - Zombie - Adult" ) ) {
            title = "ZOMBIE";
        } else if ( levelId.equalsIgnoreCase( "LEVEL 2 - Couch potato" ) ) {
            title = "COUCH POTATO";
        } else if ( levelId.equalsIgnoreCase( "LEVEL 3 - Awake" ) ) {
            title = "AWAKE";
        } else if ( levelId.equalsIgnoreCase( "LEVEL 4 - Sporty" ) ) {
            title = "SPORTY";
        } else if ( levelId.equalsIgnoreCase( "LEVEL 5 - Star" ) ) {
            title = "STAR";
        } else if ( levelId.equalsIgnoreCase( "LEVEL 6 - Hero" ) ) {
            title = "HERO";
        } else if ( levelId.equalsIgnoreCase( "LEVEL 7 - Super Hero" ) ) {
            title = "SUPER HERO";
        } else if ( levelId.equalsIgnoreCase( "LEVEL 8 - Extra ordinary" ) ) {
            title = "EXTRA ORDINARY";
        }
        return title;
    }
}
