/*
 * Fills grid cells from a list whose items are cast to BaseResourceInfo, showing the file name, a
 * thumbnail and icons for video, GPS and share selection. A tap either toggles the item's id in
 * the caller's shareEntity_all map, when the ShareStruct allows sharing, or opens a picture or
 * video player activity. Thumbnails come from ThumbnailCache by item id. On a miss they are loaded
 * directly through NetImage when isAllowLongClick is set, or else after getResoureDownloadUrl
 * succeeds. Items whose names contain .JPG are added to UserInfoRecord's preview list once their
 * thumbnail is cached or requested.
 */
package com.renvevel.aiproforremote.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforcloud.jsonobject.BaseResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.struct.ShareStruct;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class GridviewPicAdapter<T> extends ArrayAdapter<T>{
	/**
	 * Counts consecutive getView calls for position 0. Any call for another position resets it to
	 * 0.
	 */
	int mCount = 0;
	Context mcontext;
	ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Built from the login user id once per adapter, when the instance is created.
	 */
	String urlBase  = "http://www.media-host.example/download/flv/"+UserInfoRecord.getInstance().getLoginUserId()+"/";
	/**
	 * Leaves mcontext, shareEntity_all and ss null and urlList empty.
	 */
	public GridviewPicAdapter(Context context){
		super(context, 0);
	}
	
	boolean isAllowLongClick;
	Map<String, String> shareEntity_all;
	/**
	 * Every list element must be a BaseResourceInfo, or the cast in the loop below throws
	 * ClassCastException.
	 */
	public GridviewPicAdapter(Context context,List<T> list,boolean isAllow,Map<String, String> shareEntity_all, ShareStruct ss){
		super(context, 0, list);
		mcontext = context;
		isAllowLongClick = isAllow;
		this.shareEntity_all = shareEntity_all;
		this.ss = ss;
		
		// urlList holds one play URL per item in list order and is the playlist used when
		// isAllowLongClick is false. Items added to the adapter later are not appended to it.
		for(T t : list){
			urlList.add(urlBase +((BaseResourceInfo)t).getFileName());
		}
	}
	boolean hasLoadPos0;
	ShareStruct ss;
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		ViewHolder viewHolder;
		if(convertView==null){
			Log.d("ViewHolder","  ViewHolder  is null");
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.lvlayout_item_resourcelist, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_resouce_name=(TextView)convertView.findViewById(R.id.lvlayout_item_resourcelist_name);
		    viewHolder.iv_resource_picture = (ImageView) convertView.findViewById(R.id.lvlayout_item_resourcelist_imageview);
		    viewHolder.iv_videoIcon = (ImageView) convertView.findViewById(R.id.iv_videoIcon);
		    viewHolder.iv_checkIcon = (ImageView) convertView.findViewById(R.id.iv_checkIcon);
		    viewHolder.imageview_GPS = (ImageView) convertView.findViewById(R.id.lvlayout_item_resourcelist_imageview_GPS);
		    convertView.setTag(viewHolder);
		}else{
			Log.d("ViewHolder","  ViewHolder  getTag");
			viewHolder=(ViewHolder) convertView.getTag();
		}
	
		Log.d("getView","getChildCount,position:"+parent.getChildCount()+","+position);
		
		// bind every requested position
		if(position < getCount()){
			Log.d("getView","getView,xiang deng,mCount:"+mCount);
			// Calls for positions 0, 0 give mCount 1 then 2, so the second call returns the row
			// unbound. Calls for 0, 3, 0 give 1, 0, 1, so all three are bound.
			if(position==0)
			   mCount++;
			else
				mCount=0;
			if(mCount>1){
				Log.d("getView","<getView> drop !!!");
				return convertView;
			}
			

			
			// Position 0 is bound once. A later request for it returns the recycled view as it is
			// only if that view already shows the same item.
			if(hasLoadPos0&&position==0&&getItem(position)!=null&&viewHolder.id!=null
					&&viewHolder.id.equals(((BaseResourceInfo) getItem(position)).getId())){
				return convertView;
			}
			if(position==0)
				hasLoadPos0 = true;
			
			if (getItem(position) != null) {
				
				// In share mode the check icon is hidden first, then shown only if the item's id
				// is a key in shareEntity_all. This restores the selection of a recycled row.
				if(ss!=null&&ss.isAllowShare){


					viewHolder.iv_checkIcon.setVisibility(View.GONE);
					for(Map.Entry<String, String> e: shareEntity_all.entrySet()) {
						if(e.getKey().equals(((BaseResourceInfo) getItem(position)).getId())) {
							viewHolder.iv_checkIcon.setVisibility(View.VISIBLE);
						}
					}
				}else{

					viewHolder.iv_checkIcon.setVisibility(View.GONE);
				}
				
				viewHolder.tv_resouce_name
				.setText(((BaseResourceInfo) getItem(position))
						.getFileName());
				// The id is stored before any asynchronous request, so the callback can tell
				// whether this holder has since been rebound to another item.
				viewHolder.id = ((BaseResourceInfo) getItem(position))
						.getId();
				// A placeholder is drawn first, so a recycled row never keeps the previous item's
				// thumbnail while the new one loads.
				viewHolder.iv_resource_picture.setImageResource(R.drawable.thumb_loading);
				
				if(viewHolder.tv_resouce_name.getText().toString().toUpperCase().contains(".MP4")){
					// The video and GPS icons are set here for every item, so a recycled row
					// does not keep what the previous item set.
					viewHolder.iv_videoIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.iv_videoIcon.setVisibility(View.GONE);
				}
				// The GPS icon is hidden when either coordinate is exactly 0.
				if(((BaseResourceInfo) getItem(position)).getLongitude()==0||((BaseResourceInfo) getItem(position)).getLatitude()==0){
					viewHolder.imageview_GPS.setVisibility(View.GONE);
				}else{
					viewHolder.imageview_GPS.setVisibility(View.VISIBLE);
				}
				Bitmap b = ThumbnailCache.getInstance().getThumbFromCache(
						 ((BaseResourceInfo) getItem(position))
								.getId());

				if (b != null) {
					viewHolder.iv_resource_picture.setImageBitmap(ThumbnailCache
							.getInstance().getThumbFromCache(
									 ((BaseResourceInfo) getItem(position))
									.getId()));
					Log.d("devlog","has cache image!");
					// The entry carries only name and id. Names containing .JPG in any case are
					// added, and only when the list does not already contain an equal entry.
					ResourceInfo r = new ResourceInfo();
					r.setFileName(((BaseResourceInfo) getItem(position)).getFileName());
					r.setId(((BaseResourceInfo) getItem(position)).getId());
					if(r.getFileName().toUpperCase().contains(".JPG"))
						if(!UserInfoRecord.getInstance().getPreViewResource().contains(r))
							UserInfoRecord.getInstance().addPreViewResource(r);
					
				} else {
					Log.d("devlog","no cache image!");
					if(isAllowLongClick){
						NetImage image = new NetImage();
						// The thumbnail path is the user's download folder plus "ldpi-" and the
						// file name, so "clip.mp4" becomes ".../ldpi-clip.mp4.jpg" after the step
						// below.
						String uri = "http://www.media-host.example/download/"+ UserInfoRecord.getInstance().getLoginUserId()+"/"+"ldpi-"+((BaseResourceInfo) getItem(position)).getFileName(); 
						// videos have a separate .jpg thumbnail
						if(uri.toUpperCase().contains(".MP4")){
							uri += ".jpg";
						}
						// The item id is passed as the key under which this thumbnail is looked up
						// at the cache check above.
						image.getImage(uri, mcontext, ((BaseResourceInfo) getItem(position)).getId() ,viewHolder.iv_resource_picture, true);
					}else
					{final ViewHolder vh = viewHolder;
					final String reqId = ((BaseResourceInfo) getItem(position)).getId();
						
				
						
					// The reply body is not read. A success only starts the same thumbnail load as
					// the direct branch.
					AiproInternet.getResoureDownloadUrl(((BaseResourceInfo) getItem(position)).getFileName(),
							((BaseResourceInfo) getItem(position)).getId(), true, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							NetImage image = new NetImage();
							// position is captured by the callback. If the row is recycled before
							// the reply arrives, the image is not drawn into the ViewHolder's
							// current view.
							String uri = "http://www.media-host.example/download/"+ UserInfoRecord.getInstance().getLoginUserId()+"/"+"ldpi-"+((BaseResourceInfo) getItem(position)).getFileName(); 
							if(uri.toUpperCase().contains(".MP4")){
								uri += ".jpg";
							}
							if(reqId == null ? vh.id == null : reqId.equals(vh.id))
								image.getImage(uri, mcontext, ((BaseResourceInfo) getItem(position)).getId() ,vh.iv_resource_picture, true);
						
							// The preview entry is added even when the row was rebound and the
							// image was not drawn.
							ResourceInfo r = new ResourceInfo();
							r.setFileName(((BaseResourceInfo) getItem(position)).getFileName());
							r.setId(((BaseResourceInfo) getItem(position)).getId());
							if(r.getFileName().toUpperCase().contains(".JPG"))
								if(!UserInfoRecord.getInstance().getPreViewResource().contains(r))
									UserInfoRecord.getInstance().addPreViewResource(r);
						}
						
						// On failure the row keeps the placeholder thumbnail.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {

						}});
					}
				}

			}
			
			// The click listener reads the holder's fields at click time, while getItem(position)
			// uses the position captured at this bind.
			final ViewHolder viewHolder2 = viewHolder;
			
			// The listener is replaced on every bind, so a recycled view acts for its current
			// item.
			viewHolder.iv_resource_picture.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) { 
					
				if(ss!=null&&ss.isAllowShare){
					
					// The check icon is found through the tapped view's parent, which the cast
					// requires to be a FrameLayout.
					ImageView check_icon =  (ImageView) ((FrameLayout) v.getParent()).findViewById(R.id.iv_checkIcon);
					if(check_icon.getVisibility()==View.GONE)
					{
						check_icon.setVisibility(View.VISIBLE);
						// Only the key matters for selection. Every selected id maps to the same
						// constant value.
						shareEntity_all.put(((BaseResourceInfo) getItem(position)).getId(), "ResourceType");
					}
					else
					{
						check_icon.setVisibility(View.GONE);
						
						// remove through the iterator while iterating
						Iterator<Map.Entry<String, String>> iter = shareEntity_all.entrySet().iterator();
						while(iter.hasNext()) {
						String tmp = iter.next().getKey();
							if(tmp.equals(((BaseResourceInfo) getItem(position)).getId())) {
							System.out.println("To delete key "+tmp);
							iter.remove();
							System.out.println("The key "+tmp+" was deleted");
							}
						}
					}
				
				}else{
				
				 
				// The kind of item is decided from the displayed name: names containing .JPG open
				// the picture player, and everything else opens the video player.
				if(viewHolder2.tv_resouce_name.getText().toString().toUpperCase().contains(".JPG")){
						
						Intent  intent = new Intent(mcontext,CloudPicturePlayerAct.class);
						intent.putExtra("resourceID",viewHolder2.id);
						// Type 1 is sent when isAllowLongClick is set, type 2 otherwise.
						if(isAllowLongClick)
							intent.putExtra("type", 1);
						else
							intent.putExtra("type", 2);
						mcontext.startActivity(intent);
					}else{
						 
						Intent  intent = new Intent(mcontext, CloudLivePayerAct.class);
						//通过Intent对象启动另外一个Activity
						String url = urlBase +((BaseResourceInfo)getItem(position)).getFileName();
						intent.putExtra("intent-extra_playurl",url);
						// For a URL ending ".../a.mp4", the text after the last '/' is "a.mp4",
						// which is the item's file name.
						int index = url.lastIndexOf("/");
						String filename = url.substring(index +1, url.length());
						intent.putExtra("intent-extra_playfilename", filename);
						if(isAllowLongClick)
						{
							// With isAllowLongClick, the playlist is rebuilt at tap time from
							// UserInfoRecord's video list. Otherwise the constructor's urlList is
							// used.
							ArrayList<String> urls = new ArrayList<String>();
							for(ResourceInfo r : UserInfoRecord.getInstance().getResourceVideoList())
								urls.add(urlBase+ r.getFileName());
							intent.putStringArrayListExtra("intent-extra_playurl_all", urls);
						}
						else
							intent.putStringArrayListExtra("intent-extra_playurl_all",urlList);
						intent.putExtra("intent-extra_res",viewHolder2.id); 
						
						intent.putExtra("intent-extra_islive", false);

						mcontext.startActivity(intent);
					}}
				}});
		
		// LongClick returns false, so the long press is not consumed and the view's own handling
		// goes on.
		viewHolder.iv_resource_picture.setOnLongClickListener(new LongClick(((BaseResourceInfo)getItem(position)).getId()));
		}else{
			// Reached only when position is not below getCount(); the row is returned unchanged.
			Log.d("getView","getView,no xiang deng");
		}
		return convertView;	
	}

	/**
	 * Caches a cell's views and the id of the item bound to it. id starts as "", so it is not null
	 * before the first bind.
	 */
	class ViewHolder {
		public TextView tv_resouce_name;
		private ImageView iv_resource_picture;
		private ImageView iv_videoIcon;
		private ImageView iv_checkIcon;
		private ImageView imageview_GPS;
		public String id = "";
	}
	/**
	 * Always returns false from onLongClick, leaving the long-press event unconsumed.
	 */
	public  class LongClick implements View.OnLongClickListener{
		
		String resId;
		public LongClick(String i){
			resId = i ;
		}
		@Override
		public boolean onLongClick(View v) {

			return false;
		}
		}
}
