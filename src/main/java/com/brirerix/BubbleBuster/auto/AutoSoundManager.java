/*
 * Loads the game's nine sound effects into a SoundPool, keyed by the Constants sound ids, and
 * plays them on request. playSound checks the sound and vibration settings separately, so a call
 * can play, vibrate, do both or do neither. cleanUp releases the pool and clears the context, so
 * it must be the last call on an instance.
 */
package com.brirerix.BubbleBuster.auto;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brirerix.BubbleBuster.R;
import com.brirerix.BubbleBuster.helper.Constants;

public class AutoSoundManager {
	Context context;
    private SoundPool soundPool;
    private int[] soundIds;
    
    public AutoSoundManager(Context context) 
    {
    	this.context = context;
    	
        // 手机媒体声音
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        
        // 将APP中所有的音效已写入程序  
        // load the sound
        soundIds = new int[Constants.NUM_SOUNDS];
        // Each load returns an id at once while decoding continues in the background.
        soundIds[Constants.SOUND_WON] = soundPool.load(context, R.raw.applause, 1);
        soundIds[Constants.SOUND_LOST] = soundPool.load(context, R.raw.lose, 1);
        soundIds[Constants.SOUND_LAUNCH] = soundPool.load(context, R.raw.launch, 1);
        soundIds[Constants.SOUND_DESTROY] = soundPool.load(context, R.raw.destroy_group, 1);
        soundIds[Constants.SOUND_REBOUND] = soundPool.load(context, R.raw.rebound, 1);
        soundIds[Constants.SOUND_STICK] = soundPool.load(context, R.raw.stick, 1);
        soundIds[Constants.SOUND_HURRY] = soundPool.load(context, R.raw.hurry, 1);
        soundIds[Constants.SOUND_NEWROOT] = soundPool.load(context, R.raw.newroot_solo, 1);
        soundIds[Constants.SOUND_SWAP] = soundPool.load(context, R.raw.swap, 1);
    }
    
    /**
     * Play sound
     */
    public final void playSound(int sound) 
    {
        /***
         * play at the current media volume when sound is enabled in the settings
         */
    	if(Constants.soundKey){
	        AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        // Volume is the music stream's current level over its maximum; for example, 6 of 15
	        // gives 0.4 for both channels.
	        float volumn = streamVolumeCurrent / streamVolumeMax;
	        // Priority 1, no loop, normal playback rate.
	        soundPool.play(soundIds[sound], volumn, volumn, 1, 0, 1f);
    	}
        
        // 振动
    	if(Constants.vibrationKey){
    		Constants.vibrate(context, Constants.shortVibe);
    	}
    }

    /**
     * clean resource
     */
    public final void cleanUp() {
        soundIds = null;
        context = null;
        soundPool.release();
        soundPool = null;
    }
}
