/*
 * RelativeLayout that adds only two constants, WIDTH of 16 and HEIGHT of 9, to the standard
 * constructors.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScaleRelativeLayout extends RelativeLayout{
	static final int WIDTH = 16;
	static final int HEIGHT = 9;
	
	public ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScaleRelativeLayout(Context context) {
		super(context);
	}
}
