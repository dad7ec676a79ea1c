/*
 * Maps endpoint identifiers to full web-service URLs and appends the ".koala" suffix to each
 * result. Callers pass either a UrlEnum value or one of the int constants. Each getUrl overload
 * switches on its argument and picks a fixed path under the cloud-ws service. For a few endpoints
 * it appends the logged-in user's name or id, read from UserInfoRecord at call time. Both
 * overloads finish through addKoala, so the suffix is added in one place. The int overload handles
 * only a subset of the int constants and returns null for any other number, while the enum
 * overload falls back to a bare suffix.
 */
package com.renvevel.aiproforremote.factory;

import android.util.Log;

import com.renvevel.aiproforremote.manager.UserInfoRecord;

public class UrlFactory {
	/**
	 * Endpoint identifiers accepted by getUrl(UrlEnum). The first nineteen entries are declared in
	 * the same order as the int constants below, so each ordinal equals the same-named int value
	 * (URL_LOGIN is 0, URL_DOWNLOAD_USER_IMAGE is 18), and reordering them breaks that match.
	 */
	public enum UrlEnum
	{
		URL_LOGIN,
		URL_REGISTER,
		URL_CHANGE_EMAIL,
		URL_CHANGE_TELEPHONE,
		URL_CHANGE_PASSWORD,
		URL_GET_USER_INFO,
		URL_GET_DRIVING_RESOUCE,
		URL_GET_DEIVING_RECORD,
		URL_GET_DEIVING_RECORD_RESOURCE,
		URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL,
		URL_LOGOUT,
		URL_GET_PRODUCT_LIST,
		URL_BINDING_PRODUCT,
		URL_UNBINDING_PRODUCT,
		URL_GET_DRIVING_RESOURCE_ALL,
		URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL,
		URL_Register_get_check_code,
		URL_UPLOAD_USER_IMAGE,
		URL_DOWNLOAD_USER_IMAGE,
		URL_SHARE_PIAZA,
		URL_GET_SHARE_CARRECPRD,
		URL_approval_add,
		URL_collect_add,
		URL_Dvr_update_download,
		URL_UPLOAD_Drving_Thumb, 
		URL_Get_Dvr_Version,
		URL_Get_Video_Url ,
		URL_Video_Lot_Download,
		URL_Comment_Add,
		URL_Share_ById,
		URL_Login_History,
		URL_Logout_History;
	}
	
	/**
	 * Numeric identifiers for getUrl(int), numbered 0 to 18 in the enum's declaration order; enum
	 * entries after URL_DOWNLOAD_USER_IMAGE have no int counterpart.
	 */
	public static final int URL_LOGIN = 0;
	public static final int URL_REGISTER = 1;
	public static final int URL_CHANGE_EMAIL = 2;
	public static final int URL_CHANGE_TELEPHONE = 3;
	public static final int URL_CHANGE_PASSWORD = 4;
	public static final int URL_GET_USER_INFO = 5;
	public static final int URL_GET_DRIVING_RESOUCE = 6;
	public static final int URL_GET_DEIVING_RECORD = 7;
	public static final int URL_GET_DEIVING_RECORD_RESOURCE = 8;
	public static final int URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL = 9;
	public static final int URL_LOGOUT = 10;
	public static final int URL_GET_PRODUCT_LIST = 11;
	public static final int URL_BINDING_PRODUCT = 12;
	public static final int URL_UNBINDING_PRODUCT = 13;
	public static final int URL_GET_DRIVING_RESOURCE_ALL = 14;
	public static final int URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL = 15;
	public static final int URL_Register_get_check_code = 16;
	public static final int URL_UPLOAD_USER_IMAGE = 17;
	public static final int URL_DOWNLOAD_USER_IMAGE = 18;
	
	
	
