/*
 * Supplies the parts of a phone that Robolectric's queues leave to the test. It resets the app's
 * statics as a new process would, sets the system settings the app reads, delivers broadcasts only
 * to enabled receivers, and executes the services and activities the app queued. An instance is
 * only the record of one run call. Tests call start first, call run after any action that starts
 * something, and read the bar back as notification 1 inflated from its RemoteViews.
 */
package valmevio.app.SettingsBar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The phone's part that Robolectric leaves undone, shared by the tests and Launch: a phone's start
 * state, and running what the app started. No app logic.
 */
final class Phone {
	/** The app's own activities that were started, run and left. */
	final List<Activity> activities = new ArrayList<>();
	/** Other apps' screens that were asked for. */
	final List<Intent> screens = new ArrayList<>();

	/** A new process on a phone whose brightness is already set (auto, level 102) and that allows background data. */
	static void start() {
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// Level 102 matches none of the screen toggle's manual levels, which is why the screen
		// icon test expects it to show as dim.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
	}

	/** The phone restarts: the app's process and notifications are gone, then BOOT_COMPLETED is sent. */
	static void boot() {
		newProcess();
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	private static void newProcess() {
		// These statics outlive a test within the same JVM, unlike a real process. Clearing them
		// makes BarService see a process with no bar.
		BarService.contentView = null;
		BarService.listen = null;
	}

	/** Sends a broadcast as Android does: only where a receiver that is enabled takes it. */
	static void broadcast(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// Querying first means a receiver disabled through PackageManager gets nothing. Idling the
		// main looper then runs onReceive before the method returns.
		if (!app.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			app.sendBroadcast(intent);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs, in order, each service the app started and each of its activities (with what they
	 * post), until nothing is left. Broadcasts sent on the way are delivered first.
	 */
	static Phone run() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadow = shadowOf(app);
		Phone phone = new Phone();
		while (true) {
			// Idling first delivers pending broadcasts and posted messages, so any services they
			// start join the queue before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadow.getNextStartedService();
			if (intent != null) {
				// Every queued service runs before any activity. Each intent gets a fresh service
				// object, created and then given onStartCommand with flags 0 and startId 1.
				Robolectric.buildService(classOf(intent).asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
				continue;
			}
			intent = shadow.getNextStartedActivity();
			if (intent == null) {
				return phone;
			}
			// An intent with no component, like the Sync settings action, or one for another
			// package is recorded in screens and not launched.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				phone.activities.add(Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get());
				// Advancing the main looper by 1 ms lets messages the activity posted with a delay
				// of up to that run before the next round.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			}
			else {
				phone.screens.add(intent);
			}
		}
	}

	/** The class of the next service the app started, left to run. */
	static String nextService() {
		// Peeking leaves the intent queued, so a later run still executes that service.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName();
	}

	/** The bar as the phone holds it: notification 1, or null. */
	static Notification bar() {
		Application app = RuntimeEnvironment.getApplication();
		// Returns null when notification 1 was never posted or has been cancelled.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/** The bar's view as the notification shade draws it. */
	static View barView() {
		Application app = RuntimeEnvironment.getApplication();
		// apply inflates a new view on every call, so after anything redraws the bar, fetch the
		// view again rather than reuse an old one.
		return bar().contentView.apply(app, new FrameLayout(app));
	}

	/** The drawable that a button of the bar shows. */
	static int icon(View barView, int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, which is what
		// tests compare with R.drawable values.
		return shadowOf(((ImageView) barView.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a button of the posted bar, so that its own PendingIntent fires, and runs what it started. */
	static Phone tap(int id) throws ClassNotFoundException {
		barView().findViewById(id).performClick();
		return run();
	}

	private static Class<?> classOf(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName());
	}
}
