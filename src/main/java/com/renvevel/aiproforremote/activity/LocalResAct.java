/*
 * Hosts a list of local pictures or local videos, chosen by the "type" intent extra (1 or missing
 * means pictures, 2 means videos), under a top bar with a select mode for sharing and deleting.
 * initMember builds the fragment manager and animations, findWidget binds the views and the
 * choose-all handler, and initWidget installs the fragment, so initWidget needs the results of
 * both earlier steps. Every handler reads "type" again and casts mCurrentFragment to the matching
 * fragment class, then either acts on that fragment's adapter or hands the action to the fragment.
 */
package com.renvevel.aiproforremote.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.fragment.LocalPictureFragment;
import com.renvevel.aiproforremote.fragment.LocalVedioFragment;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.FileListView;
import com.renvevel.aiproforremote.widget.MediaDisplayAdapter;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class LocalResAct extends BaseActivity implements TopFunctionBarInterface, MainFragmentManagerInterface {

    public TopFunctionBar topFunctionBar;
    RelativeLayout rl_functionBar;    //多选后的功能栏，包括分享和删除
    /**
     * Slide-in and slide-out animations for rl_functionBar; only the video branch of
     * onClickChooseBtn plays them.
     */
    Animation mShowAction, mHiddenAction;

    /**
     * Owns the fragment in R.id.act_res_fragment_container; its mCurrentFragment is what every
     * handler here casts and works on.
     */
    MainFragmentManager mainFragmentManager;

    @Override
    protected int getContentViewId() {
        return R.layout.act_localres;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initMember() {
        mainFragmentManager = new MainFragmentManager(this);
        mShowAction = AnimationUtils.loadAnimation(this, R.anim.activity_open_enter);
        mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.activity_close_out);
        super.initMember();
    }

    @Override
    protected void findWidget() {

        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
        // Choose-all works differently per type: pictures hand it to the picture adapter, while
        // videos toggle selectAllBoolean and either fill or empty SelectItem here.
        topFunctionBar.getChooseAll().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A missing extra counts as 1, so the picture branch is the default; any
                        // value other than 1 takes the video branch.
                        int type = getIntent().getIntExtra("type", 1);
                        if (type == 1) {
                            LocalPictureFragment fragment = (LocalPictureFragment) LocalResAct.this.mainFragmentManager.mCurrentFragment;
                            fragment.fileListView.mPictureAdapter.setAllSelect();
                        } else {
                            LocalVedioFragment localVedioFragment = (LocalVedioFragment) LocalResAct.this.mainFragmentManager.mCurrentFragment;
                            LocalVedioFragment.ChildAdapter adapter = localVedioFragment.adapter;
                            int count = adapter.getCount();
                            adapter.selectAllBoolean = !(adapter.selectAllBoolean);
                            if (adapter.selectAllBoolean) {
                                // Adds only URLs not yet in SelectItem, so selecting all never
                                // duplicates entries; e.g. with 3 videos and one already selected,
                                // 2 are added and the list ends with 3.
                                for (int i = 0; i < count; i++) {
                                    String url = adapter.getItem(i);
                                    if (!adapter.SelectItem.contains(url)) {
                                        adapter.SelectItem.add(url);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Turning select-all off empties the whole selection, including
                                // items picked one by one before.
                                adapter.SelectItem.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
        );

        rl_functionBar = (RelativeLayout) findViewById(R.id.preview_functionBar);
    }

    @Override
    protected void initWidget() {

        topFunctionBar.setResponse(this);
        // Must run before addFragment so the fragment has a manager and a container to go into.
        mainFragmentManager.SetFragmentManager(getSupportFragmentManager(), R.id.act_res_fragment_container);

        int type = getIntent().getIntExtra("type", 1);

        // Fragment ids 5 and 4 are passed to the manager for the picture and video lists; a type
        // other than 1 or 2 adds no fragment.
        if (type == 1) {
            mainFragmentManager.addFragment(5);
        } else if (type == 2) {
            mainFragmentManager.addFragment(4);
        }
    }

    /**
     * Share handler, taking a View so it can be bound as a click target.
     */
    public void clickShare(View v) {
        Log.i("MYZ_clickShare", "点击了分享按钮");
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {            //type==1，分享图片
            // Pictures are shared only when LocalVedioFragment.isNetSystemUsable reports a usable
            // network; otherwise a toast asks the user to connect. Videos go to clickShareVideo
            // with no network check here.
            if (LocalVedioFragment.isNetSystemUsable(getApplicationContext())) {
                LocalPictureFragment fragment = (LocalPictureFragment) mainFragmentManager.mCurrentFragment;
                FileListView fileListView = fragment.fileListView;
                MediaLibrary.getInstance().shareUtil(this, fileListView.mPictureAdapter.getSelectItemList());
            } else {
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.please_connect_available_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            LocalVedioFragment localVedioFragment = (LocalVedioFragment) mainFragmentManager.mCurrentFragment;
            localVedioFragment.clickShareVideo(null);
        }
    }

    public void clickDel(View v) {
        Log.i("MYZ_clickDel", "点击了删除按钮");
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {            //删除图片
            // Picture deletion waits for a confirm dialog; video deletion goes straight to the
            // fragment, which runs its own flow.
            new CustomDialog.Builder(this)
                    .setTitle(Application.getAppString(R.string.del))
                    .setMessage(Application.getAppString(R.string.tip_sure_del))
                    .setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LocalPictureFragment fragment = (LocalPictureFragment) mainFragmentManager.mCurrentFragment;
                            FileListView fileListView = fragment.fileListView;
                            // The selection is read and deleted before clearSelect runs, and
                            // mIsOptionState stays true, so the list remains in select mode after
                            // deleting.
                            MediaLibrary.getInstance().deleteMediaList(fileListView.mPictureAdapter.getSelectItemList());
                            fileListView.mPictureAdapter.clearSelect();
                            fileListView.mPictureAdapter.mIsOptionState = true;
                        }
                    }).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();

        } else {        //删除视频
            LocalVedioFragment localVedioFragment = (LocalVedioFragment) mainFragmentManager.mCurrentFragment;
            localVedioFragment.clickDel(null);

        }
    }

    @Override
    protected void initOther() {

        super.initOther();
    }

    @Override
    public void setTitle(String title) {
        // An "isUrgent" extra of 1 replaces any title the fragment passes with the event string; a
        // missing extra counts as 0 and keeps the given title.
        int isUrgent = getIntent().getIntExtra("isUrgent", 0);
        if (isUrgent == 1) {
            topFunctionBar.SetTitle(Application.getAppString(R.string.event));
        } else {
            topFunctionBar.SetTitle(title);
        }
    }

    @Override
    public void onClickBack() {
        finish();
    }

    /**
     * Toggles select mode. Entering it shows the share/delete bar and the choose-all button and
     * turns the button text to cancel; leaving it does the reverse and clears the selection.
     */
    @Override
    public void onClickChooseBtn() {
        Log.d("MYZ_onClickTextBtn", "点击了选择按钮");
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            Log.d("MYZ_onClickTextBtn", "type==1");
            LocalPictureFragment fragment = (LocalPictureFragment) mainFragmentManager.mCurrentFragment;
            MediaDisplayAdapter mediaDisplayAdapter = fragment.fileListView.mPictureAdapter;
            // For pictures the mode flag is the adapter's mIsOptionState; for videos it is
            // showCheckBox, flipped first and then used to decide which way to go.
            if (!mediaDisplayAdapter.mIsOptionState) {
                //可以选择
                rl_functionBar.setVisibility(View.VISIBLE);
                topFunctionBar.setBtnTextString(Application.getAppString(R.string.cancel2));
                topFunctionBar.getChooseAll().setVisibility(View.VISIBLE);
                mediaDisplayAdapter.mIsOptionState = true;
            } else {
                //取消选择
                mediaDisplayAdapter.clearSelect();
                rl_functionBar.setVisibility(View.GONE);
                topFunctionBar.setBtnTextString(Application.getAppString(R.string.chose));
                topFunctionBar.getChooseAll().setVisibility(View.GONE);
                mediaDisplayAdapter.mIsOptionState = false;
            }
        } else {        //视频
            Log.d("MYZ_onClickTextBtn", "type==？？？");
            LocalVedioFragment localVedioFragment = (LocalVedioFragment) mainFragmentManager.mCurrentFragment;
            LocalVedioFragment.ChildAdapter adapter = localVedioFragment.adapter;
            adapter.showCheckBox = !(adapter.showCheckBox);
            // Redraws the video list so the check boxes appear or disappear to match the new
            // showCheckBox value.
            adapter.notifyDataSetInvalidated();
            if (adapter.showCheckBox) {
                rl_functionBar.startAnimation(mShowAction);
                rl_functionBar.setVisibility(View.VISIBLE);
                topFunctionBar.setBtnTextString(Application.getAppString(R.string.cancel2));
                topFunctionBar.getChooseAll().setVisibility(View.VISIBLE);
            } else {
                rl_functionBar.startAnimation(mHiddenAction);
                rl_functionBar.setVisibility(View.GONE);
                topFunctionBar.setBtnTextString(Application.getAppString(R.string.chose));
                topFunctionBar.getChooseAll().setVisibility(View.GONE);
                //取消选择时将被选中状态清除
                adapter.SelectItem.clear();
            }
        }
    }

    @Override
    public void onClickFunctionBtn() {
        // The top bar's function button always opens ConnectAct.
        startActivity(new Intent(this, ConnectAct.class));
    }

    @Override
    public void onClickMore(boolean isShowFunctionBtn) {

    }

    @Override
    public Object getClassInstance() {
        return this;
    }
}
