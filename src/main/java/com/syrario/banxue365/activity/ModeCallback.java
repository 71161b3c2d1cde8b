/*
 * Drives a multi-choice action mode over an AbsListView: while the mode is active it hides the
 * title view, shows a menu with select-all, deselect-all and delete, and refreshes the adapter
 * after every change so rows can redraw their checked state. Delete opens a confirmation dialog,
 * and on confirm calls the subclass's comfirmSelected before clearing the choices. Ending the mode
 * clears the choices and shows the title again.
 */
package com.syrario.banxue365.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.syrario.banxue365.R;

public abstract class ModeCallback implements AbsListView.MultiChoiceModeListener {

	private Context mContext;
	private AbsListView listView;
	private BaseAdapter mAdapter;
	private View titleView;

	public ModeCallback(Context context, View titleView, AbsListView listView, BaseAdapter adapter) {
		this.mContext = context;
		this.listView = listView;
		this.mAdapter = adapter;
		this.titleView = titleView;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = new MenuInflater(mContext);
		inflater.inflate(R.menu.actionmode, menu);
		titleView.setVisibility(View.GONE);
		// Refreshing here lets rows switch to their selectable look as soon as the mode starts.
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_mode_select_all:
			selectedAll();
			break;

		case R.id.action_mode_deselect_all:
			unSelectedAll();
			break;
		case R.id.action_mode_delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("确认删除吗？");
			builder.setTitle("删除提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Runs before clearChoices so the subclass can still read which positions are
					// checked.
					comfirmSelected();
					listView.clearChoices();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					listView.clearChoices();
					mAdapter.notifyDataSetChanged();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		}
		// The dialog does not block, so this refresh runs before the user answers it.
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		listView.clearChoices();
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// invalidate triggers onPrepareActionMode, which refreshes the adapter as well.
		mode.invalidate();
		mAdapter.notifyDataSetChanged();
	}

	public void selectedAll() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Checks positions 1 through getCount(), skipping position 0; with 3 adapter items,
			// positions 1, 2 and 3 are checked.
			listView.setItemChecked(i + 1, true);
		}
	}

	public void unSelectedAll() {
		listView.clearChoices();
	}

	/**
	 * Called from the confirm button while the checked positions are still set.
	 */
	public abstract void comfirmSelected();

}
