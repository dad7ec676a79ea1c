/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdate (the map maker's map SDK, served by no
 * registry; a plain stand-in). Written from the app's callers: a change of the map's status.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
