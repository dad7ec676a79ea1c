/*
 * Runs the app's main screen: a bottom navigation bar swaps the camera, album and settings pages
 * through MainFragmentManager, and the activity wires up the app's broadcasts, device polling and
 * exit path. initWidget uses the manager built in initMember and the bar found in findWidget, so
 * both must be ready before it runs. onResume registers the main receiver, which onPause
 * unregisters again. On the first connected resume it reads the camera's firmware version over
 * HTTP and posts a prompt to mHandler when the version is too low. A static flag starts a
 * five-second heartbeat once per process. Leaving through the back key or onDestroy stops the app
 * timers, switches the hotspot off and ends the process.
 */
package com.renvevel.aiproforremote.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renvevel.aiproforcloud.networklibrary.LibNetwork;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforremote.appinterface.ICallbackUpdateComplete;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.OnProgressListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileDb;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.function.WifiAdmin2;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.service.UploadService;
import com.renvevel.aiproforremote.util.AlertDialog;
import com.renvevel.aiproforremote.util.StringUtil;
import com.renvevel.aiproforremote.widget.BottomNavigationBar;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.wifi.WifiApAdmin;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

import tw.com.a_i_t.IPCamViewer.CameraCommand;

/**
 * 主界面：底部导航切换 相机、相册、设置 页面
 */
