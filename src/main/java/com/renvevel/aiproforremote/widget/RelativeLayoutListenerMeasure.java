/*
 * RelativeLayout that stores a RelativeMeasureUpdateInt callback through a getter and setter,
 * logging each assignment under the class's canonical name.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.RelativeMeasureUpdateInt;

public class RelativeLayoutListenerMeasure extends RelativeLayout {
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;
	int width,height;
	
	public void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}
	
	public RelativeLayoutListenerMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RelativeLayoutListenerMeasure(Context context) {
		super(context);
	}
	
	public RelativeMeasureUpdateInt getRelativeMeasureUpdateInt() {
		return relativeMeasureUpdateInt;
	}

	public void setRelativeMeasureUpdateInt(RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		// The callback is logged before it is stored, and null is accepted like any other value.
		Logd("141227 - setRelativeMeasureUpdateInt - relativeMeasureUpdateInt = " + relativeMeasureUpdateInt);
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;
	}
}
