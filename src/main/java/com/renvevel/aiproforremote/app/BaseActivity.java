/*
 * Gives each activity one fixed setup order on creation and then registers it in the application's
 * activity list; it is removed again on destroy. Subclasses supply only the layout id and override
 * the hooks they need.
 */
package com.renvevel.aiproforremote.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;

public abstract class BaseActivity extends FragmentActivity implements OnGetClassObjectInt{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logd("--BaseActivity onCreate----");
		
		// The layout is set before findWidget runs, so view lookups in that hook find the inflated
		// views. Registration comes last, after every hook has returned, and uses the canonical
		// name of the object returned by getClassInstance.
		setContentView(getContentViewId());
		initMember();
		initImmerse();
		findWidget();
		initWidget();
		initOther();
		Application.getInstance().addActivity(this,
				getClassInstance().getClass().getCanonicalName());
	}

	public void initImmerse() {
	}
	
	/** 初始化变量 **/
	protected void initMember() {
	}

	/** 寻找控件 **/
	protected void findWidget() {
	}

	/** 初始化控件数据、行为、事件 **/
	protected void initWidget() {
	}

	/** 初始化其他变量、对象 **/
	protected void initOther() {
	}

	/** 本Activity layout布局文件id **/
	protected abstract int getContentViewId();
	
	public void Logd(String msg) {
		Application.Logd(getClassInstance().getClass().getCanonicalName(), msg);
	}
	public void Log(String head, String msg){
		Application.Logd(head, msg);
	}

	/**
	 * Unregisters this activity's own record before super.onDestroy().
	 */
	@Override
	protected void onDestroy() {
		Application.getInstance().deleteActivity(this);
		super.onDestroy();
	}

}
