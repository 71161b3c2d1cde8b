/*
 * Plays one video, named by the "videoId" intent extra, full-screen in landscape through CCPlayer.
 * onCreate checks the id, attaches a new player to the SurfaceView's holder and prepares it
 * asynchronously. The prepared listener sizes the seek bar to the duration, starts playback and
 * only then wires the play button. playOrPause toggles playback and, on each start, wakes
 * mHandler, which reposts itself every second while playing to move the seek bar and the elapsed
 * time. onDestroy drops pending ticks and releases the player.
 */
package com.syrario.banxue365.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.player.CCPlayer;
import com.syrario.banxue365.R;

/**
 * 描述：CC云视频播放
 */
public class CCViewActivity_sdk extends Activity {

	private CCPlayer player;
	private ImageView btnPlay;
	private SeekBar skbProgress;
	private TextView playDuration, videoDuration;
	private ProgressBar bufferProgressBar;

	// 播放时每秒刷新进度
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The tick loop ends by itself once playback pauses or ends, because no further
			// message is posted; playOrPause must send a fresh one on every resume.
			if (player != null && player.isPlaying()) {
				skbProgress.setProgress(player.getCurrentPosition());
				playDuration.setText(formatTime(player.getCurrentPosition()));
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activityh_ccview_sdk);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
		btnPlay = (ImageView) findViewById(R.id.btnPlay);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);

		String videoId = getIntent().getStringExtra("videoId");
		// A missing or empty id shows a toast and finishes before any player exists, so player
		// stays null, which the handler and onDestroy both check for.
		if (videoId == null || "".equals(videoId)) {
			Toast.makeText(this, "视频播放地址不能为空", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		btnPlay.setImageResource(R.drawable.btn_play);
		bufferProgressBar.setVisibility(View.VISIBLE);
		player = new CCPlayer();
		player.setVideoId(videoId);
		player.setDisplay(surfaceView.getHolder());
		player.setOnPreparedListener(new CCPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(CCPlayer p) {
				bufferProgressBar.setVisibility(View.GONE);
				// Max is set from the same player's duration, so the positions the handler feeds
				// in fall within the bar.
				skbProgress.setMax(p.getDuration());
				videoDuration.setText(formatTime(p.getDuration()));
				// Playback starts on its own as soon as preparation completes.
				playOrPause();
				// The listener is attached only here, so taps before preparation do nothing and
				// playOrPause never runs against an unprepared player.
				btnPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playOrPause();
					}
				});
			}
		});
		player.prepareAsync();
	}

	private void playOrPause() {
		if (player.isPlaying()) {
			player.pause();
			btnPlay.setImageResource(R.drawable.btn_play);
		} else {
			player.start();
			btnPlay.setImageResource(R.drawable.btn_pause);
			mHandler.sendEmptyMessage(0);
		}
	}

	private String formatTime(int ms) {
		// Minutes are not wrapped at the hour: 3725000 ms gives 3725000 / 60000 = 62 and 3725 % 60
		// = 5, so "62:05".
		return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
	}

	@Override
	protected void onDestroy() {
		// Removing queued ticks first keeps the handler from reading a released player.
		mHandler.removeMessages(0);
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
