/*
 * Shows a live stream from the connected recorder and lets the user take a snapshot, switch
 * between the front and rear camera, or open the stream full screen. onCreate reads the stream URL
 * and registers a photo and recording receiver. onCreateView wires the views, and onResume queues
 * playback after 500 ms and queries the rear camera state at 200 ms and again at 800 ms; pause,
 * stop, hide and destroy all end in stop(). Camera state lives in mCareamid (static; 0 front, 1
 * rear) and iRearCamStatus (1 ok, -1 nosignal, 0 anything else), and setCameraIDStatus turns both
 * into the switch button label. Commands built by CameraCommand go out through
 * AiproInternet.AsyncHttpGet, and each text reply is parsed by splitting on a "key=" marker and
 * then on the line separator.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvevel.aiproforremote.activity.CloudLivePayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.DeviceFunctionBarInterface;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.WifiAdmin2;
import com.renvevel.aiproforremote.util.StringUtil;
import com.renvevel.aiproforremote.widget.DeviceFunctionBar;
import com.renvevel.aiproforremote.widget.VideoViewer;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

import tw.com.a_i_t.IPCamViewer.CameraCommand;
import tw.com.a_i_t.IPCamViewer.CameraSnapShot;

public class StreamPlayerFragment extends MainFragment implements DeviceFunctionBarInterface {
    /**
     * Request code that initOther passes to ActivityCompat.requestPermissions when asking for the
     * two storage permissions.
     */
    private static final int MY_PERMISSION_REQUEST_CODE111 = 10000;

    /**
     * Being static, the value outlives this instance and is shared with any later one. It is set
     * to 1 only when the device reports "rear" in getCameraCamid or when a rear switch succeeds in
     * changeCamera. Any reply beginning with "709" resets it to 0.
     */
    private static int mCareamid = 0; //0 - front; 1 - rear;
    public static String mRecordStatus = "";

    static private final String KEY_MEDIA_URL = "mediaUrl";
    /**
     * Static and overwritten in every onCreate, so the most recently created instance decides the
     * URL that play() and onClickFullScreen use.
     */
    public static String mMediaUrl;
    /**
     * Set to true only inside the runnable that play() posts, after the player is created. A
     * stop() that comes before that runnable runs sees false and relies on clearing mPlayHandler
     * to cancel the start.
     */
    private boolean mPlaying;

    /**
     * Static reference to the inflated layout. ReceiverForStreamFragment looks up the flicker view
     * through it, so recording broadcasts need onCreateView to have run first.
     */
    private static View myView;
    ImageButton ib_takePhoto;
    /**
     * BroadcastReceiverForRemoteFragment sets this back to true on a photo result. The button's
     * enabled state is handled separately, through ib_takePhoto.setEnabled.
     */
    boolean allowTakePhoto = true;

    private boolean isFontCamera = false;


    private Button bt_change_camera;

    /**
     * Created in initMember, registered by initReceiver from showFragment, and unregistered in
     * hideFragment. hideFragment must therefore follow a showFragment, because unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private BroadcastReceiverForRemoteFragment broadcastReceiverForRemoteFragment;

    private VideoViewer mSurface;

    public static final String TAG = "VLC/VideoPlayerActivity";


    TextView tv_connectTip;
    ProgressBar mProgressDialog;

    MyHandler myHandler;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the fragment's whole
     * lifetime, unlike the remote receiver, which follows show and hide.
     */
    ReceiverForStreamFragment receiver = new ReceiverForStreamFragment();

    /**
     * Carries only the delayed start posted by play(), so stop() can drop every pending message on
     * it without touching the other handlers.
     */
    private final Handler mPlayHandler = new Handler();

    /**
     * 1 when the rear camera reports "ok", -1 when an HTTP reply reports "nosignal", and 0 for any
     * other value. setCameraIDStatus reads it to decide whether the switch button shows a label.
     */
    private int iRearCamStatus = 0;

    public StreamPlayerFragment() {
        super("摄像机");
    }

    /**
     * ib_takePhoto is assigned in onCreateView, so calling this before the view exists throws a
     * NullPointerException.
     */
    public void allowTakePhoto(boolean allow) {
        ib_takePhoto.setEnabled(allow);


    }

    /**
     * The URL goes into the arguments Bundle, so it is kept when the system recreates the
     * fragment, and onCreate reads it back under the same key.
     */
    public static StreamPlayerFragment newInstance(String media) {
        StreamPlayerFragment f = new StreamPlayerFragment();
        Bundle b = new Bundle();
        b.putString(KEY_MEDIA_URL, media);
        f.setArguments(b);

        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("devA", "--------StramPlayer----onCreate------");

        // getArguments() is null for an instance built with the bare constructor, so the fragment
        // must be created through newInstance.
        mMediaUrl = getArguments().getString(KEY_MEDIA_URL);

        // Starts from the factory filter with id 5 and adds the four actions that
        // ReceiverForStreamFragment branches on.
        IntentFilter filter = IntentFilterFactory.getIntentFilter(5);
        filter.addAction("TAKE_PHOTO_OVER");
        filter.addAction("TAKE_PHOTO_FAILTURE");
        filter.addAction("recording");
        filter.addAction("stop_recording");
        getActivity().registerReceiver(receiver, filter);


    }

    /**
     * Fades from fully visible to invisible over 750 ms and then back, because of REVERSE mode, so
     * one blink takes 1500 ms and repeats forever. setAnimation with no start time set lets the
     * animation run from the view's next drawn frame.
     */
    private void setFlickerAnimation(ImageView imageView) {
        Animation animation = new AlphaAnimation((float) 1.0, 0.0f);
        animation.setDuration(750); //You can manage the time of the blink with this parameter
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        imageView.setAnimation(animation);
    }

    /**
     * Replaces the running infinite blink with a new, already cancelled animation of the same
     * kind. Callers make the view GONE before calling this.
     */
    private void stopFlickerAnimation(ImageView imageView) {
        Animation animation = new AlphaAnimation((float) 1.0, 0.0f);
        animation.cancel();
        imageView.setAnimation(animation);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.preview_player, container, false);
        tv_connectTip = myView.findViewById(R.id.tv_connectTip);

        DeviceFunctionBar deviceFunctionBar = myView.findViewById(R.id.fragement_remote_devicefunctionbar);
        deviceFunctionBar.setDeviceFunctionBarInterface(this);
        mSurface = myView.findViewById(R.id.player_surface);
        // Lets VideoViewer post the arg1 status codes that mCameraStatusHandler turns into the
        // connect tip.
        mSurface.setHandler(mCameraStatusHandler);
        // 16 / 9.0 is floating point division, giving about 1.778. With 16 / 9 in integers the
        // ratio would be 1.
        mSurface.setAr(16 / 9.0);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);

        ib_takePhoto = myView.findViewById(R.id.ib_takePhoto);
        ib_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the check so repeated taps cannot start a second
                // snapshot. If not connected it is re-enabled at once; otherwise
                // ReceiverForStreamFragment re-enables it 300 ms after a TAKE_PHOTO_OVER or
                // TAKE_PHOTO_FAILTURE broadcast.
                ib_takePhoto.setEnabled(false);
                if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
                    CameraSnapShot task = new CameraSnapShot(getActivity());
                    task.execute();
                } else {
                    ib_takePhoto.setEnabled(true);

                    Application.showToast(R.string.tip_dvr_not_connect);
                }
            }

        });
        bt_change_camera = myView.findViewById(R.id.bt_change_camera);
        bt_change_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until one of changeCamera's callbacks, or its not-connected
                // branch, enables it again.
                bt_change_camera.setEnabled(false);
                StreamPlayerFragment.this.changeCamera();
            }
        });


        myHandler = new MyHandler();

        // Asks for the storage permissions each time the view is created, but only if at least one
        // is still missing.
        initOther();
        return myView;
    }

    @Override
    public void findWidget() {

    }

    /**
     * Returns the same layout that onCreateView inflates directly.
     */
    @Override
    public int getLayoutViewId() {
        return R.layout.preview_player;
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void onResume() {
        // Queues the stream start 500 ms later when connected; otherwise it only sets the connect
        // tip.
        playLiveStream();
        // Re-attaches the status handler and resets the 16:9 ratio, the same value that stop()
        // restores after releasing the player.
        if (mSurface != null) {
            if (mCameraStatusHandler != null) {
                mSurface.setHandler(mCameraStatusHandler);
                mSurface.setAr(16 / 9.0);
            }
        }
        try {
            // A fresh Handler rather than mPlayHandler, so stop() does not cancel these two posts.
            // They still run if the fragment pauses within 800 ms.
            Handler cmdHandler = new Handler();
            cmdHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // First rear camera query, 200 ms after resume. It handles "ok", "nosignal"
                    // and other values, and may switch the device back to the front camera.
                    getRearCameraStatus();
                }
            }, 200);
            // Second query, 600 ms after the first. It reacts only to "ok" and leaves
            // iRearCamStatus unchanged for any other value.
            cmdHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    URL url = CameraCommand.commandGetRearCamera();
                    if (WifiAdmin2.getInstance().isConnectedDVR(StreamPlayerFragment.this.getContext()) && url != null) {

                        AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                // Taken at reply time. It is null once the fragment is detached,
                                // and then the rear status is not recorded.
                                FragmentActivity activity = getActivity();
                                try {
                                    if (responseString != null) {
                                        // A reply shorter than three characters throws here, and
                                        // the catch below skips the rest of the parsing.
                                        if (responseString.substring(0, 3).equals("709")) {
                                            mCareamid = 0;
                                        }
                                    }
                                    // The "ok" test runs on the whole reply, lower-cased, before
                                    // the rear camera value is extracted.
                                    if (responseString.toLowerCase().contains("ok")) {
                                        // Takes the text after the key and cuts it at the first
                                        // line separator. For
                                        // "...Camera.Menu.status.rearCam=OK\n..." params[0] is
                                        // "OK". A reply without the key throws
                                        // ArrayIndexOutOfBoundsException, which the catch absorbs.
                                        String[] params = responseString.split("Camera.Menu.status.rearCam=")[1].split(System.getProperty("line.separator"));
                                        Logd("devF RearCamStatus : " + params[0]);
                                        if (null != params[0]) {
                                            if (activity != null) {
                                                if (params[0].toLowerCase().equals("ok")) {
                                                    iRearCamStatus = 1;
                                                    // A working rear camera leads on to reading which
                                                    // camera the preview uses, and that call refreshes
                                                    // the label.
                                                    getCameraCamid();

                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Logd("devF GetCameraCamid Response : " + responseString);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // Failure of this second query shows a toast, unlike the 200 ms
                                // query in getRearCameraStatus, which fails silently.
                                Application.showToast(R.string.message_setting_failed);
                                Log.e("devE", "onFail 777777777");
                                Logd("devF GetCameraCamid Error!");
                            }
                        });
                    }
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onResume is called only after playback and the queries have been scheduled.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Both onPause and onStop call stop(). The mPlaying guard turns the second call into a
        // no-op apart from clearing the queue.
        stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        stop();
        super.onStop();
    }

    /**
     * Cancels a start still queued by play. The release is guarded by mPlaying, so the player is
     * released only once per play.
     */
    private void stop() {
        mPlayHandler.removeCallbacksAndMessages(null);
        if (mPlaying) {
            mPlaying = false;
            mSurface.releasePlayer();

            // Restores the same 16:9 ratio that onCreateView and onResume set, so the next player
            // starts from it.
            mSurface.setAr(16 / 9.0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Unregistering the stream receiver requires the registration
        // made in onCreate.
        stop();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logd("----------onHiddenChanged---" + hidden);

        // Hiding releases the player. Showing again does nothing in this method; playback is
        // queued by onResume.
        if (hidden) {
            stop();
        }

        super.onHiddenChanged(hidden);
    }

    /**
     * Queues nothing when the fragment is detached from its activity. The delay lets callers wait,
     * for example 800 ms after a camera switch or 500 ms after resume, before creating the player.
     */
    public void play(int delayTime) {
        if (getActivity() != null) {
            // Posted on mPlayHandler so that stop() can cancel a start that has not run yet.
            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("devB", "播放" + mMediaUrl);
                    // Creates the player for the static mMediaUrl, and only then marks playback
                    // active so stop() knows there is a player to release.
                    mSurface.createPlayer(mMediaUrl, true, 600);
                    mPlaying = true;
                }
            }, delayTime);
        }
    }


    private void playLiveStream() {
        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
            play(500);
        } else {
            setConnectTip(Application.getAppString(R.string.tip_camera_connect));
        }
    }

    @Override
    public void onClickPauseOrPlay() {
    }

    @Override
    public void onClickStop() {
    }

    @Override
    public void onClickDelete() {

    }

    @Override
    public void onClickChangeDevice() {

    }

    @Override
    public void hideFragment() {
        // Unregisters the remote receiver before stopping playback. Without an earlier
        // showFragment the unregister call throws.
        super.hideFragment();
        getActivity().unregisterReceiver(broadcastReceiverForRemoteFragment);
        stop();
    }

    @Override
    public void showFragment() {
        super.showFragment();
        // Each showFragment registers the receiver again. A second show without a hide in between
        // therefore registers it twice.
        initReceiver();
    }

    @Override
    public void onClickFullScreen() {
        Log.e("devD", "--onClickFullScreen--");
        // Opens the full screen player only when connected to the recorder. Otherwise it only
        // logs.
        if (WifiAdmin2.getInstance().isConnectedDVR(getContext())) {
            Intent intent = new Intent(getActivity(), CloudLivePayerAct.class);
            intent.putExtra("intent-extra_playurl", mMediaUrl);
            intent.putExtra("intent-extra_playfilename", Application.getAppString(R.string.camera));
            intent.putExtra("intent-extra_islive", true);
            // Drops any status messages still queued for the connect tip before leaving for the
            // full screen activity.
            mCameraStatusHandler.removeCallbacksAndMessages(null);
            // Started through the activity, so result code 100 goes to the activity's
            // onActivityResult and not to this fragment's.
            getActivity().startActivityForResult(intent, 100);

        } else {
            Log.d("devC", "未连接DVR");
        }
    }

    @Override
    public void onClickSetting() {
        // Unlike the button's click handler, this path does not disable bt_change_camera first,
        // but changeCamera's callbacks still enable it when they finish.
        changeCamera();
    }

    @Override
    public void onClickPhotograph() {

    }

    @Override
    public void onClickPreview() {

    }

    public void setConnectTip(String tip) {
        // Needs the view from onCreateView, because tv_connectTip is assigned there.
        tv_connectTip.setText(tip);
    }

    // camera state codes reported by VideoViewer
    public Handler mCameraStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Switches on arg1, not what. Codes 1001 and 1002 clear the tip, 1003 to 1005 show the
            // connect prompt, and any other value leaves the tip as it is.
            switch (msg.arg1) {
                case 1001:
                    setConnectTip("");
                    break;
                case 1002:
                    setConnectTip("");
                    break;
                case 1003:
                    setConnectTip(Application.getAppString(R.string.tip_camera_connect));
                    break;
                case 1004:
                    setConnectTip(Application.getAppString(R.string.tip_camera_connect));

                    break;
                case 1005:
                    setConnectTip(Application.getAppString(R.string.tip_camera_connect));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class BroadcastReceiverForRemoteFragment extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            Log.d("devE", "---onReceive---" + intent.getAction());
            // Each branch compares the action with equals, so an intent without an action throws a
            // NullPointerException here.
            if (intent.getAction().equals("hotspotconnect")) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() { // UI thread
                            @Override
                            public void run() {

                            }
                        });
                    }
                }, 2000);
            } else if (intent.getAction().equals("wifi_close_state")) {

            } else if (intent.getAction().equals("TAKE_PHOTO_OVER") || intent.getAction().equals("TAKE_PHOTO_FAILTURE")) {
                Logd("---------------TAKE_PHOTO_OVER--- ");
                // Sets the flag for both a finished and a failed photo. Unlike
                // ReceiverForStreamFragment, this branch does not touch the button itself.
                allowTakePhoto = true;
            } else if (intent.getAction().equals("upload_complete")) {

            } else if (intent.getAction().equals("udpRcvMsg")) {

                // The Message serves only to hold the UDP text. The branch returns early when the
                // extra is missing or lacks the rear camera key.
                Message msg = new Message();
                msg.obj = intent.getStringExtra("udpRcvMsg");
                msg.what = 1;
                if (msg.obj == null) {
                    return;
                }
                // "status.rearCam=" is also the end of the HTTP key "Camera.Menu.status.rearCam=",
                // so both spellings of the key match here.
                String[] fields = msg.obj.toString().split("status.rearCam=");
                if (fields.length < 2) {
                    return;
                }
                // For "...status.rearCam=ok\n..." params[0] becomes "ok" and, after
                // StringUtil.replaceBlank, iRearCamStatus becomes 1. Any other value, including
                // "nosignal", gives 0 here, whereas the HTTP path uses -1 for that value.
                String[] params = fields[1].split(System.getProperty("line.separator"));
                params[0] = StringUtil.replaceBlank(params[0]);
                if (params[0].toLowerCase().equals("ok")) {
                    iRearCamStatus = 1;
                } else {
                    iRearCamStatus = 0;
                }
                // The label is refreshed 100 ms later with the new rear status. mCareamid is left
                // as it is.
                Handler cmdHandler = new Handler();
                cmdHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCameraIDStatus();
                    }
                }, 100);

            }
        }
    }

    @Override
    public void initMember() {

        // broadcastReceiverForRemoteFragment stays null until this runs, so initReceiver and
        // hideFragment depend on it having been called first.
        broadcastReceiverForRemoteFragment = new BroadcastReceiverForRemoteFragment();
    }

    /**
     * Builds one filter from factory id 5, passes it to the factory with id 4, then adds the
     * listed actions. It registers only while the fragment has an activity.
     */
    public void initReceiver() {
        if (getActivity() != null) {
            IntentFilter filter = IntentFilterFactory.getIntentFilter(5);
            IntentFilterFactory.getIntentFilter(4, filter);
            filter.addAction("TAKE_PHOTO_OVER");
            filter.addAction("upload_complete");
            filter.addAction("TAKE_PHOTO_FAILTURE");
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

            filter.addAction("udpRcvMsg");
            filter.addAction("hotspotconnect");

            getActivity().registerReceiver(broadcastReceiverForRemoteFragment, filter);
        }


    }

    @Override
    public void initOther() {
        try {
            // Both permissions are checked together. One missing grant is enough to request the
            // pair again.
            boolean manifest_permission = this.checkPermissionAllGranted(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            // The prompt's result arrives asynchronously; any exception from the check or the
            // request is only printed.
            if (!manifest_permission) {// 执行这条语句是去弹出对话框 从而获取权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_CODE111);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 2 is handled: msg.obj must be a String, which becomes the tip, and the
            // progress bar is hidden when one is set.
            switch (msg.what) {
                case 2:
                    String cmdresult = (String) msg.obj;
                    setConnectTip(cmdresult);

                    if (mProgressDialog != null) {
                        mProgressDialog.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Returns false at the first permission not granted. An empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            int isOk = ContextCompat.checkSelfPermission(this.getActivity(), permission);
            if (isOk != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads which source the preview shows. "front" maps to 0, "rear" to 1, and any other value,
     * or a detached fragment, maps to 0. For "Camera.Preview.Source.1.Camid=rear\n" mCareamid
     * becomes 1.
     */
    private void getCameraCamid() {

        URL url = CameraCommand.commandGetCamera();
        if (WifiAdmin2.getInstance().isConnectedDVR(StreamPlayerFragment.this.getContext()) && url != null) {

            AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    FragmentActivity activity = getActivity();
                    try {
                        if (responseString != null) {
                            // Same three-character check as the other handlers. A shorter reply
                            // throws and lands in the catch.
                            if (responseString.substring(0, 3).equals("709")) {
                                mCareamid = 0;
                            }
                        }
                        if (responseString.toLowerCase().contains("ok")) {
                            String[] params = responseString.split("Camera.Preview.Source.1.Camid=")[1].split(System.getProperty("line.separator"));
                            Logd("devF Camid : " + params[0]);
                            if (null != params[0]) {
                                if (activity != null) {
                                    if (params[0].equals("front")) {
                                        mCareamid = 0;//front
                                    } else if (params[0].equals("rear")) {
                                        mCareamid = 1;//rear
                                    } else {
                                        mCareamid = 0;//front
                                    }
                                } else {
                                    mCareamid = 0;//front
                                }
                                // The label refresh runs 100 ms later on a fresh Handler, using
                                // the mCareamid value just set.
                                Handler cmdHandler = new Handler();
                                cmdHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setCameraIDStatus();
                                    }
                                }, 100);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Logged after the try block, so the raw reply is written even when parsing
                    // threw.
                    Logd("devF GetCameraCamid Response : " + responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request leaves mCareamid and the label as they were and only shows
                    // a toast.
                    Application.showToast(R.string.message_setting_failed);
                    Log.e("devE", "onFail 8888888");
                    Logd("devF GetCameraCamid Error!");
                }
            });
        }
    }

    /**
     * Queries the rear camera and picks one of three paths. "ok" sets status 1 and reads the
     * current source. "nosignal" warns and sets -1. Any other value sets 0 and, if the device
     * still previews "rear", sends a switch to the front camera and restarts the stream.
     */
    private void getRearCameraStatus() {

        URL url = CameraCommand.commandGetRearCamera();
        if (WifiAdmin2.getInstance().isConnectedDVR(StreamPlayerFragment.this.getContext()) && url != null) {

            AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    FragmentActivity activity = getActivity();
                    try {
                        if (responseString != null) {
                            if (responseString.substring(0, 3).equals("709")) {
                                mCareamid = 0;
                            }
                        }
                        if (responseString.toLowerCase().contains("ok")) {
                            String[] params = responseString.split("Camera.Menu.status.rearCam=")[1].split(System.getProperty("line.separator"));
                            Logd("devF RearCamStatus : " + params[0]);
                            if (null != params[0]) {
                                if (activity != null) {
                                    if (params[0].toLowerCase().equals("ok")) {
                                        iRearCamStatus = 1;

                                        getCameraCamid();
                                    } else if (params[0].toLowerCase().equals("nosignal")) {

                                        // This message is a literal string, not a string resource,
                                        // unlike the other toasts.
                                        Application.showToast("Rear Camera Not Work, Please Restart DVR!");

                                        // With -1 neither branch of setCameraIDStatus matches, so
                                        // the button keeps whatever label it had.
                                        iRearCamStatus = -1;
                                        Handler cmdHandler = new Handler();
                                        cmdHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setCameraIDStatus();
                                            }
                                        }, 100);
                                    } else { //其他状态: 此处判断后回到前摄
                                        // Status 0 makes setCameraIDStatus clear the button text.
                                        iRearCamStatus = 0;
                                        URL url = CameraCommand.commandGetCamera();
                                        if (WifiAdmin2.getInstance().isConnectedDVR(StreamPlayerFragment.this.getContext()) && url != null) {

                                            AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {

                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                                                    FragmentActivity activity = getActivity();
                                                    try {
                                                        if (responseString != null) {
                                                            if (responseString.substring(0, 3).equals("709")) {
                                                                mCareamid = 0;
                                                            }
                                                        }
                                                        if (responseString.toLowerCase().contains("ok")) {
                                                            String[] params = responseString.split("Camera.Preview.Source.1.Camid=")[1].split(System.getProperty("line.separator"));
                                                            Logd("devF Camid : " + params[0]);
                                                            if (null != params[0]) {
                                                                if (activity != null) {
                                                                    // Only a "rear" reply triggers the switch. "front"
                                                                    // or any other value leaves the device as it is.
                                                                    if (!params[0].equals("front")) {
                                                                        if (params[0].equals("rear")) {

                                                                            URL url = CameraCommand.commandChangeCamera("front");
                                                                            if (url != null) {

                                                                                AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {

                                                                                    @Override
                                                                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                                                        if (responseString != null && responseString.toLowerCase().contains("ok")) {
                                                                                            // Reset to front only after the device answers "ok"
                                                                                            // to the switch command.
                                                                                            mCareamid = 0;
                                                                                            Application.showToast(R.string.message_setting_succeed);

                                                                                            setCameraIDStatus();

                                                                                            // Releases the current player and queues a new one
                                                                                            // 800 ms later, giving the device time after the
                                                                                            // source change.
                                                                                            stop();
                                                                                            play(800);
                                                                                        } else {
                                                                                            Application.showToast(R.string.message_setting_failed);
                                                                                            Log.e("devE", "onFail 99999999");
                                                                                        }
                                                                                        Logd("devF ChangeCamera Response : " + responseString);
                                                                                        // Re-enables the switch button on both outcomes,
                                                                                        // even though this path was not started by a click.
                                                                                        bt_change_camera.setEnabled(true);
                                                                                        Handler cmdHandler = new Handler();
                                                                                        cmdHandler.postDelayed(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                setCameraIDStatus();
                                                                                            }
                                                                                        }, 100);
                                                                                    }

                                                                                    @Override
                                                                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                                                        Application.showToast(R.string.message_setting_failed);
                                                                                        Log.e("devE", "onFail 1010");
                                                                                        bt_change_camera.setEnabled(true);
                                                                                    }
                                                                                });
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Logd("devF GetCameraCamid Response : " + responseString);
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                    Application.showToast(R.string.message_setting_failed);
                                                    Log.e("devE", "onFail 11-11-11");
                                                    Logd("devF GetCameraCamid Error!");
                                                }
                                            });
                                        }
                                        // Queued right after the camid request, so this refresh
                                        // runs 100 ms later regardless of when the camid reply
                                        // arrives.
                                        Handler cmdHandler = new Handler();
                                        cmdHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setCameraIDStatus();
                                            }
                                        }, 100);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logd("devF GetCameraCamid Response : " + responseString);
                }

                // Unlike the other failure handlers, this one shows no toast, so a failed 200 ms
                // query in onResume is only logged.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("devE_F", "onFail:GetCameraCamid Error!");
                    Logd("devF GetCameraCamid Error!");
                }
            });
        }
    }


    /**
     * Asks the device for the rear camera state first and sends the switch command only if the
     * rear camera reports "ok". The target is the opposite of mCareamid: 0 sends "rear" and 1
     * sends "front". The button disabled by the click handler is re-enabled by the inner switch
     * callbacks once a switch command is sent, and otherwise as soon as the first query ends.
     */
    public void changeCamera() {
        URL url = CameraCommand.commandGetRearCamera();
        if (WifiAdmin2.getInstance().isConnectedDVR(StreamPlayerFragment.this.getContext()) && url != null) {

            AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    FragmentActivity activity = getActivity();
                    boolean switching = false;
                    try {
                        if (responseString != null) {
                            if (responseString.substring(0, 3).equals("709")) {
                                mCareamid = 0;
                            }
                        }
                        if (responseString.toLowerCase().contains("ok")) {
                            String[] params = responseString.split("Camera.Menu.status.rearCam=")[1].split(System.getProperty("line.separator"));
                            Logd("devF RearCamStatus : " + params[0]);
                            if (null != params[0]) {
                                if (activity != null) {
                                    if (params[0].toLowerCase().equals("ok")) {
                                        iRearCamStatus = 1;
                                        URL url;
                                        if (mCareamid == 0)
                                            url = CameraCommand.commandChangeCamera("rear");
                                        else
                                            url = CameraCommand.commandChangeCamera("front");
                                        if (url != null) {
                                            AiproInternet.AsyncHttpGet(url.toString(), new TextHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                    if (responseString != null && responseString.toLowerCase().contains("ok")) {
                                                        // Flipped only on an "ok" reply, so a failed switch
                                                        // leaves the tracked camera unchanged. For example,
                                                        // a value of 0 becomes 1 after a successful switch
                                                        // to "rear".
                                                        mCareamid = (mCareamid == 0) ? 1 : 0;

                                                        setCameraIDStatus();

                                                        // The stream is restarted because the device now
                                                        // sends the other camera's picture. The player is
                                                        // recreated 800 ms later.
                                                        stop();
                                                        play(800);
                                                    } else {
                                                        Application.showToast(R.string.message_setting_failed);
                                                        Log.e("devE", "onFail 13131313131");
                                                    }
                                                    Logd("devF ChangeCamera Response : " + responseString);
                                                    bt_change_camera.setEnabled(true);
                                                    // A second label refresh follows 100 ms after the
                                                    // immediate one, on both outcomes.
                                                    Handler cmdHandler = new Handler();
                                                    cmdHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setCameraIDStatus();
                                                        }
                                                    }, 100);
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                    Application.showToast(R.string.message_setting_failed);
                                                    Log.e("devE", "onFail 14141414141");
                                                    bt_change_camera.setEnabled(true);
                                                }
                                            });
                                            // Set after the request is queued, so an exception
                                            // thrown earlier in the try leaves it false and the
                                            // button is enabled below.
                                            switching = true;
                                        }
                                    } else if (params[0].toLowerCase().equals("nosignal")) {

                                        Application.showToast("Rear Camera Not Work, Please Restart DVR!");
                                        iRearCamStatus = -1;
                                        Handler cmdHandler = new Handler();
                                        cmdHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setCameraIDStatus();
                                            }
                                        }, 100);
                                    } else {

                                        iRearCamStatus = 0;
                                        Handler cmdHandler = new Handler();
                                        cmdHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setCameraIDStatus();
                                            }
                                        }, 100);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Covers every path that sent no switch command: a failed parse, "nosignal",
                    // another rear state, or a detached fragment.
                    if (!switching) {
                        bt_change_camera.setEnabled(true);
                    }
                    Logd("devF GetCameraCamid Response : " + responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Application.showToast(R.string.message_setting_failed);
                    Log.e("devE", "onFail 15151515151");
                    bt_change_camera.setEnabled(true);
                    Logd("devF GetCameraCamid Error!");
                }
            });
        } else {
            // Not connected, or no URL: the button disabled by the click is enabled again at once.
            bt_change_camera.setEnabled(true);
        }
    }


    /**
     * Status 0 clears the text. Status 1 with mCareamid 0 shows remote_camera_f, and with 1 shows
     * remote_camera_r. Status -1 leaves the text unchanged. It needs bt_change_camera from
     * onCreateView.
     */
    private void setCameraIDStatus() {

        if (iRearCamStatus == 0) // 不显示变换按钮
        {
            bt_change_camera.setText("");
        } else {
            if (mCareamid == 0 && iRearCamStatus == 1) { //前摄
                bt_change_camera.setText(R.string.remote_camera_f);
            } else if (mCareamid == 1 && iRearCamStatus == 1) { //后摄
                bt_change_camera.setText(R.string.remote_camera_r);
            }
        }
    }


    /**
     * Handles photo results and recording state. The ifs are independent, but each compares the
     * action with a different literal, so at most one runs per intent.
     */
    class ReceiverForStreamFragment extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.d("devE", "---onReceive---" + intent.getAction());
            if (intent.getAction().equals("TAKE_PHOTO_OVER")) {
                Logd("---------------TAKE_PHOTO_OVER--- ");
                try {
                    // The Handler binds to the thread running onReceive, which is the main thread
                    // for a receiver registered without a scheduler, so the button is enabled
                    // there.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ib_takePhoto.setEnabled(true);
                        }
                    }, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shown at once, while the button is enabled again only after the 300 ms delay.
                Application.showToast(R.string.tip_remote_photo_success);

            }

            if (intent.getAction().equals("TAKE_PHOTO_FAILTURE")) {

                try {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ib_takePhoto.setEnabled(true);
                        }
                    }, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Application.showToast(R.string.tip_remote_photo_failure);

            }
            if (intent.getAction().equals("recording")) {

                // Shows the recording indicator and starts the endless blink on the same view.
                ImageView imageView = (ImageView) myView.findViewById(R.id.flicker);
                imageView.setVisibility(View.VISIBLE);
                setFlickerAnimation((ImageView) myView.findViewById(R.id.flicker));

            }
            if (intent.getAction().equals("stop_recording")) {
                ((ImageView) myView.findViewById(R.id.flicker)).setVisibility(View.GONE);
                // The view is made GONE first, then its blink is replaced by a cancelled
                // animation.
                stopFlickerAnimation((ImageView) myView.findViewById(R.id.flicker));

            }

            if (intent.getAction().equals("wifi_close_state")) {
                ((ImageView) myView.findViewById(R.id.flicker)).setVisibility(View.GONE);
                // Same handling as stop_recording: the recording indicator is hidden and its blink
                // is stopped.
                stopFlickerAnimation((ImageView) myView.findViewById(R.id.flicker));

            }
        }

    }
}
