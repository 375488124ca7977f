/*
 * Runs the level-selection screen, which shows levels in windows of nine within packs of
 * Constants.PACK_STEP levels. onStart reads the unlocked and current level from the launching
 * intent, works out the pack, loads the levels into the OverviewView and wires the four paging
 * buttons. Each button press goes through clickListener, which moves the window or the pack, then
 * refreshes the labels and the enabled state of the buttons. The static fields are shared by every
 * instance and listener, and onStart must run before any paging so that levelPack and the view are
 * set. The options menu opens leaderboards or resets the current pack's high scores.
 */
package com.brirerix.BubbleBuster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brirerix.BubbleBuster.R;
import com.brirerix.BubbleBuster.helper.Constants;
import com.brirerix.BubbleBuster.highscores.DB;
import com.brirerix.BubbleBuster.view.OverviewView;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class OverviewActivity extends Activity implements DialogInterface.OnClickListener {

	public final static String MAX_LEVEL = "max_level";

	public final static String UNLOCKED_LEVEL = "unlocked_level";

	/**
	 * Loaded from DB in onStart and again after a pack's scores are reset.
	 */
	public static long[] highscores;

	public static int unlockedLevel;

	/**
	 * Zero-based index of the pack being shown; it is kept between 0 and 10 by the paging buttons.
	 */
	public static int levelPack = 0;

	/**
	 * Static so the anonymous listeners and dialogs can reach the view created in onCreate.
	 */
	protected static OverviewView mView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids must match the cases in onOptionsItemSelected.
		MenuItem item_leaderboards = menu.add(0, Constants.MENU_LEADERBOARDS, 0, R.string.menu_leaderboards);
		item_leaderboards.setIcon(R.drawable.ic_menu_leaderboards_sl);

		MenuItem hs_reset = menu.add(0, Constants.MENU_HSRESET, 0, R.string.menu_hsreset);
		hs_reset.setIcon(android.R.drawable.ic_menu_revert);

		return true;
	}

	// Invoked when particular menu item is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

			// reset high scores
			case Constants.MENU_HSRESET:
				hsReset();
				break;

			// show the leaderboards for the current level pack
			case Constants.MENU_LEADERBOARDS:
				Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
				// Passes the pack index plus two as the "mode" extra.
				intent.putExtra("mode", levelPack + 2);
				startActivity(intent);
				break;

			default:
				result = false;
				break;
		}

		// Return flag to let Android know if we handled this menu item
		return result;
	}

	private void hsReset() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/utb.ttf");
		// The message shows the pack number counted from one, so pack index 0 appears as 1.
		String message = getString(R.string.dialog_hsreset, levelPack + 1);

		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.standard_dialog_noscore, null);

		((TextView)textEntryView.findViewById(R.id.app_name)).setTypeface(tf);

		// The dialog layout's title line is hidden because this dialog only needs the message and
		// buttons.
		textEntryView.findViewById(R.id.starting_level_title).setVisibility(View.GONE);

		((TextView)textEntryView.findViewById(R.id.starting_level_note)).setText(message);
		((TextView)textEntryView.findViewById(R.id.starting_level_note)).setTypeface(tf);

		((Button)textEntryView.findViewById(R.id.b_ok)).setTypeface(tf);
		((Button)textEntryView.findViewById(R.id.b_ok)).setText(R.string.ok);
		((Button)textEntryView.findViewById(R.id.b_cancel)).setTypeface(tf);


		final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(textEntryView).create();
		// With cancel disabled, the back key cannot close the dialog, so only OK or Cancel
		// dismisses it.
		alertDialog.setCancelable(false);

		textEntryView.findViewById(R.id.b_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.vibrate(OverviewActivity.this, Constants.shortVibe);

				// The scores array and the label are reloaded after the reset, so the screen
				// reflects the new values.
				DB.resetLevelPackHighScore(OverviewActivity.this, levelPack);

				// The scores, the shown levels and the pack label are reloaded for the pack just reset.
				highscores = DB.getScores(OverviewActivity.this);
				mView.invalidate();
				((TextView)findViewById(R.id.level_pack_name)).setText(getString(R.string.level_pack_no, levelPack + 1, DB.getLevelPackHighScore(OverviewActivity.this, levelPack)));

				alertDialog.dismiss();
			}
		});

		textEntryView.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constants.vibrate(OverviewActivity.this, Constants.shortVibe);
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(null);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.overview);

		mView = (OverviewView)findViewById(R.id.overview);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/utb.ttf");

		((TextView)findViewById(R.id.level_pack_name)).setTypeface(tf);

		((TextView)findViewById(R.id.t_levels)).setTypeface(tf);
	}

	/**
	 * Save the current starting level
	 */
	@Override
	protected void onSaveInstanceState(Bundle instanceState) {
		super.onSaveInstanceState(instanceState);
		// Stores the first zero-based level of the visible nine-level window.
		instanceState.putInt("startingLevel", mView.getStartingLevel());
	}

	@Override
	protected void onStart() {
		super.onStart();

		mView.setLevels(loadDefaultLevels());

		mView.setClickable(true);

		Intent i = getIntent();
		// Defaults to 0 when the intent carries no extra; only b_plus_pack reads this value.
		unlockedLevel = i.getIntExtra("unlockedLevel", 0);


		int startLevel = i.getIntExtra("currentLevel", 0);

		// Integer division picks the pack that contains the level, for example level 2P+3 with a
		// step of P gives pack 2.
		levelPack = startLevel / Constants.PACK_STEP;

		//prevent the displayed section from incorrectly moving into the next level pack
		if (startLevel + 9 > (levelPack + 1) * Constants.PACK_STEP)
			startLevel = ((levelPack + 1) * Constants.PACK_STEP) - 9;
		// Example with a step of P: startLevel 2P-5 in pack 1 gives an end of 2P+4, which is past
		// 2P, so the window is pulled back to 2P-9 and ends on the pack's last level, 2P-1.
		mView.setStartingLevel(startLevel);

		((TextView)findViewById(R.id.t_levels)).setText(formatLevelNumbers(mView.getStartingLevel()));

		mView.invalidate();
		loadDefaultLevels();

		findViewById(R.id.b_minus_pack).setOnClickListener(clickListener);
		findViewById(R.id.b_minus).setOnClickListener(clickListener);
		findViewById(R.id.b_plus).setOnClickListener(clickListener);
		findViewById(R.id.b_plus_pack).setOnClickListener(clickListener);

		setButtons();

		highscores = DB.getScores(this);
		((TextView)findViewById(R.id.level_pack_name)).setText(getString(R.string.level_pack_no, levelPack + 1, DB.getLevelPackHighScore(this, levelPack)));
	}

	/**
	 * Every branch falls through to the shared refresh at the end, so labels and buttons always
	 * match the new window and pack.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.b_minus_pack:
					Constants.vibrate(OverviewActivity.this, Constants.shortVibe);
					if (levelPack > 0) {
						levelPack--;
						mView.setStartingLevel(levelPack * Constants.PACK_STEP);
					}
					break;
				//Decrement levels
				case R.id.b_minus:
					Constants.vibrate(OverviewActivity.this, Constants.shortVibe);
					// The window steps back by nine while it is more than ten levels into the
					// pack; otherwise it snaps to the pack's first level, so it never crosses into
					// the previous pack.
					if (mView.getStartingLevel() - 10 > levelPack * Constants.PACK_STEP) {
						mView.setStartingLevel(mView.getStartingLevel() - 9);
					} else
						mView.setStartingLevel(levelPack * Constants.PACK_STEP);
					break;
				//Increment levels
				case R.id.b_plus:
					Constants.vibrate(OverviewActivity.this, Constants.shortVibe);
					// The window steps forward by nine while its start plus ten stays below the
					// next pack; otherwise it snaps to the last full window, which starts nine
					// levels before the next pack.
					if (mView.getStartingLevel() + 10 < (levelPack + 1) * Constants.PACK_STEP)
						mView.setStartingLevel(mView.getStartingLevel() + 9);
					else
						mView.setStartingLevel(((levelPack + 1) * Constants.PACK_STEP) - 9);
					break;
				case R.id.b_plus_pack:
					Constants.vibrate(OverviewActivity.this, Constants.shortVibe);

					// The next pack opens only once the unlocked level is past the end of the
					// current one; otherwise a non-cancelable "locked" dialog is shown.
					if (unlockedLevel > (levelPack + 1) * Constants.PACK_STEP) {
						// Caps the index at 10, which gives eleven packs and matches the limit in
						// setButtons.
						if (levelPack < 10) {
							levelPack++;
							mView.setStartingLevel(levelPack * Constants.PACK_STEP);
						}
					} else {
						Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/utb.ttf");
						final View textEntryView = LayoutInflater.from(OverviewActivity.this).inflate(R.layout.lpl_dialog, null);
						((TextView)textEntryView.findViewById(R.id.app_name)).setTypeface(tf);
						((TextView)textEntryView.findViewById(R.id.level_pack_locked)).setTypeface(tf);
						((Button)textEntryView.findViewById(R.id.b_cancel)).setTypeface(tf);
						final AlertDialog alertDialog = new AlertDialog.Builder(OverviewActivity.this).setView(textEntryView).create();
						alertDialog.setCancelable(false);

						textEntryView.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Constants.vibrate(OverviewActivity.this, Constants.shortVibe);
								alertDialog.dismiss();
							}
						});

						alertDialog.show();
					}
					break;
			}

			mView.invalidate();
			((TextView)findViewById(R.id.t_levels)).setText(formatLevelNumbers(mView.getStartingLevel()));
			((TextView)findViewById(R.id.level_pack_name)).setText(getString(R.string.level_pack_no, levelPack + 1, DB.getLevelPackHighScore(OverviewActivity.this, levelPack)));
			setButtons();
		}
	};

	protected static String formatLevelNumbers(int level) {
		// The "000" pattern zero-pads to three digits, and the level is shifted to count from one,
		// so 0 gives "001-009" and 18 gives "019-027".
		NumberFormat nf = new DecimalFormat("000");
		return nf.format(level + 1) + "-" + nf.format(level + 9);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// On the positive button, the level clicked in the view is returned as "selectedLevel"
			// with RESULT_OK and the screen closes; any other button only dismisses the dialog.
			case DialogInterface.BUTTON_POSITIVE:
				Intent returnIntent = new Intent();
				returnIntent.putExtra("selectedLevel", mView.getLevelClicked());
				setResult(RESULT_OK, returnIntent);
				finish();
				break;
			default:
				dialog.dismiss();
		}
	}

	/**
	 * Load and parse all levels from the levels.txt file contained
	 * within the assets directory.
	 *
	 * @return Byte array containing all the levels.
	 */
	public byte[] loadDefaultLevels() {
		InputStream is = null;
		byte[] levels = null;
		byte[] tempLevels = null;
		byte[] tempByte = null;
		try {
			is = getAssets().open("levels.txt");

			int size = is.available();

			// The buffer size comes from available(), so the file is read in a single call.
			tempLevels = new byte[size];

			is.read(tempLevels);

			is.close();

		} catch (IOException e) {
			// If the asset cannot be opened or read, this returns null.
			return levels;
		}

		try {
			// Fixed-size output buffer; any slot past the last parsed value stays 0.
			tempByte = new byte[82500];
			int count = 0;
			for (int i = 0; i < tempLevels.length; i++) {
				if (tempLevels[i] != ' ' && tempLevels[i] != '\n') {
					// Spaces and newlines are skipped. A '-' becomes -1, and any other character
					// becomes its offset from '0', so '3' is stored as 3.
					tempByte[count] = (byte)(tempLevels[i] == '-' ? -1 : tempLevels[i] - '0');
					count++;
				}
			}

		} catch (Exception e) {
			// keep whatever was parsed before the failure
			return tempByte;
		}

		levels = tempByte;
		return levels;

	}

	private void setButtons() {
		// Going to the previous pack is disabled on pack 0.
		if (levelPack < 1)
			findViewById(R.id.b_minus_pack).setEnabled(false);
		else
			findViewById(R.id.b_minus_pack).setEnabled(true);

		// Going to the next pack is disabled once the index reaches 10, the last of the eleven
		// packs.
		if (levelPack + 1 >= 11)
			findViewById(R.id.b_plus_pack).setEnabled(false);
		else
			findViewById(R.id.b_plus_pack).setEnabled(true);

		// b_plus stays enabled only while the window's end, its start plus nine, lies before the
		// next pack. b_minus is never disabled here.
		if (mView.getStartingLevel() + 9 < (levelPack + 1) * Constants.PACK_STEP)
			findViewById(R.id.b_plus).setEnabled(true);
		else
			findViewById(R.id.b_plus).setEnabled(false);
	}

}
