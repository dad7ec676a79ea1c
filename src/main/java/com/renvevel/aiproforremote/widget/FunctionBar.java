/*
 * A vertical bar of buttons whose clicks are forwarded as view ids to a FunctionBarBtnInterface.
 * When built from XML, initAttribution creates up to eight ImageButtons with ids from 0, a
 * select-all button with id BTN_ALLSELECT and a divider. onFinishInflate then attaches the shared
 * click listener to every child. The add*Btn methods append text buttons at runtime, numbered from
 * mTotalItemNum, which show() resets. Ids placed in mSingleBtn are the buttons that setSelectNum
 * enables only when exactly one item is selected.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.FunctionBarBtnInterface;

import java.util.ArrayList;

/**
 * 自定义操作栏
 * 功能：显示，隐藏，回调按钮事件。xml设置各个按钮背景，里面的id对应按钮资源的位置
 */
public class FunctionBar extends LinearLayout {   
	static final String TAG = "Aipro-FunctionBar";
	void Logd(String strMsg){
		com.renvevel.aiproforremote.app.Application.Logd("Aipro-FunctionBar", strMsg);
	}
    
    /**
     * Holds view ids, not list positions; setSelectNum looks each one up with findViewById.
     */
    ArrayList<Integer> mSingleBtn;//功能栏各按钮序号
    BtnOnClickListener mBtnOnClickListener;//响应处理类
    FunctionBarBtnInterface mFunctionBarBtnInterface;//接口
    
    Context mContext;
    /**
     * Next id handed out by the add*Btn methods; show(initIndex) sets it.
     */
    int mTotalItemNum = 0;//显示在栏里的按钮
    public static final int BTNNUM0 = 0;
    public static final int BTNNUM1 = 1;
    public static final int BTNNUM2 = 2;
    public static final int BTNNUM3 = 3;
    public static final int BTNNUM4 = 4;
    public static final int BTNNUM5 = 5;
    public static final int BTNNUM6 = 6;
    public static final int BTNNUM7 = 7;
    /**
     * Kept above BTNNUM7 so the select-all id never equals an ImageButton id from 0 to 7.
     */
    public static final int BTN_ALLSELECT = 8;//选择所有按钮//必须将该值>BTNNUM7
    Button mBtnAllSelect;
    /**
     * Code-built bars get no attributes, so they start with no children; initMember still runs, so
     * the add*Btn methods have a listener and a list to use.
     */
    public FunctionBar(Context context) {   
        super(context);   
        initMember();
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }
    public FunctionBar(Context context, AttributeSet attrs){   
        super(context, attrs);   
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // initMember must run before initAttribution, which fills mSingleBtn and relies on it
        // existing.
        initMember();
        initAttribution(context, attrs);
        initView();
    }
    /**
     * Needs the bar to already have LinearLayout.LayoutParams, meaning a LinearLayout parent; the
     * cast fails for any other params type.
     */
    public void setMargins (int l, int t, int r, int b) {   
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.getLayoutParams();
        lp.setMargins(l, t, r, b);
        requestLayout();
    }
    
    /**
     * A button is created only while mTotalItemNum is below 7, but the counter advances and
     * isFinish still registers the id either way. Example: after show(0), the call creates id 0
     * and, with isFinish true, ties it to single selection. Unlike share and upload, no divider
     * follows this button.
     */
    public void addDelBtn(int BtnNum,boolean isFinish){
    	if(mTotalItemNum < 7){
    		Button btn_delete = new Button(mContext);
    		btn_delete.setId(mTotalItemNum);
    		btn_delete.setOnClickListener(mBtnOnClickListener);
    		btn_delete.setText(Application.getAppString(R.string.delete_btn));
    		btn_delete.setBackgroundResource(R.drawable.selector_btn_background);
    		btn_delete.setTextColor(Color.BLACK);
    		btn_delete.setOnTouchListener(new ItemOnTouch());
    		addView(btn_delete);
    	}
    	if(isFinish)
        	mSingleBtn.add(mTotalItemNum);//将按钮id 加到list
        mTotalItemNum++;//累加参数
    }
    /**
     * Same numbering and registration as addDelBtn, with a divider added after the button.
     */
    public void addShareBtn(int BtnNum,boolean isFinish){
    	if(mTotalItemNum < 7){
    		Button btn_share = new Button(mContext);
    		btn_share.setId(mTotalItemNum);
    		btn_share.setOnClickListener(mBtnOnClickListener);
    		btn_share.setText("分享到广场");
    		btn_share.setBackgroundResource(R.drawable.selector_btn_background);
    		btn_share.setTextColor(Color.BLACK);
    		btn_share.setOnTouchListener(new ItemOnTouch());
    		addView(btn_share);
    		addCutLine(mContext);
    	}
    	if(isFinish)
        	mSingleBtn.add(mTotalItemNum);//将按钮id 加到list
        mTotalItemNum++;//累加参数
    }
    /**
     * Same as addShareBtn, using the upload label.
     */
    public void addUploadBtn(int BtnNum,boolean isFinish){
    	if(mTotalItemNum < 7){
    		Button btn_upload = new Button(mContext);
    		btn_upload.setId(mTotalItemNum);
    		btn_upload.setOnClickListener(mBtnOnClickListener);
    		btn_upload.setText(Application.getAppString(R.string.upload_btn));
    		btn_upload.setBackgroundResource(R.drawable.selector_btn_background);
    		btn_upload.setTextColor(Color.BLACK);
    		btn_upload.setOnTouchListener(new ItemOnTouch());
    		addView(btn_upload);
    		addCutLine(mContext);
    	}
    	if(isFinish)
        	mSingleBtn.add(mTotalItemNum);//将按钮id 加到list
        mTotalItemNum++;//累加参数
    }
    
