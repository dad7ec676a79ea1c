/*
 * Image button that swaps its background between an on and an off drawable read from its
 * attributes.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.renvevel.aiproforremote.ait.R;

//按开关状态切换背景图的图像按钮
public class ToggleImageButton  extends ImageButton{
    Drawable mDrawableToggleOn;
    Drawable mDrawableToggleOff;
    
    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribution(attrs);
    }
    
    public ToggleImageButton(Context context) {
        super(context);
    }
    
    void initAttribution(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ToggleImageButton);
        
        // Index 1 holds the on drawable and index 0 the off one; an attribute that is not set
        // yields null.
        mDrawableToggleOn = a.getDrawable(1);//get Drawable
        mDrawableToggleOff = a.getDrawable(0);//get Drawable

        a.recycle();
    }
    
    //设置指定状态图标
    void  setState(boolean state) {
        // With the context-only constructor both drawables stay null, so either state clears the
        // background.
        if(state==true) {
            setBackgroundDrawable(mDrawableToggleOn);
        } else {
            setBackgroundDrawable(mDrawableToggleOff);
        } 
    }
}
