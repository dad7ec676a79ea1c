/*
 * Keeps two in-memory LRU caches, one of bitmaps and one of strings, both measured in kilobytes
 * and sized from the heap limit, behind one lazily built instance. Entries past the budget are
 * evicted least-recently-used first.
 */
package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class ThumbnailCache{
    private static ThumbnailCache instance = null;
    private static LruCache<String, Bitmap> myMemoryCache;
    private static LruCache<String, String> myMemoryCache2;

    private ThumbnailCache(){
        int max_memory = (int) Runtime.getRuntime().maxMemory();
        // Budget in KB is one twelfth of the heap limit: a 256 MB limit gives 268435456/1024/12 =
        // 21845 KB for bitmaps, and a quarter of that, 5461 KB, for strings.
        int max_size = max_memory / 1024 / 12;
        myMemoryCache = new LruCache<String, Bitmap>(max_size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Per-bitmap cost in KB: a 135x81 ARGB_8888 thumbnail has 540 row bytes, so
                // 540*81/1024 = 42.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        myMemoryCache2 = new LruCache<String, String>(max_size / 4) {
            @Override
            protected int sizeOf(String key, String value) {
                // Counts 16 bits per character, so cost is length*16/1024 KB; any string under 64
                // characters counts as 0 and does not use up the budget.
                return value.length() * 8 * 2 / 1024;
            }
        };
    }

    /**
     * Built on the first call; the caches are static fields filled by the constructor.
     */
    public static ThumbnailCache getInstance(){
        if (instance == null){
            instance = new ThumbnailCache();
        }
        return instance;
    }

    public String getStringFromCache(String key){
        return myMemoryCache2.get(key);
    }

    /**
     * Null values are dropped, since LruCache rejects null entries.
     */
    public void addStringFromCache(String key,String value){
        if(null != value)
        myMemoryCache2.put(key, value);
    }

    public Bitmap getThumbFromCache(String key){
        Bitmap bage = myMemoryCache.get(key);
        // A recycled bitmap is reported as a miss (null) but stays in the cache until it is
        // evicted or replaced.
        if (bage == null || !bage.isRecycled()) {
            return bage;
        }
        return null;
    }

    public void addThumbToCache(String key, Bitmap bitmap) {
        if(null != bitmap)
         myMemoryCache.put(key, bitmap);
    }
}
