/*
 * Loads the game's sound effects into a SoundPool when built and plays them by Constants sound
 * index, scaled to the music stream's current volume. Each play also vibrates when vibration is
 * enabled. cleanUp releases the pool, so playSound must not be called after it.
 */
package com.brirerix.BubbleBuster;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brirerix.BubbleBuster.helper.Constants;

public class SoundManager {
	Context context;
	private SoundPool soundPool;
	private int[] soundIds;
	
	public SoundManager(Context context) {
		this.context = context;
		// Up to four sounds play at once, on the music stream that the activity's volume keys
		// control.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[Constants.NUM_SOUNDS];
		soundIds[Constants.SOUND_WON] = soundPool.load(context, R.raw.applause, 1); //win
		soundIds[Constants.SOUND_LOST] = soundPool.load(context, R.raw.lose, 1); //lose
		soundIds[Constants.SOUND_LAUNCH] = soundPool.load(context, R.raw.launch, 1); //fire
		soundIds[Constants.SOUND_DESTROY] = soundPool.load(context, R.raw.destroy_group, 1); //explode
		soundIds[Constants.SOUND_REBOUND] = soundPool.load(context, R.raw.rebound, 1); //bounce
		soundIds[Constants.SOUND_STICK] = soundPool.load(context, R.raw.stick, 1); //land
		soundIds[Constants.SOUND_HURRY] = soundPool.load(context, R.raw.hurry, 1); //rush
		soundIds[Constants.SOUND_NEWROOT] = soundPool.load(context, R.raw.newroot_solo, 1); //newroot
		soundIds[Constants.SOUND_SWAP] = soundPool.load(context, R.raw.swap, 1); //swap	
	}
	
	public final void playSound(int index) {
		if(Constants.soundKey) {
			AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales playback to the stream level: current 6 of max 15 gives 0.4 on both channels.
			float volume = streamVolumeCurrent / streamVolumeMax;
			soundPool.play(soundIds[index], volume, volume, 1, 0, 1.0f);
		}
		if(Constants.vibrationKey) {
			Constants.vibrate(context, Constants.shortVibe);
		}
	}
	
	public final void cleanUp() {
		soundIds = null;
		context = null;
		// The pool is released after the fields are nulled; any later playSound call fails on the
		// null fields.
		soundPool.release();
		soundPool = null;
	}
}
