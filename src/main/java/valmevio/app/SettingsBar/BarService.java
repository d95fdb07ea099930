/*
 * Builds and keeps up a row of quick-setting toggles shown inside an ongoing notification.
 * BarService runs once per start: it writes the chosen theme's drawable ids into the shared
 * preferences, builds the static RemoteViews with one click PendingIntent per toggle service,
 * registers a GPS status listener, then starts UpdateService and stops. Each toggle service
 * changes one system setting (wifi, Bluetooth, mobile data, GPS, ringer or brightness), then
 * starts UpdateService, or BarService when the static contentView is null. UpdateService reads the
 * current system state and the stored icon ids, sets each image on the shared contentView and
 * reposts notification 1. Each service stops itself and returns START_NOT_STICKY, so none is
 * restarted after its process is killed.
 */
package valmevio.app.SettingsBar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.lang.reflect.Method;

public class BarService extends Service {

	/**
	 * Name of the private preferences file read by these services; it holds the icon ids written
	 * by BarService and the requested data and Bluetooth states written by the toggles.
	 */
	public static final String PREFS = "SettingsBarPrefs";
	/**
	 * The bar layout shared across services: BarService replaces it on each start, UpdateService
	 * edits and posts it, and each toggle takes null here as the sign that the bar must be rebuilt
	 * through BarService rather than refreshed.
	 */
	public static RemoteViews contentView;
	/**
	 * Listener registered with LocationManager by BarService; see the note in onStartCommand on
	 * why it is static.
	 */
	public static Bar.GPSListener listen;
	
	
	/**
	 * Rebuilds the bar in a fixed order: icon ids first, then click targets and visibility, then
	 * the listener, and last UpdateService, which reads the ids committed here.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		final SharedPreferences prefs = this.getSharedPreferences(PREFS, MODE_PRIVATE);
		final SharedPreferences.Editor edit = prefs.edit();
		// A fresh RemoteViews on each start drops any visibility or images set earlier, so a
		// hidden item returns to the layout's own state once its show_ pref is true again.
		contentView = new RemoteViews(getPackageName(), R.layout.bar); 
		// show_bar_icon defaults to true; when false, the status bar icon stored under icon is the
		// smallblank drawable instead of the app icon. This first commit writes only the icon key.
		if (prefs.getBoolean("show_bar_icon", true)) {
			edit.putInt("icon", R.drawable.icon).commit();
		}
		else {
			edit.putInt("icon", R.drawable.smallblank).commit();
		}
		// theme selects one of four drawable sets: 1, 2 and 3 have their own case, and 0 or any
		// other stored value falls into the default set. Every case writes the same 24 keys, so
		// UpdateService never needs to know the theme. For example, theme 2 stores wifi_off_led
		// under wifi_icon, and UpdateService later shows it whenever wifi is disabled.
		switch (prefs.getInt("theme", 0)) {
		case 1:
			edit.putInt("wifi_icon", R.drawable.wifi_off_light);
			edit.putInt("wifi_icon_working", R.drawable.wifi_off_light_working);
			edit.putInt("wifi_icon_on", R.drawable.wifi_on);
			edit.putInt("wifi_icon_on_working", R.drawable.wifi_on_working);
			edit.putInt("bluetooth_icon", R.drawable.bluetooth_off_light);
			edit.putInt("bluetooth_icon_working", R.drawable.bluetooth_off_light_working);
			edit.putInt("bluetooth_icon_on", R.drawable.bluetooth_on);
			edit.putInt("bluetooth_icon_on_working", R.drawable.bluetooth_on_working);
			edit.putInt("data_icon", R.drawable.data_off_light);
			edit.putInt("data_icon_working", R.drawable.data_off_light_working);
			edit.putInt("data_icon_on", R.drawable.data_on);
			edit.putInt("data_icon_on_working", R.drawable.data_on_working);
			edit.putInt("data_icon_bg_off", R.drawable.data_bg_off);
			edit.putInt("data_icon_bg_off_working", R.drawable.data_bg_off_working);
			edit.putInt("gps_icon", R.drawable.gps_off_light);
			edit.putInt("gps_icon_on", R.drawable.gps_on);
			edit.putInt("gps_icon_on_working", R.drawable.gps_on_working);
			edit.putInt("sound_icon", R.drawable.sound_normal_dark);
			edit.putInt("sound_icon_vibrate", R.drawable.sound_vibrate);
			edit.putInt("sound_icon_off", R.drawable.sound_off);
			edit.putInt("screen_icon", R.drawable.screen_dim_light);
			edit.putInt("screen_icon_medium", R.drawable.screen_medium);
			edit.putInt("screen_icon_bright", R.drawable.screen_bright);
			edit.putInt("screen_icon_auto", R.drawable.screen_auto);
			break;
		case 2:
			edit.putInt("wifi_icon", R.drawable.wifi_off_led);
			edit.putInt("wifi_icon_working", R.drawable.wifi_off_working_led);
			edit.putInt("wifi_icon_on", R.drawable.wifi_on_led);
			edit.putInt("wifi_icon_on_working", R.drawable.wifi_on_working_led);
			edit.putInt("bluetooth_icon", R.drawable.bluetooth_off_led);
			edit.putInt("bluetooth_icon_working", R.drawable.bluetooth_off_working_led);
			edit.putInt("bluetooth_icon_on", R.drawable.bluetooth_on_led);
			edit.putInt("bluetooth_icon_on_working", R.drawable.bluetooth_on_working_led);
			edit.putInt("data_icon", R.drawable.data_off_led);
			edit.putInt("data_icon_working", R.drawable.data_off_working_led);
			edit.putInt("data_icon_on", R.drawable.data_on_led);
			edit.putInt("data_icon_on_working", R.drawable.data_on_working_led);
			edit.putInt("data_icon_bg_off", R.drawable.data_bg_off_led);
			edit.putInt("data_icon_bg_off_working", R.drawable.data_bg_off_working_led);
			edit.putInt("gps_icon", R.drawable.gps_off_led);
			edit.putInt("gps_icon_on", R.drawable.gps_on_led);
			edit.putInt("gps_icon_on_working", R.drawable.gps_on_working_led);
			edit.putInt("sound_icon", R.drawable.sound_normal_led);
			edit.putInt("sound_icon_vibrate", R.drawable.sound_vibrate_led);
			edit.putInt("sound_icon_off", R.drawable.sound_off_led);
			edit.putInt("screen_icon", R.drawable.screen_dim_led);
			edit.putInt("screen_icon_medium", R.drawable.screen_medium_led);
			edit.putInt("screen_icon_bright", R.drawable.screen_bright_led);
			edit.putInt("screen_icon_auto", R.drawable.screen_auto_led);
			break; 
		case 3:
			edit.putInt("wifi_icon", R.drawable.wifi_off__detail_dark);
			edit.putInt("wifi_icon_working", R.drawable.wifi_off_working__detail_dark);
			edit.putInt("wifi_icon_on", R.drawable.wifi_on__detail_dark);
			edit.putInt("wifi_icon_on_working", R.drawable.wifi_off_working__detail_dark);
			edit.putInt("bluetooth_icon", R.drawable.bluetooth_off_detail_dark);
			edit.putInt("bluetooth_icon_working", R.drawable.bluetooth_off_working_detail_dark);
			edit.putInt("bluetooth_icon_on", R.drawable.bluetooth_on_detail_dark);
			edit.putInt("bluetooth_icon_on_working", R.drawable.bluetooth_off_working_detail_dark);
			edit.putInt("data_icon", R.drawable.data_off_detail_dark);
			edit.putInt("data_icon_working", R.drawable.data_off_working_detail_dark);
			edit.putInt("data_icon_on", R.drawable.data_on_detail_dark);
			edit.putInt("data_icon_on_working", R.drawable.data_off_working_detail_dark);
			edit.putInt("data_icon_bg_off", R.drawable.data_on_detail_dark);
			edit.putInt("data_icon_bg_off_working", R.drawable.data_off_working_detail_dark);
			edit.putInt("gps_icon", R.drawable.gps_off_detail_dark);
			edit.putInt("gps_icon_on", R.drawable.gps_on_detail_dark);
			edit.putInt("gps_icon_on_working", R.drawable.gps_on_working_detail_dark);
			edit.putInt("sound_icon", R.drawable.sound_normal_detail_dark);
			edit.putInt("sound_icon_vibrate", R.drawable.sound_vibrate_detail_dark);
			edit.putInt("sound_icon_off", R.drawable.sound_off_detail_dark);
			edit.putInt("screen_icon", R.drawable.screen_dim_detail_dark);
			edit.putInt("screen_icon_medium", R.drawable.screen_medium_detail_dark);
			edit.putInt("screen_icon_bright", R.drawable.screen_bright_detail_dark);
			edit.putInt("screen_icon_auto", R.drawable.screen_auto_detail_dark);
			break; 
		case 0:
		default: 
			edit.putInt("wifi_icon", R.drawable.wifi_off_dark);
			edit.putInt("wifi_icon_working", R.drawable.wifi_off_dark_working);
			edit.putInt("wifi_icon_on", R.drawable.wifi_on);
			edit.putInt("wifi_icon_on_working", R.drawable.wifi_on_working);
			edit.putInt("bluetooth_icon", R.drawable.bluetooth_off_dark);
			edit.putInt("bluetooth_icon_working", R.drawable.bluetooth_off_dark_working);
			edit.putInt("bluetooth_icon_on", R.drawable.bluetooth_on);
			edit.putInt("bluetooth_icon_on_working", R.drawable.bluetooth_on_working);
			edit.putInt("data_icon", R.drawable.data_off_dark);
			edit.putInt("data_icon_working", R.drawable.data_off_dark_working);
			edit.putInt("data_icon_on", R.drawable.data_on);
			edit.putInt("data_icon_on_working", R.drawable.data_on_working);
			edit.putInt("data_icon_bg_off", R.drawable.data_bg_off);
			edit.putInt("data_icon_bg_off_working", R.drawable.data_bg_off_working);
			edit.putInt("gps_icon", R.drawable.gps_off_dark);
			edit.putInt("gps_icon_on", R.drawable.gps_on);
			edit.putInt("gps_icon_on_working", R.drawable.gps_on_working);
			edit.putInt("sound_icon", R.drawable.sound_normal_dark);
			edit.putInt("sound_icon_vibrate", R.drawable.sound_vibrate);
			edit.putInt("sound_icon_off", R.drawable.sound_off);
			edit.putInt("screen_icon", R.drawable.screen_dim_dark);
			edit.putInt("screen_icon_medium", R.drawable.screen_medium);
			edit.putInt("screen_icon_bright", R.drawable.screen_bright);
			edit.putInt("screen_icon_auto", R.drawable.screen_auto);
			break;
		} 
		// Commits all the theme keys in one write; it comes before UpdateService is started below,
		// because that service falls back to its built-in defaults only for keys never stored.
		edit.commit();
		// Tapping an item on the bar starts that item's toggle service. Every PendingIntent uses
		// request code 0, but the intents name different components, so the system keeps them as
		// separate PendingIntents instead of reusing one.
		Intent toggleIntent = new Intent(this, DataToggle.class);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, toggleIntent, 0);
		contentView.setOnClickPendingIntent(R.id.data, pendingIntent); 
		toggleIntent = new Intent(this, SoundToggle.class);
		pendingIntent = PendingIntent.getService(this, 0, toggleIntent, 0);
		contentView.setOnClickPendingIntent(R.id.sound, pendingIntent); 
		toggleIntent = new Intent(this, ScreenToggle.class);
		pendingIntent = PendingIntent.getService(this, 0, toggleIntent, 0);
		contentView.setOnClickPendingIntent(R.id.screen, pendingIntent); 
		toggleIntent = new Intent(this, BluetoothToggle.class);
		pendingIntent = PendingIntent.getService(this, 0, toggleIntent, 0);
		contentView.setOnClickPendingIntent(R.id.bluetooth, pendingIntent); 
		toggleIntent = new Intent(this, GPSToggle.class);
		pendingIntent = PendingIntent.getService(this, 0, toggleIntent, 0);
		contentView.setOnClickPendingIntent(R.id.gps, pendingIntent);
		toggleIntent = new Intent(this, WifiToggle.class);
		pendingIntent = PendingIntent.getService(this, 0, toggleIntent, 0);
		contentView.setOnClickPendingIntent(R.id.wifi, pendingIntent);
		// Each show_ pref defaults to true; only a false value removes the item, and GONE lets the
		// remaining icons close up the space.
		if (!prefs.getBoolean("show_wifi", true)) {
			contentView.setViewVisibility(R.id.wifi, View.GONE);
		}
		if (!prefs.getBoolean("show_bluetooth", true)) {
			contentView.setViewVisibility(R.id.bluetooth, View.GONE);
		}
		if (!prefs.getBoolean("show_data", true)) {
			contentView.setViewVisibility(R.id.data, View.GONE);
		}
		if (!prefs.getBoolean("show_gps", true)) {
			contentView.setViewVisibility(R.id.gps, View.GONE);
		}
		if (!prefs.getBoolean("show_sound", true)) {
			contentView.setViewVisibility(R.id.sound, View.GONE);
		}
		if (!prefs.getBoolean("show_screen", true)) {
			contentView.setViewVisibility(R.id.screen, View.GONE);
		}
		// The listener is kept in a static field so it stays reachable after this service stops
		// itself, and so the one of an earlier start can be removed before the new one is added.
		Bar.GPSListener previous = listen;
		// The new listener is created before the old one is removed, and previous is null on the
		// first start in a process; both calls sit in the try so a failure there does not stop the
		// bar from being built.
		listen = new Bar.GPSListener(this); 
		LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Android 12 and later refuse GpsStatus listeners. The bar is built all the same.
		try {
			manager.removeGpsStatusListener(previous);
			manager.addGpsStatusListener(listen);
		}
		catch (Exception e) {}
		// UpdateService fills in every icon and posts the notification; this service posts nothing
		// itself.
		Intent tempIntent = new Intent(this, UpdateService.class);
		startService(tempIntent);
		// Stopping at once keeps this service a one-shot builder; if the process dies and
		// contentView is lost, the next toggle tap rebuilds the bar.
		this.stopSelf();
		return START_NOT_STICKY;
	}
	
	/**
	 * Toggles GPS by sending a broadcast to the system settings widget provider, and falls back to
	 * the location settings screen.
	 */
	public static class GPSToggle extends Service {
		@Override
		public int onStartCommand(Intent intent, int flags, int startID) {
		
			LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			// Read before the toggle so that !startValue, passed to UpdateService as the gps
			// extra, is the state GPS should reach once the toggle takes effect.
			boolean startValue = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			try {
				Intent in = new Intent();
				// The broadcast names its receiver explicitly, with CATEGORY_ALTERNATIVE and the
				// data URI custom:3; the fallback below runs only if sending throws, not if the
				// receiver ignores the broadcast.
				in.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
				in.addCategory(Intent.CATEGORY_ALTERNATIVE);
				in.setData(Uri.parse("custom:3"));
				this.sendBroadcast(in);
				
			}
			catch (Exception e) {
				try {
					
					// Opens the location source settings screen; FLAG_ACTIVITY_NEW_TASK is
					// required because a service has no task of its own to start an activity in.
					Intent myIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(myIntent);
				}
				catch (Exception e2) {
					// Both toasts report the first exception, e, not e2.
					Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
					Toast.makeText(this, "Unable to toggle GPS", Toast.LENGTH_SHORT).show();	
				}
				
			}
			// When contentView is null, BarService is started instead and the gps extra is
			// dropped, so UpdateService reads the provider state directly.
			if (BarService.contentView != null) {
				Intent tempIntent = new Intent(this, UpdateService.class);
				tempIntent.putExtra("gps", !startValue);
				startService(tempIntent);
				}
			else {
				Intent tempIntent = new Intent(this, BarService.class);
				startService(tempIntent);
			}
			this.stopSelf();
			return START_NOT_STICKY;
		}

