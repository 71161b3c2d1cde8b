/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase: only the members this app calls.
 */
package com.lee.pullrefresh.ui;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

	interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T getRefreshableView();

	void setOnRefreshListener(OnRefreshListener<T> refreshListener);

	void setPullRefreshEnabled(boolean pullRefreshEnabled);

	void setPullLoadEnabled(boolean pullLoadEnabled);

	void setHasMoreData(boolean hasMoreData);

	void onPullDownRefreshComplete();

	void onPullUpRefreshComplete();

	void setLastUpdatedLabel(CharSequence label);
}
