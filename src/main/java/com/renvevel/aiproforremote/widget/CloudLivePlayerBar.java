/*
 * Player bar variant that supplies the cloudlive_player_bar layout and exposes its share icon so
 * callers can show or hide it.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.renvevel.aiproforremote.ait.R;

public class CloudLivePlayerBar extends BaseVideoPlayerBar {

	public ImageView videoplayerbar_iv_share;

	public CloudLivePlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CloudLivePlayerBar(Context context) {
		super(context);
		Log.d("devtag", "----cloud init--");
	}

	@Override
	public int getViewId() {
		return R.layout.cloudlive_player_bar;
	}

	@Override
	public void initMemeber() {
		Log.d("devtag", "----cloud initMemeber--");

	}

	/**
	 * Called from the base constructor. The field has no initializer, so the value set here
	 * survives. It looks up the same id as the base iv_share, so both fields refer to one view.
	 */
	@Override
	public void findWidget() {
		super.findWidget();
		videoplayerbar_iv_share = (ImageView) findViewById(R.id.videoplayerbar_iv_share);
	}

	public void setVideoShare(int visiblity) {
		videoplayerbar_iv_share.setVisibility(visiblity);
	}

}
