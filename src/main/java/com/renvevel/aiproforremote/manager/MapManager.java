/*
 * Declares the map operations that screens call without depending on a concrete map class: setting
 * up and tearing down the map, marking start and end points, adding and clearing track points,
 * placing thumbnails and saving a snapshot to a file. Coordinates are passed as separate latitude,
 * longitude and altitude doubles, except in setCenter(LatLng).
 */
package com.renvevel.aiproforremote.manager;

import android.content.Context;
import android.view.View;

import com.renvevel.aiproforremote.appinterface.SnapShotInt;
import com.renvevel.aiproforremote.object.ThumbnailObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图管理接口，由 MapFactory 提供（MapManagerForBaidu）
 */
public interface MapManager {
	void setLevel(int level);

	void initMap();

	void initMapByContext(Context context);

	void destoryMap();

	void OverlayManagerStartAndEnd();

	void setStartPoint(double latitude, double longitude, double altitude);

	void setEndPoint(double latitude, double longitude, double altitude);

	void setCenter(LatLng center);

	void setCenter();

	void addPoint(double latitude, double longtitude, double altitude, boolean view);

	void clearPoint();

	void updatePointView();

	void setView(View view);

	void addThumbByList();

	void addThumbnail(ThumbnailObject thumbnailObject);

	void addThumbnail(ThumbnailObject thumbnailObject, String id);

	void snapshot(String filePath, SnapShotInt snapShotInt);

	void hideMagnifyShrink();

	void clearData();

	/**
	 * Hands out the underlying BaiduMap object itself, so code that uses it is tied to that SDK
	 * rather than to this interface.
	 */
	BaiduMap getBaiduMap();
}
