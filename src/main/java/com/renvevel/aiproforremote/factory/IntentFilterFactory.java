/*
 * Builds IntentFilter objects for the app's broadcast actions, choosing the action strings by an
 * index constant. Each index stands for one group of related actions, such as local file changes,
 * device link progress, Wi-Fi changes, cloud login and remote-service state. The caller can get a
 * new filter or add a group to a filter it already has.
 */
package com.renvevel.aiproforremote.factory;

import android.content.IntentFilter;

import com.renvevel.aiproforremote.app.Application;

public class IntentFilterFactory {
	public static void Logd(String log) {
		Application.Logd("IntentFilterFactory", log);
	}

	public static final int INTENTFILTER_NUM = 10;

	public static final int INTENTFILTER_LOCALFILE_CHANGE 		= 0;
	public static final int INTENTFILTER_RECORDFILE 	 		= 1;	//往文件分页面更新文件列表信息
	/**
	 * Indexes 2 and 3 register the same single action, so filters built from either match the same
	 * broadcasts.
	 */
	public static final int INTENTFILTER_DEVICESTATE 			= 2;
	public static final int INTENTFILTER_DEVICELINKSTATE 		= 3;
	public static final int INTENTFILTER_LINKTRACE 				= 4;
	public static final int INTENTFILTER_WIFISTATE 				= 5;
	public static final int INTENTFILTER_WIFICHANGETRACE 		= 6;
	/**
	 * This group shares two actions with index 0, localmedia_addnewmedia and thumbnail_completely,
	 * and adds collect, no-upload and delete actions.
	 */
	public static final int INTENTFILTER_LOCALFILEUPDATE	= 7;
	public static final int INTENTFILTER_LOGINORLOGOUT_CHANGE	= 8;

	public static final int INTENTFILTER_PRODUCT_CHANGE	= 9;

	public static final int INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE	= 10;
	public static final int INTENTFILTER_CLOUD_RESOURCE_CHANGE			= 11;
	public static final int INTENTFILTER_DEVICE_CHANGE					= 12;
	public static final int INTENTFILTER_REMOTE_SERVICE_CHANGE			= 13;
	public static final int INTENTFILTER_REMOTE_GPS_CHANGE				= 14;
	public static final int INTENTFILTER_REMOTE_GPS_HASPIC				= 15;

	/**
	 * Returns a new filter that holds only that index's actions. For an unknown index it comes
	 * back with no actions.
	 */
	public static IntentFilter getIntentFilter(int index){
		return getIntentFilter(index, new IntentFilter());
	}

	/**
	 * Adds the actions to the filter passed in and returns that same object. Calling it with
	 * several indexes on one filter therefore builds a filter that matches all of their groups.
	 */
	public static IntentFilter getIntentFilter(int index, IntentFilter filter){
		switch (index) {

		case INTENTFILTER_LOCALFILE_CHANGE:
			filter.addAction("search_completely");
			filter.addAction("localmedia_addnewmedia");
			filter.addAction("thumbnail_completely");
			break;
		case INTENTFILTER_RECORDFILE:
			filter.addAction("get_recordfile_success");
			break;
		case INTENTFILTER_DEVICESTATE:
			filter.addAction("devicelink_state_change");
			break;
		case INTENTFILTER_DEVICELINKSTATE:
			filter.addAction("devicelink_state_change");
			break;
		case INTENTFILTER_LINKTRACE:
			filter.addAction("aiproforremote_link_device_failue");
			filter.addAction("start_link_device");
			filter.addAction("link_device_success");
			filter.addAction("device_link_state_change");
			break;
		case INTENTFILTER_WIFISTATE:
			filter.addAction("device_state_change");
			filter.addAction("wifi_close_state");
			filter.addAction("wifi_open");
			filter.addAction("wifirestart_end");
			break;
		case INTENTFILTER_WIFICHANGETRACE:
			filter.addAction("changewifiinfo_success");
			filter.addAction("wifi_restart");
			filter.addAction("changewifiinfo_failue");
			filter.addAction("wifirestart_outtime");
			filter.addAction("wifirestart_success_link");
			break;
		case INTENTFILTER_LOCALFILEUPDATE:
			filter.addAction("localmedia_addnewmedia");
			filter.addAction("localmedia_addnewmedia_collect");
			filter.addAction("thumbnail_completely");
			filter.addAction("localmedia_addnewmedia_NoUpload");
			filter.addAction("localmedia_delmedia");
			break;
		case INTENTFILTER_LOGINORLOGOUT_CHANGE:
			filter.addAction("aiproforcloud_login_success");
			filter.addAction("aiproforcloud_logout_success");
			filter.addAction("aiproforcloud_logout_timeout");
			break;

		case INTENTFILTER_PRODUCT_CHANGE:
			filter.addAction("aiproforcloud_get_product_completely");
			filter.addAction("aiproforcloud_remove_product");
			break;
		case INTENTFILTER_CLOUD_DRIVING_RESOURCE_CHANGE:
			filter.addAction("aiproforcloud_get_driving_record");
			break;
		case INTENTFILTER_CLOUD_RESOURCE_CHANGE:
			filter.addAction("aiproforcloud_get_resource_record");
			break;
		case INTENTFILTER_DEVICE_CHANGE:
			filter.addAction("aiproforcloud_device_number_update");
			break;
		case INTENTFILTER_REMOTE_SERVICE_CHANGE:
			filter.addAction("aiproforcloud_remote_service_linked");
			filter.addAction("aiproforcloud_remote_service_break");
			filter.addAction("aiproforcloud_remote_network_fail");
			filter.addAction("aiproforcloud_get_remote_device_list");
			break;
		case INTENTFILTER_REMOTE_GPS_CHANGE:
			filter.addAction("aiproforcloud_remote_gps_open");
			filter.addAction("aiproforcloud_remote_gps_close");
			break;
		case INTENTFILTER_REMOTE_GPS_HASPIC:
			filter.addAction("aiproforcloud_remote_live_map_pic");
			break;
		// An unknown index leaves the filter as it was.
		default:
			break;
		}

		return filter;
	}
}
