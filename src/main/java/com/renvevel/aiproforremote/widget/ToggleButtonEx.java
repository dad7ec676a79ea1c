/*
 * Toggle button whose measured size is always its background's minimum size.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ToggleButtonEx extends ToggleButton{

    public ToggleButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Ignores the parent's specs; a missing background throws NullPointerException here.
    	setMeasuredDimension(this.getBackground().getMinimumWidth(), this.getBackground().getMinimumHeight());
    }
}
