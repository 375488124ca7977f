/*
 * Runs DB's static high-score calls against the Robolectric application context in one sequence:
 * keeping the best score per level, reading every level's score as an array indexed by level,
 * summing scores per level pack, and then resetting a level, a pack and everything.
 */
package com.brirerix.BubbleBuster.highscores;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void highScoresAreKeptPerLevelAndSummedPerPack() {
		// A lower score for the same level leaves the existing row, name included, untouched.
		DB.insertUpdateHighScore(context, "Ann", 3, new HighScore(500, 7, 30000));
		DB.insertUpdateHighScore(context, "Bob", 3, new HighScore(400, 5, 10000));
		assertEquals("a lower score keeps the row", "Ann", DB.getUserName(context, 3));
		// A higher score replaces the whole row: score, bubble count, time and name.
		DB.insertUpdateHighScore(context, "Bob", 3, new HighScore(900, 5, 10000));
		HighScore best = DB.getHighScore(context, 3);
		assertEquals(900, best.getScore());
		assertEquals(5, best.getBubbles());
		assertEquals(10000, best.getTime());
		assertEquals("Bob", DB.getUserName(context, 3));

		// Levels 99 and 100 fall in different packs: pack 0 sums 900 + 100 = 1000, pack 1 holds
		// only the 50, and the total over packs is 1050.
		DB.insertUpdateHighScore(context, "Ann", 99, new HighScore(100, 1, 1));
		DB.insertUpdateHighScore(context, "Ann", 100, new HighScore(50, 1, 1));
		long[] scores = DB.getScores(context);
		assertEquals(900, scores[3]);
		assertEquals(50, scores[100]);
		assertEquals(0, scores[4]);
		assertEquals(1000, DB.getLevelPackHighScore(context, 0));
		assertEquals(50, DB.getLevelPackHighScore(context, 1));
		assertEquals(1050, DB.getAllLevelPackHighScores(context));

		DB.resetLevelHighScore(context, 3);
		assertEquals(0, DB.getHighScore(context, 3).getScore());
		// A reset level reads back as score 0 with an empty name.
		assertEquals("", DB.getUserName(context, 3));
		DB.resetLevelPackHighScore(context, 0);
		assertEquals(0, DB.getLevelPackHighScore(context, 0));
		assertEquals(50, DB.getAllLevelPackHighScores(context));
		DB.resetHighScore(context);
		assertEquals(0, DB.getAllLevelPackHighScores(context));
	}
}
