/*
 * Keeps the signed-in user's session and cloud data in one process-wide instance: login state,
 * credentials, session id, product list, driving records, photo and video lists, and GPS data.
 * Most values are held in memory and mirrored to SharedPreferenceManager, and several getters fall
 * back to the stored copy when the in-memory value is unset. init() must run before most other
 * methods, because it creates the lists and fetches the preferences manager. Network fetches go
 * through AiproInternet with asynchronous handlers that fill the lists and then send a broadcast
 * so screens can reload. Login changes also start or close the RemoteManager network.
 */
package com.renvevel.aiproforremote.manager;

import com.renvevel.aiproforcloud.database.ProductDatabaseControl;
import com.renvevel.aiproforcloud.httpreturn.GetProductListReturn;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfoReturn;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;


public class UserInfoRecord{

	
	private long loginTime;
	private boolean mLoginState;
	private String mDefaultPlayProductNumber;
	private String mUserName;
	/**
	 * Login lifetime in seconds, so 1800 s is 30 minutes; it is only read through getLoginExpires.
	 */
	private int loginExpires = 1800;//单位S
	private String mUserPassword;
	/**
	 * setUserSaveMainKey writes this field, but getSaveMainKey reads the stored copy rather than
	 * this field.
	 */
	private String mUserSaveMainKey;//保存信息的主码
	/**
	 * Becomes true when a save main key is set, or during init when the stored state is logged in.
	 * Any setLoginState(false, ...) clears it.
	 */
	private boolean mLoginSaveHistory;
	public ArrayList<ResourceInfo> PreViewResource;
	/**
	 * Index into drivingRecordInfoList used by getCurrentDrivingRecordInfo. Only its setter
	 * changes it, so clearing or sorting the list leaves it as it was.
	 */
	private int currentDrivingRecordIndex; //当前查询第几个行车记录的下标
	private ArrayList<String> mStrListDevice;//存个当前已缓存的设备列表
	private List<ProductInfoReturn> mProductInfoList;
	private ArrayList<DrivingRecordInfo> drivingRecordInfoList;
	private ArrayList<ResourceInfo> resourcePicList;
	private ArrayList<ResourceInfo> resourceVideoList;
	private ArrayList<DeviceGPSData> deviceGPSDataList;
	private AccountInfo accountInfo;
	private String sessionId;
	private SharedPreferenceManager mSharedPreferenceManager;
	private int mCurrentPlayVideoCount;
	static final String TAG = "Aipro-UserInfoRecord";
	public static int ResponNum;
	/**
	 * Id written into the account by clearState during logout.
	 */
	final static int NUMBER_ZERO = 0;

	
	/**
	 * Private, so the only instance is the one the holder class creates.
	 */
	private UserInfoRecord()
	{
		Logd("150317 -- UserInfoRecord -- Constructor");
	}
	public static void Logd(String msg)
	{
		Application.Logd(TAG, msg);
	}
	public AccountInfo getAccountInfo()
	{
		return accountInfo;
	}
	/**
	 * The holder class is loaded on the first call, so the JVM's class-initialization rules build
	 * the instance lazily and only once. init() still has to be called separately.
	 */
	public static UserInfoRecord getInstance()
	{
		return UserInfoRecordProduce.instance;
	}
	public ArrayList<ResourceInfo> getPreViewResource()
	{
		return PreViewResource;
	}
	public long getLoginTime()
	{
		// Zero means no time has been set in this process; in that case the stored time is read,
		// passing 0.
		return loginTime == 0 ? mSharedPreferenceManager.GetLoginTime(0) : loginTime;
	}
	public Boolean addPreViewResource(ResourceInfo resource)
	{
		Logd("--------------addPreViewResource-------");
		return PreViewResource.add(resource);
	}
	public int getLoginExpires()
	{
		return loginExpires;
	}
	public String  getLoginUserName(){
		// A null name falls back to the name stored in preferences.
		return mUserName == null ? mSharedPreferenceManager.getLoginUserName() : mUserName;

	}

