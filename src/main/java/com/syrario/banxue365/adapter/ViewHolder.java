/*
 * Wraps one inflated row view, stores itself in that view's tag, and caches child views by id so
 * findViewById runs once per id. get reuses the holder of a recycled row and only updates its
 * position. setImageUrl shows an image from FileCache or downloads it with AsyncHttpClient, caches
 * it, and then shows it only if the view still wants that url.
 */
package com.syrario.banxue365.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syrario.banxue365.images.FileCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mContext = context;
		mPosition = position;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get finds the holder again through this tag, so any convertView passed to get must come
		// from this class.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A missing id stores null, so the lookup simply repeats on the next call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	public void setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
	}

	/** 显示网络图片：先读FileCache，没有则下载后存入缓存 */
	public void setImageUrl(int viewId, final String url) {
		final ImageView view = getView(viewId);
		// The tag is set before any check, even for an empty url, so a download started earlier
		// for a recycled row fails the comparison in onSuccess.
		view.setTag(url);
		// With no url the view keeps whatever image it last showed.
		if (url == null || url.length() == 0) {
			return;
		}
		// isFile is false until a download for this url has been stored at that path.
		final File f = FileCache.getIntence(mContext).getFile(url);
		if (f.isFile()) {
			show(view, f);
			return;
		}
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				FileCache.getIntence(mContext).putFile(url, new ByteArrayInputStream(responseBody), f);
				// While the download runs the row may be rebound to another url; the file is still
				// cached, but a stale image is not shown.
				if (url.equals(view.getTag())) {
					show(view, f);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	private static void show(ImageView view, File f) {
		try {
			// A null bitmap leaves the view unchanged, and an IOException is only printed.
			Bitmap bm = FileCache.revitionImageSize(f.getPath());
			if (bm != null) {
				view.setImageBitmap(bm);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
