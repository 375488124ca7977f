package com.brirerix.BubbleBuster;

import android.app.Application;
import android.util.Log;

import com.scoreloop.client.android.ui.OnCanStartGamePlayObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

/**
 * Holds the game-play session state in statics and answers Scoreloop's question of whether a game
 * may start.
 */
public class AndroidApplication extends Application implements OnCanStartGamePlayObserver
{

    //*****************************************************************
    // public class data
    //*****************************************************************
    public enum GamePlaySessionStatus
    {
        CHALLENGE,
        NONE,
        NORMAL
    }
    
    public static final String EXTRA_MODE = "extraMode";
    /**
     * Null means no session mode is selected; it is reset to null on create, on terminate and when
     * policy1() ends a session.
     */
    public static Integer _gamePlaySessionMode;
    public static GamePlaySessionStatus _gamePlaySessionStatus;
    
    // The game secret is stored in four parts and joined in getGameSecret()
    private static String secret2 = "YOUR_GAME_SECRET_PART_2";
    private static String secret4 = "YOUR_GAME_SECRET_PART_4";
    private static String secret3 = "YOUR_GAME_SECRET_PART_3";	
    private static String secret1 = "YOUR_GAME_SECRET_PART_1";
    
    
	
    //*****************************************************************
    // public accessors
    //*****************************************************************
    public static Integer getGamePlaySessionMode()
    {
        return _gamePlaySessionMode;
    }
    
    public static GamePlaySessionStatus getGamePlaySessionStatus()
    {
        return _gamePlaySessionStatus;
    }
    
    public static void setGamePlaySessionMode(Integer gamePlaySessionMode)
    {
        AndroidApplication._gamePlaySessionMode = gamePlaySessionMode;
    }
    
    public static void setGamePlaySessionStatus(GamePlaySessionStatus gamePlaySessionStatus)
    {
    	AndroidApplication._gamePlaySessionStatus = gamePlaySessionStatus;
    }
    
    //*****************************************************************
    // private member functions
    //*****************************************************************
    private boolean policy1()
    {
        boolean allow = true;
        
        if (_gamePlaySessionStatus == GamePlaySessionStatus.NORMAL)
        {
        	_gamePlaySessionStatus = GamePlaySessionStatus.NONE;
        	_gamePlaySessionMode = null;
        }
        
        return allow;
    }
    
    /**
     * Refuses a start while a NORMAL session runs; CHALLENGE and NONE are allowed. Session state
     * is left unchanged.
     */
    private boolean policy2()
    {
        boolean allow = true;
 
        if (_gamePlaySessionStatus == GamePlaySessionStatus.NORMAL)
        {
            allow = false;            
        }
        
        return allow;
    }
    
    private String getGameSecret()
    {
        // The parts are joined in numeric order, not declaration order; changing that order
        // changes the secret passed to Scoreloop.
        return secret1+secret2+secret3+secret4;
    }
    
    //*****************************************************************
    // public member functions hiding super implementation
    //*****************************************************************    
    /**
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        // init() must run before get(), and the observer is registered only once the manager
        // exists.
        ScoreloopManagerSingleton.init(this, getGameSecret());
        ScoreloopManagerSingleton.get().setOnCanStartGamePlayObserver(this);
        
        // The statics are reset on each process start so a new process begins with no session.
        _gamePlaySessionStatus = GamePlaySessionStatus.NONE;
        _gamePlaySessionMode = null;

    }
    
    /**
     * @see android.app.Application#onTerminate()
     */
    @Override
    public void onTerminate()
    {
        super.onTerminate();

        ScoreloopManagerSingleton.destroy();

        _gamePlaySessionMode = null;
        _gamePlaySessionStatus = null;

    }
    
    /** 
     * This is called when the overall system is running low on memory,
     * and would like actively running processes to try to tighten their 
     * belts.  While the exact point at which this will be called is not
     * defined, generally it will happen around the time all background
     * process have been killed, that is before reaching the point of
     * killing processes hosting service and foreground UI that we would
     * like to avoid killing.
     * 
     *  Applications that want to be nice can implement this method to release
     *  any caches or other unnecessary resources they may be holding on to.
     *  The system will perform a garbage collection for you after returning from 
     *  this method.
     * */
    @Override
    public void onLowMemory() {
            super.onLowMemory();

            Log.d("Glow Pinball", "Application: onLowMemory() - ending application");
            
            try

            {

            	this.finalize();
            }
            catch (Throwable e)
            {
            	Log.e("Glow Pinball", "Error ending application: " + e.toString());
            }


            
    }   
    
    //*****************************************************************
    // public member functions implementing OnCanStartGamePlayObserver
    //*****************************************************************
    /**
     * @see com.scoreloop.client.android.ui.OnCanStartGamePlayObserver#onCanStartGamePlay()
     */
    @Override
    public boolean onCanStartGamePlay()
    {
        // Uses policy2, so a start request never clears the session state.
        return policy2();
    }

}