public class MainAct extends BaseActivity implements TopFunctionBarInterface
        , BottomNavigationBarInterface, MainFragmentManagerInterface {

    /**
     * Created in initMember and bound to the fragment container in initWidget;
     * onClickNavigationBtn passes index 0 for the album, 1 for the camera and 2 for settings.
     */
    public MainFragmentManager mainFragmentManager;
    BottomNavigationBar bottomNavigationBar;
    /**
     * Assigned from outside this class; the update receiver calls it for every update_device,
     * push_loading and push_max_value broadcast, so it has to be set before those broadcasts
     * arrive.
     */
    public ICallbackUpdateComplete iCallbackUpdateComplete;
    /**
     * Static, so it outlives a recreated activity: the first onResume in the process clears it and
     * starts the heartbeat, and later resumes, even in a new instance, never post a second loop.
     */
    public static Boolean doHeart = true;

    // =======  BROADCAST ======= //
    BroadcastReceiverForMainAct broadcastReciverForMainAct;
    /**
     * Registered in initMember and unregistered only in onDestroy, so it keeps receiving update
     * broadcasts while the activity is paused, unlike the main receiver.
     */
    BroadcastReceiverForUpdateDVR broadcastReceiverForUpdateDVR;

    // =======  TIMER ======= //
    Timer timerToGetHotWifiIP;
    // =======  DB ======= //
    FileDb fileDb;

    // =======  其他 ======= //
    private static Context mContext;
    /**
     * Limits the firmware version query to the first onResume that finds the camera connected;
     * nothing in this class sets it back to true.
     */
    private boolean isShow = true;

    // =======  upload ======= //
    private UploadService msgService;
    /**
     * Field initialisers run when the activity object is constructed, so this holds the login user
     * id known at that moment.
     */
    String urlBase = "http://www.cloud-host.example/download/flv/" + UserInfoRecord.getInstance().getLoginUserId() + "/";
    /**
     * Message code that mHandler maps to the firmware update prompt.
     */
    private static final int UPDATE_Fwara = 0;


    /**
     * Checks every back key event, whether down or up; exit ends the process inside that first
     * event, so the super call below is only reached for other keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logd("MainAct on backkey");
            exit();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stops the application timers, turns the hotspot off through WifiApAdmin, then ends the whole
     * process with System.exit, so no code after a call to exit runs.
     */
    private void exit() {
        Application.getInstance().timerDestory();

        WifiApAdmin mainwifiApAdmin = new WifiApAdmin(MainAct.this);
        mainwifiApAdmin.stratWifiAp(false,null);

        System.exit(0);
    }

    /**
     * 展示是否取消上传文件对话框
     */
    public void showCancelDialog() {
        // The positive button cancels the upload through LibNetwork and logs the integer that call
        // returns; the negative button only dismisses the dialog.
        new CustomDialog
                .Builder(MainAct.this)
                .setTitle("")
                .setMessage("是否取消正在上传的文件")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        int i = LibNetwork.getInstance().CancleUpload();
                        Logd("MainAct on backkey-----showCancelDialog ---:" + i);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver(broadcastReciverForMainAct);
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //屏幕竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Kept static so getAppContext and the dialog in mHandler can reach the most recently
        // created instance.
        mContext = this;
        // A failure to create the wifi lock is only printed, so onCreate still completes.
        try {
            WifiAdmin2.getInstance().creatWifiLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logd("-----------onActivityResult------");

    }

    @Override
    protected void onResume() {

        //注册广播事件
        IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(0);
        // The filter built from set 0 is handed to the set-1 overload before registration, and the
        // result decides which actions BroadcastReceiverForMainAct sees.
        IntentFilterFactory.getIntentFilter(1, intentFilter);
        // Reads key "id" from the private "Identity" preferences with an empty-string default, and
        // stores it on Application before anything else in this method uses it.
        String visitor_identity = getApplicationContext()
                .getSharedPreferences("Identity", MODE_PRIVATE)
                .getString("id", "");

        if (visitor_identity == null) {
            visitor_identity = "Customer";
        }

        Application.setVisitor_Identity(visitor_identity);

        // Registered as not exported, so only broadcasts sent from inside this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, broadcastReciverForMainAct, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);  //注册广播

        // Runs only when the camera is connected and this instance has not yet asked; clearing
        // isShow first keeps a later resume from sending a second request.
        if (WifiAdmin2.getInstance().isConnectedDVR(MainAct.this) && isShow) {
            isShow = false;
            // Builds a Config.cgi "get" request for property Camera.Menu.FWversion at the camera
            // IP that CameraCommand reports.
            String commandFwv = CameraCommand.getCameraIp();
            commandFwv = "http://" + commandFwv + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.";
            String cmd = commandFwv + "FWversion";

            // A failed request is ignored, so the prompt simply does not appear on that resume.
            AiproInternet.AsyncHttpGet(cmd, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, String resultStatus) {

                    if (resultStatus != null && !resultStatus.isEmpty()) {
                        // Index 1 is the text after the first "Camera.Menu.FWversion=" marker; a
                        // response without text after that marker is ignored.
                        String[] fwParts = resultStatus.split("Camera.Menu.FWversion=");
                        if (fwParts.length < 2) {
                            return;
                        }
                        resultStatus = fwParts[1];
                        // The raw text after the marker is stored on Application before parsing,
                        // so it is kept even when the numeric check below is skipped.
                        Application.FwVer = resultStatus;

                        // Per-model minimum versions: 1.3 for 890 firmware and 1.7 for 892
                        // firmware.
                        float ver_890 = Float.parseFloat("1.3");
                        float ver_892 = Float.parseFloat("1.7");
                        // The firmware string after the "Camera.Menu.FWversion=" marker must hold
                        // at least 13 characters; characters 10 to 12 are read as a decimal
                        // version such as "1.2", and a shorter or non-numeric value skips the
                        // version check.
                        float ver_rightNow;
                        try {
                            // For example, if characters 10 to 12 read "1.5", the value 1.5 passes
                            // the 890 threshold of 1.3 but is below the 892 threshold of 1.7, so
                            // only 892 firmware gets the prompt; "1.2" prompts both models.
                            ver_rightNow = Float.parseFloat(resultStatus.substring(10, 13));
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            return;
                        }

                        Log.e("MYZ_MainActivity", "ver_890 = " + ver_890);
                        Log.e("MYZ_MainActivity", "ver_892 = " + ver_892);
                        Log.e("MYZ_MainActivity", "ver_rightNow = " + ver_rightNow);

                        // 固件版本过低时提示升级
                        if (resultStatus.contains("KPT-890-V") && ver_rightNow < ver_890) {
                            Log.e("MYZ_MainActivity", "890----------> ");
                            // Only an empty message goes out here; the dialog itself is built in
                            // mHandler's handleMessage.
                            mHandler.sendEmptyMessage(UPDATE_Fwara);
                        } else if (resultStatus.contains("KPT-892-V") && ver_rightNow < ver_892) {
                            Log.e("MYZ_MainActivity", "892----------> ");
                            mHandler.sendEmptyMessage(UPDATE_Fwara);
                        }
                    }

                }
            });


        }

        super.onResume();
        // The heartbeat first runs three seconds after this resume, and task then reposts itself
        // every five seconds.
        if(doHeart){
            doHeart = false;
            handler.postDelayed(task,3000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy() {

        Logd("-------MainAct is ondestory");
        // Undoes the registrations made in initMember; the home-key receiver was registered on the
        // Application object, so it must be unregistered there too.
        unregisterReceiver(broadcastReceiverForUpdateDVR);
        Application.getInstance().unregisterReceiver(mHomeKeyEventReceiver);
        if (timerToGetHotWifiIP != null) {
            timerToGetHotWifiIP.cancel();
        }

        // exit ends the process, so super.onDestroy below is not reached.
        exit();
        super.onDestroy();
    }


    @Override
    protected void initMember() {
        // The main receiver is only created here and is registered in onResume, so initMember must
        // have run before the first onResume.
        broadcastReciverForMainAct = new BroadcastReceiverForMainAct();
        //注册广播
        broadcastReceiverForUpdateDVR = new BroadcastReceiverForUpdateDVR();
        IntentFilter intentFilter = new IntentFilter();
        // These three actions drive the firmware update flow handled by
        // BroadcastReceiverForUpdateDVR.
        intentFilter.addAction("update_device");
        intentFilter.addAction("push_loading");
        intentFilter.addAction("push_max_value");
        ContextCompat.registerReceiver(this, broadcastReceiverForUpdateDVR, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        //------------注册应用级别监听Home键响应 Start--------------
        Application.getInstance().registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        mainFragmentManager = new MainFragmentManager(this);

        // Only listentHotSpot schedules this timer. A java.util.Timer cannot be rescheduled once
        // cancelled, so after onDestroy or a successful hotspot poll it cannot be scheduled again.
        timerToGetHotWifiIP = new Timer();
        fileDb = new FileDb(this, false);
        CommandSocket.getInstance().init();
        super.initMember();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_main;
    }

    @Override
    protected void findWidget() {

        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.act_main_bottomnavigationbar);

    }

    @Override
    protected void initWidget() {
        Logd("++++++ LHP 初始化 MainAct Fragment ++++++ " + "：" + "1");
        bottomNavigationBar.setResponse(this);
        // Attaches the manager to the container view; addFragment(1) then opens the camera page
        // every time the activity is built.
        mainFragmentManager.SetFragmentManager(getSupportFragmentManager(), R.id.act_main_fragment_container);
        // 每次进去显示相机界面
        mainFragmentManager.addFragment(1);
    }

    @Override
    protected void initOther() {
        // Marks the camera button as selected, which matches the camera fragment added in
        // initWidget.
        bottomNavigationBar.setInitBtn(R.id.fragment_item_remote);
        super.initOther();

        if (Application.isSTA) {
            Logd("-----MainAct  isSTA  " + "false");

            new Handler().postDelayed(new Runnable() {
                public void run() {
                }
            }, 1500);
        } else {
            Logd("-----MainAct  isSTA  " + "true");
        }
    }

    /**
     * Binds by action string with BIND_AUTO_CREATE, so the service is created if it is not
     * running; conn handles the connection.
     */
    public void bindService() {
        Intent intent = new Intent();
        intent.setAction("com.renvevel.aiproforremote.service.MSG_ACTION");
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Logd("---------onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder ibinder) {
            Logd("---------onServiceConnected--------");
            // The cast requires the bound service to return an UploadService.MsgBinder; the
            // progress listener attached next only logs each value.
            msgService = ((UploadService.MsgBinder) ibinder).getService();
            msgService.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(final int progress) {
                    Logd("---------onProgress:" + progress);

                }
            });
        }
    };

    /**
     * Polls the ARP table right away and then every four seconds on the timer's own thread, not
     * the main thread, until a usable address is found.
     */
    public void listentHotSpot() {
        timerToGetHotWifiIP.schedule(new TimerTask() {
            @Override
            public void run() {
                ArrayList<String> dataList = getConnectedHotIP();
                // An empty result is skipped until the next poll; at least one entry is needed.
                if (dataList.isEmpty()) {
                    return;
                }
                if (dataList.get(dataList.size() - 1).toString().length() > 7) {
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                        }
                    };

                    Timer timer = new Timer();
                    timer.schedule(timerTask, 1500);

                    Log("usable IP:", dataList.get(dataList.size() - 1));

                    // The found address becomes the device IP before RemoteManager starts
                    // networking. Cancelling the timer then stops further polls on it for good.
                    Application.DVR_IP = dataList.get(dataList.size() - 1);
                    RemoteManager.getInstance().startNetwork();
                    timerToGetHotWifiIP.cancel();
                } else {
                    Log("unusable IP:", dataList.get(dataList.size() - 1).toString());
                }
            }
        }, 0, 4000);
    }


    @Override
    public void onClickBack() {
        Log.e("onClickBack", "onClickBack");
        // Finishing leads to onDestroy, whose call to exit ends the process.
        finish();

    }

    @Override
    public void onClickFunctionBtn() {
        Intent intent = new Intent(this, ConnectAct.class);
        startActivity(intent);
    }

    @Override
    public void onClickChooseBtn() {

    }

    @Override
    public void onClickMore(boolean showDownloadPopWindow) {

    }

    /**
     * Only works while the activity is resumed, because onPause unregisters it. Of its actions,
     * only udpRcvMsg and get_recordfile_success do any work.
     */
    public class BroadcastReceiverForMainAct extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logd("---------BroadcastReceiverForMainAct---" + intent.getAction());
            if (intent.getAction().equals("search_completely")) {
            } else if (intent.getAction().equals("udpRcvMsg")) {
                Message msg = new Message();
                msg.obj = intent.getStringExtra("udpRcvMsg");
                msg.what = 1;

                // Takes the text after the first "CHKSUM=", keeps it only up to the first line
                // separator and strips blanks with StringUtil; the result is only logged.
                String chksumMsg = msg.obj.toString().split("CHKSUM=")[1];
                //去除最后一行console
                String[] split = chksumMsg.split(System.getProperty("line.separator"));
                chksumMsg = split[0];
                chksumMsg = StringUtil.replaceBlank(chksumMsg);

                Logd("LHP CHKSUM : " + chksumMsg);
            } else if (intent.getAction().equals("localmedia_addnewmedia")
                    || intent.getAction().equals("thumbnail_completely")) {
            } else if (intent.getAction().equals("get_recordfile_success")) {
                //更新本地数据库
                String parsTxtFile = intent.getStringExtra("key_string");
                // Rebuilds the GPS list from the file first; paths containing "photo" or "share"
                // are then also passed to fileDb to query the local database.
                parseRecordFile(parsTxtFile);
                if (parsTxtFile.contains("photo") || parsTxtFile.contains("share")) {
                    fileDb.queryLocalDb(parsTxtFile);
                }
            }

        }

    }

    /**
     * Reads the whole text file through UtilAssist; a null result changes nothing, and only paths
     * containing "track" are used. For those, the GPS list is cleared and every non-empty line is
     * added in reverse order with "\r" removed. For example, "a\r\nb\r\n" splits into "a\r" and
     * "b\r" and is added as "b" then "a".
     */
    public void parseRecordFile(String txtPath) {
        String fileValue = UtilAssist.ReadTxtFile(txtPath);
        BaseApplication.Logd("------------解析txt文件 ", txtPath);

        if (fileValue != null) {

            String[] fileContentArray = fileValue.split("\n");

            if (txtPath.contains("track")) {
                //路径
                FileList.getInstance().clearGpsList();
                BaseApplication.Logd("--------fileContentArray.length:", fileContentArray.length + "");
                for (int i = fileContentArray.length - 1; i >= 0; i--) {
                    String content = fileContentArray[i];

                    if (!content.equals("")) {
                        Map<String, Object> gpsMap = new HashMap<String, Object>();
                        gpsMap.put("fileName", content.replace("\r", ""));

                        FileList.getInstance().addGpsListItem(gpsMap);
                    }
                }
            }
        }
    }


    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onClickNavigationBtn(int id) {
        Logd("++++++ LHP onClickNavigationBtn ++++++");
        // Maps each navigation button to a fragment index; an unknown id does nothing.
        switch (id) {

            case R.id.fragment_item_remote:
                Logd("++++++ LHP 摄像机 ++++++");
                mainFragmentManager.addFragment(1);
                break;

            case R.id.fragment_item_setting:
                Logd("++++++ LHP 设置 ++++++");
                mainFragmentManager.addFragment(2);
                break;

            case R.id.fragment_item_file:
                Logd("++++++ LHP 相册 ++++++");
                // The album opens only when both storage permissions are granted. Otherwise a
                // toast is shown and the app's system settings page opens so the user can grant
                // them. Any exception is printed and the click is dropped.
                try {
                    if (checkPermissionAllGranted(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    })) {
                        mainFragmentManager.addFragment(0);
                    } else {
                        Application.showToast(R.string.permission_prompt);
                        getAppDetailSettingIntent(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }


    /**
     * Returns the last MainAct passed through onCreate, or null if none has been created in this
     * process yet.
     */
    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {// 判断是否拥有权限
        for (String permission : permissions) {
            // 判断是否拥有权限
            int checkPermission = ContextCompat.checkSelfPermission(this, permission);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * The flag lets the settings screen start as its own task. On SDK 9 and later it opens the
     * app-details screen for this package by URI; older levels open the settings app's details
     * activity with the package name as an extra.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }



    /* ======= utils ======= */
    private ArrayList<String> getConnectedHotIP() {
        ArrayList<String> macList = new ArrayList<String>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                Logd(" hot wifi :line:" + line);

                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    String ip = splitted[0]; //ip 地址
                    String mac = splitted[3]; //mac地址
                    Logd("hotIP:" + ip);
                    if (!mac.isEmpty()) {
                        Logd("Mac:" + mac);
                        String[] macCheckArray = mac.split(":");
                        // A MAC with fewer than three colon-separated parts, such as the header's
                        // fourth field, is skipped like an incomplete entry.
                        if (macCheckArray.length < 3 || macCheckArray[0].equals("00") && macCheckArray[1].equals("00") && macCheckArray[2].equals("00")) {
                        } else {
                            macList.add(ip);
                        }
                    } else {
                        macList.add(ip);
                    }
                }
            }
            br.close();
            return macList;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return macList;
    }

    /**
     * Created with the constructing thread's looper, which for an activity is the main thread, so
     * task runs on the main thread.
     */
    private Handler handler = new Handler();
    private Runnable task = new Runnable() {
        public void run() {
            // Reposting first keeps the five-second rhythm whatever happens below; handler is
            // private and nothing in this class removes the callback, so the loop lasts until the
            // process exits.
            handler.postDelayed(this, 5000);   //每5秒发送一次心跳包

            // The EV query is sent only when the camera is connected and CameraCommand returns a
            // URL; both responses are ignored, so sending the request is the heartbeat itself.
            URL url = CameraCommand.commandGetEV();
            if (WifiAdmin2.getInstance().isConnectedDVR(MainAct.this)) {
                if(url==null){
                }else{
                    AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        }
                    });
                }
            }
        }
    };

    /**
     * For update_device it notifies the callback and deletes the Aipro/update and Aipro/update2
     * folders under the SD path. Two seconds later, on a timer thread, it sends
     * AmbaDeviceCommand.CompleteUpdate. The progress actions carry their number in "key_int",
     * which defaults to 0.
     */
    public class BroadcastReceiverForUpdateDVR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_device")) {
                iCallbackUpdateComplete.callback();
                FileUtils fileUtils = new FileUtils();
                fileUtils.RecursionDeleteFile(new File(fileUtils.getSDPATH() + "Aipro/update/"));
                fileUtils.RecursionDeleteFile(new File(fileUtils.getSDPATH() + "Aipro/update2/"));

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        AmbaDeviceCommand.CompleteUpdate();
                    }
                };
                timer.schedule(timerTask, 2000);
            } else if (intent.getAction().equals("push_loading")) {
                int schedule = intent.getIntExtra("key_int", 0);
                iCallbackUpdateComplete.SetProgress(schedule);
            } else if (intent.getAction().equals("push_max_value")) {
                int maxValue = intent.getIntExtra("key_int", 0);
                iCallbackUpdateComplete.SetMaxValue(maxValue);
            }

        }
    }


    /**
     * --------------开始广播监听监听Home键-haome键监听
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // Compared against the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS to tell a Home press
        // from the recent-apps key.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };

    /**
     * Created with the main thread's looper at construction. On UPDATE_Fwara it shows the
     * check_update message in an AlertDialog built on mContext; the OK button's listener takes no
     * further action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_Fwara) {
                Log.e("MYZ_MainActivity", "显示提示框！");
                new AlertDialog(mContext).builder()
                        .setMsg(getString(R.string.check_update))
                        .setPositiveButton(getString(R.string.ok1), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }

        }
    };


}
