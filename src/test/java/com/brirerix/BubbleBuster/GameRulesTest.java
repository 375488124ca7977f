/*
 * Checks the bubble rules on a puzzle game, FrozenBubble, whose only level is empty. setUp fills
 * every cell with -1, takes the thread's lock for the whole test and forces PLAYING, so each test
 * places bubbles and steps frames itself; tearDown releases the lock and destroys the activity.
 * stickAt plants a bubble by setting a shot just inside a cell and calling stick, and bubbles
 * counts the non-negative cells. The tests cover popping and dropping, wall rebounds, the
 * descending compressor, the automatic shot, launcher swaps and level text parsing.
 */
package com.brirerix.BubbleBuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The bubble rules both games share, played on a running puzzle game. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private ActivityController<FrozenBubble> controller;
	private GameView.GameThread thread;

	@Before
	public void setUp() {
		Games.prepare();
		// One row of dashes and nine filler rows make a level with no bubbles.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrozenBubble.class).putExtra("levels",
				Games.level("- - - - - - - -").getBytes());
		controller = Robolectric.buildActivity(FrozenBubble.class, intent).setup();
		thread = ((GameView) controller.get().findViewById(R.id.game)).getThread();
		thread.lock.lock();
		for (byte[] column : thread.grid)
			Arrays.fill(column, (byte) -1);
		thread.state = GameView.PLAYING;
	}

	@After
	public void tearDown() {
		thread.lock.unlock();
		controller.pause().stop().destroy();
	}

	private void stickAt(int column, int row, int colour) {
		// The shot array holds x, y, dx, dy and colour; x and y sit 3 pixels inside the target
		// cell, moving straight up.
		thread.shot = new float[] { thread.cellX(column, row) + 3, thread.cellY(row) + 3, 0, -1, colour };
		thread.stick();
	}

	private int bubbles() {
		int count = 0;
		for (byte[] column : thread.grid)
			for (byte cell : column)
				count += cell >= 0 ? 1 : 0;
		return count;
	}

	@Test
	public void groupOfThreePopsAndWhatNoLongerHangsDrops() {
		// Five bubbles: a colour-0 pair at columns 3 and 4 of row 0, colours 2 and 5 hanging below
		// column 3, colour 1 at column 7. A second 1 makes a pair that stays (6 bubbles); a third
		// 0 pops its group, 2 and 5 lose their hold and fall, leaving the two 1s; a third 1 then
		// empties the field and wins.
		thread.grid[3][0] = thread.grid[4][0] = 0;
		thread.grid[3][1] = 2;
		thread.grid[3][2] = 5;
		thread.grid[7][0] = 1;
		stickAt(6, 1, 1);
		assertEquals("a pair stays", 6, bubbles());
		stickAt(2, 0, 0);
		assertEquals(2, bubbles());
		assertEquals(2, thread.falling.size());
		assertEquals(-1, thread.grid[3][2]);
		stickAt(6, 0, 1);
		assertEquals(0, bubbles());
		assertEquals(GameView.WON, thread.state);
	}

	@Test
	public void shotReboundsOffTheSideWallsAndSticksUnderTheTop() {
		// Position 1 turns the launcher far enough that the shot meets a side wall; the loop runs
		// until dx changes, and dx > 0 afterwards shows it bounced off the left wall.
		thread.position = 1;
		thread.fire();
		float dx = thread.shot[2];
		while (thread.shot[2] == dx)
			thread.update();
		assertTrue(thread.shot[2] > 0);
		assertTrue(thread.shot[0] >= GameView.LEFT_WALL + GameView.BUBBLE / 2);
		Games.frames(thread, () -> thread.shot == null);
		assertEquals(1, bubbles());
		// The shot ends up in row 0 of some column.
		assertTrue(Arrays.stream(thread.grid).anyMatch(column -> column[0] >= 0));
	}

	@Test
	public void compressorComesDownAfterItsShotsAndTheLineLoses() {
		// Column 0 alternates colours 1 and 2 so no group of three ever forms; SHOTS_PER_STEP - 1
		// sticks leave gridTop at TOP, and the next one lowers it by one ROW_HEIGHT.
		thread.grid[0][0] = 1;
		for (int shot = 1; shot < GameView.SHOTS_PER_STEP; shot++)
			stickAt(0, shot, shot % 2 == 0 ? 1 : 2);
		assertEquals(GameView.TOP, thread.gridTop, 0);
		stickAt(0, GameView.SHOTS_PER_STEP, 2);
		assertEquals(GameView.TOP + GameView.ROW_HEIGHT, thread.gridTop, 0);
		assertEquals(GameView.PLAYING, thread.state);
		// With the grid one step down, bubbles at rows 9 and 10 still play; the one at row 11
		// loses and clears the shot.
		stickAt(0, 9, 1);
		stickAt(0, 10, 2);
		assertEquals(GameView.PLAYING, thread.state);
		stickAt(0, 11, 1);
		assertEquals(GameView.LOST, thread.state);
		assertNull(thread.shot);
	}

	@Test
	public void hurriedPlayerIsShotForWhenDontRushMeIsOff() {
		thread.grid[0][0] = 1;
		// Idling lets main-thread work from the preference change run before frames are counted.
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("dontRushMeKey", false).commit();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// AUTO_SHOT_FRAMES - 1 frames leave no shot; the next frame fires one.
		for (int frame = 0; frame < GameView.AUTO_SHOT_FRAMES - 1; frame++)
			thread.update();
		assertNull(thread.shot);
		thread.update();
		assertTrue(thread.shot != null);
	}

	@Test
	public void tapOnTheLauncherSwapsBubblesOnlyWhenSwapIsOn() {
		View view = controller.get().findViewById(R.id.game);
		thread.current = 1;
		thread.next = 2;
		// Without the swap setting the tap leaves current as it was; once set, it swaps current
		// and next and fires nothing.
		Games.tap(view, thread, GameView.LAUNCHER_X, GameView.LAUNCHER_Y);
		assertEquals(1, thread.current);
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("swapBubblesKey", true).commit();
		Games.tap(view, thread, GameView.LAUNCHER_X, GameView.LAUNCHER_Y);
		assertEquals(2, thread.current);
		assertEquals(1, thread.next);
		assertNull(thread.shot);
	}

	@Test
	public void levelTextIsParsedIntoRowsOfEightAndSeven() {
		// Two levels: the first fills rows 0 and 1, the second has colour 2 only at the end of row
		// 0. Starting at index 1, goToNextLevel comes back to index 0; odd rows hold seven
		// bubbles, so first[7][1] stays -1.
		LevelManager levels = new LevelManager((Games.level("0 1 2 3 4 5 6 7", "7 6 5 4 3 2 1")
				+ Games.level("- - - - - - - 2")).getBytes(), 1);
		assertEquals(2, levels.getCurrentLevel()[7][0]);
		assertEquals(-1, levels.getCurrentLevel()[0][0]);
		levels.goToNextLevel();
		byte[][] first = levels.getCurrentLevel();
		assertEquals(0, levels.getLevelIndex());
		assertEquals(7, first[7][0]);
		assertEquals(1, first[6][1]);
		assertEquals(-1, first[7][1]);
		assertEquals(-1, first[0][9]);
	}
}
