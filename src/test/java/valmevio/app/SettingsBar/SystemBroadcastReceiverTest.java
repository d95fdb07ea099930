package valmevio.app.SettingsBar;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.PackageManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		Phone.start();
	}

	/** Job 10: at boot the bar is built when start on boot is set; otherwise the app exits. */
	@Test
	public void bootBuildsTheBarOnlyWhenAskedTo() throws Exception {
		context.getSharedPreferences(BarService.PREFS, 0).edit().putBoolean("start_on_boot", true).commit();
		Phone.boot();
		Phone.run();
		assertNotNull(Phone.bar());
		context.getSharedPreferences(BarService.PREFS, 0).edit().putBoolean("start_on_boot", false).commit();
		Phone.boot();
		Phone.run();
		assertNull(Phone.bar());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(Bar.compName));
	}
}
