/*
 * Starts playback of a VideoInfo. When the network is not Wi-Fi, playVideo first asks for
 * confirmation in a dialog; otherwise it plays at once. play records the video through DBAction,
 * then opens the player activity that the video's videotype selects.
 */
package com.syrario.banxue365.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.syrario.banxue365.activity.CCViewActivity_sdk;
import com.syrario.banxue365.activity.FLVViewActivity;
import com.syrario.banxue365.db.DBAction;
import com.syrario.banxue365.domain.VideoInfo;

public class BanxueUtils {

	private static final String TAG = "BanxueUtils";

	public static void playVideo(final Context context, final VideoInfo videoInfo) {
		ZLog.e(TAG, videoInfo.toString());
		//网络提醒
		if (!NetUtils.isWifi(context)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("当前不是wifi环境，继续播放将会产生通讯费用。\n确认继续吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Playback happens only from the confirm button; cancelling just closes the
					// dialog.
					dialog.dismiss();
					play(context, videoInfo);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		} else {
			play(context,videoInfo);
		}
	}

	public static void play(Context context, VideoInfo videoInfo) {
		// The video is recorded before the player activity is started.
		DBAction.addVideo(videoInfo);// 在观看前加入最近看过的视频
		String videoType = videoInfo.getVideotype();// 播放器的类型，1为Flv播放器，其他为CC播放器
		Intent intent = new Intent();
		// videotype must be non-null here; both branches pass filepath, under the extra key
		// videoAddress for FLV and videoId for CC.
		if (videoType.equals("1")) {// Flv播放
			String videoUrl = videoInfo.getFilepath();
			intent.setClass(context, FLVViewActivity.class);
			intent.putExtra("videoAddress", videoUrl);
			context.startActivity(intent);
		} else {// CC播放
			String ccid = videoInfo.getFilepath();
			intent.setClass(context, CCViewActivity_sdk.class);
			intent.putExtra("videoId", ccid);
			context.startActivity(intent);
		}
	}
}
