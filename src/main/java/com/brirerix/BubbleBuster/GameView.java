/*
 * A custom View that hosts a bubble shooter. A background GameThread advances play every 20 ms
 * under a shared lock and calls postInvalidate, and onDraw hands the canvas back to the thread,
 * which draws under the same lock. Touches go to the thread and are mapped from view pixels into
 * field units with the scale and offsets set in setSurfaceSize. The thread keeps a column-major
 * grid of colours, with -1 for empty, moves one shot at a time, pops groups and drops detached
 * bubbles. It reports won, lost and go-on through the Handler given to setHandler, and subclasses
 * change levels, descent and scoring through createThread and the thread's protected hooks.
 */
package com.brirerix.BubbleBuster;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirerix.BubbleBuster.auto.AutoCompressor;
import com.brirerix.BubbleBuster.helper.Constants;
import com.brirerix.BubbleBuster.helper.SyncLock;
import com.brirerix.BubbleBuster.highscores.HighscoreManager;
import com.brirerix.BubbleBuster.sprite.BmpWrap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The puzzle game's view. Its GameThread runs the game; the view draws it in onDraw. The 320 x 480
 * field sits at x 160 to 480 of the 640-wide coordinates that AutoCompressor draws in, scaled to
 * the view.
 */
public class GameView extends View {
	/**
	 * Rows are 28 apart while bubbles are 32 wide, so the staggered rows overlap. Shot centres are
	 * kept between LEFT_WALL+16 = 208 and RIGHT_WALL-16 = 432.
	 */
	public static final int COLUMNS = 8, ROWS = 14, BUBBLE = 32, ROW_HEIGHT = 28;
	public static final int LEFT_WALL = 192, RIGHT_WALL = 448, TOP = 44, LOSE_Y = 380;
	public static final int LAUNCHER_X = 320, LAUNCHER_Y = 422;
	protected static final int PLAYING = 0, WON = 1, LOST = 2;
	/**
	 * Counted in frames of FRAME_DELAY ms: the hurry sound and sign start after 250 idle frames (5
	 * s), and the bubble fires by itself after 400 (8 s). Each frame the shot moves SPEED steps of
	 * unit length.
	 */
	static final int FRAME_DELAY = 20, SPEED = 8, SHOTS_PER_STEP = 8, HURRY_FRAMES = 250, AUTO_SHOT_FRAMES = 400;
	public static final int MSG_LOST = 0, MSG_GO_ON = 1, MSG_WON = 2;

	protected Handler mHandler;
	private GameThread thread;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Stops any earlier thread first. If the view is already laid out the new thread gets its size
	 * now; otherwise onSizeChanged supplies it later.
	 */
	public void initThread(byte[] levels, int startingLevel) {
		cleanUp();
		thread = createThread(levels, startingLevel);
		if (getWidth() > 0)
			thread.setSurfaceSize(getWidth(), getHeight());
		thread.start();
	}

	/**
	 * Factory hook; AutoGameView returns its own thread here.
	 */
	protected GameThread createThread(byte[] levels, int startingLevel) {
		return new GameThread(levels, startingLevel);
	}

	public GameThread getThread() {
		return thread;
	}