    /**
     * Runs after the XML children and the children built in the constructor exist, so every child
     * gets the listener. That includes the ImageButtons, the select-all button and the divider
     * views.
     */
    @Override
	protected void onFinishInflate() {//先将LinearLayout里面的Button布局读完再setOnClickListener，Button是再LinearLayout.inflate里面的
		for(int i = 0; i < getChildCount(); i++){
			View vBtn = (View)getChildAt(i);
			vBtn.setOnClickListener(mBtnOnClickListener);
        }
		super.onFinishInflate();
	} 
    
    public static class FunctionBtnProperty {
        int       btnresID;
        boolean   btnIsSingle;
        public FunctionBtnProperty(int res, boolean IsSingle) {
            btnresID = res;
            btnIsSingle = IsSingle;
        }
    }
    
    /**
     * Consuming ACTION_DOWN makes the bar receive the rest of the gesture, so touches on its empty
     * area do not reach views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {   
    	if(event.getAction() == MotionEvent.ACTION_DOWN)
    		return true;
        return super.onTouchEvent(event);   
    }   
    public void setBtnResponse(FunctionBarBtnInterface funcInt){
    	mFunctionBarBtnInterface = funcInt;
    }

    void initMember() {
    	mSingleBtn = new ArrayList<Integer>();
    	mBtnOnClickListener = new BtnOnClickListener();
    }
    /**
     * Reports the clicked view's id, which is 0–7, BTN_ALLSELECT or an add*Btn id; nothing happens
     * until setBtnResponse is called.
     */
    class BtnOnClickListener implements OnClickListener{
		@Override
		public void onClick(View viewBtn) {
			if(mFunctionBarBtnInterface != null){
				mFunctionBarBtnInterface.onClickBtn(viewBtn.getId());
				viewBtn.getId();
			}
				
		}   	
    };

    // Numbers below are attribute positions within R.styleable.FunctionBar
    void initAttribution(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FunctionBar);   
        // Attribute index 17 is the button count, defaulting to -1 so no buttons are made. Button
        // i takes its drawable from index 9+i and its single-selection flag from index i. Example:
        // a count of 3 reads drawables 9, 10 and 11 and flags 0, 1 and 2. An i above 7 matches no
        // case and is added without a background.
        int ele = a.getInt(17, -1);//最大个数  
        for(int i = 0; i < ele; i++)//循环添加对应按钮
        {   
	            ImageButton imgBtn = new ImageButton(context);
		        switch(i){
		        case BTNNUM0:{
		        	imgBtn.setBackgroundDrawable(a.getDrawable(9));
		        	if(a.getBoolean(0, false))
		        		mSingleBtn.add(i);//将按钮id 加到list
		        	break;
		        }
		        case BTNNUM1:{
		        	imgBtn.setBackgroundDrawable(a.getDrawable(10));
		        	if(a.getBoolean(1, false))
		        		mSingleBtn.add(i);//将按钮id 加到list
		        	break;
		        }
		        case BTNNUM2:{
		        	imgBtn.setBackgroundDrawable(a.getDrawable(11));
		        	if(a.getBoolean(2, false))
		        		mSingleBtn.add(i);//将按钮id 加到list
		        	break;
		        }
		        case BTNNUM3:{
		        	imgBtn.setBackgroundDrawable(a.getDrawable(12));
		        	if(a.getBoolean(3, false))
		        		mSingleBtn.add(i);//将按钮id 加到list
		        	break;
		        }
		        case BTNNUM4:{
		        	imgBtn.setBackgroundDrawable(a.getDrawable(13));
		        	if(a.getBoolean(4, false))
		        		mSingleBtn.add(i);//将按钮id 加到list
		        	break;
		        }
		        case BTNNUM5:{
		        	imgBtn.setBackgroundDrawable(a.getDrawable(14));
		        	if(a.getBoolean(5, false))
		        		mSingleBtn.add(i);//将按钮id 加到list
		        	break;
		        }
		        case BTNNUM6:{
		        	imgBtn.setBackgroundDrawable(a.getDrawable(15));
		        	if(a.getBoolean(6, false))
		        		mSingleBtn.add(i);//将按钮id 加到list
		        	break;
		        }
		        case BTNNUM7:{
		        	imgBtn.setBackgroundDrawable(a.getDrawable(16));
		        	if(a.getBoolean(7, false))
		        		mSingleBtn.add(i);//将按钮id 加到list
		        	break;
		        }
		        }
		        // The id equals the loop index, so setSelectNum can find the button by the number
		        // stored in mSingleBtn.
		        imgBtn.setId(i);
	            addView(imgBtn);
        } 
        // The select-all drawable is at index 8; this button always follows the image buttons,
        // then a divider.
        addAllSelectBtn(a.getDrawable(8));

