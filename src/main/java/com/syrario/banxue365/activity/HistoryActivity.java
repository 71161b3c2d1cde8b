/*
 * Watch-history screen: a pull-to-refresh list of VideoInfo rows read from the local database by
 * page number. videoList backs the adapter, so getVideoData appends to it and then notifies the
 * adapter. Pull-down and every resume after the first clear the list and reload from page 1. A
 * modal multi-choice mode deletes checked rows from both the list and the database, and tapping a
 * row plays its video.
 */
package com.syrario.banxue365.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.syrario.banxue365.R;
import com.syrario.banxue365.adapter.CommonAdapter;
import com.syrario.banxue365.adapter.VideoAdapter;
import com.syrario.banxue365.db.DBAction;
import com.syrario.banxue365.domain.VideoInfo;
import com.syrario.banxue365.utils.AppManager;
import com.syrario.banxue365.utils.BanxueUtils;
import com.syrario.banxue365.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：观看历史
 */
public class HistoryActivity extends BaseActivity{
    // 视频列表
    private PullToRefreshListView videoListView;

    private List<VideoInfo> videoList;

    private CommonAdapter<VideoInfo> videoAdapter;

    private ListView videoLV;

    private ModeCallback modeCallback;

    private TextView titleTV;

    private View multiBtn;

    /**
     * Next page to load; set to 0 once a short page shows the history is used up.
     */
    private int pageNum = 1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.videolist_activity);
    }

    private boolean isFirst = true;

    @Override
    protected void initView() {
        titleTV = (TextView) findViewById(R.id.video_title_text);
        titleTV.setText("观看历史");
        multiBtn = findViewById(R.id.video_title_edit_btn);
        multiBtn.setVisibility(View.VISIBLE);
        videoListView = (PullToRefreshListView) findViewById(R.id.video_list);
        videoLV = videoListView.getRefreshableView();
        videoList = new ArrayList<VideoInfo>();
        videoAdapter = new VideoAdapter(mContext,videoList,videoLV,false,false);
        videoLV.setAdapter(videoAdapter);
        videoLV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        modeCallback = new ModeCallback(mContext,findViewById(R.id.video_title_line),videoLV,videoAdapter) {
            @Override
            public void comfirmSelected() {
                // ListView positions run one ahead of videoList indexes, matching the position - 1
                // in the click handler, so itemPosition starts at 1.
                int itemPosition = 1;
                for(int i=0; i<videoLV.getCount(); i++){
                    if(videoLV.isItemChecked(itemPosition)){
                        videoLV.setItemChecked(itemPosition,false);
                        // A removal shifts later entries down, so i is decremented to revisit the
                        // same index while itemPosition still advances. Example: rows A, B, C at
                        // positions 1 to 3 with B checked: i=1 removes B, then i is 1 again with
                        // itemPosition 3, which now maps to C.
                        DBAction.delVideo(videoList.remove(i--).getVideoid());
                    }
                    itemPosition ++;
                }
            }
        };
        videoLV.setMultiChoiceModeListener(modeCallback);
    }

    @Override
    protected void initEvent() {
        videoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                videoList.clear();
                getVideoData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getVideoData();
            }
        });
        videoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 turns a list position into a videoList index; positions beyond the
                // data are ignored.
                if(position-1 < videoList.size()){
                    BanxueUtils.playVideo(mContext,videoList.get(position - 1));
                }
            }
        });
        multiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.video_title_line).setVisibility(View.GONE);
                // Checking an item in CHOICE_MODE_MULTIPLE_MODAL starts the action mode run by
                // modeCallback. clearChoices then unchecks that item so selection starts empty.
                videoLV.setItemChecked(0,true);
                videoLV.clearChoices();
            }
        });
    }

    @Override
    protected void initData() {
        getVideoData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped. Later ones, e.g. after returning from the player, reload
        // from page 1 so new history shows.
        if(isFirst){
            isFirst = false;
        }else {
            videoList.clear();
            pageNum = 1;
            getVideoData();
        }
    }

    private void getVideoData(){
        List<VideoInfo> tmpList = DBAction.queryAllVideo(pageNum);
        // A page of 10 or more rows means more may exist. Example: 10 rows on page 1 move pageNum
        // to 2 and enable pull-up; 4 rows set it to 0 and disable pull-up until a pull-down resets
        // it to 1.
        if(tmpList != null && tmpList.size()>=10){
            pageNum++;
            videoListView.setPullLoadEnabled(true);
        } else {
            pageNum=0;
            // 不可以上拉加载
            videoListView.setPullLoadEnabled(false);
        }
        if(tmpList != null){
            videoList.addAll(tmpList);
        }
        // Both refresh headers are completed whatever started the load, including initData and
        // onResume.
        videoListView.onPullDownRefreshComplete();
        videoListView.onPullUpRefreshComplete();
        videoListView.setLastUpdatedLabel(TimeFormatter.format1(System.currentTimeMillis()));
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.getAppManager().exitApp(mContext);
        }
        // Back is consumed after AppManager is asked to exit the app; other keys get the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
