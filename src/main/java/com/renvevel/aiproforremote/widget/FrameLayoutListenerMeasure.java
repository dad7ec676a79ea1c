/*
 * A FrameLayout that, after each measure pass, compares its laid-out width and height with the
 * last pair it recorded. When either one differs, it stores the new pair and hands it to the
 * registered RelativeMeasureUpdateInt through viewInvalidate.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.RelativeMeasureUpdateInt;

public class FrameLayoutListenerMeasure extends FrameLayout {
	public void Logd(String strMsg){
		Application.Logd(this.getClass().getCanonicalName(), strMsg);
	}
	/**
	 * Last reported size; both start at 0, so the first nonzero layout size counts as a change.
	 */
	int width;
	int height;
	RelativeMeasureUpdateInt relativeMeasureUpdateInt;
	public FrameLayoutListenerMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameLayoutListenerMeasure(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight give the size from the last layout, not the size just measured,
		// so a change is reported on the measure pass after that layout. Example: at first 0x0 is
		// seen and nothing is reported; after a 480x800 layout, the next measure reports 480x800.
		if(getWidth() != width || getHeight() != height){
			Logd("141227 - onMeasure - w = "+getWidth()+ " h = "+ getHeight()+" relativeMeasureUpdateInt = "+ relativeMeasureUpdateInt);
			width = getWidth();
			height = getHeight();
			// The size is stored even with no listener, so a listener set later hears only about
			// the next change.
			if(relativeMeasureUpdateInt != null)
				relativeMeasureUpdateInt.viewInvalidate(width, height);
		}

	}

	public RelativeMeasureUpdateInt getRelativeMeasureUpdateInt() {
		return relativeMeasureUpdateInt;
	}
	public void setRelativeMeasureUpdateInt(RelativeMeasureUpdateInt relativeMeasureUpdateInt) {
		Logd("141227 - setRelativeMeasureUpdateInt - relativeMeasureUpdateInt = "+ relativeMeasureUpdateInt);
		this.relativeMeasureUpdateInt = relativeMeasureUpdateInt;
	}
}
