/*
 * A GridView that measures itself as tall as all of its rows instead of scrolling within a fixed
 * height.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpendGridView extends GridView {

	public ExpendGridView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 让高度足以展开全部内容
		int expenSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		
		// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 keeps the size within
		// the remaining bits. With AT_MOST, the grid takes the full height of its content.
		super.onMeasure(widthMeasureSpec, expenSpec);
	}

}
