/*
 * Stand-in for com.baidu.mapapi.map.Overlay (the map maker's map SDK, served by no registry;
 * a plain stand-in). Written from the app's callers: something placed on a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	private BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	/** Takes this overlay off its map. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}

	/** Called by the map when it drops this overlay itself (clear). */
	void detach() {
		map = null;
	}
}
