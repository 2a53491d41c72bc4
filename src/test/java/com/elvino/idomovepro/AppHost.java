package com.elvino.idomovepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.IntentService;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import standin.server.ApiServer;

/** Plays Android's part for the tests and the start: services, alarms, loopers, activity hand-over. */
public final class AppHost {

	private static ApiServer server;
	private final Map<Class<?>, Service> services = new HashMap<>();
	public Activity current;
	private static AppHost last;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
	/** Intents of binds: a bind is not a start. */
	private final Set<Intent> bound = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
	/** The screen that asked for each result. */
	private final Map<Intent.FilterComparison, Activity> requests = new HashMap<>();

	/** Ends what the previous test left running, as the system ends a process: its timers stop with it. */
	private void shutdown() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				(stopped.contains(screens.get(i)) ? screens.get(i) : screens.get(i).pause().stop()).destroy();
			} catch (Throwable ignored) {
				// already finished or destroyed
			}
		}
		for (Service service : services.values()) {
			try {
				service.onDestroy();
			} catch (Throwable ignored) {
				// already destroyed
			}
		}
	}

	/** What a device has and Robolectric leaves out: named networks, a signing certificate, an Android id, Bluetooth LE switched on. */
	public AppHost() {
		if (last != null) {
			last.shutdown();
		}
		last = this;
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null); // a new process opens the database anew
		BLeServiceIdomovePlus.instance = null; // and runs no band service yet
		BLeServiceIdomovePulse.instance = null;
		Application app = RuntimeEnvironment.getApplication();
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b") };
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** Android's side of binds and results, which Robolectric leaves to each test; robolectric.properties names it. */
	@Implements(Instrumentation.class)
	public static class Binding extends ShadowInstrumentation {

		/** A bind to one of the app's services creates it if it is not running and connects with the binder its onBind returns. */
		@Override
		protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
			Application app = RuntimeEnvironment.getApplication();
			if (last != null && intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
				Service service = last.service(intent);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
				last.bound.add(intent);
			}
			return super.bindService(intent, connection, flags);
		}

		/** Notes the screen that starts another for a result. */
		@Override
		@Implementation
		protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
				Intent intent, int requestCode, Bundle options) {
			if (last != null && target != null && requestCode >= 0) {
				last.requests.put(new Intent.FilterComparison(intent), target);
			}
			return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
		}
	}

	/** The server stand-in on the port that R.string.rest_base_url names. */
	public static ApiServer server() {
		if (server == null) {
			server = ApiServer.start(8089);
		}
		return server;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Starts a screen over the others, which pause and stop under it; NEW_TASK | CLEAR_TASK finishes them first. */
	public Activity launch(Class<? extends Activity> cls, Intent intent) {
		if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (ActivityController<? extends Activity> screen : screens) {
				screen.get().finish();
			}
		}
		ActivityController<? extends Activity> below = top();
		if (below != null && !stopped.contains(below)) {
			below.pause();
		}
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
		if (below != null && stopped.add(below)) {
			below.stop();
		}
		screens.add(screen);
		current = screen.get();
		destroyFinished();
		return current;
	}

	/** Destroys the screens that called finish(), handing each result to the screen that asked for it; the one that comes to the top again restarts and resumes. */
	private boolean destroyFinished() {
		boolean any = false;
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			if (!screen.get().isFinishing()) {
				continue;
			}
			any = true;
			screens.remove(screen);
			Activity asked = requests.remove(new Intent.FilterComparison(screen.get().getIntent()));
			if (asked != null && !asked.isFinishing()) {
				shadowOf(asked).receiveResult(screen.get().getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
			}
			boolean wasStopped = stopped.remove(screen);
			if (!wasStopped) {
				screen.pause();
			}
			ActivityController<? extends Activity> top = top();
			if (top != null && !top.get().isFinishing() && stopped.remove(top)) {
				top.restart().resume();
			}
			(wasStopped ? screen : screen.stop()).destroy();
		}
		if (top() != null) {
			current = top().get();
		}
		return any;
	}

	/** The screen in front, or null when none is left. */
	private ActivityController<? extends Activity> top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	/** Runs what the host would run for the given simulated time; follows started activities. */
	public Activity settle(long seconds) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = SystemClock.uptimeMillis() + seconds * 1000;
		do {
			boolean busy = true;
			while (busy) {
				idleMain();
				busy = runServices(app) | stopServices(app) | fireDueAlarms(app) | followActivities(app) | destroyFinished();
			}
			if (SystemClock.uptimeMillis() >= end) {
				break;
			}
			shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		} while (true);
		return current;
	}

	/** Settles while the app's own timers and threads run, until done or the real-time limit. */
	public void waitFor(BooleanSupplier done, int seconds) throws Exception {
		long end = System.nanoTime() + seconds * 1000000000L;
		while (!done.getAsBoolean() && System.nanoTime() < end) {
			settle(1);
			Thread.sleep(100);
		}
	}

	/** Runs the main looper's due tasks; time moves a millisecond between two of them, so a task that posts itself again ends as on a phone. */
	private static void idleMain() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (!looper.isIdle()) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	private boolean runServices(Application app) throws Exception {
		boolean any = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() == null || bound.remove(intent)) {
				continue; // bound by action (the billing stand-in), or bound: no start
			}
			any = true;
			Service service = service(intent);
			if (service instanceof IntentService) {
				Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(service, intent);
			} else {
				service.onStartCommand(intent, 0, 1);
			}
			idleMain();
		}
		return any;
	}

	/** The app's running service that the intent names, created if it is not running. */
	private Service service(Intent intent) {
		try {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			if (!services.containsKey(cls)) {
				services.put(cls, Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get());
			}
			return services.get(cls);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** stopService ends the app's running service, as the system does. */
	private boolean stopServices(Application app) throws Exception {
		boolean any = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			Service service = intent.getComponent() == null ? null : services.remove(Class.forName(intent.getComponent().getClassName()));
			if (service != null) {
				service.onDestroy();
				any = true;
			}
		}
		return any;
	}

	private boolean fireDueAlarms(Application app) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		boolean any = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
			long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
					? System.currentTimeMillis() : SystemClock.elapsedRealtime();
			if (alarm.triggerAtTime <= now) {
				alarms.fireAlarm(alarm);
				any = true;
			}
		}
		return any;
	}

	private boolean followActivities(Application app) {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return false;
		}
		try {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			launch(cls, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** The texts that the current screen shows. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
