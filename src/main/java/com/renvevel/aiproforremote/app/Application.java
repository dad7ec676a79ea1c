/*
 * Sets up the app-wide state when the process starts. It creates the shared manager singletons,
 * loads the saved firmware version, registers a receiver for in-app broadcasts about capture,
 * download and device binding, and starts a session timer that re-logs the cloud user in once the
 * stored login has expired. Static toast helpers post messages to a Handler, so callers on other
 * threads can still get a toast shown. A polling timer reads the kernel ARP table every three
 * seconds until it finds a usable peer address, then points DVR_IP at it and starts the remote
 * network. Background and HTTP callbacks derive the live-preview RTSP address and offer a firmware
 * download when the server lists a different version.
 */
package com.renvevel.aiproforremote.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.UserLoginAddress;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.fragment.RemoteFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SettingWifiSSIDOrPasswordTrace;
import com.renvevel.aiproforremote.function.SharedPreferencesDeal;
import com.renvevel.aiproforremote.function.SharedPreferencesDealRemote;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.networkStatus;
import com.renvevel.aiproforremote.manager.DeviceLinkManager;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.a_i_t.IPCamViewer.CameraCommand;

public class Application extends BaseApplication {
    /**
     * Set at the start of initMember; getInstance and every static helper that reads it see null
     * before then.
     */
    static Application app;
    public static boolean bTest = false;
    public static String DEFAULT_H264_URL = "";
    //----------For polling--取当前图片的url
    public static String CUR_PIC = "", CUR_SN = "";
    public static boolean isSTA=true;//表示当前连接的热点以路由器为状态
    public static boolean isConnect=false;
    public static boolean isUpdateUploadFileList=false;//应用启动后是否已经调用过UpdateUploadFileList
    /**
     * Counts hotspot polls whose newest peer address was rejected as unusable; nothing here ever
     * resets it.
     */
    public static int HotSpotConnectNum=0;
    /**
     * Static so the static showToast methods can reach it, but it is only created in initMember,
     * so those methods must not run before that.
     */
    static ToastHandler toastHandler;
    AutoLoginHandler loginHandler;
    /**
     * The message code the session timer posts to loginHandler; AutoLoginHandler does not check it
     * and reacts to any message.
     */
    int LoginMessageWhat = 88;
    public static final String STRING_KEY = "string_key";
    /**
     * Both toast codes are negative, so they cannot collide with the string resource ids that
     * ToastHandler treats every other code as.
     */
    public static final int TOAST_MSG = -1;
    public static final int TOAST_MSG_LONG = -2;
    /**
     * Read and replaced only through the static getVisitor_Identity and setVisitor_Identity
     * accessors; "Customer" is the starting value.
     */
    String visitor="Customer";

    FileDb fileDb;
    BroadCastApplication br_app;
    DeviceAllInfo deviceAllInfo;
    FileSystemManager fileSystemManager;
    TransferFileManager transferFileManager;
    public MediaLibrary mediaLibrary;
    DeviceLinkManager deviceLinkManager;
    DeviceLinkState deviceLinkState;
    RemoteManager remoteManager;
    /**
     * At most one download dialog exists at a time. createDialog creates it only while this is
     * null, the progress broadcasts update it, and the new-media and transfer-failure broadcasts
     * dismiss it and reset it to null.
     */
    ProgressDialog pictureSaveProgressDialog = null;

    UserInfoRecord userInfoRecord;
    /**
     * Text pushed to RemoteFragment by the hotspot poll; it is set to the success message and
     * cleared again 1.5 s later.
     */
    public static String ConnectTip="连接设备中，请稍候...";
    /**
     * Session-expiry timer. Null means none has been created; timerInit acts only when it is null,
     * and timerDestory cancels it and resets it so it can be rebuilt.
     */
    Timer timer;
    /**
     * initMember assigns an unscheduled timer here; listentHotSpot replaces it with the timer that
     * actually polls.
     */
    Timer timerToGetHotWifiIP;
    /**
     * Loaded from the "cur_ver" preference in initMember; getDvrVersion refuses to check for
     * updates while it is empty.
     */
    public static String FwVer = "";//当前固件版本号
    public static final String DEFAULT_RTSP_MJPEG_AAC_URL = "/liveRTSP/av1";
    public static final String DEFAULT_RTSP_H264_URL = "/liveRTSP/v1";
    public static final String DEFAULT_RTSP_H264_AAC_URL = "/liveRTSP/av2";
    public static final String DEFAULT_RTSP_H264_PCM_URL = "/liveRTSP/av4";
    public static final String DEFAULT_MJPEG_PULL_URL = "/cgi-bin/staticMJPEG";
    public static final String DEFAULT_MJPEG_PUSH_URL = "/cgi-bin/liveMJPEG";
    /**
     * Taken from the "dvr.ip" system property, with the literal as fallback; listentHotSpot may
     * overwrite it with a peer address found in the ARP table.
     */
    public static String DVR_IP = System.getProperty("dvr.ip", "192.72.1.1");
    public static String DVR_VER = "2.7";//文件数据结构的版本,默认2.7
    public static String mRecordStatus = "";
    public static Handler GpsHandler;
    public static String moboplayerVersion = "";//当前急速插件的版本号，当没有检测到插件时置为空