		public IBinder onBind(Intent intent) {
			return null;
		}
	}
	/**
	 * Cycles screen brightness through four steps: automatic, manual 0, manual 50, manual 150,
	 * then back to automatic.
	 */
	public static class ScreenToggle extends Service {
		@Override
		public int onStartCommand(Intent intent, int flags, int startID) {
			
			try {
				ContentResolver resolver = this.getContentResolver();
				// Each branch reads the settings again. Traced: automatic becomes manual 0, manual
				// 0 becomes 50, 50 becomes 150, and 150 becomes automatic with the stored level
				// reset to 0. Any other level, such as 200 set elsewhere, drops to manual 0 so the
				// cycle starts over. getInt without a default throws when the key is missing,
				// which lands in the catch with nothing changed.
				if (Settings.System.getInt(resolver,Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
				}
				else if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS) == 0) {
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 50);
				}
				else if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS) == 50) {
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 150);
				}	
				else if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS) == 150) {
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
				}
				else {
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
				}
			}
			catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				Toast.makeText(this, "Unable to change screen auto-brightness", Toast.LENGTH_SHORT).show();
			}
			try {
				// ScreenToggleActivity is started only in manual mode, and it applies the stored
				// level to its own window; in automatic mode nothing is launched. The mode is read
				// again here, so this check still runs when the block above failed.
				if (Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
					Intent myIntent = new Intent(this, ScreenToggleActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(myIntent);
				}
			}
			catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				Toast.makeText(this, "Unable to call for screen activity", Toast.LENGTH_SHORT).show();
			}
			if (BarService.contentView != null) {
				Intent tempIntent = new Intent(this, UpdateService.class);
				startService(tempIntent);
				}
			else {
				Intent tempIntent = new Intent(this, BarService.class);
				startService(tempIntent);
			}
			this.stopSelf();
			return START_NOT_STICKY;
		}

		public IBinder onBind(Intent intent) {
			return null;
		}
		
	}
	/**
	 * A short-lived activity that sets its window brightness from the system brightness setting
	 * and then finishes.
	 */
	public static class ScreenToggleActivity extends Activity {
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.small);
			// show and finish are posted with a 1 ms delay so they run after onCreate returns,
			// once the window set up by setContentView exists.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					show();
					finish();
				}}, 1);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			
		}
		public void show() {
			try {
				Window win = this.getWindow();
				WindowManager.LayoutParams lp = win.getAttributes();
				// Maps the system level onto the window's 0 to 1 scale as level/250 plus 0.05.
				// ScreenToggle's three manual steps give 0/250+0.05 = 0.05, 50/250+0.05 = 0.25 and
				// 150/250+0.05 = 0.65.
				lp.screenBrightness = ((float)Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)/250)+.05f;
				win.setAttributes(lp);
			}
			catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				Toast.makeText(this,  "Unable to update screen brightness",  Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Cycles the ringer mode from silent to vibrate, from vibrate to normal, and from normal to
	 * silent.
	 */
	public static class SoundToggle extends Service {
		@Override
		public int onStartCommand(Intent intent, int flags, int startID) {
			
			try {
				AudioManager audioMan = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				// A mode that matches none of the three branches leaves the ringer untouched, but
				// the bar is still refreshed below.
				if (audioMan.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					audioMan.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}
				else if (audioMan.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
					audioMan.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
				else if (audioMan.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					audioMan.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			}
			catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				Toast.makeText(this, "Unable to update ringer mode", Toast.LENGTH_SHORT).show();
			}
			if (BarService.contentView != null) {
				Intent tempIntent = new Intent(this, UpdateService.class);
				startService(tempIntent);
				}
			else {
				Intent tempIntent = new Intent(this, BarService.class);
				startService(tempIntent);
			}
			this.stopSelf();
			return START_NOT_STICKY;
		}

		public IBinder onBind(Intent intent) {
			return null;
		}
		
	}
	/**
	 * Reads the current system state for each item, sets the matching themed icon on the static
	 * contentView, and posts the view as notification 1.
	 */
	public static class UpdateService extends Service { 
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Icon ids come from the prefs BarService wrote; each getInt carries a fallback
			// drawable that is used when the key was never stored.
			SharedPreferences prefs = this.getSharedPreferences(PREFS, MODE_PRIVATE);
			if (contentView == null) {
				this.stopSelf();
			}
			// Update Sound Icon 
			try {
				AudioManager audioMan = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Normal maps to sound_icon, vibrate to sound_icon_vibrate, and any other mode,
				// silent included, to sound_icon_off.
				if (audioMan.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					contentView.setImageViewResource(R.id.sound, prefs.getInt("sound_icon", R.drawable.sound_normal_dark));
				}
				else if (audioMan.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					contentView.setImageViewResource(R.id.sound, prefs.getInt("sound_icon_vibrate", R.drawable.sound_vibrate));			
				}
				else {
					contentView.setImageViewResource(R.id.sound, prefs.getInt("sound_icon_off", R.drawable.sound_off));
				}
			}
			catch (Exception e) {}
			// Update Screen Icon
			try {
				// Automatic mode wins regardless of level; otherwise only the exact levels 50 and
				// 150 pick the medium and bright icons, and every other level, 0 included, shows
				// the plain screen_icon.
				if (Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					contentView.setImageViewResource(R.id.screen, prefs.getInt("screen_icon_auto", R.drawable.screen_auto));
				}
				else if (Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) == 50) {
					contentView.setImageViewResource(R.id.screen, prefs.getInt("screen_icon_medium", R.drawable.screen_medium));
				}
				else if (Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) == 150) {
					contentView.setImageViewResource(R.id.screen, prefs.getInt("screen_icon_bright", R.drawable.screen_bright));
				}
				else {
					contentView.setImageViewResource(R.id.screen, prefs.getInt("screen_icon", R.drawable.screen_dim_light));
				}
			}	
			catch (Exception e) {}
			// Update GPS Icon 
			try {
				// The gps extra from GPSToggle overrides the live reading: true shows the
				// on-working icon, and false shows the off icon. getBooleanExtra with a default of
				// true returns false only when the extra is present and false, so a missing extra
				// or a null intent falls through to asking LocationManager whether the GPS
				// provider is enabled.
				if (intent != null && intent.getBooleanExtra("gps", false)) {
					contentView.setImageViewResource(R.id.gps,  prefs.getInt("gps_icon_on_working", R.drawable.gps_on_working));
				}
				else if (intent != null && intent.getBooleanExtra("gps", true) == false) {
					contentView.setImageViewResource(R.id.gps,  prefs.getInt("gps_icon", R.drawable.gps_off_light));
				}
				else if (((LocationManager)getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					contentView.setImageViewResource(R.id.gps, prefs.getInt("gps_icon_on", R.drawable.gps_on));				
				}
				else {
					contentView.setImageViewResource(R.id.gps, prefs.getInt("gps_icon", R.drawable.gps_off_light));
				}
			}	
			catch (Exception e) {}
			// Update Data Icon 
			try {
				ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// The data pref is the state DataToggle last requested, defaulting to true; it is
				// combined with whether an active network is connected and with the background
				// data setting. For example, pref true, connected and background data off gives
				// data_icon_bg_off, and pref false while still connected gives data_icon_working.
				if (prefs.getBoolean("data", true)) { // if data set to be enabled...
					if (connMan.getActiveNetworkInfo() != null && connMan.getActiveNetworkInfo().isConnected()) { // and it is ACTUALLY connected
						if (connMan.getBackgroundDataSetting()) {
							contentView.setImageViewResource(R.id.data, prefs.getInt("data_icon_on", R.drawable.data_on));
						}
						else {
							contentView.setImageViewResource(R.id.data, prefs.getInt("data_icon_bg_off", R.drawable.data_bg_off));
						}
					}
					else {
					// or actually not connected
						if (connMan.getBackgroundDataSetting()) {
							contentView.setImageViewResource(R.id.data, prefs.getInt("data_icon_on_working", R.drawable.data_on_working));
						}
						else {
							contentView.setImageViewResource(R.id.data, prefs.getInt("data_icon_bg_off_working", R.drawable.data_bg_off_working));
						}
					}
				}
				else {
					// if data set to be disabled but it is CURRENTLY connected
					if (connMan.getActiveNetworkInfo() != null && connMan.getActiveNetworkInfo().isConnected()) {
						contentView.setImageViewResource(R.id.data, prefs.getInt("data_icon_working", R.drawable.data_off_light_working));
						}
					else {
					// and is actually not
						contentView.setImageViewResource(R.id.data, prefs.getInt("data_icon", R.drawable.data_off_light));
					}
				}
			}
			catch (Exception e) {}
			// Update Bluetooth Icon
			try {
				// The bluetooth pref is the state BluetoothToggle last requested, defaulting to
				// false, and a working icon shows whenever it disagrees with isEnabled: pref true
				// with the adapter off gives bluetooth_icon_on_working. On a device without
				// Bluetooth, getDefaultAdapter returns null and the catch leaves the previous icon
				// in place.
				BluetoothAdapter blue = BluetoothAdapter.getDefaultAdapter();
				if (prefs.getBoolean("bluetooth", false)) { // if should be on 
					if (blue.isEnabled()) { // and it is
						contentView.setImageViewResource(R.id.bluetooth, prefs.getInt("bluetooth_icon_on", R.drawable.bluetooth_on));
					}
					else { // but it isn't
						contentView.setImageViewResource(R.id.bluetooth, prefs.getInt("bluetooth_icon_on_working", R.drawable.bluetooth_on_working));
					}
				}
				else {
					if (blue.isEnabled()) { // should be off but isn't
						contentView.setImageViewResource(R.id.bluetooth, prefs.getInt("bluetooth_icon_working", R.drawable.bluetooth_off_light_working));
					}
					else { // should be off and is
						contentView.setImageViewResource(R.id.bluetooth, prefs.getInt("bluetooth_icon", R.drawable.bluetooth_off_light));
					}
				}
			}
			catch (Exception e) {}
			// Update Wifi 
			try {
				WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// Disabled and unknown both show the plain off icon.
				switch (wifiMan.getWifiState()) {
				// Transitional states get the working icons: enabling uses the on-working icon and
				// disabling uses the off-working icon.
				case WifiManager.WIFI_STATE_ENABLING:
					contentView.setImageViewResource(R.id.wifi, prefs.getInt("wifi_icon_on_working", R.drawable.wifi_on_working));
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					contentView.setImageViewResource(R.id.wifi, prefs.getInt("wifi_icon_working", R.drawable.wifi_off_light_working));
					break;
				case WifiManager.WIFI_STATE_ENABLED: 
					contentView.setImageViewResource(R.id.wifi, prefs.getInt("wifi_icon_on", R.drawable.wifi_on));
					break;
				default: 
					contentView.setImageViewResource(R.id.wifi, prefs.getInt("wifi_icon", R.drawable.wifi_off_light));
					break;
				}
			}
			catch (Exception e) {}
			// A new Notification is built on each run, but it always carries id 1, so notify
			// replaces the earlier bar instead of adding another.
			NotificationManager myNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(prefs.getInt("icon", R.drawable.icon), "", System.currentTimeMillis());
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, Back.class), 0);
			// The title and text passed here are not what the user sees, because the contentView
			// assigned below replaces the standard layout.
			notification.setLatestEventInfo(getApplicationContext(), "Title", "text", contentIntent);
			// FLAG_ONGOING_EVENT keeps the bar from being cleared along with other notifications.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.contentView = contentView;
			myNotificationManager.notify(1, notification);
			this.stopSelf();
			return START_NOT_STICKY;
		}
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
		
	/**
	 * Stops as soon as it is started and does nothing else.
	 */
	public static class Back extends Service {
		
		public int onStartCommand(Intent intent, int flags, int startId) {
			
			this.stopSelf();
			
			return START_NOT_STICKY;
			
		}
		
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
	
	/**
	 * Flips wifi based on isWifiEnabled at the moment of the tap; unlike data and Bluetooth it
	 * keeps no pref, since UpdateService reads the wifi state directly.
	 */
	public static class WifiToggle extends Service {
		@Override
		public int onStartCommand(Intent intent, int flags, int startID) {
			
			try {
				WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
				if (wifiMan.isWifiEnabled()) {
					wifiMan.setWifiEnabled(false);
				}
				else {
					wifiMan.setWifiEnabled(true);
				}
			}
			catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				Toast.makeText(this, "Unable to toggle wifi", Toast.LENGTH_SHORT).show();
			}
			if (BarService.contentView != null) {
				Intent tempIntent = new Intent(this, UpdateService.class);
				startService(tempIntent);
				}
			else {
				Intent tempIntent = new Intent(this, BarService.class);
				startService(tempIntent);
			}
			this.stopSelf();
			return START_NOT_STICKY;
		}

		public IBinder onBind(Intent intent) {
			return null;
		}
	}
	
	/**
	 * Turns mobile data on or off through the telephony service's internal interface, reached by
	 * reflection, and records the requested state in the data pref.
	 */
	public static class DataToggle extends Service { 
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			SharedPreferences prefs = this.getSharedPreferences(PREFS, MODE_PRIVATE);
			try {
				TelephonyManager teleMan = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
				Class telephonyClass = teleMan.getClass();
				// getITelephony is looked up on TelephonyManager's runtime class with
				// getDeclaredMethod and made accessible; if the lookup or any later reflective
				// call throws, control goes to the settings fallback.
				Method method = telephonyClass.getDeclaredMethod("getITelephony");
				method.setAccessible(true);
				
				
				// The pref, not the live connection, decides the direction; its default of true
				// means the first tap with no stored value disables data.
				if (!prefs.getBoolean("data", true)) { // if it's NOT true...
					// mobile_data in Settings.Secure reads as 1 when absent; a stored 0 only
					// triggers a warning toast, and the enable call below still runs.
					if (!(Settings.Secure.getInt(this.getContentResolver(), "mobile_data", 1) == 0)) {
					
					}
					else {
						Toast.makeText(this, "Mobile data is disabled in System Settings", Toast.LENGTH_LONG).show();
					}
					// obj is the object that getITelephony returns; enableDataConnectivity is
					// found with getMethod, which sees only public methods of that object's class.
					Object obj = method.invoke(teleMan);
					method = obj.getClass().getMethod("enableDataConnectivity"); 
					method.invoke(obj);
					// The pref is committed only after the reflective call returns, so a failure
					// at any step above leaves the recorded state unchanged.
					prefs.edit().putBoolean("data", true).commit();
				} else{
					Object obj = method.invoke(teleMan);
					method = obj.getClass().getMethod("disableDataConnectivity");
					method.invoke(obj);
					prefs.edit().putBoolean("data", false).commit();
				}
				
			}
			catch (Exception e) {
				try {
					// The fallback opens the sync settings screen instead of changing data
					// directly.
					Intent myIntent = new Intent(Settings.ACTION_SYNC_SETTINGS);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(myIntent);
				}
				catch (Exception e2) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
					Toast.makeText(this, "Unable to change data connection", Toast.LENGTH_SHORT).show();
				}
			}
			if (BarService.contentView != null) {
				Intent tempIntent = new Intent(this, UpdateService.class);
				startService(tempIntent);
				}
			else {
				Intent tempIntent = new Intent(this, BarService.class);
				startService(tempIntent);
			}
			this.stopSelf();
			
			
			return START_NOT_STICKY;
			
		}
		public IBinder onBind(Intent intent) {
			return null;
		} 
	}
	
	/**
	 * Flips Bluetooth based on the bluetooth pref rather than on the adapter's live state, then
	 * records the new request.
	 */
	public static class BluetoothToggle extends Service {
		@Override
		public int onStartCommand(Intent intent, int flags, int startID) {
			
			SharedPreferences prefs = this.getSharedPreferences(PREFS, MODE_PRIVATE);
			try {
				BluetoothAdapter blue = BluetoothAdapter.getDefaultAdapter();
				// With the default of false, the first tap enables. enable and disable only start
				// the change, so the UpdateService run that follows can show a working icon until
				// the adapter reaches the requested state. A null adapter throws here and leaves
				// the pref as it was.
				if (!prefs.getBoolean("bluetooth", false)) { // if should be false
					blue.enable();
					prefs.edit().putBoolean("bluetooth", true).commit();
				}
				else {
					blue.disable();
					prefs.edit().putBoolean("bluetooth", false).commit();
				}
				
			}
			catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				Toast.makeText(this, "Unable to toggle bluetooth", Toast.LENGTH_SHORT).show();
			}
			if (BarService.contentView != null) {
				Intent tempIntent = new Intent(this, UpdateService.class);
				startService(tempIntent);
				}
			else {
				Intent tempIntent = new Intent(this, BarService.class);
				startService(tempIntent);
			}
			this.stopSelf();
			return START_NOT_STICKY;
		}
		public IBinder onBind(Intent intent) {
			return null;
		}
		
	}
	
	/**
	 * No binding is offered; every service here is started, never bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

}