	public void cleanUp() {
		if (thread != null)
			thread.cleanUp();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (thread != null)
			thread.setSurfaceSize(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (thread != null)
			thread.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a thread, touches are reported as unhandled.
		return thread != null && thread.doTouch(event);
	}

	protected static byte[] readAsset(Context context, String name) throws IOException {
		try (InputStream is = context.getAssets().open(name)) {
			byte[] data = new byte[is.available()];
			int read = 0;
			// read may return fewer bytes than asked for, so it repeats until the array is full or
			// the stream ends.
			while (read < data.length) {
				int n = is.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			return data;
		}
	}

	/**
	 * Runs the game: the shot flies, rebounds off the side walls and sticks to the hexagonal grid
	 * (8 bubbles a row, 7 on odd rows); groups of 3 or more of a colour pop, and what no longer
	 * hangs from the top drops.
	 */
	public class GameThread extends Thread {
		/**
		 * Guards the game state. Updates, touches, sizing, save, restore and drawing on the UI
		 * thread all take it, so a frame update and a draw do not interleave.
		 */
		protected final SyncLock lock = new SyncLock();
		protected final Random random = new Random();
		/**
		 * volatile so that cleanUp's write, made from another thread, ends the run loop.
		 */
		private volatile boolean mRun = true;
		protected boolean paused = false;

		/**
		 * grid[column][row] holds a colour 0 to 7 or -1 for empty. On odd rows column 7 is not a
		 * cell and stays -1.
		 */
		protected byte[][] grid = new byte[COLUMNS][ROWS];
		/**
		 * Top edge of the grid. cellY derives from it, so adding to it moves every bubble down.
		 */
		protected float gridTop = TOP;
		protected int state = PLAYING;
		/** The flying bubble: x, y of its centre, direction dx, dy, colour; null when none flies. */
		protected float[] shot;
		/**
		 * Detached bubbles as x, y, vertical speed and colour. They only animate and are removed
		 * below y 500.
		 */
		protected final List<float[]> falling = new ArrayList<float[]>();
		protected int current, next;
		/**
		 * Launcher aim from 1 to 39: 20 is straight up and each step is 4.5 degrees (PI/40
		 * radians).
		 */
		protected double position = 20;
		/**
		 * shotsSinceStep counts shots toward the next compressor step; idleFrames counts frames
		 * since the last shot.
		 */
		protected int shotsSinceStep, idleFrames;
		protected AutoCompressor compressor;
		private boolean customLevels, levelReached;
		private LevelManager levelManager;
		private SoundManager soundManager;

		/**
		 * Decoded bitmaps at file size, so each resize scales from the original and not from an
		 * already scaled copy.
		 */
		private final Map<String, Bitmap> originals = new HashMap<String, Bitmap>();
		private final Map<String, BmpWrap> images = new HashMap<String, BmpWrap>();
		/**
		 * Field-to-view mapping: pixel = field unit × scale + dx (or dy).
		 */
		protected double scale = 1;
		protected int dx, dy;
		protected final Paint textPaint = new Paint();

		public GameThread(byte[] levels, int startingLevel) {
			setDaemon(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setAntiAlias(true);
			// Each listed name is looked up as .png, then .jpg, in the files directory. A name
			// whose file does not decode still gets a BmpWrap, so listed names always find an
			// entry, but it is never rescaled.
			for (String name : com.brirerix.BubbleBuster.activity.MainActivity.names) {
				File file = new File(getContext().getFilesDir(), name + ".png");
				if (!file.exists())
					file = new File(getContext().getFilesDir(), name + ".jpg");
				Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
				if (bmp != null)
					originals.put(name, bmp);
				images.put(name, new BmpWrap(images.size(), name));
			}
			// Levels must be loaded before startLevel reads the current level grid.
			loadLevels(levels, startingLevel);
			startLevel();
		}

		protected void loadLevels(byte[] levels, int startingLevel) {
			soundManager = new SoundManager(getContext());
			// Passed-in levels count as custom. Otherwise the bundled levels.txt is read, and the
			// saved "level" preference replaces startingLevel.
			customLevels = levels != null;
			if (levels == null) {
				try {
					levels = readAsset(getContext(), "levels.txt");
				} catch (IOException e) {
					levels = new byte[0];
				}
				startingLevel = Constants.prefs.getInt("level", 0);
			}
			levelManager = new LevelManager(levels, startingLevel);
		}

		protected byte[][] currentLevelGrid() {
			return levelManager.getCurrentLevel();
		}

		/** Lays the current level out under a compressor at its start. */
		protected void startLevel() {
			byte[][] level = currentLevelGrid();
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row < ROWS; row++)
					grid[column][row] = (level != null && row < level[column].length && isCell(column, row))
							? level[column][row] : -1;
			// A fresh compressor for each level, placed at TOP to match the reset gridTop.
			compressor = new AutoCompressor(images.get("compressor"), images.get("compressor_body"), TOP);
			gridTop = TOP;
			shot = null;
			falling.clear();
			shotsSinceStep = 0;
			idleFrames = 0;
			state = PLAYING;
			// Both launcher colours come from colours present in the newly laid grid.
			current = pickColour();
			next = pickColour();
			levelStarted();
		}

		/** Starts the level clock; the next frame stores the level reached. */
		protected void levelStarted() {
			// The flag defers saving to the next update, which runs on the game thread.
			levelReached = true;
			HighscoreManager.startLevel();
		}

		/**
		 * Stores the level reached, in a frame rather than while an activity is still building its
		 * game, as the activities re-read their settings on every change of preferences.
		 */
		private void saveLevelReached() {
			levelReached = false;
			int level = levelManager.getLevelIndex();
			SharedPreferences.Editor editor = Constants.prefs.edit();
			if (customLevels) {
				editor.putInt("levelCustom", level);
			} else {
				editor.putInt("level", level);
				// max_level only grows and stores one more than the highest index reached:
				// reaching index 4 stores 5 unless 5 or more is already stored.
				if (Constants.prefs.getInt("max_level", 0) < level + 1)
					editor.putInt("max_level", level + 1);
			}
			editor.commit();
		}

		@Override
		public void run() {
			// Each frame updates under the lock unless paused, asks the UI thread to redraw, then
			// sleeps 20 ms. An interrupt, as cleanUp sends, ends the loop.
			while (mRun) {
				lock.lock();
				try {
					if (!paused)
						update();
				} finally {
					lock.unlock();
				}
				postInvalidate();
				try {
					Thread.sleep(FRAME_DELAY);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		/** One frame of play. */
		protected void update() {
			if (levelReached)
				saveLevelReached();
			// Falling bubbles keep moving after a win or loss. Walking backwards lets remove skip
			// nothing, and speed grows by 0.5 a frame, so the bubble drops 0.5, 1.5, then 3 units
			// in total.
			for (int i = falling.size() - 1; i >= 0; i--) {
				float[] f = falling.get(i);
				f[2] += 0.5f;
				f[1] += f[2];
				if (f[1] > 500)
					falling.remove(i);
			}
			if (state != PLAYING)
				return;
			// descend can end the level (the arcade thread loses there), so the state is checked
			// again before the shot moves.
			descend();
			if (state != PLAYING)
				return;
			if (shot != null) {
				moveShot();
			} else if (!Constants.dontRushMeKey) {
				idleFrames++;
				if (idleFrames >= AUTO_SHOT_FRAMES)
					fire();
				else if (idleFrames >= HURRY_FRAMES && (idleFrames - HURRY_FRAMES) % 50 == 0)
					playSound(Constants.SOUND_HURRY);
			}
		}

		/** The arcade grid comes down each frame; the puzzle grid only by the compressor. */
		protected void descend() {
		}

		void moveShot() {
			// Moving in unit steps checks for a hit at every unit instead of every 8. The loop
			// stops once stick clears shot.
			for (int step = 0; step < SPEED && shot != null; step++) {
				shot[0] += shot[2];
				shot[1] += shot[3];
				// A centre past a wall is mirrored back inside, e.g. x 205 becomes 2 × 208 − 205 =
				// 211, and the horizontal direction flips.
				if (shot[0] < LEFT_WALL + BUBBLE / 2 || shot[0] > RIGHT_WALL - BUBBLE / 2) {
					shot[0] = shot[0] < LEFT_WALL + BUBBLE / 2 ? 2 * (LEFT_WALL + BUBBLE / 2) - shot[0]
							: 2 * (RIGHT_WALL - BUBBLE / 2) - shot[0];
					shot[2] = -shot[2];
					playSound(Constants.SOUND_REBOUND);
				}
				if (touches(shot[0], shot[1]))
					stick();
			}
		}

		/** Whether a bubble centred here meets the compressor or a bubble of the grid. */
		boolean touches(float x, float y) {
			// Reaching the compressor's lower edge counts as a hit.
			if (y - BUBBLE / 2 <= gridTop)
				return true;
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row < ROWS; row++)
					if (grid[column][row] >= 0 && distance2(x, y, cellX(column, row), cellY(row)) < 28 * 28)
						return true;
			return false;
		}

		/** Puts the shot into the nearest free cell that hangs from the top or from a bubble. */
		void stick() {
			int bestColumn = -1, bestRow = -1;
			double best = Double.MAX_VALUE;
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row < ROWS; row++) {
					// Candidates are free cells in the top row or beside an occupied cell. The
					// cell nearest the shot centre wins, and ties go to the first found in
					// column-then-row order.
					if (!isCell(column, row) || grid[column][row] >= 0 || !(row == 0 || hasNeighbour(column, row)))
						continue;
					double d = distance2(shot[0], shot[1], cellX(column, row), cellY(row));
					if (d < best) {
						best = d;
						bestColumn = column;
						bestRow = row;
					}
				}
			// The colour is read before shot is cleared. With no candidate, the shot is discarded
			// and the shot count is unchanged.
			int colour = (int) shot[4];
			shot = null;
			if (bestColumn < 0)
				return;
			grid[bestColumn][bestRow] = (byte) colour;
			playSound(Constants.SOUND_STICK);
			int popped = 0, dropped = 0;
			List<int[]> group = findGroup(bestColumn, bestRow);
			// Only groups of 3 or more pop, the new bubble included. dropUnattached then runs on
			// the grid without them.
			if (group.size() >= 3) {
				for (int[] cell : group)
					grid[cell[0]][cell[1]] = -1;
				popped = group.size();
				dropped = dropUnattached();
				playSound(Constants.SOUND_DESTROY);
				bubblesRemoved(popped, dropped);
			}
			shotsSinceStep++;
			// afterShot may lower gridTop before the loss check, so a compressor step can end the
			// level.
			afterShot();
			if (fieldEmpty()) {
				state = WON;
				playSound(Constants.SOUND_WON);
				levelWon();
			} else if (belowLine()) {
				lose();
			} else {
				// A launcher colour no longer on the field is picked again from the remaining
				// colours.
				if (!onField(current))
					current = pickColour();
				if (!onField(next))
					next = pickColour();
			}
		}

		/** The puzzle's compressor comes one row down after a number of shots. */
		protected void afterShot() {
			// Every 8 shots the compressor and grid drop one row height of 28 units.
			if (shotsSinceStep >= SHOTS_PER_STEP) {
				shotsSinceStep = 0;
				compressor.moveDown();
				gridTop += ROW_HEIGHT;
				playSound(Constants.SOUND_NEWROOT);
			}
		}

		protected void lose() {
			state = LOST;
			shot = null;
			playSound(Constants.SOUND_LOST);
			levelLost();
		}

		protected void bubblesRemoved(int popped, int dropped) {
		}

		/** Stores the high score, goes on to the next level and tells the activity. */
		protected void levelWon() {
			// High scores are stored only for bundled levels.
			if (!customLevels)
				HighscoreManager.levelWon(getContext(), levelManager.getLevelIndex());
			levelManager.goToNextLevel();
			sendMessage(MSG_WON);
		}

		protected void levelLost() {
			sendMessage(MSG_LOST);
		}

		/** A tap after a won or lost level: the next level, or the same one again. */
		protected void goOn() {
			// startLevel lays out whatever level the manager now points at: the next one after a
			// win, the same one after a loss.
			startLevel();
			sendMessage(MSG_GO_ON);
		}

		protected void sendMessage(int what) {
			if (mHandler != null)
				mHandler.sendEmptyMessage(what);
		}

		protected void playSound(int sound) {
			soundManager.playSound(sound);
		}

		/** The same-coloured bubbles connected to a cell, the cell included. */
		List<int[]> findGroup(int column, int row) {
			// A breadth-first fill in which the list is its own queue, growing while it is walked.
			// seen stops a cell from being added twice.
			List<int[]> group = new ArrayList<int[]>();
			boolean[][] seen = new boolean[COLUMNS][ROWS];
			int colour = grid[column][row];
			group.add(new int[] { column, row });
			seen[column][row] = true;
			for (int i = 0; i < group.size(); i++)
				for (int[] n : neighbours(group.get(i)[0], group.get(i)[1]))
					if (!seen[n[0]][n[1]] && grid[n[0]][n[1]] == colour) {
						seen[n[0]][n[1]] = true;
						group.add(n);
					}
			return group;
		}

		/** Drops every bubble that no chain of bubbles joins to the top row; returns how many. */
		int dropUnattached() {
			// Marks every bubble reachable from an occupied top-row cell, then turns the rest into
			// falling bubbles at their cell with speed 0.
			boolean[][] attached = new boolean[COLUMNS][ROWS];
			List<int[]> queue = new ArrayList<int[]>();
			for (int column = 0; column < COLUMNS; column++)
				if (grid[column][0] >= 0) {
					attached[column][0] = true;
					queue.add(new int[] { column, 0 });
				}
			for (int i = 0; i < queue.size(); i++)
				for (int[] n : neighbours(queue.get(i)[0], queue.get(i)[1]))
					if (!attached[n[0]][n[1]] && grid[n[0]][n[1]] >= 0) {
						attached[n[0]][n[1]] = true;
						queue.add(n);
					}
			int dropped = 0;
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row < ROWS; row++)
					if (grid[column][row] >= 0 && !attached[column][row]) {
						falling.add(new float[] { cellX(column, row), cellY(row), 0, grid[column][row] });
						grid[column][row] = -1;
						dropped++;
					}
			return dropped;
		}

		/** Cells beside a cell: two in its row, two above and two below (odd rows sit half a bubble right). */
		List<int[]> neighbours(int column, int row) {
			List<int[]> list = new ArrayList<int[]>();
			// Even rows sit half a bubble left of odd ones, so their diagonal neighbours are at
			// column offsets −1 and 0, and odd rows' at 0 and +1. For example, cell (3,2) touches
			// (2,1), (3,1), (2,3) and (3,3).
			int shift = row % 2 == 0 ? -1 : 0;
			int[][] offsets = { { -1, 0 }, { 1, 0 }, { shift, -1 }, { shift + 1, -1 }, { shift, 1 }, { shift + 1, 1 } };
			for (int[] o : offsets) {
				int c = column + o[0], r = row + o[1];
				// Only the column's lower bound is tested here; isCell rejects column 8 and, on
				// odd rows, column 7.
				if (r >= 0 && r < ROWS && c >= 0 && isCell(c, r))
					list.add(new int[] { c, r });
			}
			return list;
		}

		boolean hasNeighbour(int column, int row) {
			for (int[] n : neighbours(column, row))
				if (grid[n[0]][n[1]] >= 0)
					return true;
			return false;
		}

		boolean isCell(int column, int row) {
			return column < COLUMNS - (row % 2);
		}

		float cellX(int column, int row) {
			// Column 0 of row 0 is centred at x 208, and odd rows shift right by 16.
			return LEFT_WALL + BUBBLE / 2 + column * BUBBLE + (row % 2) * BUBBLE / 2;
		}

		float cellY(int row) {
			// With gridTop 44, row 0 is centred at y 60 and row 1 at 88.
			return gridTop + BUBBLE / 2 + row * ROW_HEIGHT;
		}

		double distance2(float x1, float y1, float x2, float y2) {
			return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
		}

		boolean fieldEmpty() {
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row < ROWS; row++)
					if (grid[column][row] >= 0)
						return false;
			return true;
		}

		protected boolean belowLine() {
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row < ROWS; row++)
					if (grid[column][row] >= 0 && cellY(row) > LOSE_Y)
						return true;
			return false;
		}

		boolean onField(int colour) {
			for (int column = 0; column < COLUMNS; column++)
				for (int row = 0; row < ROWS; row++)
					if (grid[column][row] == colour)
						return true;
			return false;
		}

		/** A colour still on the field, any colour once it is empty. */
		int pickColour() {
			List<Integer> colours = new ArrayList<Integer>();
			for (int colour = 0; colour < 8; colour++)
				if (onField(colour))
					colours.add(colour);
			// Only colours 0 to 7 count; an empty field picks any of the 8.
			return colours.isEmpty() ? random.nextInt(8) : colours.get(random.nextInt(colours.size()));
		}

		/** Launches the current bubble in the aimed direction. */
		protected void fire() {
			// Ignored while a shot flies, after the level has ended, or while paused.
			if (shot != null || state != PLAYING || paused)
				return;
			// Position 20 gives angle 0 and direction (0, −1), straight up. Position 30 gives
			// PI/4, 45° to the right. Screen y grows downward, hence −cos.
			double angle = (position - 20) * Math.PI / 40;
			shot = new float[] { LAUNCHER_X, LAUNCHER_Y, (float) Math.sin(angle), (float) -Math.cos(angle), current };
			current = next;
			next = pickColour();
			idleFrames = 0;
			HighscoreManager.shotFired();
			playSound(Constants.SOUND_LAUNCH);
		}

		/** Aims the launcher: 1 to 39, 20 straight up. */
		public void setPosition(float value) {
			lock.lock();
			try {
				// With positions 1 to 39 the angle stays within ±85.5°, so the shot always has an
				// upward component.
				position = Math.max(1, Math.min(39, value));
			} finally {
				lock.unlock();
			}
		}

		private void aimAt(double x, double y) {
			// The angle from vertical: a touch 100 units right of and 100 above the launcher gives
			// PI/4, position 30.
			double angle = Math.atan2(x - LAUNCHER_X, LAUNCHER_Y - y);
			position = Math.max(1, Math.min(39, 20 + angle * 40 / Math.PI));
		}

		boolean doTouch(MotionEvent event) {
			// Undoes the offset and scale from setSurfaceSize to get field units.
			double x = (event.getX() - dx) / scale, y = (event.getY() - dy) / scale;
			int action = event.getActionMasked();
			lock.lock();
			try {
				if (paused)
					return true;
				// After a win or loss, a press goes on and every touch is consumed.
				if (state != PLAYING) {
					if (action == MotionEvent.ACTION_DOWN)
						goOn();
					return true;
				}
				// With the swap option on, a press below the lose line within 64 units of the
				// launcher's x swaps the two bubbles.
				if (action == MotionEvent.ACTION_DOWN && Constants.swapBubblesKey && y > LOSE_Y
						&& Math.abs(x - LAUNCHER_X) < BUBBLE * 2) {
					int swap = current;
					current = next;
					next = swap;
					playSound(Constants.SOUND_SWAP);
					return true;
				}
				// In accelerometer mode touches do not aim; a press only fires.
				if (Constants.gameModeKey == Constants.GAME_ACCELEROMETER) {
					if (action == MotionEvent.ACTION_DOWN)
						fire();
				} else if (y < LAUNCHER_Y) {
					if (action != MotionEvent.ACTION_UP)
						aimAt(x, y);
					if (Constants.gameModeKey == Constants.GAME_AUTO ? action == MotionEvent.ACTION_DOWN
							: action == MotionEvent.ACTION_UP)
						fire();
				}
				return true;
			} finally {
				lock.unlock();
			}
		}

		public void pauseOn() {
			lock.lock();
			paused = true;
			lock.unlock();
		}

		public void pauseOff() {
			lock.lock();
			paused = false;
			lock.unlock();
		}

		/** Starts again at the level it was started with. */
		public void newGame() {
			lock.lock();
			try {
				// Returns the manager to the level it was built with.
				levelManager.goToStartingLevel();
				startLevel();
			} finally {
				lock.unlock();
			}
		}

		public int getCurrentLevelIndex() {
			return levelManager.getLevelIndex();
		}

		public void saveState(Bundle map) {
			lock.lock();
			try {
				// Flattened column by column, ROWS bytes each; restoreState copies them back in
				// the same layout.
				byte[] cells = new byte[COLUMNS * ROWS];
				for (int column = 0; column < COLUMNS; column++)
					System.arraycopy(grid[column], 0, cells, column * ROWS, ROWS);
				map.putByteArray("grid", cells);
				map.putFloat("gridTop", gridTop);
				map.putInt("state", state);
				map.putInt("current", current);
				map.putInt("next", next);
				map.putFloatArray("shot", shot);
				map.putDouble("position", position);
				map.putInt("shotsSinceStep", shotsSinceStep);
				compressor.saveState(map);
				saveLevels(map);
			} finally {
				lock.unlock();
			}
		}

		public void restoreState(Bundle map) {
			lock.lock();
			try {
				// Levels are restored first. Falling bubbles are not saved, so the list is
				// emptied.
				restoreLevels(map);
				byte[] cells = map.getByteArray("grid");
				for (int column = 0; column < COLUMNS; column++)
					System.arraycopy(cells, column * ROWS, grid[column], 0, ROWS);
				gridTop = map.getFloat("gridTop");
				state = map.getInt("state");
				current = map.getInt("current");
				next = map.getInt("next");
				shot = map.getFloatArray("shot");
				position = map.getDouble("position");
				shotsSinceStep = map.getInt("shotsSinceStep");
				compressor.restoreState(map);
				falling.clear();
			} finally {
				lock.unlock();
			}
		}

		protected void saveLevels(Bundle map) {
			levelManager.saveState(map);
			HighscoreManager.saveState(map);
		}

		protected void restoreLevels(Bundle map) {
			levelManager.restoreState(map);
			HighscoreManager.restoreState(map);
		}

		public void cleanUp() {
			// Clears the loop flag and interrupts the sleep, then waits up to 1 s for the loop to
			// end, except when called on the game thread itself, where join would wait on itself.
			mRun = false;
			interrupt();
			if (Thread.currentThread() != this) {
				try {
					join(1000);
				} catch (InterruptedException e) {
				}
			}
			releaseSounds();
		}

		protected void releaseSounds() {
			if (soundManager != null)
				soundManager.cleanUp();
			soundManager = null;
		}

		/** Fits the field into the view and scales the bitmaps to match. */
		public void setSurfaceSize(int width, int height) {
			lock.lock();
			try {
				// The smaller ratio keeps the whole field in the view. dx centres the launcher's x
				// of 320 horizontally, and dy centres the field vertically.
				scale = Math.min(width / (double) Constants.GAMEFIELD_WIDTH, height / (double) Constants.GAMEFIELD_HEIGHT);
				dx = (int) (width / 2 - LAUNCHER_X * scale);
				dy = (int) ((height - Constants.GAMEFIELD_HEIGHT * scale) / 2);
				for (Map.Entry<String, Bitmap> e : originals.entrySet()) {
					Bitmap bmp = e.getValue();
					// Sizes are kept at least 1 pixel, as createScaledBitmap requires.
					images.get(e.getKey()).bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
							Math.max(1, (int) (bmp.getHeight() * scale)), true);
				}
				textPaint.setTextSize((float) (14 * scale));
			} finally {
				lock.unlock();
			}
		}

