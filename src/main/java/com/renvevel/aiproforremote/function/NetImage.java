/*
 * Fetches images over HTTP and keeps the decoded bitmap in a thumbnail cache keyed by file name.
 * getImageSyn blocks on an HttpURLConnection through sendRequest, then sends a broadcast carrying
 * the file name on success. getImage fetches with AsyncHttpClient and passes the bytes to
 * dealImage, which caches the bitmap, shows it in the view and can save it as a PNG.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;

public class NetImage {
	public static Object lock = new Object();
	
	public void Logd(String s) {
		Application.Logd(this.getClass().getCanonicalName(),s);
	}

	/**
	 * Synchronized on the instance, so calls on one NetImage run one after another. A malformed
	 * URL is printed and swallowed, and nothing is returned.
	 */
	public synchronized void getImageSyn(String imgUrlString, Context context, String fileName, ImageView imageBtn, boolean needSave) {
		Logd("getImage:" + imgUrlString);
		try {
			URL url = new URL(imgUrlString);
			sendRequest(url, imageBtn, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void sendRequest(URL URL, ImageView imageBtn, String fileName) {
		try {
			Log.i("CameraControlFragment", URL.toString());
			HttpURLConnection conn = (HttpURLConnection) URL.openConnection();
			conn.setUseCaches(false);
	        conn.setDoInput(true);
	        // A timeout raises an IOException that the catch below handles, so the cache is left
	        // unchanged.
	        conn.setConnectTimeout(3000);
	        conn.setReadTimeout(8000);
			conn.connect();
			int responseCode = conn.getResponseCode();
			
			Log.i("CameraControlFragment", "responseCode = " + responseCode);
			// Any other status, even another 2xx, skips decoding without a broadcast.
			if (responseCode == 200) {
				InputStream in = conn.getInputStream();
				try {
					Bitmap bmp = BitmapFactory.decodeStream(in);
					// decodeStream yields null for data it cannot decode, so only real bitmaps
					// reach the cache and the broadcast.
					if (bmp != null) {
						ThumbnailCache.getInstance().addThumbToCache(fileName, bmp);
						UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremote.image.success", fileName);
					}
				} finally {
					in.close();
				}
			} else {
				return ;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void getImage(String imgUrlString, final Context context, final String fileName, final ImageView imageBtn, final boolean needSave) {
		// The check ignores case, so "a.MP4" becomes "a.MP4.jpg", while "a.mp4.jpg" is left as it
		// is.
		if (imgUrlString.toUpperCase().contains(".MP4") && !imgUrlString.toUpperCase().contains(".JPG")) {
			String u = imgUrlString;
			imgUrlString = u + ".jpg";
		}
		
		Logd("getImage:" + imgUrlString);
	    AsyncHttpClient client = new AsyncHttpClient();  
	    client.setTimeout(6000);
	    try {
	        client.get(imgUrlString, new AsyncHttpResponseHandler() {  
	  
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers,  
	                    byte[] bytes) {
	            	// A 2xx response other than 200 is dropped here.
	            	if (statusCode == 200) {
	            		Logd("getImage onSuccess!");
	                	dealImage(context, fileName, imageBtn, bytes, needSave);
	            	}
	            }  
	  
	            @Override  
	            public void onFailure(int statusCode, Header[] headers,  
	                    byte[] bytes, Throwable throwable) {  
	            	throwable.printStackTrace();
	        		Logd("getImage onFailture:" + statusCode);
	            }
	        });  
	    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void dealImage(Context context, String fileName, ImageView imageBtn, byte[] bytes, boolean needSave) {
    	
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
	        options.inScaled = true;
	        // RGB_565 uses two bytes per pixel and has no alpha channel.
	        options.inPreferredConfig = Bitmap.Config.RGB_565; 
	        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	        // Caching happens before the view check, so a call with a null view still fills the
	        // cache.
	        ThumbnailCache.getInstance().addThumbToCache(fileName, bitmap);
	        if (imageBtn == null) {
	        	return;
	        }
	        // 8 is View.GONE, so invisible views still get the bitmap.
	        if(imageBtn.getVisibility()!=8){
				imageBtn.setImageBitmap(bitmap);
			}
	        // Saving is reached only when a view was given, because a null view returns above.
	        if (needSave) {
	        	// The path is a plain concatenation of the directory string and fileName.
	        	String completeFilePath = FileSystemManager.getInstance().getFileCacheDirectory() + fileName;
				FileOutputStream fos = new FileOutputStream(completeFilePath);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
				} finally {
					fos.close();
				}
	        }
		} catch (Exception e) {
			// Any decode, view or file error is only logged.
			Logd(e.toString());
		}
	
		
        
	}
}
