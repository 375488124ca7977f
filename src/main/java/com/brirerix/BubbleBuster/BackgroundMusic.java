/*
 * Plays one looping background track through a single MediaPlayer, with start, pause and resume
 * all gated by Constants.musicKey. Pausing saves the playback position to Constants.prefs under
 * "music_length", and resuming seeks back to it. Stopping or a player error releases the player
 * and sets it to null, so the next startMusic builds a new one. Pause and resume do nothing until
 * startMusic has created a player.
 */
package com.brirerix.BubbleBuster;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brirerix.BubbleBuster.helper.Constants;

public class BackgroundMusic implements MediaPlayer.OnErrorListener
{
	
	/**
	 * Null before startMusic and again after stopMusic or an error.
	 */
	MediaPlayer mPlayer = null;

	/**
	 * Last paused position in milliseconds; it is also the fallback when no saved value exists.
	 */
	private int length = 0;

	public MediaPlayer getMediaPlayer()
	{
		return mPlayer;
		
	}

	public void startMusic(Context context)
	{
		// Create it
		if (mPlayer == null)
			mPlayer = MediaPlayer.create(context, R.raw.new_adventure);
		
		mPlayer.setOnErrorListener(this);
		
		if(Constants.musicKey)
		{
			try {
				
				// Start
				if (mPlayer != null) {
					mPlayer.start();
					mPlayer.setLooping(true);
	                // AudioManager
	                AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	                // Playback volume is scaled to the music stream setting, e.g. a current level
	                // of 9 out of a maximum of 15 gives 0.6 on both channels.
	                float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	                float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	                float volume = streamVolumeCurrent / streamVolumeMax;
	
	                // Set
					mPlayer.setVolume(volume, volume);
				}
			} catch (Exception ignoredException) {
			}
		}
		
		// This replaces the listener set above; it releases the player through onError but returns
		// true, so the error counts as handled.
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				BackgroundMusic.this.onError(mPlayer, what, extra);	
				return true;
			}
		});
	}
	public void pauseMusic()
	{
		
		if(Constants.musicKey)
		{
			try {
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
					length = mPlayer.getCurrentPosition();
					SharedPreferences.Editor editor = Constants.prefs.edit();
					editor.putInt("music_length", length);
					editor.commit();
				}
			} catch (Exception ignoredException) {
			}
		}
	}
	public void resumeMusic()
	{
		
		if(Constants.musicKey)
		{
			try {
				if (mPlayer != null && !mPlayer.isPlaying()) {
					// The stored value wins over the in-memory one, so a position saved before the
					// player was recreated is still used.
					length = Constants.prefs.getInt("music_length", length);
					mPlayer.seekTo(length);
					mPlayer.start();
				}
			} catch (Exception ignoredException) {
			}
		}
	}
	/**
	 * Unlike pause and resume, this is not gated by musicKey, so the player is released even when
	 * music is switched off.
	 */
	public void stopMusic()
	{
		
		try {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception ignoredException) {
		}
	}
	
	
	public boolean onError(MediaPlayer mp, int what, int extra)
	{

		if (mPlayer != null) {
			try{
				mPlayer.release();
				mPlayer = null;
			}catch (Exception ignoredException) {}
		}
		
		
		
		return false;
	}

}
