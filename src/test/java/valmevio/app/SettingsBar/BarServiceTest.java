/*
 * Checks the notification bar's toggle buttons and how its icons are chosen, driving the app only
 * as a phone would. A service is started, Phone.run executes whatever it queued, and the bar is
 * read back from the posted notification. The @Before step resets the process statics and system
 * settings, so every test begins with auto brightness at level 102 and background data allowed.
 * Toggle tests tap the bar's own buttons through Phone.tap, then check the system state, the prefs
 * and the redrawn icon. Icon tests change the system state directly and redraw through
 * UpdateService.
 */
package valmevio.app.SettingsBar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * This is the prefs file BarService reads, named by BarService.PREFS. Tests write to it with
	 * commit, so a value is stored before the next service runs.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences(BarService.PREFS, Context.MODE_PRIVATE);
	/**
	 * These managers are read to check what a tap did. They are also passed to shadowOf to set up
	 * state that the app then reads.
	 */
	private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Before
	public void start() {
		Phone.start();
	}

	/** Starts a service of the app as its callers do, and runs what follows. */
	private void startService(Class<?> service) throws Exception {
		context.startService(new Intent(context, service));
		// Robolectric only queues a started service. Without this run, onStartCommand never
		// executes and no bar is posted.
		Phone.run();
	}

	/** The drawable that a button of the bar shows after a redraw. */
	private int redrawn(int id) throws Exception {
		// The redraw goes through UpdateService, so the icon reflects only what UpdateService
		// decides from the current state, not what a toggle set.
		startService(BarService.UpdateService.class);
		return Phone.icon(Phone.barView(), id);
	}

	/**
	 * Settings.System.getInt throws SettingNotFoundException for an unset name, and the throws
	 * clause passes it on. Phone.start sets both brightness settings, so reads here find a value.
	 */
	private int brightness(String name) throws Exception {
		return Settings.System.getInt(context.getContentResolver(), name);
	}

	/** The wifi button flips wifi off and on, and the icon follows. */
	@Test
	public void wifiToggleFlipsWifi() throws Exception {
		startService(BarService.class);
		// The first tap is expected to turn wifi off and the second to turn it on. Under the
		// default theme 0 the icon moves between the dark off drawable and the on drawable.
		Phone.tap(R.id.wifi);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi_off_dark, Phone.icon(Phone.barView(), R.id.wifi));
		Phone.tap(R.id.wifi);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.wifi_on, Phone.icon(Phone.barView(), R.id.wifi));
	}

	/** The bluetooth button enables, then disables the adapter; pref and icon follow. */
	@Test
	public void bluetoothToggleFlipsTheAdapter() throws Exception {
		startService(BarService.class);
		Phone.tap(R.id.bluetooth);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(prefs.getBoolean("bluetooth", false));
		assertEquals(R.drawable.bluetooth_on, Phone.icon(Phone.barView(), R.id.bluetooth));
		Phone.tap(R.id.bluetooth);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(prefs.getBoolean("bluetooth", true));
		assertEquals(R.drawable.bluetooth_off_dark, Phone.icon(Phone.barView(), R.id.bluetooth));
	}

	/** Without the hidden telephony call the Sync settings open, pref data stays, the bar is redrawn. */
	@Test
	public void dataToggleFallsBackToSyncSettings() throws Exception {
		startService(BarService.class);
		// Clearing the active network makes the connection check fail when the bar is redrawn. The
		// pref stays unset and counts as on, so the icon is data_on_working rather than data_on.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Phone phone = Phone.tap(R.id.data);
		// The Sync settings screen belongs to another app, so Phone.run records its intent in
		// screens instead of building it.
		assertEquals(Settings.ACTION_SYNC_SETTINGS, phone.screens.get(0).getAction());
		assertFalse(prefs.contains("data"));
		assertEquals(R.drawable.data_on_working, Phone.icon(Phone.barView(), R.id.data));
	}

	/** The GPS button asks the settings widget and the icon shows the target state. */
	@Test
	public void gpsToggleShowsTheTargetState() throws Exception {
		startService(BarService.class);
		Phone.tap(R.id.gps);
		// The first tap must show off, so the provider counts as enabled at the start. The icon
		// shows the tap's target straight away.
		assertEquals(R.drawable.gps_off_dark, Phone.icon(Phone.barView(), R.id.gps));
		// The provider is switched off directly so that the second tap starts from off. The icon
		// then shows on as still working, because the provider has not come on.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Phone.tap(R.id.gps);
		assertEquals(R.drawable.gps_on_working, Phone.icon(Phone.barView(), R.id.gps));
	}

	/** The ringer goes silent, vibrate, normal, silent, and the icon follows. */
	@Test
	public void soundToggleCyclesTheRinger() throws Exception {
		// The ringer is set before the service starts, so the cycle begins from silent. The modes
		// and icons arrays line up by index: vibrate, normal, then silent again.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		startService(BarService.class);
		int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_SILENT};
		int[] icons = {R.drawable.sound_vibrate, R.drawable.sound_normal_dark, R.drawable.sound_off};
		for (int i = 0; i < modes.length; i++) {
			Phone.tap(R.id.sound);
			assertEquals(modes[i], audio.getRingerMode());
			assertEquals(icons[i], Phone.icon(Phone.barView(), R.id.sound));
		}
	}

	/** Brightness goes auto, 0, 50, 150, auto; in manual mode the activity sets its window and finishes. */
	@Test
	public void screenToggleCyclesTheBrightness() throws Exception {
		startService(BarService.class);
		// Tap i must give manual mode, Settings level levels[i], window brightness windows[i] and
		// icon icons[i]. For example, the second tap gives level 50, a window of 0.25 and
		// screen_medium. Phone.start left the mode on auto, so the first tap goes to level 0.
		int[] levels = {0, 50, 150};
		float[] windows = {0.05f, 0.25f, 0.65f};
		int[] icons = {R.drawable.screen_dim_dark, R.drawable.screen_medium, R.drawable.screen_bright};
		for (int i = 0; i < levels.length; i++) {
			Phone phone = Phone.tap(R.id.screen);
			assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, brightness(Settings.System.SCREEN_BRIGHTNESS_MODE));
			assertEquals(levels[i], brightness(Settings.System.SCREEN_BRIGHTNESS));
			// The brightness activity is the app's own, so Phone.run builds it and records it. The
			// window value is a float and is compared within 0.001.
			assertEquals(windows[i], phone.activities.get(0).getWindow().getAttributes().screenBrightness, 0.001f);
			assertTrue(phone.activities.get(0).isFinishing());
			assertEquals(icons[i], Phone.icon(Phone.barView(), R.id.screen));
		}
		// A fourth tap returns to automatic and starts no activity, so phone.activities stays
		// empty.
		Phone phone = Phone.tap(R.id.screen);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, brightness(Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertTrue(phone.activities.isEmpty());
		assertEquals(R.drawable.screen_auto, Phone.icon(Phone.barView(), R.id.screen));
	}

	/** BarService's theme switch: each theme's icons, and an unknown theme falling to the dark one. */
	@Test
	public void themeChoosesTheIcons() throws Exception {
		wifi.setWifiEnabled(false);
		// Theme 7 lies outside 0 to 3 and must give the same icon as theme 0. Wifi is off for the
		// whole loop, so only the theme changes the icon.
		int[] themes = {0, 1, 2, 3, 7};
		int[] icons = {R.drawable.wifi_off_dark, R.drawable.wifi_off_light, R.drawable.wifi_off_led, R.drawable.wifi_off__detail_dark, R.drawable.wifi_off_dark};
		for (int i = 0; i < themes.length; i++) {
			prefs.edit().putInt("theme", themes[i]).commit();
			// Starting BarService again after each pref change rebuilds the bar with the new
			// theme.
			startService(BarService.class);
			assertEquals(icons[i], Phone.icon(Phone.barView(), R.id.wifi));
		}
	}

	/** UpdateService's data icon: the asked-for state against the connection and background data. */
	@Test
	public void dataIconComparesPrefWithConnection() throws Exception {
		startService(BarService.class);
		// The steps trace a table of pref, connection and background data. An unset pref counts as
		// on, so a live connection with background data gives data_on, and background data off
		// gives data_bg_off. Pref off while still connected gives the working off icon, and losing
		// the connection settles it at data_off_dark. Pref on with no connection shows the working
		// form of what is asked.
		assertEquals(R.drawable.data_on, redrawn(R.id.data));
		shadowOf(connectivity).setBackgroundDataSetting(false);
		assertEquals(R.drawable.data_bg_off, redrawn(R.id.data));
		prefs.edit().putBoolean("data", false).commit();
		assertEquals(R.drawable.data_off_dark_working, redrawn(R.id.data));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(R.drawable.data_off_dark, redrawn(R.id.data));
		prefs.edit().putBoolean("data", true).commit();
		assertEquals(R.drawable.data_bg_off_working, redrawn(R.id.data));
		shadowOf(connectivity).setBackgroundDataSetting(true);
		assertEquals(R.drawable.data_on_working, redrawn(R.id.data));
	}

	/** UpdateService's bluetooth icon: the asked-for state against the adapter. */
	@Test
	public void bluetoothIconComparesPrefWithAdapter() throws Exception {
		startService(BarService.class);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter starts off and the pref is unset, so the icon is off. Once the adapter is
		// enabled against a false pref, the icon still follows the pref and gains the working form
		// to mark the mismatch.
		assertEquals(R.drawable.bluetooth_off_dark, redrawn(R.id.bluetooth));
		adapter.enable();
		assertEquals(R.drawable.bluetooth_off_dark_working, redrawn(R.id.bluetooth));
		prefs.edit().putBoolean("bluetooth", true).commit();
		assertEquals(R.drawable.bluetooth_on, redrawn(R.id.bluetooth));
		adapter.disable();
		assertEquals(R.drawable.bluetooth_on_working, redrawn(R.id.bluetooth));
	}

	/** UpdateService's wifi icon for each wifi state, 0 disabling to 4 unknown. */
	@Test
	public void wifiIconFollowsEachState() throws Exception {
		startService(BarService.class);
		// The array is indexed by WifiManager's state constants. The in-between states 0 and 2
		// show the working form of their target, while unknown (4) shows the same icon as
		// disabled.
		int[] icons = {R.drawable.wifi_off_dark_working, R.drawable.wifi_off_dark, R.drawable.wifi_on_working, R.drawable.wifi_on, R.drawable.wifi_off_dark};
		for (int state = 0; state < icons.length; state++) {
			shadowOf(wifi).setWifiState(state);
			assertEquals(icons[state], redrawn(R.id.wifi));
		}
	}

	/** UpdateService's screen icon: auto, then each manual level, any other level dim. */
	@Test
	public void screenIconFollowsModeAndLevel() throws Exception {
		startService(BarService.class);
		assertEquals(R.drawable.screen_auto, redrawn(R.id.screen));
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		// 102 is the level Phone.start set, and it matches neither manual level, so it falls to
		// the dim icon.
		int[] levels = {50, 150, 102};
		int[] icons = {R.drawable.screen_medium, R.drawable.screen_bright, R.drawable.screen_dim_dark};
		for (int i = 0; i < levels.length; i++) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, levels[i]);
			assertEquals(icons[i], redrawn(R.id.screen));
		}
	}

	/** A toggle started while this process has no bar rebuilds it through BarService. */
	@Test
	public void toggleWithoutBarRebuildsIt() throws Exception {
		// Phone.start set contentView to null, as in a new process, so the toggle finds no bar. A
		// non-null contentView afterwards, together with the sound_off icon, shows that the bar
		// was built and the toggle's step still took effect.
		startService(BarService.SoundToggle.class);
		assertNotNull(BarService.contentView);
		assertEquals(R.drawable.sound_off, Phone.icon(Phone.barView(), R.id.sound));
	}
}
