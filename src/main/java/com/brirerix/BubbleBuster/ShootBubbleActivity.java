/*
 * Runs the auto game screen. It inflates the layout that holds an AutoGameView and starts that
 * view's thread, then drives the thread from lifecycle callbacks, preferences, the options menu
 * and tilt input. readPrefs copies settings into static Constants fields and applies four of them;
 * it runs at creation, after the settings screen returns, and on any changed key ending in "Key".
 * Pause state lives in prefPause, which only the pause setting sets, and in the static
 * gamePausedActive, which focus loss also sets; focus, tilt and back-key handling all read them.
 * The game view reports events through the handler field, which pauses music, posts the score and
 * shows or hides the ad layout.
 */
package com.brirerix.BubbleBuster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.brirerix.BubbleBuster.activity.MainActivity;
import com.brirerix.BubbleBuster.activity.PreferencesActivity;
import com.brirerix.BubbleBuster.auto.AutoGameView;
import com.brirerix.BubbleBuster.auto.AutoLevelManager;
import com.brirerix.BubbleBuster.auto.AutoScore;
import com.brirerix.BubbleBuster.helper.Constants;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.File;

/**
 * Receives tilt readings as an AccelerometerListener once setAccelerometer or onResume registers
 * it.
 */
public class ShootBubbleActivity extends Activity implements AccelerometerListener {
  private AutoGameView mGameView;
  /**
   * Cached from mGameView.getThread() in onCreate; onDestroy nulls both fields.
   */
  private AutoGameView.AutoGameThread mGameThread;

  /**
   * Looked up again from the layout inside the click and message handlers that use it.
   */
  AdWhirlLayout adWhirlLayout;

  boolean activityCustomStarted = false;
  /**
   * Held in a field so onDestroy can unregister the same instance that onCreate registered.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

  /**
   * True only while the pause preference is on. While it is true, focus changes leave the pause
   * alone and the back key moves the task to the background instead of finishing.
   */
  private boolean prefPause=false;

