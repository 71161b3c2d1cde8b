/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView: it is itself the ListView, and its
 * position 0 is a header row (hint and last-updated label) that takes no clicks. A downward drag begun at
 * the top fires onPullDownToRefresh; reaching the last row fires onPullUpToRefresh. No animation.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView>, AbsListView.OnScrollListener {

	private OnRefreshListener<ListView> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mRefreshing = false;
	private float mDownY = -1;
	private int mTouchSlop;
	private TextView mLastUpdatedView;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		TextView hint = new TextView(context);
		hint.setText("下拉刷新");
		mLastUpdatedView = new TextView(context);
		header.addView(hint);
		header.addView(mLastUpdatedView);
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && ev.getY() - mDownY > mTouchSlop && mPullRefreshEnabled && !mRefreshing
					&& mRefreshListener != null) {
				mDownY = -1;
				mRefreshing = true;
				mRefreshListener.onPullDownToRefresh(this);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mPullLoadEnabled && mHasMoreData && !mRefreshing && mRefreshListener != null
				&& totalItemCount > getHeaderViewsCount() && getLastVisiblePosition() == totalItemCount - 1) {
			mRefreshing = true;
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public ListView getRefreshableView() {
		return this;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<ListView> refreshListener) {
		mRefreshListener = refreshListener;
	}

	@Override
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	@Override
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	@Override
	public void onPullDownRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public void onPullUpRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedView.setText(label);
	}
}
