/*
 * Shows the user's favorite videos in a pull-to-refresh list that loads page by page, and lets the
 * user select rows to remove them. onResume and pull down reset paging and fetch page 1, and pull
 * up fetches the next page. Each response appends to videoList and posts REFLASH_VIDEO_LIST to
 * mHandler, which refreshes the list and its pull indicators. Confirming a selection removes the
 * checked rows locally and sends their ids to deleteCollectVideo. pageNum and rps are shared by
 * all list requests.
 */
package com.syrario.banxue365.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syrario.banxue365.R;
import com.syrario.banxue365.adapter.VideoAdapter;
import com.syrario.banxue365.domain.UserInfo;
import com.syrario.banxue365.domain.VideoInfo;
import com.syrario.banxue365.utils.AppManager;
import com.syrario.banxue365.utils.AppUtils;
import com.syrario.banxue365.utils.BanxueUtils;
import com.syrario.banxue365.utils.DeviceHelper;
import com.syrario.banxue365.utils.TimeFormatter;
import com.syrario.banxue365.utils.ZLog;
import com.syrario.banxue365.utils.ZToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity{
	/*视频展示列表*/
	private VideoAdapter videoAdapter;
	private List<VideoInfo> videoList;
	private List<Long> checkedVideo;
	private PullToRefreshListView videoListView;
	private ListView videoLV;
	/*标题栏*/
	private TextView titleTV;
	private TextView editText;
	private ImageView editIcon;
	private View editBtn;
	
	/**
	 * This is the next page to request, starting at 1. A value of 0 means the last page has
	 * arrived, and getCollectionVideos then does nothing.
	 */
	private int pageNum = 1;
	/**
	 * Filled once in initData; only pagenum is overwritten before each list request.
	 */
	private RequestParams rps = new RequestParams();
	private ModeCallback modeCallback;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFLASH_VIDEO_LIST:
				videoAdapter.notifyDataSetChanged();
				videoListView.onPullDownRefreshComplete();
				videoListView.onPullUpRefreshComplete();
				// arg1 is 1 only when the last page was full. Otherwise it stays 0 from
				// Message.obtain, which switches pull-up loading off.
				videoListView.setPullLoadEnabled(msg.arg1 > 0);
				videoListView.setLastUpdatedLabel(TimeFormatter.format1(System.currentTimeMillis()));
				showPd(false);
				break;
			}
		}
	};
	@Override
	protected void initLayout() {
		setContentView(R.layout.videolist_activity);
	}
	@Override
	protected void initView(){
		editBtn = findViewById(R.id.video_title_edit_btn);
		titleTV = (TextView)findViewById(R.id.video_title_text);
		titleTV.setText("我的收藏");
		editIcon = (ImageView) findViewById(R.id.video_title_edit_icon);
		editText = (TextView) findViewById(R.id.video_title_edit_text);
		editBtn.setVisibility(View.VISIBLE);
		
		checkedVideo = new ArrayList<>();
		
		videoListView = (PullToRefreshListView)findViewById(R.id.video_list);
		videoLV = videoListView.getRefreshableView();
		videoList = new ArrayList<VideoInfo>();
		videoAdapter = new VideoAdapter(mContext,videoList,videoLV,false,false);
		videoLV.setAdapter(videoAdapter);
		// Modal multiple choice starts the ModeCallback action mode as soon as an item is checked.
		videoLV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		modeCallback = new ModeCallback(mContext,findViewById(R.id.video_title_line),videoLV,videoAdapter){
			@Override
			public void comfirmSelected() {

				// pos walks the original list view positions (starting at 1), i the shrinking data list
				int pos = 1;
				String videoIds = "";
				// Example: rows A, B and C are at positions 1 to 3, and B is checked. At i 1, B is
				// removed and i steps back, so the next pass has i 1 and pos 3, which now match C.
				// Checked ids are joined as 7/9/ and the trailing slash is cut to give 7/9.
				for (int i = 0 ; i < videoLV.getCount() ; i++){
					if(videoLV.isItemChecked(pos)) {
						videoLV.setItemChecked(pos, false);
						videoIds += videoList.remove(i--).getVideoid() + "/" ;
					}
					pos++;
				}
                // Nothing is sent when no row was checked.
                if(!TextUtils.isEmpty(videoIds)) {
                	videoIds = videoIds.substring(0, videoIds.length() - 1);
                	deleteCollectVideo(videoIds);
                }
			}
		};
		videoLV.setMultiChoiceModeListener(modeCallback);


	}	
	
	@Override
	protected void initEvent() {
		
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking position 0 opens the modal selection mode, and clearChoices then drops
				// that check so the mode starts with nothing selected.
				findViewById(R.id.video_title_line).setVisibility(View.GONE);
				videoLV.setItemChecked(0, true);
				videoLV.clearChoices();
			}
		});
		
		videoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				videoList.clear();
				videoAdapter.notifyDataSetChanged();
				getCollectionVideos();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(pageNum != 0)
					getCollectionVideos();
			}
		});
		
		videoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one ahead of videoList indexes, as in comfirmSelected.
				BanxueUtils.playVideo(mContext, videoList.get(position - 1));
			}
		});
	}
	@Override
	protected void initData() {
		// Runs in onCreate, before the first onResume, so rps is ready for the first fetch; uid
		// and sign are computed once here.
		rps.put("url", "user/favorite");
		rps.put("uid", UserInfo.getInstence(mContext).getUid() + "");		
		rps.put("deviceid", DeviceHelper.getDeviceId(mContext));
		rps.put("sign", AppUtils.getSign(mContext,"user/favorite"));
		rps.put("operate", "list");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1.
		pageNum = 1;
		videoList.clear();
		videoAdapter.notifyDataSetChanged();
		getCollectionVideos();
	}

	private void getCollectionVideos(){
		if(pageNum != 0){
			showPd(true);
			rps.put("pagenum", pageNum + "");
			ZLog.e(rps.toString());
			final Message msg =  Message.obtain();
			msg.what = REFLASH_VIDEO_LIST;
			aClient.post("https://api.learnapp.example/api/app/index.php", rps, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if(responseBody != null){
						try {
							JSONObject response = new JSONObject(new String(responseBody));
							// ret, msg and data are all read before ret is checked, so a missing
							// key throws JSONException even on a failing response.
							int ret = response.getInt("ret");
							String respMsg = response.getString("msg");
							String data = response.getString("data");
							if(ret == 1){
								List<VideoInfo> vList = new Gson().fromJson(data, new TypeToken<ArrayList<VideoInfo>>(){}.getType());
								if(vList!=null){
									ZLog.e("数据量="+vList.size());
								    // A page of 10 or more means more may follow. Example: 10
								    // videos on page 1 set pageNum to 2 and arg1 to 1. Then 4
								    // videos on page 2 set pageNum to 0 and arg1 to 0, which ends
								    // paging.
								    if(vList.size() >= 10){
								    	pageNum ++;
								    	videoListView.setHasMoreData(true);
								    	msg.arg1 = 1;//msg.arg1 = 1，表示有数据，否则=0，表示无，上拉刷新的提示
								    } else {
								    	pageNum = 0;
								    	videoListView.setHasMoreData(false);
								    	msg.arg1 = 0;
								    }
									// contains skips videos already listed, going by VideoInfo's
									// equals.
									for (VideoInfo v : vList) {
										if(!videoList.contains(v))
											videoList.add(v);
									}
								}										
							}else{
								ZToast.showShort(mContext, "获取收藏列表失败,errorMSg="+respMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ZToast.showShort(mContext, "获取收藏列表失败,errorMSg=");
						}finally{
							showPd(false);
							mHandler.sendMessage(msg);
						}
					}else{
						// A null body still posts the refresh, and the handler then hides the
						// dialog.
						mHandler.sendMessage(msg);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ZToast.showShort(mContext, "获取网络数据错误，错误信息："+error.getMessage());
					showPd(false);
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Removes favorites on the server; videoids holds ids joined by slashes, as built in
	 * comfirmSelected.
	 */
	private void deleteCollectVideo(final String videoids){
		/*从收藏列表中删除收藏，走网络*/
		RequestParams collect_rps = new RequestParams();
		collect_rps.put("url", "user/favorite");
		collect_rps.put("uid", UserInfo.getInstence(mContext).getUid());
		collect_rps.put("sign", AppUtils.getSign(mContext,"user/favorite"));
		collect_rps.put("deviceid", DeviceHelper.getDeviceId(mContext));
		collect_rps.put("operate", "delete");
		collect_rps.put("videoid", videoids);
		ZLog.e("参数：" + collect_rps.toString());
		aClient.post("https://api.learnapp.example/api/app/index.php", collect_rps, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					if(responseBody != null){
						JSONObject response = new JSONObject(new String(responseBody));
						int ret = response.getInt("ret");
						ZLog.e(response.toString());
						if(ret == 1){
							ZToast.showShort(mContext, "取消收藏成功");
							// One probe VideoInfo with only the id set is reused for each id, so
							// removal depends on VideoInfo's equals matching it. The rows were
							// already taken out in comfirmSelected, so this pass removes any that
							// are still present.
							VideoInfo vi = new VideoInfo();
							for (String vid: videoids.split("/")) {
								vi.setVideoid(Long.valueOf(vid));
								videoList.remove(vi);
							}
							videoAdapter.notifyDataSetChanged();
						}
						else
							ZToast.showShort(mContext, "取消收藏失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ZToast.showShort(mContext, "取消收藏失败");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure, rows removed in comfirmSelected stay hidden until the list reloads
				// on resume or pull down.
				error.printStackTrace();
				ZToast.showShort(mContext, "取消收藏失败");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on this screen exits the whole app through AppManager rather than just
			// finishing.
			AppManager.getAppManager().exitApp(mContext);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
