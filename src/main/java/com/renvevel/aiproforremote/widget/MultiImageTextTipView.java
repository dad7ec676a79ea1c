/*
 * Shows one of several configured tips in a layout inflated into this frame; each tip is an image,
 * a caption and an optional in-progress text. The attribute-set constructor reads up to six
 * entries into tipContentArray, inflates the layout and finds the image and text views. It then
 * shows entry 0 and wires the image click. setTipType picks the current entry. A click on the
 * image spins it and swaps in that entry's execute text when there is one, then reports the
 * current index to the registered MultiImageTextResponse.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class MultiImageTextTipView extends TipView
{
	static final String TAG = "Aipro-MultiImageTextTipView";
	static final int INT_INVALID = -1;

	ImageView mImageView;
	TextView  mTextView;
	MultiImageTextResponse multiImageTextResponse;

	/**
	 * Stays -1 when attribute 19 is absent; any other value sizes tipContentArray.
	 */
	int mTipTypeNum;				//携带后续的操作类型个数
	/**
	 * Index into tipContentArray; starts at 0 and is assigned only by setTipType.
	 */
	int mTipCurrentNo;			//当前播放的是第几个操作
	boolean bExecuteState;				//开始动画标志
	
	int textColor;						//文字颜色
	
	//结构体数组管理
	TipContent[] tipContentArray;
	
	/**
	 * Callback for image clicks; receives the index of the entry shown at the time of the click,
	 * whether or not that entry has execute text.
	 */
	public interface MultiImageTextResponse {
		void clickImage(int noType);
	}
 	
	public void Logd(String msg) {
		Application.Logd(TAG, msg);
	}
	
	public MultiImageTextTipView(Context context, AttributeSet attrs) {
		// Order matters: the attributes must fill tipContentArray before initCtrl reads entry 0,
		// and the views must be found before initCtrl touches them.
		super(context, attrs);
		initAttribution(attrs);
		setViews();
		findWidget();
		initCtrl();
	}
	
	//隐藏时同时停止动画
	@Override
	public void hideTip() {
		stopAnimal();
		super.hideTip();
	}

	public MultiImageTextTipView(Context context) {
		super(context);
		setViews();
		findWidget();
	}
	
	//属性下标: 0-5 执行文字, 6 文字颜色, 7-12 图像, 13-18 提示文字, 19 操作类型个数
	void initAttribution(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(
				attrs, R.styleable.MultiImageTextTipView);
		
		mTipTypeNum = a.getInt(19, INT_INVALID);
		if(mTipTypeNum==INT_INVALID) {
			return;
		}
		tipContentArray = new TipContent[mTipTypeNum];
		//设置文字颜色
		
		textColor = a.getColor(6, 0);
		
		// The cases have no break, so each one falls through to the lower ones: a count of 3 fills
		// index 2, then 1, then 0. A count of 0 or above 6 matches no case and fills nothing.
		switch(mTipTypeNum){
		//添加第6个操作
		case 6 : 
			String textTip6 = a.getString(18);
			// Each image attribute must be present and a bitmap drawable, or this line throws.
			Bitmap imageTip6 = ((BitmapDrawable)a.getDrawable(12)).getBitmap();
			String textExecute5 = a.getString(5);
			tipContentArray[5]= new TipContent(textTip6, imageTip6, textExecute5);
		//添加第5个操作
		case 5 :
			String textTip5 = a.getString(17);
			Bitmap imageTip5 = ((BitmapDrawable)a.getDrawable(11)).getBitmap();
			String textExecute4 = a.getString(4);
			tipContentArray[4]= new TipContent(textTip5, imageTip5, textExecute4);
		//添加第4个操作
		case 4 :
			String textTip4 = a.getString(16);
			Bitmap imageTip4 = ((BitmapDrawable)a.getDrawable(10)).getBitmap();
			String textExecute3 = a.getString(3);
			tipContentArray[3]= new TipContent(textTip4, imageTip4, textExecute3);
		//添加第3个操作
		case 3 :
			String textTip3 = a.getString(15);
			Bitmap imageTip3 = ((BitmapDrawable)a.getDrawable(9)).getBitmap();
			String textExecute2 = a.getString(2);
			tipContentArray[2]= new TipContent(textTip3, imageTip3 ,textExecute2);
		//添加第2个操作
		case 2 :
			String textTip2 = a.getString(14);
			Bitmap imageTip2 = ((BitmapDrawable)a.getDrawable(8)).getBitmap();
			String textExecute1 = a.getString(1);
			tipContentArray[1]= new TipContent(textTip2, imageTip2 ,textExecute1);
		//添加第1个操作
		case 1 :
			String textTip1 = a.getString(13);
			Bitmap imageTip1 = ((BitmapDrawable)a.getDrawable(7)).getBitmap();
			String textExecute0 = a.getString(0);
			tipContentArray[0]= new TipContent(textTip1, imageTip1, textExecute0);
		}
		
		a.recycle();
	}

	void setViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.view_imagetext_tipview_layout, null);

		addView(root);
	}

	void findWidget() {
		mImageView = (ImageView)findViewById(R.id.view_imagetext_tipview_iv_image);
		mTextView  = (TextView)findViewById (R.id.view_imagetext_tipview_tv_texttip);
	}
	
	void initCtrl() {
		if(mTipTypeNum!=-1) {
			// Reached only when the attributes were read; shows entry 0, which matches the initial
			// current index.
			mImageView.setImageBitmap(tipContentArray[0].imageTip);
			mTextView.setText(tipContentArray[0].textTip);
		}
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//当前操作有执行文字时，开始旋转并显示执行文字
				if(tipContentArray!=null&&tipContentArray[mTipCurrentNo].textExecute!=null) {
					// Relies on mTipCurrentNo being a valid index; an entry built with the
					// two-argument TipContent has null execute text and skips this branch.
					startAnimal();					
					mTextView.setText(tipContentArray[mTipCurrentNo].textExecute);
				}
				// The listener hears about every click, even when no animation started.
				if(multiImageTextResponse!=null) {
					multiImageTextResponse.clickImage(mTipCurrentNo);
				}
			}
		});
		// textColor stays 0 when initAttribution returned early.
		mTextView.setTextColor(textColor);
	}

	//--外部操作与访问接口--
	//设置点击图像后的回应接口
	public void setMultiImageTextResponse(MultiImageTextResponse istr) {
		multiImageTextResponse = istr;
	}
	
	//--内部操作更新接口--
	//指定序列下的图像更新
	public void setImageResource(Bitmap id,int nType) {
		// Indexes outside 0..mTipTypeNum-1 are ignored. A valid one updates the stored image and
		// displays it at once, even when nType is not the current entry.
		if(nType>INT_INVALID&&nType<mTipTypeNum) {
			tipContentArray[nType].imageTip = id;
			mImageView.setImageBitmap(tipContentArray[nType].imageTip);			
		}
	}
	//指定序列下的文字更新
	public void setText(String s,int nType) {
		if(nType>INT_INVALID&&nType<mTipTypeNum) {
			tipContentArray[nType].textTip = s;
			mTextView.setText(s);
		}
	}
	//改变执行状态下的文字,无状态变化
	public void changeTextExecuteState(int nType,String s) {
		// Replaces the text only while nType is current and bExecuteState is set; the animation
		// keeps running.
		if(mTipCurrentNo==nType&&bExecuteState) {
			mTextView.setText(s);
		}
	}
	
	//改变执行状态下的文字,且停止动画状态
	public void stopTextExecuteState(int nType,String s) {
		if(mTipCurrentNo==nType&&bExecuteState) {
			mTextView.setText(s);
		}
		// The animation is cleared whether or not the text was replaced.
		stopAnimal();
	}
	
	
	public void setTipType(int nType) {
		// The index is stored before the range check, so an out-of-range value still becomes
		// current while the views keep their previous content.
		mTipCurrentNo = nType;
		showTip();//选择指定操作序列时，指定控件显示
		stopAnimal();//指定指定选择序列时，停止动画旋转
		if(nType> INT_INVALID&&nType<mTipTypeNum) {
			mImageView.setImageBitmap(tipContentArray[nType].imageTip);
			mTextView.setText(tipContentArray[nType].textTip);			
		}
	}
	
	//动画相关
	public void startAnimal() {
		bExecuteState = true;
		// Spins the image a full turn about its own centre every 1000 ms. A repeat count of -1 is
		// Animation.INFINITE, so the spin runs until clearAnimation.
		RotateAnimation a = new RotateAnimation(0.0f, 360.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(1000);
		a.setRepeatCount(-1);
		mImageView.startAnimation(a);
	}
	public void stopAnimal() {
		bExecuteState = true;
		mImageView.clearAnimation();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false instead of TipView's true, so touches on the frame itself are not consumed
		// and reach the views beneath.
		return false;
	}
	
	//存储相应类型下的内容
	public class TipContent {
		String  textTip;
		Bitmap imageTip;
		String  textExecute;
		
		public TipContent(String tt, Bitmap it,String te) {
			textTip=tt;
			imageTip=it;
			textExecute=te;
		}
		
		public TipContent(String tt, Bitmap it) {
			textTip=tt;
			imageTip=it;
		}
		
	}
}
