/*
 * Runs the bubble game screen. It builds a GameView for either the stock levels or a level byte
 * array passed in an Intent, takes its game thread, and applies the user settings: control mode,
 * full screen, pause, music and several flags kept as static fields in Constants. Settings are
 * applied at creation and again whenever a preference key ending in "Key" changes. Pause state
 * lives in the static fields gamePausedActive and prefPause, which the pause setting, window focus
 * and the back key all read or change. The pause overlay is drawn by messages to mHandler. The
 * game view sends messages 0, 1 and 2 to handler, which pause or resume the music and show or hide
 * the ad banner.
 */
package com.brirerix.BubbleBuster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.brirerix.BubbleBuster.activity.MainActivity;
import com.brirerix.BubbleBuster.activity.PreferencesActivity;
import com.brirerix.BubbleBuster.helper.Constants;
import com.brirerix.BubbleBuster.highscores.HighscoreManager;

import java.io.File;

public class FrozenBubble extends Activity implements AccelerometerListener {
	/**
	 * Intent action that onNewIntent checks before it replaces the running game with custom levels
	 * from the level editor.
	 */
	private String			EDITORACTION	= "com.brirerix.BubbleBuster.GAME";
	/**
	 * Request codes that onActivityResult uses to tell a level selector result from a settings
	 * result.
	 */
	private int				REQ_SELECTOR	= 300;
	private int				REQ_SETTINGS	= 302;

	/**
	 * Message code for mHandler; arg1 equal to SHOW_PAUSED shows the pause image, and any other
	 * arg1 (showPausedImage uses -1) hides it.
	 */
	private final int		MSG_SHOW_PAUSED	= 500;
	private int				SHOW_PAUSED		= 501;

	/**
	 * True while the game runs levels from an Intent's "levels" byte array; while it is set,
	 * onNewIntent ignores further editor intents.
	 */
	private boolean			activityCustomStarted;
	/**
	 * Chooses between the level selector entry and the main screen entry in the options menu; it
	 * is true only for stock-level games.
	 */
	private boolean			selectorEnabled;
	/**
	 * Kept in a field so onDestroy can unregister the same listener instance that onCreate
	 * registered.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener	prefsListener;

	/**
	 * Stores the fullscreen mode for when the menu resets the view.
	 */
	public static boolean	fullScreenActive= true;
	/**
	 * Set to true on every setFullScreen call, whichever mode is chosen.
	 */
	public static boolean	fullScreenSwitch= false;
	/**
	 * True while the game is paused for any reason; accelerometer input is ignored while it is
	 * set, and onStart uses it to redraw the pause overlay.
	 */
	public static boolean	gamePausedActive= false;
	/**
	 * True only when the pause comes from the pause setting; then focus changes leave the game
	 * paused, and back sends the task to the background instead of finishing.
	 */
	public static boolean	prefPause 		= false;

