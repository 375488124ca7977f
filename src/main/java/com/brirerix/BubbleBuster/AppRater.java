/*
 * Tracks the launch count and the first-launch time in the "apprater" preferences. Once at least 7
 * launches and 3 days have passed, it shows a dialog asking the player to rate the game. Each
 * button writes its answer back to the same preferences: rating or declining sets a flag that ends
 * all further counting, and remind-later restarts both thresholds from now.
 */
package com.brirerix.BubbleBuster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and days since the first one, and past both thresholds asks the player to rate
 * the game.
 */
public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Context mContext) {
		final SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		// Counting starts at 1 on the first launch, and the new count is stored before the check
		// below.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been recorded, so the current time becomes the
		// start of the waiting period.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();

		// Both thresholds must hold: with a first launch at time T, the dialog appears from the
		// seventh launch at or after T plus 259,200,000 ms (3 × 24 × 60 × 60 × 1000). The 24L
		// keeps the product in long arithmetic.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			showRateDialog(mContext, prefs);
	}

	private static void showRateDialog(final Context mContext, final SharedPreferences prefs) {
		new AlertDialog.Builder(mContext).setTitle(R.string.rate_title).setMessage(R.string.rate_bb)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						// Opens a view intent for a market URI built from this app's package name.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + mContext.getPackageName())));
					}
				}).setNeutralButton(R.string.remind_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Resets both counters, so the prompt returns only after 7 more launches
						// and 3 more days.
						prefs.edit().putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis())
								.commit();
					}
				}).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}
}
