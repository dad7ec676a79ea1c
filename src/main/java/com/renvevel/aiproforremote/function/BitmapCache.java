/*
 * Keeps decoded bitmaps in one process-wide LRU cache measured in kilobytes. The least recently
 * used bitmaps are evicted once the total passes the budget. Callers reach the singleton through
 * getInstance, and resource images go through GetFromResource, which decodes only on a miss.
 */
package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.collection.LruCache;

/**
 * 图片内存缓存：本地媒体的缩略图（按文件位置）和界面用到的资源图片（按资源 id）
 */
public class BitmapCache {
	private static BitmapCache instance = null;
	private LruCache<String, Bitmap> mMemoryCache;

	private BitmapCache() {
		// in KB: an eighth of the heap the VM allows
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Example: a 256 MB heap limit is 262144 KB, which gives a budget of 32768 KB.
		mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Weight in KB, the budget's unit. A 100x100 ARGB_8888 bitmap gives 400*100/1024 =
				// 39, and anything under 1 KB still counts as 1.
				return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		// LruCache rejects null keys, so a null key is answered as a miss.
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	/**
	 * A null bitmap (a database miss) is not stored: LruCache does not take null values.
	 */
	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(key, bitmap);
	}

	/**
	 * 读取资源图片，解码一次后缓存
	 */
	public static Bitmap GetFromResource(View view, int resId) {
		String key = "resource_" + resId;
		BitmapCache cache = getInstance();
		Bitmap bitmap = cache.getBitmapFromMemCache(key);
		// A resource that fails to decode returns null, is not cached, and is decoded again on the
		// next call.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
			cache.addBitmapToMemCache(key, bitmap);
		}
		return bitmap;
	}
}
