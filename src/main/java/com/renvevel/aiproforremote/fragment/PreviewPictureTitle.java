/*
 * Shows the device's picture list in a pull-to-refresh list, drawn by PreviewAdapter from the
 * shared image list in FileList. When the user pulls to refresh and commands are already queued in
 * CommandControl, the refresh ends at once through message 2. Otherwise the fragment clears the
 * image list, calls DeviceAllInfo.pathTransform with "photo.txt", shows the progress bar and arms
 * a 10-second timeout (message 1). If the list-update broadcast arrives while the refresh is
 * pending, the timeout is cancelled and the refresh ends. The flag field links these paths, and
 * MyHandler is registered with ManagerHandler from onCreateView until onDestroyView.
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
import com.renvevel.aiproforremote.manager.CommandControl;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.widget.PreviewAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class PreviewPictureTitle extends Fragment {

	/**
	 * Created in onCreateView, added to ManagerHandler there and removed in onDestroyView.
	 */
	private MyHandler myHandler;
	private ProgressBar pictureProgressBar;
	public PullToRefreshListView myPullRefreshListView;
	/**
	 * Built over the same list object that FileList returns, so clearing that list in onRefresh
	 * empties the rows shown.
	 */
	public PreviewAdapter adapter=null;
	public List<Map<String, Object>> list;
	/**
	 * True from a user pull until the refresh is ended by the update broadcast, the timeout or
	 * message 2.
	 */
	private boolean flag=false;
	private TextView pictureAmount;
	/**
	 * Read from the host intent's "showCollect" extra, default 0; with 1 the update receiver
	 * rebuilds list from CollectUtils.
	 */
	private int showCollect=0;
	
	/**
	 * Media kind passed to PreviewAdapter; the video fragment passes 1.
	 */
	private final int PICTURE_INDEX=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy, so it follows the fragment's lifecycle
		// rather than the view's.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvevel.aiproforremot.fragment.picture");
		this.getActivity().registerReceiver(broadcastReceiverList, filter);
		super.onCreate(savedInstanceState);
	}
	
	/*
	 * Called when the picture list has been updated.
	 */
	private BroadcastReceiver broadcastReceiverList = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("dev", "----------PreviewPicture---BroadcastReceiver event--------intent.getaction="+intent.getAction());
			// Removing message 1 cancels the 10 s timeout, so no failure toast follows an update
			// that arrived in time.
			if(flag){	//Reset refresh check.
				myHandler.removeMessages(1);
				myPullRefreshListView.onRefreshComplete();
				flag = false;
			}
			if (showCollect == 1) {
				list = CollectUtils.getCollectData(getActivity(), FileList.getInstance().getImageList());
			}
			adapter.notifyDataSetChanged();
		}
		
	};
	
	/*
	 * Called when an image has been loaded; refreshes the adapter.
	 */
	private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {
		// Only redraws rows with newly loaded images; refresh state is left alone.
		public void onReceive(Context context, Intent intent) {
			BaseApplication.Logd("dev", "----------PreviewPicture---broadcastReceiverThumb --------intent.getaction="
					+ intent.getAction() + "intentExtra" + intent.getStringExtra("key_string"));
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onResume() {
		// Redraws on return so changes made to the shared image list while paused are shown.
		adapter.notifyDataSetChanged();
		BaseApplication.Logd("PreviewPicture","onResume");
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.picture_title_list, container, false);
		pictureProgressBar = (ProgressBar) view.findViewById(R.id.picture_loading);
		myPullRefreshListView =(PullToRefreshListView) view.findViewById(R.id.pull_refresh_picture_list);

		list = FileList.getInstance().getImageList();
		showCollect = getActivity().getIntent().getIntExtra("showCollect", 0);
		// The host activity must be a Preview; its allowCollect and lDialog are handed to the
		// adapter, and any other host throws ClassCastException at the cast.
		adapter=new PreviewAdapter(getActivity(), list, PICTURE_INDEX, showCollect, ((Preview)getActivity()).allowCollect,((Preview)getActivity()).lDialog);
		BaseApplication.Logd("Adapter", adapter.toString());
		pictureAmount=(TextView) view.findViewById(R.id.picture_amount);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvevel.aiproforremote.image.success");
		this.getActivity().registerReceiver(broadcastReceiverThumb, filter);
		
		// Must exist before the refresh listener can fire, because onRefresh posts to it.
		myHandler=new MyHandler();
		ManagerHandler.getManagerHandler().addHanlder(myHandler);
		
		myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {		
				
				flag=true;
				// Date, time and year of the pull, shown as the last-updated label.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_YEAR);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Commands still queued: end the pull at once through message 2 and leave the list
				// untouched.
				if(CommandControl.getInstance().commandList.size()>0){
					myHandler.sendEmptyMessage(2);
				}else{
					// Rows disappear until the update broadcast arrives; message 1 after 10000 ms
					// is the fallback if it never does.
					FileList.getInstance().getImageList().clear();
					DeviceAllInfo.getInstance().pathTransform("photo.txt");
					myHandler.sendEmptyMessageDelayed(1, 10000);
					// Shows the spinner right away; message 1112 hides it again.
					myHandler.sendEmptyMessage(1111);
				}

			}
		});
		myPullRefreshListView.setAdapter(adapter);
		// The adapter writes the item count into this TextView.
		adapter.setTextView(pictureAmount);
		
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				animation);
		// The delay is a fraction of the animation's length, so each row starts half an animation
		// after the one before it.
		controller.setDelay(0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		myPullRefreshListView.setLayoutAnimation(controller);
		BaseApplication.Logd("PreviewPicture","onCreateView");
		
		return view;
	}
	
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// The null checks cover messages that arrive before onCreateView has found the bar.
			case 1111:
				if (pictureProgressBar != null)
					pictureProgressBar.setVisibility(View.VISIBLE);
				break;
			case 1112:
				if (pictureProgressBar != null)
					pictureProgressBar.setVisibility(View.GONE);
				break;
				
			case 1:
				// Uses the application context, so the toast can still be shown when the
				// fragment's activity is unavailable.
				Toast.makeText(Application.getInstance(), "刷新失败",
						Toast.LENGTH_SHORT).show();
				myPullRefreshListView.onRefreshComplete();
				flag=false;
				break;
			
			// Ends the pull with no toast.
			case 2:
				myPullRefreshListView.onRefreshComplete();
				flag=false;
				break;
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		// Stops delivery through ManagerHandler once the views that the handler touches are gone.
		ManagerHandler.getManagerHandler().removeHanlder(myHandler);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		this.getActivity().unregisterReceiver(broadcastReceiverList);
		this.getActivity().unregisterReceiver(broadcastReceiverThumb);
		BaseApplication.Logd("PreviewPicture","onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		BaseApplication.Logd("PreviewPicture","onDetach");
		super.onDetach();
	}

}
