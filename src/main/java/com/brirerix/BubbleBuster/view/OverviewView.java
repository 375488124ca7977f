/*
 * Draws a three-by-three page of puzzle levels from a flat array of level cells, and turns an
 * up-tap on a cell into a prompt to play that level. The host must call setLevels and
 * setStartingLevel; onDraw and onTouchEvent both map cell i to level startingLevel + i, and both
 * use exists and isLocked to decide what a cell shows or does. Drawn scores come from
 * OverviewActivity.highscores, while the dialog reads DB directly. The dialog's buttons report to
 * the hosting Context, which must implement DialogInterface.OnClickListener and can read
 * getLevelClicked to learn the choice.
 */
package com.brirerix.BubbleBuster.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brirerix.BubbleBuster.LevelManager;
import com.brirerix.BubbleBuster.R;
import com.brirerix.BubbleBuster.activity.OverviewActivity;
import com.brirerix.BubbleBuster.highscores.DB;

/**
 * Shows nine puzzle levels from the starting one, three by three, each as a small picture of its
 * bubbles with its number and high score. A tap on an unlocked level asks whether to play it.
 */
public class OverviewView extends View {
	/**
	 * Bubble pictures indexed by colour value, so a grid cell of colour c is drawn with small[c]
	 * and only colours 0 to 7 have a picture.
	 */
	private static final int[] SMALL = { R.drawable.small_1, R.drawable.small_2, R.drawable.small_3, R.drawable.small_4,
			R.drawable.small_5, R.drawable.small_6, R.drawable.small_7, R.drawable.small_8 };

	/**
	 * Cells of every level back to back, CELLS_PER_LEVEL per level; while null, every level counts
	 * as missing.
	 */
	private byte[] levels;
	/**
	 * 0-based index of the level in the top left cell.
	 */
	private int startingLevel;
	/**
	 * Stays 0 until the first tap on an unlocked, existing level.
	 */
	private int levelClicked;
	private final Bitmap[] small = new Bitmap[SMALL.length];
	private final Bitmap locked;
	private final Paint paint = new Paint();

