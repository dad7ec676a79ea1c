/*
 * Start screen with the same act_start layout and MainAct target as StartAct. getStartNextActivity
 * also logs each time it is called.
 */
package com.renvevel.aiproforremote.activity;

import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseStartAct;

public class StartActAit extends BaseStartAct
{
	TextView act_start_tv_aiproversion;

	@Override
	public Class<?> getStartNextActivity()
	{
		Logd("++++++ XYZ getStartNextActivity MainAct ++++++");
		return MainAct.class;
	}

	@Override
	public Object getClassInstance()
	{
		return this;
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.act_start;
	}

	@Override
	protected void findWidget()
	{
		// Only delegates to BaseStartAct, so no extra views are bound here.
		super.findWidget();
	}

}
