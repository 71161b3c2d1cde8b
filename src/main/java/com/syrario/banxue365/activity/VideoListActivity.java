/*
 * Lists videos in a ListView, loading them from the server or from the local database depending on
 * the "video_url" extra read in initData. Server replies are parsed with Gson into a new VideoInfo
 * list. Both sources then post REFLASH_VIDEO_LIST to mHandler, which hands the list to the adapter
 * and hides the progress indicator. The adapter must be created in initView before any refresh
 * message arrives, since the handler calls setData on it.
 */
package com.syrario.banxue365.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syrario.banxue365.R;
import com.syrario.banxue365.adapter.CommonAdapter;
import com.syrario.banxue365.adapter.ViewHolder;
import com.syrario.banxue365.db.DBAction;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.domain.VideoInfo;
import com.syrario.banxue365.utils.AppUtils;
import com.syrario.banxue365.utils.ConstantsHolder;
import com.syrario.banxue365.utils.TimeFormatter;
import com.syrario.banxue365.utils.ZToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity {

	private ListView videoLV;
	private List<VideoInfo> videoList;
	private CommonAdapter<VideoInfo> videoAdapter;
	
	/**
	 * The handler is created while the activity is built, so handleMessage runs on that thread's
	 * looper. videoList is replaced rather than changed in place, which is why setData is needed
	 * to show the new list.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLASH_VIDEO_LIST:
				videoAdapter.setData(videoList);
				showPd(false);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.videolist_activity);
		
	}

	@Override
	protected void initView() {
		videoLV = (ListView) findViewById(R.id.video_list);
		videoList = new ArrayList<VideoInfo>();
		videoAdapter = new CommonAdapter<VideoInfo>(mContext, videoList, R.layout.video_item) {
			
			@Override
			public void convert(ViewHolder helper, VideoInfo item) {
				helper.setImageUrl(R.id.video_item_image, item.getImagepath());
				helper.setText(R.id.video_item_vname, item.getVideoname());
				helper.setText(R.id.video_item_update_time, TimeFormatter.getUpdateTime(item.getUploadtime()));
				helper.setText(R.id.video_item_vpath, item.getVideopath());
			}
		};
		videoLV.setAdapter(videoAdapter);
	}
	
	private void initVideoList(RequestParams rps){
		showPd(true);
		aClient.post("https://app-server.example/api/app/index.php", rps, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody != null){
					try {
						JSONObject response = new JSONObject(new String(responseBody));
						// msg and data are read before ret is checked. A reply missing either key
						// therefore goes to the catch block rather than to the ret != 1 branch.
						int ret = response.getInt("ret");
						
						String msg = response.getString("msg");
						String data = response.getString("data");
						if(ret != 1){
							ZToast.showShort(mContext, "视频获取失败,errorMSg="
									+ msg);
							return;
						}
						
						Gson gson = new Gson();  
						// data holds a JSON array string that Gson turns into an
						// ArrayList<VideoInfo>, replacing the list the adapter was built with.
						videoList = gson.fromJson(data, new TypeToken<ArrayList<VideoInfo>>(){}.getType());
						mHandler.sendEmptyMessage(REFLASH_VIDEO_LIST);
					} catch (JSONException e) {
						e.printStackTrace();
						ZToast.showShort(mContext, "视频获取失败,errorMSg=");
					}finally{
						showPd(false);
					}
				}else{
					showPd(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ZToast.showShort(mContext, "获取网络数据错误，错误信息："+ error.getMessage());
				showPd(false);
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("video_url");
		
		// "video/getvideolist" requests one tab's videos with the section fixed to 小学.
		// "user/favorite" loads nothing. The history URL reads from the local database. Any other
		// value asks for recommended videos.
		switch (url) {
		case "video/getvideolist":
			String tab_path = intent.getStringExtra("tab_path");
			RequestParams rps = new RequestParams();
			rps.add("url", url);
			rps.add("video_path", tab_path);
			rps.add("section", "小学");
			rps.add("sign", AppUtils.getSign(mContext, "video/getvideolist"));
			rps.add("uid", "" + UserInfo.getInstence(mContext).getUid());
			initVideoList(rps);
			break;
		case "user/favorite":
			
			break;
		case ConstantsHolder.HISTORY_VIDEO_URL:
			videoList = DBAction.queryAllVideo(1);
			mHandler.sendEmptyMessage(REFLASH_VIDEO_LIST);
			break;

		default:
			RequestParams rps_recommended = new RequestParams();
			rps_recommended.add("url", "video/getrecommendedvideo");
			initVideoList(rps_recommended);
			break;
		}
	}

}
