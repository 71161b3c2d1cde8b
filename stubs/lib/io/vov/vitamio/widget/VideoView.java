/*
 * Stand-in for the Vitamio player's VideoView (a video decoder and renderer is not rebuilt):
 * a SurfaceView that keeps the URI, reports prepared and tracks play/pause. Nothing is decoded,
 * so no info, buffering or error events come.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	private Uri mUri;
	private boolean mPlaying;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaController(MediaController controller) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(new MediaPlayer());
				}
			}
		});
	}

	public void start() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}
}
