/*
 * Player screen built on VideoVLCPlayer that takes its source, title and flags from the starting
 * intent. initMember reads the extras, initWidget pins a CloudLivePlayerBar to the top of
 * rlayout_root and hands it to the base class, and initOther sets the title before the base setup.
 * getUrl gives the base class playUrl. Because the bar and the title depend on the extras,
 * initMember has to run before initWidget and initOther.
 */
package com.renvevel.aiproforremote.activity;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.widget.CloudLivePlayerBar;

public class CloudLivePayerAct extends VideoVLCPlayer {

    CloudLivePlayerBar mCloudLivePlayerBar;

    ProgressBar pb;
    private boolean bIsLive;
    private boolean mIsLocal;
    private String title;


    private String playUrl;

    @Override
    public void initVideoPlayer() {
        super.initVideoPlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }



    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initMember() {
        super.initMember();
        // Missing boolean extras default to false, and missing strings give null, so a screen
        // started without "intent-extra_playurl" returns null from getUrl.
        bIsLive = getIntent().getBooleanExtra("intent-extra_islive", false);
        title = getIntent().getStringExtra("intent-extra_playfilename");
        playUrl = getIntent().getStringExtra("intent-extra_playurl");
        mIsLocal = getIntent().getBooleanExtra("NTENT_EXTRA_ISLOCAL",false);
        Log.d("tanzy","bIsLive:"+bIsLive);
        Log.d("tanzy","playUrl:"+playUrl);
    }

    @Override
    public void initWidget() {
        mCloudLivePlayerBar=new CloudLivePlayerBar(this);
        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Logd("------------initWidget:"+bIsLive);
        rlayout_root.addView(mCloudLivePlayerBar, param);
        setVideoPlayerBar();
    }


    @Override
    public void initImmerse() {
        Logd("-----cloud initImmerse----");
    }

    @Override
    protected void initOther() {
        Logd("-----cloud initother----");
        setTitle(title);
        super.initOther();

    }

    public void setVideoPlayerBar(){
        // The base class receives the bar first, and the bar is then set to report its events to
        // this activity; for local files the share control is hidden.
        super.setVideoPlayerBar(mCloudLivePlayerBar);
        mCloudLivePlayerBar.setResponse(this);
        if(mIsLocal){
            mCloudLivePlayerBar.setVideoShare(View.GONE);
        }
    }

    @Override
    public void rePlay() {

    }

    @Override
    public boolean isPlay() {
        // Always reports not playing; rePlay does nothing.
        return false;
    }

    @Override
    public String getUrl() {
        return playUrl;
    }
}
