package valmevio.app.SettingsBar;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarTest {

	/** Job 1: the launcher opens Bar, which shows the saved prefs and enables the receiver. */
	@Test
	public void opensWithSavedPrefs() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(BarService.PREFS, 0).edit().putBoolean("show_gps", false).putInt("theme", 2).commit();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Bar bar = Robolectric.buildActivity(Bar.class, launch).setup().get();
		assertFalse(((CheckBox) bar.findViewById(R.id.StartCheck)).isChecked());
		assertTrue(((CheckBox) bar.findViewById(R.id.CheckBoxShowIcon)).isChecked());
		assertTrue(((CheckBox) bar.findViewById(R.id.CheckBoxWifi)).isChecked());
		assertFalse(((CheckBox) bar.findViewById(R.id.CheckBoxGPS)).isChecked());
		Spinner themes = (Spinner) bar.findViewById(R.id.ThemeSpinner);
		assertEquals(4, themes.getCount());
		assertEquals(2, themes.getSelectedItemPosition());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(Bar.compName));
	}
}
