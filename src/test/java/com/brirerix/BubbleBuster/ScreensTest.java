/*
 * Robolectric tests for the screens around the game: settings, about, the launcher shortcut and
 * the rating prompt. addAccelerometer registers a sensor with the application's shadow
 * SensorManager, so that settings built afterwards show their tilt options.
 */
package com.brirerix.BubbleBuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.brirerix.BubbleBuster.activity.AboutActivity;
import com.brirerix.BubbleBuster.activity.MainActivity;
import com.brirerix.BubbleBuster.activity.PreferencesActivity;
import com.brirerix.BubbleBuster.activity.ShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Preference keys the settings screen has to show whether or not the device has an
	 * accelerometer.
	 */
	static final String[] KEYS = { "gameModeKey", "fullScreenKey", "gamePausedKey", "musicKey", "soundKey",
			"vibrationKey", "swapBubblesKey", "dontRushMeKey", "bubbleBlindKey" };

	static void addAccelerometer() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/**
	 * PreferenceActivity.findPreference is deprecated.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void settingsShowEveryKeyTheGamesReadAndTiltOnlyWithAnAccelerometer() {
		PreferenceActivity plain = Robolectric.setupActivity(PreferencesActivity.class);
		for (String key : KEYS)
			assertNotNull(key, plain.findPreference(key));
		assertNull(plain.findPreference("invertAccelKey"));
		// Without an accelerometer the game mode list offers two values; with one, a third value
		// "2" is added at index 2 along with the invert-tilt option.
		assertEquals(2, ((ListPreference) plain.findPreference("gameModeKey")).getEntryValues().length);

		addAccelerometer();
		PreferenceActivity tilt = Robolectric.setupActivity(PreferencesActivity.class);
		for (String key : KEYS)
			assertNotNull(key, tilt.findPreference(key));
		assertNotNull(tilt.findPreference("invertAccelKey"));
		assertEquals("2", ((ListPreference) tilt.findPreference("gameModeKey")).getEntryValues()[2]);
	}

	@Test
	public void aboutShowsItsTextsAndItsButtonsOpenMailAndPages() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		// Two spaces separate the app name and its version.
		assertEquals(about.getString(R.string.app_name) + "  1.0", text(about, R.id.t_app_name));
		assertEquals(about.getString(R.string.about_text), text(about, R.id.t_about));
		CharSequence[] features = about.getResources().getTextArray(R.array.features);
		// The features are shown in reverse order, each followed by a blank line: entries [a, b]
		// give "b\n\na\n\n".
		assertEquals(features[1] + "\n\n" + features[0] + "\n\n", text(about, R.id.t_features_txt));
		assertTrue(text(about, R.id.t_permissions_txt).length() > 0);
		assertTrue(text(about, R.id.t_change_log_data).length() > 0);

		about.findViewById(R.id.b_email).performClick();
		// The started intent carries the mail intent in its EXTRA_INTENT extra, with the address
		// as the first EXTRA_EMAIL entry.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(about.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.b_homepage).performClick();
		assertEquals(about.getString(R.string.about_homepage), shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.b_facebook).performClick();
		assertEquals(about.getString(R.string.facebook_page), shadowOf(about).getNextStartedActivity().getDataString());
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void shortcutOpensTheMainMenu() {
		// The shortcut screen finishes at once, handing back an OK result whose extras give the
		// launcher an intent for MainActivity and the app name.
		ShortcutActivity shortcut = Robolectric.setupActivity(ShortcutActivity.class);
		assertTrue(shortcut.isFinishing());
		Intent result = shadowOf(shortcut).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
		Intent open = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(shortcut.getString(R.string.app_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void ratingIsAskedForAfterEnoughLaunchesAndDays() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SharedPreferences rater = activity.getSharedPreferences("apprater", 0);
		// Seven launches within the first days show no prompt, since the first-launch date is too
		// recent.
		for (int launch = 0; launch < 7; launch++)
			AppRater.app_launched(activity);
		assertNull("not before three days", ShadowDialog.getLatestDialog());
		// Backdating the first launch by four days (345,600,000 ms) passes the three-day limit, so
		// the next launch asks.
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		AppRater.app_launched(activity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());

		// The neutral button puts the launch count back to 0.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, rater.getLong("launch_count", -1));
		// A count of 7 and a first launch 1 ms after the epoch meet both limits again.
		rater.edit().putLong("launch_count", 7).putLong("date_firstlaunch", 1).commit();
		AppRater.app_launched(activity);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.brirerix.BubbleBuster",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// Clearing the latest dialog first means a null afterwards proves that no new prompt was
		// shown once the rating had been accepted.
		ShadowDialog.reset();
		AppRater.app_launched(activity);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
