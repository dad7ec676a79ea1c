/*
 * Pager adapter that builds one zoomable image page per AiproMedia entry in the list given to
 * setLists. instantiateItem loads the bitmap from the entry's location and centres it in a
 * RelativeLayout. It adds that layout to the pager and returns it as the page key, and destroyItem
 * removes the same layout. ViewThread sets a gesture view's image path on a new background thread.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.polites.android.GestureImageByFile;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicPlayListAdapter extends PagerAdapter {
    private Context mContext;
	private static final String TAG = "Aipro-PicPlayListAdapter";
	
	private void Logd(String msg) {
		Application.Logd(TAG, msg);
	}
       
    List<AiproMedia> mPicItemList = null; 
    public PicPlayListAdapter(Context context){
        mContext=context;
    }
   
    
    /**
     * Keeps the caller's list and does not notify the pager; a changed count takes effect once
     * notifyDataSetChanged runs.
     */
    public void setLists(List<AiproMedia> ss){
        mPicItemList = ss;

    }
     
    @Override
    public int getCount() {
    	if(mPicItemList==null) {
    		return 0;
    	}
        return mPicItemList.size();
    }
   
    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // Pages are keyed by their own view, so an identity comparison matches a page to its key.
        return arg0==arg1;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object){
        ((ViewPager)container ).removeView((View)object);
    }
    
	@Override
	public Object instantiateItem(View container, int position) 
	{
		//实例化布局对象
		int p = position %  mPicItemList.size();
		// The list must be non-empty, or the modulo above throws. For positions 0 to getCount()-1,
		// p equals position; a negative position gives a negative p, which returns null here.
		if(p<0||p>=mPicItemList.size()) {
			return null;
		}
 
		String location = mPicItemList.get(p).getLocation();
		PhotoView imageView = new PhotoView(mContext);
		// The bitmap is read synchronously, using only the path part of the parsed location URI.
		imageView.setImageBitmap(UtilAssist.getLoacalBitmap(Uri.parse(location).getPath()));
		Logd("1499 - imageView.height = " +imageView.getHeight() + "imageView.width = " +  imageView.getWidth());
	
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		
		RelativeLayout.LayoutParams relativeLayoutParamsParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Wrap-content sizing plus centring keeps the image in the middle of the full-size page.
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		relativeLayout.addView(imageView, relativeLayoutParams);
		((ViewPager)container).addView(relativeLayout, 0, relativeLayoutParamsParent);

		// The wrapper, not the PhotoView, is what destroyItem removes and what isViewFromObject
		// compares against.
		return relativeLayout;
	}
    
	//创建线程加载图片数据
	class ViewThread {
		GestureImageByFile mView = null;
		String mPath;
		
		ViewThread(GestureImageByFile view,String path) {
			mView = view;
			mPath = path;
			Runnable r = new Runnable() {
				@Override
				public void run() {
					mView.setImagePath(Uri.parse(mPath).getPath());
				}
			};
			
			// The path is applied on a thread started inside the constructor, so construction
			// returns before the image is set.
			Thread t = new Thread(r);
			t.start();
		}
	}
}
