/*
 * Template fragment. onCreate runs initMember before the framework's onCreate, and onCreateView
 * inflates the layout into mView before running findWidget, initWidget and initOther, so those
 * hooks can reach views through mView. The mIsShow flag is set by showFragment and cleared by
 * hideFragment. onResume and onPause call the guarded toShowFragment and toHideFragment, so each
 * runs once per state change.
 */
package com.renvevel.aiproforremote.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class MainFragment extends Fragment {

	protected View mView;
	public boolean mIsShow;	//  是否显示
	public String mFragmentTitle;
	
	public Handler mHandler;
	
	public void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}
	
	public MainFragment() {
		mIsShow = false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logd("Fragment onCreate");
		initMember();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logd("Fragment onCreateView");
		// The view is inflated with attachToRoot false. The returned view goes back to the
		// framework, which adds it to the container itself.
		mView = inflater.inflate(getLayoutViewId(), container, false);
		findWidget();
		initWidget();
		initOther();
		return mView;
	}
	
	/**
	 * The framework recreates fragments through the no-argument constructor, so a title set only
	 * here is not restored after recreation. setFragmentTitle can set it again.
	 */
	public MainFragment(String fragmentTitle) {
		this.mFragmentTitle = fragmentTitle;
		mIsShow = false;
	}
	
	/** 
	 * 1.设置Fragment显示时的
	 *  初始化
	 * 2.避免重复调用 
	 * 3.注意同时单击两个菜单时某一个不显示的问题
	 * 设置mIsShow=true */
	public void toShowFragment() {
		Logd("150123 - toShowFragment - 1 - mIsShow = " + mIsShow);
		// This guard relies on showFragment setting mIsShow. A subclass override that skips
		// super.showFragment leaves the flag false, so every later call repeats the show work.
		if (!mIsShow) {
			showFragment();
		}
		Logd("150123 - toShowFragment - 2 - mIsShow = " + mIsShow);
	}
	
	 /** 
	  * 1.设置Fragment隐藏时的
	  *  回收
	  * 2.避免重复调用 
	  * 3.注意同时单击两个菜单时某一个不显示的问题
	  * 设置mIsShow=false */
	public void toHideFragment() {
		Logd("150123 - toHideFragment - 1 - mIsShow = " + mIsShow);
		if (mIsShow) {
			hideFragment();
		}
		Logd("150123 - toHideFragment - 2 - mIsShow = " + mIsShow);
	}
	 
	/** 设置Fragment显示时的初始化 */
	public void showFragment() {
		mIsShow = true;
	}
	 
	/** 设置Fragment隐藏时的回收  */
	public void hideFragment() {
		mIsShow = false;
	}
	
	public boolean isShowFragment() {
		return mIsShow;
	}
	
	public boolean onBack() {
		// 默认false:不拦截
		return false;
	}
	
	/** 初始化变量 **/
	public abstract void initMember();
	public abstract int getLayoutViewId();
	/** 寻找控件 **/
	public abstract void findWidget();
	/** 初始化控件数据、行为、事件 **/
	public abstract void initWidget();
	/** 初始化其他变量、对象 **/
	public abstract void initOther();
	
	
	public void setFragmentTitle(String fragmentTitle) {
		this.mFragmentTitle = fragmentTitle;
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	@Override
	public void onResume() {
		Logd("Fragment onResume");
		toShowFragment();
		super.onResume();
	}
	@Override
	public void onPause() {
		Logd("Fragment onPause");
		toHideFragment();
		super.onPause();
	}
	@Override
	public void onDestroy() {
		Logd("Fragment onDestroy");
		super.onDestroy();
	}
	
	public String getmFragmentTitle() {
		return mFragmentTitle;
	}
}
