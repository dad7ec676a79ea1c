/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap (the map maker's map SDK, served by no registry;
 * a plain stand-in that loads no map data). Written from the app's callers: the map of a MapView,
 * keeping its overlays in a list, its centre and zoom level, and taking snapshots of the view.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		/** Returns true when the click is handled. */
		boolean onMarkerClick(Marker marker);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private LatLng center;
	private float zoom = 12f;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/** Removes every overlay. */
	public synchronized void clear() {
		for (Overlay overlay : overlays) {
			overlay.detach();
		}
		overlays.clear();
	}

	public synchronized Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	synchronized void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/**
	 * Only kept in this stub: no markers are drawn, so it is never called, unlike the SDK, where
	 * tapping a marker calls it.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public synchronized void setMapStatus(MapStatusUpdate update) {
		MapStatus status = update.status;
		if (status.target != null) {
			center = status.target;
		}
		if (!Float.isNaN(status.zoom)) {
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom));
		}
	}

	/** Zoom buttons of the map view. */
	synchronized void zoomBy(float delta) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + delta));
	}

	/** Draws the map view into a bitmap and hands it over on the main thread. */
	public void snapshot(final SnapshotReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
						Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888);
				mapView.draw(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}
}
