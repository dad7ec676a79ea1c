/*
 * Loads video thumbnails into ImageViews and keeps them in an in-memory LRU cache keyed by file
 * path. showThumbByAsynctack shows a cached bitmap at once. Otherwise it starts an AsyncTask that
 * decodes a frame off the main thread, scales it to 80x80 and caches it, then sets it on the view
 * only if the view's tag still equals the path.
 */
package com.renvevel.aiproforremote.util.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.collection.LruCache;

public class MyVideoThumbLoader {

    private LruCache<String, Bitmap> lruCache;
    public MyVideoThumbLoader() {
        //缓存Cache,该缓存位于内存之中，具有高效的缓存性能
        int maxMemory=(int) Runtime.getRuntime().maxMemory();
        // The budget is a quarter of the maximum heap in bytes, so a 256 MB heap gives a 64 MB
        // cache.
        int cacheSize=maxMemory/4;
        lruCache=new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are measured in bytes to match the budget; an 80x80 ARGB_8888 thumbnail
                // counts 25,600.
                return value.getByteCount();
            }
        };
    }

    //添加VideoThumbToCache
    public void  addVideoThumbToCache(String key,Bitmap bitmap){
        // The first bitmap stored for a key wins, and later bitmaps or null ones are ignored.
        if (getVideoThumbToCache(key)==null){
            if (bitmap!=null){
                lruCache.put(key,bitmap);
            }
        }
    }

    //从缓存获取VideoThumbToCache
    public Bitmap getVideoThumbToCache(String key){
        return lruCache.get(key);
    }

    //显示缩略图showThumbByAsynctack
    public void showThumbByAsynctack(String path, ImageView imgview){
        //通过lrucache获取bitmap
        if (getVideoThumbToCache(path)==null){
            new MyBobAsynctack(imgview,path).execute(path);
        }else{
            imgview.setImageBitmap(getVideoThumbToCache(path));
        }
    }

    class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {
        private ImageView imgView;
        private String path;

        //构造函数
        public MyBobAsynctack( ImageView imgView,String path){
            this.imgView=imgView;
            this.path=path;
        }
        /**
         * This runs on a worker thread. OPTIONS_RECYCLE_INPUT frees the full-size frame after
         * scaling, and a null bitmap is returned without being cached.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            //使用ThumbnailUtils生成已指定大小图片
            Bitmap bitmap= ThumbnailUtils.extractThumbnail(
                    ThumbnailUtils.createVideoThumbnail( strings[0],MediaStore.Video.Thumbnails.MINI_KIND),
                    80,80,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            //将codebitmap加入缓存，已path为key存入内存
            if (getVideoThumbToCache(strings[0])==null){
                addVideoThumbToCache(path,bitmap);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The tag check drops results for views that have since been tagged with another path,
            // such as recycled list rows, so callers must set the tag before starting the task.
            if (imgView.getTag().equals(path)){
                imgView.setImageBitmap(bitmap);
            }
        }
    }
}
