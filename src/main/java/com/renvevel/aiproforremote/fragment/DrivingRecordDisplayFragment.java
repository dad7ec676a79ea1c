/*
 * Plays back one stored driving record on a Baidu map. The record index comes from the hosting
 * activity's intent, and the record itself comes from the UserInfoRecord singleton. A GPS-track
 * request plots a thinned polyline with start and end markers, enables the display bar, asks the
 * server for a share URL and then requests the record's media resources. Each resource gets its
 * own download-URL request and thumbnail download; the result is decoded, cached to disk, placed
 * on the map and registered as a preview resource. The share button snapshots the map, uploads the
 * snapshot and passes it, with the current share URL, to the share utility.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.PopupWindow;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSData;
import com.renvevel.aiproforcloud.jsonobject.DeviceGPSDataReturn;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingResourceInfo;
import com.renvevel.aiproforcloud.jsonobject.DrivingResourceReturn;
import com.renvevel.aiproforcloud.jsonobject.ResourceInfo;
import com.renvevel.aiproforcloud.requestobject.DrivingShareRequest;
import com.renvevel.aiproforremote.activity.ChartDisplayAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.DrivingDisplayBarInt;
import com.renvevel.aiproforremote.appinterface.SnapShotInt;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.function.TimeTag;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.object.ThumbnailObject;
import com.renvevel.aiproforremote.widget.DrivingDisplayBar;
import com.baidu.mapapi.map.MapView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * Implements DrivingDisplayBarInt so the bar's share, previous, next and statistics buttons call
 * back into this fragment; initWidget registers it with setResponse.
 */
public class DrivingRecordDisplayFragment extends MainFragment implements DrivingDisplayBarInt{
	public static final int INDEX_ZERO=0;//获取存储列表的索引值，0代表拿到集合列表的第一个数据
	public static final int INDEX_SUBONE=1;
	public static final int LENGTH_ZERO=0;//用来进行对集合的长度来验证，满足，防止程序崩掉
	/**
	 * Default for the "drving_index" intent extra; initMember treats it as "no record chosen".
	 */
	public static final int INVALIDATE_VALUE=-1;
	MapView mapView;

	DrivingRecordInfo drivingRecordInfo;//行车数据
	/**
	 * initResource appends each response's entries here, and the download callbacks look items up
	 * by their position in this list.
	 */
	ArrayList<DrivingResourceInfo> drivingResourceInfoList;//当动态获取资源时候，节省成本
	DrivingDisplayBar drivingDisplayBar;//除了百度地图，所有行车回放界面的
	ShareSdkUtils shareUtils;//集成的分享工具类
	MapManager mapManager;//地图管理
	/**
	 * Stays -1 when the intent carries no "drving_index"; in that case mapManager and
	 * drivingRecordInfo are never set.
	 */
	int index;//传入回放的行车数据索引
	private PopupWindow pwMyPopWindow;
	
	/**
	 * Only created by timerTest; onDestroy cancels it when present.
	 */
	Timer timer;
	
	/**
	 * Shared by the GPS and resource-list requests so that onDestroy can cancel them together.
	 */
	AsyncHttpClient client;
	/**
	 * Maps the record id to the type string "DrivingRecordType" and is handed to the share
	 * utility.
	 */
	Map<String,String> ShareEntity;
	/**
	 * Empty until generateShareRecord's response succeeds, and reset to empty on failure;
	 * showShare uses whatever value is current at the moment of sharing.
	 */
	String shareUrl="";
	