        addCutLine(context);
    }

	/**
	 * Adds a full-width divider 1 dp high, rounded to pixels. Example: density 1.5 gives 1*1.5+0.5
	 * = 2.0, so 2 px; density 3 gives 3.5, so 3 px.
	 */
	private void addCutLine(Context context){
        View view = new View(context);
        view.setBackgroundResource(R.color.gray_bottom);
        final float scale = context.getResources().getDisplayMetrics().density;
        int nHeight = (int) (1 * scale + 0.5f);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nHeight));
		addView(view);
	}
    void addAllSelectBtn(){
    	mBtnAllSelect = new Button(mContext);
    	mBtnAllSelect.setText(Application.getAppString(R.string.select_all_btn));
    	mBtnAllSelect.setBackgroundResource(R.drawable.selector_functionitembar_imagetextbtn_allselect);
    	mBtnAllSelect.setId(BTN_ALLSELECT);
    	// The text turns white on press and black on release. Returning false lets the button's
    	// own press and click handling run as well.
    	mBtnAllSelect.setOnTouchListener(new OnTouchListener(){

    		@Override
    		public boolean onTouch(View arg0, MotionEvent arg1) {
    			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
    				((Button)arg0).setTextColor(Color.WHITE);
    			}else if(arg1.getAction() == MotionEvent.ACTION_UP){
    				((Button)arg0).setTextColor(Color.BLACK);
    			}
    			return false;
    		}});
		mBtnAllSelect.setTextColor(Color.BLACK);
    	addView(mBtnAllSelect);
    }
    
    /**
     * XML variant: the background comes from the styled attributes rather than a fixed selector.
     */
    void addAllSelectBtn(Drawable dwBtn){
    	mBtnAllSelect = new Button(mContext);
    	mBtnAllSelect.setText(Application.getAppString(R.string.select_all_btn));
    	mBtnAllSelect.setBackgroundDrawable(dwBtn);
    	mBtnAllSelect.setId(BTN_ALLSELECT);
    	mBtnAllSelect.setTextColor(Color.BLACK);
    	mBtnAllSelect.setOnTouchListener(new OnTouchListener(){
    		@Override
    		public boolean onTouch(View arg0, MotionEvent arg1) {
    			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
    				((Button)arg0).setTextColor(Color.WHITE);
    			}else if(arg1.getAction() == MotionEvent.ACTION_UP){
    				((Button)arg0).setTextColor(Color.BLACK);
    			}
    			return false;
    		}});
        
    	mBtnAllSelect.setVisibility(View.VISIBLE);
    	
    	addView(mBtnAllSelect);
    }
    void initView(){
    	setGravity(Gravity.CENTER);//居中显示
			Logd("1492 - initView - getChildCount() = "+ getChildCount());
	}
	public boolean isShow(){
		return getVisibility() == View.VISIBLE; 
	}
    public void hide() {
    	setVisibility(View.GONE);
    }
    /**
     * Only resets the id counter and shows the bar; buttons added earlier and entries in
     * mSingleBtn stay.
     */
    public void show(int initIndex) {
    	mTotalItemNum = initIndex;
		setVisibility(View.VISIBLE);
    }
    /**
     * A count of exactly 1 enables every registered button; any other count, including 0, disables
     * them. Example: 2 items selected leaves them disabled.
     */
    public void setSelectNum(int num) {
		if(num == 1){
			for(Integer IdIndex : mSingleBtn){
				// findViewById returns null for an id with no view, so such ids are skipped.
				View viewBtn = findViewById(IdIndex);
				if(viewBtn != null)
					viewBtn.setEnabled(true);
			}
		}else{
			for(Integer IdIndex : mSingleBtn){
				View viewBtn = findViewById(IdIndex);
				if(viewBtn != null)
					viewBtn.setEnabled(false);
			}
		}
    }

	/**
	 * Casts the touched view to Button, so it must only be attached to Buttons.
	 */
	public class ItemOnTouch implements OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			if(arg1.getAction() == MotionEvent.ACTION_DOWN){
				((Button)arg0).setTextColor(Color.WHITE);
			}else if(arg1.getAction() == MotionEvent.ACTION_UP){
				((Button)arg0).setTextColor(Color.BLACK);
			}
			return false;
		}
	}
}
