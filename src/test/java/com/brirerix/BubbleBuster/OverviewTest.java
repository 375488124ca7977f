/*
 * Tests OverviewActivity both alone and as reached from the puzzle game's selector menu. open
 * builds it from an action intent carrying currentLevel and unlockedLevel; tapLevel sends a down
 * and an up at the centre of one of the nine cells, which OverviewView maps to startingLevel + row
 * * 3 + column. Scores are written through DB before the screen opens, so its table, dialog and
 * pack totals have something to show. The tests check locked and open taps, the returned
 * selectedLevel, a reset that touches one pack of 100 levels, and the paging buttons within and
 * across packs.
 */
package com.brirerix.BubbleBuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirerix.BubbleBuster.activity.OverviewActivity;
import com.brirerix.BubbleBuster.helper.Constants;
import com.brirerix.BubbleBuster.highscores.DB;
import com.brirerix.BubbleBuster.highscores.HighScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
	private OverviewActivity open(int currentLevel, int unlockedLevel) {
		Intent intent = new Intent("com.brirerix.BubbleBuster.OVERVIEW").putExtra("currentLevel", currentLevel)
				.putExtra("unlockedLevel", unlockedLevel);
		return Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
	}

	/** Taps the level shown in the cell at column, row of the three by three overview. */
	private void tapLevel(OverviewActivity activity, int column, int row) {
		View view = activity.findViewById(R.id.overview);
		// Centre of the cell; column 1 of a 300-pixel-wide view gives x = 150.
		float x = view.getWidth() * (column + 0.5f) / 3, y = view.getHeight() * (row + 0.5f) / 3;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void levelPickedInTheOverviewPlaysInThePuzzleGame() {
		Games.prepare();
		ActivityController<FrozenBubble> game = Robolectric.buildActivity(FrozenBubble.class).setup();
		FrozenBubble puzzle = game.get();
		// max_level 3 reaches the overview as unlockedLevel 3.
		Constants.prefs.edit().putInt("max_level", 3).commit();
		// Stored for 0-based level 1, it is read back as highscores[1].
		DB.insertUpdateHighScore(puzzle, "Ann", 1, new HighScore(4321, 9, 20000));
		puzzle.onOptionsItemSelected(new RoboMenuItem(Constants.MENU_SELECTOR));
		Intent request = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(3, request.getIntExtra("unlockedLevel", 0));
		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class, new Intent(request)).setup().get();
		assertEquals(4321, OverviewActivity.highscores[1]);

		// Cell column 0, row 1 is level index 3, past unlockedLevel 3, so a toast appears instead
		// of a dialog.
		tapLevel(overview, 0, 1);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(overview.getString(R.string.level_locked), ShadowToast.getTextOfLatestToast());
		// Cell column 1, row 0 is level index 1; its dialog shows 4321 and OK returns the 1-based
		// selectedLevel 2.
		tapLevel(overview, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("4321"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(overview.isFinishing());
		Intent result = shadowOf(overview).getResultIntent();
		assertEquals(2, result.getIntExtra("selectedLevel", 0));

		// Handing the result back for the same request makes the puzzle game play index 1.
		shadowOf(puzzle).receiveResult(request, Activity.RESULT_OK, result);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((GameView) puzzle.findViewById(R.id.game)).getThread().getCurrentLevelIndex());
		game.pause().stop().destroy();
	}

	@Test
	public void resetClearsTheScoresOfTheShownPackOnly() {
		RuntimeEnvironment.getApplication();
		// Level 5 falls in the first pack and level 150 in the second, each pack holding 100
		// levels.
		DB.insertUpdateHighScore(RuntimeEnvironment.getApplication(), "Ann", 5, new HighScore(100, 3, 1000));
		DB.insertUpdateHighScore(RuntimeEnvironment.getApplication(), "Ann", 150, new HighScore(200, 3, 1000));
		OverviewActivity overview = open(0, 160);
		// The pack label shows the pack's number and its score total, here 1 and 100.
		assertEquals(overview.getString(R.string.level_pack_no, 1, 100), text(overview, R.id.level_pack_name));
		overview.findViewById(R.id.b_plus_pack).performClick();
		// The reset runs on the second pack after paging to it, so only its total drops to 0.
		overview.onOptionsItemSelected(new RoboMenuItem(Constants.MENU_HSRESET));
		ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
		assertEquals(100, DB.getLevelPackHighScore(overview, 0));
		assertEquals(0, DB.getLevelPackHighScore(overview, 1));
		assertEquals(overview.getString(R.string.level_pack_no, 2, 0), text(overview, R.id.level_pack_name));
		assertEquals("101-109", text(overview, R.id.t_levels));
	}

	@Test
	public void buttonsPageByNineWithinAPackAndOpenOnlyUnlockedPacks() {
		// With 100 unlocked, the whole first pack is open, and minus-pack is disabled on the first
		// pack.
		OverviewActivity overview = open(0, 100);
		View minusPack = overview.findViewById(R.id.b_minus_pack), plus = overview.findViewById(R.id.b_plus);
		assertFalse(minusPack.isEnabled());
		// Each plus moves nine levels; twelve more clicks from 001 would pass 100, so the last
		// page stops at 092-100 and plus is disabled.
		plus.performClick();
		assertEquals("010-018", text(overview, R.id.t_levels));
		overview.findViewById(R.id.b_minus).performClick();
		assertEquals("001-009", text(overview, R.id.t_levels));
		for (int i = 0; i < 12; i++)
			plus.performClick();
		assertEquals("092-100", text(overview, R.id.t_levels));
		assertFalse(plus.isEnabled());

		// The second pack is still locked, so levelPack stays 0 and a locked-pack dialog shows
		// instead.
		overview.findViewById(R.id.b_plus_pack).performClick();
		assertEquals(0, OverviewActivity.levelPack);
		View locked = ShadowDialog.getLatestDialog().findViewById(R.id.level_pack_locked);
		assertEquals(overview.getString(R.string.level_pack_locked), ((TextView) locked).getText().toString());

		// currentLevel 95 opens on the page that holds it; unlockedLevel 101 lets plus-pack open
		// the second pack at 101-109, and minus-pack returns to 001-009.
		overview = open(95, 101);
		assertEquals("092-100", text(overview, R.id.t_levels));
		overview.findViewById(R.id.b_plus_pack).performClick();
		assertEquals(1, OverviewActivity.levelPack);
		assertEquals("101-109", text(overview, R.id.t_levels));
		assertTrue(overview.findViewById(R.id.b_minus_pack).isEnabled());
		overview.findViewById(R.id.b_minus_pack).performClick();
		assertEquals("001-009", text(overview, R.id.t_levels));
	}
}
