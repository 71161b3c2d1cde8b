/*
 * A generic list adapter over a List: getView gets a row holder from ViewHolder.get, which reuses
 * a recycled row or inflates the layout, and the subclass's convert fills the row. setData swaps
 * the list and redraws.
 */
package com.syrario.banxue365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

	public void setData(List<T> datas) {
		// The list is kept by reference, so changes made to it elsewhere appear only after
		// notifyDataSetChanged runs.
		this.mDatas = datas;
		notifyDataSetChanged();
	}
}
