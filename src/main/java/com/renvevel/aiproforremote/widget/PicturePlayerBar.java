/*
 * Toolbar for a picture viewer with back, previous, next and share buttons plus a more toggle,
 * built on CustomGroupWidget. The overrides supply its layout, create the shared click listener
 * and look up the child views. setBtnOnListener then attaches that listener to the four image
 * buttons. Clicks are routed by view id to the PicturePlayerBarInterface set through
 * setResponseInterface. autoHide and autoShow switch the whole bar between gone and visible.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.AutoHideToolInterface;
import com.renvevel.aiproforremote.appinterface.PicturePlayerBarInterface;

public class PicturePlayerBar  extends CustomGroupWidget implements AutoHideToolInterface{
	
	ImageButton mImageBtnBack;
	ImageButton mImageBtnNext;
	ImageButton mImageBtnPre;
	ToggleButton mToggleBtnMore;
	ImageButton mImageBtnShared;
	
	TextView mTitle;
	private PicturePlayerBarBtnListener mPicturePlayerBarBtnListener;
	PicturePlayerBarInterface picturePlayerBarInterface;
	
	public PicturePlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	
	@Override
	public void setBtnOnListener() {
		// Needs initMember and findWidget to have run, since it uses the listener and the buttons
		// they set; the more toggle gets no listener here.
		mImageBtnBack.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnPre.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnNext.setOnClickListener(mPicturePlayerBarBtnListener);
		mImageBtnShared.setOnClickListener(mPicturePlayerBarBtnListener);
	}
	
	public void  setSimpleState() {
		// GONE rather than INVISIBLE, so the hidden buttons take up no space.
		mImageBtnPre.setVisibility(View.GONE);
		mImageBtnNext.setVisibility(View.GONE);
	}
	
	@Override
	public Object getClassInstance() {
		return this;
	}
	
	@Override
	protected int getViewsId() {
		return R.layout.picture_player_bar;
	}
	
	@Override
	protected void initMember() {
		mPicturePlayerBarBtnListener = new PicturePlayerBarBtnListener();
	}
	
	@Override
	protected void findWidget() {
		mTitle = (TextView)findViewById(R.id.pictureplayerbar_title);
		mImageBtnBack = (ImageButton)findViewById(R.id.pictureplayerbar_back);
		mToggleBtnMore = (ToggleButton)findViewById(R.id.pictureplayerbar_more);
		mImageBtnPre = (ImageButton)findViewById(R.id.pictureplayerbar_pre);
		mImageBtnNext = (ImageButton)findViewById(R.id.pictureplayerbar_next);
		mImageBtnShared = (ImageButton)findViewById(R.id.pictureplayerbar_shared);
	}
	
	/**
	 * One listener serves all four buttons and picks the callback from the id of the clicked view.
	 */
	class PicturePlayerBarBtnListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// picturePlayerBarInterface must be set before any click, since it is called without a
			// null check.
			if(viewId==R.id.pictureplayerbar_back) {
				picturePlayerBarInterface.clickBack();
			} else if(viewId==R.id.pictureplayerbar_next) {
				picturePlayerBarInterface.clickNext();
			} else if(viewId==R.id.pictureplayerbar_pre) {
				picturePlayerBarInterface.clickPre();
			} else if(viewId==R.id.pictureplayerbar_shared) {
				picturePlayerBarInterface.clickShared();
			}

		}
		
	}
	
	public void setResponseInterface(PicturePlayerBarInterface picturePlayerBarInterface) {
		this.picturePlayerBarInterface = picturePlayerBarInterface;
		
	}

	@Override
	public void autoHide() {
		// Hides the whole bar, children included, without detaching it.
		setVisibility(View.GONE);
	}

	@Override
	public void autoShow() {
		setVisibility(View.VISIBLE);
	}
}
