/*
 * Full-screen landscape player for the "videoAddress" URL, built on the Vitamio VideoView.
 * onCreate starts a background thread that resolves an address and swaps it into the URL. The
 * thread posts FINDIP_OK or FINDIP_ERROR to mHandler, which sets the video URI on the main thread,
 * while initVideoView sets up the player at the same time. Buffering events toggle a progress bar
 * and two rate labels, and closing system dialogs, the power key or the home key pause playback.
 */
package com.syrario.banxue365.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrario.banxue365.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.net.InetAddress;

public class FLVViewActivity extends Activity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	private VideoView mVideoView;
	private ProgressBar pb;
	private TextView downloadRateView, loadRateView;
	private String mSouceUrl;
	/**
	 * Source URL with the host replaced by the resolved address. It is written by the background
	 * thread before FINDIP_OK is posted and read only when that message is handled.
	 */
	private String mIPUrl;
	private static final int FINDIP_OK = 1;
	private static final int FINDIP_ERROR = -1;
	String TAG = "监听锁屏";
	
	Runnable getIpRunnable =new Runnable() {
		
		public void run() {
			// Everything between "://" and the next '/' becomes host, including any port. A '/'
			// must follow the host: otherwise end is -1 and substring throws outside the try.
			String hostAndPath=mSouceUrl.substring(mSouceUrl.indexOf("://") + 3);
			Log.e("devlog", "mSouceUrl="+mSouceUrl);
			int end=hostAndPath.indexOf('/');
			String host=hostAndPath.substring(0, end);
			Log.e("devlog", "hostAndPath="+hostAndPath+";end="+end+"host="+host);
			String ip=null;
			try {
				ip = InetAddress.getByName("video.example").getHostAddress();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed lookup leaves mIPUrl unset, so the player is never given a URI.
				mHandler.obtainMessage(FINDIP_ERROR).sendToTarget();
				return;
			}
			// 更换域名为IP
			mIPUrl = mSouceUrl
					.replace(host, ip);
			// String.replace swaps every occurrence of host in the URL, not only the authority
			// part.
			mHandler.obtainMessage(FINDIP_OK).sendToTarget();
		}

	};
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and touches the
	 * VideoView on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINDIP_ERROR:
				Toast.makeText(FLVViewActivity.this, "网络异常,加载失败", Toast.LENGTH_SHORT).show();
				break;

			case FINDIP_OK:
				if (!"".equals(mIPUrl)) {
					Uri uri = Uri.parse(mIPUrl);
					mVideoView.setVideoURI(uri);
				}
				break;

			}
		}
	};
	/* 广播接受者 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("action", action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				mVideoView.pause();
				Log.i("CLOSE_SYSTEM_DIALOGS", "屏幕关闭，暂停视频");
			}
			// 监听屏幕灭屏广播
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mVideoView.pause();
				Log.i("ACTION_SEREEN_OFF", "屏幕关闭，暂停视频");
			}
		}
	};
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Returns before any window setup or view when the Vitamio libraries check fails.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		// Window features must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_flvview);

		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

		mSouceUrl = getIntent().getStringExtra("videoAddress");
		if (mSouceUrl != null && !"".equals(mSouceUrl)) {
			//获取IP
			Log.e("devlog", "flv begin");
			// The lookup runs off the main thread because Android rejects network calls on it. The
			// listeners below are set without waiting for the lookup.
			new Thread(getIpRunnable).start();
			initVideoView();
		}else{
			Toast.makeText(this, "视频播放地址不能为空", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void initVideoView() {

		mVideoView.setMediaController(new MediaController(this));

		mVideoView.requestFocus();

		mVideoView.setOnInfoListener(this);

		mVideoView.setOnBufferingUpdateListener(this);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setPlaybackSpeed(1.0f);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(FLVViewActivity.this, "视频无法播放,请稍后再试。", Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error as handled after the toast and finish.
				return true;
			}
		});

		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The filter holds only ACTION_CLOSE_SYSTEM_DIALOGS. onDestroy unregisters the receiver.
		registerReceiver(homePressReceiver, homeFilter);
	}

	@Override
	protected void onResume() {
		// Forces landscape on every resume, before super.onResume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_POWER) {
			if (mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.pause();
				Log.i("onkedown", "屏幕关闭，暂停视频");
			}
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.pause();
				Log.i("onkedown", "屏幕关闭，暂停视频");
			}
			Intent i = new Intent(Intent.ACTION_MAIN);

			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			i.addCategory(Intent.CATEGORY_HOME);

			startActivity(i);

			// After the launcher starts, the whole process is killed, which ends playback and
			// every other activity of the app.
			android.os.Process.killProcess(android.os.Process.myPid());
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (homePressReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that was never
				// registered, as when onCreate returned early or the URL was empty, so the
				// exception is swallowed.
				unregisterReceiver(homePressReceiver);
			} catch (Exception e) {
			}

		}
		super.onDestroy();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Pauses only while playing; the labels are cleared so rates from an earlier stall are
			// not shown.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);

			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Restarts playback at buffering end even when the start branch did not pause it.
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra carries the download rate, shown with a kb/s suffix.
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		// Every info event is reported as handled.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is the buffered share of the stream, from 0 to 100.
		loadRateView.setText(percent + "%");
	}

}
