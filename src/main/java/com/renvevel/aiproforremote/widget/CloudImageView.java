/*
 * Zoomable image view that shows one remote picture identified by a file name and a resource id.
 * loadImage shows the cached full file if one exists, otherwise a cached thumbnail or a loading
 * image. The FileDownCompletelyHandler, reached through getmReflushHandler, receives transfer
 * results and swaps in the downloaded file or a failure image, but only when the message's
 * resource id matches this view's. Only the custom constructor creates that handler and sets the
 * file name and id.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;

import uk.co.senab.photoview.PhotoView;

/*
 * 远程多媒体图片播放界面的图片显示控件
 */
public class CloudImageView extends PhotoView
{
	static final String TAG = "Aipro-RemoteImageView";
	void Logd(String msg)
	{
		Application.Logd(TAG, msg);
	}
	
	public FileDownCompletelyHandler mReflushHandler;
	//加载的图片的文件名
	String fileName;
	//当前图片的唯一资源ID
	String resourceID;	
	boolean isLoading;
	ProgressBar PB;
	
	//xml模式的构造函数
	public CloudImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setAdjustViewBounds(true);  //保持图片宽高比
	}
	
	public CloudImageView(Context context, AttributeSet attrs, int defStyle)
	{
		
		super(context, attrs, defStyle);
		setAdjustViewBounds(true);
	}
	
	//自定义模式的构造函数
	public CloudImageView(Context context, String path, String resId, ProgressBar progressBar)
	{
		super(context);   		
		initMember();
		Logd("150402 -- CloudImageView -- fileName = " + path + " resourceID = " + resId);
		
		this.fileName = path;
		this.resourceID = resId;
		this.isLoading = false;
	}
	
	/**
	 * 初始化成员
	 */
	void initMember()
	{
		mReflushHandler = new FileDownCompletelyHandler();
	}
	
	/**
	 * Returns true only when the full image from the cache directory was set. False means the full
	 * image is still expected to arrive through a later handler message.
	 */
	public boolean loadImage()
	{
		//判断本地是否缓存文件
		if(FileUtils.getInstance().isFilePathExist(FileSystemManager.getInstance().getFileCacheDirectory() + fileName)){
			Logd("load localimage");
			setImageBitmap(UtilAssist.getLoacalBitmap(FileSystemManager.getInstance().getFileCacheDirectory() + fileName));
			
			return true;
		}else{
			Logd("isexist:" + FileSystemManager.getInstance().getFileCacheDirectory() + "thumb_" +fileName);
			//本地无缓存，判断有无小图
			if(ThumbnailCache.getInstance().getThumbFromCache(fileName) != null){
				Logd("load smallimage");
				setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(fileName));
				getLayoutParams();
				//等待下载原图
			}else{
				//设置默认
				setImageResource(R.drawable.remote_player_loading);
			}
			return false;
		}
	}
	
	/**
	 * 得到handler对象
	 * @return
	 */
	public FileDownCompletelyHandler getmReflushHandler()
	{
		return mReflushHandler;
	}
	
	/**
	 * 当一张原图下载完毕后的处理
	 * 
	 */
	public class FileDownCompletelyHandler extends Handler
	{
		FileDownCompletelyHandler()
		{
		}

		@Override
		public void handleMessage (Message msg)
		{
			// 1: 传输成功, 2: 传输失败
			if (msg.what == 1)
			{
				// The message bundle carries the id under keyname_resource_id and, on success, the
				// local file path under keyname_filepath.
				String str = msg.getData().getString("keyname_resource_id");
				String strFile = msg.getData().getString("keyname_filepath");
				
				Logd("150402 -- FileDownCompletelyHandler -- resourceID = " + resourceID + " str = " + str + "strFile = " + strFile);
				//判断是同一个ID文件
				if (resourceID.equals(str))
				{
					// Reached only when the message id matches this view's; isLoading then marks
					// that the full image has arrived.
					isLoading = true;
					// A bitmap too large to decode leaves the previous image in place instead of
					// crashing the app.
					try{
						setImageBitmap(UtilAssist.getLoacalBitmap(strFile));
					}catch(OutOfMemoryError e){
						e.printStackTrace();
					}
					invalidate();
				}
			}
			else if (msg.what == 2)
			{
				String str = msg.getData().getString("keyname_resource_id");  //服务器返回的唯一ID号
				Logd("150402 -- PICTRUE_FILE_TANSFER_FAILUE - str = " + str); 
				// Shows the failure image only when the failure message's id matches this image.
				if (resourceID.equals(str))
					setImageResource(R.drawable.remote_player_failue);
			}
			
			super.handleMessage(msg);
		}
	}
}
