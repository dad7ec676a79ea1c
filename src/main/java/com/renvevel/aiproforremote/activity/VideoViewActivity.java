/*
 * Plays a list of video paths passed in the Intent and gives the user play/pause, previous/next,
 * seek and back controls. initMember reads the list and the starting path, initWidget loads that
 * path into the video view and wires the media and button listeners, and initOther shows the file
 * name and hides the control bar after a delay. Playback state is shared through mPlaying,
 * mFinished, mIndex and videoTotalTime. Each load shows a spinner, and onPrepared hides it.
 * onPrepared then starts updateThread, which posts message 1 to BarHandler. BarHandler then
 * re-posts itself every 100 ms to move the seek bar and the time labels.
 */
package com.renvevel.aiproforremote.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import butterknife.BindView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.VideoBaseActivity;
import com.renvevel.aiproforremote.widget.AutoHideView;
import com.renvevel.aiproforremote.widget.MyVideoView;

import java.util.ArrayList;

public class VideoViewActivity extends VideoBaseActivity implements SeekBar.OnSeekBarChangeListener{

    private static final String TAG = "VideoViewActivity";
    @BindView(R.id.video_view)
    MyVideoView mVideoView;
    @BindView(R.id.tv_current_position)
    TextView mCurrentTimeTv;
    @BindView(R.id.tv_duration)
    TextView mTotalTimeTv;
    @BindView(R.id.sb_video)
    SeekBar mSeekbar;
    @BindView(R.id.ibtn_play)
    ImageButton mPlayIbtn;
    @BindView(R.id.ibtn_previous)
    ImageButton mPreviousIbtn;
    @BindView(R.id.ibtn_next)
    ImageButton mNextIbtn;
    @BindView(R.id.ibtn_big_play)
    ImageButton mBibPlayIbtn;
    @BindView(R.id.pb_loading)
    ProgressBar mLoadingPb;
    @BindView(R.id.lly_back)
    RelativeLayout mBackLly;
    @BindView(R.id.server_video_name)
    TextView mVideoNameTv;
    @BindView(R.id.ibtn_back)
    ImageButton mBackIbtn;
    /**
     * True while the UI shows the pause icon; the play buttons use it to choose between pause and
     * resume.
     */
    private boolean mPlaying;
    /**
     * Full playlist from the Intent extra "list"; mIndex is the position of mCurPlayUrl in it.
     */
    private ArrayList<String> mPlays;
    private int mIndex;
    private String mCurPlayUrl;
    /**
     * Set once the current video has ended or the error handler gives up; the next play click
     * reloads mCurPlayUrl from the start instead of resuming.
     */
    private boolean mFinished;
    /**
     * Duration of the current video in milliseconds, read in onPrepared and reset to 0 when
     * switching videos; it is also the seek bar maximum.
     */
    private int videoTotalTime;
    private AutoHideView mAutoView;
    private ViewConfiguration mViewConfiguration;
    private float mDownX;
    private float mDownY;
    /**
     * Set once a touch moves past the touch slop, so that lifting the finger does not count as a
     * tap.
     */
    private boolean mIsMoved;

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_view;
    }

    @Override
    public void initMember() {
        mPlays = getIntent().getStringArrayListExtra("list");
        mCurPlayUrl = getIntent().getStringExtra("path");
        Logd(TAG + mCurPlayUrl);
        mIndex = 0;
        for (String play : mPlays) {
            if(!play.equals(mCurPlayUrl)){
                mIndex++;
            }else {
                break;
            }
        }
        mViewConfiguration = ViewConfiguration.get(this);
    }

    @Override
    public void initWidget() {
        mAutoView = new AutoHideView(mBackLly);
        //设置默认图标
        mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
        mPlaying = true;
        initVideoView(mCurPlayUrl);
        mBibPlayIbtn.setVisibility(View.GONE);
        mVideoView.start();
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Recovers by reloading the same path and skipping one second past the failure point,
            // e.g. a failure at 5000 ms of a 60000 ms video seeks to 6000. A failure at 59500
            // gives 60500, which is not below the total, so the video is treated as finished and
            // both labels show the full duration. Returning true marks the error as handled.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Application.showToast(R.string.prompt_video_error);
                int mCurrentTime = mp.getCurrentPosition();
                Logd("播放错误，当前进度:" + mCurrentTime);
                Logd("播放错误，what:" + what + " extra:" + extra);
                mVideoView.stopPlayback();
                initVideoView(mCurPlayUrl);
                mVideoView.start();
                Logd("播放错误，----" + (mCurrentTime+1000));
                if ((mCurrentTime + 1000) < videoTotalTime) {
                    mVideoView.seekTo(mCurrentTime + 1000);
                } else {
                    mFinished = true;
                    mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
                    mBibPlayIbtn.setVisibility(View.VISIBLE);
                    mVideoView.stopPlayback();//停止播放视频
                    mSeekbar.setEnabled(false);
                    mLoadingPb.setVisibility(View.GONE);
                    Application.showToast(R.string.prompt_video_finished);
                    mCurrentTimeTv.setText(String.format("%02d:%02d", videoTotalTime / 1000 / 60, videoTotalTime / 1000 % 60));
                    mTotalTimeTv.setText(String.format("%02d:%02d", videoTotalTime / 1000 / 60, videoTotalTime / 1000 % 60));
                }
                // 如果处理了该错误事件，需要返回true；如果没有处理该事件，或者不能处理，则返回false。
                // (android会清除VideoView无法播放的视频。)
                // 返回false或者根本不设置OnErrorListener监听对象，都会弹出一个系统的错误对话框。
                return true;
            }
        });
        //监听视频是否已经准备完成开始播放。(可以同时显示一个等待提示)
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoadingPb.setVisibility(View.GONE);
                mPlaying = true;
                mFinished = false;
                //获取视频总时长,单位ms
                videoTotalTime = mVideoView.getDuration();
                mSeekbar.setProgress(0);
                mSeekbar.setMax(videoTotalTime);
                mSeekbar.setEnabled(true);
                new Thread(updateThread).start();
                int vWidth = mp.getVideoWidth();
                int vHeight =  mp.getVideoHeight();
                // Scales an oversized video down by the larger of the two ratios so both sides
                // fit. For example, 1920x1080 in a 960x720 view gives ratios 2.0 and 1.5, so
                // dividing by 2.0 gives 960x540.
                if (vWidth > mVideoView.getWidth() || vHeight > mVideoView.getHeight()) {
                    //如果视频的分辨率超过了VideoView的大小，则需要动态的调整VideoView的大小
                    float wRatio = (float) vWidth / (float) mVideoView.getWidth();
                    float hRatio = (float) vHeight / (float) mVideoView.getHeight();
                    //选择大的一个进行缩放
                    float ratio = Math.max(wRatio, hRatio);
                    vWidth = (int) Math.ceil((float) vWidth / ratio);
                    vHeight = (int) Math.ceil((float) vHeight / ratio);
                    //设置surfaceView的布局参数
                    mVideoView.setLayoutParams(new LinearLayout.LayoutParams(vWidth, vHeight));
                    //然后开始播放视频
                    mp.start();
                }
            }
        });
        //播放完成回调
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mFinished = true;
                mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
                mBibPlayIbtn.setVisibility(View.VISIBLE);
                mVideoView.stopPlayback();//停止播放视频
                mSeekbar.setEnabled(false);
                Application.showToast(R.string.prompt_video_finished);
            }
        });
        mPlayIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoadingPb.getVisibility() == View.GONE) {
                    if (mFinished) {
                        mBibPlayIbtn.setVisibility(View.GONE);
                        mSeekbar.setEnabled(false);
                        initVideoView(mCurPlayUrl);
                        mVideoView.start();
                        mVideoView.refreshDrawableState();
                        mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                        mPlaying = true;
                        Logd( "VideoViewActivity重新初始化播放");

                    } else {
                        if (mPlaying) {
                            mVideoView.pause();
                            mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
                            mPlaying = false;
                            mBibPlayIbtn.setVisibility(View.VISIBLE);
                            mSeekbar.setEnabled(false);
                            Logd( "VideoViewActivity暂停");
                            // Removing message 1 stops the 100 ms progress loop while paused;
                            // resuming sends it again to restart the loop.
                            BarHandler.removeMessages(1);
                        } else {
                            mVideoView.start();
                            mBibPlayIbtn.setVisibility(View.GONE);
                            mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                            mPlaying = true;
                            mSeekbar.setEnabled(true);
                            BarHandler.sendEmptyMessage(1);
                            Logd("VideoViewActivity继续播放");
                        }
                    }
                }
            }
        });
        mBibPlayIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFinished) {
                    mSeekbar.setEnabled(false);
                    initVideoView(mCurPlayUrl);
                    mVideoView.start();
                    mVideoView.refreshDrawableState();
                    mPlaying = true;
                    mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                    mBibPlayIbtn.setVisibility(View.GONE);
                } else {
                    if (mPlaying) {
                        mVideoView.pause();
                        mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
                        mPlaying = false;
                        mBibPlayIbtn.setVisibility(View.VISIBLE);
                        mSeekbar.setEnabled(false);
                        BarHandler.removeMessages(1);
                        Logd( "VideoViewActivity暂停");
                    } else {
                        mVideoView.start();
                        mBibPlayIbtn.setVisibility(View.GONE);
                        mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                        mPlaying = true;
                        mSeekbar.setEnabled(true);
                        BarHandler.sendEmptyMessage(1);
                        Logd( "VideoViewActivity继续播放");
                    }
                }
            }
        });
        mPreviousIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first entry; otherwise it steps mIndex back and resets the labels
                // and duration before loading the new path.
                if (mIndex==0){
                    Application.showToast(R.string.prompt_no_previous_video);
                }else {
                    mCurrentTimeTv.setText("00:00");
                    mTotalTimeTv.setText("00:00");
                    mCurPlayUrl = mPlays.get(--mIndex);
                    videoTotalTime = 0;
                    mVideoNameTv.setText(getVieoName(mPlays.get(mIndex)));
                    mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                    mPlaying = true;
                    mBibPlayIbtn.setVisibility(View.GONE);
                    mSeekbar.setEnabled(false);
                    // Progress updates are stopped before stopPlayback so the handler does not
                    // read the old player; onPrepared restarts them for the new video.
                    BarHandler.removeMessages(1);
                    mVideoView.stopPlayback();
                    initVideoView(mCurPlayUrl);
                    mVideoView.start();
                }
            }
        });
        mNextIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last entry; otherwise it advances mIndex and loads that path the
                // same way as the previous button.
                if (mIndex==mPlays.size()-1){
                    Application.showToast(R.string.prompt_no_next_vide);
                }else {
                    mCurrentTimeTv.setText("00:00");
                    mTotalTimeTv.setText("00:00");
                    mSeekbar.setProgress(0);
                    mCurPlayUrl = mPlays.get(++mIndex);
                    videoTotalTime = 0;
                    mVideoNameTv.setText(getVieoName(mPlays.get(mIndex)));
                    mPlayIbtn.setImageResource(android.R.drawable.ic_media_pause);
                    mPlaying = true;
                    mSeekbar.setEnabled(false);
                    BarHandler.removeMessages(1);
                    Logd("ServerVideoActivity: 下一曲");
                    mBibPlayIbtn.setVisibility(View.GONE);
                    mVideoView.stopPlayback();
                    initVideoView(mCurPlayUrl);
                    mVideoView.start();
                }
            }
        });
        mBackIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSeekbar.setOnSeekBarChangeListener(this);
    }
    @Override
    protected void onStop() {
        // Leaving the screen stops playback and sets the controls to the paused state so the UI
        // matches the stopped player.
        super.onStop();
        if (mVideoView!=null){
            mVideoView.stopPlayback();
            mPlayIbtn.setImageResource(android.R.drawable.ic_media_play);
            mPlaying = false;
            mBibPlayIbtn.setVisibility(View.VISIBLE);
            mSeekbar.setEnabled(false);
            BarHandler.removeMessages(1);
        }
    }

    @Override
    public void initOther() {
        // After the delay of 6000 ms the control bar wrapped by mAutoView is hidden; a tap brings
        // it back through dispatchTouchEvent.
        mVideoNameTv.setText(getVieoName(mPlays.get(mIndex)));
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mAutoView.hide();
            }
        }, 6000);
    }

    /**
     * Returns the text after the last slash, e.g. "movies/clip.mp4" gives "clip.mp4". A path
     * without a slash is returned whole, and null or empty gives "".
     */
    private String getVieoName(String playPath) {
        if(TextUtils.isEmpty(playPath)){
            return "";
        }
        //根据最后一个/取文件名
        int lastSlash = playPath.lastIndexOf("/");
        if(lastSlash!=-1){
           playPath = playPath.substring(lastSlash+1);
        }
        return playPath;
    }


    private void initVideoView(String url) {
        // The spinner stays visible until onPrepared fires for this path.
        mLoadingPb.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(url);
    }

    /**
     * 消除内存泄漏
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logd( "ServerViActivityonDestroy");
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        BarHandler.removeMessages(1);
        BarHandler.removeCallbacks(updateThread);
        BarHandler.removeCallbacksAndMessages(null);
    }

    //实时更新seekbar进度
    Runnable updateThread = new Runnable() {
        int millisec = 0;

        public void run() {
            millisec = 0;
            //发送显示计时条消息
            Message msg = BarHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = millisec;
            millisec = millisec + 1000;
            BarHandler.sendMessage(msg);
        }
    };
    /**
     * Created during activity construction, so with the no-argument constructor it handles
     * messages on the main thread's looper.
     */
    Handler BarHandler = new Handler() {
        // Shows the position as mm:ss, e.g. 125000 ms gives 125 s, which shows as 02:05. It
        // schedules the next update only while the player is playing and the position is within
        // the duration, so the loop ends by itself on pause or at the end.
        public void handleMessage(Message msg) {
            int currentTime = mVideoView.getCurrentPosition();
            Logd("ServerVideoActivityBarHandler:"+currentTime);
            mSeekbar.setProgress(currentTime);
            int m = (currentTime / 1000);
            int minute = m / 60;
            //显示计时条即时时间
            mCurrentTimeTv.setText(String.format("%02d:%02d", minute, m % 60));
            mTotalTimeTv.setText(String.format("%02d:%02d", (videoTotalTime / 1000) / 60, (videoTotalTime / 1000) % 60));
            if (mVideoView.isPlaying() &&currentTime <= videoTotalTime) {
                //推迟100ms更新计时条
                BarHandler.sendEmptyMessageDelayed(1, 100);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logd("ServerVideoActivityonStartTrackingTouch");
        BarHandler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logd("ServerVideoActivityonStopTrackingTouch:"+seekBar.getProgress());
        Logd("ServerVideoActivitySeekTo:"+(mSeekbar.getProgress()/1000));
        mVideoView.seekTo(mSeekbar.getProgress());
        BarHandler.sendEmptyMessage(1);
    }


    /**
     * 区分点击与滑动，点击时显示控制栏
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = Math.abs(mDownX - x);
                final float dy = Math.abs(mDownY - y);
                final float slop = mViewConfiguration.getScaledTouchSlop();
                if (dx > slop || dy > slop) {
                    mIsMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mIsMoved) {
                    mAutoView.showView();
                } else {
                    mIsMoved = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
