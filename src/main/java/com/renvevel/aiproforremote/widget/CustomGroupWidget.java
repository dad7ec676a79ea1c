/*
 * Abstract base for compound widgets that inflate one layout into a FrameLayout and then find and
 * set up its child views. The attribute-set constructor runs the hooks in a fixed order, with
 * subclasses supplying the layout id and the view lookup; the context-only constructor only
 * inflates and finds views.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;

public abstract class CustomGroupWidget extends FrameLayout implements OnGetClassObjectInt{
	Context context;
	public  void Logd(String msg)
	{
		Application.Logd(getClassInstance().getClass().getCanonicalName(),msg);
	}
	public  void Loge(String msg)
	{
		Application.Logd(getClassInstance().getClass().getCanonicalName(),msg);
	}
	/**
	 * These hooks run before a subclass's own field initializers, so such fields are still unset
	 * inside them; findWidget must follow setViews because the children exist only after
	 * inflation.
	 */
	public CustomGroupWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttributeSet(context, attrs);
		initMember();
		setViews(getViewsId());
		findWidget();
		initWidget();
		setBtnOnListener();
	}
	
	public CustomGroupWidget(Context context) {
        super(context);
        this.context = context;
		setViews(getViewsId());
		findWidget();
    }
	protected  void initAttributeSet(Context context, AttributeSet attrs){}
	protected  void initMember(){}
	protected  void initWidget(){}
	protected  void setBtnOnListener(){}
	protected abstract void findWidget();
	void setViews(int layId)
	{
		addView  (LayoutInflater.from(getContext()).inflate(layId, null));
	}
	protected  abstract  int getViewsId();



}