  /**
   * Mirrors the last fullscreen setting applied; every call to setFullScreen sets fullScreenSwitch
   * to true, and this class never sets it false.
   */
  public static boolean fullScreenActive = true;
  public static boolean fullScreenSwitch = false;
  /**
   * Static pause flag, true while the thread was paused by the setting or by focus loss; tilt
   * input is ignored while it is true.
   */
  public static boolean gamePausedActive = false;
  /**
   * Message code handled by mHandler. An arg1 equal to SHOW_PAUSED shows the paused image, and any
   * other arg1 (showPausedImage sends -1) hides it.
   */
  private final int MSG_SHOW_PAUSED = 500;
  private int SHOW_PAUSED   = 501;
  /**
   * Request code for the settings screen; a result carrying it makes onActivityResult reread every
   * preference.
   */
  private int REQ_SETTINGS = 302;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Adds three items, for preferences, leaderboards and level selection, each in group 0 with
    // order 0.
    menu.add(0, Constants.MENU_PREFERENCES, 0, R.string.menu_preferences).setIcon(android.R.drawable.ic_menu_preferences);
    menu.add(0, Constants.MENU_LEADERBOARDS, 0, R.string.menu_leaderboards).setIcon(R.drawable.ic_menu_leaderboards_sl);
    menu.add(0, Constants.MENU_SELECTOR, 0, R.string.level_selector).setIcon(android.R.drawable.ic_menu_sort_by_size);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns false for unknown ids so the framework can try them.
    boolean handled = true;
    switch(item.getItemId())
    {
      case Constants.MENU_SELECTOR:
        spinnerDialog();
        break;
      case Constants.MENU_PREFERENCES:
        Intent preferencesActivity = new Intent(ShootBubbleActivity.this, PreferencesActivity.class);
        // Started for a result so that readPrefs runs again when the settings screen closes.
        startActivityForResult(preferencesActivity, REQ_SETTINGS);
        break;

      case Constants.MENU_LEADERBOARDS:
        Intent intent = new Intent(ShootBubbleActivity.this, LeaderboardsScreenActivity.class);
        intent.putExtra("mode", 1);
        startActivity(intent);
        break;
      default:
        handled = false;
        break;
    }
    return handled;
  }

  /**
   * Renders the closed spinner and its drop-down rows alike, through getCustomView.
   */
  public class SpinnerAdapter extends ArrayAdapter<String> {
    public SpinnerAdapter(final Context context, final int textViewResourceId,
                          final String[] objects) {
      super(context, textViewResourceId, objects);
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
      return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row and labels it position+1, taken from 1-based labels sized by the thread's
     * max level index; the objects given to the constructor are not read here.
     */
    public View getCustomView(final int position, final View convertView, final ViewGroup parent) {
      Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/utb.ttf");
      final View mySpinner = getLayoutInflater().inflate(R.layout.row, parent, false);

      TextView main_text = (TextView)mySpinner.findViewById(R.id.i_level_number); 

      String[] levels = new String[mGameView.getThread().getMaxLevelIndex()+1];		
      for(int i=0; i<levels.length; i++)
      {
        levels[i] = Integer.toString(i+1); 
      }
      main_text.setText(levels[position]);	
      main_text.setTypeface(typeface);

      return mySpinner;
    }
  }

  /**
   * Shows a dialog that cannot be cancelled, in which a spinner picks a level; only the OK and
   * Cancel buttons close it.
   */
  private void spinnerDialog() {
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/utb.ttf");
    LayoutInflater inflater = LayoutInflater.from(this);
    final View spinnerDialog = inflater.inflate(R.layout.spinner, null);
    ((TextView)spinnerDialog.findViewById(R.id.app_name)).setTypeface(typeface);
    ((Button)spinnerDialog.findViewById(R.id.b_ok)).setTypeface(typeface);
    ((Button)spinnerDialog.findViewById(R.id.b_cancel)).setTypeface(typeface);

    final AlertDialog dialog = new AlertDialog.Builder(this).setView(spinnerDialog).create();
    dialog.setCancelable(false);

    // Labels run from "1" to maxIndex+1; with a max level index of 4, the list is "1" to "5".
    String[] levels = new String[mGameView.getThread().getMaxLevelIndex()+1];		
    for(int i=0; i<levels.length; i++)
    {
      levels[i] = Integer.toString(i+1); 
    }


    final Spinner lSpinner = (Spinner)spinnerDialog.findViewById(R.id.spinner);
    final ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(this, R.layout.row, levels);
    lSpinner.setAdapter(spinnerAdapter);

    int currentLevelIndex = mGameView.getThread().getCurrentLevelIndex();
    // Guards the preselection: with 5 labels and a current index of 5, the spinner keeps its
    // default first item.
    if(currentLevelIndex < levels.length)
      lSpinner.setSelection(currentLevelIndex);

    // Hides the ad if it is visible, resumes music, and starts a new game at the zero-based
    // selected position. A position of -1 (nothing selected) skips the new game but still
    // dismisses.
    spinnerDialog.findViewById(R.id.b_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Constants.vibrate(ShootBubbleActivity.this, Constants.shortVibe);
        adWhirlLayout = (AdWhirlLayout)findViewById(R.id.adwhirl_layout); 
        if(adWhirlLayout.getVisibility() == View.VISIBLE)
          adWhirlLayout.setVisibility(View.GONE);
        Constants.getBackgroundMusic().resumeMusic();
        int position = lSpinner.getSelectedItemPosition();			
        if(position >= 0)
          mGameView.getThread().newGame(position);
        dialog.dismiss();
      }
    });

    spinnerDialog.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Constants.vibrate(ShootBubbleActivity.this, Constants.shortVibe);
        dialog.dismiss();
      }
    });
    // Not shown while the activity is finishing.
    if(!isFinishing())
      dialog.show();
  }

  @Override
  public void onAccelerationChanged(float x, float y, float z) {
    if(!gamePausedActive) {
      if(Constants.invertAccelKey)
        mGameThread.setPosition(20 + 3*x);
      else
        mGameThread.setPosition(20 - 3*x);
    }

  }

  /**
   * Starts listening in accelerometer mode. It stops in manual mode, and in auto mode only when a
   * listener is active; any other mode leaves listening as it was.
   */
  private void setAccelerometer(int gameModeKey) {
    if (gameModeKey == Constants.GAME_ACCELEROMETER) {
      AccelerometerManager.startListening(this, this);
    }
    if (gameModeKey == Constants.GAME_MANUAL || (gameModeKey == Constants.GAME_AUTO && AccelerometerManager.isListening())) {
      AccelerometerManager.stopListening();
    }

  }

  /**
   * Sets prefPause and gamePausedActive together, so focus changes stop overriding a pause that
   * the setting asked for. The image update is queued through mHandler.
   */
  private final void setGamePaused(boolean gamePausedKey)
  {
    if(gamePausedKey) {
      mGameThread.pauseOn(); 
      prefPause = true;
      gamePausedActive = true;
      showPausedImage(gamePausedActive);


    }
    else {
      mGameThread.pauseOff();
      prefPause = false;
      gamePausedActive = false;
      showPausedImage(gamePausedActive);
    }

  }

  /**
   * Swaps the fullscreen and force-not-fullscreen window flags. requestLayout then makes the game
   * view measure again for the new window size.
   */
  private final void setFullScreen(boolean fullScreenKey) {
    if (fullScreenKey) {
      fullScreenActive = true;
      fullScreenSwitch = true;
      getWindow().addFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().clearFlags(
          WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    } else {
      fullScreenActive = false;
      fullScreenSwitch = true;
      getWindow().clearFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(
          WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    mGameView.requestLayout();
  }

  private void setBackgroundMusic(boolean musicKey) {
    if(musicKey)
      Constants.getBackgroundMusic().startMusic(this);
    else 
      Constants.getBackgroundMusic().stopMusic();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(mGameView != null) {
      mGameView.cleanUp();
    }
    mGameView = null;
    mGameThread = null;

    // Set before the listener and readPrefs below, and before other code that reads
    // Constants.prefs.
    Constants.prefs = PreferenceManager.getDefaultSharedPreferences(this);	
    activityCustomStarted = false;

    setContentView(R.layout.main_auto);

    mGameView = (AutoGameView) findViewById(R.id.game);
    // The handler must be set before initThread so the game's messages reach this activity.
    mGameView.setHandler(handler);
    mGameView.initThread(null, 0);
    mGameThread = mGameView.getThread();		
    // Restores thread state that onSaveInstanceState stored when the activity was recreated.
    if (savedInstanceState != null) {
      mGameThread.restoreState(savedInstanceState);
    } 
    mGameView.requestFocus();

    // A change of a settings key (each ends in "Key") rereads every preference and reapplies
    // fullscreen, pause, music and accelerometer, not only the changed one. The game's own progress,
    // score and music position are stored without a reread.
    Constants.prefs.registerOnSharedPreferenceChangeListener(prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {		
      @Override
      public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.endsWith("Key"))
          readPrefs();		
      }
    });

    // Applies the current settings once, because the listener fires only on later changes.
    readPrefs();

    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Config expiry of 1000*60*5 = 300000 ms, which is five minutes.
    AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);

    AdWhirlLayout mAdWhirlLayout = (AdWhirlLayout)findViewById(R.id.adwhirl_layout);
    mAdWhirlLayout.setBackgroundColor(Color.TRANSPARENT);
    mAdWhirlLayout.setAdWhirlInterface(new AdwhirlInterface(mAdWhirlLayout, this, this));

    AppRater.app_launched(this);

    // On first launch, the long toast is shown again on each tick of a 9-second timer with
    // 1-second ticks, so the hint stays up about nine seconds. The flag is committed as false so
    // the hint appears only once.
    final boolean isFirstRun = Constants.prefs.getBoolean("first_run", true);
    if(isFirstRun) {
      final Toast toast = Toast.makeText(this, R.string.how_to_use, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      new CountDownTimer(9000, 1000) {
        public void onTick(long millisUntilFinished) {toast.show();}
        public void onFinish() {toast.show();}
      }.start();
 
      SharedPreferences.Editor editor = Constants.prefs.edit();
      editor.putBoolean("first_run", false);
      editor.commit();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Checks both the normal and the ".stat" file sets; if either lacks a file, the app restarts
    // through MainActivity. The pause image is then restored to match gamePausedActive.
    if(missingResources(true) || missingResources(false))
      restoreResources();
    showPausedImage(gamePausedActive);           
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restarts music and, in accelerometer mode, listening, both of which onPause stopped.
    Constants.getBackgroundMusic().startMusic(this);
    if(Constants.gameModeKey == Constants.GAME_ACCELEROMETER) {
      AccelerometerManager.startListening(ShootBubbleActivity.this, ShootBubbleActivity.this);
    }
  }

  /**
   * For each name in MainActivity.names, it looks for the ".png" file in the files dir and then
   * the ".jpg". It returns true at the first name with neither file, or when the files dir does
   * not exist; an empty names array yields false.
   */
  private boolean missingResources(boolean normalRes) {
    String file_ext1, file_ext2;
    if(normalRes) {
      file_ext1 = ".png";
      file_ext2 = ".jpg";
    } else {
      file_ext1 = ".stat.png";
      file_ext2 = ".stat.jpg";
    }
    boolean isMissing = true;
    File resPath = getFilesDir();
    if(resPath.exists())	{
      for(int i=0; i<MainActivity.names.length; i++)		{
        File bubbleFile = new File(resPath, MainActivity.names[i] + file_ext1);
        if(!bubbleFile.exists()) {
          bubbleFile = new File(resPath, MainActivity.names[i] + file_ext2);
          if(!bubbleFile.exists()) return isMissing;
        }
      }	
      isMissing = false;
    } 

    return isMissing;		
  }

  /**
   * Opens MainActivity and then ends the process with System.exit(0).
   */
  private void restoreResources() {
    Intent i = new Intent(this, MainActivity.class);
    startActivity(i);
    System.exit(0);
  }

  /**
   * For MSG_SHOW_PAUSED it shows or hides the paused image. The show animation depends on the
   * current level: level 6 gets fade_in, 9 gets text_anim, and 7 gets hyper_anim.
   */
  final Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      ImageView mImageView = (ImageView)findViewById(R.id.i_game_paused);
      switch(msg.what) {
        case MSG_SHOW_PAUSED:
          if(msg.arg1 == SHOW_PAUSED)
          {
            if(!isFinishing()) {
              mImageView.setBackgroundResource(R.drawable.game_paused);
              int level = AutoLevelManager.currentLevel;
              Animation pausedAnim = null;
              if(level % 2 == 0)
                pausedAnim = AnimationUtils.loadAnimation(ShootBubbleActivity.this, R.anim.fade_in);
              else if (level % 3 == 0)
                pausedAnim = AnimationUtils.loadAnimation(ShootBubbleActivity.this, R.anim.text_anim);
              else if (level % 4 == 0)
                pausedAnim = AnimationUtils.loadAnimation(ShootBubbleActivity.this, R.anim.pause_anim);
              else 
                pausedAnim = AnimationUtils.loadAnimation(ShootBubbleActivity.this, R.anim.hyper_anim);
              mImageView.startAnimation(pausedAnim);
            }
          }
          else
          {
            if(!isFinishing()){
              // Recycles the bitmap of the image's drawable, if it has one that is not yet
              // recycled, and then clears the background; the cast assumes a BitmapDrawable.
              Drawable drawable = mImageView.getDrawable();
              if(drawable != null && !((BitmapDrawable)drawable).getBitmap().isRecycled())
                ((BitmapDrawable)drawable).getBitmap().recycle();
              mImageView.setBackgroundResource(0);
            }
          }         
      }
    }
  };

  /**
   * Queues the update to mHandler, so the view work runs later on the thread that created this
   * activity rather than on the caller's thread.
   */
  void showPausedImage(boolean flag) {
    final Message msg = mHandler.obtainMessage();
    msg.what = MSG_SHOW_PAUSED;
    if(flag)
      msg.arg1 = SHOW_PAUSED;
    else
      msg.arg1 = -1;
    mHandler.sendMessage(msg);
  }

  @Override
  public void onWindowFocusChanged(boolean windowFocus) {
    super.onWindowFocusChanged(windowFocus);
    // When the pause setting is off, losing focus pauses the game and regaining focus resumes it;
    // when the setting is on, the game stays paused.
    if (!prefPause) {
      if (!windowFocus) {
        mGameThread.pauseOn();
        gamePausedActive = true;
        showPausedImage(gamePausedActive);
      } else {
        mGameThread.pauseOff();
        gamePausedActive = false;
        showPausedImage(gamePausedActive);
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops music and tilt input; onResume starts them again.
    Constants.getBackgroundMusic().stopMusic();
    if(AccelerometerManager.isListening()) {
      AccelerometerManager.stopListening();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters the listener so that later preference changes no longer call readPrefs on this
    // activity.
    Constants.prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    if(mGameView != null) {
      mGameView.cleanUp();	
    }
    mGameView = null;
    mGameThread = null;
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the thread state that onCreate passes back to restoreState.
    mGameThread.saveState(outState);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result code is not checked; prefs are reread after any return from the settings screen.
    if(requestCode == REQ_SETTINGS) {
      readPrefs();
    }
  }
  /**
   * gameModeKey is stored as a string, "0" by default, and parsed; a stored value that is not an
   * integer makes parseInt throw. Mode, fullscreen, pause and music are applied at once, while the
   * remaining keys are only stored for other code to read.
   */
  private final void readPrefs() {
    String tmp = Constants.prefs.getString("gameModeKey", "0");
    Constants.gameModeKey = Integer.parseInt(tmp);
    setAccelerometer(Constants.gameModeKey);
    Constants.fullScreenKey = Constants.prefs.getBoolean("fullScreenKey",true);
    setFullScreen(Constants.fullScreenKey);
    Constants.gamePausedKey = Constants.prefs.getBoolean("gamePausedKey",false);
    setGamePaused(Constants.gamePausedKey);
    Constants.musicKey = Constants.prefs.getBoolean("musicKey",true);
    setBackgroundMusic(Constants.musicKey);
    Constants.soundKey = Constants.prefs.getBoolean("soundKey",true);
    Constants.vibrationKey = Constants.prefs.getBoolean("vibrationKey",true);
    Constants.swapBubblesKey = Constants.prefs.getBoolean("swapBubblesKey",false);
    Constants.invertAccelKey = Constants.prefs.getBoolean("invertAccelKey",false);
    Constants.dontRushMeKey = Constants.prefs.getBoolean("dontRushMeKey",true);
    Constants.bubbleBlindKey = Constants.prefs.getBoolean("bubbleBlindKey",false);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean keypress;
    // Before API level 5 the back key is routed to onBackPressed here
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      onBackPressed();
      keypress = false;
    }
    else
      keypress = super.onKeyDown(keyCode, event);
    return keypress;
  }

  /**
   * While the pause setting is on, the task is only moved to the background, so the paused game
   * survives; otherwise the activity finishes.
   */
  public void onBackPressed() {
    if( prefPause  == true ) {
      moveTaskToBack( true );
    } else {
      finish();
    }
  }

  /**
   * Handles game events sent by the view. Code 0 pauses music, posts the score and shows the ad
   * when a network is present; code 1 resumes music and hides the ad; code 2 acts like 0 but posts
   * no score.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      adWhirlLayout = (AdWhirlLayout)findViewById(R.id.adwhirl_layout); 
      RelativeLayout adRelLayout = (RelativeLayout)findViewById(R.id.ads3);
      float density =  getResources().getDisplayMetrics().density;
      // A top padding of 200 dp in pixels: at density 1.5, (int)(300.5) gives 300.
      int padding = (int)(200 * density + 0.5f);
      switch(msg.what) {
        case 0: 
          Constants.getBackgroundMusic().pauseMusic();
          int score = AutoScore.getScore(ShootBubbleActivity.this);
          try {
            // Any exception from posting the score is ignored, so the ad handling below still
            // runs.
            ScoreloopManagerSingleton.get().onGamePlayEnded(Double.valueOf(score), Integer.valueOf(1));
          } catch(Exception e) { }
          if(!Constants.isNetworkAvailable(ShootBubbleActivity.this)) {
            if (adWhirlLayout.getVisibility() != View.GONE)
              adWhirlLayout.setVisibility(View.GONE);
          } else {
            adRelLayout.setGravity(Gravity.CENTER);
            adRelLayout.setPadding(0, padding, 0, 0);
            adWhirlLayout.setVisibility(View.VISIBLE);
          }
          break;
        case 1: 
          Constants.getBackgroundMusic().resumeMusic();
          adWhirlLayout.setVisibility(View.GONE);
          break;
        case 2: 
          Constants.getBackgroundMusic().pauseMusic();
          if(!Constants.isNetworkAvailable(ShootBubbleActivity.this)) {
            if (adWhirlLayout.getVisibility() != View.GONE)
              adWhirlLayout.setVisibility(View.GONE);
          } else {
            adRelLayout.setGravity(Gravity.CENTER);
            adRelLayout.setPadding(0, padding, 0, 0);
            adWhirlLayout.setVisibility(View.VISIBLE);
          }
          break;
        default:
          break;
      }
    }
  };
}
