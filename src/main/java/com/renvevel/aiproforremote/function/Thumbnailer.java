/*
 * Runs a background worker that makes small thumbnails for queued media items. addJob queues items
 * that have no picture and are not marked as updated in the local media database, under a lock,
 * and signals a condition. run, on the thread made by start, waits on that condition and takes one
 * item at a time. It builds a 135x81 bitmap, scaled from the file for type 1, blank for other
 * nonzero types and none for type 0, then sets it on the item and broadcasts
 * "thumbnail_completely". stop sets a flag and interrupts the thread to end its wait.
 */
package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.media.AiproMedia;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Thumbnailer implements Runnable {
    public static final int PIC_WIDTH = 135;
    public static final int PIC_HEIGHT = 81;
    private static final String TAG = "Aipro-Thumbnailer";
    static void Logd( String msg) {
        Application.Logd(TAG, msg);
    }

    public static void Loge(String tag, String msg) {
        Application.Loge(TAG, msg);
    }
    private Thumbnailer() {
    }

    /**
     * 生成静态内部类--share，用于单例對象創建
     */
    private static class ThumbnailerProduce {
        static Thumbnailer instance = new Thumbnailer();
    }
    public static Thumbnailer getInstance() {
        return ThumbnailerProduce.instance;
    }

    /**
     * Volatile so run sees a replacement: an older thread left over after a restart exits its loop
     * because it is no longer mThread.
     */
    protected volatile Thread mThread;
    /**
     * Guarded by lock; run and addJob touch it only while holding it.
     */
    private final Queue<AiproMedia> mItems = new LinkedList<AiproMedia>();
    private volatile boolean isStopping = false;

    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();


    public void start(Application context) {
        boolean wasStopping = isStopping;
        isStopping = false;
        // A new thread starts when a stop was pending, none exists yet, or the last one has
        // terminated; otherwise the running thread keeps serving the queue.
        if (wasStopping || mThread == null || mThread.getState() == Thread.State.TERMINATED) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    public void stop() {
        isStopping = true;
        if (mThread != null)
            mThread.interrupt();
    }

    public void clearJobs() {
        lock.lock();
        mItems.clear();
        lock.unlock();
    }

    public void addJob(AiproMedia aipromedia) {
        // Items that already carry a picture, or that the database marks as updated, are never
        // queued.
        if ((aipromedia.getPicture() == null) && (LocalMediaDatabaseControl.getInstance().getMediaBitmapUpdate(aipromedia.getLocation()) == false)) {
            lock.lock();
            mItems.add(aipromedia);
            notEmpty.signal();
            lock.unlock();
        }
    }

    @Override
    public void run() {

        while ( !isStopping && Thread.currentThread() == mThread ) {
            lock.lock();
            boolean error_exit = false;
            // Re-checks the size after each wakeup so a spurious signal cannot poll an empty
            // queue; an interrupt from stop ends the thread instead.
            while (mItems.size() == 0) { // блокирующийся while
                try {
                    notEmpty.await();
                } catch (InterruptedException exception) {
                    Log.i(TAG, "interruption probably requested by stop()");
                    error_exit = true;
                    break;
                }
            }
            if(error_exit){
                lock.unlock();
                break;
            }

            // The lock is released before decoding, so addJob is not blocked while a bitmap is
            // being built.
            AiproMedia aipromedia = mItems.poll();
            lock.unlock();
            Bitmap bitmap = null;

            if (aipromedia.getType() == 0) {  // type 0: no thumbnail is made


            } else if (aipromedia.getType() == 1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds  = true;
                File file = new File(aipromedia.getLocation());
                Bitmap origin_bitmap = null;
                // A missing or undecodable file sets the picture to null and moves to the next
                // item without a broadcast.
                if(file.isFile())
                    origin_bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if( null == origin_bitmap ){
                    aipromedia.setPicture(null);
                    continue;
                }
                // Scaled straight to 135x81, ignoring the aspect ratio, with filtering off.
                bitmap = Bitmap.createScaledBitmap(origin_bitmap,
                        PIC_WIDTH,
                        PIC_HEIGHT,
                        false);
            } else {
                bitmap = Bitmap.createBitmap(PIC_WIDTH,
                        PIC_HEIGHT,
                        Bitmap.Config.ARGB_8888);
            }

            // Type 0 leaves bitmap null, so nothing is set or broadcast for it.
            if (bitmap != null) {
                aipromedia.setPicture(bitmap);
                UtilAssist.Util_SendBroadCast("thumbnail_completely");
            }
        }
        BaseApplication.Logd(TAG, "Thumbnailer stopped");
    }
}
