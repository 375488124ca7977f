/*
 * Drives the arcade game, ShootBubbleActivity, under Robolectric, stepping its game thread by
 * hand. start builds the activity, finds the game view and takes the thread's lock, which the test
 * keeps while it calls update through Games.frames and sends taps; tearDown releases that lock and
 * destroys the activity, so every test must call start. clearLevel and loseByDescent bring about a
 * win or a loss, and the tests then check the stored score, skip count, preferences, ad visibility
 * and level index.
 */
package com.brirerix.BubbleBuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirerix.BubbleBuster.auto.AutoGameView;
import com.brirerix.BubbleBuster.auto.AutoScore;
import com.brirerix.BubbleBuster.helper.Constants;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArcadeGameTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default preferences, read back to check the level and score the game stores.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private ActivityController<ShootBubbleActivity> controller;
	private AutoGameView view;
	private AutoGameView.AutoGameThread thread;

	@Before
	public void setUp() {
		// Score reset to 0 so a total left by an earlier test cannot leak in.
		Games.prepare();
		AutoScore.setScore(app, 0);
	}

	@After
	public void tearDown() {
		thread.lock.unlock();
		controller.pause().stop().destroy();
	}

	private void start() {
		controller = Robolectric.buildActivity(ShootBubbleActivity.class).setup();
		// Runs main-thread work posted during setup before the view and thread are read.
		ShadowLooper.idleMainLooper();
		view = controller.get().findViewById(R.id.game);
		thread = view.getThread();
		thread.lock.lock();
	}

	private View ad() {
		return controller.get().findViewById(R.id.adwhirl_layout);
	}

	private void loseByDescent() {
		// Runs frames until the game reports LOST, then checks the grid sits below TOP, so the
		// loss came from the field descending.
		Games.frames(thread, () -> thread.state == GameView.LOST);
		assertTrue(thread.gridTop > GameView.TOP);
	}

	/** Leaves one pair on the field and shoots a third bubble of its colour at it. */
	private void clearLevel() {
		// Empties every cell, then leaves a colour-2 pair at columns 3 and 4 of row 0 with colour
		// 2 loaded.
		for (byte[] column : thread.grid)
			Arrays.fill(column, (byte) -1);
		thread.grid[3][0] = thread.grid[4][0] = 2;
		thread.current = 2;
		Games.tap(view, thread, GameView.LAUNCHER_X, 200);
		Games.frames(thread, () -> thread.state == GameView.WON);
	}

	@Test
	public void clearedLevelScoresEarnsASkipAndGoesOn() {
		// Starting 20 below level 0's maximum and ending at maximum + 10 means clearing the level
		// added 30 points.
		AutoScore.setScore(app, AutoScore.getMaxScore(0) - 20);
		start();
		clearLevel();
		assertEquals(AutoScore.getMaxScore(0) + 10, AutoScore.getScore(app));
		assertEquals(1, AutoScore.getSkipNumber(app));
		// The next level index, 1, is saved along with the score.
		assertEquals(1, prefs.getInt("level-auto", 0));
		assertEquals(AutoScore.getMaxScore(0) + 10, prefs.getInt("score", 0));
		// The ad layout shows after a win and is hidden again once the tap starts the next level.
		assertEquals(View.VISIBLE, ad().getVisibility());

		Games.tap(view, thread, GameView.LAUNCHER_X, 200);
		ShadowLooper.idleMainLooper();
		assertEquals(GameView.PLAYING, thread.state);
		assertEquals(1, thread.getCurrentLevelIndex());
		assertEquals(View.GONE, ad().getVisibility());
	}

	@Test
	public void lossSubmitsTheScoreThenASkipOrARestartGoesOn() {
		// One skip in hand before losing.
		AutoScore.setScore(app, 1234);
		AutoScore.setSkipNumber(app, 1);
		start();
		loseByDescent();
		// A leaderboard opened in mode 1 lists the submitted 1234 in first place.
		Intent board = new Intent(app, LeaderboardsScreenActivity.class).putExtra("mode", 1);
		android.view.ViewGroup content = Robolectric.buildActivity(LeaderboardsScreenActivity.class, board).setup().get()
				.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("1. 1234"));

		// With a skip left, the tap after the loss spends it: skips go to 0, play moves on to
		// level 1 and the score is kept.
		Games.tap(view, thread, GameView.LAUNCHER_X, 200);
		assertEquals(0, AutoScore.getSkipNumber(app));
		assertEquals(1, thread.getCurrentLevelIndex());
		assertEquals(1234, AutoScore.getScore(app));

		loseByDescent();
		// With no skip left, the tap replays level 1, the score falls to 0 and the grid is back at
		// TOP.
		Games.tap(view, thread, GameView.LAUNCHER_X, 200);
		assertEquals(1, thread.getCurrentLevelIndex());
		assertEquals(0, AutoScore.getScore(app));
		assertEquals(GameView.TOP, thread.gridTop, 0);
	}

	@Test
	public void levelSelectorStartsAnyLevelReachedAfterAClearedLevelWithMusicTurnedOff() {
		start();
		// The first activity is closed the way tearDown would, so the new preferences are read by
		// a fresh one.
		thread.lock.unlock();
		controller.pause().stop().destroy();
		prefs.edit().putInt("level-auto-max", 4).putBoolean("musicKey", false).commit();
		start();
		clearLevel();
		controller.get().onOptionsItemSelected(new RoboMenuItem(Constants.MENU_SELECTOR));
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.spinner).getRootView();
		Spinner spinner = dialog.findViewById(R.id.spinner);
		// level-auto-max 4 gives five entries, levels 0 to 4.
		assertEquals(5, spinner.getCount());
		// Entry 3 confirmed with OK starts level index 3 straight away.
		spinner.setSelection(3);
		dialog.findViewById(R.id.b_ok).performClick();
		assertEquals(3, thread.getCurrentLevelIndex());
		assertEquals(GameView.PLAYING, thread.state);
	}
}