	/**
	 * Builds the URL for an enum identifier by filling rectUrl in the switch and then suffixing
	 * it. A null argument throws NullPointerException at the switch, because switching on an enum
	 * reads its ordinal. Identifiers that assign nothing, such as URL_GET_DEIVING_RECORD_RESOURCE,
	 * or that have no case, such as URL_Register_get_check_code, leave rectUrl empty, so the
	 * method returns just ".koala" rather than null.
	 */
	public static String getUrl(UrlEnum url)
	{
		String rectUrl = "";
		switch (url) {
		case URL_LOGIN:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/login";
			break;
		case URL_REGISTER:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/register";
			break;
		case URL_CHANGE_EMAIL:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/changeEmail";
			break;
		case URL_CHANGE_TELEPHONE:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/changePhone";
			break;
		case URL_CHANGE_PASSWORD:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/changePwd";
			break;
		case URL_GET_USER_INFO:
			// The account path ends with the login name read at this moment, so the URL reflects
			// whichever user is logged in when it is built; a name u1 yields a path ending in
			// account/u1.koala.
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/account/" + UserInfoRecord.getInstance().getLoginUserName();
			break;
		case URL_GET_DRIVING_RESOUCE:
			rectUrl = "http://www.dvr-service.example/cloud-ws/resource/type";
			Log.d("yzy", "url:" + rectUrl);
			break;
		case URL_GET_DEIVING_RECORD:
			// Here the login user id is appended to the record/all path, whereas the int overload
			// returns a different, id-free path for the same identifier.
			rectUrl = "http://www.dvr-service.example/cloud-ws/driving/record/all/" + UserInfoRecord.getInstance().getLoginUserId();
			break;
		case URL_GET_DEIVING_RECORD_RESOURCE:
			break;
		case URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL:
			rectUrl = "http://www.dvr-service.example/cloud-ws/resource/download/thumbnail";
			break;
		case URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL:
			rectUrl = "http://www.dvr-service.example/cloud-ws/resource/download/thumbnails";
			Log.d("yzy", "url:" + rectUrl);
			break;
		case URL_LOGOUT:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/logout";
			break;
		case URL_GET_PRODUCT_LIST:
			// The product list and photo download paths end with the login user id, read at call
			// time like the account name above.
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/products/" + UserInfoRecord.getInstance().getLoginUserId();
			break;
		case URL_BINDING_PRODUCT:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/product/binding";
			break;
		case URL_UNBINDING_PRODUCT:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/product/unBinding";
			break;
		case URL_GET_DRIVING_RESOURCE_ALL:
			rectUrl = "http://www.dvr-service.example/cloud-ws/driving/all";
			break;
		case URL_UPLOAD_USER_IMAGE:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/uploadPhoto";
			break;
		case URL_DOWNLOAD_USER_IMAGE:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/downloadPhoto/" + UserInfoRecord.getInstance().getLoginUserId();
			break;
		case URL_approval_add:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/piazza/approval/add";
			break;
		case URL_collect_add:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/piazza/collection/add";
			break;
		case URL_SHARE_PIAZA:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/piazza/share/add";
			break;
		case URL_GET_SHARE_CARRECPRD:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/share/drivingRecord";
			break;
		case URL_Dvr_update_download:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/updating/download/M17W/2.0";
			break;
		case URL_Get_Dvr_Version:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/updating/getUpdateInfos";
			break;
		case URL_Get_Video_Url:
			rectUrl="http://www.dvr-service.example/cloud-ws/resource/download/video";
			break;
		case URL_Video_Lot_Download:
			rectUrl="http://www.dvr-service.example/cloud-ws/resource/download/files";
			break;
		case URL_UPLOAD_Drving_Thumb:
			rectUrl="http://www.dvr-service.example/cloud-ws/driving/uploadDRThumbnail";
			break;	
		case URL_Comment_Add:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/piazza/comment/add";
			break;
		case URL_Share_ById:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/piazza/shares";
			break;
		case URL_Login_History:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/loginRecord";
			break;	
		case URL_Logout_History:
			rectUrl="http://www.dvr-service.example/cloud-ws/user/loginoutRecord";
			break;
		default:
			break;
		}
		
		// Every enum result is logged before suffixing, so the resource type and thumbnails cases
		// log their URL twice.
		Log.d("yzy", "url:" + rectUrl);
		return addKoala(rectUrl);
	}
	
	
	/**
	 * Int counterpart of getUrl(UrlEnum). Values without a case return null, so callers must check
	 * the result before using it. These include 8 and 16, as well as anything outside 0 to 18.
	 * Matched values get the same suffix as the enum path.
	 */
	public static String getUrl(int url)
	{
		String rectUrl = "";
		switch (url) {
		case URL_LOGIN:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/login";
			break;
		case URL_REGISTER:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/register";
			break;
		case URL_CHANGE_EMAIL:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/changeEmail";
			break;
		case URL_CHANGE_TELEPHONE:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/changePhone";
			break;
		case URL_CHANGE_PASSWORD:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/changePwd";
			break;
		case URL_GET_USER_INFO:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/account/" + UserInfoRecord.getInstance().getLoginUserName();
			break;
		case URL_GET_DRIVING_RESOUCE:
			rectUrl = "http://www.dvr-service.example/cloud-ws/resource/type";
			Log.d("yzy", "url:" + rectUrl);
			break;
		case URL_GET_DEIVING_RECORD:
			// Same identifier as the enum's driving record case, but this overload returns the
			// bare driving path with no user id.
			rectUrl = "http://www.dvr-service.example/cloud-ws/driving";
			break;
		case URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL:
			rectUrl = "http://www.dvr-service.example/cloud-ws/resource/download/thumbnail";
			break;
		case URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL:
			rectUrl = "http://www.dvr-service.example/cloud-ws/resource/download/thumbnails";
			Log.d("yzy", "url:" + rectUrl);
			break;
		case URL_LOGOUT:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/logout";
			break;
		case URL_GET_PRODUCT_LIST:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/products/" + UserInfoRecord.getInstance().getLoginUserId();
			break;
		case URL_BINDING_PRODUCT:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/product/binding";
			break;
		case URL_UNBINDING_PRODUCT:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/product/unBinding";
			break;
		case URL_GET_DRIVING_RESOURCE_ALL:
			rectUrl = "http://www.dvr-service.example/cloud-ws/driving/all";
			break;
		case URL_UPLOAD_USER_IMAGE:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/uploadPhoto";
			break;
		case URL_DOWNLOAD_USER_IMAGE:
			rectUrl = "http://www.dvr-service.example/cloud-ws/user/downloadPhoto/" + UserInfoRecord.getInstance().getLoginUserId();
			break;
		default:
			// Returning here skips addKoala, so unknown numbers yield null instead of a suffixed
			// string.
			return null;
		}
		
		return addKoala(rectUrl);
	}
	/**
	 * Appends the fixed suffix by plain concatenation, with no check of what the URL already ends
	 * with. A path ending in user/login becomes user/login.koala, an empty string becomes
	 * ".koala", and a null argument becomes "null.koala".
	 */
	public static String addKoala(String url){
		return url+".koala";
	}
}