		protected void drawImage(Canvas c, String name, double x, double y) {
			Bitmap bmp = images.get(name).bmp;
			if (bmp != null)
				c.drawBitmap(bmp, (float) (x * scale + dx), (float) (y * scale + dy), null);
		}

		protected void drawBubble(Canvas c, int colour, double x, double y, boolean frozen) {
			// Image names are the set plus colour + 1, so colour 0 uses "bubble_1". A lost level
			// draws its bubbles from the frozen set.
			String set = frozen ? "frozen_" : Constants.bubbleBlindKey ? "bubble_colourblind_" : "bubble_";
			drawImage(c, set + (colour + 1), x - BUBBLE / 2, y - BUBBLE / 2);
		}

		public void draw(Canvas c) {
			lock.lock();
			try {
				c.drawColor(Color.BLACK);
				Bitmap background = images.get("background").bmp;
				if (background != null)
					c.drawBitmap(background, null, new Rect(dx + (int) (160 * scale), dy,
							dx + (int) (480 * scale), dy + (int) (Constants.GAMEFIELD_HEIGHT * scale)), null);
				compressor.paint(c, scale, dx, dy);
				for (int column = 0; column < COLUMNS; column++)
					for (int row = 0; row < ROWS; row++)
						if (grid[column][row] >= 0)
							drawBubble(c, grid[column][row], cellX(column, row), cellY(row), state == LOST);
				for (float[] f : falling)
					drawBubble(c, (int) f[3], f[0], f[1], false);
				if (shot != null)
					drawBubble(c, (int) shot[4], shot[0], shot[1], false);
				c.save();
				// Turns the launcher about its centre by 4.5° per position step, matching the
				// angle fire uses.
				c.rotate((float) ((position - 20) * 180 / 40), (float) (LAUNCHER_X * scale + dx),
						(float) (LAUNCHER_Y * scale + dy));
				drawImage(c, "launcher", LAUNCHER_X - 50, LAUNCHER_Y - 50);
				c.restore();
				if (state == PLAYING) {
					drawBubble(c, current, LAUNCHER_X, LAUNCHER_Y, false);
					// The next bubble sits 64 units left of and 32 below the current one.
					drawBubble(c, next, LAUNCHER_X - 64, LAUNCHER_Y + 32, false);
				}
				// The hurry image blinks: shown for 25 frames, hidden for 25.
				if (state == PLAYING && idleFrames >= HURRY_FRAMES && (idleFrames / 25) % 2 == 0)
					drawImage(c, "hurry", 230, 250);
				drawInfo(c);
				if (state != PLAYING)
					drawImage(c, state == WON ? "win_panel" : "lose_panel", 192, 160);
			} finally {
				lock.unlock();
			}
		}

		protected void drawInfo(Canvas c) {
			// The level is shown counting from 1.
			c.drawText("Level " + (getCurrentLevelIndex() + 1), (float) (168 * scale + dx), (float) (470 * scale + dy),
					textPaint);
		}
	}
}
