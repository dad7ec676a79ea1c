/*
 * Picks one file from a directory and shows its thumbnail in an ImageView. The listing is sorted
 * with CompratorByLastModified and then scanned for the first name holding a video or image
 * extension, falling back to the first file. Video thumbnails go through a new MyVideoThumbLoader
 * with the view tagged by the full path, and images go through Glide. An empty directory hides the
 * view, while a missing one leaves it unchanged.
 */
package com.renvevel.aiproforremote.util.thumbnail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;

public class Thumbnail {

    /**
     *
     * @Description: 从本地相册中获取一张视频缩略图
     * @return void
     */
    public static void setVideoThumbnail(ImageView imageView, String url) {
        if (imageView != null){
            File myFile=new File(url);
            int i = 0;
            if (myFile.exists()) {
                File[] files = myFile.listFiles();
                // listFiles returns null when the path isn't a directory or can't be read.
                if (files == null) {
                    return;
                }
                Arrays.sort(files, new CompratorByLastModified());
                    for (i = 0; i < files.length; i++) {
                        // Uppercasing makes the match case-insensitive. indexOf > 0 needs at least
                        // one character before the extension, so "a.mp4" matches but ".mp4" does
                        // not.
                        if (files[i].getName().toUpperCase().indexOf(".MP4") > 0) {
                            System.out.println("+++++ LHP ++++++: "+files[i].getName());
                            break;
                        }else if(files[i].getName().toUpperCase().indexOf(".MOV") > 0){
                            System.out.println("+++++ LHP ++++++: "+files[i].getName());
                            break;
                        }
                    }
                    //未找到视频时使用第一个文件
                    if (i >= files.length) {
                        i = 0;
                    }

                    // For an empty directory i is still 0, but there is nothing to show, so the
                    // view is hidden.
                    if (files.length > 0) {
                        System.out.println("++++++ LHP Thumbnail  获取本地相册中的视频缩略图 ++++++ ："+files[i].getName());
                        MyVideoThumbLoader videoLoader=new MyVideoThumbLoader();
                        imageView.setTag(url + "/" + files[i].getName());
                        videoLoader.showThumbByAsynctack(url+"/"+files[i].getName(),imageView);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
            }
        }
    }
    /**
     *
     * @Description: 从本地相册中获取一张图片缩略图
     * @return void
     */
    public static void setImageThumbnail(ImageView imageView, String url, Context context, float wh) {
        if (imageView != null) {
            File myFile = new File(url);
            int i = 0;
            if (myFile.exists()) {
                File[] files = myFile.listFiles();
                Arrays.sort(files, new CompratorByLastModified());
                for (i = 0; i < files.length; i++) {
                    if (files[i].getName().toUpperCase().indexOf(".JPG") > 0) {
                        System.out.println("+++++ LHP ++++++: "+files[i].getName());
                        break;
                    }
                }
                //未找到图片时使用第一个文件
                if (i >= files.length) {
                    i = 0;
                }
                if (imageView != null) {
                    if (files.length > 0) {
                        imageView.setVisibility(View.VISIBLE);
                        // thumbnail(wh) makes Glide first show the same file scaled by wh, for
                        // example 0.1f for a tenth of the target size, while the full image loads.
                        Glide.with(context).load(new File(url + "/" + files[i].getName())).thumbnail(wh).into(imageView);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The url directory is only checked for having entries; the thumbnail shown is always the
     * video at urls, which also becomes the view's tag.
     */
    public static void setAllVideoThumbnail(ImageView imageView, String url, String urls){
        if (imageView != null){
            File myFile=new File(url);
            if (myFile.exists()) {
                File[] files = myFile.listFiles();
                Arrays.sort(files, new CompratorByLastModified());

                if (files.length > 0) {
                    System.out.println("++++++ LHP 获取本地相册中的视频缩略图 ++++++ ："+urls);
                    MyVideoThumbLoader videoLoader=new MyVideoThumbLoader();
                    imageView.setTag(urls);
                    videoLoader.showThumbByAsynctack(urls,imageView);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

}
