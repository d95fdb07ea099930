/*
 * Runs a scripted session against the app on Robolectric and prints each result. Each token in the
 * taps property is one of: boot, open, a bar button name, ThemeSpinner=n, or the id name of a
 * control on the settings screen. After each action except open and refused taps, Phone.run
 * executes what was started. The loop then prints the app's activities, the other apps' screens
 * asked for, and the bar. The state carried between taps is the current Bar in screen, plus
 * whatever Robolectric holds for the process.
 */
package valmevio.app.SettingsBar;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app on Robolectric the way a phone does. It opens the settings screen from
 * the launcher, then takes the taps named in -Dtaps, in order, and prints what the phone shows.
 * Run: mvn -B -q test -Dtest=Launch -Dtaps="CheckBoxGPS Button01 sound KillButton"
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * These are the bar's button ids, in the order printBar lists them. A token named here is sent
	 * to the bar, not to the screen.
	 */
	private static final List<String> BUTTONS = Arrays.asList("wifi", "bluetooth", "data", "gps", "sound", "screen");
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Holds the last opened settings screen. Each open replaces it, and it is checked with
	 * isFinishing before any screen tap.
	 */
	private Bar screen;

	@Test
	public void launch() throws Exception {
		Phone.start();
		open();
		// An unset property gives an empty string, which split turns into one empty token that the
		// loop skips.
		for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
			if (tap.isEmpty()) {
				continue;
			}
			System.out.println("> " + tap);
			if (tap.equals("boot")) {
				// Boot falls through to Phone.run, so the services the boot broadcast started are
				// executed before the bar is printed.
				Phone.boot();
			}
			else if (tap.equals("open")) {
				open();
				// Open prints the screen itself and has nothing queued to run, so the rest of the
				// loop is skipped.
				continue;
			}
			else if (BUTTONS.contains(tap)) {
				// With no notification posted, barView would fail on a null bar, so the tap is
				// refused.
				if (Phone.bar() == null) {
					System.out.println("no bar is posted to tap");
					continue;
				}
				Phone.barView().findViewById(id(tap)).performClick();
			}
			else if (screen.isFinishing()) {
				System.out.println("the settings screen is closed: tap open first");
				continue;
			}
			else if (tap.startsWith("ThemeSpinner=")) {
				((Spinner) screen.findViewById(R.id.ThemeSpinner)).setSelection(Integer.parseInt(tap.substring(13)));
			}
			else {
				// id gives 0 for an unknown name, which finds no view and is reported below
				// without running anything.
				View control = screen.findViewById(id(tap));
				if (control instanceof CheckBox) {
					((CheckBox) control).toggle();
				}
				else if (control != null) {
					control.performClick();
				}
				else {
					System.out.println("no such control: " + tap);
					continue;
				}
			}
			Phone phone = Phone.run();
			for (Activity activity : phone.activities) {
				// Lists each activity's window brightness and whether it finished, as left by a
				// screen tap in manual brightness.
				System.out.println(activity.getClass().getSimpleName() + ": window brightness " + activity.getWindow().getAttributes().screenBrightness + (activity.isFinishing() ? ", finished" : ""));
			}
			for (Intent other : phone.screens) {
				System.out.println("screen asked for: " + other.getAction());
			}
			printBar();
		}
	}

	private int id(String name) {
		// getIdentifier returns 0 when no id resource has that name.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	private String name(int id) {
		return context.getResources().getResourceEntryName(id);
	}

	private void open() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		screen = Robolectric.buildActivity(Bar.class, launch).setup().get();
		System.out.println("settings screen:");
		// The printout starts at the scroll view and walks down through its children.
		print(screen.findViewById(R.id.ScrollView01));
	}

	private void print(View view) {
		// CheckBox extends Button, which extends TextView, so the CheckBox test must come before
		// the Button test. Leaves of other types, such as plain text, print nothing.
		if (view instanceof CheckBox) {
			System.out.println("  [" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText() + " (" + name(view.getId()) + ")");
		}
		else if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			System.out.println("  theme: " + spinner.getSelectedItem() + " (ThemeSpinner=" + spinner.getSelectedItemPosition() + " of " + spinner.getCount() + ")");
		}
		else if (view instanceof Button) {
			System.out.println("  <" + ((Button) view).getText() + "> (" + name(view.getId()) + ")");
		}
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private void printBar() {
		Notification bar = Phone.bar();
		if (bar == null) {
			System.out.println("no bar is posted");
			return;
		}
		View view = Phone.barView();
		StringBuilder line = new StringBuilder("bar: status icon " + name(bar.icon) + ";");
		for (String button : BUTTONS) {
			View v = view.findViewById(id(button));
			// A hidden button still has a drawable, so its visibility is checked first. For
			// example, gps=GONE appears after CheckBoxGPS is unchecked and applied.
			line.append(" ").append(button).append("=").append(v.getVisibility() == View.GONE ? "GONE" : name(Phone.icon(view, id(button))));
		}
		System.out.println(line);
	}
}
