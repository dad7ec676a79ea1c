/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (pull-to-refresh library,
 * served by no registry). Written from the app's callers: a ListView that can be pulled to
 * refresh. The loading row is the list's one header row, so the app's item i is at list
 * position i+1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs, View loadingRow) {
		// The list takes the XML's list attributes (divider, selector, ...). Id, padding and
		// background stay with this container.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setBackground(null);
		loadingRow.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(loadingRow, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
