/*
 * Stand-in for com.baidu.mapapi.overlayutil.OverlayManager (a helper that goes with the map
 * maker's map SDK, served by no registry; a plain stand-in). Written from the app's callers: puts
 * a group of overlays, given by the subclass, on a map and moves the map so they are in view.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/** The overlays this manager shows. */
	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onPolylineClick(Polyline polyline);

	/** Replaces the overlays this manager put on the map by those of getOverlayOptions(). */
	public final void addToMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			overlays.add(baiduMap.addOverlay(option));
		}
	}

	/** Centres the map on this manager's markers, zoomed so that their span fits. */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		boolean any = false;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
				LatLng p = ((Marker) overlay).getPosition();
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
				any = true;
			}
		}
		if (!any) {
			return;
		}
		MapStatus.Builder builder = new MapStatus.Builder()
				.target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2));
		// This fit ignores the view's size, unlike the SDK's helper, which fits the markers'
		// bounds to the map view.
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		if (span > 0) {
			// At zoom z the view spans about 360 / 2^z degrees.
			builder.zoom((float) Math.max(3, Math.min(21, Math.log(360 / span) / Math.log(2))));
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}
}
