/*
 * Shows a pull-to-refresh list of videos fetched by POST from one API endpoint, starting with the
 * recommended list and switching to a paged category list once a tab path is chosen. Category tabs
 * come from a per-section cache in shared preferences and from the server, and are browsed through
 * a dialog that lists one level of tabs plus a bottom popup that acts as a breadcrumb of the
 * levels chosen so far. Picking a tab with no children joins the chosen tab codes into tabPath and
 * reloads page 1. Each network callback updates videoList and pageNum, then posts
 * REFLASH_VIDEO_LIST so the handler refreshes the adapter and the pull indicators.
 */
package com.syrario.banxue365.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.syrario.banxue365.json.TabsJsonBean;
import com.syrario.banxue365.utils.AppManager;
import com.syrario.banxue365.utils.AppUtils;
import com.syrario.banxue365.utils.BanxueUtils;
import com.syrario.banxue365.utils.ConstantsHolder;
import com.syrario.banxue365.utils.DensityUtils;
import com.syrario.banxue365.utils.DeviceHelper;
import com.syrario.banxue365.utils.SPUtils;
import com.syrario.banxue365.utils.TimeFormatter;
import com.syrario.banxue365.utils.ZLog;
import com.syrario.banxue365.utils.ZToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoActivity extends BaseActivity {

	protected static final String TAG = "SearchVideoActivity";
	private PullToRefreshListView videoListView;
	private ListView videoLV;
	private VideoAdapter videoAdapter;
	private List<VideoInfo> videoList;
	/**
	 * Next category page to request: reset to 1 on pull-down or a new tab path, incremented after
	 * a full page, and set to 0 after a short page, which blocks pull-up loading.
	 */
	private int pageNum = 1;
	/**
	 * Lets the first onResume skip reloading, since initData has just loaded.
	 */
	private boolean isFirst = true;
	/**
	 * Stack of tab lists, one per browse level; it holds index + 1 entries, and entry n is the
	 * list shown for level n.
	 */
	private List<List<TabsJsonBean>> mTabs;
	/**
	 * Current depth in the breadcrumb; 0 means the top level is shown.
	 */
	private int index = 0;
	private View menuBtn;
	private TextView titleTV;
	private View mRectLayout;
	private ListView mRectLV;
	private ArrayAdapter<String> mRectAdapter;
	private TabsJsonBean mTab;
	/**
	 * Top-level tab tree; while null the menu button does nothing.
	 */
	private List<TabsJsonBean> mTabsAll;
	private PopupWindow mArcpPopupWindow;
	/**
	 * Type names from ConstantsHolder for the user's section and the first chosen tab, listed
	 * after the breadcrumb's first entry.
	 */
	private ArrayList<String> mTypesList;
	private View mArcLayout;
	private ListView mArcLV;
	private ArrayAdapter<String> mArcAdapter;
	private ArrayList<String> mArcArray;
	private AlertDialog mRectDialog;
	/**
	 * Static, so the chosen path outlives this activity instance; empty selects the recommended
	 * list.
	 */
	private static String tabPath = "";
	/**
	 * Tab codes for each chosen level, joined with '/' into tabPath.
	 */
	private List<String> mTabcodesList;
	private TextView mTvcancel;
	private UserInfo mUserInfo;
	/**
	 * List currently shown in the dialog; dialog row positions index into it.
	 */
	private List<TabsJsonBean> mTabsTmp;
	
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFLASH_VIDEO_LIST:
				videoAdapter.notifyDataSetChanged();
				videoListView.onPullDownRefreshComplete();
				videoListView.onPullUpRefreshComplete();
				// arg1 is 1 only after a full category page, so pull-up loading stays on just
				// then; Message.obtain leaves it 0 otherwise.
				videoListView.setPullLoadEnabled(msg.arg1 > 0);
				videoListView.setLastUpdatedLabel(TimeFormatter.format1(System.currentTimeMillis()));// 记录刷新时间
				showPd(false);
				break;
			}
		};
	};

	@Override
	protected void initLayout() {
		setContentView(R.layout.videolist_activity);
		LayoutInflater inflater = getLayoutInflater();
		// Dialog and popup layouts are inflated once here and reused for every browse.
		mRectLayout = inflater.inflate(R.layout.activity_rectdialog, null);
		mArcLayout = inflater.inflate(R.layout.arcpopupwindow, null);
	}

	@Override
	protected void initView() {
		menuBtn = findViewById(R.id.video_title_menu_btn);
		menuBtn.setVisibility(View.VISIBLE);
		titleTV = (TextView) findViewById(R.id.video_title_text);
		titleTV.setText("推荐列表");
		videoListView = (PullToRefreshListView) findViewById(R.id.video_list);
		videoListView.setPullRefreshEnabled(true);
		videoListView.setPullLoadEnabled(true);
		videoLV = videoListView.getRefreshableView();
		videoList = new ArrayList<VideoInfo>();
		videoAdapter = new VideoAdapter(mContext, videoList, videoLV, false, true);
		videoLV.setAdapter(videoAdapter);
		mRectLV = (ListView) mRectLayout.findViewById(R.id.listview);
	}

	@Override
	protected void initEvent() {
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTabsAll == null) {
					return;
				}
				// Restarts browsing at the top level: the stack holds only mTabsAll, and dropping
				// the popup makes showWindow build a fresh one with a new breadcrumb.
				index = 0;
				mTabsTmp = mTabsAll;
				mTabs.clear();
				mTabs.add(mTabsAll);
				mArcpPopupWindow = null;
				showRectDialog(mTabsAll);
			}
		});

		mRectLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Valid because mTabsTmp is the list whose names fill the dialog's adapter.
				mTab = mTabsTmp.get(position);// 所有的栏目first
				mRectDialog.dismiss();
				showWindow((View) menuBtn.getParent().getParent());
			}
		});

		videoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one from the list position, so row 1 maps to videoList index 0.
				BanxueUtils.playVideo(mContext, videoList.get(position - 1));
			}
		});

		videoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1 and picks the endpoint from tabPath.
				pageNum = 1;
				videoList.clear();
				videoAdapter.notifyDataSetChanged();
				// 如果tabPath为空，则是推荐列表
				if (TextUtils.isEmpty(tabPath)) {
					getVides("video/getrecommendedvideo");
				} else {
					getVides("video/getvideolist");
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up pages only the category list, and stops once pageNum has been set to 0.
				if (pageNum != 0 && !TextUtils.isEmpty(tabPath)) {
					getVides("video/getvideolist");
				}
			}
		});
	}

	@Override
	protected void initData() {
		mTabs = new ArrayList<List<TabsJsonBean>>();
		mTypesList = new ArrayList<String>();
		mTabcodesList = new ArrayList<String>();
		if (mTabsAll == null) {
			getTabList();
		}
		getVides("video/getrecommendedvideo");
	}

	private void getVides(final String url) {
		// Every request carries url, uid, deviceid and a sign built from the url; category
		// requests add section, tabpath and pageNum.
		RequestParams rps = new RequestParams();
		rps.put("url", url);
		rps.put("uid", UserInfo.getInstence(mContext).getUid() + "");
		rps.put("deviceid", DeviceHelper.getDeviceId(mContext));
		rps.put("sign", AppUtils.getSign(mContext, url));
		if (url.equals("video/getvideolist")) {
			rps.put("section", UserInfo.getInstence(mContext).getSection());
			rps.put("tabpath", tabPath);
			rps.put("pagenum", pageNum);
		}
		ZLog.d("参数：" + rps.toString());
		// One message per request, sent exactly once on each path: the finally block, the
		// empty-body branch, or onFailure.
		final Message msg = Message.obtain();
		msg.what = REFLASH_VIDEO_LIST;
		showPd(true);
		aClient.post("https://api.example/api/app/index.php", rps, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					String re = new String(responseBody);
					ZLog.d("返回值：" + re);
					try {
						JSONObject response = new JSONObject(new String(responseBody));
						int ret = response.getInt("ret");
						if (ret == 1) {
							Gson gson = new Gson();

							String data = response.getString("data");
							List<VideoInfo> vis = gson.fromJson(data, new TypeToken<ArrayList<VideoInfo>>() {
							}.getType());
							if (url.equals("video/getrecommendedvideo")) {
								// The recommended list replaces the current items and turns off
								// further loading.
								videoListView.setHasMoreData(false);
								msg.arg1 = 0;
								videoList.clear();
								if (vis != null) {
									videoList.addAll(vis);
								}
							} else {
								// Page 1 replaces the list, so pull-down and a new tab path start
								// from empty.
								if (pageNum == 1) {
									videoList.clear();
								}
								videoListView.setPullLoadEnabled(true);
								if (vis != null) {
									msg.arg1 = videoList.size() - 1;
									for (VideoInfo vi : vis) {
										// contains uses equals, so an item already shown from an
										// earlier page is not added twice.
										if (!videoList.contains(vi)) {
											videoList.add(vi);
										}
									}
									// A page under 10 items ends paging: 7 items give hasMoreData
									// false, arg1 0 and pageNum 0, while 10 items move pageNum
									// from 1 to 2 with arg1 1.
									if (vis.size() < 10) {
										videoListView.setHasMoreData(false);
										msg.arg1 = 0;
										pageNum = 0;
									} else {
										videoListView.setHasMoreData(true);
										msg.arg1 = 1;
										pageNum++;
									}
								}
							}
						} else {
							String res = response.getString("msg");
							ZLog.e(TAG, res);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Sends even after a JSONException, so the pull indicators and the
						// progress display always end.
						mHandler.sendMessage(msg);
						showPd(false);
					}
				} else {
					ZLog.e(TAG, "获取视频列表失败");
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ZToast.showShort(mContext, "获取推荐视频列表失败，请检查网络后重试");
				showPd(false);
				mHandler.sendMessage(msg);
			}
		});
	}

	private void showRectDialog(List<TabsJsonBean> tabs) {
		// The dialog is built once; each call refills it with the names of the given tabs.
		if (mRectDialog == null) {
			mRectDialog = new AlertDialog.Builder(this).setView(mRectLayout).create();
		}
		mRectDialog.show();

		mRectAdapter = new ArrayAdapter<String>(this, R.layout.item_textleft, getData(tabs));
		mRectLV.setAdapter(mRectAdapter);
	}

	private void showWindow(View parent) {

		// The popup is built and shown only when it is null; later calls keep it open and refresh
		// its labels.
		if (mArcpPopupWindow == null) {
			mArcLV = (ListView) mArcLayout.findViewById(R.id.listview);
			mTvcancel = (TextView) mArcLayout.findViewById(R.id.cancel);
			mArcArray = new ArrayList<String>();
			mArcpPopupWindow = new PopupWindow(mArcLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mArcAdapter = new ArrayAdapter<String>(this, R.layout.item_textcenter, mArcArray);
			mArcLV.setAdapter(mArcAdapter);
			mArcpPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mArcpPopupWindow.setFocusable(true);
			mArcpPopupWindow.setOutsideTouchable(true);
			// Anchored at the bottom centre, 55 dp above the edge.
			mArcpPopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dp2px(mContext, 55));
			// 设置背景颜色渐变
			backgroundAlpha(0.5f);
			mArcpPopupWindow.setOnDismissListener(new poponDismissListener());
			mTvcancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mArcpPopupWindow != null) {
						mArcpPopupWindow.dismiss();
					}
				}
			});
			mArcLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only breadcrumb entries up to index are levels; later entries are type
					// labels and are ignored.
					if (position <= index) {
						// Trims the stack to position + 1 entries: with index 3 and four lists,
						// clicking position 1 removes entry 2 twice, leaving two lists and index
						// 1.
						for (int i = position + 1; i < index + 1; i++) {
							mTabs.remove(position + 1);
							Log.e("DebugLog", "mTabs.size=" + mTabs.size());
						}
						index = position;
						mTabsTmp = mTabs.get(position);
						showRectDialog(mTabsTmp);
					} else {
						return;
					}
				}
			});
		}

		// A return of 1 means a leaf was reached and videos were requested, so the popup closes.
		if (setArcData() == 1) {
			mArcpPopupWindow.dismiss();
		} else {
			mArcAdapter.notifyDataSetChanged();
		}
	}

	// 设置窗口的背景透明度
	public void backgroundAlpha(float bgAlpha) {
		// Dims the window; 0.5 while the popup is open, restored to 1 after it closes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private int setArcData() {
		int ret = 0;
		// Pushes the chosen tab's children onto the stack, keeping its size at index + 1 after
		// index is incremented.
		mTabsTmp = mTab.getChilds();
		mTabs.add(mTabsTmp);
		Log.e("DebugLog", "add mtabs=" + mTab.getTabname() + ";size=" + mTabs.size());
		if (index != 0) {
			// Deeper levels overwrite the label at index with the chosen name, and the code list
			// is cut back to the codes up to this level.
			mArcArray.remove(index);
			mArcArray.add(index, mTab.getTabname());

			mTabcodesList.add(index, mTab.getTabcode());
			while (mTabcodesList.size() > index + 1) {
				mTabcodesList.remove(index + 1);
			}
			// 后面的移除
			for (int i = index + 1; i < mTypesList.size() + 1; i++) {
				mArcArray.remove(i);
				mArcArray.add(i, mTypesList.get(i - 1));
			}
			index++;
		} else {
			// At the top level the breadcrumb restarts with the chosen tab's name followed by its
			// type names.
			mArcArray.clear();
			mTabcodesList.clear();
			String section = UserInfo.getInstence(this).getSection();
			// 第一栏
			mArcArray.add(mTab.getTabname());
			mTabcodesList.add(mTab.getTabcode());
			Log.e("DebugLog", "mTab.getTabname()=" + mTab.getTabname());
			mTypesList = ConstantsHolder.getTypes().get(section).get(mTab.getTabname());
			Log.e("DebugLog", "data=" + mTypesList.size());
			mArcArray.addAll(mTypesList);
			index++;
		}
		// A tab with no children is a leaf: codes A and B give tabPath "A/B", and page 1 of that
		// list is requested.
		if (mTabsTmp == null || mTabsTmp.size() == 0) {
			StringBuffer sb = new StringBuffer(mTabcodesList.get(0));
			for (int i = 1; i < mTabcodesList.size(); i++) {// 记录，方便请求时使用
				sb.append('/').append(mTabcodesList.get(i));
			}
			tabPath = sb.toString();
			pageNum=1;
			getVides("video/getvideolist");
			ret = 1;
		}
		return ret;
	}

	private void getTabList() {
		mUserInfo = UserInfo.getInstence(mContext);
		// Loads a cached tab list into mTabsAll when one exists; the request below still runs,
		// because the local isnew is false.
		isTabnew(mUserInfo);
		boolean isnew = false;
		// 如果数据不是最新的，则从服务器获取
		if (!isnew) {
			RequestParams rps = new RequestParams();
			rps.put("url", "video/gettablist");
			rps.put("section", mUserInfo.getSection());
			rps.put("uid", mUserInfo.getUid() + "");
			rps.put("deviceid", DeviceHelper.getDeviceId(mContext));
			rps.put("sign", AppUtils.getSign(mContext, "video/gettablist"));
			ZLog.e("tablist：" + rps.toString());
			showPd(true);
			aClient.post("https://api.example/api/app/index.php", rps, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (responseBody != null) {
						try {

							String res = new String(responseBody);
							ZLog.d("DebugLog", "responseBody=" + responseBody.toString() + ";re = " + res.length());
							JSONObject response = new JSONObject(res);
							int ret = response.getInt("ret");
							if (ret == 1) {
								JSONArray datajson = response.getJSONArray("data");
								Gson gson = new Gson();
								ZLog.d("DebugLog", "datajson=" + datajson);
								Type listType = new TypeToken<List<TabsJsonBean>>() {
								}.getType();
								mTabsAll = gson.fromJson(datajson.toString(), listType);
								// 保存tabs
								putTabs(mUserInfo, datajson.toString());
								ZLog.d("DebugLog", "tabs=" + mTabsAll.size());
							} else {
								String msg = response.getString("msg");
								ZToast.showShort(mContext, msg);
							}
						} catch (JSONException e) {
							ZLog.e("出错了！错误：" + e.getMessage());
						} finally {
							showPd(false);
						}
					} else {
						showPd(false);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ZToast.showShort(mContext, "获取栏目列表失败，请检查网络后重试。");
					showPd(false);
				}
			});
		}
	}

	private boolean isTabnew(UserInfo userInfo) {
		String tabs = null;
		boolean isnew = false;
		// The section picks the preference key; any other section leaves tabs null and returns
		// false.
		switch (userInfo.getSection()) {
		case "小学":
			tabs = (String) SPUtils.get(mContext, "tabs_primary", "");
			break;
		case "初中":
			tabs = (String) SPUtils.get(mContext, "tabs_junior", "");
			break;
		case "高中":
			tabs = (String) SPUtils.get(mContext, "tabs_senior", "");
			break;
		}
		// 本地已缓存tab数据
		if (tabs != null && !tabs.equals("")) {
			AppUtils.getSign(mContext, tabs);
			isnew = true;
		}
		if (isnew) {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<TabsJsonBean>>() {
			}.getType();
			// The cached list is usable before the server reply arrives.
			mTabsAll = gson.fromJson(tabs, listType);
			Log.e("DebugLog", "tabs=" + tabs);
			Log.e("DebugLog", "read from sp=" + tabs.length());
		}
		return isnew;
	}

	private void putTabs(UserInfo ui, String tabs) {
		// Uses the same section keys as isTabnew; other sections store nothing.
		switch (ui.getSection()) {
		case "小学":
			SPUtils.put(mContext, "tabs_primary", tabs);
			break;
		case "初中":
			SPUtils.put(mContext, "tabs_junior", tabs);
			break;
		case "高中":
			SPUtils.put(mContext, "tabs_senior", tabs);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData has already loaded, so only later resumes reload the tabs, drop the popup and
		// fetch page 1 of the current list.
		if (isFirst) {
			isFirst = false;

		} else {
			getTabList();
			mArcpPopupWindow = null;
			pageNum = 1;
			ZLog.e("重新加载list");
			if (TextUtils.isEmpty(tabPath)) {
				getVides("video/getrecommendedvideo");
			} else {
				getVides("video/getvideolist");
			}
		}
	}

	private ArrayList<String> getData(List<TabsJsonBean> tabs) {
		ArrayList<String> data = new ArrayList<String>();
		// Names keep the order of tabs, so a dialog row position maps straight back to its tab.
		for (int i = 0; i < tabs.size(); i++) {
			String str = tabs.get(i).getTabname();
			data.add(str);
		}

		return data;
	}

	// popupwindow消失监听类
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Restores full opacity one second after the popup closes.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					backgroundAlpha(1f);
				}
			}, 1000);
		}
	}
	
	
	/**
	 * 返回键退出应用
	 */
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().exitApp(mContext);
		}
		// Back is consumed by returning true; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
