/*
 * Draws a bar of image buttons for the device video view. Every button click goes through one
 * shared listener to the DeviceFunctionBarInterface the owner sets, and setMode picks which
 * buttons are visible for a connection state. The CustomGroupWidget hooks are filled in here:
 * getViewsId names the layout, initMember builds the listener, findWidget looks up the views and
 * initWidget attaches the listener. The listener must therefore exist before initWidget runs.
 * setBtnShowState animates single buttons in or out, while show and hide switch the whole bar.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.DeviceFunctionBarInterface;

public class DeviceFunctionBar extends CustomGroupWidget {
	
	/** 没有链接AIPRO的时候*/
	public static final int MODE_NO_DEVICE = 0;
	/** 链接WIFI,却没有链接AIPRO*/
	public static final int MODE_NOT_ONLINE = 1;
	/** WIFI 与 AIPRO 都链接上了*/
	public static final int MODE_ONLINE = 2;
	/** 标记为什么链接状态是否正确*/
	public static final int MODE_LINKED = 3;
	/** 正在播放状态*/
	public static final int MODE_PLAY = 4;
	
	/**
	 * These stay null until findWidget runs, so setMode, SetImageIsPause and setBtnShowState must
	 * not be called before then.
	 */
	ImageButton ib_Change;
	ImageButton ib_Stop;
	ImageButton ib_FullScreen;
	ImageButton ib_Photograph;
	ImageButton ib_Setting;
	ImageButton ib_Delete;
	ImageButton ib_Preview;
	/**
	 * Filled only through setWifiName.
	 */
	TextView tv_wifiName;
	
	ImageView iv_BeforeStop;
	ImageView iv_AfterChange;
	ImageView iv_BeforeFullScreen;
	ImageView iv_BeforeDownload;
	ImageView iv_BeforeSetting;
	ImageView iv_BeforeDelete;
	BtnOnClickListener btnOnClickListener;
	
	DeviceFunctionBarInterface deviceFunctionBarInterface;
	
	
	/**
	 * Sends each click to the matching callback by view id. Clicks made before
	 * setDeviceFunctionBarInterface, and clicks on views with other ids, do nothing.
	 */
	class BtnOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(deviceFunctionBarInterface==null)return;
			switch (v.getId()) {
			case R.id.devicefunctionbar_imagebtn_fullscreen://全屏按钮
				deviceFunctionBarInterface.onClickFullScreen();
				break;
			case R.id.devicefunctionbar_imagebtn_stop://暂停或播放按钮
				deviceFunctionBarInterface.onClickPauseOrPlay();
				break;
			case R.id.devicefunctionbar_imagebtn_change://更换摄像机的按钮
				deviceFunctionBarInterface.onClickChangeDevice();
				break;
			case R.id.devicefunctionbar_imagebtn_setting:
				deviceFunctionBarInterface.onClickSetting();
				break;
			case R.id.devicefunctionbar_imagebtn_photograph:
				Logd("++++++ LHP onClickPhotograph ++++++");
				deviceFunctionBarInterface.onClickPhotograph();
				break;
			case R.id.devicefunctionbar_imagebtn_delete://删除按钮
				deviceFunctionBarInterface.onClickDelete();
				break;
			case R.id.devicefunctionbar_imagebtn_preview://预览按钮
				deviceFunctionBarInterface.onClickPreview();
				break;
			default:
				break;
			}
		}
		
	}

	public DeviceFunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceFunctionBar(Context context) {
		super(context);
	}

	@Override
	protected int getViewsId() {
		return R.layout.device_function_bar;
	}


	@Override
	protected void initMember() {
		// Created before super.initMember so that initWidget hands a non-null listener to every
		// button.
		btnOnClickListener = new BtnOnClickListener();
		super.initMember();
	}

	@Override
	protected void findWidget() {
		ib_Change = (ImageButton) findViewById(R.id.devicefunctionbar_imagebtn_change);
		ib_FullScreen = (ImageButton) findViewById(R.id.devicefunctionbar_imagebtn_fullscreen);
		ib_Photograph = (ImageButton) findViewById(R.id.devicefunctionbar_imagebtn_photograph);
		ib_Preview = (ImageButton) findViewById(R.id.devicefunctionbar_imagebtn_preview);
		ib_Stop = (ImageButton) findViewById(R.id.devicefunctionbar_imagebtn_stop);
		ib_Setting = (ImageButton) findViewById(R.id.devicefunctionbar_imagebtn_setting);
		ib_Delete = (ImageButton) findViewById(R.id.devicefunctionbar_imagebtn_delete);
		tv_wifiName = (TextView) findViewById(R.id.devicefunctionbar_tv_wifiName);
	}

	@Override
	protected void initWidget() {
		ib_Change.setOnClickListener(btnOnClickListener);
		ib_FullScreen.setOnClickListener(btnOnClickListener);
		ib_Stop.setOnClickListener(btnOnClickListener);
		ib_Setting.setOnClickListener(btnOnClickListener);
		ib_Delete.setOnClickListener(btnOnClickListener);
		ib_Preview.setOnClickListener(btnOnClickListener);
		ib_Photograph.setOnClickListener(btnOnClickListener);
		super.initWidget();
	}



	/**
	 * When isStop is true the play image is shown, so the button offers to resume; when false the
	 * stop image is shown.
	 */
	public void SetImageIsPause(boolean isStop) {
		if(isStop){
			ib_Stop.setImageResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
		}else {
			ib_Stop.setImageResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
		}
	}

	public void setWifiName(String string) {
		tv_wifiName.setText(string);
	}

	/**
	 * An unknown mode leaves the bar untouched. MODE_NOT_ONLINE and MODE_ONLINE share one case
	 * that also hides preview. MODE_LINKED and MODE_PLAY show the same buttons but leave preview
	 * as it was. No mode touches the change button; setChangeMode handles that.
	 */
	public void setMode(int nModeState) {
		switch (nModeState) {
		case MODE_NO_DEVICE: //当未链接AIPRO时
			// Only the bar is hidden, so each button keeps its own visibility for the next show.
			hide();
			break;
		case MODE_NOT_ONLINE://当链接AIPROWIFI，却未链接上AIPRO网络时
		case MODE_ONLINE:	//当AIPROWIFI 跟 AIPRO都链接上时
			Logd("141229 - Mode_Online");
			show();
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_fullscreen);
			setBtnShowState(false, R.id.devicefunctionbar_imagebtn_preview);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_stop);
			setBtnShowState(false, R.id.devicefunctionbar_imagebtn_setting);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_delete);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_photograph);
			Logd("141229 - Mode_Online - setBtnShowState");
			break;
		case MODE_LINKED:
			show();
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_fullscreen);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_stop);
			setBtnShowState(false, R.id.devicefunctionbar_imagebtn_setting);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_delete);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_photograph);
			break;
		case MODE_PLAY:
			show();
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_fullscreen);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_stop);
			setBtnShowState(false, R.id.devicefunctionbar_imagebtn_setting);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_delete);
			setBtnShowState(true, R.id.devicefunctionbar_imagebtn_photograph);
			break;	
		default:
			break;
		}
		
	}
	
	
	/**
	 * 让Button可以显示出来
	 * @param showState TRUE 显示 ／ FALSE 隐藏
	 * @param btnId DeviceFunctionBar的Id R.id.devicefunctionbar_imagebtn_change/
	 * 		devicefunctionbar_imagebtn_fullscreen
	 * 		devicefunctionbar_imagebtn_stop
	 * 		devicefunctionbar_imagebtn_setting
	 * 		devicefunctionbar_imagebtn_delete
	 * 		devicefunctionbar_imagebtn_preview
	 * 		devicefunctionbar_imagebtn_photograph
	 */
	public void setBtnShowState(boolean showState,int btnId){
		final ImageButton imgbtn;
		Animation anim;
		if(showState)
			anim = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.btn_show);
		else 
			anim = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.btn_hide);
		
		// The target is VISIBLE or GONE, and it is compared with the button's current visibility
		// below.
		int showStateTemp;
		if(showState) showStateTemp = View.VISIBLE;
		else showStateTemp = View.GONE;
		
		// An id outside the seven buttons returns before any animation starts.
		switch (btnId) {
		case R.id.devicefunctionbar_imagebtn_change:
			Logd("141229 - devicefunctionbar_imagebtn_change - showState = " + showStateTemp);
			imgbtn = ib_Change;
			break;
		case R.id.devicefunctionbar_imagebtn_fullscreen:
			imgbtn = ib_FullScreen;
			break;
		case R.id.devicefunctionbar_imagebtn_stop:
			imgbtn = ib_Stop;
			break;
		case R.id.devicefunctionbar_imagebtn_setting:
			imgbtn = ib_Setting;
			break;
		case R.id.devicefunctionbar_imagebtn_delete:
			imgbtn = ib_Delete;
			break;
		case R.id.devicefunctionbar_imagebtn_preview:
			imgbtn = ib_Preview;
			break;
		case R.id.devicefunctionbar_imagebtn_photograph:
			imgbtn = ib_Photograph;
			break;

		default:
			return;
		}
		
		// If the button is already in the target state, nothing happens, so repeated setMode calls
		// do not replay animations. For example, hiding setting while it is GONE returns here.
		if(showStateTemp==imgbtn.getVisibility())return;
		
		//标识为将被显示
		if(showState)
			imgbtn.setVisibility(showStateTemp);
		else {
			// When hiding, GONE is set only in onAnimationEnd so that the hide animation stays
			// visible until it ends. When showing, the view is made VISIBLE first so the show
			// animation can be seen.
			final int showState2 = showStateTemp;
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					imgbtn.setVisibility(showState2);
				}
			});
		}
			
		// Runs in both cases; when hiding, the listener above finishes the job after the
		// animation.
		imgbtn.startAnimation(anim);
	
	}

	/**
	 * Until a listener is set here, BtnOnClickListener ignores every click.
	 */
	public void setDeviceFunctionBarInterface(
			DeviceFunctionBarInterface deviceFunctionBarInterface) {
		this.deviceFunctionBarInterface = deviceFunctionBarInterface;
	}

	/**
	 * Also makes the bar visible. Passing true does not bring back a change button that was hidden
	 * earlier.
	 */
	public void setChangeMode(boolean canChange) {
		show();
		if(!canChange)setBtnShowState(false, R.id.devicefunctionbar_imagebtn_change);
	}


	public void show(){
		setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		setVisibility(View.GONE);
	}


	/**
	 * Returns the bar itself.
	 */
	@Override
	public Object getClassInstance() {
		return this;
	}

}
