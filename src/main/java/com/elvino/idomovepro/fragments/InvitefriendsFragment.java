/*
 * Builds the invite screen: a Facebook login button, an email-contacts button, an invite button, a
 * version label and, for listed user ids, a button that emails a copy of the app database and the
 * log file. The Facebook UiLifecycleHelper is created in onCreateView with sessionCallback, and
 * every lifecycle step, activity result and saved state the fragment receives is then forwarded to
 * it. When a session opens, onSessionStateChanged starts a me request whose callback gets the
 * fragment. openShareDialog, fetchFriends and uploadVideo can be reached from other classes.
 * Server replies arrive through the RestCallback methods, which show and dismiss the progress
 * dialog created in initViews.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.elvino.idomovepro.EmailContactActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.model.InviteFriendModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FacebookDialogCallback;
import unnamed.FeedPublishListener;
import unnamed.FriendListCallback;
import unnamed.InviteUserCallback;
import unnamed.RestCallback;
import unnamed.SessionStatusCallback;
import unnamed.TagLogger;
import unnamed.InviteVideoUploadCallback;

public class InvitefriendsFragment extends Fragment implements View.OnClickListener, RestCallback {
	RelativeLayout layoutTop, layoutBottom;
	ImageView logoImage;
	Button emailButton;
	Button inviteButton;
	LoginButton loginButton;
	private boolean loggedIn = false;
	private ProgressDialog progressDialog;
	private InviteFriendModel inviteFriendModel;
	private InterstitialAd interstitialAd;
	private Button sendLogsButton;
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	private UiLifecycleHelper uiLifecycleHelper;
	private DatabaseHelper databaseHelper;
	private Activity activity;
	private TextView versionText;

	/**
	 * Static accessor that gives other classes the activity stored by onAttach; it is null until
	 * the fragment is attached.
	 */
	public static Activity getHostActivity(InvitefriendsFragment fragment) {
		return fragment.activity;
	}

	/**
	 * Lets other classes open the private share dialog for a given fragment.
	 */
	public static void openShareDialog(InvitefriendsFragment fragment){
		fragment.showShareDialog();
	}

	/**
	 * Built when the fragment is constructed, so it already exists when onCreateView passes it to
	 * the UiLifecycleHelper.
	 */
	private Session.StatusCallback sessionCallback = new SessionStatusCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The helper must be created and given onCreate here, because onResume, onPause,
		// onSaveInstanceState, onDestroy and onActivityResult all dereference this field.
		uiLifecycleHelper = new UiLifecycleHelper(activity, sessionCallback);
		uiLifecycleHelper.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.invite_fragment, container,
				false);
		activity.setTitle(R.string.title_invite_your_friends);
		initViews(rootView);
		onClickListners();
		setupViews();
	    databaseHelper = DatabaseHelper.getInstance(activity);
		SharedPreferences prefs = activity.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// The value passed in is the id stored under "userId", or null when none is stored. The
		// plan id found for it is only logged.
		String AccountType = databaseHelper.getSubscriptionPlanId(prefs.getString("userId", null));
		TagLogger.info("--------------------------account type-----------------", "------------------ "+AccountType+"  -----------------------");
		// Runs after initViews, which has already looked up versionText.
		showVersionInfo();

		return rootView;
	}

	private void showVersionInfo() {
		PackageInfo pInfo = null;
		try {
			// Flag 0 asks for no extra package details; only versionName is read below.
			pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;

		versionText.setText("Version: "+version);
		TagLogger.error("<<<<<<<<<<<<<<Version:>>>>>>>>>>>>>>>>>","<<<<<<<<<<<<<<<<<<<<<"+version+">>>>>>>>>>>>>>>>>>>>");
	}

	private void initViews(View rootView) {
		loginButton = (LoginButton)rootView.findViewById(R.id.loginButton);
		// Read permissions that the login button requests when it opens a session.
		loginButton.setReadPermissions(Arrays.asList("user_friends", "email","basic_info"));
		layoutTop = (RelativeLayout) rootView.findViewById(R.id.layout_top);
		logoImage = (ImageView) rootView.findViewById(R.id.img_logo);
		layoutBottom = (RelativeLayout) rootView
				.findViewById(R.id.layout_bottom);
		versionText = (TextView) rootView.findViewById(R.id.version_text_view);
		applyLoginButtonStyle();
		// Attaching the button to this fragment routes the login result to this fragment's
		// onActivityResult, which passes it on to the lifecycle helper.
		loginButton.setFragment(this);
		emailButton = (Button) rootView.findViewById(R.id.btn_email);
		// Not cancelable, so the user cannot dismiss it while a request runs. onUpdate shows it,
		// and onSuccess and onFailure dismiss it.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(activity.getResources().getString(
				R.string.inviting_msg));
		sendLogsButton = (Button) rootView.findViewById(R.id.send_logs);
		SharedPreferences prefs = activity.getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		// When no "userId" is stored this is null, the check below fails and the button is gone.
		String emailId = prefs.getString("userId", null);
		// The send-logs button is only shown to these user ids
		if (emailId != null && (emailId.equalsIgnoreCase("38")||emailId.equalsIgnoreCase("78")
				||emailId.equalsIgnoreCase("3718")||emailId.equalsIgnoreCase("2116")
				||emailId.equalsIgnoreCase("71")||emailId.equalsIgnoreCase("3737")||emailId.equalsIgnoreCase("3734")
				||emailId.equalsIgnoreCase("153")||emailId.equalsIgnoreCase("493")
				||emailId.equalsIgnoreCase("66")||emailId.equalsIgnoreCase("471")||emailId.equalsIgnoreCase("3782")
				||emailId.equalsIgnoreCase("18")||emailId.equalsIgnoreCase("18995")
				||emailId.equalsIgnoreCase("503")||emailId.equalsIgnoreCase("6058")||emailId.equalsIgnoreCase("9516")))
		{
			sendLogsButton.setVisibility(View.VISIBLE);
		} else {
			sendLogsButton.setVisibility(View.GONE);
		}
		inviteButton = (Button) rootView.findViewById(R.id.btn_invite);
	}

	private void onClickListners() {
		// All three buttons share this fragment as their listener; onClick tells them apart by
		// view id.
		emailButton.setOnClickListener(this);
		sendLogsButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Forwarded because UiLifecycleHelper must see each lifecycle step of the hosting UI, like
		// the pause, save and destroy forwards below.
		uiLifecycleHelper.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
		// The database copy that exportAndEmailLogs leaves for the mail app is not kept on shared
		// storage once the screen is gone.
		new File(Environment.getExternalStorageDirectory(), "idomovedbtables").delete();
	}

	private void setupViews() {

	}

	private void showShareDialog(){
		try {
		// Uses the native share dialog when the installed Facebook app supports it. Otherwise it
		// falls back to a web feed dialog built from the same resource strings.
		if (FacebookDialog.canPresentShareDialog(activity,FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
					.setLink(getResources().getString(R.string.app_link)).setName(getResources().getString(R.string.app_name))
					.setCaption(getResources().getString(R.string.app_caption))
					.setPicture(getResources().getString(R.string.app_logo_url))
					.setDescription(getResources().getString(R.string.app_description)).build();
			// Tracking the pending call lets the helper match the dialog's result when it comes
			// back through onActivityResult.
			uiLifecycleHelper.trackPendingDialogCall(shareDialog.present());
			// Closing happens after present(), so the dialog is launched while the session is
			// still open.
			Session.getActiveSession().closeAndClearTokenInformation();
		}else{

			Bundle params = new Bundle();
			params.putString("name", getResources().getString(R.string.app_name));
			params.putString("caption", getResources().getString(R.string.app_caption));
			params.putString("description", getResources().getString(R.string.app_description));
			params.putString("link", getResources().getString(R.string.app_link));
			params.putString("picture", getResources().getString(R.string.app_logo_url));

			// The feed dialog posts through the active session, and FeedPublishListener receives
			// its completion together with this fragment.
			WebDialog feedDialog = (
					new WebDialog.FeedDialogBuilder(activity,Session.getActiveSession(),params))
					.setOnCompleteListener(new FeedPublishListener(this))
					.build();
			feedDialog.show();

		}
		} catch (Resources.NotFoundException e) {
			// A missing string resource aborts sharing, and the session is closed just as after a
			// native share.
			Session.getActiveSession().closeAndClearTokenInformation();
			e.printStackTrace();
			}
		}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	public void onSessionStateChanged(Session session, SessionState state,
									  Exception exception) {
		// Only an opened state starts the me request; a closed state does nothing.
		if (state.isOpened()) {
			String accessToken = session.getAccessToken();
			TagLogger.debug("InvitefriendsFragment", session.getApplicationId());
			if (session.isOpened()) {
				// The me request runs asynchronously, and InviteUserCallback gets the fragment,
				// the session and the access token read above.
				Request
						.newMeRequest(session, new InviteUserCallback(this, session, accessToken))
						.executeAsync();
			}
		} else if (state.isClosed()) {

		}
	}

	protected void uploadVideo(Session session) {
		InviteVideoUploadCallback videoRequestCallback = new InviteVideoUploadCallback(
				this);
		try {
			// Uploads the file that AppUtils.copyAssetToCache returns for the carla.mp4 asset. If
			// that throws IOException, the catch below logs it and no upload starts.
			Request uploadRequest = Request.newUploadVideoRequest(session,
					AppUtils.copyAssetToCache(activity.getApplicationContext(),
							"carla.mp4"), videoRequestCallback);
			// The description is added to the parameters the SDK already built for the upload
			// request.
			Bundle params = uploadRequest.getParameters();
			params.putString("description",getResources().getString(R.string.app_description));
			uploadRequest.setParameters(params);
			uploadRequest.setParameters(params);
			// RequestAsyncTask sends the request off the main thread and delivers the result to
			// InviteVideoUploadCallback.
			RequestAsyncTask task = new RequestAsyncTask(uploadRequest);
			task.execute();
		} catch (IOException e) {
			TagLogger.error("IDOMOVE Utils", "failed to create temp file");
			e.printStackTrace();
		}
	}

	public void fetchFriends(GraphUser fbuser, Session session,String profileId) {
		// Graph API GET of the user's friends, sent asynchronously; FriendListCallback receives
		// the response together with this fragment.
		new Request(
				session,
				"/me/friends",
				null,
				HttpMethod.GET,
				new FriendListCallback(this)).executeAsync();
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the helper, which finishes Facebook login and dialog
		// calls; FacebookDialogCallback gets this fragment to handle dialog outcomes.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialogCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_email:
			startActivity(new Intent(activity, EmailContactActivity.class));
			break;
			case R.id.send_logs:
				exportAndEmailLogs();
				break;
		// Clicks from other registered views, such as the invite button, reach this branch and do
		// nothing.
		default:
			break;
		}
	}

	private void applyLoginButtonStyle() {
		loginButton
				.setBackgroundResource(R.drawable.btn_off_high_powered_small);
		// setPadding takes raw pixels, so only the left edge gets 24 pixels.
		loginButton.setPadding(24, 0, 0, 0);
		loginButton.setTextColor(getResources().getColor(R.color.white));
		// Size 20 is in scaled pixels, the unit that setTextSize(float) uses.
		loginButton.setTextSize(20);
		// The typeface is loaded from the app's assets on each call.
		Typeface myTypeFace = Typeface.createFromAsset(activity.getBaseContext()
				.getAssets(), "fonts/Raleway-Regular.ttf");
		loginButton.setTypeface(myTypeFace);
		Drawable facebookLogo = getResources().getDrawable(
				R.drawable.logo_small_facebook);
		// The Facebook logo is drawn at its intrinsic size to the left of the text.
		loginButton.setCompoundDrawablesWithIntrinsicBounds(facebookLogo, null,
				null, null);
	}

	@Override
	public void onSuccess(Bundle bundle) {
		// Guarded so that a dialog which is not showing is left alone. The server_no_response
		// string is then shown as a long toast.
		if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		TagLogger.debug("InvitefriendsFragment", "InvitefriendsFragmentonRequestError");
		Toast.makeText(activity,
				activity.getResources().getString(R.string.server_no_response),
					Toast.LENGTH_LONG).show();
		}

	@Override
	public void onFailure(Bundle bundle) {
		// The reply is read from the "object" key; anything that is not an InviteFriendModel is
		// ignored.
		Serializable result =  bundle.getSerializable("object");
		if(result instanceof InviteFriendModel){
			inviteFriendModel = (InviteFriendModel) result;
			// Example: a getR() of "2" shows the confirm dialog here and, since it is not "1",
			// also dismisses the progress dialog and toasts getM() below. A getR() of "1" only
			// dismisses the progress dialog. Any other value dismisses it and shows the getM()
			// text as a toast.
			if (inviteFriendModel.getR().equalsIgnoreCase("2")) {
				AppUtils.showConfirmDialog(activity,
						getResources().getString(R.string.no_mail_message),
						inviteFriendModel.getM(), true);
			}
			if (inviteFriendModel.getR().equalsIgnoreCase("1")) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(activity, inviteFriendModel.getM(), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onUpdate(Bundle bundle) {
		// The progress dialog is not shown while the host activity is finishing.
		if (progressDialog != null && !activity.isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * Shows the interstitial only after it has finished loading; while the field is null nothing
	 * happens.
	 */
	public void showAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Copies the app database from the data directory to external storage, copies the log file
	 * beside itself and hands both copies to an email chooser. Nothing is copied or sent unless
	 * external storage is writable and the database file exists.
	 */
	public void exportAndEmailLogs(){
		File sdDir = Environment.getExternalStorageDirectory();
		File dataDir = Environment.getDataDirectory();
		if (sdDir.canWrite()){
			// Path under Environment.getDataDirectory() of the database file that gets copied;
			// File accepts the doubled separators.
			String currentDBPath = "//data//com.elvino.idomoveapp//databases//IDoMove";

			File currentDB = new File(dataDir, currentDBPath);
			File backupDB = new File(sdDir, "idomovedbtables");
			if (backupDB.exists()){
				backupDB.delete();
			}
			if (currentDB.exists()){
				try {
					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
					try {
						// Copies all src.size() bytes in a single transferFrom, starting at
						// position 0 of the backup.
						dst.transferFrom(src, 0, src.size());
							src.close();
							dst.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				final String EXTERNAL_DIR="IdomoveConnect";
				final String LOG_FILE_NAME="IdomoveConnectData";
				final String LOG_COPY_FILE_NAME="IdomoveConnectCopy";
				File appDir=new File(Environment.getExternalStorageDirectory(),EXTERNAL_DIR);
				File logFile=new File(appDir,LOG_FILE_NAME);
				File logCopyFile=new File(appDir,LOG_COPY_FILE_NAME);
				// The copy is recreated on each export so that it holds the current log contents.
				if (logCopyFile.exists()){
					logCopyFile.delete();
				}
				try
				{
					logCopyFile.createNewFile();
					// If the log file is missing, copyFile throws FileNotFoundException, the catch
					// below takes it, and the empty file just created is still attached.
					copyFile(logFile, logCopyFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				List<String> filePaths=new ArrayList<String >();
				filePaths.add(backupDB.getPath());
				filePaths.add(logCopyFile.getPath());
				// Both attachments are copies, so deleting the original log right after launching
				// the chooser leaves the attached files in place.
				sendEmail(filePaths);
				logFile.delete();
			}

		}
	}

	/**
	 * Builds a send intent for several attachments with a fixed recipient and subject. Each path
	 * becomes a file Uri in EXTRA_STREAM, and the chooser lets the user pick a mail app.
	 */
	private void sendEmail(List<String> filePathList){
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@support.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Idomove Logs");
		// A generic binary type, because the attachments are a database file and a log.
		emailIntent.setType("application/octet-stream");
		ArrayList<Uri> uris=new ArrayList<Uri>();
		for (String filePath:filePathList){
			File fileIn = new File(filePath);
			Uri u = Uri.fromFile(fileIn);
			uris.add(u);
		}
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
		startActivity(Intent.createChooser(emailIntent,"Send Email"));
	}

	private void captureLogcat(){
		File sdDir = Environment.getExternalStorageDirectory();
		String logFilePath="idomovelog";
		File logFile=new File(sdDir,logFilePath);
		final String command = "logcat -d -v time";
		FileWriter out = null;
		InputStreamReader logcatStream = null;
		try
		{
			Process process = Runtime.getRuntime().exec(command);
			logcatStream=new InputStreamReader(process.getInputStream());
			out=new FileWriter(logFile);
			char[] buf=new char[10000000];
			int bytes;
			while((bytes = logcatStream.read(buf, 0, buf.length))!=-1){
				out.write(buf, 0, bytes);
			}
			logcatStream.close();
			out.close();
		} catch (IOException e) {
			if (out != null){
				try {
					out.close();
				} catch (IOException e1) {}
			}
			if (logcatStream != null){
				try {
					logcatStream.close();
				} catch (IOException e1) {}
			}

			e.printStackTrace();
			return;
		}
		List<String> filePaths=new ArrayList<String >();
		filePaths.add(logFile.getPath());
		sendEmail(filePaths);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiLifecycleHelper.onPause();
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and returns all the bytes. For example, a
	 * 2500-byte stream gives reads of 1024, 1024 and 452, then -1 ends the loop. The stream is
	 * left open for the caller.
	 */
	public byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int i = 0;
		while ((i = in.read(buffer)) != -1) {
			bo.write(buffer, 0, i);
		}
		return bo.toByteArray();
	}

	@Override
	public void onAttach(Activity activity) {
		// Stores the host activity before onCreateView runs, which uses it for the helper, the
		// title, the dialogs and the preferences.
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Copies sourceFile into destFile in 1 KB chunks, overwriting destFile, until read reports end
	 * of file. A missing source throws before destFile is opened.
	 */
	public void copyFile(File sourceFile, File destFile) throws IOException {
		InputStream fis = new FileInputStream(sourceFile);
		OutputStream fos = new FileOutputStream(destFile);
		byte[] buf = new byte[1024];
		int i = 0;
		while ((i = fis.read(buf)) > 0) {
			fos.write(buf, 0, i);
		}
		fis.close();
		fos.close();
	}
}
