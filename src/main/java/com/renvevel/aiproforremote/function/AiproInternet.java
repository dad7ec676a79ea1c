/*
 * Wraps the app's network calls to a cloud web service and to the dashcam (DVR) at
 * Application.DVR_IP. Most request methods either serialize a request object to JSON with GsonUtil
 * or build a URL path from the logged-in user's id or name read from UserInfoRecord. They then
 * pass it to AsyncHttpGet, AsyncHttpPost, AsyncHttpPostByTimeOut or AsyncHttpPost2, which set a
 * timeout, attach the session cookie through addHeader and send the request asynchronously.
 * Results reach only the caller's handler. The firmware and DVR file downloads write response
 * bytes to disk, and DownloadFile, cancelFileDownLoad and setIsShowing share the static download
 * counter, lock, thread ring and last-used client.
 */
package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.renvevel.aiproforcloud.aiprohttpResponseHandler.LogoutResponseHandler;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ChangeEmailRequest;
import com.renvevel.aiproforcloud.jsonobject.ChangePasswordRequest;
import com.renvevel.aiproforcloud.jsonobject.ChangeTelephoneRequest;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordCommand;
import com.renvevel.aiproforcloud.jsonobject.FindPwdObject;
import com.renvevel.aiproforcloud.jsonobject.LoginObject;
import com.renvevel.aiproforcloud.jsonobject.LogoutObject;
import com.renvevel.aiproforcloud.jsonobject.ProductNumber;
import com.renvevel.aiproforcloud.jsonobject.RegisterObject;
import com.renvevel.aiproforcloud.jsonobject.UserBasicInfo;
import com.renvevel.aiproforcloud.jsonobject.loginHistory;
import com.renvevel.aiproforcloud.requestobject.DrivingRequest;
import com.renvevel.aiproforcloud.requestobject.DrivingShareRequest;
import com.renvevel.aiproforcloud.requestobject.PiazzaCommentAddRequest;
import com.renvevel.aiproforcloud.requestobject.ResouceseListRequest;
import com.renvevel.aiproforcloud.requestobject.ResourceDownLoadRequest;
import com.renvevel.aiproforcloud.requestobject.ResourceDownLoadRequestByList;
import com.renvevel.aiproforcloud.requestobject.ResourceShareToPiaza;
import com.renvevel.aiproforcloud.requestobject.VideoDownLoadRequest;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.factory.UrlFactory;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

public class AiproInternet {
	/**
	 * Log tag; the log helpers in this class use their own literal tags or Logd instead.
	 */
	public final static String TAG = "AiproInternet-" +
			AiproInternet.class.getSimpleName();
	/**
	 * Lazily created by getInstance and reused only by AsyncHttpPost2, the login path; every other
	 * helper builds a new AsyncHttpClient per call.
	 */
	public static AsyncHttpClient client;
	/**
	 * Number of DVR files whose download finished, whether it succeeded or failed, in the current
	 * DownloadFile batch; it is shown as the progress index and reset to 0 once it equals
	 * totalNum.
	 */
	public static int downloadCount = 0;
	/**
	 * DownloadFile threads synchronize on this, but client.get returns as soon as the request is
	 * queued, so it orders only the issuing of requests, not the transfers.
	 */
	public static Object lock = new Object();
	/**
	 * Next free slot in threads; cancelFileDownLoad sets it back to 0, and DownloadFile does the
	 * same when it reaches the array length.
	 */
	private static int threadCount;
	/**
	 * Ring of recently started download threads that cancelFileDownLoad interrupts; after 300
	 * starts, new threads overwrite from slot 0.
	 */
	private static Thread[] threads = new Thread[300];

	public static void OkhttpGet(String url, okhttp3.Callback callback) {
		// A new OkHttpClient is built for each call, and enqueue runs the request and the callback
		// on OkHttp's own background threads, not on the caller's thread.
		OkHttpClient client = new OkHttpClient();
		okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
		okhttp3.Call call = client.newCall(request);
		call.enqueue(callback);
	}

	public static AsyncHttpClient getInstance() {
		// Lazy creation with no locking; later callers get the same instance, including any
		// timeout and headers set on it.
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}

