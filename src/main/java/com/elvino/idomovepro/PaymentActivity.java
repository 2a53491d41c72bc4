/*
 * Shows three subscription plans as radio buttons, buys the chosen one through the platform in-app
 * billing service and reports the purchase to the app's server. onCreate picks country-specific
 * plan texts via the database's continent lookup, styles them with bold and regular spans,
 * optionally requests current subscription details, and binds the billing service, whose
 * connection callback fills billingService. A Buy tap maps the checked radio button to a SKU and
 * request code, startPurchase launches the store's purchase screen, and onActivityResult checks
 * the payload and the SKU/request-code pairing before sending the token and requesting the
 * subscription update. Server replies come back through the RestCallback methods: onUpdate shows
 * the shared progress dialog, and onFailure branches on the reply's model type and R code.
 */
package com.elvino.idomovepro;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAgent;
import com.elvino.idomovepro.customfonts.CustomTypefaceSpan;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.CommonResponseModel;
import com.elvino.idomovepro.model.PaidSubscriptionModel;
import com.elvino.idomovepro.model.SubscriptionDetailsModel;
import com.elvino.idomovepro.signup.ActivitytTrackerActivity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BillingPurchaseRetryRunnable;
import unnamed.BuySubscriptionTrackingRunnable;
import unnamed.RestCallback;
import unnamed.ServerErrorTrackingRunnable;
import unnamed.SettingsStore;
import unnamed.TagLogger;
import unnamed.AppUtils;

/**
 * Serves as its own click listener for the Buy button and as the RestCallback passed to the model
 * requests it starts, so server replies return to onSuccess, onFailure and onUpdate here.
 */
public class PaymentActivity extends Activity implements View.OnClickListener,RestCallback {
	private Button buyButton;
	private TextView statusText, subtitleText;
	private RadioGroup planGroup;
	private RadioButton radio30Days, radio3Months, radio6Months;
	private ProgressDialog progressDialog;
	/**
	 * Null until billingConnection's onServiceConnected runs, and null again after
	 * onServiceDisconnected; onDestroy unbinds only while it is non-null.
	 */
	private IInAppBillingService billingService;
	/**
	 * Set only when the launching intent carries isFromHomeActivity=true; it decides whether an
	 * accepted subscription opens LandingActivity or finishes into ActivitytTrackerActivity.
	 */
	private boolean fromHomeScreen = false;
	private PaidSubscriptionModel paidSubscription;
	private SubscriptionDetailsModel subscriptionDetails;
	private CommonResponseModel commonResponse;
	private DatabaseHelper databaseHelper;
	/**
	 * Passed to getBuyIntent and later compared, ignoring case, with the developerPayload field of
	 * the returned purchase data; on a mismatch the result is dropped and the dialog dismissed.
	 */
	private final String developerPayload = "Idomovesub";
	/**
	 * Each SKU pairs with the request code of the same plan below; isValidPurchase accepts a
	 * result only when both match, and onActivityResult maps them to subscription types 1, 2 and
	 * 3.
	 */
	private final String sku30Days = "idomove_30days_training_program";
	private final String sku3Months = "idomove_3month_training_program";
	private final String sku6Months = "idomove_6month_training_program";
	/**
	 * Request codes handed to startIntentSenderForResult and returned as onActivityResult's
	 * requestCode.
	 */
	private final int request30Days = 1000;
	private final int request3Months = 1001;
	private final int request6Months = 1002;
	private String purchaseToken;
	private List<Address> addresses;
	private String country, region;
	private String line1, line2, line3;
	private SharedPreferences prefs;
	private Handler handler;
	/**
	 * Character counts used as span boundaries in onCreate: the boldLength values measure the bold
	 * lead-in strings, while line1Length to footerLength measure the full texts.
	 */
	int boldLength1, boldLength2, boldLength3, boldFooterLength, line1Length,
			line2Length, line3Length, footerLength;
	Typeface boldTypeface, regularTypeface;
	SpannableString line1Text, line2Text, line3Text, footerText;

