/*
 * Base frame for tips; showTip and hideTip switch it between VISIBLE and GONE.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

abstract class TipView extends FrameLayout {
    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipView(Context context) {
        super(context);
    }

    public void showTip() {
    	setVisibility(VISIBLE);
    }

    public void hideTip() {
    	setVisibility(GONE);
    }
    
    @Override  
    public boolean onTouchEvent(MotionEvent event)  
    {  
        // Consumes every touch that reaches the frame, so none fall through to views underneath
        // unless a subclass overrides this.
        return true;  
    }
}
