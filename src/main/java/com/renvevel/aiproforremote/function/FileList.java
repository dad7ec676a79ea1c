/*
 * Holds the app-wide lists of remote file entries (images, videos, emergency files and GPS files),
 * each entry being a map that carries at least a "fileName" key. One lazily created instance is
 * shared, so every caller sees the same lists until a clear method empties one. Videos and GPS
 * entries are inserted at the front and images and emergency entries at the end. Adding a GPS
 * entry, or requesting a thumbnail that is not cached yet, also hands the file name to
 * DeviceAllInfo.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.data.DeviceAllInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileList {

    private static FileList _instance;

    private FileList()
    {

    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FileList getInstance() {
        if (_instance == null) {
            _instance = new FileList();
        }
        return _instance;
    }

    private List<Map<String, Object>> imageList=new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> videoList=new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> emergList=new ArrayList<Map<String, Object>>();


    private List<Map<String, Object>> gpsList=new ArrayList<Map<String, Object>>();

    /**
     * Returns the stored list itself, so any edit the caller makes changes this shared state.
     */
    public List<Map<String, Object>> getImageList() {
        return imageList;
    }

    public List<Map<String, Object>> getVideoList() {
        return videoList;
    }
    public List<Map<String, Object>> getEmergList() {
        return emergList;
    }

    public void addImageListItem(Map<String, Object> imageItem)
    {
        imageList.add(imageItem);
    }

    /**
     * Stores nothing in the lists; the name is queued with DeviceAllInfo only on a ThumbnailCache
     * miss, so a thumbnail that is already cached is not requested again.
     */
    public void addImageThumb(Map<String, Object> imageItem)
    {
        if (ThumbnailCache.getInstance().getThumbFromCache(imageItem.get("fileName").toString()) == null) {
            DeviceAllInfo.getInstance().addThumb(imageItem.get("fileName").toString());
        }
    }

    public void addVideoListItem(Map<String, Object> videoItem)
    {
        // Index 0 puts the most recently added video first.
        videoList.add(0,videoItem);
    }

    /**
     * Needs a "fileName" value, which is also registered with DeviceAllInfo after the entry is
     * placed at the front.
     */
    public void addGpsListItem(Map<String, Object> gpsItem) {
        gpsList.add(0, gpsItem);
        DeviceAllInfo.getInstance().addGps(gpsItem.get("fileName").toString());
    }

    public void addEmergListItem(Map<String, Object> gpsItem)
    {
        emergList.add(gpsItem);
    }

    public void clearImageList()
    {
        imageList.clear();
    }

    public void clearVideoList()
    {
        videoList.clear();
    }

    public void clearGpsList()
    {
        gpsList.clear();
    }

    public void clearEmergList()
    {
        emergList.clear();
    }

}
