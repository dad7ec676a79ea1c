/*
 * Shows the emergency-event file list from FileList in a pull-to-refresh list backed by
 * PreviewAdapter. A pull clears that list, hands event.txt to DeviceAllInfo and arms a ten-second
 * timeout. A broadcast on the fragment.event action then ends a pending refresh, cancels the
 * timeout and redraws the list. MyHandler is registered with ManagerHandler while the view exists;
 * it shows or hides the loading bar and reports a failed refresh when the timeout fires. The host
 * activity must be a Preview, since its allowCollect and lDialog are read when the view is built.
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

public class PreviewEmergencyTitle extends Fragment {
    public PreviewAdapter adapter;
    private ProgressBar emergencyProgressBar;
    private TextView emergencyAmount;
    public PullToRefreshListView myPullRefreshListView;
    /**
     * True only while a pull refresh is pending, so the broadcast ends a refresh only when the
     * user started one.
     */
    private boolean flag = false;
    private MyHandler myHandler;
    public List<Map<String, Object>> list;
    /**
     * Read from the activity intent's showCollect extra, defaulting to 0; a value of 1 makes each
     * broadcast rebuild the list through CollectUtils.
     */
    private int showCollect = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.renvevel.aiproforremot.fragment.event");
        // Paired with the unregister in onDestroy, so the receiver stays registered for the
        // fragment's whole life rather than only while its view exists.
        getActivity().registerReceiver(broadcastReceiver, intent);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emergency_title_list, container, false);

        emergencyProgressBar = (ProgressBar) view.findViewById(R.id.emergency_loading);
        showCollect = this.getActivity().getIntent().getIntExtra("showCollect", 0);

        myPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_emergency_list);

        list = FileList.getInstance().getEmergList();
        emergencyAmount = (TextView) view.findViewById(R.id.emergency_amount);
        // The casts require the host activity to be a Preview; any other host throws
        // ClassCastException here.
        adapter = new PreviewAdapter(getActivity(), list,
                2, showCollect, ((Preview) this.getActivity()).allowCollect, ((Preview) this.getActivity()).lDialog);
        myHandler = new MyHandler();
        // Added here and removed in onDestroyView, so the handler is registered with
        // ManagerHandler only while the view and its widgets exist.
        ManagerHandler.getManagerHandler().addHanlder(myHandler);
        myPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = true;
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The old entries are cleared before the new request is made, so stale rows do not
                // mix with the fresh list.
                FileList.getInstance().getEmergList().clear();
                DeviceAllInfo.getInstance().pathTransform("event.txt");
                // Message 1 is the timeout: if no broadcast removes it within 10 * 1000 = 10000
                // ms, MyHandler reports the refresh as failed. Message 1111 is sent at once to
                // show the loading bar.
                myHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                myHandler.sendEmptyMessage(1111);
            }
        });
        myPullRefreshListView.setAdapter(adapter);
        adapter.setFragmentEmergency(this);
        adapter.setTextView(emergencyAmount);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_animation);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // A delay of 0.5 starts each row's scale animation half an animation length after the row
        // before it.
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        myPullRefreshListView.setLayoutAnimation(lac);
        return view;
    }

    @Override
    public void onDestroyView() {
        ManagerHandler.getManagerHandler().removeHanlder(myHandler);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(broadcastReceiver);
        BaseApplication.Logd("PreviewEmergencyTitle", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        BaseApplication.Logd("PreviewEmergencyTitle", "onDetach");
        super.onDetach();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing message 1 here stops the pending timeout from also reporting a failure for
            // a refresh that has already finished.
            if (flag) {
                myHandler.removeMessages(1);
                myPullRefreshListView.onRefreshComplete();
                flag = false;
            }

            if (showCollect == 1) {
                list = CollectUtils.getCollectData(getActivity(), FileList.getInstance().getEmergList());
            }
            adapter.notifyDataSetChanged();

        }
    };

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On timeout the toast reports the failure, and flag is cleared so that a late
                // broadcast does not complete the refresh a second time.
                case 1: {
                    Toast.makeText(Application.getInstance(), "刷新失败",
                            Toast.LENGTH_SHORT).show();
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                    break;
                }
                case 1111: {
                    // 1111 shows the loading bar and 1112 hides it; the null checks cover a layout
                    // that lacks the emergency_loading view.
                    if (emergencyProgressBar != null) {
                        emergencyProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 1112: {
                    if (emergencyProgressBar != null) {
                        emergencyProgressBar.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

    }

    private final int EMERGENCY_INDEX = 2;
}