    @Override
    public void onCreate() {
        // The FileUtils context is set before the base onCreate runs, so it is already available
        // to whatever that call triggers.
        FileUtils.setContext(this);
        super.onCreate();
    }

    /**
     * Fills the fields in a fixed order. app is assigned first so the static accessors work; the
     * preferences singleton is given the context before the no-argument getInstance reads
     * "cur_ver"; br_app exists before initReceiver registers it; and UserInfoRecord is initialised
     * before timerInit reads the login time and expiry.
     */
    @Override
    void initMember() {
        Logd("-----------application oncreate!-----");
        app = this;
        // Only the context-taking form is called before the no-argument getInstance calls used
        // everywhere else in this class.
        SharedPreferencesDealRemote.getInstance(this);
        deviceLinkState = DeviceLinkState.getInstance();
        FwVer = SharedPreferencesDealRemote.getInstance().getKeyValue("cur_ver", "");
        deviceAllInfo = DeviceAllInfo.getInstance();
        fileSystemManager = FileSystemManager.getInstance();
        transferFileManager = TransferFileManager.getInstance();
        mediaLibrary = MediaLibrary.getInstance();
        deviceLinkManager = DeviceLinkManager.getInstance();
        toastHandler = new ToastHandler();
        loginHandler = new AutoLoginHandler();
        fileDb = new FileDb(this, false);
        br_app = new BroadCastApplication();
        // Registration needs br_app to be non-null, so it must stay after the receiver is
        // constructed.
        initReceiver();

        remoteManager = RemoteManager.getInstance();

        userInfoRecord = UserInfoRecord.getInstance();
        userInfoRecord.init();
        // Schedules the session timer from the login data that userInfoRecord.init() has just
        // loaded.
        timerInit();
        timerToGetHotWifiIP = new Timer();
        GetRTPS_AV1 get=new GetRTPS_AV1();
        // The empty URL array is ignored: doInBackground asks CameraCommand for the query URL
        // instead of reading its parameters.
        get.execute(new URL[0]);
        super.initMember();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as the context is attached, before any class from them
        // is loaded.
        MultiDex.install(this);
    }

    @Override
    void init() {
        // The file system manager is initialised before the base class runs its own init.
        fileSystemManager.init();
        super.init();
    }

    public static Application getInstance() {
        return app;
    }

    /**
     * Resolves a string resource through the application instance, so it throws if called before
     * initMember has set app.
     */
    public static String getAppString(int res) {
        return app.getResources().getString(res);
    }

    /**
     * 获取通知栏的高度
     *
     * @return
     */
    public int getNotificationHeight() {
        // The status-bar height is taken as the top edge of the visible display frame of the top
        // activity's decor view; with no activity the result is 0.
        if (getLastActivity() != null) {
            //-----获取上层View树刷新后的状态栏高度--------
            Rect frame = new Rect();
            getLastActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            return statusBarHeight;
        } else
            return 0;
    }

    public static String getVisitor_Identity() {
        return  app.visitor;
    }

    public static void setVisitor_Identity(String visitor_Identity) {
        app.visitor =visitor_Identity ;
    }

    /**
     * The Wi-Fi manager is resumed when the first activity appears and paused in callActivityEmpty
     * when none are left, where the SSID/password trace state is also cleared.
     */
    @Override
    public void addFirstActivity() {
        DeviceWifiManager.getInstance().onResume();
    }

    @Override
    public void callActivityEmpty() {
        DeviceWifiManager.getInstance().onPause();
        SettingWifiSSIDOrPasswordTrace.getInstance().clearState();
    }

    /**
     * The resource id itself is the message code, so ToastHandler looks it up as a string and
     * shows it short. Ids -1 and -2 would be taken as the text-toast codes.
     */
    public static void showToast(int msg) {
        toastHandler.sendEmptyMessage(msg);
    }

    /**
     * Same path as showToast(String), with fixed loading text.
     */
    public static void showNetWorkConnectToast() {
        Message msg = toastHandler.obtainMessage();
        msg.what = TOAST_MSG;
        Bundle tempb = new Bundle();
        tempb.putString(STRING_KEY, "数据加载中...");
        msg.setData(tempb);
        toastHandler.sendMessage(msg);

    }

