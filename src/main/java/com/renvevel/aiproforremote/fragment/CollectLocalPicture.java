/*
 * Fragment that lists local .JPG files for the hosting Collect activity. onCreateView fills a list
 * from FileUtils and passes it through CollectUtils.getCollectData. It then hands the result to a
 * CollectAdapter with mode value 1 and the showCollect flag read from the launching intent.
 * onResume redraws the adapter each time the fragment returns to the foreground. MyHandler closes
 * a failed refresh on message 1, sharing the flag and list view fields with the fragment.
 */
package com.renvevel.aiproforremote.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectLocalPicture extends Fragment {

	public CollectAdapter adapter;
	public PullToRefreshListView myPullRefreshListView;
	private MyHandler myHandler;
	public List<Map<String, Object>> list;
	/**
	 * Refresh-state flag that MyHandler clears when message 1 arrives.
	 */
	private boolean flag = false;
	RelativeLayout myRelativeLayout;
	/**
	 * Copy of the launching intent's showCollect extra, 0 when the extra is absent, passed to the
	 * adapter.
	 */
	private int showCollect = 0;
	public boolean hasChangeMargin = false;

	public CollectLocalPicture() {

	}

	/**
	 * Relies on onCreateView having created adapter, which the fragment lifecycle runs before
	 * onResume; each return to the foreground redraws rows from the current list.
	 */
	@Override
	public void onResume() {
		adapter.notifyDataSetChanged();
		super.onResume();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.picture_title_list, container, false);
		// Casting the host to Collect means this fragment works only inside a Collect activity;
		// any other host throws ClassCastException here.
		myRelativeLayout = ((Collect) getActivity()).myRelativeLayout;
		myPullRefreshListView = (PullToRefreshListView) rootview.findViewById(R.id.pull_refresh_picture_list);
		list = new ArrayList<Map<String, Object>>() {
		};

		FileUtils.getInstance().getLocalFile(list, ".JPG");

		// The list field is replaced by the return value, so the adapter below holds the filtered
		// list rather than the one FileUtils filled.
		list = CollectUtils.getCollectData(getActivity(), list);

		showCollect = getActivity().getIntent().getIntExtra("showCollect", 0);
		adapter = new CollectAdapter(getActivity(), list, 1, showCollect);

		myHandler = new MyHandler();

		// Starts with the refresh indicator off; the listener below has an empty body, so a pull
		// starts no reload.
		myPullRefreshListView.setRefreshing(false);

		myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});

		myPullRefreshListView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// True only when hasChangeMargin is false and the last row is on screen;
						// with 10 rows the test passes once getLastVisiblePosition() returns 9.
						if (!hasChangeMargin
								&& CollectLocalPicture.this.myPullRefreshListView
										.getRefreshableView()
										.getLastVisiblePosition() == CollectLocalPicture.this.myPullRefreshListView
										.getRefreshableView().getCount() - 1) {
							if (myRelativeLayout.getVisibility() != 1) {

							}
						}
					}
				});

		myPullRefreshListView.setAdapter(adapter);

		BaseApplication.Logd("yzy", " PreviewPicture is create");
		return rootview;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Shows a refresh-failure toast and ends the refresh on message 1.
	 */
	class MyHandler extends Handler {

		/**
		 * The no-argument Handler constructor binds to the looper of the creating thread, here the
		 * UI thread in onCreateView, so handleMessage may touch views.
		 */
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Ends a failed refresh: the toast uses the application context, then the pull
			// indicator is closed and flag reset. Other message codes do nothing.
			case 1:
				Toast.makeText(Application.getInstance(), "刷新失败", Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();

				flag = false;
				break;
			}
		};
	}

}
