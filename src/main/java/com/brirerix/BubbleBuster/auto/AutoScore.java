/*
 * Holds the score and skip counters in static fields backed by the default SharedPreferences, and
 * reassigns Constants.prefs on every access. The score is read from preferences once and then kept
 * in memory. addScore changes only the memory copy, which submit or setScore then commits. The
 * skip values are re-read on each get and committed on each set, and updateSkipNumber turns score
 * into skips.
 */
package com.brirerix.BubbleBuster.auto;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brirerix.BubbleBuster.helper.Constants;

public class AutoScore {
	private static Integer Score = -1;
	
	private static Integer SkipNumber = 0;
	
	private static Integer SkipScore = 0;
	
	private static Integer AlreadySkipNumber = 0;
	
	
	public static int getMaxScore(int askipnumber)
	{
		// The score needed for the next skip grows with the skips already granted: 5000 for the
		// first, up to 500000 for the sixth, and 1000000 for every one after that.
		return (askipnumber == 0) ? 5000
				: (askipnumber == 1) ? 10000
				: (askipnumber == 2) ? 50000
				: (askipnumber == 3) ? 200000
				: (askipnumber == 4) ? 300000
				: (askipnumber == 5) ? 500000
				: 1000000;
	}
	
	public static void updateSkipNumber(Context context)
	{
		// Repeats while the unspent score exceeds the next threshold; from a score of 16000 with
		// nothing spent, it spends 5000 and then 10000, grants two skips, and stops with 1000
		// left, below 50000.
		while(getScore(context) - getSkipScore(context) 
				> getMaxScore(getAlreadySkipNumber(context)))
		{
			setSkipScore(context, getSkipScore(context) + getMaxScore(getAlreadySkipNumber(context)));
			setSkipNumber(context, getSkipNumber(context) + 1);
			setAlreadySkipNumber(context, getAlreadySkipNumber(context) + 1);
		}
	}
	public static int getAlreadySkipNumber(Context context) 
	{
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AlreadySkipNumber = Constants.prefs.getInt("alreadyskipnumber", 0);
		return AlreadySkipNumber;
	}
	
	public static void setAlreadySkipNumber(Context context, int value)
	{
		AlreadySkipNumber = value;
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Constants.prefs.edit().putInt("alreadyskipnumber", AlreadySkipNumber).commit();
	}
	
	public static int getSkipNumber(Context context) 
	{
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SkipNumber = Constants.prefs.getInt("skipnumber", 0);
		return SkipNumber;
	}
	
	public static void setSkipNumber(Context context, int value)
	{
		SkipNumber = value;
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Constants.prefs.edit().putInt("skipnumber", SkipNumber).commit();
	}
	
	public static int getSkipScore(Context context) 
	{
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SkipScore = Constants.prefs.getInt("skipscore", 0);
		return SkipScore;
	}
	
	public static void setSkipScore(Context context, int value)
	{
		SkipScore = value;
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Constants.prefs.edit().putInt("skipscore", SkipScore).commit();
	}
	
	public static int getScore(Context context) {
		
		// -1 means not yet loaded; after the first read the preference is not consulted again.
		if(Score == -1)
		{
			Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
			Score = Constants.prefs.getInt("score", 0);
		}
		
		return Score;
	}
	
	public static void setScore(Context context, int value)
	{
		Score = value;
		
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Constants.prefs.edit().putInt("score", Score).commit();
	}
	
	public static void submit(Context context) 
	{
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Constants.prefs.edit().putInt("score", Score).commit();
	}
	
	public static void addScore(Context context, int value)
	{
		Score += value;
	}
	
}
