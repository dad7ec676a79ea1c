/*
 * ArrayAdapter for grid cells of AiproMedia, each showing a title, the picture or a default image,
 * an optional symbol, and a selection mark. Selection mode uses three shared fields:
 * mIsOptionState turns it on, mListSelMediaItem holds selected positions, and mAllSelect marks
 * every cell. A long click opens the mode, clicks toggle positions, and removing the last
 * selection closes it; each step returns a Select_State for the caller to act on. brokenPicList
 * collects locations of items that had no picture when drawn.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.media.AiproMedia;

import java.util.ArrayList;
import java.util.List;

public class MediaDisplayAdapter extends ArrayAdapter<AiproMedia> {
	private static final String TAG = "Aipro-" + MediaDisplayAdapter.class.getSimpleName();
	private void Logd(String strMsg){
		Application.Logd(TAG, strMsg);
	}
	private LayoutInflater minflater;
	public List<Integer> mListSelMediaItem;
	public ArrayList<String> brokenPicList;
	public boolean mAllSelect;
	public boolean mIsOptionState;
	public enum Select_State{
		SELECT_STATE_OPEN,
		SELECT_STATE_ON,
		SELECT_STATE_CLOSE,
		SELECT_STATE_OFF
	};
	public MediaDisplayAdapter(Context context) {
		super(context, 0);
		minflater = LayoutInflater.from(context);
		mListSelMediaItem = new ArrayList<Integer>();
		brokenPicList = new ArrayList<String>();
	}
	
	public MediaDisplayAdapter(Context context, List<AiproMedia> media) {
		super(context, 0, media);
		minflater = LayoutInflater.from(context);
		mListSelMediaItem = new ArrayList<Integer>();
		brokenPicList = new ArrayList<String>();
	}
	
	/**
	 * Ids are plain positions, so they change whenever items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		public TextView text;
		public ImageView image;
		public ImageView imageSel;
		public ImageView imageSysmbol;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position >= getCount()){
			return null;
		}
					
		ViewHolder holder = null;
        // Recycled cells keep their ViewHolder in the tag; onItemClick and onItemLongClick read
        // that same tag.
        if(convertView == null){
        	convertView = minflater.inflate(R.layout.gridview_adapter_layout, null);
        	holder = new ViewHolder();
        	holder.text = (TextView)convertView.findViewById(R.id.gridviewlayout_text);
        	holder.image = (ImageView)convertView.findViewById(R.id.gridviewlayout_image);
        	holder.imageSel = (ImageView)convertView.findViewById(R.id.gridviewlayout_selimage);
        	holder.imageSysmbol = (ImageView) convertView.findViewById(R.id.gridviewlayout_selsymbol);
        	convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
        AiproMedia item = this.getItem(position);
        holder.text.setText(item.getTitle());
        
        Bitmap bitmap = item.getPicture();
        // A null picture shows the default resource, and the location is recorded once, however
        // often the cell is redrawn.
        if(bitmap == null){
        	holder.image.setImageResource(item.getDefaultPictureResID());
        	if(!brokenPicList.contains(item.getLocation())){
        		brokenPicList.add(item.getLocation());
        	}
        } else {
				holder.image.setImageBitmap(bitmap);
        }
        
        if(item.isHaveExpandPicture()){
        	holder.imageSysmbol.setImageResource(item.getExpandPictureResID());
        	holder.imageSysmbol.setVisibility(View.VISIBLE);
        }else{
        	holder.imageSysmbol.setVisibility(View.GONE);
        }
        // Both branches set visibility because a recycled cell may still show the mark from its
        // last position. All-select marks every cell; otherwise only listed positions show a mark,
        // and only in option mode.
        if(mAllSelect){
        	holder.imageSel.setVisibility(View.VISIBLE);
        }else{   
        	if(mIsOptionState){
        		if(mListSelMediaItem.contains(position)){
		        	holder.imageSel.setVisibility(View.VISIBLE);
        		}
        		else{
		        	holder.imageSel.setVisibility(View.GONE);
        		}
	        }
	        else{   
	        	holder.imageSel.setVisibility(View.GONE);
	        }
        }
        return convertView;
	}

	/**
	 * Removes only the first item whose title matches; the notifications are sent even if none
	 * matched.
	 */
	public void removeFromTitle(String strTitle){
		for(int i = 0; i < getCount(); i++){
			if(getItem(i).getTitle().equals(strTitle)){
				remove(getItem(i));
				break;
			}
		}
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}
	
	/**
	 * Example: outside option mode, a long click on 3 turns the mode on, gives [3] and returns
	 * OPEN. A second long click on 3 empties the list, turns the mode off and returns CLOSE.
	 */
	public Select_State onItemLongClick(View view,int position){
		if(mIsOptionState){
			// Clearing mAllSelect keeps the list that setAllSelect filled. Example: with 5 items
			// all selected, toggling 2 leaves [0,1,3,4] and returns ON.
			if(mAllSelect)
				mAllSelect =false;
			if(mListSelMediaItem.contains(position)){
				// List.remove(int) removes by index, so indexOf first turns the position value
				// into its index in the list.
				mListSelMediaItem.remove(mListSelMediaItem.indexOf(position));
				// view must be a cell made by getView, since its tag is cast to ViewHolder.
				ViewHolder holder = (ViewHolder)(view.getTag());
				holder.imageSel.setVisibility(View.GONE);
				notifyDataSetChanged();

				if(mListSelMediaItem.size()==0) {
					mIsOptionState = false;
					return Select_State.SELECT_STATE_CLOSE;
				}return Select_State.SELECT_STATE_ON;

			}else{
				ViewHolder holder = (ViewHolder) (view.getTag());
				holder.imageSel.setVisibility(View.VISIBLE);
				mListSelMediaItem.add(position);
				notifyDataSetChanged();
				return Select_State.SELECT_STATE_ON;
			}
		}else{
			mIsOptionState = true;
			ViewHolder holder = (ViewHolder)(view.getTag());
			holder.imageSel.setVisibility(View.VISIBLE);
			mListSelMediaItem.add(position);
			notifyDataSetChanged();
			return Select_State.SELECT_STATE_OPEN;
		}
	}

	/**
	 * Same toggle as onItemLongClick, except outside option mode it changes nothing and returns
	 * OFF.
	 */
	public Select_State onItemClick(View view, int position) {
		if (mIsOptionState) {
			if(mAllSelect)
				mAllSelect =false;
			if (mListSelMediaItem.contains(position)) {
				mListSelMediaItem.remove(mListSelMediaItem.indexOf(position));
				ViewHolder holder = (ViewHolder) (view.getTag());
				holder.imageSel.setVisibility(View.GONE);
				notifyDataSetChanged();

				if(mListSelMediaItem.size()==0) {
					mIsOptionState = false;
					return Select_State.SELECT_STATE_CLOSE;
				}else{
					return Select_State.SELECT_STATE_ON;
				}

			} else {
				ViewHolder holder = (ViewHolder) (view.getTag());
				holder.imageSel.setVisibility(View.VISIBLE);
				mListSelMediaItem.add(position);
				notifyDataSetChanged();
				return Select_State.SELECT_STATE_ON;
			}
		} else {
			return Select_State.SELECT_STATE_OFF;
		}
	}
	
	/**
	 * Returns the live list, so the caller sees and shares later changes.
	 */
	public List<Integer> getSelectItemList(){
		return mListSelMediaItem;
	}
	public int getSelectItemNum(){
		return mListSelMediaItem.size();
	}
	/**
	 * Acts only in option mode; setAllSelect does not set mIsOptionState, so an all-select made
	 * outside option mode is not cleared here.
	 */
	public void clearSelect(){
		if(mIsOptionState){
			mAllSelect = false;
			mIsOptionState = false;
			mListSelMediaItem.clear();
			notifyDataSetChanged();
			
		}
	}
	//true表示全选，false表示全部没选中
	public boolean setAllSelect(){
		// Turning on replaces the list with every position from 0 to getCount()-1; turning off
		// empties it. Neither direction changes mIsOptionState.
		if(mAllSelect){
			mAllSelect = false;
			mListSelMediaItem.clear();
			notifyDataSetChanged();
			notifyDataSetInvalidated();
			return false;
		}else{
			mAllSelect = true;
			mListSelMediaItem.clear();
			for(int i = 0;i < getCount(); i++){
				mListSelMediaItem.add(i);
			}
			notifyDataSetChanged();
			notifyDataSetInvalidated();
			return true;
		}
	}

	/**
	 * Puts media back at its own position, found through equals. By default ArrayAdapter also
	 * notifies after both remove and insert; nothing happens if the item is absent.
	 */
	public synchronized void update(AiproMedia media) {
		int pos = this.getPosition(media);
		if(pos!=-1) {
			this.remove(media);
			this.insert(media, pos);
			notifyDataSetChanged();
		}
	}
}
