/*
 * Keeps one shared Baidu map controller that draws a recorded track, thumbnail markers and
 * snapshots on whichever MapView was last handed to it. setView must come first, since every
 * drawing call goes through the BaiduMap it stores, and initMap or initMapByContext must follow to
 * load the icons and the thumbnail list. Track points are started by setStartPoint or the first
 * addPoint, extended by addPoint and setEndPoint, then drawn by updatePointView or summarised by
 * OverlayManagerStartAndEnd. clearData drops the view and empties the points and thumbnails, so
 * setView is needed again before further drawing.
 */
package com.renvevel.aiproforremote.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.ZoomControls;

import com.renvevel.aiproforremote.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.SnapShotInt;
import com.renvevel.aiproforremote.object.ThumbnailObject;
import com.renvevel.aiproforremote.widget.ThumbnailDisplay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: MapView管理类, 用于对MapView进行画点, 画线, 图片显示等操作
 */
public class MapManagerForBaidu implements MapManager {

    public static final String TAG = "AiproForCloud-MapManagerForBaidu";
    /**
     * updatePointView draws a line only when the list holds at least this many points, because a
     * polyline needs two ends.
     */
    public static final int MIN_POINTS = 2; // 画线所需最少点数
    public OverlayManager overlayManager;  //百度地图覆盖物管理，对覆盖物切换、删除等操作。

    /**
     * Default target for setCenter() with no argument; setCenter(LatLng) ignores it.
     */
    private LatLng CenterLatLng = new LatLng(39.97923, 116.357428); // 中心点坐标
    private MapView mapView; // 百度地图View
    private BaiduMap baiduMap; // 百度地图控制类
    /**
     * Null until setStartPoint or the first addPoint creates it; setEndPoint and updatePointView
     * assume it exists.
     */
    private List<LatLng> points;

    /**
     * Zoom applied by both setCenter overloads, and so by setStartPoint; changing it affects only
     * later centring.
     */
    public int level = 20;  //地图的缩放等级
    private List<ThumbnailObject> ThumbnailObjectList;

    private Marker startMarker; // 开始点
    private Marker endMarker;  // 结束点
    private Marker currentMarker; // 当前点

    private Marker mMarkerA;

    private OverlayOptions ooPolyline;  //折线覆盖物。

    private BitmapDescriptor bdStart;  //开始图标
    private BitmapDescriptor bdEnd;   //结束图标
    private BitmapDescriptor bdCurrent; // 当前点图标
    private BitmapDescriptor bdTransparent; //透明图标

    public void Logd(String msg) {
        Application.Logd(TAG, msg);
    }

    /**
     * The holder class is loaded on the first call, so the instance is built lazily and the JVM's
     * class initialisation makes that single construction thread safe.
     */
    public static MapManagerForBaidu getInstance() {
        return MapManagerForBaiduProduce.instance;
    }

    private static class MapManagerForBaiduProduce {
        public static MapManagerForBaidu instance = new MapManagerForBaidu();
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void initMap() {
        bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        bdCurrent = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
        bdTransparent = BitmapDescriptorFactory.fromResource(R.drawable.dot);
        ThumbnailObjectList = new ArrayList<ThumbnailObject>();
    }

    @Override
    public void initMapByContext(Context context) {
        bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        bdCurrent = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
        bdTransparent = BitmapDescriptorFactory.fromResource(R.drawable.dot);
        ThumbnailObjectList = new ArrayList<ThumbnailObject>();

    }

    @Override
    public void destoryMap() {

    }

