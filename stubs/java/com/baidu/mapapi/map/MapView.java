/*
 * Stand-in for com.baidu.mapapi.map.MapView (the map maker's map SDK, served by no registry;
 * a plain stand-in that loads and draws no map tiles). Written from the app's callers: a view
 * group holding the map area, a logo, zoom buttons and a scale bar (in that child order; the app
 * removes children by index), and giving access to its BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

/**
 * Lays out a flat-filled map area over the whole view, logo bottom-left, zoom buttons bottom-right
 * and scale bar top-left, 8 dp from the edges. Zoom buttons only step the BaiduMap's stored zoom
 * by one, within 3 to 21, redrawing nothing, unlike the SDK, which redraws the map.
 */
public class MapView extends ViewGroup {

	private final BaiduMap map;
	private final View mapArea;
	private final View logo;
	private final ZoomControls zoomControls;
	private final View scaleBar;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);

		mapArea = new View(context);
		mapArea.setBackgroundColor(Color.rgb(242, 239, 233));
		addView(mapArea);

		logo = new View(context);
		addView(logo, new LayoutParams(dp(48), dp(16)));

		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomBy(1f);
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomBy(-1f);
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		scaleBar = new View(context);
		scaleBar.setBackgroundColor(Color.DKGRAY);
		addView(scaleBar, new LayoutParams(dp(40), dp(2)));
	}

	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mapArea) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int margin = dp(8);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (child == logo) {
				child.layout(margin, height - margin - h, margin + w, height - margin);
			} else if (child == zoomControls) {
				child.layout(width - margin - w, height - margin - h, width - margin, height - margin);
			} else if (child == scaleBar) {
				child.layout(margin, margin, margin + w, margin + h);
			} else {
				child.layout(0, 0, width, height);
			}
		}
	}
}
