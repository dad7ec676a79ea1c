/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory (the map maker's map SDK, served by
 * no registry; a plain stand-in). Written from the app's callers.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	/** An update that moves the map to the given status. */
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
