/*
 * Plays one audio file at a time through a MediaPlayer and reports the playback position to a
 * PlayListener about once a second. load must come before start; it stops and releases any current
 * player, then prepares a new one synchronously. The progress loop is progressTask reposting
 * itself through handler. pause, stop and completion each remove it, and it also ends by itself
 * once mediaPlayer is null.
 */
package com.tortelix.recorder.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

public  class AudioPlayer implements MediaPlayer.OnCompletionListener {
	private MediaPlayer mediaPlayer;
	private String path;
	private PlayListener playListener; // 监听器
	/**
	 * Uses the looper of the thread that creates the player, so listener callbacks run on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private Runnable progressTask = new Runnable() { //定义播放进度任务
		@Override
		public void run() {
			notifyProgress();
		}};

	private int updateInterval = 1000; // 更新间隔

	public void pause() {
		if (null == mediaPlayer) {
			return;
		}
		try {
			mediaPlayer.pause();
			handler.removeCallbacks(progressTask);
			if(playListener != null){
				playListener.onPause();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Returns the player even when preparation throws; the error is only printed.
	 */
	public MediaPlayer load(String path) {
		stop();
		this.path = path;
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(this.path);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaPlayer;
	}
	public void start() {
		try {
			mediaPlayer.start();
			// Reports the current position at once and starts the repeating report.
			notifyProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		if (null == mediaPlayer) {
			return;
		}
		try {
			mediaPlayer.stop();
			mediaPlayer.reset();
			// A released player cannot be reused, so the field is cleared and the next playback
			// needs load again.
			mediaPlayer.release();
			mediaPlayer = null;
			if (playListener != null) {
				playListener.onStop();
			}
			handler.removeCallbacks(progressTask);
		} catch (RuntimeException e) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}


	@Override
	public void onCompletion(MediaPlayer p) {
		handler.removeCallbacks(progressTask);
		if (playListener != null){
			playListener.onComplete();
		}
	}
	private void notifyProgress() {
		if (mediaPlayer != null) {
			if (playListener != null) {
				playListener.onProgress(mediaPlayer.getCurrentPosition());
			}
			// Reschedules only while a player exists; the reported position is in milliseconds,
			// from getCurrentPosition.
			handler.postDelayed(progressTask, updateInterval);
		}
	}
	public void setOnAudioPlayListener(PlayListener listener) {
		playListener = listener;
	}

	public interface PlayListener {
		void onComplete();
		void onProgress(int progress);
		void onStop();
		void onPause();
	}
}
