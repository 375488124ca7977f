package com.brirerix.BubbleBuster.highscores;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.brirerix.BubbleBuster.helper.Constants;

/**
 * Times the running puzzle level, leaving out pauses, and counts its shots. A won level's score
 * falls with both, and is stored through DB.
 */
public class HighscoreManager {
	private static long startTime;
	private static long pausedSince = -1;
	private static int shots;

	public static synchronized void startLevel() {
		startTime = SystemClock.elapsedRealtime();
		pausedSince = -1;
		shots = 0;
	}

	public static synchronized void shotFired() {
		shots++;
	}

	/**
	 * Stops the level clock, or starts it again where it stopped.
	 */
	public static synchronized void pause(boolean pause) {
		long now = SystemClock.elapsedRealtime();
		if (pause && pausedSince < 0) {
			pausedSince = now;
		} else if (!pause && pausedSince >= 0) {
			startTime += now - pausedSince;
			pausedSince = -1;
		}
	}

	/** Level time in milliseconds, pauses left out. */
	public static synchronized long getTime() {
		return (pausedSince >= 0 ? pausedSince : SystemClock.elapsedRealtime()) - startTime;
	}

	public static synchronized HighScore levelWon(Context context, int level) {
		long time = getTime();
		long score = Math.max(100, 10000 - 250L * shots - time / 100);
		HighScore highScore = new HighScore(score, shots, time);
		String player = Constants.prefs.getString(Constants.PLAYER, Constants.ANONYMOUS);
		DB.insertUpdateHighScore(context, player, level, highScore);
		return highScore;
	}

	public static synchronized void saveState(Bundle map) {
		map.putLong("HighscoreManager-time", getTime());
		map.putInt("HighscoreManager-shots", shots);
	}

	public static synchronized void restoreState(Bundle map) {
		startTime = SystemClock.elapsedRealtime() - map.getLong("HighscoreManager-time");
		if (pausedSince >= 0)
			pausedSince = SystemClock.elapsedRealtime();
		shots = map.getInt("HighscoreManager-shots");
	}
}
