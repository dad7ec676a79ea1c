/*
 * Start screen that shows the act_start layout and names MainAct as the next activity for the
 * BaseStartAct flow.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseStartAct;

public class StartAct extends BaseStartAct {
	
	@Override
	public Class<?> getStartNextActivity() {
		return MainAct.class;
	}
	
	@Override
	public Object getClassInstance() {
		return this;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_start;
	}
}