	public String getLoginUserPassword()
	{
		return mUserPassword == null ? mSharedPreferenceManager.getLoginUserPassword() : mUserPassword;
	}
	public void setLoginUserPassword(String pwd) {
		mUserPassword = pwd;
	}
	public boolean getLoginState()
	{
		Logd("150401 -- getLoginState -- mLoginState = " + mLoginState);
		return mLoginState;
	}

	/**
	 * Reads the id from the stored user info, not from accountInfo. A change made by
	 * setLoginUserId shows here only after recordUserInfo persists it.
	 */
	public int getLoginUserId(){
		Logd("150303 - accountInfo = " + accountInfo);
		return mSharedPreferenceManager.getUserInfo().getId();
	}
	public void setLoginUserId(int id){
		Logd("150303 - accountInfo = " + accountInfo); 
		// Throws if accountInfo is null. Only init (for a stored logged-in state) and setAccount
		// assign it.
		accountInfo.setId(id);
	}
	public String getSaveMainKey()
	{
		return mSharedPreferenceManager.getUserSaveMainKey();
	}
	public void recordUserInfo()
	{
		mSharedPreferenceManager.RecordUserInfo(accountInfo);
	}
	public void getCloudSource(){

	}
	public String getPrePlayVideoUri(){
		return null;
	}
	public String getNextPlayVideoUri(){
		return null;
	}
	public String getSessionId()
	{
		// An empty id is treated like a missing one, so the stored session id is read instead.
		if(sessionId != null && !sessionId.equals(""))
		{
			Logd("getSessionId: in memory");
			return sessionId;
		}
		else
		{
			Logd("getSessionId is null! reading mSharedPreferenceManager.getSessionId()");
			return mSharedPreferenceManager.getSessionId();
		}
	}
	public void setSessionId(String sessionId) {
		Logd("---------setSessionId");
		this.sessionId = sessionId;
		// Written to memory and preferences together, so the stored copy is still there when the
		// in-memory field is unset.
		mSharedPreferenceManager.SetSessionId(sessionId);
	}
	/**
	 * Always marks the user logged in, persists that state and starts the network. The credentials
	 * themselves are stored only when saveState is true; otherwise they exist only in memory.
	 */
	public void setLoginUserNameAndPassword(String userName,String password,boolean saveState)
	{
		this.mUserName = userName;		
		Logd("14112915 - setLoginUserNameAndPassword - netWorkLogin - strUserName " + userName);
		this.mUserPassword = password;
		if(saveState)
		{
		    mSharedPreferenceManager.recordLoginInfo(userName, password);
		}
		
		setLoginState(true,true);
	}
	public void setLoginTime(long loginTime)
	{
		this.loginTime = loginTime;
		mSharedPreferenceManager.recordLoginTime(loginTime);
	}
	public void setHandLogout(int handLogout)
	{
		mSharedPreferenceManager.setHandLogout(handLogout);
	}
	public int getHandLogout()
	{
		return mSharedPreferenceManager.getHandLogout();
	}
	/**
	 * loginState is always kept in memory, and isLogin decides whether it is also stored. true
	 * starts the RemoteManager network; false clears mLoginSaveHistory, closes the network and
	 * broadcasts logout.
	 */
	public void setLoginState(boolean loginState,boolean isLogin)
	{
		mLoginState = loginState;
		if(isLogin)
		{
		    mSharedPreferenceManager.recordLoginState(loginState);
		}
		if(!loginState)
		{
			mLoginSaveHistory = false;
		}
		if(loginState)
		{
			Logd("150331 -- setLoginState -- startNetwork");
			RemoteManager.getInstance().startNetwork();
		} 
		else
		{
			Logd("150331 -- setLoginState -- closeNetwork");
			RemoteManager.getInstance().closeNetwork();
			UtilAssist.Util_SendBroadCast("aiproforcloud_logout_success");
		}
	}
	
	
	public String getDefaultPlayProductNumber() {
		return mDefaultPlayProductNumber;
	}
	public void clearDefaultPlayProductNumber() {
		mSharedPreferenceManager.clearDefaultPlayProductNumber();
	}
	
