/*
 * Stand-in for the CC cloud player SDK (a renderer backed by its maker's servers is not rebuilt):
 * it takes the video id and the surface, reports prepared with a fixed length, and counts the position
 * with the elapsed time while playing. Nothing is decoded.
 */
package com.cc.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class CCPlayer {

	public interface OnPreparedListener {
		void onPrepared(CCPlayer player);
	}

	// 固定时长 10 分钟
	private static final int LENGTH = 10 * 60 * 1000;

	private String videoId;
	private SurfaceHolder holder;
	private OnPreparedListener listener;
	private boolean prepared;
	private boolean playing;
	private int position;
	private long startedAt;

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setDisplay(SurfaceHolder holder) {
		this.holder = holder;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		this.listener = listener;
	}

	public void prepareAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				prepared = true;
				if (listener != null) {
					listener.onPrepared(CCPlayer.this);
				}
			}
		});
	}

	public int getDuration() {
		return prepared ? LENGTH : 0;
	}

	public void start() {
		if (!playing) {
			playing = true;
			startedAt = SystemClock.uptimeMillis();
		}
	}

	public void pause() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return (int) Math.min(LENGTH, position + SystemClock.uptimeMillis() - startedAt);
	}

	public void release() {
		playing = false;
		listener = null;
		holder = null;
	}
}