    @Override
    public void OverlayManagerStartAndEnd(){

        try {
            List<OverlayOptions> ParamList = new ArrayList<OverlayOptions>();  //OverlayManager的参数

            OverlayOptions ops = new MarkerOptions().position(startMarker.getPosition()).icon(bdStart);   //开始图标加入
            ParamList.add(ops);

            // Thins the middle markers to about twenty. For example, 101 points give step 5 and
            // middle indices 1, 6, ..., 96, which is 20 markers, while 20 points give step 1 and
            // indices 1 to 18.
            int step;
            if(points.size() > 20) {
                step = points.size() / 20;
            } else {
                step = 1;
            }
            // The first and last indices are skipped because the start and end icons already cover
            // them.
            for(int i = 1;i < points.size() - 1;i += step){  //中间点加入

                Logd("---------OverlayManagerStartAndEnd----in for:"+ i );

                OverlayOptions mO = new MarkerOptions().position(points.get(i)).icon(bdTransparent);
                ParamList.add(mO);
            }
            OverlayOptions ope = new MarkerOptions().position(endMarker.getPosition()).icon(bdEnd);  //结束图标加入
            ParamList.add(ope);


            // A new manager replaces the old reference on each call; the options list is captured
            // by the anonymous class and returned unchanged.
            overlayManager = new OverlayManager(baiduMap) {  //实例化overlayManager
                @Override
                public List<OverlayOptions> getOverlayOptions() {  //获取编辑好的IOverlay参数

                    return ParamList;
                }

                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }

                @Override
                public boolean onPolylineClick(Polyline polyline) {
                    return false;
                }
            };

            overlayManager.addToMap();  //覆盖物的显示
            overlayManager.zoomToSpan();  //缩放地图，使所有Overlay都在合适的视野内。


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setStartPoint(double latitude, double longitude, double altitude) {
        LatLng startPoint = new LatLng(latitude, longitude);
        // Starts a fresh list, so any earlier track points are discarded from later lines.
        points = new ArrayList<LatLng>();
        points.add(startPoint);
        OverlayOptions ooStart = new MarkerOptions()
                .position(startPoint).icon(bdStart).zIndex(9)
                .draggable(true);
        startMarker = (Marker) (baiduMap.addOverlay(ooStart));
        setCenter(startPoint);

        // Only markers with a non-empty title open the player, and only addThumbnail with an id
        // sets a title. NEW_TASK is required because the activity is started from the application
        // context rather than an Activity.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             *
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {

                if (marker.getTitle() != null && !marker.getTitle().equals("")) {

                    Intent intent = new Intent(Application.getInstance(), CloudPicturePlayerAct.class);
                    intent.putExtra("resourceID", marker.getTitle());
                    intent.putExtra("type", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Application.getInstance().startActivity(intent);
                }

                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    public void setEndPoint(double latitude, double longitude, double altitude) {
        LatLng stopPoint = new LatLng(latitude, longitude);
        points.add(stopPoint);

        OverlayOptions ooEnd = new MarkerOptions()
                .position(stopPoint).icon(bdEnd).zIndex(9)
                .draggable(true);
        endMarker = (Marker) (baiduMap.addOverlay(ooEnd));
    }

    /**
     * Puts a current-position icon at the given point without adding it to the track points.
     */
    public void initOverlay(LatLng mCenterLatLng) {
        // add marker overlay
        LatLng llA = mCenterLatLng;

        OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdCurrent)
                .zIndex(9).draggable(true);

        mMarkerA = (Marker) (baiduMap.addOverlay(ooA));

    }

    @Override
    public void setCenter(LatLng center) {
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(center).zoom(level).build();  //设置地图状态

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        baiduMap.setMapStatus(mMapStatusUpdate);  //改变地图状态
    }

    @Override
    public void setCenter() {
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(CenterLatLng).zoom(level).build();  //设置地图状态

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        baiduMap.setMapStatus(mMapStatusUpdate);  //改变地图状态
    }

    @Override
    public void addPoint(double latitude, double longtitude, double altitude, boolean view) {

        // The first point of a track goes through setStartPoint, which also places the start icon,
        // centres the map and installs the marker click listener.
        if (points == null || points.isEmpty()) {
            setStartPoint(latitude, longtitude, altitude);

        } else {

            LatLng point = new LatLng(latitude, longtitude);
            points.add(point);
        }
        // Only one current marker is kept: the previous one is removed before the new one is
        // added, and zIndex 12 keeps it above the zIndex 9 track and thumbnail markers.
        if (view) {
            OverlayOptions ooStart = new MarkerOptions()
                    .position(new LatLng(latitude, longtitude)).icon(bdCurrent).zIndex(12)
                    .draggable(true);

            if (currentMarker != null) {
                currentMarker.remove();
            }
            currentMarker = (Marker) (baiduMap.addOverlay(ooStart));

        }


    }

    @Override
    public void clearPoint() {
    }

    @Override
    public void updatePointView() {

        // Each call adds a polyline through every point so far; the colour is ARGB with alpha
        // 0xAA, so the line is partly transparent.
        if (points.size() >= MIN_POINTS) {

            ooPolyline = new PolylineOptions().width(10)
                    .color(0xAA33CC66).points(points);

            baiduMap.addOverlay(ooPolyline);

        }

    }


    @Override
    public void setView(View view) {

        mapView = (MapView) view;
        baiduMap = mapView.getMap();
    }


    @Override
    public void addThumbByList() {


        // Places a marker for each stored thumbnail again. These markers get no title, so tapping
        // them does not open the player.
        for (int i = 0; i < ThumbnailObjectList.size(); i++) {

            ThumbnailObject thumbnailObject = ThumbnailObjectList.get(i);

            ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(
                    Application.getInstance());
            thumbnailDisplay.setThumbnail(thumbnailObject.getBmp());

            OverlayOptions options = new MarkerOptions().position(
                    new LatLng(thumbnailObject.getLatitude(), thumbnailObject.getLongitude())).icon(
                    BitmapDescriptorFactory.fromView(thumbnailDisplay)).zIndex(9).draggable(true);

            baiduMap.addOverlay(options);

        }

    }

    @Override
    public void addThumbnail(ThumbnailObject thumbnailObject) {

        // The object is kept in the list, so a later addThumbByList draws it again.
        ThumbnailObjectList.add(thumbnailObject);

        ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(
                Application.getInstance());
        thumbnailDisplay.setThumbnail(thumbnailObject.getBmp());
        OverlayOptions options = new MarkerOptions().position(
                new LatLng(thumbnailObject.getLatitude(), thumbnailObject.getLongitude())).icon(
                BitmapDescriptorFactory.fromView(thumbnailDisplay)).zIndex(9).draggable(true);

        baiduMap.addOverlay(options);
    }
    @Override
    public void addThumbnail(ThumbnailObject thumbnailObject,String id) {

        ThumbnailObjectList.add(thumbnailObject);

        ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(
                Application.getInstance());
        thumbnailDisplay.setThumbnail(thumbnailObject.getBmp());
        OverlayOptions options = new MarkerOptions().position(
                new LatLng(thumbnailObject.getLatitude(), thumbnailObject.getLongitude())).icon(
                BitmapDescriptorFactory.fromView(thumbnailDisplay)).zIndex(9).draggable(true);

        Marker marker = (Marker) (baiduMap.addOverlay(options));
        // The id becomes the resourceID passed to CloudPicturePlayerAct by the click listener
        // installed in setStartPoint.
        marker.setTitle(id);   //设置标题
        Logd("setTitle:" + id);
    }
    @Override
    public void snapshot(final String filePath,final SnapShotInt snapShotInt) {
        // The callback arrives later, so the file exists only once snapshotInt is called back.
        baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                int WidthThumbNail = 480;
                int HeightThumbNail = 300;
                int maxkb = 50;
                // Crops and scales to 480 by 300 and recycles the original bitmap, which must not
                // be used after this.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, WidthThumbNail,
                        HeightThumbNail, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                File file = new File(filePath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    if (null != fos) {
                        // The value passed to compress is JPEG quality on a 0 to 100 scale.
                        // SnapShotSuccess is reported whenever the stream opens, even if compress
                        // returns false; only FileNotFoundException reports failure, and other
                        // IOExceptions are just printed.
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, maxkb, fos)) {
                            fos.flush();
                            fos.close();
                        }
                        snapShotInt.SnapShotSuccess(filePath);
                    }

                } catch (FileNotFoundException e) {
                    snapShotInt.SnapShotFailue();
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void hideMagnifyShrink() {
        // Children are removed by position, so after this removal the indices shift before the
        // ZoomControls search and the second removal at index 2.
        mapView.removeViewAt(1);
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE); // 隐藏地图上的放大缩小按钮
                break;
            }
        }

        mapView.removeViewAt(2);
    }

    @Override
    public void clearData() {
        Logd("-----------clear data----------");

        mapView.destroyDrawingCache();
        // After this the stored view is null, so hideMagnifyShrink and the like need a new
        // setView. baiduMap is kept, and getBaiduMap still returns it.
        mapView = null;

        if(points != null) {
            // The list is emptied but kept, so the next addPoint sees it empty and starts a new
            // track through setStartPoint.
            points.clear();
        }

        ooPolyline = null;

        ThumbnailObjectList.clear();
        // Removes every overlay from the map, including the start, end, current and thumbnail
        // markers whose fields still point at them.
        baiduMap.clear();
    }

    @Override
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

}
