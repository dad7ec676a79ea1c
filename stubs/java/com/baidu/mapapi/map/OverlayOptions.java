/*
 * Stand-in for com.baidu.mapapi.map.OverlayOptions (the map maker's map SDK, served by no
 * registry; a plain stand-in). Written from the app's callers: the description of an overlay,
 * which BaiduMap.addOverlay turns into the overlay itself.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay(BaiduMap map);
}
