/*
 * Robolectric tests that drive the FrozenBubble activity and its game thread through whole
 * scenarios: winning and losing a level, custom levels from an intent, later editor intents, the
 * pause setting, recreation from saved state and the editor menu item. Each test calls start(),
 * which leaves the game thread's lock held by the test thread; the test then steps the game itself
 * with thread.update() and Games.frames and sets grid, current and other thread fields directly.
 * tearDown releases that lock only if it is still held, then tears the activity down.
 */
package com.brirerix.BubbleBuster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.brirerix.BubbleBuster.helper.Constants;
import com.brirerix.BubbleBuster.highscores.DB;
import com.brirerix.BubbleBuster.highscores.HighscoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PuzzleGameTest {
	/**
	 * Two custom levels, with grids indexed [column][row] and empty cells read back as -1: the
	 * first level's only row has color-0 bubbles in columns 3 and 4, and the second level opens
	 * with color 1 in columns 0 and 1 over a row of seven 2s.
	 */
	static final String TWO_LEVELS = Games.level("- - - 0 0 - - -") + Games.level("1 1 - - - - - -", "2 2 2 2 2 2 2");

	private ActivityController<FrozenBubble> controller;
	private GameView view;
	private GameView.GameThread thread;

	@Before
	public void setUp() {
		Games.prepare();
	}

	@After
	public void tearDown() {
		// Some tests release the lock themselves, and unlocking a lock this thread does not hold
		// would throw, so the check comes first.
		if (thread != null && thread.lock.isHeldByCurrentThread())
			thread.lock.unlock();
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/**
	 * A null intent gives the default launch and a null state a fresh start. Idling the main
	 * looper runs the work posted during setup before the view and its thread are fetched, and the
	 * single update() leaves a first frame in place before the test acts.
	 */
	private FrozenBubble start(Intent intent, Bundle state) {
		controller = Robolectric.buildActivity(FrozenBubble.class, intent);
		if (state == null)
			controller.setup();
		else
			controller.setup(state);
		ShadowLooper.idleMainLooper();
		view = controller.get().findViewById(R.id.game);
		thread = view.getThread();
		thread.lock.lock();
		thread.update();
		return controller.get();
	}

	private Intent custom(String levels) {
		return new Intent(RuntimeEnvironment.getApplication(), FrozenBubble.class).putExtra("levels", levels.getBytes());
	}

	/**
	 * Taps straight above the launcher; the tests use the same tap to fire while playing and to go
	 * on from a won or lost screen.
	 */
	private void shootUp() {
		Games.tap(view, thread, GameView.LAUNCHER_X, 200);
	}

	/**
	 * The banner layout, which the tests expect to be visible on won and lost screens and gone
	 * during play.
	 */
	private View ad() {
		return controller.get().findViewById(R.id.adwhirl_layout);
	}

	@Test
	public void wonLevelStoresItsHighScoreAndGoesOn() {
		FrozenBubble activity = start(null, null);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A fresh install has reached level 1 only.
		assertEquals(1, prefs.getInt("max_level", 0));
		// Emptying every cell except two color-5 bubbles in row 0, columns 3 and 4, and loading a
		// color-5 shot lets one straight shot clear the level, which is why the stored bubble
		// count is 1.
		for (byte[] column : thread.grid)
			java.util.Arrays.fill(column, (byte) -1);
		thread.grid[3][0] = thread.grid[4][0] = 5;
		thread.current = 5;
		shootUp();
		Games.frames(thread, () -> thread.state == GameView.WON);
		assertTrue(DB.getHighScore(activity, 0).getScore() > 0);
		assertEquals(1, DB.getHighScore(activity, 0).getBubbles());
		assertEquals(View.VISIBLE, ad().getVisibility());
		assertFalse(Constants.getBackgroundMusic().getMediaPlayer().isPlaying());

		// The tap on the won screen moves on; update() and idling the looper let the next level
		// start, the music resume and the banner hide.
		shootUp();
		thread.update();
		ShadowLooper.idleMainLooper();
		assertTrue(Constants.getBackgroundMusic().getMediaPlayer().isPlaying());
		assertEquals(GameView.PLAYING, thread.state);
		assertEquals(1, thread.getCurrentLevelIndex());
		// "level" keeps the index of the level now played (1), while "max_level" counts levels
		// reached (2).
		assertEquals(1, prefs.getInt("level", 0));
		assertEquals(2, prefs.getInt("max_level", 0));
		assertEquals(View.GONE, ad().getVisibility());
	}

	@Test
	public void lostLevelFreezesAndATapRetriesIt() {
		// Ten rows alternate 8 and 7 bubbles, colored (2 * column + row % 2) % 3: row 0 reads 0 2
		// 1 0 2 1 0 2 and row 1 reads 1 0 2 1 0 2 1, so no two neighbours in a row match and shots
		// pile up until the level is lost; 30 shots bound the loop.
		StringBuilder rows = new StringBuilder();
		for (int row = 0; row < 10; row++) {
			for (int column = 0; column < 8 - row % 2; column++)
				rows.append((2 * column + row % 2) % 3).append(' ');
			rows.append('\n');
		}
		start(custom(rows.toString()), null);
		// Column 3 as loaded, kept to show that the retry reloads the level rather than keeping
		// the lost grid.
		byte[] before = thread.grid[3].clone();
		for (int shots = 0; shots < 30 && thread.state == GameView.PLAYING; shots++) {
			shootUp();
			Games.frames(thread, () -> thread.shot == null);
		}
		assertEquals(GameView.LOST, thread.state);
		assertEquals(View.VISIBLE, ad().getVisibility());
		shootUp();
		assertEquals(GameView.PLAYING, thread.state);
		assertEquals(0, thread.getCurrentLevelIndex());
		assertArrayEquals(before, thread.grid[3]);
	}

	@Test
	public void levelsFromTheIntentPlayInsteadOfLevelsTxt() {
		FrozenBubble activity = start(custom(TWO_LEVELS), null);
		assertEquals(0, thread.grid[3][0]);
		assertEquals(-1, thread.grid[0][0]);
		// A color-0 shot up the middle meets the level's only two bubbles, both color 0.
		thread.current = 0;
		shootUp();
		Games.frames(thread, () -> thread.state == GameView.WON);
		shootUp();
		thread.update();
		assertEquals(1, thread.getCurrentLevelIndex());
		assertEquals(1, thread.grid[1][0]);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Progress through intent levels is stored under "levelCustom", leaving "level" unset and
		// no high score recorded for level 0.
		assertEquals(1, prefs.getInt("levelCustom", 0));
		assertFalse(prefs.contains("level"));
		assertEquals(0, DB.getHighScore(activity, 0).getScore());
	}

	@Test
	public void editorIntentStartsItsLevelsInARunningGameAndALaterOneLeavesThemPlaying() {
		start(null, null);
		// Released here and not taken again, so tearDown skips the unlock.
		thread.lock.unlock();
		// An editor intent with startingLevel 1 opens the second level in the running activity;
		// the thread is fetched again because handling the intent can change it.
		controller.newIntent(custom(TWO_LEVELS).setAction("com.brirerix.BubbleBuster.GAME").putExtra("startingLevel", 1));
		thread = ((GameView) controller.get().findViewById(R.id.game)).getThread();
		assertEquals(1, thread.getCurrentLevelIndex());
		assertEquals(1, thread.grid[1][0]);
		assertEquals(-1, thread.grid[3][0]);

		// Without startingLevel, a second editor intent keeps the same live thread, and the game
		// goes on.
		controller.newIntent(custom(TWO_LEVELS).setAction("com.brirerix.BubbleBuster.GAME"));
		assertSame(thread, ((GameView) controller.get().findViewById(R.id.game)).getThread());
		assertTrue(thread.isAlive());
		controller.get().onWindowFocusChanged(false);
		assertTrue(thread.paused);
	}

	@Test
	public void pauseSettingStopsPlayAndTheClock() {
		FrozenBubble activity = start(null, null);
		// Committing the preference is enough; idling the looper lets the activity act on it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("gamePausedKey", true).commit();
		ShadowLooper.idleMainLooper();
		assertTrue(thread.paused);
		assertNotNull(activity.findViewById(R.id.i_game_paused).getBackground());
		long time = HighscoreManager.getTime();
		// Five seconds of main-looper time pass while paused and the high-score clock stays still.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(time, HighscoreManager.getTime());
		shootUp();
		assertNull(thread.shot);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("gamePausedKey", false).commit();
		// After unpausing, exactly the 2000 ms idled here are added to the clock.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(thread.paused);
		assertEquals(time + 2000, HighscoreManager.getTime());
		shootUp();
		assertNotNull(thread.shot);
	}

	@Test
	public void runningGameSurvivesRecreation() {
		start(custom(TWO_LEVELS).putExtra("startingLevel", 1), null);
		Games.tap(view, thread, 250, 200);
		Games.frames(thread, () -> thread.shot == null);
		// Setting the counter one short of SHOTS_PER_STEP makes the next shot the one that lowers
		// the grid, checked after recreation by gridTop moving down one ROW_HEIGHT.
		thread.shotsSinceStep = GameView.SHOTS_PER_STEP - 1;
		Games.tap(view, thread, 400, 200);
		// One update() after the tap leaves the shot in flight, so the saved state has to carry a
		// moving shot.
		thread.update();
		float[] shot = java.util.Arrays.copyOfRange(thread.shot, 2, 5);
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// Only the outer array is cloned; the column arrays are still the old thread's.
		byte[][] grid = thread.grid.clone();
		int current = thread.current, next = thread.next;
		thread.lock.unlock();
		// The old activity is torn down before start() replaces controller, so tearDown only sees
		// the new one.
		controller.pause().stop().destroy();

		// Paused by its setting, the new game holds still until it is compared.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("gamePausedKey", true).commit();
		// The intent names no starting level, so landing on level 1 shows the saved state is used.
		start(custom(TWO_LEVELS), state);
		assertEquals(1, thread.getCurrentLevelIndex());
		for (int column = 0; column < GameView.COLUMNS; column++)
			assertArrayEquals(grid[column], thread.grid[column]);
		// A delta of 0 requires the restored shot values to match exactly.
		assertArrayEquals(shot, java.util.Arrays.copyOfRange(thread.shot, 2, 5), 0);
		assertEquals(current, thread.current);
		assertEquals(next, thread.next);
		prefs.edit().putBoolean("gamePausedKey", false).commit();
		Games.frames(thread, () -> thread.shot == null);
		assertEquals(GameView.TOP + GameView.ROW_HEIGHT, thread.gridTop, 0);
	}

	@Test
	public void editorMenuItemOffersTheMarketWhenTheEditorIsMissing() {
		FrozenBubble activity = start(null, null);
		// With activity checking on, starting the missing editor fails and the activity shows its
		// dialog instead; checking is switched off again so that the market intent can be started.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.onOptionsItemSelected(new RoboMenuItem(Constants.MENU_EDITOR));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		dialog.findViewById(R.id.b_ok).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.brirerix.BubbleBusterLevelEditor", market.getDataString());
		assertTrue(activity.isFinishing());
	}
}
