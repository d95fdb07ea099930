/*
 * On boot, starts BarService if start_on_boot is set, otherwise shuts the bar down. Any other
 * broadcast starts the service when it has no content view, or otherwise runs UpdateService to
 * refresh the icons.
 */
package valmevio.app.SettingsBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SystemBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        SharedPreferences settings = context.getSharedPreferences(BarService.PREFS, Context.MODE_PRIVATE);
        try {
     	    if (intent != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
     	    	if (settings.getBoolean("start_on_boot", false)) {
     	    		Intent i = new Intent(context, BarService.class);
     	    		context.startService(i);
     	    	}
     	    	else {
     	    		// Bar.exit also disables this receiver, so later broadcasts are ignored until
     	    		// the settings screen is opened again.
     	    		Bar.exit(context);
     	    	}
     	    }
         	else if (BarService.contentView == null) { // No running service?
    			Intent i = new Intent(context, BarService.class);
            	context.startService(i);
         	}
    		else {
         		Intent i = new Intent(context, BarService.UpdateService.class); // Refresh Statusbar Icons
         		context.startService(i);
    		}
        }
        catch(Exception e) {}
	}
	
}
