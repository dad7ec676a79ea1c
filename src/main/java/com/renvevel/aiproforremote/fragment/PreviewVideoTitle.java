/*
 * Shows the device's video list in a pull-to-refresh list, drawn by PreviewAdapter from the shared
 * video list in FileList. A pull always clears that list and redraws it empty, then calls
 * DeviceAllInfo.pathTransform with "share.txt", shows the progress bar and arms a 10-second
 * timeout (message 1). If the video update broadcast arrives while the refresh is pending, the
 * timeout is cancelled and the refresh ends. Unlike the picture list, no CommandControl check
 * happens first, so every pull clears and re-requests. The adapter also gets a reference to this
 * fragment through setFragmentVideo.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvevel.aiproforremote.activity.Preview;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.function.CollectUtils;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.widget.PreviewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class PreviewVideoTitle extends Fragment {
	/**
	 * Added to ManagerHandler in onCreateView and removed in onDestroyView.
	 */
	private MyHandler myHandler;
	private ProgressBar video_loading_progress;
	public PullToRefreshListView myPullRefreshListView;
	public PreviewAdapter adapter;
	/**
	 * Set by a pull and cleared by the broadcast or the timeout, so only one of the two ends a
	 * refresh.
	 */
	private boolean flag=false;
	public List<Map<String, Object>> list;
	private TextView videoAmount;
	/**
	 * From the host intent's "showCollect" extra; 1 makes the receiver rebuild list from
	 * CollectUtils using the video list.
	 */
	private int showCollect=0;
	
	/**
	 * Media kind for PreviewAdapter; the picture fragment uses 0.
	 */
	private final int VIDEO_INDEX=1;

	
	@Override
	public void onResume() {
		BaseApplication.Logd("PreviewVideoTitle","onResume");
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvevel.aiproforremot.fragment.video");
		// Unregistered in onDestroy, matching this registration in onCreate.
		this.getActivity().registerReceiver(broadcastReceiver, filter);
		super.onCreate(savedInstanceState);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("dev", "----------PreviewVideo---BroadcastReceiver event--------intent.getaction="
					+ intent.getAction());
			if(flag){	//Reset refresh check.
				// Cancelling message 1 keeps the timeout toast from firing after the data has
				// arrived.
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			if (showCollect == 1) {
				list = CollectUtils.getCollectData(getActivity(), FileList.getInstance().getVideoList());
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_title_list, container,
				false);
		video_loading_progress = (ProgressBar) view
				.findViewById(R.id.video_loading);
		myPullRefreshListView =(PullToRefreshListView) view.findViewById(R.id.pull_refresh_video_list);		
		list = FileList.getInstance().getVideoList();
		videoAmount=(TextView) view.findViewById(R.id.video_amount);
		showCollect = (getActivity().getIntent().getIntExtra("showCollect", 0));
		// Casting to Preview makes that activity a requirement; its allowCollect and lDialog
		// configure the adapter.
		adapter=new PreviewAdapter(getActivity(), list, VIDEO_INDEX, showCollect , ((Preview)getActivity()).allowCollect,((Preview)getActivity()).lDialog);
		myHandler=new MyHandler();
		ManagerHandler.getManagerHandler().addHanlder(myHandler);
		myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {		
				flag=true;
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_YEAR);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Clearing before the adapter redraw empties the rows at once; they fill again
				// when the update broadcast arrives.
				FileList.getInstance().getVideoList().clear();
				adapter.notifyDataSetChanged();
				DeviceAllInfo.getInstance().pathTransform("share.txt");
				
				// Timeout fallback: ends the refresh with a toast if no update broadcast comes
				// within 10000 ms.
				myHandler.sendEmptyMessageDelayed(1, 10000);
				myHandler.sendEmptyMessage(1111);
			}
		});
		myPullRefreshListView.setAdapter(adapter);
		// Gives the adapter a link back to this fragment as well as the amount label.
		adapter.setFragmentVideo(this);
		adapter.setTextView(videoAmount);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				animation);
		// Each row starts half an animation's length after the previous one.
		controller.setDelay(0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(controller);
		BaseApplication.Logd("PreviewVideoTitle","onCreateView");
		return view;
	}

	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// 1111 shows and 1112 hides the spinner; the null check covers messages sent before
			// the view exists.
			case 1111:
				if (video_loading_progress != null)
					video_loading_progress.setVisibility(View.VISIBLE);
				break;
			case 1112:
				if (video_loading_progress != null)
					video_loading_progress.setVisibility(View.GONE);
				break;
				
			// Reached only when the timeout was not cancelled by the broadcast; the Application
			// context is used for the toast.
			case 1:
				Toast.makeText(Application.getInstance(), "刷新失败",
						Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag=false;
				break;
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Removal stops messages reaching a handler whose list view is destroyed.
		ManagerHandler.getManagerHandler().removeHanlder(myHandler);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		this.getActivity().unregisterReceiver(broadcastReceiver);
		BaseApplication.Logd("PreviewVideoTitle","onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		BaseApplication.Logd("PreviewVideoTitle","onDetach");
		super.onDetach();
	}

}
