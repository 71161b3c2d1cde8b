/*
 * Bottom-tab home screen on TabActivity: four tabs each host a full activity started from the
 * intents built in initView. Four radio buttons switch tabs through onCheckedChanged, and the
 * recommended tab is shown first. The activity registers itself with AppManager before its layout
 * is set.
 */
package com.syrario.banxue365.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.syrario.banxue365.R;
import com.syrario.banxue365.utils.AppManager;
import com.syrario.banxue365.utils.SPUtils;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private TabHost mTabHost;
    private Intent recommendIntent;
    private Intent historyIntent;
    private Intent collectIntent;
    private Intent userCenterIntent;
    private final static String RECOMMEND_VIDEO_PAGE_TAG = "RECOMMEND_VIDEO_PAGE_TAG";
    private final static String USERCENTER_PAGE_TAG = "USERCENTER_PAGE_TAG";
    /**
     * Lookups go by the tag string alone, so it must stay distinct from the other three.
     */
    private final static String HISTORY_VIDEO_PAGE_TAG = "VIDEO_PAGE_TAG";
    private final static String COLLECT_VIDEO_PAGE_TAG = "COLLECT_VIDEO_PAGE_TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.main_activity);
        initView();
        // initView must run first, since it assigns mTabHost.
        mTabHost.setCurrentTabByTag(RECOMMEND_VIDEO_PAGE_TAG);
    }

    protected void initView() {
        recommendIntent = new Intent(this,SearchVideoActivity.class);
        // The three video tabs each get a "video_url" extra for their activity; the user-center
        // intent gets none.
        recommendIntent.putExtra("video_url","video/getrecommendedvideo");
        historyIntent = new Intent(this,HistoryActivity.class);
        historyIntent.putExtra("video_url","http://app.example/appinterface/history_video");
        collectIntent = new Intent(this,CollectionActivity.class);
        collectIntent.putExtra("video_url","user/favorite");
        userCenterIntent = new Intent(this,UserCenterActivity.class);
        ((RadioButton)findViewById(R.id.main_radio_filter)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.main_radio_history)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.main_radio_collect)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.main_radio_user)).setOnCheckedChangeListener(this);
        // The radio listeners are attached before any tab exists; setting a listener does not fire
        // it.
        mTabHost = getTabHost();
        mTabHost.addTab(buildTabSpec(RECOMMEND_VIDEO_PAGE_TAG, R.string.menu_tuijian_video, R.drawable.video_icon_n, recommendIntent));
        mTabHost.addTab(buildTabSpec(HISTORY_VIDEO_PAGE_TAG, R.string.menu_history_video, R.drawable.history_icon_n, historyIntent));
        mTabHost.addTab(buildTabSpec(COLLECT_VIDEO_PAGE_TAG, R.string.menu_collect_video, R.drawable.icon_collect_n, collectIntent));
        mTabHost.addTab(buildTabSpec(USERCENTER_PAGE_TAG, R.string.menu_user_center, R.drawable.usercenter_icon_n, userCenterIntent));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks reach this listener too; only the newly checked button switches tabs.
        if(isChecked){
            switch (buttonView.getId()){
                case R.id.main_radio_filter:
                    // The recommended tab stores a fixed "tab_path" preference before switching,
                    // each time it is selected.
                    SPUtils.put(this,"tab_path","mszxpy/1746/1754");
                    mTabHost.setCurrentTabByTag(RECOMMEND_VIDEO_PAGE_TAG);
                    break;
                case R.id.main_radio_history:
                    mTabHost.setCurrentTabByTag(HISTORY_VIDEO_PAGE_TAG);
                    break;
                case R.id.main_radio_collect:
                    mTabHost.setCurrentTabByTag(COLLECT_VIDEO_PAGE_TAG);
                    break;
                case R.id.main_radio_user:
                    mTabHost.setCurrentTabByTag(USERCENTER_PAGE_TAG);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a tab labelled with the string and icon resources whose content is started from the
     * given intent; setCurrentTabByTag matches on tag.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, Intent content) {
        return mTabHost.newTabSpec(tag)
                .setIndicator(getString(resLabel),
                        getResources().getDrawable(resIcon)).setContent(content);
    }
}