	public void setUserDeviceList(ArrayList<String> listDevice) {
		mStrListDevice = listDevice;
		// A failure while storing is printed and dropped, and the in-memory list has already been
		// replaced.
		try{
			mSharedPreferenceManager.RecordUserDeviceList(mStrListDevice);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public ArrayList<String> getUserDeviceList() {
		return mStrListDevice;
	}
	public void clearUserDeviceList() {
		mSharedPreferenceManager.clearUserDeviceList();
	}
	/**
	 * Also sets mLoginSaveHistory, which the next setLoginState(false, ...) clears.
	 */
	public void setUserSaveMainKey(String key)
	{
		mLoginSaveHistory = true;
		mUserSaveMainKey = key;
		mSharedPreferenceManager.RecordUserSaveMainKey(key);
	}
	public boolean getLoginSaveHistory()
	{
		return mLoginSaveHistory;
	}
    public void setCurrentPlayVideoCount(int CurrentPlayVideoCount) {
    	this.mCurrentPlayVideoCount = CurrentPlayVideoCount;
    }
    public int getCurrentPlayeVideoCOunt()
    {
    	return this.mCurrentPlayVideoCount;
    }
	/**
	 * Must run before any member that uses the lists or mSharedPreferenceManager. It recreates
	 * every list, so calling it again drops cached data.
	 */
	public void init()
	{
		Logd("150331 -- init");
		mProductInfoList = new ArrayList<ProductInfoReturn>();
		deviceGPSDataList = new ArrayList<DeviceGPSData>();
		drivingRecordInfoList = new ArrayList<DrivingRecordInfo>();
		resourcePicList = new ArrayList<ResourceInfo>();
		resourceVideoList = new ArrayList<ResourceInfo>();
		PreViewResource = new ArrayList<ResourceInfo>();
		
		mSharedPreferenceManager = SharedPreferenceManager.getInstance();
		mLoginState = mSharedPreferenceManager.getLoginState();
		mUserName = mSharedPreferenceManager.getLoginUserName();
		// Re-applies the stored state: it starts or closes the network, and for a stored logout it
		// also broadcasts and clears mLoginSaveHistory. That is why the flag is assigned after
		// this call.
		setLoginState(mLoginState, true);
		mLoginSaveHistory = mLoginState;
		Logd("14112915 - init - netWorkLogin mUserName = " + mUserName);
		this.mUserPassword=mSharedPreferenceManager.getLoginUserPassword();
		// The account and device list are restored only for a logged-in user; otherwise
		// accountInfo keeps its previous value.
		if(mLoginState)
		{
			Logd("150316 -init- getProductList");
			 accountInfo = mSharedPreferenceManager.getUserInfo();
			 mStrListDevice = mSharedPreferenceManager.getUserDeviceList();
		}
	}
	/**
	 * Also stores the account in preferences. mProductInfoList must already exist, which init
	 * provides.
	 */
	public void setAccount(AccountInfo accountInfo) {
		this.accountInfo =accountInfo;
		mSharedPreferenceManager.RecordUserInfo(accountInfo);
		Logd(mProductInfoList.size() + "");
		this.getCloudSource();
	}
	public AccountInfo getAccount() {
		return accountInfo;
	}
	
	/**
	 * pageCount 1 starts a fresh list and any other page appends, so requesting pages 1 then 2
	 * gives page 1 records followed by page 2 records. A reply with isSuccess false sends no
	 * broadcast, and a session timeout shows a toast instead.
	 */
	public void getDrivingResource(int pageCount)/*获取行车记录*/
	{
		if(pageCount == 1){
			drivingRecordInfoList.clear();
		}
		Application.showNetWorkConnectToast();
		AiproInternet.getDrivingResource(pageCount, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				
				// Parsing and reading the reply run inside this try, and any exception ends the
				// callback without a broadcast.
				try{
					DrivingRecordReturn drivingRecordReturn = (DrivingRecordReturn) GsonDeal.jsonObjectFromString(responseString, DrivingRecordReturn.class);
					Logd("150403 -- getAllDrivingResource -- arg2 = " + responseString);
						if(drivingRecordReturn.isSuccess())
						{
							for(DrivingRecordInfo drivingRecordInfo : drivingRecordReturn.getData())
							{
								drivingRecordInfoList.add(drivingRecordInfo);
							}
							UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");
						}
						else if("sessionTimeout".equals(drivingRecordReturn.getErrorMessage()))
						{
							Application.showToast("用户登录信息过期，请重新登录");
						}
				}catch(Exception e){
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				Logd("150403 -- getAllDrivingResource -- onFailure -- arg2 = " + responseString);
				// Listeners are notified on failure too, and the list keeps whatever earlier pages
				// left in it.
				UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");
			}
		});
	}
	
	/**
	 * Always clears the list before the request, and both callbacks end with the same broadcast.
	 * After a failure or a bad reply, listeners therefore see an empty list.
	 */
	public void getDrivingResourceByID(long mintime, final UtilAssist.ObstructControlHandler obstructControl)/*获取行车记录*/
	{
		drivingRecordInfoList.clear();

		Application.showNetWorkConnectToast();
		AiproInternet.getDrivingResourceByID(mintime, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				DrivingRecordReturn drivingRecordReturn = (DrivingRecordReturn) GsonDeal.jsonObjectFromString(responseString, DrivingRecordReturn.class);
				Logd("150403 -- getAllDrivingResource -- arg2 = " + responseString);
				
				// These null checks cover a reply that cannot be parsed and a reply without data;
				// either case falls through to the timeout check and then the broadcast.
				if(drivingRecordReturn != null && drivingRecordReturn.isSuccess() && drivingRecordReturn.getData() != null)
				{
					for(DrivingRecordInfo drivingRecordInfo : drivingRecordReturn.getData())
					{
						drivingRecordInfoList.add(drivingRecordInfo);
					}
				}
				else if(drivingRecordReturn != null && "sessionTimeout".equals(drivingRecordReturn.getErrorMessage()))
				{
					Application.showToast("用户登录信息过期，请重新登录");
				}
				
				SendBroardCast();
			}
			
			public void SendBroardCast() {
				UtilAssist.Util_SendBroadCast("aiproforcloud_get_driving_record");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				Logd("150403 -- getAllDrivingResource -- onFailure -- arg2 = " + responseString);
				Application.showToast("网络请求失败！");
				SendBroardCast();
			}
		});
	}
	
	/**
	 * Unlike the driving records, the picture list is cleared only when a page-1 reply arrives, so
	 * old pictures stay until then. A broadcast follows only a successful reply.
	 */
	public void getPhotoResource(final int pageCount)/*获取个人照片*/
	{

		AiproInternet.getPhotoResource(pageCount, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				Logd("getPhotoResourceFail:"+responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("----------------getPhotoResource:"+responseString);
				UserInfoRecord.getInstance().getSessionId();
				ResourceInfoReturn resourceInfoReturn = (ResourceInfoReturn)GsonDeal.jsonObjectFromString(responseString, ResourceInfoReturn.class);
				if (pageCount == 1) {
					resourcePicList.clear();
				}
				if (resourceInfoReturn != null && resourceInfoReturn.isSuccess()) {
					for (ResourceInfo resourceInfo : resourceInfoReturn.getData()) {
						if (resourceInfo != null) {
							resourcePicList.add(resourceInfo);
						}
					}
					UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record");
				}
				else if(resourceInfoReturn != null && "sessionTimeout".equals(resourceInfoReturn.getErrorMessage()))
				{
					Application.showToast("用户登录信息过期，请重新登录");
				}
			}
		});
		
	}
	
	/**
	 * Uses the same paging as getPhotoResource, and each successful page also requests a batch
	 * download of its videos.
	 */
	public void getVideoResource(final int pageCount)/*获取个人视频*/
	{
		AiproInternet.getVideoResource(pageCount, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				Logd("getVideoResourceFail:"+responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Logd("----------------getVideoResource:"+responseString);
				ResourceInfoReturn resourceInfoReturn = (ResourceInfoReturn)GsonDeal.jsonObjectFromString(responseString, ResourceInfoReturn.class);
				if (pageCount == 1) {
					resourceVideoList.clear();
				}
				// Keyed by resource id, so two items with the same id give one map entry but two
				// list items.
				Map<String,String> map = new HashMap<String, String>();
				if (resourceInfoReturn != null && resourceInfoReturn.isSuccess()) {
					for (ResourceInfo resourceInfo : resourceInfoReturn.getData()) {
						if (resourceInfo != null) {
							resourceVideoList.add(resourceInfo);
							map.put(resourceInfo.getId(), resourceInfo.getFileName());
						}
					}
					// The broadcast below is sent as soon as this request is issued, without
					// waiting for the download; the download result is only logged.
					AiproInternet.getVideoDownloadByList(map, "Video", new TextHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							Logd("批量下载视频成功："+responseString);
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
							Logd("批量下载视频失败："+responseString);
						}
					});
					UtilAssist.Util_SendBroadCast("aiproforcloud_get_resource_record");
				}
				else if(resourceInfoReturn != null && "sessionTimeout".equals(resourceInfoReturn.getErrorMessage()))
				{
					Application.showToast("用户登录信息过期，请重新登录");
				}
			}
		});
	}
	
	public ArrayList<DrivingRecordInfo> getCloudSourceDrivingRecord()
	{
		
		// Sorts in place by DrivingRecordInfo's natural order and returns the live list, so
		// callers see later appends and clears. An index chosen under an earlier order may then
		// point at a different record.
		Collections.sort(drivingRecordInfoList);
		return drivingRecordInfoList;
	}
	
	public ArrayList<ResourceInfo> getResourcePicList()
	{

		return resourcePicList;
	}
	
	public ArrayList<ResourceInfo> getResourceVideoList()
	{
		return resourceVideoList;
	}
	
	/**
	 * Gets the product list; falls back to the local database on failure.
	 */
	public void getProductList()
	{
		Logd("150317 -- getProductList");
		// Both callbacks end with initCurrentDeviceNo, after setProductInfoList has rebuilt the
		// products and device status entries.
		AiproInternet.getProductList(new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode,
				Header[] headers, 
				String responseString,
				Throwable error) {
				setProductInfoList(ProductDatabaseControl.getInstance().getProductList(), false);
				RemoteManager.getInstance().initCurrentDeviceNo();
				
			}

			@Override
			public void onSuccess(int statusCode,
				Header[] headers, 
				String responseString) {
				Logd("150317 -- getProductList -- onSuccess -- arg2 = " + responseString);
				GetProductListReturn plr = 
					(GetProductListReturn)GsonDeal.jsonObjectFromString(responseString, GetProductListReturn.class);
				// A reply without data is handled like a failure: the products last saved to the
				// database are used, and nothing is written back.
				if(plr != null && plr.getData() != null)
				{
					UserInfoRecord.getInstance().setProductInfoList(plr.getData(), true);
				}
				else
				{
					setProductInfoList(ProductDatabaseControl.getInstance().getProductList(), false);
				}
				RemoteManager.getInstance().initCurrentDeviceNo();
			}
		});
	}
	
	public List<ProductInfoReturn> getProductInfoList()
	{
		return mProductInfoList;
	}
	public int getCurrentDrivingRecordIndex()
	{
		return currentDrivingRecordIndex;
	}
	public DrivingRecordInfo getCurrentDrivingRecordInfo()
	{
		// Example: with 3 records, index 2 returns the third record and index 3 returns null.
		if ( drivingRecordInfoList.size() > currentDrivingRecordIndex) {
			return drivingRecordInfoList.get(currentDrivingRecordIndex);
		}
		return null;
	}
	public void setCurrentDrivingRecordIndex(int currentDrivingRecordIndex)
	{
		this.currentDrivingRecordIndex = currentDrivingRecordIndex;
	}
	/**
	 * Replaces the products and rebuilds one device status entry per product name in the same
	 * order, then requests status. Only network data is saved to the database.
	 */
	public void setProductInfoList(List<ProductInfoReturn> productList, boolean isNetwork)
	{
		mProductInfoList.clear();
		RemoteManager.getInstance().clearDeviceStatusInfo();
		for(ProductInfoReturn  pir : productList)
		{
			mProductInfoList.add(pir);
			RemoteManager.getInstance().addDeviceStatusInfo(pir.getName());
		}
		RemoteManager.getInstance().getDeviceStatus();
		if(isNetwork)
		{
			ProductDatabaseControl.getInstance().setProductList(productList);
		}
		UtilAssist.Util_SendBroadCast("get_product_completely");
	}
	
	/**
	 * In this array form, both the database save and the reset of the current device to 0 require
	 * network data with at least one product. An empty reply therefore leaves the saved list and
	 * the current device unchanged.
	 */
	public void setProductInfoList(ProductInfoReturn[] productInfoReturnArray, boolean isNetwork)
	{
		mProductInfoList.clear();
		RemoteManager.getInstance().clearDeviceStatusInfo();
		for(ProductInfoReturn  pir : productInfoReturnArray)
		{
			mProductInfoList.add(pir);
			RemoteManager.getInstance().addDeviceStatusInfo(pir.getName());
		}
		RemoteManager.getInstance().getDeviceStatus();
		if(isNetwork && productInfoReturnArray.length != 0)
		{
			ProductDatabaseControl.getInstance().setProductList(productInfoReturnArray);
			
			RemoteManager.getInstance().setCurrentDeviceNo(0);
		}
		
		UtilAssist.Util_SendBroadCast("get_product_completely");
	}
	public ArrayList<DeviceGPSData> getDeviceGPSDataList() 
	{
		return deviceGPSDataList;
	}
	/**
	 * Replaces the contents but keeps the same list object that getDeviceGPSDataList returns.
	 */
	public void setDeviceGPSDataList(DeviceGPSData[] deviceGPSDataArray) 
	{
		Logd("150325 -- setDeviceGPSDataList -- deviceGPSDataArray.size = " + deviceGPSDataArray.length);
		deviceGPSDataList.clear();
		for(DeviceGPSData deviceGPSData : deviceGPSDataArray) 
		{
			deviceGPSDataList.add(deviceGPSData);
		}
		Logd("150325 -- setDeviceGPSDataList -- deviceGPSDataList.size = " + deviceGPSDataList.size());
	}
	/**
	 * Removes the product from the list by equality, from device status by name and from the
	 * database. No broadcast is sent.
	 */
	public void removeProductInfo(ProductInfoReturn productInfoReturn) 
	{
		mProductInfoList.remove(productInfoReturn);
		RemoteManager.getInstance().removeDeviceStatus(productInfoReturn.getName());
		ProductDatabaseControl.getInstance().removeProduct(productInfoReturn);
	}
	/**
	 * Removes by position from both the list and device status, which line up only while
	 * setProductInfoList built them in the same order. The database is left unchanged.
	 */
	public void removeProductInfo(int index) 
	{
		mProductInfoList.remove(index);
		RemoteManager.getInstance().removeDeviceStatus(index);
		UtilAssist.Util_SendBroadCast("get_product_completely");
	}
	/**
	 * Does nothing unless logged in. The stored login state is not rewritten here, because
	 * setLoginState is called with isLogin false, but the network is still closed.
	 */
	public void toLogoutState()
	{
		if(mLoginState)
		{
			setLoginState(false,false);
			mSharedPreferenceManager.clearUserInfo();
			mSharedPreferenceManager.clearUserSaveMainKey();
			mSharedPreferenceManager.clearUserDeviceList();
			drivingRecordInfoList.clear();
			resourcePicList.clear();
			// clearState requires accountInfo to be non-null.
			clearState();
			RemoteManager.getInstance().clearDeviceStatusInfo();
			UtilAssist.Util_SendBroadCast("aiproforcloud_logout_success");
			Logd("150323 -- toLogoutState -- MessageConstant.LOGOUT_SUCCESS");
		}
	}
	/**
	 * Replaces the list reference, so lists handed out earlier no longer follow this object's
	 * list.
	 */
	public void SetDrivingRecordInfoList(ArrayList<DrivingRecordInfo> drivingRecordInfoList)
	{
		this.drivingRecordInfoList = drivingRecordInfoList;
	}
	public void clearState()
	{
		mProductInfoList.clear();
		UserInfoRecord.getInstance().setLoginUserId(NUMBER_ZERO);
	}
	
	/**
	 * Holder class whose static field is initialized when getInstance first uses the class.
	 */
	private static class UserInfoRecordProduce
	{
		private static UserInfoRecord instance = new UserInfoRecord();
	}
}