	public static void userLogin(String account, String psw, TextHttpResponseHandler responseHandler) {
		// Credentials go out as a JSON body through AsyncHttpPost2, which uses the shared client
		// with a 60 s timeout instead of the 30 s of AsyncHttpPost.
		LoginObject user = new LoginObject(account, psw);
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_LOGIN);
		AsyncHttpPost2(strUrl, strJsonContent, responseHandler);
	}

	public static void userRegister(String account, String psw,
			String email, String phone, AsyncHttpResponseHandler responseHandler) {
		// Only account, password, email and phone are collected here; the other constructor slots
		// are left null for the server side.
		RegisterObject user = new RegisterObject(null, account, psw, email,
				phone, null, null);
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_REGISTER);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}
	
	public static void userFindPwd(String account, String password, String phone, String email, AsyncHttpResponseHandler responseHandler) {
		FindPwdObject pwdObject = new FindPwdObject(account, password, phone, email);
		String strJsonContent = GsonUtil.toJson(pwdObject);
		// Uses a fixed URL rather than UrlFactory, unlike the other account calls above.
		String strUrl = "http://www.devicecloud.example/cloud-ws/user/findPwd.koala";
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}
	
	public static void userRegisterGetCheckCode(String account, AsyncHttpResponseHandler responseHandler) {
		// Plain GET with no addHeader call, so no session cookie is sent, and the timeout is the
		// library default.
		AsyncHttpClient client = new AsyncHttpClient();
		String strUrl = "http://www.devicecloud.example/cloud-ws/user/register/validate/" + account + ".koala";
		client.get(strUrl, responseHandler);
	}
	
	/**
	 * Overload with only the account: a GET to the findPwd validate path, also without a cookie or
	 * explicit timeout.
	 */
	public static void userFindPwd(String account, AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		String strUrl = "http://www.devicecloud.example/cloud-ws/user/findPwd/validate/" + account + ".koala";
		client.get(strUrl, responseHandler);
	}

	public static void userChangeEmail(String email,
			TextHttpResponseHandler responseHandler) {
		// Identity fields come from UserInfoRecord, so this only makes sense after a login has
		// filled it; the id is widened to long for the request object.
		ChangeEmailRequest user = new ChangeEmailRequest(
				(long) UserInfoRecord.getInstance().getLoginUserId(),
				UserInfoRecord.getInstance().getLoginUserName(),
				UserInfoRecord.getInstance().getLoginUserPassword(),
				email);
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_EMAIL);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}

	/**
	 * @param telephone
	 * @param responseHandler
	 * this function is used to change user's telephone number
	 */
	public static void userChangeTelephone(String telephone,
			TextHttpResponseHandler responseHandler) {
		ChangeTelephoneRequest user = new ChangeTelephoneRequest(
				(long) UserInfoRecord.getInstance().getLoginUserId(),
				UserInfoRecord.getInstance().getLoginUserName(),
				UserInfoRecord.getInstance().getLoginUserPassword(),
				telephone);
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_TELEPHONE);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}

	public static void userChangePassword(String old_password,
			String new_password, TextHttpResponseHandler responseHandler) {
		// Only the login name identifies the user here; note the constructor takes the new
		// password before the old one.
		ChangePasswordRequest user = new ChangePasswordRequest(
				UserInfoRecord.getInstance().getLoginUserName(), new_password, old_password);
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_PASSWORD);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}

	/**
	 * @param id
	 * @param responseHandler
	 * 获取用户的信息
	 */

	public static void getUserInfoById(String id,
			TextHttpResponseHandler responseHandler) {
		// GET under /user/<id>, sending the session cookie and using the library's default
		// timeout.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		String url = "http://www.devicecloud.example/cloud-ws/user/" + id + ".koala";
		client.get(url, responseHandler);
	}
	public static void getUserInfoByIdNoSession(String id,
			TextHttpResponseHandler responseHandler) {
		// Same as getUserInfoById but under /user/id/<id>; it sends the session cookie as well.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		String url = "http://www.devicecloud.example/cloud-ws/user/id/"+id + ".koala";
		client.get(url, responseHandler);
		
	}

	/**
	 * @param responseHandler
	 * 根据用户名获取用户的信息
	 */
	public static void getUserInfo(TextHttpResponseHandler responseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		// The account path segment is the current login name, e.g. name "alice" gives
		// .../user/account/alice.koala.
		String url = "http://www.devicecloud.example/cloud-ws/user/account/"+UserInfoRecord.getInstance().getLoginUserName()+".koala";
		client.get(url, responseHandler);
	}

	/**
	 * @param name
	 * @param phoneNumber
	 * @param sex
	 * @param lang
	 * @param responseHandler
	 * 设置用户的信息
	 */
	public static void setUserInfo(String name, String phoneNumber, int sex, String lang, 
			TextHttpResponseHandler responseHandler) {
		
		String url = "http://www.devicecloud.example/cloud-ws/user/changeUserBasicInfo.koala";
		// The sex code is stringified before serialization, e.g. 1 becomes "1" in the JSON.
		UserBasicInfo info = new UserBasicInfo(name, phoneNumber, String.valueOf(sex), lang);
		AsyncHttpPost(url, GsonUtil.toJson(info), responseHandler);
	}

	public static void getPhotoResource(int page,
			TextHttpResponseHandler responseHandler) {
		// Page size is fixed at 20 and the type is "Picture"; getVideoResource posts to the same
		// URL with "Video".
		ResouceseListRequest user = new ResouceseListRequest(
				(long) UserInfoRecord.getInstance().getLoginUserId(), "Picture", page, 20);
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOUCE);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}

	public static void getVideoResource(int page,
			TextHttpResponseHandler responseHandler) {
		// Same request as getPhotoResource except the resource type, so the server separates the
		// two lists by that field alone.
		ResouceseListRequest user = new ResouceseListRequest(
				(long) UserInfoRecord.getInstance().getLoginUserId(), "Video", page, 20);
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOUCE);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}

	public static void getDrivingResourceByID(Long timestamp,
			TextHttpResponseHandler responseHandler) {
		// The timestamp is the key that selects the driving record, paired with the login user id.
		DrivingRequest user = new DrivingRequest(
				(long) UserInfoRecord.getInstance().getLoginUserId(), timestamp);
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}

	public static void uploadUserImage(String path, int priority,
			TextHttpResponseHandler responseHandler) throws FileNotFoundException {
		AsyncHttpClient client = new AsyncHttpClient();
		// Multipart upload: RequestParams.put with a File throws FileNotFoundException at once if
		// the path does not exist, before any request is sent.
		RequestParams params = new RequestParams();
		@SuppressWarnings("unused")
		ThumbUtils tu = new ThumbUtils();
		params.put("file", new File(path));
		// The priority argument travels under the field name "degree".
		params.put("degree", priority);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UPLOAD_USER_IMAGE);
		addHeader(client);
		client.post(strUrl, params, responseHandler);
	}

	/**
	 * @param videoID
	 * @param path
	 * @param responseHandler
	 * @throws FileNotFoundException
	 * up load the thumb img of video to server
	 */
	public static void uploadDrivingThumb(String videoID, String path, 
			TextHttpResponseHandler responseHandler)
			throws FileNotFoundException {
		// Multipart upload pairing the record id with the thumbnail file; same cookie handling and
		// default timeout as uploadUserImage.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		@SuppressWarnings("unused")
		ThumbUtils tu = new ThumbUtils();
		params.put("recordId", videoID);
		params.put("file", new File(path));
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UPLOAD_Drving_Thumb);
		addHeader(client);
		client.post(strUrl, params, responseHandler);
	}

	/**
	 * @param responseHandler
	 * get the user img stream from url
	 */
	public static void downloadUserImage(TextHttpResponseHandler responseHandler) {
		// Goes through AsyncHttpGet, so 6 s timeout and cookie; a text handler receives the body
		// decoded as a string.
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_DOWNLOAD_USER_IMAGE);
		AsyncHttpGet(url, responseHandler);
	}

	public static void downloadOtherHeadImage(int userId,
			TextHttpResponseHandler responseHandler) {
		// Fetches another user's photo by numeric id through the shared GET helper.
		String url = "http://www.devicecloud.example/cloud-ws/user/downloadPhoto/" + userId + ".koala";
		AsyncHttpGet(url, responseHandler);
		
	}

	public static void getShareCarRecord(DrivingShareRequest user,
			TextHttpResponseHandler responseHandler) {
		// The caller builds the whole DrivingShareRequest; this method only serializes and posts
		// it.
		String strJsonContent = GsonUtil.toJson(user);
		String strUrl = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_SHARE_CARRECPRD);
		AsyncHttpPost(strUrl, strJsonContent, responseHandler);
	}

	public static void getShareInfoById(String jsonString,
			TextHttpResponseHandler responseHandler) {
		// jsonString is posted unchanged as the JSON body.
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Share_ById);
		AsyncHttpPost(url, jsonString, responseHandler);
	}

	
	
	public static void getAllComment(String piazzaId,
			TextHttpResponseHandler responseHandler) {
		// All comments for one piazza item, keyed by its id in the path.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/comment/all/"+ piazzaId + ".koala";
		AsyncHttpGet(url, responseHandler);
	}
	
	
	public static void getUserCollect(int page,
			TextHttpResponseHandler responseHandler) {
		// Path is user id / page / fixed page size 10, e.g. user 7, page 2 gives
		// .../page/7/2/10.koala.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/collection/page/" 
						+ UserInfoRecord.getInstance().getLoginUserId() + "/" 
						+ page + "/" 
						+ 10 + ".koala";
		AsyncHttpGet(url, responseHandler);
		
	}

	public static void getUserShare(int page, int pageSize,
			TextHttpResponseHandler responseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Path carries page, pageSize and then a fixed 10; the request has its own client with an
		// 8 s timeout.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/share/page/"
				+ page + "/" 
				+ pageSize + "/" + 10 + ".koala";
		Logd("url:"+url);
		client.setTimeout(8000);
		addHeader(client);
		client.get(url, responseHandler);
	}

	public static void getSharePiaza(int page,
			TextHttpResponseHandler responseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Public share list: page then fixed size 10, 8 s timeout, with cookie.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/allshare/page/"
				 +page+"/" +10+".koala";
		Logd("url:"+url);
		client.setTimeout(8000);
		addHeader(client);
		client.get(url, responseHandler);
	}

	/**
	 * @param page
	 * @param responseHandler
	 * 获取关注人的列表
	 */
	public static void getFocusUserList(int page,TextHttpResponseHandler responseHandler) {
		// Users the login user follows, ten per page.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/share/focusList/"
	           + UserInfoRecord.getInstance().getLoginUserId() + "/" 
	           + page + "/" + 10 + ".koala";
		AsyncHttpGet(url, responseHandler);
		
	}
	public static void getDrivingResource(int page,
			TextHttpResponseHandler responseHandler) {
		// Driving records of the login user, ten per page, via the 6 s GET helper.
		String strUrl = "http://www.devicecloud.example/cloud-ws/driving/record/page/"
				+ UserInfoRecord.getInstance().getLoginUserId() + "/" 
				+ page + "/" + 10 + ".koala";
		AsyncHttpGet(strUrl, responseHandler);
	}

	public static void getDrivingById(String id,
			TextHttpResponseHandler responseHandler) {
		// One driving record by its id.
		String strUrl = "http://www.devicecloud.example/cloud-ws/driving/userDrivingRecord/" + id + ".koala";
		AsyncHttpGet(strUrl, responseHandler);
	}

	public static void getAllDrivingResource(TextHttpResponseHandler responseHandler) {
		// The command carries the login user id plus every product id from UserInfoRecord's
		// product list, so all bound devices are queried in one post; an empty list sends no
		// product ids.
		DrivingRecordCommand user = new DrivingRecordCommand(
				UserInfoRecord.getInstance().getLoginUserId());
		Logd("150403 -- UserInfoRecord.getInstance().getProductInfoList() = "+UserInfoRecord.getInstance().getProductInfoList().size());
		List<ProductInfoReturn> productInfoReturnList;
		
		productInfoReturnList = UserInfoRecord.getInstance().getProductInfoList();
		
		for (ProductInfoReturn iterProductInfoReturn : productInfoReturnList) {
			user.addProductId(iterProductInfoReturn.getId());
		}
		
		String strJsonContent = GsonUtil.toJson(user);
		Logd("150403 -- strJsonContent = "+strJsonContent+" UrlFactory.URL_GET_DRIVING_RESOURCE_ALL) = "+UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOURCE_ALL));
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOURCE_ALL), strJsonContent, responseHandler);
		
	}

	public static void getResourceDrivingResource(AsyncHttpClient client,
			String resourceName, Long resourceTimestamp,
			TextHttpResponseHandler res) {
		// Uses the caller's client, adds the cookie to it and keeps whatever timeout that client
		// already has.
		String strUrl = "http://www.devicecloud.example/cloud-ws/driving/resource/"
				+ resourceName 
				+ "/" 
				+ UserInfoRecord.getInstance().getLoginUserId()
				+ ".koala";
		Logd("150320 -- getResourceDrivingResource -- strUrl = "+strUrl);
		addHeader(client);
		client.get(strUrl, res);
	}

	public static void downloadCarRecordThumb(String fileName, int type,
			TextHttpResponseHandler responseHandler) {

		// Thumbnail type goes before the file name in the path, e.g. type 1, "a.jpg" gives
		// .../1/a.jpg.koala.
		String url = "http://www.devicecloud.example/cloud-ws/driving/downloadDRThumbnail/" 
				+ type + "/" + fileName + ".koala";

		AsyncHttpGet(url, responseHandler);
	}

	/**
	 * @param responseHandler
	 * get the version website
	 */
	public static void getDvrVersion(TextHttpResponseHandler responseHandler) {
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Get_Dvr_Version);
		// Own client with a short 3 s timeout and no session cookie.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(3000);
		Log.d("yzy", "timeout:" + client.getTimeout() + ",AsyncHttpGet:" + url);
		client.get(url, responseHandler);
	}

	public static void getResoureDownloadUrl(String resourceName, String type, 
			boolean isRealTag, TextHttpResponseHandler responseHander) {

		// With isRealTag the request goes to the real-time download URL with a 10 s timeout;
		// otherwise it goes to the file download URL with 300 s.
		ResourceDownLoadRequest request = new ResourceDownLoadRequest(
				resourceName, type);
		String strJsonContent = GsonUtil.toJson(request);
		if (isRealTag) {
			String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL);
			AsyncHttpPostByTimeOut(url, strJsonContent, responseHander, 10000);
			// Case-insensitive match: "clip.mp4" uppercases to "CLIP.MP4", which contains ".MP4",
			// so a second request follows.
			if (resourceName.toUpperCase().contains(".MP4")) {
				// The first body was already serialized, so switching the type to "Video" affects
				// only the second post.
				request.setResourceType("Video");
				url = "http://www.devicecloud.example/cloud-ws/resource/download/file.koala";
				strJsonContent = GsonUtil.toJson(request);
				
				// The result of this extra post only goes to Logd; the caller's handler sees only
				// the first request.
				AsyncHttpPostByTimeOut(url, strJsonContent, new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								Logd("dowload one mp4 onSuccess!" + responseString);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								Logd("dowload one mp4 onfalse!" + responseString);
							}
						}
						, 10000);
			}
		} else {
			String url = "http://www.devicecloud.example/cloud-ws/resource/download/file.koala";
			AsyncHttpPostByTimeOut(url, strJsonContent, responseHander, 300000);
		}

	}
	
	public static void getResoureDownloadUrlByList(Map<String, String> materialsMap, boolean isRealTime ,TextHttpResponseHandler responseHander){
		// The whole name-to-type map is sent in one body; real-time mode waits 20 s, file mode 300
		// s.
		ResourceDownLoadRequestByList request = new ResourceDownLoadRequestByList(materialsMap);
		String strJsonContent = GsonUtil.toJson(request);
		if (isRealTime) {
			String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL);
			AsyncHttpPostByTimeOut(url, strJsonContent, responseHander, 20000);
			
		} else {
			String url = "http://www.devicecloud.example/cloud-ws/resource/download/file.koala";
			AsyncHttpPostByTimeOut(url, strJsonContent, responseHander, 300000);
		}
	}
	
	public static void getVideoDownloadByList(Map<String, String> materialsMap , String type ,TextHttpResponseHandler responseHander){
		// Batch video download request with a 20 s timeout.
		VideoDownLoadRequest request = new VideoDownLoadRequest(materialsMap, type);
		String strJsonContent = GsonUtil.toJson(request);
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Video_Lot_Download);
		AsyncHttpPostByTimeOut(url, strJsonContent, responseHander, 20000);		
	}

	public static void requestUserLoginAddress(TextHttpResponseHandler responseHandler) {
		// Public IP lookup service called without the session cookie and with the default timeout.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
		client.get(url, responseHandler);
	}
	
	public static void userLoginHistory(String ipAddress,TextHttpResponseHandler responseHandler) {
		
		// Records the given IP address as a login history entry, 8 s timeout.
		loginHistory his = new loginHistory(ipAddress);
		String strJsonContent = GsonUtil.toJson(his);
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Login_History);
		AsyncHttpPostByTimeOut(url, strJsonContent, responseHandler, 8000);
		
	}

	public static void userLogoutHistory(TextHttpResponseHandler responseHandler) {
		long userId = UserInfoRecord.getInstance().getLoginUserId() ;
		// Logout time is the current epoch milliseconds.
		long logoutTime = new Date().getTime();
		LogoutObject his = new LogoutObject(userId,logoutTime);
		String strJsonContent = GsonUtil.toJson(his);
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Logout_History);
		AsyncHttpPostByTimeOut(url, strJsonContent, responseHandler, 8000);
	}

	public static void userLogout(LogoutResponseHandler responseHandler) {
		// The log line runs right after get returns, before any response, because the request is
		// asynchronous.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		String url = "http://www.devicecloud.example/cloud-ws/user/logout.koala";
		client.get( url, responseHandler);
		Logd("150305 - userLogout - strUrl = "+url);
	}

	public static void userLogout(TextHttpResponseHandler responseHandler) {
		// Same request as the LogoutResponseHandler overload; only the handler type differs.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		String url = "http://www.devicecloud.example/cloud-ws/user/logout.koala";
		client.get( url, responseHandler);
		Logd("150305 - userLogout - strUrl = "+url);
	}
	
	public static void getProductList(TextHttpResponseHandler responseHandler) {
		Logd("150323 -- getProductList");
		// Bound product list for the current session, located by the UrlFactory entry.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		client.get(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_PRODUCT_LIST), responseHandler);
	}

	public static void bindDevice(String number, AsyncHttpResponseHandler responseHandler) {
		
		// The device number is paired with the login user id, widened to long.
		ProductNumber jsonNumber = new ProductNumber(number,(long) UserInfoRecord.getInstance().getLoginUserId());
		String strJsonContent = GsonUtil.toJson(jsonNumber);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_BINDING_PRODUCT), strJsonContent,
				responseHandler);
	}
	

	public static void unbindDevice(String productNumber, AsyncHttpResponseHandler responseHandler) {
		// Same body shape as bindDevice, sent to the unbinding URL.
		ProductNumber jsonNumber = new ProductNumber(productNumber,(long) UserInfoRecord.getInstance().getLoginUserId());
		String strJsonContent = GsonUtil.toJson(jsonNumber);
		Logd("14927 - unbindDevice - strJsonContent - "+strJsonContent);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UNBINDING_PRODUCT), strJsonContent,
				responseHandler);
	}

	/**
	 * @param client
	 * @param deviceNumber
	 * @param timeStamp
	 * @param responseHandler
	 * get GPS infomation with the given parameters
	 */
	public static void getGpsInfoFromDriving(AsyncHttpClient client,
			String deviceNumber, Long timeStamp, TextHttpResponseHandler responseHandler) {
		// GPS points for one device at one timestamp, fetched through the shared GET helper.
		String strUrl = "http://www.devicecloud.example/cloud-ws/driving/device/gps/"
				+ deviceNumber + "/" + timeStamp + ".koala";
		AsyncHttpGet(strUrl, responseHandler);
	}

	public static void addShareToPiaza(AsyncHttpClient client,
			Map<String, String> materialsMap, String text,
			TextHttpResponseHandler res) {
		// Shares the selected materials with the given text; 5 s timeout.
		ResourceShareToPiaza request = new ResourceShareToPiaza(materialsMap, text);
		String strJsonContent = GsonUtil.toJson(request);
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_SHARE_PIAZA);
		AsyncHttpPostByTimeOut(url, strJsonContent, res, 5000);
		
	}
	
	public static void getGpsInfoFromDrivingByPage(String deviceNumber, Long timeStamp,TextHttpResponseHandler res,int pageNow,int pageSize) {
		// Page number and page size are appended as further path segments after the timestamp.
		String url = "http://www.devicecloud.example/cloud-ws/driving/device/gps/"
				+ deviceNumber + "/" + timeStamp
				+ "/"+ String.valueOf(pageNow) +"/" + String.valueOf(pageSize);
				AsyncHttpGet(url, res);
	}

	/**
	 * @param resId
	 * @param responseHandler
	 * 要用到resId而非resourceId
	 */
	public static void deleteResId(String resId, 
			TextHttpResponseHandler responseHandler) {
		// The id is placed directly in the path of a GET that performs the deletion.
		String url = "http://www.devicecloud.example/cloud-ws/resource/deletion/" 
				+ resId + ".koala";
		Logd(url);
		AsyncHttpGet(url, responseHandler);
	}

	public static void deleteResIdByList(List<String> resId, 
			TextHttpResponseHandler responseHandler) {
		// The list is serialized as a JSON array, e.g. ["a1","b2"], and posted as the body.
		String url = "http://www.devicecloud.example/cloud-ws/resource/deletion/files.koala";
		Logd(url);
		AsyncHttpPost(url,GsonUtil.toJson(resId), responseHandler);
	}
	public static void deleteDrivingByList(List<String> resId, 
			TextHttpResponseHandler responseHandler) {
		// Same array body as deleteResIdByList, sent to the driving record delete URL.
		String url = "http://www.devicecloud.example/cloud-ws/driving/delete.koala";
		Logd(url);
		AsyncHttpPost(url,GsonUtil.toJson(resId), responseHandler);
	}
	
	public static void addFocus(String userId, 
			TextHttpResponseHandler responseHandler) {
		// Path order is follower (login user) then the followed user.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/share/focus/"
				+ UserInfoRecord.getInstance().getLoginUserId() + "/" 
				+ userId + ".koala";

		AsyncHttpGet(url, responseHandler);
	}
	
	public static void cancelFocus(String userId, 
			TextHttpResponseHandler responseHandler) {
		// Mirror of addFocus on the unfocus path.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/share/unfocus/" 
	           + UserInfoRecord.getInstance().getLoginUserId() + "/" 
	           + userId + ".koala";

		AsyncHttpGet( url, responseHandler);
	}
	
	public static void cancelApproval(String shareId,
			TextHttpResponseHandler responseHandler) {
		// Removes the login user's approval of one share.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/approval/delete/" 
				+ UserInfoRecord.getInstance().getLoginUserId() + "/" 
				+ shareId + ".koala";
		
		AsyncHttpGet( url, responseHandler);
	}
	
	public static void addApproval(String shareId,
			TextHttpResponseHandler responseHandler) {
	}
	
	public static void addComment(String shareId, String content,
			TextHttpResponseHandler responseHandler) {
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Comment_Add);
		
		PiazzaCommentAddRequest comment = new PiazzaCommentAddRequest(shareId, content);
		String json = GsonUtil.toJson(comment);
		AsyncHttpPost(url, json, responseHandler);
		Logd(url);
	}
	
	public static void addCollect(String shareId,
			TextHttpResponseHandler responseHandler) {
	}
	
	public static void cancelCollect(String shareId,
			TextHttpResponseHandler responseHandler) {
		// Removes the share from the login user's collection.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/collection/delete/" 
				+ UserInfoRecord.getInstance().getLoginUserId() + "/" 
				+ shareId + ".koala";
		
		AsyncHttpGet(url, responseHandler);
	}
	
	public static void GetVideoUrl(String resourceName, String type, 
			TextHttpResponseHandler responseHander) {
		
		// Same request object as getResoureDownloadUrl, sent to the video URL endpoint with a 5 s
		// timeout.
		ResourceDownLoadRequest request = new ResourceDownLoadRequest(
				resourceName, type);
		String strJsonContent = GsonUtil.toJson(request);
		
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Get_Video_Url);
		AsyncHttpPostByTimeOut(url, strJsonContent, responseHander, 5000);

	}

	public static void UpdateDvrDownloadZip(final ProgressDialog dialogHint,
			final String dvrSoftVersion,final String version) {
		// Downloads a firmware package with the cookie and a 10-minute timeout, then saves it
		// under a fixed zip name in the update directory and unzips it there.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://www.devicecloud.example/cloud-ws/user/updating/download/" + version + "/" + dvrSoftVersion
				+ ".koala";
		addHeader(client);
		client.setTimeout(600000);
		Log.d("yzy", url);
		client.get(url, new AsyncHttpResponseHandler() {
			// The dialog's max is set to the total byte count on each callback; it hides as soon
			// as count equals total.
			public void onProgress(int count, int total) {
				dialogHint.setMax(total);
				dialogHint.setProgress(count);
				if (count == total) {
					dialogHint.hide();
				}
				super.onProgress(count, total);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// Only status 200 saves the file; another success code does nothing.
				if (statusCode == 200) {
					Application.showToast("下载更新包完成,正在解压中，请稍候...");
					try {
						dialogHint.hide();
						String fileName = FileSystemManager.getInstance()
								.getFileUpdateDirectory() + "M17W-zip.zip";
						// The whole package is held in memory as one byte array and written in a
						// single call.
						OutputStream os = new FileOutputStream(fileName);
						Logd("fileName:"+fileName+",isexist:"+FileUtils.getInstance().isFilePathExist(fileName));
						os.write(binaryData);
						os.close();
			    		// Extraction runs off the calling thread in DownLoadAsyncTask, into the
			    		// same update directory.
			    		new DownLoadAsyncTask(fileName).execute(1);						
					} catch (Exception e) {
						Logd(e.toString());
					}
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] objects, Throwable throwable) {
				Logd("failure:" + i);
				Application.showToast("更新失败：" + i);
			}
		});
	}
	
	/**
	 * Extracts every entry of the zip file under outPathString. Folders exist only through
	 * directory entries, so a file entry needs its folder entry earlier in the archive; otherwise
	 * createNewFile throws and the exception ends the extraction.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception 
    { 
        java.util.zip.ZipInputStream inZip = new java.util.zip.ZipInputStream(new FileInputStream(zipFileString)); 
        java.util.zip.ZipEntry zipEntry; 
        String szName = ""; 
        while ((zipEntry = inZip.getNextEntry()) != null) { 
                szName = zipEntry.getName(); 
                if (zipEntry.isDirectory()) { 
                    // Drops the trailing slash of a directory entry, e.g. "fw/" becomes "fw".
                    szName = szName.substring(0, szName.length() - 1); 
                    File folder = new File(outPathString + File.separator + szName); 
                    folder.mkdirs(); 
                } else { 
                    File file = new File(outPathString + File.separator + szName); 
                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
                        // Example: with outPathString "/x/upd", entry "../a.bin" resolves to
                        // "/x/a.bin", which lacks the "/x/upd/" prefix.
                        continue;
                    }
                    file.createNewFile(); 
                    FileOutputStream out = new FileOutputStream(file); 
                    int len; 
                    byte[] buffer = new byte[1024]; 
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each file gets only its own bytes.
                    while ((len = inZip.read(buffer)) != -1) { 
                        out.write(buffer, 0, len); 
                        out.flush(); 
                    } 
                    out.close(); 
                } 
            }
        inZip.close(); 
    }
	
	/**
	 * Unzips one archive into the update directory on a background thread; errors are only
	 * printed, and doInBackground returns null, so the caller gets no result.
	 */
	public static class DownLoadAsyncTask extends AsyncTask<Integer, Integer, String> {
	    public String fileName ;
	    
	    public DownLoadAsyncTask(String fileName) {
	    	this.fileName = fileName;
		}

		@Override
	    protected String doInBackground(Integer... params) {	    	
	        try {
				UnZipFolder(fileName,FileSystemManager.getInstance().getFileUpdateDirectory());
			} catch (Exception e) {
				e.printStackTrace();
			}	    	
			return null;
	    }
	}
	
	/**
	 * Same download as UpdateDvrDownloadZip, but the raw file is kept for a later firmware push to
	 * the DVR and nothing is unzipped.
	 */
	public static void UpdateDvrDownload(final ProgressDialog dialogHint,
			final String dvrSoftVersion,final String version) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://www.devicecloud.example/cloud-ws/user/updating/download/" + version + "/" + dvrSoftVersion
				+ ".koala";
		addHeader(client);
		client.setTimeout(600000);
		Log.d("yzy", url);
		client.get(url, new AsyncHttpResponseHandler() {
			public void onProgress(int count, int total) {
				dialogHint.setMax(total);
				dialogHint.setProgress(count);
				if (count == total) {
					dialogHint.hide();
				}
				super.onProgress(count, total);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				if (statusCode == 200) {
					Application.showToast("下载更新包完成,请连接DVR后，点击app更新固件");
					try {
						dialogHint.hide();
						// The file name is the text after the last '.' of dvrSoftVersion, e.g.
						// "fw.v2.img" gives "img"; with no '.', lastIndexOf gives -1, so the whole
						// string is used.
						String fileName = FileSystemManager.getInstance()
								.getFileUpdateDirectory() + dvrSoftVersion.substring(dvrSoftVersion.lastIndexOf(".")+1,dvrSoftVersion.length());
						// M17W is tested first and keeps the default directory, so a version
						// containing both tags is not routed to the 591 directory.
						if (version.contains("M17W")) {
						}
						else if(version.contains("591A")){
							fileName = FileSystemManager.getInstance()
									.getFileUpdateDirectory591() + dvrSoftVersion.substring(dvrSoftVersion.lastIndexOf(".")+1,dvrSoftVersion.length());
						}
						OutputStream os = new FileOutputStream(fileName);
						Logd("fileName:"+fileName+",isexist:"+FileUtils.getInstance().isFilePathExist(fileName));
						os.write(binaryData);
						os.close();
					} catch (Exception e) {
						Logd(e.toString());
					}
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] objects, Throwable throwable) {
				Logd("failure:" + i);
				Application.showToast("更新失败：" + i);
			}
		});
	}
	
	public static void IsUsebleOfSession(TextHttpResponseHandler responseHandler)
	{
		// Checks the current session through the cookie-carrying 6 s GET helper.
		String url = "http://www.devicecloud.example/cloud-ws/user/session.koala";
		AsyncHttpGet(url, responseHandler);
	}
	
	
	/**
	 * @param shareId
	 * @param responseHandler
	 * needs the login user id
	 */
	public static void getIsFocus(String shareId,TextHttpResponseHandler responseHandler) {
		// Path is login user id then share id; the response tells whether that user is followed.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/share/isfocus/" + 
					   UserInfoRecord.getInstance().getLoginUserId() + "/" +
					   shareId + ".koala";
		
		AsyncHttpGet(url, responseHandler);
	}
	
	public static void getIsApproval(String shareId,TextHttpResponseHandler responseHandler) {
		// Same path shape as getIsFocus, on the approval endpoint.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/approval/exist/" + 
				     UserInfoRecord.getInstance().getLoginUserId() + "/" +
				     shareId + ".koala";
		AsyncHttpGet(url, responseHandler);
	}
	
	public static void getIsCollection(String shareId,TextHttpResponseHandler responseHandler) {
		// Same path shape, on the collection endpoint.
		String url = "http://www.devicecloud.example/cloud-ws/user/piazza/collection/exist/" + 
				     UserInfoRecord.getInstance().getLoginUserId() + "/" +
				     shareId + ".koala";
		Log.d("yzy", "getIsCollection:" + url);
		AsyncHttpGet(url, responseHandler);
	}
	
	public static void getResourceName(TextHttpResponseHandler handler) {
		// Picture resources of the login user tagged "App", with no time bounds.
		String url = "http://www.devicecloud.example/cloud-ws/resource/getResourceName/" + 
	             UserInfoRecord.getInstance().getLoginUserId() + "/Picture/App" 
	             + ".koala";
		Log.d("yzy", "getResourceName:" + url);
		AsyncHttpGet(url, handler);
		
	}

	public static void getResourceName(long timeStart, long timeEnd,TextHttpResponseHandler handler) {
		// The same query bounded by timeStart and timeEnd, appended in that order.
		String url = "http://www.devicecloud.example/cloud-ws/resource/getResourceName/" + 
	             UserInfoRecord.getInstance().getLoginUserId() + "/Picture/App" 
	             + "/" + timeStart + "/" + timeEnd + ".koala";
		Log.d("yzy", "getResourceName:" + url);
		AsyncHttpGet(url, handler);
		
		
	}
	
	public static void changeSTA(String ssid, String key,TextHttpResponseHandler handler) {
		// Goes straight to the DVR's config CGI with no cookie and a 6 s timeout; the URL only
		// switches the network type to STA, and setSTAInfo sends the access point details.
		String url = "http://"+ Application.DVR_IP + "/cgi-bin/Config.cgi?action=set&property=Net.Dev.1.Type&value=STA";
		Logd(url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		client.get(url,handler);
	}
	
	public static void netReset(TextHttpResponseHandler handler) {
		// Asks the DVR to reset its network settings through the same CGI.
		String url = "http://"+ Application.DVR_IP + "/cgi-bin/Config.cgi?action=set&property=Net&value=reset";
		Logd(url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		client.get(url,handler);
	}
	
	
	
	/**
	 * Common GET: a new client per call, 6 s timeout and the session cookie.
	 */
	public static void AsyncHttpGet(String strUrl, TextHttpResponseHandler res) {
		Log.d("yzy", "AsyncHttpGet:" + strUrl);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		addHeader(client);
		client.get(strUrl, res);
	}
	
	
	/**
	 * Common JSON POST with a 30 s timeout. The application context is passed as the request's
	 * context, so cancelRequests with that context can reach it.
	 */
	public static void AsyncHttpPost(String url, String data,AsyncHttpResponseHandler responseHandler) {
		Context context = Application.getInstance();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		addHeader(client);
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// reached in practice.
			ByteArrayEntity ss = new ByteArrayEntity(data.getBytes("utf-8"));
			Logd("150316 -- AsyncHttpPost strJsonContent = "+data);
			String contentType="application/json";
			client.post(context, url, ss, contentType , responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Same as AsyncHttpPost except that the caller picks the timeout in milliseconds.
	 */
	public static void AsyncHttpPostByTimeOut(String url, String data,AsyncHttpResponseHandler responseHandler,int timeOut) {
		Context context = Application.getInstance();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(timeOut);
		addHeader(client);
		try {
			ByteArrayEntity ss = new ByteArrayEntity(data.getBytes("utf-8"));
			Logd("150316 -- AsyncHttpPost strJsonContent = "+data);
			String contentType="application/json";
			client.post(context, url, ss, contentType , responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	public static void AsyncHttpPost2(String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		Context context = Application.getInstance();
		// Uses the shared client, so the 60 s timeout and cookie set here stay on it for any later
		// getInstance user.
		AsyncHttpClient client = getInstance();
		client.setTimeout(60000);
		addHeader(client);
		try {
			ByteArrayEntity ss = new ByteArrayEntity(data.getBytes("utf-8"));
			Logd("150316 -- AsyncHttpPost strJsonContent = "+data);
			String contentType="application/json";
			client.post(context, url, ss, contentType , responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	

	/**
		* @param client
		* adds the session id cookie to the client
	 */
	public static void addHeader(AsyncHttpClient client) {
		// The session id is read when this runs, so a client prepared before login sends whatever
		// id UserInfoRecord held at that moment.
		client.addHeader("Cookie", "JSESSIONID=" + UserInfoRecord
				.getInstance()
				.getSessionId());
	}

	/**
	 * @param ssid
	 * @param key
	 * @param responseHandler
	 * set the STA_SSID AND key of the dvrconfig
	 */
	public static void setSTAInfo(String ssid, String key,
			TextHttpResponseHandler responseHandler) {
		// Both values are URI-encoded, e.g. "my net" becomes "my%20net", so spaces or '&' cannot
		// split the query; both properties target AP slot 2 in one request.
		String url = "http://"+ Application.DVR_IP +"/cgi-bin/Config.cgi?action=set&property=Net.WIFI_STA.AP.2.SSID&value="
						+ Uri.encode(ssid) + "&property=Net.WIFI_STA.AP.2.CryptoKey&value=" + Uri.encode(key);
		Logd(url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		client.get(url, responseHandler);
	}

	/**
	 * Last thread started by DownloadFile.
	 */
	private static Thread threadFile;
	/**
	 * Client and context of the latest DownloadFile call, kept so cancelFileDownLoad can cancel
	 * its requests.
	 */
	private static AsyncHttpClient fileClient;
	private static Context fileContext;
	/**
	 * Volatile because it is read inside download callbacks on other threads; false hides both the
	 * dialog and the failure toasts.
	 */
	private static volatile boolean isShowing = true;
	
	/**
	 * @param isShowing
	 * if set to false, the progress dialog will not show
	 */
	public static void setIsShowing(boolean isShowing) {
		AiproInternet.isShowing = isShowing;	 
	}

	public static void cancelFileDownLoad() {
		if (fileClient != null) {
			// Cancels requests tagged with the last download context on the last client, allowing
			// running transfers to be interrupted.
			fileClient.cancelRequests(fileContext, true);
		}
		// Interrupts only slots below threadCount, i.e. threads started since the last reset or
		// wrap.
		for (int i = 0; i < threadCount; i++) {
			Thread thread = threads[i];
			if (thread != null && !thread.isInterrupted()) {
				Log.d("tanzy", "下载文件线程取消");
				thread.interrupt();
			}
		}
		threadCount = 0;
				
	}

	/**
	 * @param client
	 * @param dialogHint
	 * @param fileName
	 * @param totalNum
	 * @param downPath
	 * @param context
	 * @param isCollect
	 * downloads one file from the DVR
	 */
	public static void DownloadFile(final AsyncHttpClient client, 
		final ProgressDialog dialogHint, final String fileName, final int totalNum, 
		final String downPath, final Context context, final boolean isCollect) {
		
		// Records client and context for cancelFileDownLoad, then starts a thread that issues one
		// GET to the DVR. fileName is appended right after the IP, so it must start with '/', e.g.
		// "/SD/a.MP4".
		dialogHint.setTitle(R.string.download);
		fileClient = client;
		fileContext = context;

		threadFile = new Thread(new Runnable() {

			public void run() {
				synchronized (lock) {
					String strUrl = "http://" + Application.DVR_IP + fileName;
					addHeader(client);
					// 10-minute timeout so large video files can finish.
					client.setTimeout(600000);
					Log.d("yzy", strUrl);
					client.get(context, strUrl, new AsyncHttpResponseHandler() {
						@Override
						public void onProgress(int count, int total) {
							// Chooses units from the total: 5,242,880 bytes gives m=5120 and v=5,
							// so MB mode with max 5; 300,000 bytes gives v=0, so KB mode with max
							// 292. Both divisions truncate.
							int m = total / 1024;
							int v = m / 1024;
							if (v > 0) {
								dialogHint.setProgressNumberFormat("%1d MB/%2d MB");
								dialogHint.setMax(v);
								dialogHint.setProgress(count / 1024 / 1024);
							} else {
								dialogHint.setProgressNumberFormat("%1d KB/%2d KB");
								dialogHint.setMax(m);
								dialogHint.setProgress(count / 1024);
							}
							super.onProgress(count, total);
						}

						@Override
						public void onStart() {
							((Activity) context).runOnUiThread(new Runnable() {

								public void run() {
									dialogHint.setMessage(String
										.format(fileName.substring(fileName.lastIndexOf("/") + 1) + "(%1d/%2d)",
											(downloadCount), totalNum));
									// Shows the dialog only if it is not already visible and
									// showing is enabled.
									if (!dialogHint
										.isShowing() && isShowing) {
										Log.d("tanzy", "dialogHint showing");
										dialogHint.show();
									}
								}

							});
							super.onStart();
						}

						@Override
						public void onFailure(int i, Header[] headers, byte[] objects, Throwable throwable) {
							Logd("failure:" + i);
							// Failures count toward totalNum as well, so a batch with errors still
							// reaches the final hide and reset.
							downloadCount ++ ;
							if (downloadCount == totalNum) {
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										dialogHint.hide();
									}
								});
								downloadCount = 0;
							}
							if (isShowing) {
								Application.showToast("下载失败：" + fileName);							
							}
						}

						@Override
						public void onSuccess(int i, Header[] headers, byte[] binaryData) {
							// Only status 200 saves the file and advances the counter.
							if (i == 200) {
								downloadCount ++ ;
								try {
									// Saved as downPath plus the name after the last '/', so
									// downPath must end with a separator.
									OutputStream os = new FileOutputStream(downPath +
											fileName.substring(fileName.lastIndexOf("/") + 1));
							
									os.write(binaryData);
									os.close();	
																		
									// Notifies the local media lists, with an extra broadcast for
									// collected items, then asks the media scanner to index the
									// file.
									UtilAssist.Util_SendBroadCast("localmedia_addnewmedia", fileName);
									if (isCollect) {
										UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_collect", fileName);
									}
									Application.getInstance().scanFileAsync(downPath + fileName.substring(fileName.lastIndexOf("/") + 1));											
									// The last file of the batch hides the dialog and resets the
									// counter for the next batch.
									if (downloadCount == totalNum) {
										((Activity) context).runOnUiThread(new Runnable() {
											public void run() {
												dialogHint.hide();
											}
										});
										downloadCount = 0;
										if (isCollect) {
											Application.showToast(Application.getAppString(R.string.download_succeed));
										}
										else {											
											Application.showToast(Application.getAppString(R.string.download_succeed));
										} 

									}
								} catch (Exception e) {
									// Out-of-space errors are recognized by the ENOSPC text in the
									// exception and get their own toast.
									if (e.toString().contains("ENOSPC")) {
										Application.showToast("手机存储空间不足");
									}
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
		threadFile.start();
		// Wraps before writing, so slot 299 is the last one used before slot 0 is reused.
		if (threadCount == threads.length) {
			threadCount = 0;
		}
		threads[threadCount++] = threadFile;
	}		
	
	/**
	 * The body is empty, so every message passed here is discarded.
	 */
	public static void Logd(String string) {
	}
	

}
