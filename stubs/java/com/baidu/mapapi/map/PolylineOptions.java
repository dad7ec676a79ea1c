/*
 * Stand-in for com.baidu.mapapi.map.PolylineOptions (the map maker's map SDK, served by no
 * registry; a plain stand-in). Written from the app's callers: describes a Polyline.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

	int width = 5;
	int color = 0xFF000000;
	List<LatLng> points;

	/** Line width in pixels. */
	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	/** Line colour, ARGB. */
	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/** The points the line runs through; the line keeps a copy of the list. */
	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		return new Polyline(map, this);
	}
}