	/**
	 * Static accessors expose the bound billing service, which may be null, to any code holding a
	 * PaymentActivity reference.
	 */
	public static IInAppBillingService getBillingService(PaymentActivity activity) {
		return activity.billingService;
	}

	public static void setBillingService(PaymentActivity activity,
			IInAppBillingService billingService) {
		activity.billingService = billingService;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen whenever AppUtils reports the session invalid, including on the first
		// resume right after onCreate.
		if (!AppUtils.isSessionValid(this))
			finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		databaseHelper = DatabaseHelper.getInstance(this);
		/*********** String length calculation starts ********************/
		boldLength1 = this.getResources().getString(R.string.line_one).length();
		boldLength2 = this.getResources().getString(R.string.line_two).length();
		boldLength3 = this.getResources().getString(R.string.line_three)
				.length();
		boldFooterLength = this.getResources().getString(R.string.bold_footer)
				.length();
		/*********** String length calculation ends ********************/
		
		/*********** Typeface initializations starts ********************/
		boldTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Raleway-Bold.otf");
		regularTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Raleway-Regular.ttf");
		/*********** Typeface initializations ends ********************/

		prefs = getSharedPreferences("userId", 0);
		AppUtils.setVisitCount(AppUtils.getVisitCount() + 1);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.subscription));
		buyButton = (Button) findViewById(R.id.button_buy);
		planGroup = (RadioGroup) findViewById(R.id.group_plans);
		radio30Days = (RadioButton) findViewById(R.id.radio_30_days);
		radio3Months = (RadioButton) findViewById(R.id.radio_3_months);
		radio6Months = (RadioButton) findViewById(R.id.radio_6_months);

		// The country comes from the resource configuration's locale. If the continent lookup
		// throws, or the country is null, the USA texts are used.
		country = this.getResources().getConfiguration().locale.getCountry();
		if (country != null) {
			try {
				// The continent code returned here chooses between the European and non-European
				// text families below.
				region = databaseHelper.findContinent(country);
			} catch (Exception e) {
				e.printStackTrace();
				line1 = this.getResources().getString(R.string.line_one_USA);
				line2 = this.getResources().getString(R.string.line_two_USA);
				line3 = this.getResources().getString(R.string.line_three_USA);
			}
		} else {
			line1 = this.getResources().getString(R.string.line_one_USA);
			line2 = this.getResources().getString(R.string.line_two_USA);
			line3 = this.getResources().getString(R.string.line_three_USA);
		}
		// Inside region EU, DK, GB, SE, NO and CH get their own texts and any other country gets
		// the Europe set; elsewhere CA, IN, AU and NZ get their own and the rest get NonEurope.
		// Country codes are compared ignoring case.
		if (region != null) {
			if (region.equalsIgnoreCase("EU")) {
				if (country.equalsIgnoreCase("DK")) {
					line1 = this.getResources().getString(R.string.line_one_DK);
					line2 = this.getResources().getString(R.string.line_two_DK);
					line3 = this.getResources()
							.getString(R.string.line_three_DK);
				} else if (country.equalsIgnoreCase("GB")) {
					line1 = this.getResources().getString(R.string.line_one_GB);
					line2 = this.getResources().getString(R.string.line_two_GB);
					line3 = this.getResources()
							.getString(R.string.line_three_GB);
				} else if (country.equalsIgnoreCase("SE")) {
					line1 = this.getResources().getString(R.string.line_one_SE);
					line2 = this.getResources().getString(R.string.line_two_SE);
					line3 = this.getResources()
							.getString(R.string.line_three_SE);
				} else if (country.equalsIgnoreCase("NO")) {
					line1 = this.getResources().getString(R.string.line_one_NO);
					line2 = this.getResources().getString(R.string.line_two_NO);
					line3 = this.getResources()
							.getString(R.string.line_three_NO);
				} else if (country.equalsIgnoreCase("CH")) {
					line1 = this.getResources().getString(R.string.line_one_CH);
					line2 = this.getResources().getString(R.string.line_two_CH);
					line3 = this.getResources()
							.getString(R.string.line_three_CH);
				} else {
					line1 = this.getResources().getString(
							R.string.line_one_Europe);
					line2 = this.getResources().getString(
							R.string.line_two_Europe);
					line3 = this.getResources().getString(
							R.string.line_three_Europe);
				}
			} else {
				if (country.equalsIgnoreCase("CA")) {
					line1 = this.getResources().getString(R.string.line_one_CA);
					line2 = this.getResources().getString(R.string.line_two_CA);
					line3 = this.getResources()
							.getString(R.string.line_three_CA);
				} else if (country.equalsIgnoreCase("IN")) {
					line1 = this.getResources().getString(R.string.line_one_IN);
					line2 = this.getResources().getString(R.string.line_two_IN);
					line3 = this.getResources()
							.getString(R.string.line_three_IN);
				} else if (country.equalsIgnoreCase("AU")) {
					line1 = this.getResources().getString(R.string.line_one_AU);
					line2 = this.getResources().getString(R.string.line_two_AU);
					line3 = this.getResources()
							.getString(R.string.line_three_AU);
				} else if (country.equalsIgnoreCase("NZ")) {
					line1 = this.getResources().getString(R.string.line_one_NZ);
					line2 = this.getResources().getString(R.string.line_two_NZ);
					line3 = this.getResources()
							.getString(R.string.line_three_NZ);
				} else {
					line1 = this.getResources().getString(
							R.string.line_one_NonEurope);
					line2 = this.getResources().getString(
							R.string.line_two_NonEurope);
					line3 = this.getResources().getString(
							R.string.line_three_NonEurope);
				}
			}
		}
		
		/*********** String length calculation starts ********************/
		line1Length = line1.length();
		line2Length = line2.length();
		line3Length = line3.length();
		footerLength = this.getResources().getString(R.string.Sub_footer)
				.length();
		 /*********** String length calculation ends ********************/
		
		/*********** Set typeFace for texts starts ********************/
		line1Text = new SpannableString(line1);
		line1Text
				.setSpan(new CustomTypefaceSpan("", boldTypeface), 0,
						boldLength1 - 1,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		line1Text.setSpan(new CustomTypefaceSpan("", regularTypeface),
				boldLength1, line1Length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		line2Text = new SpannableString(line2);
		line2Text
				.setSpan(new CustomTypefaceSpan("", boldTypeface), 0,
						boldLength2 - 1,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		line2Text.setSpan(new CustomTypefaceSpan("", regularTypeface),
				boldLength2, line2Length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		line3Text = new SpannableString(line3);
		line3Text
				.setSpan(new CustomTypefaceSpan("", boldTypeface), 0,
						boldLength3 - 1,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		line3Text.setSpan(new CustomTypefaceSpan("", regularTypeface),
				boldLength3, line3Length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// Unlike the plan lines, the footer's regular span ends at footerLength itself, the full
		// end of the text.
		footerText = new SpannableString(this.getResources().getString(
				R.string.Sub_footer));
		footerText.setSpan(new CustomTypefaceSpan("", boldTypeface), 0,
				boldFooterLength - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		footerText.setSpan(new CustomTypefaceSpan("", regularTypeface),
				boldFooterLength, footerLength,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		 /*********** Set typeFace for texts ends ********************/
		radio30Days.setText(line1Text, BufferType.SPANNABLE);
		radio3Months.setText(line2Text, BufferType.SPANNABLE);
		radio6Months.setText(line3Text, BufferType.SPANNABLE);
		
		
		statusText = (TextView) findViewById(R.id.text_status);
		subtitleText = (TextView) findViewById(R.id.text_subtitle);
		// Only a launch from the home screen requests the current subscription details; the reply
		// is handled by the SubscriptionDetailsModel branch of onFailure, which fills statusText.
		if (getIntent().getExtras() != null)
			if (getIntent().getExtras().getBoolean("isFromHomeActivity", false)) {
				fromHomeScreen = true;
				SubscriptionDetailsModel
						.getSubscriptionDetails(this, this);
			}

		// Non-cancelable, so the user cannot dismiss it while a purchase is being confirmed;
		// onUpdate and onActivityResult show it, and the callback that ends each flow dismisses
		// it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog
				.setMessage(getResources().getString(R.string.please_wait));

		buyButton.setOnClickListener(this);
		
		// Binds the billing service by explicit package, because Android 5.0 and later reject
		// implicit service intents; billingService is filled in asynchronously by
		// billingConnection.
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds only while connected, so if the service disconnected first, no unbind call is
		// made.
		if (billingService != null) {
			unbindService(billingConnection);
		}
	}

	/**
	 * Keeps billingService in step with the binding: it is wrapped from the binder on connect and
	 * cleared on disconnect.
	 */
	ServiceConnection billingConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * Only RESULT_OK with INAPP_PURCHASE_DATA goes on. The purchase JSON must hold purchaseToken,
	 * productId and developerPayload; a missing key throws JSONException, which dismisses the
	 * dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			TagLogger
					.debug("responsecode",
							String.valueOf(data.getIntExtra("RESPONSE_CODE", 0)));
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

			if (purchaseData != null) {
				try {
					TagLogger.debug("purchase_data", purchaseData);

					if (progressDialog != null && !isFinishing()) {
						progressDialog.show();
					}
					JSONObject object = new JSONObject(purchaseData);
					purchaseToken = object.getString("purchaseToken");
					String sku = object.getString("productId");
					TagLogger.debug("sku", sku);

					String payload = object.getString("developerPayload");
					TagLogger.debug("payload", payload);
					// Payload and SKU are both checked before anything is sent, so a result that
					// belongs to another request cannot upgrade the plan.
					if (payload.equalsIgnoreCase(developerPayload)) {
						// A SKU that does not belong to the request code, for example request 1000
						// returning the 3-month SKU, only shows a failure toast.
						if (!isValidPurchase(requestCode, sku)) {
							Toast.makeText(
									PaymentActivity.this,
									"Payment UnSuccessfull" + "  "
											+ requestCode + "  " + sku
											+ "\nPlease Try again",
									Toast.LENGTH_SHORT).show();
							
						} else {

							// Maps the SKU to the server's subscription type: 30 days gives "1", 3
							// months "2" and 6 months "3". The String switch compiles because the
							// SKU fields are constant-initialized finals.
							String subscription_type = "0";
							switch (sku) {
							case sku30Days:
								subscription_type = "1";
								break;
							case sku3Months:
								subscription_type = "2";
								break;
							case sku6Months:
								subscription_type = "3";
								break;
							default:
								subscription_type = "0";
								break;
							}
							Toast.makeText(PaymentActivity.this,
									"Payment Successfull" + "  " + requestCode
											+ "  " + sku, Toast.LENGTH_SHORT)
									.show();

							// The token send runs on its own thread while getSubscription reports
							// the plan type; the two calls are not ordered relative to each other.
							sendPurchaseToken(purchaseToken);
							PaidSubscriptionModel.getSubscription(this,
									this, subscription_type);
						}
					} else {
						if (progressDialog != null && !isFinishing())
							progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing()&&!isFinishing())
				progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_buy) {
			// An unchecked group returns -1, which matches no case, so tapping Buy with no plan
			// selected does nothing.
			switch (planGroup.getCheckedRadioButtonId()) {
			case R.id.radio_30_days:
				startPurchase(sku30Days, request30Days);
				break;
			case R.id.radio_3_months:
				startPurchase(sku3Months, request3Months);
				break;
			case R.id.radio_6_months:
				startPurchase(sku6Months, request6Months);
				break;
			}

		}
	}

	/**
	 * Requests a buy intent from billing API version 3 for an "inapp" item carrying the fixed
	 * payload, then launches the store's purchase screen under requestCode so onActivityResult can
	 * tie the result back to the plan.
	 */
	private void startPurchase(String itemName, int requestCode) {
		try {
			Bundle buyIntentBundle = billingService.getBuyIntent(3,
					getApplicationContext().getPackageName(), itemName,
					"inapp", developerPayload);
			TagLogger.debug("package", getApplicationContext().getPackageName());
			PendingIntent pendingIntent = buyIntentBundle
					.getParcelable("BUY_INTENT");
			// RESPONSE_CODE 0 means success. A success posts purchase tracking to the main looper
			// before launching the purchase screen; any other code posts server-error tracking
			// instead.
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {

				handler = new Handler(Looper.getMainLooper());
				handler.post(new BuySubscriptionTrackingRunnable(PaymentActivity.this,itemName,
						requestCode));

				// The empty Intent is the fill-in intent, and the three zeros are the flag mask,
				// flag values and extra flags.
				startIntentSenderForResult(pendingIntent.getIntentSender(), 
						requestCode, new Intent(),
						Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));
			} else {

				handler = new Handler(Looper.getMainLooper());
				handler.post(new ServerErrorTrackingRunnable(PaymentActivity.this));
			}

		} catch (RemoteException e) {
			// RemoteException comes from the billing service's process; both handlers only log, so
			// a failed start leaves no visible result.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the request code and the SKU name the same plan, with the SKU compared
	 * ignoring case; (1001, the 3-month SKU) passes, while (1000, the 3-month SKU) fails.
	 */
	private boolean isValidPurchase(int requestCode, String sku) {
		if ((requestCode == request30Days && sku
				.equalsIgnoreCase(sku30Days))
				|| (requestCode == request3Months && sku
						.equalsIgnoreCase(sku3Months))
				|| (requestCode == request6Months && sku
						.equalsIgnoreCase(sku6Months))) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onStart() {
		 super.onStart();
		// The Flurry session is opened in onStart and closed in onStop, so it spans exactly the
		// time the screen is visible.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_article_details_activity_key));
	}
	@Override
	protected void onStop() {
		 super.onStop();
		 FlurryAgent.onEndSession(this);
	}

	/**
	 * Up navigation matches onBackPressed. With the pedometer active, it sets the beta flag and
	 * finishes; otherwise it marks the app as launched and starts LandingActivity with CLEAR_TASK
	 * and NEW_TASK, so Landing becomes the root of a fresh task.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (SettingsStore.getPedometerActive()) {
				SettingsStore.setBetaEnabled(true);
				finish();
			} else {
				Intent intent = new Intent(PaymentActivity.this,
						LandingActivity.class);
				SettingsStore.setHasLaunched(true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (SettingsStore.getPedometerActive()) {
			SettingsStore.setBetaEnabled(true);
			finish();
		} else {
			Intent intent = new Intent(PaymentActivity.this,
					LandingActivity.class);
			SettingsStore.setHasLaunched(true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onSuccess(Bundle bundle) {
		if (progressDialog.isShowing()&&!isFinishing())
			progressDialog.dismiss();
		Toast.makeText(PaymentActivity.this,
				getResources().getString(R.string.success),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(Bundle bundle) {
		Serializable serializable = bundle.getSerializable("object");
		if (serializable instanceof PaidSubscriptionModel) {
			paidSubscription = (PaidSubscriptionModel) serializable;
			// The "1" branch records plan id "1" for the stored user, then opens LandingActivity
			// if the screen came from home; otherwise it finishes and opens
			// ActivitytTrackerActivity.
			if (paidSubscription.getR().equalsIgnoreCase("2")) {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				AppUtils.showConfirmDialog(
						PaymentActivity.this,
						getResources().getString(R.string.expired),
						paidSubscription.getM(), true);
			} else if (paidSubscription.getR().equalsIgnoreCase("1")) {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userId", 0);
				// A userId never written to preferences is passed on as null.
				DatabaseHelper.getInstance(this).updateSubscriptionPlanId(
						sharedPreferences.getString("userId", null), "1");
				if (fromHomeScreen)
					startActivity(new Intent(PaymentActivity.this,
							LandingActivity.class));
				else {
					finish();
					startActivity(new Intent(PaymentActivity.this,
							ActivitytTrackerActivity.class));
				}
			} else {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				Toast.makeText(PaymentActivity.this,
						paidSubscription.getM(), Toast.LENGTH_SHORT)
						.show();
			}
		}
		if (serializable instanceof SubscriptionDetailsModel) {
			subscriptionDetails = (SubscriptionDetailsModel) serializable;
			if (subscriptionDetails.getR().equalsIgnoreCase("2")) {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				AppUtils.showConfirmDialog(
						PaymentActivity.this,
						getResources().getString(R.string.expired),
						subscriptionDetails.getM(), true);
			} else if (subscriptionDetails.getR().equalsIgnoreCase("1")) {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				statusText.setVisibility(View.VISIBLE);

				// subscription_type "3" shows sub_header_2. Otherwise expired "1" picks
				// expires31/32/33 and expired "0" picks expires11/12/13 by subscription_period
				// "1", "2" or any other value, each followed by a space and subscription_end; for
				// example, expired "0" with period "2" shows expires12 plus the end date.
				if (subscriptionDetails.getSubscription_type()
						.equalsIgnoreCase("3"))
					statusText.setText(getResources().getString(
							R.string.sub_header_2));
				else if (subscriptionDetails.getExpired()
						.equalsIgnoreCase("1")) {
					if (subscriptionDetails.getSubscription_period()
							.equalsIgnoreCase("1"))
						statusText.setText(getResources().getString(
								R.string.expires31)+ " "
								+ subscriptionDetails.getSubscription_end());
					else if (subscriptionDetails.getSubscription_period()
							.equalsIgnoreCase("2"))
						statusText.setText(getResources().getString(
								R.string.expires32)
								+ " "
								+  subscriptionDetails.getSubscription_end());
					else
						statusText.setText(getResources().getString(
								R.string.expires33)
								+ " "
								+ subscriptionDetails.getSubscription_end());
				} else if (subscriptionDetails.getExpired()
						.equalsIgnoreCase("0")) {
					if (subscriptionDetails.getSubscription_period()
							.equalsIgnoreCase("1"))
						statusText.setText(getResources().getString(
								R.string.expires11)+ " "
								+ subscriptionDetails.getSubscription_end());
					else if (subscriptionDetails.getSubscription_period()
							.equalsIgnoreCase("2"))
						statusText.setText(getResources().getString(
								R.string.expires12)+ " "
								+ subscriptionDetails.getSubscription_end());
					else
						statusText.setText(getResources().getString(
								R.string.expires13)
								+ " "
								+ subscriptionDetails.getSubscription_end());
				}
			} else {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				Toast.makeText(PaymentActivity.this,
						subscriptionDetails.getM(), Toast.LENGTH_SHORT)
						.show();
			}

		}
		if (serializable instanceof CommonResponseModel) {
			commonResponse = (CommonResponseModel) serializable;
			// Follows the same R-code rules as the paid-subscription branch, except that an
			// accepted result records plan id "2".
			if (commonResponse.getR().equalsIgnoreCase("2")) {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				AppUtils.showConfirmDialog(
						PaymentActivity.this,
						getResources().getString(R.string.expired),
						commonResponse.getM(), true);
			} else if (commonResponse.getR().equalsIgnoreCase("1")) {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userId", 0);
				DatabaseHelper.getInstance(this).updateSubscriptionPlanId(
						sharedPreferences.getString("userId", null), "2");
				if (fromHomeScreen)
					startActivity(new Intent(PaymentActivity.this,
							LandingActivity.class));
				else {
					finish();
					startActivity(new Intent(PaymentActivity.this,
							ActivitytTrackerActivity.class));

				}
			} else {
				if (progressDialog.isShowing()&&!isFinishing())
					progressDialog.dismiss();
				Toast.makeText(PaymentActivity.this,
						commonResponse.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onUpdate(Bundle bundle) {
		// Shows the dialog when a request begins, guarded by isFinishing so no dialog is shown on
		// a closing window.
		if (progressDialog != null&&!isFinishing())
			progressDialog.show();
	}

	/**
	 * Each call starts a fresh, unmanaged thread running the retry runnable for that token.
	 */
	private void sendPurchaseToken(String tokenString) {
		new Thread(new BillingPurchaseRetryRunnable(PaymentActivity.this,
				tokenString)).start();
	}

}
