/*
 * Wraps a MediaPlayer. play builds a new player for a file path, prepares it synchronously and
 * starts it. On completion it moves AppActivity's index forward and plays the next track, stopping
 * after the last one. isHave marks a loaded track that has not finished, which AppActivity.play
 * uses to resume instead of reloading.
 */
package com.telrenex.singlemusicplayer;

import android.media.MediaPlayer;

import java.io.IOException;

public class Player {

	MediaPlayer mediaPlayer;
	protected boolean isHave = false;
	AppActivity activity;

	public Player(AppActivity ac) {
		this.activity = ac;

	}

	public void play(String url) {

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isHave = false;
				if (activity.index < activity.ms.size() - 1) {

					activity.index++;
					activity.m = activity.ms.get(activity.index);
					activity.play();
				}

			}
		});
		isHave = true;
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void pause() {
		mediaPlayer.pause();
	}
}