	/**
	 * All bitmaps are decoded once here, so onDraw does no resource loading.
	 */
	public OverviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < SMALL.length; i++)
			small[i] = BitmapFactory.decodeResource(getResources(), SMALL[i]);
		locked = BitmapFactory.decodeResource(getResources(), R.drawable.small_locked);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	/**
	 * The array is kept as given, not copied, and no redraw is requested here.
	 */
	public void setLevels(byte[] levels) {
		this.levels = levels;
	}

	public void setStartingLevel(int level) {
		startingLevel = level;
	}

	public int getStartingLevel() {
		return startingLevel;
	}

	/** The level last chosen, 1-based. */
	public int getLevelClicked() {
		return levelClicked;
	}

	/** Past the end of levels.txt a level's cells are all left at 0. */
	boolean exists(int level) {
		// A level needs its whole slice inside the array; a shorter array makes it missing rather
		// than reading past the end.
		if (levels == null || (level + 1) * LevelManager.CELLS_PER_LEVEL > levels.length)
			return false;
		// Any non-zero byte in the slice is enough for the level to exist.
		for (int i = 0; i < LevelManager.CELLS_PER_LEVEL; i++)
			if (levels[level * LevelManager.CELLS_PER_LEVEL + i] != 0)
				return true;
		return false;
	}

	boolean isLocked(int level) {
		// unlockedLevel is a 1-based count: with 3, indices 0 to 2 (shown as 1 to 3) are open and
		// index 3 is locked.
		return level + 1 > OverviewActivity.unlockedLevel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division; leftover pixels at the right and bottom stay blank.
		int cellWidth = getWidth() / 3, cellHeight = getHeight() / 3;
		// Fits nine bubble widths across (eight columns plus the half-bubble shift of odd rows)
		// and ten rows under 40 pixels of text. A 300 by 330 view gives 100 by 110 cells and
		// bubble = min(11, 7) = 7; the floor of 1 keeps rectangles non-empty on tiny views.
		int bubble = Math.max(1, Math.min(cellWidth / 9, (cellHeight - 40) / 10));
		paint.setTextSize(Math.max(10, bubble * 1.5f));
		for (int i = 0; i < 9; i++) {
			int level = startingLevel + i;
			// i % 3 picks the column and i / 3 the row, so i = 4 is the middle cell.
			int left = (i % 3) * cellWidth, top = (i / 3) * cellHeight;
			canvas.drawText(Integer.toString(level + 1), left + 4, top + paint.getTextSize(), paint);
			// Centres the eight-bubble-wide grid in the cell and starts it 4 pixels below the
			// label's baseline.
			int gridLeft = left + (cellWidth - 8 * bubble) / 2, gridTop = top + (int) paint.getTextSize() + 4;
			// A missing level shows a message instead of a picture and score.
			if (!exists(level)) {
				canvas.drawText(getContext().getString(R.string.overview_levels_not_found), left + 4,
						gridTop + cellHeight / 3, paint);
				continue;
			}
			if (isLocked(level)) {
				// The lock picture fills the same 8 by 10 bubble area a level grid would.
				canvas.drawBitmap(locked, null, new Rect(gridLeft, gridTop, gridLeft + 8 * bubble, gridTop + 10 * bubble), null);
			} else {
				// LevelManager turns the level's slice into a grid indexed [column][row].
				byte[][] grid = LevelManager.toGrid(java.util.Arrays.copyOfRange(levels, level * LevelManager.CELLS_PER_LEVEL,
						(level + 1) * LevelManager.CELLS_PER_LEVEL));
				for (int row = 0; row < LevelManager.ROWS; row++)
					for (int column = 0; column < LevelManager.COLUMNS; column++) {
						int colour = grid[column][row];
						// Negative cells and colours with no picture are left blank.
						if (colour < 0 || colour >= small.length)
							continue;
						// Odd rows shift right by half a bubble; with bubble 7, row 1 column 0
						// starts at gridLeft + 3.
						int x = gridLeft + column * bubble + (row % 2) * bubble / 2, y = gridTop + row * bubble;
						canvas.drawBitmap(small[colour], null, new Rect(x, y, x + bubble, y + bubble), null);
					}
			}
			// With no score table, or one too short for this level, 0 is shown.
			long score = OverviewActivity.highscores == null || level >= OverviewActivity.highscores.length ? 0
					: OverviewActivity.highscores[level];
			// The score sits below the ten-row area and is drawn for locked levels too.
			canvas.drawText(Long.toString(score), left + 4, gridTop + 10 * bubble + paint.getTextSize(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts; other actions still return true so the view keeps receiving the
		// gesture, and a zero size would divide by zero.
		if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0)
			return true;
		// A touch exactly at the right edge would give column 3, so it is clamped to 2.
		int column = Math.min(2, (int) (event.getX() * 3 / getWidth()));
		int row = Math.min(2, (int) (event.getY() * 3 / getHeight()));
		// Same cell numbering as onDraw.
		int level = startingLevel + row * 3 + column;
		if (!exists(level))
			return true;
		if (isLocked(level)) {
			Toast.makeText(getContext(), R.string.level_locked, Toast.LENGTH_SHORT).show();
			return true;
		}
		// Stored 1-based before the dialog opens, so the host's listener can read it on a button
		// press.
		levelClicked = level + 1;
		// The cast throws ClassCastException if the host Context does not implement the listener.
		DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) getContext();
		// The message looks up the score by 0-based level in DB rather than the cached table.
		new AlertDialog.Builder(getContext()).setTitle(getContext().getString(R.string.over_selected_level, levelClicked))
				.setMessage(getContext().getString(R.string.over_selected_level_messagescore,
						DB.getHighScore(getContext(), level).getScore()))
				.setPositiveButton(R.string.play, listener).setNegativeButton(R.string.cancel, listener).show();
		return true;
	}
}
