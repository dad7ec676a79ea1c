/*
 * Fills WIFI list rows from a list of DeviceWifiState entries, showing each name with a state icon
 * and a signal icon. The list comes in through setList and is read again on every getView, so the
 * owner must call notifyDataSetChanged after changing it. The row whose name equals the SSID held
 * by DeviceLinkState gets the selected state icon.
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
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.data.DeviceWifiState;
import com.renvevel.aiproforremote.function.BitmapCache;
import com.renvevel.aiproforremote.media.Media;

import java.util.List;

/**类 连接WIFI界面 */
public class DeviceListAdapter extends BaseAdapter{
	
	private static final String TAG = "Aipro-GridviewAdapter";
	private LayoutInflater minflater;
	private Context mContext;
	private List<DeviceWifiState> mDeviceStateList;
	
	class ViewHolder{
		public TextView text;
		public ImageView imageSignal, imageState;
	}
	
	public DeviceListAdapter(Context context){
		this.minflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Returns 0 and logs an error until setList is called, so a list that was never set shows
		// no rows instead of reaching getView.
		if(mDeviceStateList == null){
			Loge("You Need Set DeviceStateList");
			return 0;
		}else
			return mDeviceStateList.size();
	}

	@Override
	public Object getItem(int position) {	
		// Always returns null, so callers must read entries from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder ;
		
		// Fresh rows are inflated and their three child views cached in a ViewHolder; recycled
		// rows reuse the holder stored in the tag.
		if(convertView == null)
		{
			convertView = minflater.inflate(R.layout.devicelist_adapter_layout, null);
			
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.devicelistlayout_text);
			holder.imageSignal = (ImageView) convertView.findViewById(R.id.devicelistlayout_imagesingal);
			holder.imageState = (ImageView) convertView.findViewById(R.id.devicelistlayout_imagestate);
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}	
				
		/** 设置WIFI名字 */
		holder.text.setText(mDeviceStateList.get(position).mStrDeviceWifiName);
		
		/** 设置WIFI状态显示图标 */
		if (mDeviceStateList.get(position).mStrDeviceWifiName.equals(DeviceLinkState.getInstance().getWifiSSID())) {
			// Every branch sets or clears an icon so that a recycled row never keeps the previous
			// row's image. For the signal icon, a level of -120 has absolute value 120, which is
			// above 100, so the full-signal icon is shown; -60 clears it.
			holder.imageState.setImageBitmap(BitmapCache.GetFromResource(convertView, R.drawable.gridview_select));	
		} else {
			holder.imageState.setImageBitmap(BitmapCache.GetFromResource(convertView, R.drawable.devicewifi_state_off));	
		}
		
		
		/** 设置信号显示图标 */
		if (Math.abs(mDeviceStateList.get(position).mISingalLevel) > 100)
			holder.imageSignal.setImageBitmap(BitmapCache.GetFromResource(convertView, R.drawable.wifi_singallevel_4));
		else
			holder.imageSignal.setImageDrawable(null);
		
		
		return convertView;
	}
	
	private void Logd(String strLog)
	{
		Application.Logd(TAG, strLog);
	}
	private void Loge(String strLog)
	{
		Application.Loge(TAG, strLog);
	}
	
	/** 由外部设置 WifiList指针*/
	public void setList(List<DeviceWifiState> list)
	{
		// Stores the caller's list reference as given, not a copy.
		mDeviceStateList = list;
	}

	public synchronized void update(Media media) {
	}
	
}
