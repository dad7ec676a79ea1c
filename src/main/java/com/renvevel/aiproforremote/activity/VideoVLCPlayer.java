/*
 * Plays a local or streamed video through a VideoViewer surface and drives the overlay controls
 * around it: title bar, play/pause, previous/next, time seek bar, volume panel and a blinking
 * recording indicator. The layout views must already be bound by findWidget when initOther runs,
 * and subclasses supply the title bar through setVideoPlayerBar and may supply the URL by
 * overriding getUrl. onResume builds a new player through initVideoPlayer, playLiveStream and
 * play, while onPause and onDestroy release it through stop. The surface reports back through
 * mCameraStatusHandler1, which fills in the total time, advances the seek bar and marks the end of
 * playback.
 */
package com.renvevel.aiproforremote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.BaseVideoPlayerBarInt;
import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.AutoHideTool;
import com.renvevel.aiproforremote.util.TimeUtil;
import com.renvevel.aiproforremote.widget.BaseVideoPlayerBar;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.VideoViewer;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.videolan.libvlc.LibVLC;

import tw.com.a_i_t.IPCamViewer.CameraSnapShot;

/**
 * Abstract base for the player screens; subclasses bind a BaseVideoPlayerBar and can override
 * getUrl to choose what plays.
 */
public abstract class VideoVLCPlayer extends BaseActivity implements BaseVideoPlayerBarInt, OnGetClassObjectInt {
    public static final String TAG = "Aipro-VLCPlayer";
    static ProgressBar pb;

    public static String mRecordStatus = "";
    public BaseVideoPlayerBar mBaseVideoPlayerBar;
    protected String mPath;
    ImageView iv_plaOrPause;
    static ImageView iv_plaOrPause2;
    ImageView iv_volumn;
    static ImageView iv_pre;
    static ImageView iv_next;
    ImageView iv_alpha;
    CheckBox cb_bright;
    SeekBar sb_time;
    SeekBar sb_alpha;
    SeekBar sb_volumn;
    ImageView iv_warringPhoto;
    public RelativeLayout rl_live, rl_alpha, rl_seekbar, rl_control, rl_seekbar_time, rl_seekbar_volumn, rlayout_root;
    TextView tv_time_current, tv_time_total;
    AudioManager mAudioManager;
    int currentVolume;
    int maxVolume;
    AutoHideTool mAutoHideTool_Top;
    AutoHideTool mAutoHideTool_Control;
    AutoHideTool mAutoHideTool_SeekBar;
    AutoHideTool mAutoHideTool_SeekBar_Volumn;
    public LibVLC mLibVLC;
    LockDialog lDialog;
    private VideoViewer mSurface;
    private FrameLayout mSurfaceFrame;
    ArrayList<String> paths;
    int curPos;
    ImageView iv_takePhoto;
    boolean isLive;
    private boolean mPlaying;
    private boolean isFinish = false;
    private long totalTime;
    /**
     * Registered three times in initMember, once per action, on the application context rather
     * than the activity, so it keeps running until the single unregisterReceiver call in onDestroy
     * removes all of its filters.
     */
    private BroadcastReceiver RecordStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            ImageView fs_flicker;
            // "recording" shows the blinking indicator; the stop and wifi-close actions hide it.
            if (action.equals("recording")) {
                fs_flicker = (ImageView) findViewById(R.id.fs_flicker);
                fs_flicker.setVisibility(View.VISIBLE);
                setFlickerAnimation(fs_flicker);
            }
            if (action.equals("stop_recording")) {
                fs_flicker = (ImageView) findViewById(R.id.fs_flicker);

                fs_flicker.setVisibility(View.GONE);
                stopFlickerAnimation(fs_flicker);
            }

