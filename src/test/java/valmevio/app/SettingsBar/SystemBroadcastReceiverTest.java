/*
 * Checks the system broadcast receiver through Phone.broadcast, which delivers only to enabled
 * receivers. A boot with start_on_boot set posts a bar. With it cleared, the bar stays absent and
 * the component is disabled. A ringer change queues BarService when the process has no bar and
 * UpdateService once it has one, and the redraw picks up the new mode.
 */
package valmevio.app.SettingsBar;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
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

	/** At boot the bar is built when start on boot is set; otherwise the app exits. */
	@Test
	public void bootBuildsTheBarOnlyWhenAskedTo() throws Exception {
		context.getSharedPreferences(BarService.PREFS, Context.MODE_PRIVATE).edit().putBoolean("start_on_boot", true).commit();
		// boot clears the notifications and statics first, so a bar seen after run can only come
		// from the boot broadcast.
		Phone.boot();
		Phone.run();
		assertNotNull(Phone.bar());
		context.getSharedPreferences(BarService.PREFS, Context.MODE_PRIVATE).edit().putBoolean("start_on_boot", false).commit();
		// This boot's cancelAll removes the first bar, so the null check shows that nothing
		// rebuilt it.
		Phone.boot();
		Phone.run();
		assertNull(Phone.bar());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(Bar.compName));
	}

	/** A system change rebuilds the bar when this process has none, else redraws it. */
	@Test
	public void systemChangeRefreshesTheBar() throws Exception {
		// Phone.start left this process with no bar, so the change must queue BarService.
		Phone.broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		assertEquals(BarService.class.getName(), Phone.nextService());
		Phone.run();
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		Phone.broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		assertEquals(BarService.UpdateService.class.getName(), Phone.nextService());
		// The ringer was set after the bar existed, so only this redraw can make the sound icon
		// show silent.
		Phone.run();
		assertEquals(R.drawable.sound_off, Phone.icon(Phone.barView(), R.id.sound));
	}
}
