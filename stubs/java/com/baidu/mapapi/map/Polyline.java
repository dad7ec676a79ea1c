/*
 * Stand-in for com.baidu.mapapi.map.Polyline (the map maker's map SDK, served by no registry;
 * a plain stand-in). Written from the app's callers: a line through points of the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {

	private final List<LatLng> points;
	private final int width;
	private final int color;

	Polyline(BaiduMap map, PolylineOptions options) {
		super(map);
		points = options.points != null ? new ArrayList<LatLng>(options.points)
				: new ArrayList<LatLng>();
		width = options.width;
		color = options.color;
	}
}