            if (action.equals("wifi_close_state")) {
                fs_flicker = (ImageView) findViewById(R.id.fs_flicker);

                fs_flicker.setVisibility(View.GONE);
                stopFlickerAnimation(fs_flicker);
            }
        }
    };
    /**
     * Only a value the user drags sends a seek; the progress that handler message 1006 writes
     * arrives with fromUser false and just moves the thumb.
     */
    private SeekBar.OnSeekBarChangeListener onTimeSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // totalTime stays 0 until message 1002 arrives, so any drag made before the length
                // is known is ignored rather than seeking against an unknown range.
                if (mSurface.isSeekable() && totalTime != 0) {
                    // Keeps the seek inside the media length; with totalTime 60000 a progress of
                    // 60500 is clamped to 60000.
                    if (progress > totalTime) {
                        progress = (int) totalTime;
                    }
                    if (fromUser) {
                        mSurface.seekTo(progress);
                        tv_time_current.setText(TimeUtil.getMediaTime(progress));
                    }
                }
            } catch (Exception e) {
                Log.d("vlc-time", e.toString());
            }
        }
    };
    /**
     * Dispatches on msg.arg1, not msg.what, for the messages that VideoViewer posts through
     * setHandler.
     */
    public Handler mCameraStatusHandler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1002:
                    pb.setVisibility(View.GONE);
                    Log.d("tan","VideoVLCPlayer MSG_VIDEOVIEWER_NEWLAYOUT");

                    // Reads the length from a static getter on VideoViewer and uses it as the seek
                    // bar maximum, so progress values and seek targets share one unit.
                    totalTime = VideoViewer.getTotalTime();
                    sb_time.setMax((int) totalTime);
                    tv_time_total.setText(TimeUtil.getMediaTime((int) totalTime));
                    break;
                // Playback has ended; finishStatus switches the play button so that the next press
                // rebuilds the player.
                case 1005:
                    finishStatus();
                    break;
                // msg.obj must carry an Integer position; it updates the bar and label without
                // seeking.
                case 1006:
                    sb_time.setProgress((Integer) msg.obj);
                    tv_time_current.setText(TimeUtil.getMediaTime((Integer) msg.obj));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 设置闪动动画效果
    private void setFlickerAnimation(ImageView imgView) {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(750); // You can manage the time of the blink with //this parameter
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        imgView.setAnimation(animation);
    }

    // 停止动画
    private void stopFlickerAnimation(ImageView imgView) {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.cancel();
        imgView.setAnimation(animation);
    }

    @Override
    public void Logd(String log) {
        Application.Loge(TAG, log);
    }

    public void Logd(String tag, String msg) {
        Application.Loge(tag, msg);
    }

    @Override
    protected void initMember() {

        // 注册广播
        Application.getInstance().registerReceiver(RecordStatusReceiver, new IntentFilter("recording"));
        Application.getInstance().registerReceiver(RecordStatusReceiver, new IntentFilter("stop_recording"));
        Application.getInstance().registerReceiver(RecordStatusReceiver, new IntentFilter("wifi_close_state"));
    }

    /**
     * A player is created on every resume, after a new item is chosen and when play is pressed
     * after playback has finished; onPause releases it again.
     */
    @Override
    protected void onResume() {
        initVideoPlayer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }

    /**
     * The mPlaying guard lets onPause, onDestroy and the previous/next handlers call stop in any
     * order, and it releases the player once for each play() that has run.
     */
    private void stop() {
        if (mPlaying) {
            mPlaying = false;
            mSurface.releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        Logd("--------VideoVLCPlayer  onDestroy------");
        stop();
        if (mLibVLC != null) {
            if (mPlaying) {
                mPlaying = false;
                mLibVLC = null;
            }
        }
        // Drops any pending surface messages so none reach the views after the activity is gone.
        mCameraStatusHandler1.removeCallbacksAndMessages(null);
        Application.getInstance().unregisterReceiver(RecordStatusReceiver);
        super.onDestroy();
    }

    /**
     * A finger lift toggles the title bar, and the control bar only for recorded video, because
     * live mode keeps rl_control hidden. Both slider panels are closed on every lift.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mBaseVideoPlayerBar.setTime();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mAutoHideTool_Top.viewShowStateChange();
            if (!isLive) mAutoHideTool_Control.viewShowStateChange();

            rl_seekbar.setVisibility(View.GONE);
            rl_seekbar_volumn.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the last path segment as the title, so ".../dir/clip.mp4" shows "clip.mp4". A URL
     * ending in "/av" gets the fixed live label instead.
     */
    public void setTitle(String url) {
        try {
            String title = url.substring(url.lastIndexOf("/") + 1, url.length());
            mBaseVideoPlayerBar.setTitle(title);
            if (title.equals("av"))
                mBaseVideoPlayerBar.setTitle("直播");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires findWidget to have bound rl_live, rl_control, sb_time and the play buttons already,
     * since they are used here without null checks.
     */
    @Override
    protected void initOther() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        isLive = getIntent().getBooleanExtra("intent-extra_islive", false);
        Logd("---volume------max:" + maxVolume + " ,current:" + currentVolume);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lDialog = new LockDialog(this);

        // A subclass URL from getUrl wins, and the intent extra is used only when it returns null.
        // mPath must end up non-null, because the contains checks below and in play() dereference
        // it.
        mPath = getUrl();
        if (mPath == null) {
            mPath = getIntent().getStringExtra("intent_extra_url");
        }
        Logd("mPath:" + mPath);

        // Recorded video shows the second play/pause button and hides the live panel. Live video
        // instead hides the control bar and the time bar.
        if (!isLive) {
            rl_live.setVisibility(View.GONE);
            iv_plaOrPause.setVisibility(View.GONE);
            iv_plaOrPause2.setVisibility(View.VISIBLE);
        } else {
            rl_live.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.GONE);
            rl_seekbar_time.setVisibility(View.GONE);
        }

        // Finds the current item's index in the full playlist by substring match, and the last
        // match wins. With ["d/1.mp4", "d/2.mp4"] and mPath "2.mp4", curPos becomes 1. If nothing
        // matches, curPos keeps its default of 0.
        try {
            paths = getIntent().getStringArrayListExtra("intent-extra_playurl_all");
            if (paths != null) {
                Iterator<String> iterator = paths.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    Logd(s);
                    if (s.contains(mPath)) curPos = i;
                    i++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A path containing "live" hides the time bar, and one containing "rtsp" leaves it visible
        // but not draggable.
        if (mPath.contains("live"))
            sb_time.setVisibility(View.GONE);
        if (mPath.contains("rtsp"))
            sb_time.setEnabled(false);

        // Without a bound title bar the auto-hide tools are never created, and later taps on the
        // screen or the buttons would use null tools.
        if (mBaseVideoPlayerBar == null) {
            Logd("mBaseVideoPlayerBar is null");
            return;
        }

        mAutoHideTool_Top = new AutoHideTool(mBaseVideoPlayerBar);
        mAutoHideTool_Control = new AutoHideTool(rl_control);
        mAutoHideTool_SeekBar = new AutoHideTool(rl_seekbar);
        mAutoHideTool_SeekBar_Volumn = new AutoHideTool(rl_seekbar_volumn);

        rl_control.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Logd("---------visibility--change-------" + visibility);
                // hide the seekbars together with the control bar
                if (visibility == View.GONE)
                {
                    rl_seekbar.setVisibility(View.GONE);
                    rl_seekbar_volumn.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Keeps both bars visible while toggling the volume panel and closes the time panel, so at
     * most one slider panel is open.
     */
    public void showVolumnRL(View v) {
        mAutoHideTool_Top.viewToShow();
        mAutoHideTool_Control.viewToShow();

        mAutoHideTool_SeekBar_Volumn.viewShowStateChange();
        mAutoHideTool_SeekBar.viewToHide();
    }

    public void setVideoPlayerBar(BaseVideoPlayerBar mBaseVideoPlayerBar) {
        this.mBaseVideoPlayerBar = mBaseVideoPlayerBar;

    }

    /**
     * isLive is read here as well as in initOther because the play button and aspect ratio set up
     * below depend on it.
     */
    @Override
    protected void findWidget() {
        isLive = getIntent().getBooleanExtra("intent-extra_islive", false);
        cb_bright = (CheckBox) findViewById(R.id.cb_bright);
        rlayout_root = (RelativeLayout) findViewById(R.id.act_video_player_rlayout_root);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        pb = (ProgressBar) findViewById(R.id.PB_loading);
        tv_time_current = (TextView) findViewById(R.id.tv_time_current);
        tv_time_total = (TextView) findViewById(R.id.tv_time_total);

        rl_seekbar_time = (RelativeLayout) findViewById(R.id.rl_seekbar_time);
        rl_control = (RelativeLayout) findViewById(R.id.rl_control);
        rl_seekbar = (RelativeLayout) findViewById(R.id.rl_seekbar);
        rl_alpha = (RelativeLayout) findViewById(R.id.rl_alpha);
        rl_seekbar_volumn = (RelativeLayout) findViewById(R.id.rl_seekbar_volumn);
        iv_plaOrPause = (ImageView) findViewById(R.id.iv_plaOrPause);
        iv_plaOrPause2 = (ImageView) findViewById(R.id.iv_plaOrPause2);

        iv_volumn = (ImageView) findViewById(R.id.iv_volumn);
        iv_pre = (ImageView) findViewById(R.id.iv_pre);
        Log("yzy", "------------findWidget----iv_pre");
        tv_time_current.setText("00:00");
        tv_time_total.setText("00:00");
        iv_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mAutoHideTool_Top.viewToShow();
                mAutoHideTool_Control.viewToShow();
                // Previous stops at index 0. Because curPos is above 0 only after paths has been
                // scanned, paths is non-null whenever this goes on to index it.
                if (curPos <= 0) {
                    return;
                }
                curPos--;
                mPath = paths.get(curPos);
                Logd("curPos:" + curPos);
                stop();
                setTitle(mPath);
                initVideoPlayer();
            }
        });
        iv_next = (ImageView) findViewById(R.id.iv_next);
        Log("yzy", "------------findWidget----iv_next");
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log("yzy", "------------iv_next-----");
                mAutoHideTool_Top.viewToShow();
                mAutoHideTool_Control.viewToShow();
                // Next is ignored without a playlist or at its last entry; with three items and
                // curPos 2 it returns.
                if (paths == null || curPos >= paths.size() - 1) {
                    return;
                }
                curPos++;
                mPath = paths.get(curPos);
                Logd("curPos:" + curPos);
                stop();
                setTitle(mPath);
                initVideoPlayer();
            }
        });

        // Toggles on the surface's own playing state. After finishStatus has run, isFinish makes
        // the press rebuild the player, since the finished one is not resumed with play().
        iv_plaOrPause2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (mSurface.isPlaying()) {
                    mSurface.pause();
                    iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
                } else {

                    if (!isFinish) mSurface.play();
                    else initVideoPlayer();

                    iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);

                }
            }
        });

        iv_takePhoto = (ImageView) findViewById(R.id.iv_takePhoto);

        // Sends the capture command to the device, then starts a CameraSnapShot task with an empty
        // URL array, and brings the bars back into view.
        iv_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmbaDeviceCommand.TakePhotoByUser();
                Log.e("hxx", "take photo-----");
                new CameraSnapShot(VideoVLCPlayer.this).execute(new URL[]{});
                mAutoHideTool_Top.viewToShow();
                if (!isLive) mAutoHideTool_Control.viewToShow();
            }
        });
        sb_alpha = (SeekBar) findViewById(R.id.sb_alpha);
        sb_volumn = (SeekBar) findViewById(R.id.sb_volumn);
        sb_time = (SeekBar) findViewById(R.id.sb_time);
        sb_time.setOnSeekBarChangeListener(onTimeSeekBarChangeListener);
        iv_alpha = (ImageView) findViewById(R.id.iv_alpha);

        mSurface = (VideoViewer) findViewById(R.id.player_surface2);

        // From here on the surface posts its playback events to mCameraStatusHandler1.
        mSurface.setHandler(mCameraStatusHandler1);
        mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame2);
        if (isLive) {
            mSurface.setAr(16.0 / 9.0);
        } else {
            mSurface.setAr(16.0 / 9.0);
        }
    }

    /**
     * Disables seeking and resets the position to 00:00. In live mode it also disables the play
     * button, so a finished live stream cannot be restarted from it.
     */
    public void finishStatus() {
        iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_play);
        sb_time.setEnabled(false);
        isFinish = true;
        sb_time.setProgress(0);
        tv_time_current.setText("00:00");
        if (isLive) iv_plaOrPause2.setEnabled(false);
    }

    /**
     * Resets the finished state and shows the loading spinner, which message 1002 hides once the
     * layout and length are known. Any exception thrown while starting is caught and dropped here.
     */
    public void initVideoPlayer() {
        try {

            sb_time.setEnabled(true);
            iv_plaOrPause2.setBackgroundResource(R.drawable.selector_devicefunctionbar_imagebtn_stop);
            pb.setVisibility(View.VISIBLE);
            isFinish = false;
            playLiveStream();

        } catch (Exception e) {
        }

    }

    @Override
    public void clickBarExit() {
        finish();
    }

    @Override
    public void clickBarPauseOrPlay() {
        mAutoHideTool_Top.showDelay();
        mAutoHideTool_Control.showDelay();
    }

    /**
     * Starts the player after a 200 ms delay and keeps the screen on while the surface is shown.
     */
    private void playLiveStream() {
        play(200);
        mSurface.setKeepScreenOn(true);
    }

    /**
     * The Handler is created on the calling thread's looper, here the UI thread, so the runnable
     * runs on that thread after delayms. mPlaying becomes true only when the runnable runs, not
     * when play is called.
     */
    public void play(int delayms) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d("tan", "播放" + mPath);
                // URLs containing "rtsp:" or "http:" pass true as the second createPlayer argument
                // and every other path passes false.
                if (mPath.contains("rtsp:") || mPath.contains("http:")) {
                    mSurface.createPlayer(mPath, true, 600);
                } else {
                    mSurface.createPlayer(mPath, false, 600);
                }
                mPlaying = true;
            }
        }, delayms);
    }

    /**
     * Returns null, so mPath comes from the intent unless a subclass overrides this method.
     */
    public String getUrl() {
        return null;
    }

    @Override
    public int getContentViewId() {
        return R.layout.act_vlc_player;
    }


}
