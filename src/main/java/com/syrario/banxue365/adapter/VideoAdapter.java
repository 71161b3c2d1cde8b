/*
 * Binds each VideoInfo to a video_item row, showing a thumbnail, name, formatted time, video path
 * and, if enabled, a collect button. The time column shows the upload time, or the watch time when
 * showWatchTime is set. Clicking the collect button reads its state from the view tag and posts an
 * insert or delete request for "user/favorite". The icon, tag and item change only after a
 * successful reply. Each row's background follows the ListView's checked state, looked up one
 * position further on.
 */
package com.syrario.banxue365.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syrario.banxue365.R;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.domain.VideoInfo;
import com.syrario.banxue365.utils.AppUtils;
import com.syrario.banxue365.utils.DeviceHelper;
import com.syrario.banxue365.utils.TimeFormatter;
import com.syrario.banxue365.utils.ZLog;
import com.syrario.banxue365.utils.ZToast;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表的适配器
 * 
 */
public class VideoAdapter extends CommonAdapter<VideoInfo> {
	/**
	 * ListView whose checked state decides each row's background colour in convert.
	 */
	private ListView mListView;

	/**
	 * When true, the time column shows getWatchtime instead of getUploadtime.
	 */
	private boolean showWatchTime = false;
	/**
	 * When true, the collect button is shown and gets a click listener; when false, it is hidden
	 * with GONE and has no listener set here.
	 */
	private boolean showCollectBtn = false;

	/**
	 * The layout is fixed to video_item, and both flags stay the same for the adapter's life.
	 */
	public VideoAdapter(Context context, List<VideoInfo> mDatas,ListView mListView,boolean showWatchTime,boolean showCollectBtn) {
		super(context, mDatas,R.layout.video_item);
		this.mListView = mListView;
		this.showWatchTime = showWatchTime;
		this.showCollectBtn = showCollectBtn;
	}

	@Override
	public void convert(ViewHolder helper, final VideoInfo item) {
		// A null or empty image path shows the no_pictures drawable instead of loading a URL.
		if(TextUtils.isEmpty(item.getImagepath())){
			helper.setImageResource(R.id.video_item_image, R.drawable.no_pictures);
		}else{
			helper.setImageUrl(R.id.video_item_image, item.getImagepath());
		}

		helper.setText(R.id.video_item_vname, item.getVideoname());
		// Example: with showWatchTime true, the watch time is passed to
		// TimeFormatter.getUpdateTime and the upload time is ignored.
		long time = item.getUploadtime();
		if(showWatchTime){
			time = item.getWatchtime();
		}
		helper.setText(R.id.video_item_update_time, TimeFormatter.getUpdateTime(time));
		helper.setText(R.id.video_item_vpath, item.getVideopath());
		helper.getView(R.id.video_item_collect_btn).setVisibility(showCollectBtn?View.VISIBLE:View.GONE);
		if(showCollectBtn){
			// An iscollect of 0 shows icon_collect_d; any other value shows icon_collect_n.
			helper.setImageResource(R.id.video_item_collect_btn,item.getIscollect()==0?R.drawable.icon_collect_d:R.drawable.icon_collect_n);
			// The tag holds the current collect state, where 0 means not collected. A successful
			// request updates the tag and the item, so a row bound again keeps the new state.
			helper.getView(R.id.video_item_collect_btn).setTag(Short.valueOf(item.getIscollect()));
			ImageView collectBtn = helper.getView(R.id.video_item_collect_btn);
			// A new listener is set on every bind, so a recycled row's button acts on the item it
			// currently shows.
			collectBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZLog.e("视频id="+item.getVideoid());
					// A tag of 0 sends an insert and any other value sends a delete, so repeated
					// clicks toggle once each reply succeeds.
					short iscollect = (Short)v.getTag();
					if(iscollect==0){
						collectVideo(v,item.getVideoid(),true);
					}else{
						collectVideo(v,item.getVideoid(),false);
					}
				}

				/**
				 * 收藏视频
				 */
				private void collectVideo(final View collectBtn,Long videoid,final boolean isCollect) {
					// The endpoint name goes in the "url" parameter, along with the user id, a
					// sign computed for that endpoint, the device id, the video id and the insert
					// or delete operation.
					RequestParams collect_rps = new RequestParams();
					collect_rps.put("url", "user/favorite");
					collect_rps.put("uid", UserInfo.getInstence(mContext).getUid());
					collect_rps.put("sign", AppUtils.getSign(mContext, "user/favorite"));
					collect_rps.put("deviceid", DeviceHelper.getDeviceId(mContext));
					collect_rps.put("videoid",videoid);
					if(isCollect){
						collect_rps.put("operate","insert");
					}else{
						collect_rps.put("operate","delete");
					}
					ZLog.e("参数："+collect_rps.toString());
					// The response comes back asynchronously in the callbacks below, so the click
					// returns at once.
					AsyncHttpClient client = new AsyncHttpClient();
					client.post("https://api.example/api/app/index.php", collect_rps, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int httpStatus, Header[] headers, byte[] responseBody) {
							try {
								// A null body does nothing: no toast is shown and the state is
								// unchanged.
								if(responseBody != null){
									JSONObject response = new JSONObject(new String(responseBody));
									int ret = response.getInt("ret");
									ZLog.e(response.toString());
									// Only ret == 1 counts as success. The icon, tag and item flip
									// only then, so a failed request leaves the button as it was.
									if(ret != 1){
										ZToast.showShort(mContext, isCollect? "收藏失败":"取消收藏失败");
									}else{
										ZToast.showShort(mContext, isCollect? "收藏成功":"取消收藏成功");
										((ImageView)collectBtn).setImageResource(isCollect?R.drawable.icon_collect_n:R.drawable.icon_collect_d);
										collectBtn.setTag(isCollect?Short.valueOf((short)1):Short.valueOf((short)0));
										item.setIscollect(isCollect?(short)1:(short)0);
									}
								}
							} catch (JSONException e) {
								// Unparseable JSON or a missing "ret" shows the failure toast and
								// leaves the state unchanged.
								e.printStackTrace();
								ZToast.showShort(mContext, isCollect? "收藏失败":"取消收藏失败");
							}
						}
						@Override
						public void onFailure(int httpStatus, Header[] headers, byte[] responseBody, Throwable throwable) {
							// A network or HTTP error shows the failure toast; the icon and tag
							// stay as they were.
							throwable.printStackTrace();
							ZToast.showShort(mContext, isCollect? "收藏失败":"取消收藏失败");
						}
					});
				}
			});
		}
		// The check uses position + 1. Example: row 0 is highlighted with system_main_color when
		// ListView item 1 is checked.
		if(mListView.isItemChecked(helper.getPosition()+1)){
			helper.getConvertView().setBackgroundResource(R.color.system_main_color);
		}else{
			helper.getConvertView().setBackgroundResource(R.color.white);
		}
	}
}
