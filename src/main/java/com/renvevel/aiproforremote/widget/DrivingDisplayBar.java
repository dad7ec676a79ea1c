/*
 * Shows two buttons after driving statistics, and each click is passed to the DrivingDisplayBarInt
 * given in setResponse. clickState enables or disables both buttons together. The listener is made
 * in initMember and attached in initWidget, so it must exist by then.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.DrivingDisplayBarInt;

/**
 * 行车统计之后，展示的功能组合
 */
public class DrivingDisplayBar extends CustomGroupWidget {



	Button btn_DrivingStaistics, btn_Shared;
	DrivingDisplayBarInt drivingDisplayBarInt;
	BtnOnClickListener btnOnClickListener;

	class BtnOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Clicks made before setResponse is called are dropped.
			if(drivingDisplayBarInt==null)return;
			switch (v.getId()) {
			case R.id.btn_driving_statistics:
				drivingDisplayBarInt.onBtnDrivingStatistics();
				break;
			case R.id.btn_shared:
				drivingDisplayBarInt.onBtnShared();
				break;
			}
		}
	}
	
	public DrivingDisplayBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrivingDisplayBar(Context context) {
		super(context);
	}

	@Override
	protected void findWidget() {
		btn_Shared = (Button) findViewById(R.id.btn_shared);
		btn_DrivingStaistics = (Button) findViewById(R.id.btn_driving_statistics);
	}

	@Override
	protected void initWidget() {
		btn_Shared.setOnClickListener(btnOnClickListener);
		btn_DrivingStaistics.setOnClickListener(btnOnClickListener);
		super.initWidget();
	}

	@Override
	protected void initMember() {
		// Created before the base init so that initWidget attaches a non-null listener.
		btnOnClickListener = new BtnOnClickListener();
		super.initMember();
	}

	@Override
	protected int getViewsId() {
		return R.layout.view_driving_display_bar;
	}

	@Override
	public Object getClassInstance() {
		return this;
	}

	public void setResponse(DrivingDisplayBarInt mDDBInt) {
		drivingDisplayBarInt = mDDBInt;
	}
	/**按钮是否可以点击*/
	public void clickState(boolean b) {
		// While b is false, the disabled buttons get no clicks, so no callback fires.
		btn_Shared.setEnabled(b);
		btn_DrivingStaistics.setEnabled(b);
	}


}
