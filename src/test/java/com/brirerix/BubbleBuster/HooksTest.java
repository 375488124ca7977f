/*
 * Starts the games under Robolectric to check the outside hooks they use: the accelerometer,
 * background music, the sound pool, vibration, the ad layout and the leaderboard. setUp prepares
 * media and images and sets the static vibrator in Constants to null through reflection. start
 * builds the puzzle activity, idles the main looper and returns its game thread; tests that call
 * fire or step frames hold the thread's lock while doing so. tearDown destroys whatever controller
 * the test set, so every test must assign one. Recorder wraps the ad interface to log, in order,
 * which banner method the layout calls.
 */
package com.brirerix.BubbleBuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.brirerix.BubbleBuster.helper.Constants;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Tilt, music, sound and vibration, ads and leaderboards, as the games use them. */
@RunWith(RobolectricTestRunner.class)
public class HooksTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<FrozenBubble> controller;

	@Before
	public void setUp() {
		Games.prepare();
		ReflectionHelpers.setStaticField(Constants.class, "vibrator", null);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private GameView.GameThread start() {
		controller = Robolectric.buildActivity(FrozenBubble.class).setup();
		ShadowLooper.idleMainLooper();
		return ((GameView) controller.get().findViewById(R.id.game)).getThread();
	}

	@Test
	public void tiltInGameModeTwoMovesTheLauncher() {
		ScreensTest.addAccelerometer();
		// Game mode "2" is the one in which the activity listens to the accelerometer, as the
		// isListening check confirms.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gameModeKey", "2").commit();
		GameView.GameThread thread = start();
		assertTrue(AccelerometerManager.isListening());
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// An x reading of 2 moves the launcher to 14; once inverted, the same reading gives 26,
		// the two lying 6 either side of 20.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 2, 0, 9 }).build());
		assertEquals(14, thread.position, 0.001);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("invertAccelKey", true).commit();
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 2, 0, 9 }).build());
		assertEquals(26, thread.position, 0.001);
		// Pausing stops listening; the resume puts the activity back in the state tearDown's pause
		// expects.
		controller.pause();
		assertFalse(AccelerometerManager.isListening());
		controller.resume();
	}

	@Test
	public void musicSoundAndVibrationFollowTheirSettings() {
		GameView.GameThread thread = start();
		assertTrue(Constants.getBackgroundMusic().getMediaPlayer().isPlaying());
		// The sound pool is private, so it is reached through reflection on the thread's sound
		// manager.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(thread, "soundManager"), "soundPool");
		thread.lock.lock();
		try {
			// Firing plays the launch sound and vibrates for Constants.shortVibe milliseconds.
			thread.fire();
			assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.launch));
			assertEquals(Constants.shortVibe, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
			// With music and sound turned off, the shot flies to its end with no stick sound and
			// the music player is released.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("musicKey", false)
					.putBoolean("soundKey", false).commit();
			shadowOf(pool).clearPlayed();
			Games.frames(thread, () -> thread.shot == null);
			assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.stick));
			assertNull(Constants.getBackgroundMusic().getMediaPlayer());
		} finally {
			thread.lock.unlock();
		}
	}

	/** Records which network the layout asks for before the game's own method answers. */
	public static class Recorder extends AdwhirlInterface {
		final List<String> calls = new ArrayList<String>();

		Recorder(AdWhirlLayout layout, FrozenBubble activity) {
			// The activity fills both remaining constructor arguments.
			super(layout, activity, activity);
		}

		/**
		 * Each override records its name first, then leaves the real work to the game's method.
		 */
		public void mobfoxBanner() { calls.add("MobFox"); super.mobfoxBanner(); }
		public void mobclixBanner() { calls.add("Mobclix"); super.mobclixBanner(); }
		public void tapitBanner() { calls.add("TapIt"); super.tapitBanner(); }
		public void adfonicBanner() { calls.add("Adfonic"); super.adfonicBanner(); }
		public void inneractiveBanner() { calls.add("Inneractive"); super.inneractiveBanner(); }
	}

	@Test
	public void eachAdNetworkHandsOverABannerOrRollsOverToTheNext() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("musicKey", false).commit();
		GameView.GameThread thread = start();
		thread.lock.lock();
		AdWhirlLayout layout = controller.get().findViewById(R.id.adwhirl_layout);
		// The banner first shown is the one labelled MobFox.
		assertEquals("MobFox", ((TextView) layout.getChildAt(0)).getText().toString());

		Recorder recorder = new Recorder(layout, controller.get());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo up = connectivity.getActiveNetworkInfo();
		// With no active network, installing the recorder walks through all five banner methods in
		// order, ending back at the first network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		layout.setAdWhirlInterface(recorder);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Mobclix", "TapIt", "Adfonic", "Inneractive", "MobFox"), recorder.calls);

		// Once the network is back, 30 seconds of idling bring a sixth call, and the layout then
		// holds a single banner from that network.
		shadowOf(connectivity).setActiveNetworkInfo(up);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals("Mobclix", recorder.calls.get(5));
		assertEquals(1, layout.getChildCount());
		assertEquals("Mobclix", ((TextView) layout.getChildAt(0)).getText().toString());
		thread.lock.unlock();
	}

	@Test
	public void applicationAnswersTheLeaderboardAndArcadeMenuOpensIt() {
		// The application is registered as the leaderboard's game-play observer and allows play
		// only in CHALLENGE status.
		AndroidApplication application = (AndroidApplication) app;
		assertSame(application, ScoreloopManagerSingleton.get().getOnCanStartGamePlayObserver());
		AndroidApplication.setGamePlaySessionStatus(AndroidApplication.GamePlaySessionStatus.NORMAL);
		assertFalse(application.onCanStartGamePlay());
		AndroidApplication.setGamePlaySessionStatus(AndroidApplication.GamePlaySessionStatus.CHALLENGE);
		assertTrue(application.onCanStartGamePlay());

		// A puzzle controller is built only so tearDown has one to destroy.
		controller = Robolectric.buildActivity(FrozenBubble.class).setup();
		ShootBubbleActivity arcade = Robolectric.setupActivity(ShootBubbleActivity.class);
		// The arcade leaderboard menu starts the board in mode 1, which shows "No scores" when
		// nothing has been submitted.
		arcade.onOptionsItemSelected(new RoboMenuItem(Constants.MENU_LEADERBOARDS));
		Intent board = shadowOf(arcade).getNextStartedActivity();
		assertEquals(1, board.getIntExtra("mode", 0));
		View content = Robolectric.buildActivity(com.scoreloop.client.android.ui.LeaderboardsScreenActivity.class, board)
				.setup().get().findViewById(android.R.id.content);
		assertTrue(((TextView) ((android.view.ViewGroup) content).getChildAt(0)).getText().toString().contains("No scores"));
		// setupActivity gives no controller, so the arcade activity is finished here rather than
		// in tearDown.
		arcade.finish();
	}
}
