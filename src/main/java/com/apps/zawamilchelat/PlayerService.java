/*
 * Holds at most one MediaPlayer. Each ACTION_FIRST command releases the current player and plays
 * the song at Constant.playPos in the shared queue. Playback starts only after asynchronous
 * preparation calls onPrepared. Destroying the service releases the player.
 */
package com.apps.zawamilchelat;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.apps.utils.Constant;

import java.io.IOException;

/**
 * Plays the song at Constant.playPos of Constant.arrayList_play on ACTION_FIRST; a new song
 * replaces the one playing.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener {

	MediaPlayer mediaPlayer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any other action, and a null intent, leave the current player as it is.
		if (intent != null && "com.apps.onlinemp3.action.ACTION_FIRST".equals(intent.getAction())) {
			if (mediaPlayer != null) {
				// Releasing first stops the old song and frees its resources, so only one player
				// exists.
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			try {
				// The shared static queue is read when the command arrives, so playPos and
				// arrayList_play must be set before the service is started.
				mediaPlayer.setDataSource(Constant.arrayList_play.get(Constant.playPos).getMp3Url());
				// prepareAsync returns at once; onPrepared starts playback once the source is
				// ready.
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// START_NOT_STICKY: if the system kills the service, it is not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
