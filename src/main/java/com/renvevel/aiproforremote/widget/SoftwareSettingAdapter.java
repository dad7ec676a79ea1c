/*
 * List adapter for a settings screen. Each row shows a name from the given string list, and the
 * first four rows also get a fixed icon. Rows are inflated once and reused through a ViewHolder
 * stored in the view's tag.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

import java.util.ArrayList;

public class SoftwareSettingAdapter extends BaseAdapter {

	/**
	 * Held as given; getCount and getView read it directly, so it must not be null.
	 */
	ArrayList<String> mStrList;
	private LayoutInflater minflater;  

	public SoftwareSettingAdapter(Context context, ArrayList<String> strList) {
		mStrList = strList;
		minflater = LayoutInflater.from(context); 
	}
	
	@Override
	public int getCount() {
		return mStrList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
        // A new row is inflated and its child views are cached in a holder; a recycled row
        // supplies its holder from the tag, which skips the lookups.
        if (convertView == null) {  
            convertView = minflater.inflate(R.layout.softwaresetting_adapter_layout, null);  
            holder = new ViewHolder();  
            holder.text = (TextView) convertView.findViewById(R.id.softwaresetting_adapter_tv_settingname);  
            holder.imageSysmbol = (ImageView) convertView.findViewById(R.id.softwaresetting_adapter_iv_symbol);  
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.softwaresetting_adapter_iv_icon);  
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  

        holder.text.setText(mStrList.get(position));  
        // Icons are tied to positions 0 to 3 in list order; no icon is set here for higher
        // positions.
        if(position==0) {
        	holder.imageIcon.setBackgroundResource(R.drawable.set_wifi);
        } else if(position==1) {
        	holder.imageIcon.setBackgroundResource(R.drawable.seting_common);
        } else if(position==2) {
        	holder.imageIcon.setBackgroundResource(R.drawable.seting_help);
        } else if(position==3) {
        	holder.imageIcon.setBackgroundResource(R.drawable.setting_about);
        }
        return convertView; 
	}

	class ViewHolder {
		public ImageView imageIcon;
		public ImageView imageSysmbol;
		public TextView text;  
	}
}
