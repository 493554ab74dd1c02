/*
 * Owns one looping background music player that starts on the theme track and can swap to the
 * battle or theme track on request. The swaps read the sound preference from the SharedPreferences
 * given at construction and do nothing when it is off; start, stop and pause act on whichever
 * player is current.
 */
package com.brivofen.zombie.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brivofen.zombie.R;
import com.brivofen.zombie.view.MainGameActivity;

public class GameMediaPlayer {

	private MediaPlayer mediaPlayer;

	private Context context;

	private SharedPreferences mSharedPreferences;

	public GameMediaPlayer(Context context, SharedPreferences spf) {
		this.context = context;
		this.mSharedPreferences = spf;
		this.mediaPlayer = MediaPlayer.create(context, R.raw.bgm1);
		this.mediaPlayer.setLooping(true);
		// MainGameActivity.instance must be set before this constructor runs, or this call fails.
		// The call ties the hardware volume keys to the music stream.
		MainGameActivity.instance.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void start() {
		System.out.println("the mediaPlayer is----->" + mediaPlayer);
		// Skips the start when the track is already playing, so repeated calls are harmless.
		if (mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.start();
		}
	}

	public void stop() {
		this.mediaPlayer.stop();
	}

	public void pause() {
		this.mediaPlayer.pause();
	}

	/**
	 * A missing SOUND_OPEN key counts as on, and the new player starts playing at once, looping.
	 */
	public void turnToBattle() {
		if (mSharedPreferences.getBoolean(ConstantValues.SOUND_OPEN, true)) {
			// The old player is released, then replaced.
			this.mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(context, R.raw.bgm2);
			this.mediaPlayer.setLooping(true);
			this.mediaPlayer.start();
		}
	}

	public void turnToTheme() {
		if (mSharedPreferences.getBoolean(ConstantValues.SOUND_OPEN, true)) {
			this.mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(context, R.raw.bgm1);
			this.mediaPlayer.setLooping(true);
			this.mediaPlayer.start();
		}
	}
	public boolean checkIsPlaying(){
		return this.mediaPlayer.isPlaying();
	}
}