    /**
     * Posts the text in a Bundle under STRING_KEY with the short-toast code. Because the toast is
     * shown on the handler's thread, callers on timer or network threads can use this.
     */
    public static void showToast(String str) {
        Message msg = toastHandler.obtainMessage();
        msg.what = TOAST_MSG;
        Bundle tempb = new Bundle();
        tempb.putString(STRING_KEY, str);
        msg.setData(tempb);
        toastHandler.sendMessage(msg);
    }

    /**
     * Same as showToast(String) but with the long-toast code, so the toast uses LENGTH_LONG.
     */
    public static void showToastLong(String str) {
        Message msg = toastHandler.obtainMessage();
        msg.what = TOAST_MSG_LONG;
        Bundle tempb = new Bundle();
        tempb.putString(STRING_KEY, str);
        msg.setData(tempb);
        toastHandler.sendMessage(msg);
    }

    public void initReceiver() {
        // These action strings are the ones the app's own components send. BroadCastApplication
        // handles them by name, so a new action needs both an addAction here and a case there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("TAKE_PHOTO_OVER");
        filter.addAction("localmedia_addnewmedia");
        filter.addAction("localmedia_addnewmedia_NoUpload");
        filter.addAction("file_downloading");
        filter.addAction("file_download_size");
        filter.addAction("thumbnail_completely");
        filter.addAction("bind_device");
        filter.addAction("start_download");
        filter.addAction("video_complete");
        filter.addAction("File_Transfer_Fail");

        // From Android 13 the receiver is registered with the not-exported flag, so other apps
        // cannot deliver these actions. Earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br_app, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br_app, filter);
        }


    }


    /**
     * Sends the media-scanner broadcast for one file so the system media index picks it up; it
     * returns at once and does not wait for the scan to finish.
     */
    public void scanFileAsync(String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        app.sendBroadcast(scanIntent);
    }

    /**
     * 获取已经连接的wifi的IP地址
     *
     * @return
     */
    private ArrayList<String> getConnectedHotIP() {
        // Each line of /proc/net/arp is a space-padded table row: column 0 is the IP address and
        // column 3 is the hardware address. Rows keep the kernel's order, and the caller uses the
        // last one.
        ArrayList<String> connectedIP = new ArrayList<String>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                Logd(" hot wifi :" + "line:" + line);
                // The " +" pattern splits on runs of spaces, because the columns are padded to a
                // fixed width.
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    String ip = splitted[0];
                    String mac = splitted[3];
                    Logd("hotIP:" + ip);
                    // 跳过MAC地址以00:00:00开头的条目
                    if (!mac.isEmpty()) {
                        Logd("Mac:" + mac);
                        String[] macaddr = mac.split(":");
                        // An entry whose hardware address begins 00:00:00 is an incomplete ARP
                        // entry and is not counted as a connected host. A fourth field with fewer
                        // than three colon-separated parts, such as the header's, is skipped too.
                        if (macaddr.length < 3 || (macaddr[0].equals("00") && macaddr[1].equals("00") && macaddr[2].equals("00")))
                            continue;
                    }

                    // A row reaches this point with a hardware address that is not all zeros in
                    // its first three groups, or with an empty fourth field.
                    connectedIP.add(ip);
                }
            }
            // On the normal path the reader is closed here; if a read fails, the catch closes it
            // instead. The addresses collected before the failure are still returned, and an
            // unreadable file gives an empty list.
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (br != null)
                    br.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
        return connectedIP;
    }

    /**
     * 用于执行wifi断开时，获取以及连接到手机的wifi的IP地址，并启动连接dvr的流程
     */
    public void listentHotSpot() {
        // Polls every 3000 ms starting at once. Each run takes the newest ARP entry. A run stops
        // polling only when it accepts an address. It cancels the timer held in the field at that
        // moment, so the field must still hold this poll's timer.
        timerToGetHotWifiIP = new Timer();
        timerToGetHotWifiIP.schedule(new TimerTask() {

                                         @Override
                                         public void run() {
                                             //获取已连接wifi的所有ip地址
                                             Logd("---start listenhotSpot--:" + DVR_IP);
                                             final ArrayList<String> hotip = getConnectedHotIP();
                                             SharedPreferencesDealRemote.getInstance().getKeyValue("sta_ip", "");

                                             // No peer yet: this run does nothing and the next run
                                             // tries again 3 s later.
                                             if (hotip.isEmpty())
                                                 return;
                                             //取当前获取的IP中最后一个，不可用时计数并等待下次获取
                                             if (hotip.get(hotip.size() - 1).toString().length() <= 7 && DVR_IP.equals("192.168.42.1")) {
                                                 // While DVR_IP still has the literal value, a peer
                                                 // address of seven characters or fewer is rejected
                                                 // and counted, and polling continues. When DVR_IP
                                                 // has any other value this test never rejects, and
                                                 // the run always goes on to connect.
                                                 BaseApplication.Logd("unusable IP:", hotip.get(hotip.size() - 1).toString());
                                                 HotSpotConnectNum++;
                                             } else {
                                                 // This task runs 1.5 s after a successful
                                                 // connection. It clears the tip, pushes the empty
                                                 // text to RemoteFragment, and then sends the
                                                 // "hotspotconnect" broadcast.
                                                 TimerTask timerTaskRemoveConnectText = new TimerTask() {
                                                     @Override
                                                     public void run() {
                                                         try {
                                                             ConnectTip = "";
                                                             // The push works only when MainAct is on top and its
                                                             // current fragment is a RemoteFragment; otherwise
                                                             // the cast throws and the exception is swallowed, so
                                                             // the broadcast below still goes out.
                                                             if (getInstance().getLastActivityName().contains("MainAct")) {
                                                                 ((RemoteFragment) ((MainAct) Application.getInstance().getLastActivity()).mainFragmentManager.mCurrentFragment).HandlerSend(ConnectTip);
                                                             }
                                                         } catch (Exception e) {
                                                         }
                                                         UtilAssist.Util_SendBroadCast("hotspotconnect");
                                                     }
                                                 };
                                                 try {
                                                     //存储DVR的wifi热点的ip
                                                     if (hotip.get(hotip.size() - 1).toString().length() > 7)
                                                         SharedPreferencesDealRemote.getInstance().setKeyValue("sta_ip", hotip.get(hotip.size() - 1));

                                                     // Only addresses longer than seven characters were
                                                     // saved as "sta_ip" just above. The success tip is
                                                     // then shown through the fragment's HandlerSend.
                                                     Application.ConnectTip = "热点连接成功！";
                                                     if (getInstance().getLastActivityName().contains("MainAct")) {
                                                         ((RemoteFragment) ((MainAct) Application.getInstance().getLastActivity()).mainFragmentManager.mCurrentFragment).HandlerSend(ConnectTip);
                                                     }

                                                 } catch (Exception e) {
                                                 }
                                                 Timer timerRemoveConnect = new Timer();
                                                 // A separate one-shot timer clears the success text,
                                                 // so the hotspot timer can be cancelled below
                                                 // without losing that step.
                                                 timerRemoveConnect.schedule(timerTaskRemoveConnectText, 1500);

                                                 BaseApplication.Logd("usable IP:", hotip.get(hotip.size() - 1) + "," + DVR_IP);
                                                 // DVR_IP is taken from the ARP table only while it
                                                 // still holds the literal; an address set earlier is
                                                 // kept, and the network is started with it either
                                                 // way.
                                                 if (DVR_IP.equals("192.168.42.1")) DVR_IP = hotip.get(hotip.size() - 1);
                                                 RemoteManager.getInstance().startNetwork();
                                                 timerToGetHotWifiIP.cancel();
                                             }
                                         }
                                     }, 0, 3000
        );
    }

    /**
     * 添加用户登录地址
     */
    public void addUserLoginInfo() {
        // Two chained requests: the location lookup must succeed with ret equal to 1 before
        // "country,province,city" is sent to the login-history service. Both failures are only
        // logged.
        AiproInternet.requestUserLoginAddress(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserLoginAddress userLoginAddress = (UserLoginAddress) GsonDeal.jsonObjectFromString(responseString, UserLoginAddress.class);
                if (userLoginAddress != null && userLoginAddress.getRet() == 1) {
                    AiproInternet.userLoginHistory(userLoginAddress.getCountry() + "," + userLoginAddress.getProvince() + "," + userLoginAddress.getCity(), new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Logd("-----userLoginHistory  onSuccess:" + responseString);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Logd("-----userLoginHistory  onFailure:" + responseString);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logd("获取地址失败");
            }
        });
    }

    /**
     * 在用户登录成功后执行timer功能，登录过期后自动执行获取用户是否登录的方法
     */
    public void timerInit() {
        // Builds the timer only once. When there is no stored login time, the elapsed time is not
        // positive, or the session expires in exactly this second, the timer is created but
        // nothing is scheduled until timerDestory resets it.
        if (timer == null) {                            //判断如果当前定时器为空则实例化对象
            timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    Logd("-----session TimerTask run----");
                    // The elapsed time is recomputed on every run. After autoLogin stores a fresh
                    // login time, later runs stay quiet until that new session expires again.
                    long secondsNow = System.currentTimeMillis() / 1000;//s
                    long secondsLogin = UserInfoRecord.getInstance().getLoginTime();
                    long plusTime = secondsNow - secondsLogin;
                    if (plusTime >= UserInfoRecord.getInstance().getLoginExpires() && secondsLogin > 0) {
                        Logd("logintime:" + secondsLogin + "; plus:" + plusTime);
                        // The re-login is handed to loginHandler rather than run on the Timer's
                        // own background thread.
                        loginHandler.sendEmptyMessage(LoginMessageWhat);
                    }
                }
            };
            // The first run comes when the session expires, after expires - elapsed seconds, and
            // later runs every expires seconds. For example, with expires = 3600 and 600 s already
            // passed, the first run comes after 3000 s and later runs every 3600 s.
            long secondsNow = System.currentTimeMillis() / 1000;//s
            long secondsLogin = UserInfoRecord.getInstance().getLoginTime();
            long plusTime = secondsNow - secondsLogin;
            Logd("plusTime:" + plusTime);
            if (secondsLogin > 0 && plusTime > 0 && UserInfoRecord.getInstance().getLoginExpires() - plusTime > 0) {
                Logd("------schedule 1:" + (UserInfoRecord.getInstance().getLoginExpires() - plusTime));
                timer.schedule(task, (UserInfoRecord.getInstance().getLoginExpires() - plusTime) * 1000, UserInfoRecord.getInstance().getLoginExpires() * 1000);
            } else if (secondsLogin > 0 && plusTime > 0 && UserInfoRecord.getInstance().getLoginExpires() - plusTime < 0) {
                // The session is already overdue, so the first check runs at once. With expires =
                // 3600 and 4000 s elapsed, it fires immediately and then every 3600 s.
                timer.schedule(task, 0, UserInfoRecord.getInstance().getLoginExpires() * 1000);
                Logd("------schedule 2");
            }
        }
    }

    /**
     * 检查当前session是否可用，可用时记录登出历史，然后重新自动登录
     */
    public void IsSessionUseble() {
        // Asks the server whether the stored session is still valid. A valid session first gets a
        // logout-history record and is then replaced by a fresh login. A rejected or unreadable
        // reply goes straight to autoLogin.
        AiproInternet.IsUsebleOfSession(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                NormalReturn isSessionUsable = (NormalReturn) GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
                // The logout-history request and autoLogin are sent one after the other without
                // waiting; the history reply is ignored.
                if (isSessionUsable != null && isSessionUsable.isSuccess()) {
                    AiproInternet.userLogoutHistory(new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            return;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            return;
                        }
                    });
                    autoLogin();
                } else {
                    autoLogin();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a network failure nothing changes. The stored login time stays old, so the
                // next timer run finds the session still expired and asks again.
                return;
            }
        });
    }

    public void autoLogin() {
        Logd("getLoginUserName():" + UserInfoRecord.getInstance().getLoginUserName());
        // Logs in again with the stored user name and password, then refreshes the session id and
        // login time that timerInit and the timer task depend on.
        AiproInternet.userLogin(UserInfoRecord.getInstance().getLoginUserName(), UserInfoRecord.getInstance().getLoginUserPassword(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logd("自动登陆succeed！");
                // The location/login-history step runs on any HTTP success, before the reply body
                // is checked.
                addUserLoginInfo();
                NormalReturn loginStatus = (NormalReturn) GsonDeal.jsonObjectFromString(responseString, NormalReturn.class);
                // The session is refreshed only when the reply's data field equals the server's
                // login-success text.
                if (loginStatus != null && loginStatus.getData() != null && loginStatus.getData().equals("登录成功")) {
                    String jsessidRecvFromCloud = "";
                    for (int loop = 0; loop < (headers.clone()).length; loop++) {
                        Log.d("debug", "head:" + headers.clone()[loop].getName() + " =" + headers.clone()[loop].getValue());
                        if ((headers.clone()[loop].getName().equals("Set-Cookie")) && (headers.clone()[loop].getValue().indexOf("JSESSIONID=") != -1)) {
                            String temp = headers.clone()[loop].getValue();
                            // The session id is the text between the first '=' and the first ';'
                            // of a Set-Cookie header that contains JSESSIONID=. For example,
                            // "JSESSIONID=abc; Path=/" gives "abc". A later matching header
                            // overwrites an earlier one.
                            jsessidRecvFromCloud = temp.substring(temp.indexOf("=") + 1, temp.indexOf(";"));
                            UserInfoRecord.getInstance().setSessionId(jsessidRecvFromCloud);
                        }
                    }
                    // Storing the current time in seconds restarts the expiry count that the
                    // session timer compares against.
                    long secondsLogin = new Date().getTime() / 1000;
                    UserInfoRecord.getInstance().setLoginTime(secondsLogin);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logd("自动登陆失败！");
                // On failure the user is put into the logged-out state, the remote manager logs
                // out of the network, and a broadcast tells the rest of the app that the session
                // timed out.
                UserInfoRecord.getInstance().toLogoutState();

                RemoteManager.getInstance().netWorkLogout();
                UtilAssist.Util_SendBroadCast("aiproforcloud_logout_timeout");


            }
        });
    }

    public void timerDestory() {
        // Resetting to null lets a later timerInit build and schedule a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取当前DVR最新的固件版本号与当前版本号进行比较
     * 用于有新版本固件版本时进行OTA提示
     */
    public void getDvrVersion(final boolean isShowMsg) {
        //检查相机版本
        if (FwVer.isEmpty()) {
            // Without a stored firmware version there is nothing to compare, so the check stops
            // here, showing a toast only when isShowMsg is set. A version that contains neither
            // "397." nor "591A." is refused just below.
            if (isShowMsg)
                showToast("请连接DVR以便正确获取当前固件版本号");
            Logd("请连接DVR以便正确获取当前固件版本号");
            return;
        } else if (!FwVer.contains("397.") && !FwVer.contains("591A.")) {
            if (isShowMsg)
                showToast("当前产品号不对，无法更新");
            return;
        } else
            AiproInternet.getDvrVersion(new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // The server reply must carry "success": true and a "data" array of
                    // product/version objects. The first entry whose product matches the local
                    // mode decides the outcome: an identical version ends silently, and a
                    // different one leads to the download prompt.
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getBoolean("success")) {
                            // curVer is the text after the last dot of FwVer. For FwVer
                            // "397.15090217", curVer is "15090217".
                            String curVer = FwVer.substring(FwVer.lastIndexOf(".") + 1, FwVer.length());
                            String curMode = FwVer.contains("397.") ? (curVer.equals("15090216") ? "M17W"
                                    : ((curVer.equals("15090217") || curVer.equals("15091511")) ? "M17W-costdown" : ""))
                                    : "M17W-costdown";

                            if (FwVer.contains("397.")) {
                                if (!curVer.isEmpty()) {
                                    // For "397." firmware this parity test replaces the mode
                                    // chosen by the ternary above: an odd curVer selects the first
                                    // mode and an even one the cost-down mode. curVer must be all
                                    // digits for Long.valueOf to parse.
                                    if ((Long.valueOf(curVer)) % 2 != 0) {//末位为奇数的型号是“M17W”
                                        curMode = "M17W";
                                    } else {
                                        curMode = "M17W-costdown";//末位为偶数的型号是“M17W-costdown”
                                    }
                                }
                            } else if (FwVer.contains("591A."))
                                curMode = "591A";
                            else
                                curMode = "";

                            String newestVer = "";
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Only the first entry with a matching product is used; the loop
                                // breaks after it whether or not its version matches.
                                for (int loop = 0; loop < jsonObject.getJSONArray("data").length(); loop++) {
                                    String mode = jsonObject.getJSONArray("data").getJSONObject(loop).getString("product");
                                    String version = jsonObject.getJSONArray("data").getJSONObject(loop).getString("version");
                                    if (!mode.isEmpty() && mode.equals(curMode)) {
                                        newestVer = version;
                                        // Versions are compared as whole strings, so any
                                        // difference from FwVer, in either direction, leads to the
                                        // prompt. In both cases the part after the last dot is
                                        // stored as "newest_ver".
                                        if (FwVer.equals(version)) {
                                            //版本一致，提示用户当前已经是最新版本
                                            if (isShowMsg)
                                                showToast("当前已是最新版本");
                                            Logd("当前已是最新版本");
                                            SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", version.substring(version.lastIndexOf(".") + 1, version.length()));
                                            return;
                                        }
                                        break;
                                    }
                                }
                            }
                            // No entry matched the local mode, so nothing is stored and no prompt
                            // is shown.
                            if (newestVer.isEmpty()) {
                                Logd("获取版本信息为空");
                                return;
                            } else {
                                SharedPreferencesDealRemote.getInstance().setKeyValue("newest_ver", newestVer.substring(newestVer.lastIndexOf(".") + 1, newestVer.length()));
                            }

                            // 提示用户更新固件版本
                            final String final_verStr, final_targetProduct;
                            final_verStr = newestVer;
                            final_targetProduct = curMode;

                            String mConnectedType;
                            networkStatus networkStatus = new networkStatus();
                            // A network status of 1 selects the on-Wi-Fi wording; any other value
                            // selects the off-Wi-Fi warning.
                            mConnectedType = (networkStatus.getNetStatus() == 1) ? "您当前的网络在wifi中,确定下载？" : "您当前的网络不在wifi中,确定下载？";
                            // The dialog is attached to whatever activity is on top when the reply
                            // arrives.
                            CustomDialog.Builder customBuilder = new CustomDialog.Builder(getLastActivity());
                            customBuilder.setTitle("检查到有新的固件版本").setMessage(mConnectedType).setIcon(R.drawable.ic_launcher).
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //以下代码用于弹出带进度条的更新提示窗口

                                            ProgressDialog mProgressDialog = new ProgressDialog(getLastActivity());
                                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
                                            mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
                                            mProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
                                            mProgressDialog.setTitle("更新");
                                            mProgressDialog.setMessage("下载更新包...");
                                            mProgressDialog.show();
                                            // The progress dialog is handed to the download call,
                                            // which is left to advance and close it; nothing in
                                            // this class dismisses it.
                                            AiproInternet.UpdateDvrDownload(mProgressDialog, final_verStr, final_targetProduct);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        } else {
                            Logd("----noSucceed---");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // Shown whatever isShowMsg is, because this request is made only after the
                    // local version checks have passed.
                    showToast("获取服务器最新固件版本号失败，请切换网络到我的栏目进行检查更新");
                }
            });
    }


    /**
     * Reads the camera's preview setting off the main thread and sets DEFAULT_H264_URL from it.
     * onPreExecute captures the camera IP, doInBackground fetches the setting text, and
     * onPostExecute maps the av value to an RTSP path.
     */
    private class GetRTPS_AV1 extends AsyncTask<URL, Integer, String> {
        String CamIp;

        @Override
        protected void onPreExecute() {
            CamIp = CameraCommand.getCameraIp();
            Log.d("Get Camera IP", "IP=" + CamIp);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... params) {
            // A null query URL skips the request, and onPostExecute then gets a null result.
            URL url = CameraCommand.commandQueryAV1Url();
            if (url == null) {
                return null;
            }
            String result = CameraCommand.sendRequest(url);

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            WifiManager wifiManager = (WifiManager) Application.app.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // && binds tighter than ||, so a known camera IP is enough on its own, and a DHCP
            // gateway is required only when CamIp is null. If neither holds, DEFAULT_H264_URL is
            // left as it was.
            if (dhcpInfo != null && dhcpInfo.gateway != 0 || CamIp != null) {
                String url = "";
                if (result != null) {
                    Log.d("debug", "--------result:" + result);
                    try {
                        int av = Integer.valueOf(result.split("Camera.Preview.RTSP.av=")[1].split(System.getProperty("line.separator"))[0]);
                        switch (av) {
                            case 1:
                                url = "rtsp://" + CamIp + DEFAULT_RTSP_MJPEG_AAC_URL;
                                break;
                            case 2:
                                url = "rtsp://" + CamIp + DEFAULT_RTSP_H264_URL;
                                break;
                            case 3:
                                url = "rtsp://" + CamIp + DEFAULT_RTSP_H264_AAC_URL;
                                break;
                            case 4:
                                url = "rtsp://" + CamIp + DEFAULT_RTSP_H264_PCM_URL;
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
                // A null result, a missing key, a parse error or an av outside 1 to 4 leaves url
                // empty, and DEFAULT_H264_URL is then cleared to "".
                DEFAULT_H264_URL = url;
                super.onPostExecute(result);
            } else {
                Log.d("debug", "----dhcpInfo=null");
            }
        }

    }

    /**
     * Created in initMember without a Looper argument, so it runs on the looper of the thread that
     * called initMember. Codes -1 and -2 carry their text in the Bundle; any other code is looked
     * up as a string resource.
     */
    class ToastHandler extends Handler {
        public void handleMessage(Message msg) {

            if (msg.what == TOAST_MSG) {
                Toast.makeText(app, msg.getData().getString(STRING_KEY), Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == TOAST_MSG_LONG) {
                Toast.makeText(app, msg.getData().getString(STRING_KEY), Toast.LENGTH_LONG)
                        .show();
            } else
                Toast.makeText(app, getAppString(msg.what), Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }

    }

    /**
     * Any message delivered here starts the session check; the timer task in timerInit is what
     * sends it.
     */
    class AutoLoginHandler extends Handler {
        public void handleMessage(Message msg) {
            IsSessionUseble();
            super.handleMessage(msg);
        }
    }

    /**
     * Handles the app's internal broadcasts: it opens and updates the shared download dialog,
     * records downloaded files in fileDb, and starts the firmware check when a device is bound.
     */
    class BroadCastApplication extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logd("-------------BroadCastApplication:" + intent.getAction());


            // Actions registered without a case here, such as "thumbnail_completely", are only
            // logged.
            switch (intent.getAction()) {
                case "TAKE_PHOTO_OVER":
                    Logd("---------------TAKE_PHOTO_OVER--- " + intent.getStringExtra("key_string"));
                    // This check reads "download_by_takePhoto" from SharedPreferencesDeal,
                    // defaulting to true, and needs a non-empty "key_string". The file name after
                    // the last '/' titles the dialog and is added to the device's picture list.
                    if (SharedPreferencesDeal.getInstance().getKeyValue("download_by_takePhoto", true) && !intent.getStringExtra("key_string").equals("")) {
                        String intentValue = intent.getStringExtra("key_string");
                        String rename = intentValue.substring(intentValue.lastIndexOf('/') + 1);
                        createDialog(rename, "下载刚才拍摄的照片");
                        DeviceAllInfo.getInstance().addPicture(rename);
                    }
                    break;
                case "localmedia_addnewmedia":
                case "localmedia_addnewmedia_NoUpload":
                    if (pictureSaveProgressDialog != null) {
                        pictureSaveProgressDialog.dismiss();
                        pictureSaveProgressDialog = null;
                    }
                    String intentValue = intent.getStringExtra("key_string");
                    Logd("-------Application-----BROADCAST_LOCALMEDIA_ADDNEWMEDIA----" + intentValue);
                    de.greenrobot.daoexample.File file = new de.greenrobot.daoexample.File();
                    // The stored name is the upper-cased last path segment, so "/a/b/img_01.jpg"
                    // becomes "IMG_01.JPG", and the record is marked as downloaded.
                    file.setFileName(intentValue.substring(intentValue.lastIndexOf('/') + 1, intentValue.length()).toUpperCase());
                    file.setIsDownload(true);
                    fileDb.insert(file);

                    if (intentValue.toUpperCase().contains(".JPG")) {
                        Logd("-------Application-----insert file--" + intentValue.substring(intentValue.lastIndexOf('/') + 1, intentValue.length()));
                        if (!intent.getAction().equals("localmedia_addnewmedia_NoUpload") &&
                                SharedPreferencesDealRemote.getInstance().getKeyValue("upload_auto", true)) {

                        }
                    }
                    break;
                case "start_download":
                    String intentValue_download = intent.getStringExtra("key_string");
                    String rename2 = intentValue_download.substring(intentValue_download.lastIndexOf('/') + 1);
                    // Unlike the photo and video cases, this only opens the dialog and adds
                    // nothing to DeviceAllInfo.
                    createDialog(rename2, "下载断开DVR后的新文件");
                    break;
                case "video_complete":
                    Logd("---------------video generate--- " + intent.getStringExtra("key_string"));
                    // Same gate as the photo case, but the name is added to the device's
                    // normal-video list.
                    if (SharedPreferencesDeal.getInstance().getKeyValue("download_by_takePhoto", true) && !intent.getStringExtra("key_string").equals("")) {
                        String video_path = intent.getStringExtra("key_string");
                        String rename = video_path.substring(video_path.lastIndexOf('/') + 1);
                        createDialog(rename, "下载刚才拍摄的微视频");
                        DeviceAllInfo.getInstance().addNormalVideo(rename);
                    }
                    break;
                case "file_downloading":
                    if (pictureSaveProgressDialog != null) {
                        // Progress and size updates apply only while a dialog is open; a missing
                        // "key_int" extra gives -1.
                        pictureSaveProgressDialog.setProgress(intent.getIntExtra("key_int", -1));
                    }
                    break;
                case "file_download_size":
                    if (pictureSaveProgressDialog != null) {
                        Logd("---------BROADCAST_DOWNLOAD_SIZE:" + intent.getIntExtra("key_int", -1));
                        // This maximum replaces the initial value that createDialog sets.
                        pictureSaveProgressDialog.setMax(intent.getIntExtra("key_int", -1));
                    }
                    break;

                case "File_Transfer_Fail":
                    if (pictureSaveProgressDialog != null) {
                        pictureSaveProgressDialog.dismiss();
                        pictureSaveProgressDialog = null;
                    }
                    break;
                case "bind_device":
                    Logd("---------BROADCAST_BIND_DEVICE-----");
                    // Binding runs the firmware check without toasts. The path transforms of
                    // photo.txt and share.txt depend on "download_by_takePhoto" from
                    // SharedPreferencesDealRemote.
                    getDvrVersion(false);
                    if (SharedPreferencesDealRemote.getInstance().getKeyValue("download_by_takePhoto", true)) {
                        DeviceAllInfo.getInstance().pathTransform("photo.txt");
                        DeviceAllInfo.getInstance().pathTransform("share.txt");
                    }
                    break;

            }
        }

        private void createDialog(String rename, String title) {
            Logd("--------" + rename);
            // A dialog opens only when a MainAct is on top and not finishing and no download
            // dialog is already open. Later events are then dropped, though their callers still
            // record the file in DeviceAllInfo.
            if (getLastActivity() != null && pictureSaveProgressDialog == null && !getLastActivity().isFinishing() && getLastActivityName().contains(".MainAct")) {
                Logd("----getLastActivity-:" + getLastActivityName());
                if (pictureSaveProgressDialog != null)
                    pictureSaveProgressDialog.dismiss();
                pictureSaveProgressDialog = new ProgressDialog(getLastActivity());
                pictureSaveProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
                pictureSaveProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
                pictureSaveProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
                pictureSaveProgressDialog.setIcon(R.drawable.ic_launcher);// 设置提示的title的图标
                pictureSaveProgressDialog.setTitle(title);
                pictureSaveProgressDialog.setMessage(rename);
                pictureSaveProgressDialog.show();
                // The maximum and progress are set after show(); the starting maximum stays until
                // a "file_download_size" broadcast replaces it.
                pictureSaveProgressDialog.setMax(200000);
                pictureSaveProgressDialog.setProgress(0);
            }

        }
    }
}
