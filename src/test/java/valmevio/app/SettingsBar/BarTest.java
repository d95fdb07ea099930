/*
 * Checks the settings screen Bar: opening it from the launcher intent, the Apply and Exit buttons,
 * and its GPS listener. Bar is built through Robolectric's activity controller with setup, so its
 * lifecycle through resume has run before any view is read. A click only queues services, so each
 * one is followed by Phone.run. Only then are the posted notification and the component's enabled
 * state checked.
 */
package valmevio.app.SettingsBar;

import static org.junit.Assert.*;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		Phone.start();
	}

	private Bar open() {
		// Building from the launch intent opens Bar as the launcher would.
		// getLaunchIntentForPackage returns null when the package has no launcher entry.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Bar.class, launch).setup().get();
	}

	/** The launcher opens Bar, which shows the saved prefs and enables the receiver. */
	@Test
	public void opensWithSavedPrefs() {
		// Only show_gps is stored, so every other control shows its default. Start on boot is off,
		// the icon and wifi boxes are on, and the theme sits at position 0 of 4.
		context.getSharedPreferences(BarService.PREFS, Context.MODE_PRIVATE).edit().putBoolean("show_gps", false).commit();
		Bar bar = open();
		assertFalse(((CheckBox) bar.findViewById(R.id.StartCheck)).isChecked());
		assertTrue(((CheckBox) bar.findViewById(R.id.CheckBoxShowIcon)).isChecked());
		assertTrue(((CheckBox) bar.findViewById(R.id.CheckBoxWifi)).isChecked());
		assertFalse(((CheckBox) bar.findViewById(R.id.CheckBoxGPS)).isChecked());
		Spinner themes = (Spinner) bar.findViewById(R.id.ThemeSpinner);
		assertEquals(4, themes.getCount());
		assertEquals(0, themes.getSelectedItemPosition());
		// Opening the screen is expected to leave the component named by Bar.compName enabled.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(Bar.compName));
	}

	/** Apply saves the prefs and posts the bar as they say; the screen closes. */
	@Test
	public void applyPostsTheBar() throws Exception {
		Bar bar = open();
		((CheckBox) bar.findViewById(R.id.CheckBoxShowIcon)).setChecked(false);
		((CheckBox) bar.findViewById(R.id.CheckBoxGPS)).setChecked(false);
		((Spinner) bar.findViewById(R.id.ThemeSpinner)).setSelection(2);
		// After Button01 is clicked, the bar must be posted as ongoing with the smallblank status
		// icon. GPS must be hidden, and theme 2 must give the led icons.
		bar.findViewById(R.id.Button01).performClick();
		Phone.run();
		assertTrue(bar.isFinishing());
		assertEquals(2, context.getSharedPreferences(BarService.PREFS, Context.MODE_PRIVATE).getInt("theme", 0));
		Notification notification = Phone.bar();
		assertNotEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals(R.drawable.smallblank, notification.icon);
		View view = Phone.barView();
		assertEquals(View.GONE, view.findViewById(R.id.gps).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.wifi).getVisibility());
		assertEquals(R.drawable.wifi_on_led, Phone.icon(view, R.id.wifi));
		assertEquals(R.drawable.sound_normal_led, Phone.icon(view, R.id.sound));
	}

	/** Exit cancels the bar and disables the receiver; the screen closes. */
	@Test
	public void exitCancelsTheBarAndDisablesTheReceiver() throws Exception {
		// A bar is posted first so that Exit has one to cancel. A second Bar is opened because
		// Apply finished the first one.
		open().findViewById(R.id.Button01).performClick();
		Phone.run();
		assertNotNull(Phone.bar());
		Bar bar = open();
		bar.findViewById(R.id.KillButton).performClick();
		Phone.run();
		assertTrue(bar.isFinishing());
		assertNull(Phone.bar());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(Bar.compName));
	}

	/** GPS starting builds the bar when this process has none, else redraws it. */
	@Test
	public void gpsStartRefreshesTheBar() throws Exception {
		Bar.GPSListener listener = new Bar.GPSListener(context);
		listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
		// nextService only peeks at the queue, so the intent stays queued. Phone.run then builds
		// the bar, and the second GPS start queues only UpdateService.
		assertEquals(BarService.class.getName(), Phone.nextService());
		Phone.run();
		listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
		assertEquals(BarService.UpdateService.class.getName(), Phone.nextService());
	}
}
