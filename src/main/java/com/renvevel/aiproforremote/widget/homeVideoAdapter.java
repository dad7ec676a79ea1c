package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the remote page's pull-to-refresh list: one empty row per item, so the list has a
 * row to drag.
 */
public class homeVideoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public homeVideoAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows show no item text, so a recycled view is returned unchanged and only new views are
		// sized.
		if (convertView == null) {
			TextView row = new TextView(context);
			// 48 dp converted to pixels by screen density: at density 2.0 the minimum is 96 px, so
			// an empty row still has height to drag.
			row.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
			convertView = row;
		}
		return convertView;
	}
}
