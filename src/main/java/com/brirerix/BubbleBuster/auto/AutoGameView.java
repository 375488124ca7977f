package com.brirerix.BubbleBuster.auto;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;

import com.brirerix.BubbleBuster.GameView;
import com.brirerix.BubbleBuster.helper.Constants;

/**
 * The arcade game's view: the puzzle game's rules, with levels from AutoLevelManager that come
 * down continuously at their speed, a score kept by AutoScore across levels and skips earned by
 * score.
 */
public class AutoGameView extends GameView {
	public static final String LEVELS_ASSET = "levels_auto.txt";

	public AutoGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GameThread createThread(byte[] levels, int startingLevel) {
		return new AutoGameThread();
	}

	@Override
	public AutoGameThread getThread() {
		return (AutoGameThread) super.getThread();
	}

	public class AutoGameThread extends GameThread {
		private AutoLevelManager levelManager;
		private AutoSoundManager soundManager;

		public AutoGameThread() {
			super(null, 0);
		}

		@Override
		protected void loadLevels(byte[] levels, int startingLevel) {
			soundManager = new AutoSoundManager(getContext());
			Constants.prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
			try {
				levels = readAsset(getContext(), LEVELS_ASSET);
			} catch (java.io.IOException e) {
				levels = new byte[0];
			}
			levelManager = new AutoLevelManager(levels, Constants.prefs.getInt("level-auto", 0),
					Constants.prefs.getInt("level-auto-max", 0));
		}

		@Override
		protected byte[][] currentLevelGrid() {
			return levelManager.getCurrentLevel();
		}

		@Override
		protected void levelStarted() {
		}

		/** The compressor and the grid come down by the level's speed every frame. */
		@Override
		protected void descend() {
			float speed = levelManager.getCurrentSpeed();
			gridTop += speed;
			compressor.moveDown(speed);
			if (belowLine())
				lose();
		}

		@Override
		protected void afterShot() {
		}

		@Override
		protected void bubblesRemoved(int popped, int dropped) {
			AutoScore.addScore(getContext(), popped * 10 + dropped * 20);
			AutoScore.updateSkipNumber(getContext());
		}

		@Override
		protected void levelWon() {
			levelManager.goToNextLevel(getContext());
			sendMessage(MSG_WON);
		}

		/**
		 * After a loss a skip, if there is one, goes on to the next level; without one the score
		 * goes back to 0 and the level starts again.
		 */
		@Override
		protected void goOn() {
			if (state == LOST) {
				int skips = AutoScore.getSkipNumber(getContext());
				if (skips > 0) {
					AutoScore.setSkipNumber(getContext(), skips - 1);
					levelManager.goToNextLevel(getContext());
				} else {
					AutoScore.setScore(getContext(), 0);
				}
			}
			super.goOn();
		}

		@Override
		protected void playSound(int sound) {
			soundManager.playSound(sound);
		}

		@Override
		protected void releaseSounds() {
			if (soundManager != null)
				soundManager.cleanUp();
			soundManager = null;
		}

		public int getMaxLevelIndex() {
			return levelManager.getMaxLevel();
		}

		@Override
		public int getCurrentLevelIndex() {
			return levelManager.getLevelIndex();
		}

		/** Starts the level chosen in the level selector. */
		public void newGame(int level) {
			lock.lock();
			try {
				levelManager.goToLevel(level);
				startLevel();
			} finally {
				lock.unlock();
			}
			sendMessage(MSG_GO_ON);
		}

		@Override
		protected void saveLevels(Bundle map) {
			levelManager.saveState(map);
		}

		@Override
		public void restoreState(Bundle map) {
			super.restoreState(map);
			lock.lock();
			compressor.moveDown(gridTop - TOP);
			lock.unlock();
		}

		@Override
		protected void restoreLevels(Bundle map) {
			levelManager.restoreState(map);
		}

		@Override
		protected void drawInfo(Canvas c) {
			super.drawInfo(c);
			c.drawText("Score " + AutoScore.getScore(getContext()) + "   Skips " + AutoScore.getSkipNumber(getContext()),
					(float) (168 * scale + dx), (float) (20 * scale + dy), textPaint);
		}
	}
}
