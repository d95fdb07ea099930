/*
 * Settings screen for a notification bar: onCreate loads the saved options from the
 * BarService.PREFS preferences into check boxes and a theme spinner, and ApplySettings writes them
 * back and then either shuts the bar down or restarts BarService so the icons are redrawn. Opening
 * the screen also enables the boot receiver, and exit turns it off again. GPSListener reacts to
 * GPS starting by launching BarService, or UpdateService when the bar already has a content view.
 * The "start_on_boot" key is shared with SystemBroadcastReceiver.
 */
package valmevio.app.SettingsBar;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

public class Bar extends Activity {
	/**
	 * onCreate enables the receiver named here and exit disables it, so the package and class
	 * strings must name the receiver class exactly.
	 */
	public static ComponentName compName = new ComponentName("valmevio.app.SettingsBar","valmevio.app.SettingsBar.SystemBroadcastReceiver");

    @Override
    public void onCreate(Bundle savedInstanceState) {
   		// The defaults apply until ApplySettings first commits: start_on_boot is false, theme is 0
   		// and every show_ flag is true.
   		SharedPreferences settings = getSharedPreferences(BarService.PREFS, MODE_PRIVATE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);	
        
        // This runs on every launch, so opening the settings screen re-enables a receiver that an
        // earlier exit had turned off.
        getPackageManager().setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); // Enable boot broadcast receiver
		CheckBox cb =(CheckBox) findViewById(R.id.StartCheck);cb.setChecked(settings.getBoolean("start_on_boot", false));
		cb =(CheckBox) findViewById(R.id.CheckBoxShowIcon);cb.setChecked(settings.getBoolean("show_bar_icon", true));
		// The theme is stored as the spinner's position, so a saved value only keeps its meaning
		// while the order of the spinner's items stays the same.
		Spinner sp =(Spinner) findViewById(R.id.ThemeSpinner);sp.setSelection(settings.getInt("theme", 0));
		cb =(CheckBox) findViewById(R.id.CheckBoxWifi);cb.setChecked(settings.getBoolean("show_wifi", true));
		cb =(CheckBox) findViewById(R.id.CheckBoxBluetooth);cb.setChecked(settings.getBoolean("show_bluetooth", true));
		cb =(CheckBox) findViewById(R.id.CheckBoxData);cb.setChecked(settings.getBoolean("show_data", true));
		cb =(CheckBox) findViewById(R.id.CheckBoxGPS);cb.setChecked(settings.getBoolean("show_gps", true));
		cb =(CheckBox) findViewById(R.id.CheckBoxSound);cb.setChecked(settings.getBoolean("show_sound", true));
		cb =(CheckBox) findViewById(R.id.CheckBoxScreen);cb.setChecked(settings.getBoolean("show_screen", true));
	}

    /**
     * The id of the pressed view chooses the action, and the settings are saved whichever button
     * was pressed.
     */
    public void ApplySettings(View v)
    {
		SharedPreferences settings = getSharedPreferences(BarService.PREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		CheckBox cb = (CheckBox) findViewById(R.id.StartCheck);editor.putBoolean("start_on_boot", cb.isChecked());
		cb = (CheckBox) findViewById(R.id.CheckBoxShowIcon);editor.putBoolean("show_bar_icon", cb.isChecked());
		Spinner sp = (Spinner) findViewById(R.id.ThemeSpinner);editor.putInt("theme", sp.getSelectedItemPosition());
		cb = (CheckBox) findViewById(R.id.CheckBoxWifi);editor.putBoolean("show_wifi", cb.isChecked());
		cb = (CheckBox) findViewById(R.id.CheckBoxBluetooth);editor.putBoolean("show_bluetooth", cb.isChecked());
		cb = (CheckBox) findViewById(R.id.CheckBoxData);editor.putBoolean("show_data", cb.isChecked());
		cb = (CheckBox) findViewById(R.id.CheckBoxGPS);editor.putBoolean("show_gps", cb.isChecked());
		cb = (CheckBox) findViewById(R.id.CheckBoxSound);editor.putBoolean("show_sound", cb.isChecked());
		cb = (CheckBox) findViewById(R.id.CheckBoxScreen);editor.putBoolean("show_screen", cb.isChecked());
		// commit writes synchronously, so the service started below already reads the new values.
		editor.commit();
		// When the kill button is pressed, the service is not started, and the cancelled bar stays
		// gone.
		if (v.getId() == R.id.KillButton) {
			exit(this);
		}
		else { // Refresh Statusbar Icons
			Intent intent = new Intent(this, BarService.class);
        	this.startService(intent);
        }
		// The activity closes in both branches.
		this.finish();
    }
    
    /**
     * All three steps share one try, so a failure in an earlier step skips the later ones. The bar
     * is cancelled and the receiver disabled first, so they are done even where removing the GPS
     * listener is refused, as Android 12 and later do.
     */
    public static void exit(Context context) {
		try {
    		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
			context.getPackageManager().setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).removeGpsStatusListener(BarService.listen);
		}
		catch(Exception e) {Log.d("Bar", "exit error", e);}
    }

    /**
     * Only GPS_EVENT_STARTED is handled, and every other GPS event is ignored.
     */
    public static class GPSListener implements GpsStatus.Listener {
    	Context context;
        public GPSListener(Context c) {
            context=c;
        }
        public void onGpsStatusChanged(int event) {
            switch(event) {
                case GpsStatus.GPS_EVENT_STARTED:
                	try {
                    	// A null content view is taken to mean that BarService is not running,
                    	// which is the same test SystemBroadcastReceiver uses.
                    	if (BarService.contentView == null) {
                			Intent intent = new Intent(context, BarService.class);
                        	context.startService(intent);
                    	}
                		else {
                			Intent intent = new Intent(context, BarService.UpdateService.class);
                		    context.startService(intent);
                		}
            		}
            		catch(Exception e) { Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show(); }                
                    break;
            }
        }
    } 

}
