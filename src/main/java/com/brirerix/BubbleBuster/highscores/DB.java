package com.brirerix.BubbleBuster.highscores;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirerix.BubbleBuster.helper.Constants;

/**
 * Static helpers over one SQLite table holding one highscore row per level. Every method opens the
 * database, closes it in finally, and logs errors instead of throwing.
 */
public class DB {

	private static final String DATABASE_NAME = "BubbleBuster";
	private static final String TABLE_HIGHSCORES = "highscores";

	private static final String id = "id";
	private static final String player = "player";
	private static final String level = "level";
	private static final String score = "score";
	private static final String time = "time";
	private static final String bubbles = "bubbles";

	/*
	 * Inserts or updates a record in the highscores table
	 * 
	 * @ctx: current context of our activity
	 * 
	 * @player: player name
	 * 
	 * @level: level for which the highscore has been reached
	 * 
	 * @score: filled HighScore class with score, time and bubbles
	 */
	public static void insertUpdateHighScore(Context ctx, String player, int level, HighScore score) {
		SQLiteDatabase myDB = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			ContentValues values;
			// in any case, create the table, just in case we've not yet
			// done this somewhere before
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HIGHSCORES + " (" + id
					+ " INTEGER PRIMARY KEY, " + DB.player + " TEXT, " + DB.level + " INT, " + DB.score + " INT, "
					+ DB.time + " INT, " + DB.bubbles + " INT);");
			// check, if we find an entry in the highscores table for this
			// level
			Cursor c = myDB.rawQuery("SELECT * FROM " + TABLE_HIGHSCORES + " WHERE " + DB.level + " = '" + level
					+ "'", null);
			// A row is inserted only when the level has none, so each level keeps at most one row.
			if (c.getCount() == 0) {
				// INSERT, no score for this level yet
				values = new ContentValues();
				values.put(DB.player, player);
				values.put(DB.level, level);
				values.put(DB.score, score.getScore());
				values.put(DB.time, score.getTime());
				values.put(DB.bubbles, score.getBubbles());
				myDB.insert(TABLE_HIGHSCORES, null, values);
			} else {
				// UPDATE, only if the new score is higher
				values = new ContentValues();
				values.put(DB.player, player);
				values.put(DB.score, score.getScore());
				values.put(DB.time, score.getTime());
				values.put(DB.bubbles, score.getBubbles());

				// The score condition makes this a no-op when the stored score is equal or higher.
				// This keeps the name, time and bubbles tied to the best score, and the level
				// column is left unchanged.
				myDB.update(TABLE_HIGHSCORES, values, DB.level + " = '" + level + "' AND " + DB.score + " < "
						+ score.getScore(), null);
			}
			c.close();
		} catch (Exception e) {
			Log.w(Constants.TAG, "DB Error", e);
		} finally {
			if (myDB != null) {
				myDB.close();
			}
		}
	}

	/*
	 * Returns all saved highscores.
	 * 
	 * @ctx: current context of our activity
	 * 
	 * @returns: a long array with the scores for the levels. Array position
	 * maps to level
	 */
	public static long[] getScores(Context ctx) {
		// Levels without a row stay 0. A stored level of 1100 or more throws, is logged, and the
		// scores filled so far are returned.
		long[] highscores = new long[Constants.LEVELS_IN_PACK];
		SQLiteDatabase myDB = null;
		Cursor c = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			c = myDB.rawQuery("SELECT * FROM " + TABLE_HIGHSCORES + " ORDER BY " + level + " ASC", null);
			int iscore = c.getColumnIndex(score);
			int ilevel = c.getColumnIndex(level);

			c.moveToFirst();
			if (c != null) {
				if (c.getCount() > 0) {
					do {
						highscores[c.getInt(ilevel)] = c.getLong(iscore);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			Log.w(Constants.TAG, "DB Error", e);
		} finally {
			if (c != null)
				c.close();
			if (myDB != null)
				myDB.close();
		}
		return highscores;
	}

	/**
	 * Queries the highsocre table with a level. Will always return a
	 * HighScore class, even in case of error.
	 * 
	 * @ctx: current context of our activity
	 * 
	 * @param level: using this parameter we can get a score for a specific level.
	 * 
	 * @return: a valid HighScore instance
	 */
	public static HighScore getHighScore(Context ctx, int level) {
		// Returned as all zeros when the level has no row or the query fails.
		HighScore hs = new HighScore(0, 0, 0);
		SQLiteDatabase myDB = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			Cursor c = myDB.rawQuery("SELECT * FROM " + TABLE_HIGHSCORES + " WHERE " + DB.level + " = " + level
					+ " LIMIT 1", null);
			int iscore = c.getColumnIndex(score);
			int itime = c.getColumnIndex(time);
			int ibubbles = c.getColumnIndex(bubbles);

			c.moveToFirst();
			if (c != null) {
				if (c.getCount() > 0) {
					do {
						hs = new HighScore(c.getLong(iscore), c.getInt(ibubbles), c.getLong(itime));
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			Log.w(Constants.TAG, "DB Error", e);
		} finally {
			if (myDB != null)
				myDB.close();
		}
		return hs;
	}

	/**
	 * Calculates the current score of a level pack. So, it calculates all scores that exist
	 * in the level pack. These are given back as one.
	 * 
	 * @ctx: current context of our activity
	 * 
	 * @param levelPack: current level pack
	 * 
	 * @return: sum of all scores a users has
	 *          for all levels in the level pack.
	 *          Zero in case of an error or no scores being in there for this level pack.
	 *          
	 */
	public static long getLevelPackHighScore(Context ctx, int levelPack) {
		long highscore = 0;
		SQLiteDatabase myDB = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			// For example, levelPack 2 sums levels 200 to 299. With no matching rows, sum() yields
			// one NULL row, which is read as 0.
			Cursor c = myDB.rawQuery("SELECT sum(" + score + ") AS " + score + " FROM " + TABLE_HIGHSCORES + " WHERE "
					+ level + " >= " + (levelPack * Constants.PACK_STEP) + "   AND " + level + " < "
					+ ((levelPack + 1) * Constants.PACK_STEP), null);

			int iscore = c.getColumnIndex(score);

			c.moveToFirst();
			if (c != null) {
				if (c.getCount() > 0) {
					do {
						highscore = c.getLong(iscore);
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			Log.w(Constants.TAG, "DB Error", e);
		} finally {
			if (myDB != null)
				myDB.close();
		}
		return highscore;
	}

	// returns the overall player score
	public static long getAllLevelPackHighScores (Context ctx)	{
		long highscore = 0;
		SQLiteDatabase myDB = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			Cursor c = myDB.rawQuery("SELECT sum(" + score + ") AS " + score + " FROM " + TABLE_HIGHSCORES, null);

			int iscore = c.getColumnIndex(score);

			c.moveToFirst();
			if (c != null) {
				if (c.getCount() > 0) {
					do {
						highscore = c.getLong(iscore);
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			Log.w("DB", "DB Error", e);
		} finally {
			if (myDB != null)
				myDB.close();
		}
		return highscore;
	}

	/*
	 * returns the user assigned to a specific highscore
	 */
	public static String getUserName(Context ctx, int level) {
		// Stays empty when the level has no row or the query fails.
		String name = "";
		SQLiteDatabase myDB = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			Cursor c = myDB.rawQuery("SELECT " + player + " FROM " + TABLE_HIGHSCORES + " WHERE " + DB.level + " = "
					+ level, null);

			int iplayer = c.getColumnIndex(player);
			c.moveToFirst();
			if (c != null) {
				if (c.getCount() > 0) {
					do {
						// If several rows match, the last one read wins.
						name = c.getString(iplayer);
					} while (c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			Log.w(Constants.TAG, "DB Error", e);
		} finally {
			if (myDB != null)
				myDB.close();
		}
		return name;
	}

	/*
	 * resets the highscore for a specific level
	 * 
	 * @ctx: current context of our activity
	 * 
	 * @param level: specific level to reset
	 */
	public static void resetLevelHighScore(Context ctx, int level) {
		SQLiteDatabase myDB = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			myDB.delete(TABLE_HIGHSCORES, DB.level + " = " + level, null);
		} catch (Exception e) {
			Log.w(Constants.TAG, "DB Error", e);
		} finally {
			if (myDB != null)
				myDB.close();
		}
	}
	
	/*
	 * reset one level pack
	 */
	public static void resetLevelPackHighScore(Context ctx, int levelPack) {
		SQLiteDatabase myDB = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			// Uses the same level range as getLevelPackHighScore.
			myDB.delete(TABLE_HIGHSCORES, level+" >= "+(levelPack*Constants.PACK_STEP)+"   AND "+level+" < "+((levelPack+1)*Constants.PACK_STEP), null);
		} catch (Exception e) {
			Log.w("DB", "DB Error", e);
		} finally {
			if (myDB != null)
				myDB.close();
		}
	}

	/*
	 * resets all highscores
	 */
	public static void resetHighScore(Context ctx) {
		SQLiteDatabase myDB = null;
		try {
			myDB = ctx.openOrCreateDatabase(DATABASE_NAME, 0, null);
			// Removes every row but keeps the table.
			myDB.delete(TABLE_HIGHSCORES, null, null);
		} catch (Exception e) {
			Log.w(Constants.TAG, "DB Error", e);
		} finally {
			if (myDB != null)
				myDB.close();
		}
	}
}