	/**
	 * The view and its thread are always replaced together, with the thread taken from the new
	 * view after initThread.
	 */
	private GameView	 			mGameView;
	private GameView.GameThread	 	mGameThread;
	AdWhirlLayout					adWhirlLayout;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// These item ids must match the cases in onOptionsItemSelected. Only one of
		// the selector or main-screen entries is added, depending on selectorEnabled.
		menu.add(0, Constants.MENU_PREFERENCES, 0, R.string.menu_preferences).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, Constants.MENU_EDITOR, 0, R.string.menu_editor).setIcon(android.R.drawable.ic_menu_edit);
		if (selectorEnabled) {
			menu.add(0, Constants.MENU_SELECTOR, 0, R.string.level_selector).setIcon(android.R.drawable.ic_menu_sort_by_size);
		} else {
			menu.add(0, Constants.MENU_MAINACTIVITY, 0, R.string.menu_mainactivity).setIcon(android.R.drawable.ic_menu_directions);
		}
		return true;
	}

	/**
	 * Called when a menu item is selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for unknown ids lets the framework carry on with its normal menu
		// handling.
		switch (item.getItemId()) {
			case Constants.MENU_MAINACTIVITY:
				// Start MainActivity
				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
				// Finishing keeps this game screen from staying under MainActivity on the back
				// stack.
				finish();
				break;
			case Constants.MENU_EDITOR:
				// Start level editor
				startEditor();
				break;
			case Constants.MENU_SELECTOR:
				// Level selector
				Intent i = new Intent("com.brirerix.BubbleBuster.OVERVIEW");
				// The selector receives the current level index and the highest unlocked level;
				// its choice comes back to onActivityResult under REQ_SELECTOR.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("currentLevel", mGameView.getThread().getCurrentLevelIndex());
				i.putExtra("unlockedLevel", getUnlocked());
				startActivityForResult(i, REQ_SELECTOR);
				break;
			case Constants.MENU_PREFERENCES:
				// Preferences
				Intent preferencesActivity = new Intent(this, PreferencesActivity.class);
				// For REQ_SETTINGS, onActivityResult re-reads every setting on return, whatever
				// the result code.
				startActivityForResult(preferencesActivity, REQ_SETTINGS);
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Accelerometer Listener
	 */
	public void onAccelerationChanged(float x, float y, float z) {
		// Tilt maps to a launcher position of 20 ± 3x. For example, x = 2 gives 14 normally and 26
		// when inverted, and x = 0 gives 20 either way.
		if (!gamePausedActive) {
			if (Constants.invertAccelKey) {
				// Inverted Controls
				mGameThread.setPosition(20 + 3 * x);
			} else {
				mGameThread.setPosition(20 - 3 * x);
			}
		}
	}

	/**
	 * Starts or stops the accelerometer listener
	 */
	private void setAccelerometer(int gameModeKey) {
		// Accelerometer mode starts listening and manual mode stops it. Auto mode stops it only if
		// it is running. Any other value leaves the listener as it is.
		if (gameModeKey == Constants.GAME_ACCELEROMETER) {
			AccelerometerManager.startListening(this, this);
		}
		if ((gameModeKey == Constants.GAME_MANUAL) || ((gameModeKey == Constants.GAME_AUTO) && (AccelerometerManager.isListening()))) {
			AccelerometerManager.stopListening();
		}
	}

	/**
	 * Starts or stops pause mode
	 */
	private final void setGamePaused(boolean gamePausedKey) {
		// readPrefs calls this on every settings change, so the stored pause setting is reapplied
		// each time and replaces a pause caused by lost focus. Both branches update the thread,
		// the static flags, the highscore timer and the overlay in the same order.
		if (gamePausedKey) {
			mGameThread.pauseOn();
			prefPause = true;
			gamePausedActive = true;
			HighscoreManager.pause(gamePausedActive);
			showPausedImage(gamePausedActive);
		} else {
			mGameThread.pauseOff();
			prefPause = false;
			gamePausedActive = false;
			HighscoreManager.pause(gamePausedActive);
			showPausedImage(gamePausedActive);
		}
	}

	/**
	 * Reads the fullScreenKey value and changes the window flags when we change
	 * the menu options.
	 * 
	 * @param fullScreenKey
	 */
	private final void setFullScreen(boolean fullScreenKey) {
		// FLAG_FORCE_NOT_FULLSCREEN is always set to the opposite of FLAG_FULLSCREEN, so the two
		// flags are never set at once.
		if (fullScreenKey) {
			fullScreenActive = true;
			fullScreenSwitch = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			fullScreenActive = false;
			fullScreenSwitch = true;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		// Lays the game view out again so it fits the window size after the flag change.
		mGameView.requestLayout();
	}

	/**
	 * Reads the musicKey value and changes the background music when we change
	 * the menu options.
	 * 
	 * @param musicKey
	 */
	private void setBackgroundMusic(boolean musicKey) {
		if (musicKey) {
			Constants.getBackgroundMusic().startMusic(this);
		} else {
			Constants.getBackgroundMusic().stopMusic();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// destroy old activity
		if (mGameView != null) {
			mGameView.cleanUp();
		}

		mGameView = null;
		mGameThread = null;

		// Constants.prefs must be set before anything reads settings, including readPrefs,
		// getUnlocked and the listener below.
		Constants.prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Check the Intent to see if we were called for loading a custom level
		Intent i = getIntent();
		// For custom levels, the starting level is the Intent's "startingLevel" when present (-2
		// marks it absent), otherwise the saved "levelCustom", which defaults to 0. An Intent with
		// startingLevel 3 starts at 3; one without it resumes the stored custom level.
		if ((i != null) && (i.getExtras() != null) && i.getExtras().containsKey("levels")) {
			selectorEnabled = false;
			int startingLevel = Constants.prefs.getInt("levelCustom", 0);
			int startingLevelIntent = i.getIntExtra("startingLevel", -2);
			if (startingLevelIntent != -2) {
				startingLevel = startingLevelIntent;
			}
			activityCustomStarted = true;
			setContentView(R.layout.main);
			mGameView = (GameView) findViewById(R.id.game);
			// The view gets the handler field below, which receives the music and ad banner
			// messages.
			mGameView.setHandler(handler);
			mGameView.initThread(i.getExtras().getByteArray("levels"), startingLevel);
		} else {
			selectorEnabled = true;
			activityCustomStarted = false;
			setContentView(R.layout.main);
			mGameView = (GameView) findViewById(R.id.game);
			mGameView.setHandler(handler);
			mGameView.initThread(null, 0);
		}
		mGameThread = mGameView.getThread();

		// Restores the thread from the Bundle that onSaveInstanceState filled through saveState.
		if (savedInstanceState != null) {
			mGameThread.restoreState(savedInstanceState);
		}

		mGameView.requestFocus();
		// A change of a settings key (each ends in "Key") re-reads all of them, so pause, full
		// screen, music and accelerometer are reapplied together. The game's own progress and the
		// music position are stored without a re-read.
		Constants.prefs.registerOnSharedPreferenceChangeListener(prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (key.endsWith("Key"))
					readPrefs();
			}
		});

		// Applies all settings once at launch, including the stored pause setting, because the
		// listener only reacts to later changes.
		readPrefs();

		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Setup Adwhirl main banner
		AdWhirlManager.setConfigExpireTimeout(1000L * 60 * 5); // config expires after 5 mins
		AdWhirlLayout mAdWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
		// Color 0 is fully transparent, so the game shows behind the banner area.
		mAdWhirlLayout.setBackgroundColor(0);
		mAdWhirlLayout.setAdWhirlInterface(new AdwhirlInterface(mAdWhirlLayout, this, this));

		// =============== Check if AppRater is needed =============================/
		AppRater.app_launched(this);
		// =========================================================================/

		boolean isFirstRun = Constants.prefs.getBoolean("first_run", true);
		// On first run, the how-to toast is shown again on each one-second tick of a nine-second
		// timer and once more at the end, which keeps it on screen for a while. The flag is then
		// stored as false, so this happens only once.
		if (isFirstRun) {
			final Toast tag = Toast.makeText(this, R.string.how_to_use, Toast.LENGTH_LONG);
			tag.setGravity(Gravity.CENTER, 0, 0);
			tag.show();
			new CountDownTimer(9000, 1000) {
				public void onTick(long millisUntilFinished) {
					tag.show();
				}
				public void onFinish() {
					tag.show();
				}
			}.start();
			SharedPreferences.Editor ed = Constants.prefs.edit();
			ed.putBoolean("first_run", false);
			ed.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checks both image sets in the app's files directory: names with ".png"/".jpg" and names
		// with ".stat.png"/".stat.jpg".
		if (missingResources(true) || missingResources(false)) {
			restoreResources();
		}
		// Redraws the pause overlay from the static pause flag each time the activity becomes
		// visible.
		showPausedImage(gamePausedActive);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Music is restarted on every resume. The accelerometer resumes only in accelerometer
		// mode. onPause stops both.
		Constants.getBackgroundMusic().startMusic(this);
		if (Constants.gameModeKey == Constants.GAME_ACCELEROMETER) {
			AccelerometerManager.startListening(this, this);
		}
	}

	/**
	 * Returns true if the files directory is missing or if any name in MainActivity.names has
	 * neither its PNG nor its JPG with the chosen suffix. A name counts as present when either
	 * format exists. With an empty names array and an existing directory, the result is false.
	 */
	private boolean missingResources(boolean missingResources) {
		String png = (missingResources ? ".png" : ".stat.png");
		String jpg = (missingResources ? ".jpg" : ".stat.jpg");

		File root = getFilesDir();
		if (root.exists()) {
			for (int i = 0; i < MainActivity.names.length; i++) {
				File pngFile = new File(root, MainActivity.names[i] + png);
				if (!pngFile.exists()) {
					File jpgFile = new File(root, MainActivity.names[i] + jpg);
					if (!jpgFile.exists()) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	private void restoreResources() {
		startActivity(new Intent(this, MainActivity.class));
		// Ends the whole process after starting MainActivity, so this screen never runs with the
		// images missing.
		System.exit(0);
	}

	/* Handler for "game paused" message */
	Handler	mHandler	= new Handler() {
							// Runs on the thread that created the activity, so the overlay changes
							// happen there. The animation depends on the level: even levels use
							// fade_in, odd multiples of 3 use text_anim, and others use
							// hyper_anim. For example, level 6 gives fade_in, 9 gives text_anim
							// and 7 gives hyper_anim.
							public void handleMessage(Message msg) {
								ImageView pauseImage = (ImageView) findViewById(R.id.i_game_paused);
								switch (msg.what) {
									case MSG_SHOW_PAUSED :
										if (msg.arg1 == SHOW_PAUSED) {
											// Skips view work once the activity is finishing.
											if (!isFinishing()) {
												pauseImage.setBackgroundResource(R.drawable.game_paused);
												Animation pauseAnim;
												if (((LevelManager.currentLevel % 2) == 0)) {
													pauseAnim = AnimationUtils.loadAnimation(FrozenBubble.this, R.anim.fade_in);
												} else if (((LevelManager.currentLevel % 3) == 0)) {
													pauseAnim = AnimationUtils.loadAnimation(FrozenBubble.this, R.anim.text_anim);
												} else if (((LevelManager.currentLevel % 4) == 0)) {
													pauseAnim = AnimationUtils.loadAnimation(FrozenBubble.this, R.anim.pause_anim);
												} else {
													pauseAnim = AnimationUtils.loadAnimation(FrozenBubble.this, R.anim.hyper_anim);
												}
												pauseImage.startAnimation(pauseAnim);
											}
										} else {
											if (!isFinishing()) {
												// On hide, the bitmap of the image's drawable is
												// recycled unless that was already done, and then
												// the background is cleared.
												Drawable drawable = pauseImage.getDrawable();
												if ((drawable != null) && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
													((BitmapDrawable) drawable).getBitmap().recycle();
												}
												pauseImage.setBackgroundResource(0);
											}
										}
										break;
								}
							}
						};

	void showPausedImage(boolean paused) {
		// obtainMessage takes a Message from the shared pool instead of creating a new one.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SHOW_PAUSED;
		if (paused) {
			msg.arg1 = SHOW_PAUSED;
		} else {
			msg.arg1 = -1;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Auto-pause / un-pause if the user changes windows on the screen
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Automatic pausing applies only when the pause setting is off: losing focus pauses and
		// regaining it resumes. prefPause is never changed here.
		if (!prefPause) {
			if (!hasWindowFocus) {
				mGameThread.pauseOn();
				gamePausedActive = true;
				HighscoreManager.pause(gamePausedActive);
				showPausedImage(gamePausedActive);
			} else {
				mGameThread.pauseOff();
				gamePausedActive = false;
				HighscoreManager.pause(gamePausedActive);
				showPausedImage(gamePausedActive);
			}
		}
	}

	/**
	 * Invoked when the Activity loses user focus.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Constants.getBackgroundMusic().stopMusic();
		if (AccelerometerManager.isListening())
			AccelerometerManager.stopListening();
	}

	/**
	 * Invoked when the Activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops readPrefs from running on this activity once it is destroyed.
		Constants.prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);

		// destroy old activity
		if (mGameView != null) {
			mGameView.cleanUp();
		}

		mGameView = null;
		mGameThread = null;
	}

	/**
	 * Notification that something is about to happen, to give the Activity a
	 * chance to save state.
	 * 
	 * @param outState a Bundle into which this Activity should save its state
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// just have the View's thread save its state into our Bundle
		mGameThread.saveState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selector reports a 1-based level, which is stored 0-based under "level"; choosing 5
		// stores 4. A fresh view is then built for the stock levels.
		if ((requestCode == REQ_SELECTOR) && (resultCode == Activity.RESULT_OK)) {
			// destroy old activity
			if (mGameView != null) {
				mGameView.cleanUp();
			}

			SharedPreferences.Editor edit = Constants.prefs.edit();
			int level = data.getExtras().getInt("selectedLevel") - 1;
			edit.putInt("level", level);
			edit.commit();

			activityCustomStarted = false;
			selectorEnabled = true;
			setContentView(R.layout.main);
			mGameView = (GameView) findViewById(R.id.game);
			mGameView.setHandler(handler);
			mGameView.initThread(null, 0);
			mGameThread = mGameView.getThread();
			mGameView.requestFocus();
		} else if (requestCode == REQ_SETTINGS) {
			readPrefs();
		}
	}

	/**
	 * Handles a new Intent: for the editor action, unless custom levels are
	 * already running, the old game view is cleaned up and a new game with the
	 * passed levels is started.
	 */
	@Override
	protected void onNewIntent(Intent i) {
		if ((i != null) && EDITORACTION.equals(i.getAction())) {
			// Only the first editor intent outside a custom session replaces the running game with a
			// new view for the passed levels; a later one leaves the custom game playing.
			if (!activityCustomStarted) {
				// destroy old activity
				if (mGameView != null) {
					mGameView.cleanUp();
				}

				mGameView = null;
				mGameThread = null;

				activityCustomStarted = true;
				selectorEnabled = false;
				// Uses the same starting-level rule as onCreate, but then calls newGame on the new
				// thread.
				int startingLevel = Constants.prefs.getInt("levelCustom", 0);
				int startingLevelIntent = i.getIntExtra("startingLevel", -2);
				if (startingLevelIntent != -2) {
					startingLevel = startingLevelIntent;
				}
				setContentView(R.layout.main);
				mGameView = (GameView) findViewById(R.id.game);
				mGameView.setHandler(handler);
				mGameView.initThread(i.getExtras().getByteArray("levels"), startingLevel);
				mGameThread = mGameView.getThread();
				mGameThread.newGame();
				mGameView.requestFocus();
			}
		}
	}

	private void startEditor() {
		Intent i = new Intent();
		// The editor is a separate app started by package and class name; if it starts, this
		// screen finishes.
		i.setClassName("com.brirerix.BubbleBusterLevelEditor", "com.brirerix.BubbleBusterLevelEditor.EditorActivity");
		try {
			startActivity(i);
			finish();
		} catch (ActivityNotFoundException e) {
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/utb.ttf");
			LayoutInflater factory = LayoutInflater.from(this);
			final View myDialog = factory.inflate(R.layout.de_dialog, null);
			((TextView) myDialog.findViewById(R.id.app_name)).setTypeface(typeface);
			((TextView) myDialog.findViewById(R.id.dialog_firstrun)).setTypeface(typeface);
			((Button) myDialog.findViewById(R.id.b_ok)).setTypeface(typeface);
			((Button) myDialog.findViewById(R.id.b_cancel)).setTypeface(typeface);
			final AlertDialog dialog = new AlertDialog.Builder(this).setView(myDialog).create();
			dialog.setCancelable(false);
			myDialog.findViewById(R.id.b_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Constants.vibrate(FrozenBubble.this, Constants.shortVibe);

					Intent i = new Intent();
					try {
						Toast.makeText(FrozenBubble.this, R.string.install_editor, Toast.LENGTH_LONG).show();
						// The market: URI is tried first; on any exception the web store page is
						// opened instead. The activity finishes after either one.
						i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brirerix.BubbleBusterLevelEditor"));
						startActivity(i);
						dialog.dismiss();
					} catch (Exception e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.brirerix.BubbleBusterLevelEditor")));
						dialog.dismiss();
					}
					finish();
				}
			});
			myDialog.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Constants.vibrate(FrozenBubble.this, Constants.shortVibe);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private int getUnlocked() {
		// Highest unlocked level, stored under "max_level", or 0 if it has never been stored.
		return Constants.prefs.getInt("max_level", 0);
	}

	private final void readPrefs() {

		// The game mode is stored as a string and parsed, so a non-numeric value throws
		// NumberFormatException. Only mode, full screen, pause and music take effect here; the
		// later flags are just copied into Constants for other code to read.
		String tmp = Constants.prefs.getString("gameModeKey", "0");
		Constants.gameModeKey = Integer.parseInt(tmp);
		setAccelerometer(Constants.gameModeKey);

		Constants.fullScreenKey = Constants.prefs.getBoolean("fullScreenKey", true);
		setFullScreen(Constants.fullScreenKey);

		Constants.gamePausedKey = Constants.prefs.getBoolean("gamePausedKey", false);
		setGamePaused(Constants.gamePausedKey);

		Constants.musicKey = Constants.prefs.getBoolean("musicKey", true);
		setBackgroundMusic(Constants.musicKey);

		Constants.soundKey = Constants.prefs.getBoolean("soundKey", true);
		Constants.vibrationKey = Constants.prefs.getBoolean("vibrationKey", true);
		Constants.swapBubblesKey = Constants.prefs.getBoolean("swapBubblesKey", false);
		Constants.invertAccelKey = Constants.prefs.getBoolean("invertAccelKey", false);
		Constants.dontRushMeKey = Constants.prefs.getBoolean("dontRushMeKey", true);
		Constants.bubbleBlindKey = Constants.prefs.getBoolean("bubbleBlindKey", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair, the framework does not call onBackPressed, so the first press of the back
		// key is routed to it by hand.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			onBackPressed();
			return false;
		}
		return super.onKeyDown(keyCode, event);
		
	}

	@Override
	public void onBackPressed() {
		// While paused by the setting, the task moves to the background and this activity stays
		// alive; otherwise the activity finishes.
		if (prefPause) {
			moveTaskToBack(true);
		} else {
			finish();
		}
	}

	/* Handler showing or hiding the ad banner and pausing the music */
	Handler	handler	= new Handler() {
						// Message 0 pauses the music and shows the banner at the bottom. Message 1
						// resumes the music and hides the banner. Message 2 pauses the music and
						// shows the banner centered, below a top padding of 200 dp in pixels; at
						// density 1.5 that is 200 * 1.5 + 0.5 = 300.5, cast to 300. With no
						// network the banner stays hidden, and other codes are ignored.
						public void handleMessage(Message msg) {
							adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
							RelativeLayout adRelLayout = (RelativeLayout) findViewById(R.id.ads2);
							float density = getResources().getDisplayMetrics().density;
							int height = 200;
							float topPadding = (int) (height * density + 0.5f);
							switch (msg.what) {
								case 0 :
									Constants.getBackgroundMusic().pauseMusic();
									if (!Constants.isNetworkAvailable(FrozenBubble.this)) {
										if (adWhirlLayout.getVisibility() != View.GONE)
											adWhirlLayout.setVisibility(View.GONE);
									} else {
										adRelLayout.setGravity(Gravity.BOTTOM);
										adRelLayout.setPadding(0, 0, 0, 0);
										adWhirlLayout.setVisibility(View.VISIBLE);
									}
									break;
								case 1 :
									Constants.getBackgroundMusic().resumeMusic();
									adWhirlLayout.setVisibility(View.GONE);
									break;
								case 2 :
									Constants.getBackgroundMusic().pauseMusic();
									if (!Constants.isNetworkAvailable(FrozenBubble.this)) {
										if (adWhirlLayout.getVisibility() != View.GONE)
											adWhirlLayout.setVisibility(View.GONE);
									} else {
										adRelLayout.setGravity(Gravity.CENTER);
										adRelLayout.setPadding(0, (int) topPadding, 0, 0);
										adWhirlLayout.setVisibility(View.VISIBLE);
									}
									break;
							}
						}
					};
}
