/*
 * Stand-in for com.baidu.mapapi.map.MapStatus (the map maker's map SDK, served by no registry;
 * a plain stand-in). Written from the app's callers: where the map is centred and its zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	/** null: keeps the map's centre. */
	final LatLng target;
	/** NaN: keeps the map's zoom level. */
	final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {

		private LatLng target;
		private float zoom = Float.NaN;

		public Builder() {
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		/** Zoom level, 3 (whole world) to 21 (streets), as the map keeps it. */
		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
