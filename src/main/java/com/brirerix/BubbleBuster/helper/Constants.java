/*
 * Holds app-wide constants and mutable static state shared across the game: setting flags, the
 * preferences handle, a lazily created background music instance and a cached vibrator. The
 * helpers take a Context only to reach system services. Everything is static and the constructor
 * is private, so the class is never instantiated.
 */
package com.brirerix.BubbleBuster.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.brirerix.BubbleBuster.BackgroundMusic;

public class Constants {
	private Constants() {
		// no instantiation
	}
	// tag
	public static final String TAG = "BubbleBuster";
	// Techniques of controlling aim
	public static final int GAME_AUTO = 0, GAME_MANUAL = 1, GAME_ACCELEROMETER = 2;

	// size of the game field
	public static final int GAMEFIELD_WIDTH = 320;
	public static final int GAMEFIELD_HEIGHT = 480;
	public static final int EXTENDED_GAMEFIELD_WIDTH = 640;

	// shared preference constants
	public static final String MUSIC_LENGTH = "music_length";
	public static final String PLAYER = "player";
	public static final String FIRST_RUN = "first_run";
	public static final String SUBMIT = "submit";
	
	/**
	 * DB.getScores sizes its result array with this and uses each stored level number directly as
	 * an array position.
	 */
	public static final int LEVELS_IN_PACK = 1100;
	/**
	 * DB treats pack p as levels from p*100 up to but not including (p+1)*100, so pack 3 covers
	 * 300 to 399.
	 */
	public static final int PACK_STEP = 100;

	// default player name
	public static final String ANONYMOUS = "Anonymous";

	// menu and dialog constants
	public static final int MENU_MAINACTIVITY = 1;
	public static final int MENU_EDITOR = 2;
	public static final int MENU_NEW_GAME = 3;
	public static final int MENU_BUDDYLIST = 4;
	public static final int MENU_SELECTOR = 5;
	public static final int MENU_SCORELOOP = 6;
	public static final int MENU_PREFERENCES = 7;
	public static final int MENU_HSRESET = 8;
	public static final int MENU_LEADERBOARDS = 9;
	public static final int MENU_ABOUT = 10;
	public static final int MENU_OFFERS = 11;
	/* booleans */
	public static final int TRUE = 1, FALSE = 0;

	public static final int MSG_LEVEL_FINISH = 300, MSG_LEVEL_FINISH_OK = 301;
	/**
	 * Mutable flags shared by all callers; vibrate reads vibrationKey on every call and does
	 * nothing while it is false.
	 */
	public static boolean fullScreenKey, bubbleBlindKey, musicKey, soundKey, vibrationKey, dontRushMeKey,
			swapBubblesKey, invertAccelKey, gamePausedKey;
	public static int gameModeKey;

	public static SharedPreferences prefs;

	// vibration durations in milliseconds
	public static final int longVibe = 175, shortVibe = 50;

	/*
	 * sounds
	 */
	public static BackgroundMusic backgroundMusic = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; the public
	 * field can also be set directly.
	 */
	public static BackgroundMusic getBackgroundMusic() {
		if (backgroundMusic == null)
			backgroundMusic = new BackgroundMusic();
		return backgroundMusic;
	}

	public static final int SOUND_WON = 0, SOUND_LOST = 1, SOUND_LAUNCH = 2, SOUND_DESTROY = 3, SOUND_REBOUND = 4,
			SOUND_STICK = 5, SOUND_HURRY = 6, SOUND_NEWROOT = 7, SOUND_NOH = 8, SOUND_SWAP = 9, NUM_SOUNDS = 10;

	/**
	 * Fetched from the first Context passed to vibrate and reused afterwards.
	 */
	private static Vibrator vibrator = null;

	/*
	 * use this to vibrate
	 */
	public static void vibrate(Context mContext, int vibe) {
		if (Constants.vibrationKey) { // only if allowed
			if (vibrator == null)
				vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			// The int is widened to a duration in milliseconds, so shortVibe gives a 50 ms pulse.
			vibrator.vibrate(vibe);
		}
	}

	/*
	 * Checks for usable network connection.
	 * 
	 * @param context
	 * 
	 * @return true, if something has been found
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		// Stays false when the service is missing, the list is null or empty, or no network
		// reports CONNECTED.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns on the first connected network, whatever its type.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return result;
	}

	/*
	 * checks for the availability of an app by package name paketName: name of
	 * the package to check for.
	 */
	public static boolean isAppInstalled(String paketName, Context mContext) {
		PackageManager pm = mContext.getPackageManager();
		boolean app_installed = false;
		// getPackageInfo throws when the package is not installed, so reaching the next line means
		// it exists; any exception yields false.
		try {
			pm.getPackageInfo(paketName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (Exception e) {
		}
		return app_installed;
	}

}