	//收到消息1时允许操作栏点击
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1)
				drivingDisplayBar.clickState(true);
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_driving_record_display;
	}

	@Override
	public void onDestroyView() {
		Logd("-------------fragment-onDestroyView-----------------");
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		Logd("-------------fragment-onDetach-----------------");
		super.onDetach();
	}
	
	@Override
	public void initMember() {
		//下面是存储分享的实体
		ShareEntity=new HashMap<String, String>();
		//分享集成
		shareUtils=new ShareSdkUtils(getActivity());
		//取得上一个集合的成员变量值，如果不存在，就离开，并提示数据异常
		index=getActivity().getIntent().getIntExtra("drving_index", INVALIDATE_VALUE);
		// On a missing index the activity is told to finish, but the code below still creates the
		// list and client so that onDestroy can call client.cancelAllRequests without a null
		// check.
		if(index==INVALIDATE_VALUE){ 
			Application.showToast(R.string.tip_data_invalid);
			getActivity().finish();
		}
		else{
			// 创建地图管理器
			mapManager = new MapManagerForBaidu();
			// 初始化百度地图
			mapManager.initMap();
			//从存储获取要显示的数据
			drivingRecordInfo=UserInfoRecord.getInstance().getCloudSourceDrivingRecord().get(index);
		}
		drivingResourceInfoList = new ArrayList<DrivingResourceInfo>();
		client = new AsyncHttpClient();
	}

	@Override
	public void onDestroy() {
		// mapManager is only created when the index was valid, so it may be null here.
		if(mapManager!=null){
			mapManager.clearData();
			mapManager = null;
		}
		//终止所有的网络请求
		client.cancelAllRequests(true);
		// Non-null only if timerTest has run.
		if(timer!=null)
			timer.cancel();
		super.onDestroy();
	}

	@Override
	public void findWidget() {
		this.mapView=(MapView) mView.findViewById(R.id.fragment_drivingrecorddisplay_mapview);
		this.drivingDisplayBar=(DrivingDisplayBar) mView.findViewById(R.id.fragment_drivingrecorddisplay_drivingdisplaybar);
	}

	@Override
	public void initWidget() {
		// mapManager is null when the index was invalid; the bar listener is still set.
		if(mapManager!=null)
			mapManager.setView(mapView);
		//这个一定要设置在初始化的数据加载前面，否则可能drivingDisplayBar.clickState(true);是空指针
		drivingDisplayBar.setResponse(this);
	}

	@Override
	public void initOther() {
		// Returns early for an invalid index, so no request is started while the activity
		// finishes.
		if(mapManager==null)
			return;
		//隐藏放缩控件
		mapManager.hideMagnifyShrink();
		DrivingRecordInfo recordData=UserInfoRecord.getInstance().getCloudSourceDrivingRecord().get(index);
		recordData.getDeviceDrivingRecord().getMileage();
		//清空要预览的数据
		if(UserInfoRecord.getInstance().getPreViewResource()!=null)
			UserInfoRecord.getInstance().getPreViewResource().clear();
		//显示成全局地图
		mapManager.setCenter();
		// initGpsData only issues an asynchronous request; this catch covers exceptions thrown
		// while building it, leaving the map centred but empty. Failures inside the response
		// callbacks are caught there.
		try {
			//加载gps数据
			initGpsData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a magnitude to a zoom level: smaller values give closer zoom. For example, 1500 fails
	 * the <100 and <500 tests and passes <2000, giving level 16; anything 25000 or more gives 10.
	 */
	public void setLevel(double tmp){
		//如果数值的范围在0-100的话，缩放20
		 if(tmp < 100){
			 mapManager.setLevel(20);
		 //如果在100-500的范围
		 }else if(tmp < 500){
			 mapManager.setLevel(18);
		 }else if(tmp < 2000){
			 mapManager.setLevel(16);
		 }else if(tmp < 5000){
			 mapManager.setLevel(13);
		 }else if(tmp < 10000){
			 mapManager.setLevel(12);
		 }else if(tmp < 25000){
			 mapManager.setLevel(11);
		 }else{
			 mapManager.setLevel(10);
		 }
	}
	
	/**
	 * Starts at once and repeats every 3000 ms on the Timer's own background thread, not the UI
	 * thread, each time clearing the Baidu map and re-adding the manager's thumbnails.
	 */
	public void timerTest(){
		timer = new Timer();
		TimerTask task = new TimerTask(){
			public void run(){	
				mapManager.getBaiduMap().clear();
				mapManager.addThumbByList();
			}
		};
		timer.schedule(task,0,3000);
	}
	
	/**
	 * Asks the server for a share record built from the record ids, a 0 and the mileage argument;
	 * the only caller passes the number of GPS points.
	 */
	private void generateShareRecord(int mileage){
		AiproInternet.getShareCarRecord(new DrivingShareRequest(drivingRecordInfo.getDeviceDrivingRecordId(), drivingRecordInfo.getRecordId(),0,mileage), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Logd("onSuccess:"+arg2);
				NormalReturn nr=(NormalReturn) GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
				// A null or unsuccessful result leaves shareUrl unchanged; otherwise the data
				// field's string form becomes the share URL.
				if(nr!=null && nr.isSuccess())
					shareUrl=nr.getData().toString();
				Logd("--------------shareUrl:"+shareUrl);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Logd("onFailure:"+arg2);
				shareUrl="";
			}
		});
	}

	private void initGpsData() {
		// 取出行车轨迹信息，并设置轨迹
		AiproInternet.getGpsInfoFromDriving(client, drivingRecordInfo.getDeviceDrivingRecordId(),
				drivingRecordInfo.getDeviceDrivingRecord().getGpsDataCount(),new TextHttpResponseHandler() {
					// 当请求坐标信息的时候回调，显示轨迹
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						try {
							long startTime = System.currentTimeMillis();
							Logd("devlog-- DrvingRecordDisplay -- onSuccess -- arg2 = " + json);
							
							// A null parse returns before anything below runs, including enabling
							// the bar and the overlay call.
							DeviceGPSDataReturn dgpsdr=(DeviceGPSDataReturn)GsonDeal.jsonObjectFromString(json, DeviceGPSDataReturn.class);
							if(dgpsdr==null){
								return;
							}
							//写入全局对象
							UserInfoRecord.getInstance().setDeviceGPSDataList(dgpsdr.getData());
							//生成一个分享的id
							generateShareRecord(dgpsdr.getData().length);
							
							if(drivingDisplayBar!=null)
								drivingDisplayBar.clickState(true);
							
							// 如果有数据，则显示轨迹
							int datalength = dgpsdr.getData().length;
							Log.d("dlg" , "datalength:" +String.valueOf(datalength));
							// The sampling step sp keeps the plotted count moderate: up to 500
							// points uses every point, 501–900 every 2nd, 901–1400 every 3rd,
							// above 1400 every 4th. For example, 1200 points gives sp 3, visiting
							// i = 0, 3, …, 1197, which is 400 points.
							if (datalength != 0) {
								int sp = 1;
								// 这里设置 sp 的值，只求最多1000左右的数据进行加载显示
								if(datalength>500 && datalength<=900){
									sp = 2;
								}else if(datalength>900 && datalength<= 1400){
									sp = 3;
								}else if(datalength > 1400){
									sp = 4;
								}
								//设置路径多点标注图层
								for (int i = 0; i < datalength; i=i+sp) {
									DeviceGPSData deviceGPSData=dgpsdr.getData()[i];
									// Index 0 is the start marker. Because i grows by sp, exactly
									// one visited index lands in [datalength-sp, datalength-1],
									// and that one becomes the end marker and triggers
									// updatePointView (1197 ≥ 1200-3 in the example). With a
									// single point, only the start marker is set.
									if (i == 0) {
										mapManager.setStartPoint(deviceGPSData.getLatitude(),deviceGPSData.getLongitude(),deviceGPSData.getCourse());
									} else if (i >= datalength - sp) {
										mapManager.setEndPoint(deviceGPSData.getLatitude(),deviceGPSData.getLongitude(),deviceGPSData.getCourse());
										mapManager.updatePointView();
									} else {
										//取出点在百度地图中显示
										mapManager.addPoint(deviceGPSData.getLatitude(),
												deviceGPSData.getLongitude(), deviceGPSData.getCourse(), false);
									}
								}
								// 获取缩略图
								initResource();
							}
							long endTime = System.currentTimeMillis();
							// Runs even when the track is empty.
							mapManager.OverlayManagerStartAndEnd();
							System.out.println(endTime-startTime +"millions");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						Logd("--------------onFailure,"+arg0+", "+arg2+",throw:"+arg3);
						//链接失败
						if(arg0==0){
							Application.showToast("网络不稳定，加载轨迹失败");
						}
					}
				});
	}
	
	/**
	 *  初始化缩略图
	 */
	public void initResource(){
		// Fetches the resource list for this record using the record id and the expected resource
		// count.
		AiproInternet.getResourceDrivingResource(client, drivingRecordInfo.getRecordId(), drivingRecordInfo.getResourceCount(), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						try {
							Logd("devlog-- ResourceDriving -- onSuccess -- arg2 = "+ json);
							//获取到json数据，并进行解析，添加到List
							DrivingResourceReturn r = (DrivingResourceReturn) GsonDeal.jsonObjectFromString(json,DrivingResourceReturn.class);
							// New entries are appended to the shared list, and the download pass
							// then walks the whole list from position 0.
							if(r.getData()!=null){
								for(DrivingResourceInfo dzd:r.getData()){
									drivingResourceInfoList.add(dzd);
								}
								//获取缩略图
								if (drivingResourceInfoList.size() > 0) {
									startDownLoadResource();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						//链接失败
						if(arg0==0){
							Application.showToast("网络不稳定，加载图片失败");
						}
					}
				});
	}
	
	/**
	 * 开始下载缩略图
	 */
	public void startDownLoadResource() {
		
		Logd("devlog -- startDownLoadResource，size："+drivingResourceInfoList.size());
		
		// Issues one download-URL request per resource; these run concurrently, so thumbnails can
		// arrive in any order. positionRecord is a final copy that the callbacks capture.
		for (int position = 0; position < drivingResourceInfoList.size(); position++) {
			Logd("devlog -- startDownLoadResource -- position = " + position);
			final DrivingResourceInfo d = (DrivingResourceInfo) drivingResourceInfoList.get(position);
			final int positionRecord = position;
			AiproInternet.getResoureDownloadUrl(d.getFileName(), d.getId(), true,new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0,Header[] arg1, String json) {
					Logd("devlog -- startDownLoadResourceOnSuccess --  " + json);
					NormalReturn nr = (NormalReturn) GsonDeal.jsonObjectFromString(json,NormalReturn.class);
					// 开始下载
					AsyncHttpClient clientSingle = new AsyncHttpClient();
					AiproInternet.addHeader(clientSingle);			
					//缩略图的地址
					final String ServerURL = "http://www.remote-service.example/download/"+ UserInfoRecord.getInstance().getLoginUserId()+"/ldpi-"+drivingResourceInfoList.get(positionRecord).getFileName();
					Log.d("dlg" , "picUrl=" + ServerURL);
					clientSingle.get(ServerURL, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0,Header[] arg1, byte[] arg2) {
							for(int i=0;i<arg1.length;i++){
							}
							// Only a 200 response is decoded; other success codes do nothing.
							if (arg0 == 200) {
								//下载成功，将缩略图添加到地图上	
								//create thumbnail object
								try {
									BitmapFactory.Options options = new BitmapFactory.Options();
									//设置缩放bitmap
									options.inTargetDensity = getActivity().getResources().getDisplayMetrics().densityDpi;
									options.inScaled = true;
									//色彩处理
									options.inPreferredConfig = Bitmap.Config.RGB_565;
									//设置bitmap源文件 
									Bitmap bitmap = BitmapFactory.decodeByteArray(arg2, 0, arg2.length,options);
									ThumbnailObject pos = new ThumbnailObject(
											drivingResourceInfoList.get(positionRecord).getLatitude(), drivingResourceInfoList.get(positionRecord).getLongitude(), bitmap, null);
									
									//create file save thumbnail
									String cacheDir = String.valueOf(FileSystemManager.getInstance().getFileCacheDirectory());
									String thumbPath = cacheDir+ "thumb_"+ drivingResourceInfoList.get(positionRecord).getFileName();
									// A file name whose path resolves outside the cache directory,
									// for example through "..", fails this check. The disk write
									// is then skipped, but the thumbnail is still added to the map
									// and registered.
									if (isInsideDirectory(cacheDir, thumbPath)) {
										FileOutputStream output = new FileOutputStream(thumbPath);
										Logd( "fileName:"+ thumbPath + ",isexist:"+ FileUtils.getInstance().isFilePathExist(thumbPath));
										
										//save thumbnail
										bitmap.compress(Bitmap.CompressFormat.PNG,100, output);
									}
									
									Logd( "addThumbnail:"+ drivingResourceInfoList.get(positionRecord).getId());
									//把缩略图添加到百度地图上
									mapManager.addThumbnail(pos,drivingResourceInfoList.get(positionRecord).getId());
									
									ResourceInfo e = new ResourceInfo();
									e.setFileName(drivingResourceInfoList.get(positionRecord).getFileName());
									e.setId(drivingResourceInfoList.get(positionRecord).getId());
									// Registers the resource so the preview list, cleared in
									// initOther, holds only this record's downloaded items.
									UserInfoRecord.getInstance().addPreViewResource(e);
									Logd( "UserInfoRecord.getInstance().PreViewResource:"+ UserInfoRecord.getInstance().getPreViewResource());
								} catch (Exception e) {
									Logd( e.toString());
								}
							}
						}
						@Override
						public void onFailure(int arg0,Header[] arg1, byte[] arg2,Throwable arg3) {
							arg3.printStackTrace();
						}
					});
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				}
			});

		}
	}

	/*
	 * 
	 *  @description 测试上述地址是否有效
	 *  @return 有效返回true;无效则返回false
	 */
	private static boolean isInsideDirectory(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressWarnings("finally")    
    public boolean isUrlValid(String urlStr){    
      boolean flag = false;    
      try{    
          URL url = new URL(urlStr);    
          java.io.InputStream in = url.openStream();    
          flag = true;    
      }    
      catch(Exception e){    
          System.out.println("连接打不开!");    
      }    
      finally{    
          return flag;    
      }    
    }

	@Override
	public void onBtnShared() {
		// A blocking wait dialog stays up until the snapshot callback reports success or failure.
		UtilAssist.ObstructControlHandler handler=UtilAssist.obstructTipDialog(getActivity(), R.string.dialog_tip_save_picture, R.string.dialog_tip_wait);
		//启动截图方法
		mapManager.snapshot(FileSystemManager.getInstance().getMapSnapshotDirectory()+"Snapshot" + System.currentTimeMillis() + ".jpg",new SnapShotInt(){

			@Override
			public void SnapShotSuccess(String fileName) {
				//存储成功后对操作界面进行隐藏
		        handler.ObstructDialogHide();
		        showShare(fileName);
			}

			@Override
			public void SnapShotFailue() {
				//存储失败后对操作界面进行隐藏
		        handler.ObstructDialogHide();
		        Application.showToast(R.string.aipro_codescan);

			}	
		});
	}

	@Override
	public void onBtnNext() {
	}

	@Override
	public void onBtnPre() {
	}

	
	/**
	 * The thumbnail upload runs asynchronously and its result is only logged; sharing proceeds
	 * without waiting for it.
	 */
	private void showShare(String fileName) {
		ShareEntity.put(drivingRecordInfo.getRecordId(),"DrivingRecordType");
		//上传缩略图到服务器。
		try {
			AiproInternet.uploadDrivingThumb(drivingRecordInfo.getRecordId(),fileName,new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					Logd("--uploadDrivingThumb--onSuccess:"+arg2);
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					Logd("--uploadDrivingThumb--onFailure:"+arg2);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The stored mileage is divided by 1000.0, so 12345 becomes 12.345 before DoubleFormat.
		String mileage=UtilAssist.DoubleFormat(drivingRecordInfo.getDeviceDrivingRecord().getMileage()/1000.0);
		//生成分享内容显示的文字
		String text="行驶"+mileage+Application.getInstance().getAppString(R.string.distance_unit)+",用时"+TimeTag.timeFormat(drivingRecordInfo.getDeviceDrivingRecord().getEndTime()-drivingRecordInfo.getDeviceDrivingRecord().getStartTime());
		//调用分享sdk
		shareUtils.toShareImage(shareUrl, text, fileName, true,ShareEntity  , new SharePiazaResponseHandler());
	}
	
	/**
	 * Shows a success toast when the share utility reports success; failures are only logged.
	 */
	public class SharePiazaResponseHandler extends TextHttpResponseHandler{

		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
			Logd("----onFailure:"+arg2);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			Logd("----onSuccess:"+arg2);
			Application.showToast("分享成功");
		}
	}
	
	@Override
	public void onBtnDrivingStatistics() {
		// Opens the chart screen without passing any extras.
		Intent intent=new Intent(getActivity(),ChartDisplayAct.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Downloads one thumbnail in the background with its own HTTP client and session cookie, then
	 * adds it to the map on the UI thread at the given list position.
	 */
	public class PictureDownLoadAsyncTask extends AsyncTask<Integer, Integer, String> {

		public static final String URL_AVALID = "url_avalid";
		private String url;
		private int position;
		private Bitmap bmp;

		public PictureDownLoadAsyncTask(int position, String url) {
			super();
			this.position = position;
			this.url = url;
			Logd("downloadUrl:" + url);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// 进行图片的下载操作
			getPicStream();
			// Returns URL_AVALID whatever getPicStream did, so onPostExecute always takes its
			// branch, with bmp left null if nothing was decoded.
			return URL_AVALID;
		}

		private void getPicStream() {
			HttpGet httpRequest = null;
			httpRequest = new HttpGet(this.url);
			try {
				// The session id from UserInfoRecord is sent as a JSESSIONID cookie.
				httpRequest.addHeader(new BasicHeader("Cookie", "JSESSIONID="+ UserInfoRecord.getInstance().getSessionId()));

				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				// A non-200 status leaves bmp null.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Header[] head = httpResponse.getAllHeaders();
					for (int i = 0; i < head.length; i++) {
						Header[] headers = head.clone();
						Log.d("dlg",
								"head3:" + headers[i].getName() + " ="
										+ headers[i].getValue());
					}
					InputStream is = httpResponse.getEntity().getContent();// 获得图片的数据流

					// decodeStream returns null for data it cannot decode.
					this.bmp = BitmapFactory.decodeStream(is);// 读入图片
					if (bmp == null) {
						Logd("bmp is null!");
					} else {
						Logd("bmp is not null!");
					}
					is.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Logd(e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				Logd(e.toString());
			} catch (Exception e) {
				Logd(e.toString());
			}

		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, so the map and preview list are touched there
			// rather than in doInBackground.
			if (URL_AVALID.equals(result)) {
				Logd("150323 -- onPostExecute -- addThumbnail -- drivingResourceInfoList.get(position).getLatitude() = "
								+ drivingResourceInfoList.get(position).getLatitude()
								+ "drivingResourceInfoList.get(position).getLongitude() = " + drivingResourceInfoList.get(position).getLongitude());
				ThumbnailObject pos = new ThumbnailObject(drivingResourceInfoList.get(position).getLatitude(), drivingResourceInfoList.get(position).getLongitude(), bmp, null);
				Logd( "addThumbnail:" + drivingResourceInfoList.get(position).getId());
				mapManager.addThumbnail(pos, drivingResourceInfoList.get(position).getId());

				ResourceInfo e = new ResourceInfo();
				e.setFileName(drivingResourceInfoList.get(position).getFileName());
				e.setId(drivingResourceInfoList.get(position).getId());
				// Appends directly to the preview list returned by getPreViewResource, not through
				// addPreViewResource.
				UserInfoRecord.getInstance().getPreViewResource().add(e);
			}
			super.onPostExecute(result);
		}

	}
	

}
