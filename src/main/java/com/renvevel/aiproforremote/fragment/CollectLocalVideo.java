/*
 * Fragment that lists local .MOV files for the hosting Collect activity and keeps that list
 * current from broadcasts. onCreateView builds the list as CollectLocalPicture does, via FileUtils
 * then CollectUtils.getCollectData, and gives it to a CollectAdapter with mode value 0. From
 * onResume until onDestroy, a receiver for the fragment.video action ends any refresh in progress.
 * When showCollect is 1, it also rebuilds the rows in place from FileList's video list. MyHandler
 * handles message 1 and shares flag and the list view with the receiver.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvevel.aiproforremote.activity.Collect;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectLocalVideo extends Fragment {

	public CollectAdapter adapter;
	public PullToRefreshListView myPullRefreshListView;
	private MyHandler myHandler;
	public List<Map<String, Object>> list;
	private boolean flag = false;
	RelativeLayout myRelativeLayout;
	private int showCollect = 0;
	public boolean hasChangeMargin = false;
	boolean isfirst;

	public CollectLocalVideo() {

	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can update views and
	 * the handler queue directly.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("yzy", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction="
					+ intent.getAction());

			// When a refresh is pending, any queued message 1 is removed so MyHandler will not
			// report a failure for it, and the pull indicator is closed.
			if (flag) {
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			// Only with showCollect 1 are rows rebuilt; with any other value the existing list is
			// just redrawn.
			if (showCollect == 1) {
				// Copying into a new list before clearing keeps the rows even if getCollectData
				// returns the same list object that is about to be cleared.
				List<Map<String, Object>> collected = new ArrayList<Map<String, Object>>(
						CollectUtils.getCollectData(getActivity(), FileList.getInstance().getVideoList()));
				// list was handed to the adapter in onCreateView, so it is refilled in place
				// rather than reassigned; 5 old rows and 3 collected videos leave exactly 3 rows.
				list.clear();
				list.addAll(collected);
			}

			adapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onResume() {
		IntentFilter intent = new IntentFilter();
		// Broadcast senders must use this exact action text for the receiver to fire.
		intent.addAction("com.renvevel.aiproforremot.fragment.video");

		// Registered on the activity, so onDestroy unregisters through the same activity.
		getActivity().registerReceiver(broadcastReceiver, intent);

		super.onResume();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.local_collect_fragment, container, false);
		myRelativeLayout = ((Collect) getActivity()).myRelativeLayout;
		myPullRefreshListView = (PullToRefreshListView) rootview.findViewById(R.id.pull_refresh_video_list);
		list = new ArrayList<Map<String, Object>>() {
		};
		FileUtils.getInstance().getLocalFile(list, ".MOV");
		// Reassigning list before the adapter is built means both the adapter and the receiver
		// work on the filtered list returned here.
		list = CollectUtils.getCollectData(getActivity(), list);

		// Defaults to 0 when the extra is absent; it also decides whether the receiver rebuilds
		// rows.
		showCollect = getActivity().getIntent().getIntExtra("showCollect", 0);
		adapter = new CollectAdapter(getActivity(), list, 0, showCollect);

		myHandler = new MyHandler();

		myPullRefreshListView.setAdapter(adapter);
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

						// True only when hasChangeMargin is false and the last row is visible, as
						// in the picture fragment.
						if (!hasChangeMargin
								&& CollectLocalVideo.this.myPullRefreshListView
										.getRefreshableView()
										.getLastVisiblePosition() == CollectLocalVideo.this.myPullRefreshListView
										.getRefreshableView().getCount() - 1) {
							if (myRelativeLayout.getVisibility() != 1) {

							}
						}
					}
				});

		return rootview;

	}

	@Override
	public void onDestroy() {
		// Removes the receiver added in onResume so broadcasts stop reaching a destroyed fragment.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Shows a refresh-failure toast and ends the refresh on message 1.
	 */
	class MyHandler extends Handler {

		/**
		 * Binds to the looper of the thread running onCreateView, the UI thread, so handleMessage
		 * may touch views.
		 */
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Failure path for a refresh: toast through the application context, close the pull
			// indicator, reset flag; the receiver removes this message when data arrives first.
			case 1:
				Toast.makeText(Application.getInstance(), "刷新失败", Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag = false;
				break;
			}
		};
	}

}
