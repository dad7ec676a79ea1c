/*
 * Hosts a two-page favourites screen: page 0 lists saved videos and page 1 saved pictures, each in
 * its own fragment inside a ViewPager. The activity reaches directly into each fragment's adapter,
 * list and pull-to-refresh view to drive a shared "choose" mode, which shows a bottom function
 * bar, check boxes and a selection list of file names. Select all, delete, share and upload all
 * act on the page recorded in currIndex, which the page-change listener keeps up to date. A delete
 * asks for confirmation, runs row animations, then after a one-second delay removes the files from
 * disk, from the favourites store and from the adapter data. On destroy it clears the shared file
 * lists and reloads the media library.
 */
package com.renvevel.aiproforremote.activity;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.fragment.CollectLocalPicture;
import com.renvevel.aiproforremote.fragment.CollectLocalVideo;
import com.renvevel.aiproforremote.fragment.PreviewEmergencyTitle;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.widget.CollectAdapter;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.FragmentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏Activity
 *
 */
public class Collect extends FragmentActivity implements View.OnClickListener {
    /**
     * These buttons come from the custom action bar view inflated in setActionBarLayout, so they
     * are only assigned when the activity has an action bar.
     */
    Button iv_video;
    Button iv_picture;
    Button iv_urgentVideo;
    Button bt_choose;
    private ViewPager viewPager;//页卡内容
    private FragmentAdapter adapter;

    /**
     * Last selected page, written only by the page-change listener and onCreate; selectAll, the
     * delete dialog, shareTo and uploadTo all read it to pick the fragment they act on.
     */
    private int currIndex;//当前页卡编号

    /**
     * Bottom function bar holding the select-all and delete buttons; chooseItem toggles it, and
     * tab changes hide it.
     */
    public RelativeLayout myRelativeLayout;
    public Button selectAllBtn;
    public Button deleteBtn;
    private ActionBar.Tab videoTab;
    private ActionBar.Tab pictureTab;
    private ActionBar.Tab emergTab;
    private ActionBar actionBar;
    private List<Fragment> list;

    /**
     * Slide animations played when chooseItem or a tab switch shows or hides the function bar.
     */
    Animation mShowAction;
    Animation mHiddenAction;

    /**
     * Kept as fields so the activity can reach each fragment's public adapter, list and list view
     * without looking the fragments up.
     */
    PreviewEmergencyTitle previewEmergency;
    CollectLocalPicture previewPicture;
    CollectLocalVideo previewVideo;


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity stack; onDestroy removes it again with
        // deleteLastActivity.
        setContentView(R.layout.activity_collect);
        Application.getInstance().addActivity(this, getClass().getCanonicalName());
        mShowAction = AnimationUtils.loadAnimation(this, R.anim.activity_open_enter);
        mHiddenAction = AnimationUtils
                .loadAnimation(this, R.anim.activity_close_out);
        viewPager = (ViewPager) findViewById(R.id.preview_container);
        myRelativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);

        selectAllBtn = (Button) findViewById(R.id.select_all_btn);
        selectAllBtn.setOnClickListener(this);
        deleteBtn = (Button) this.findViewById(R.id.iv_checkboxDel);
        deleteBtn.setOnClickListener(this);

        // List order fixes the page numbers used everywhere else: video is page 0 and picture is
        // page 1.
        list = new ArrayList<Fragment>();
        //获取需要跳转的Fragment
        previewPicture = new CollectLocalPicture();
        previewVideo = new CollectLocalVideo();
        previewEmergency = new PreviewEmergencyTitle();
        BaseApplication.Logd("yzy", " ------Preview onCreate-----previewPicture=" + previewPicture);

        // Must run before any call to setSelectStyle or chooseItem, since it is what assigns the
        // action bar buttons they use.
        setActionBarLayout(R.layout.actionbar_collect);
        list.add(previewVideo);
        list.add(previewPicture);
        adapter = new FragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // Starting on page 0 with currIndex also 0 keeps the two in step before the first swipe.
        viewPager.setCurrentItem(0);
        currIndex = 0;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseApplication.Logd("yzy", "----------onPageSelected----------" + position);
                // Leaving a page always ends choose mode visually by hiding the function bar.
                setSelectStyle(position);
                myRelativeLayout.setVisibility(View.GONE);
                // currIndex still holds the page being left here, so swiping from 1 to 0 clears
                // the picture adapter's selection and check boxes, and 0 to 1 clears the video
                // adapter's.
                switch (position) {
                    case 0:
                        if(currIndex == 1) {
                            previewPicture.adapter.SelectItem.clear();
                            previewPicture.adapter.selectAllBoolean = false;
                            previewPicture.adapter.showCheckBox = false;
                            previewPicture.adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if(currIndex == 0) {
                            previewVideo.adapter.SelectItem.clear();
                            previewVideo.adapter.selectAllBoolean = false;
                            previewVideo.adapter.showCheckBox = false;
                            previewVideo.adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                // Updated only after the reset so the switch above could read the previous page.
                currIndex = position;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Highlights the left segment for page 0 or the right segment for page 1 by swapping
     * backgrounds and text colours; any other position leaves both unchanged.
     */
    public void setSelectStyle(int position) {
        switch (position) {
            case 0:
                iv_video.setBackgroundResource(R.drawable.bg_text_left_sel);
                iv_picture.setBackgroundResource(R.drawable.bg_text_right);
                iv_video.setTextColor(this.getResources().getColorStateList(R.color.white));
                iv_picture.setTextColor(this.getResources().getColorStateList(R.color.gray));
                break;
            case 1:
                iv_video.setBackgroundResource(R.drawable.bg_text_left);
                iv_picture.setBackgroundResource(R.drawable.bg_text_right_sel);
                iv_video.setTextColor(this.getResources().getColorStateList(R.color.gray));
                iv_picture.setTextColor(this.getResources().getColorStateList(R.color.white));
                break;
        }
    }

    /**
     * Logs the package and class of the top activity of the most recent running task;
     * getRunningTasks(1) asks for at most one entry.
     */
    public void getTopActivty() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo arg = list.get(0);
        ComponentName cn = arg.topActivity;
        BaseApplication.Logd("yzy", "pkg:" + cn.getPackageName());
        BaseApplication.Logd("yzy", "cls:" + cn.getClassName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Replaces the action bar content with the given layout at full width and height, hides title
     * and icon, and stores the picture, video and choose buttons found in it; with no action bar
     * nothing is assigned.
     */
    public void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayShowHomeEnabled(false);      //去掉应用程序图标
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(layoutId, null);
            iv_picture = (Button) v.findViewById(R.id.iv_picture);
            iv_video = (Button) v.findViewById(R.id.iv_video);
            bt_choose = (Button) v.findViewById(R.id.tv_choose);
            actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
        }
    }

    /**
     * Single click handler for views that use this activity as listener; the page-dependent
     * actions pass the pager's current item.
     */
    @Override
    public void onClick(View returnView) {
        switch (returnView.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_video:
                // Tapping a tab also cancels choose mode for that page: bar hidden, label reset to
                // "choose", check boxes off and selection emptied.
                viewPager.setCurrentItem(0);
                myRelativeLayout.startAnimation(mHiddenAction);
                myRelativeLayout.setVisibility(View.GONE);
                bt_choose.setText(Application.getAppString(R.string.chose));
                previewVideo.adapter.showCheckBox = false;
                previewVideo.adapter.SelectItem.clear();
                // notifyDataSetInvalidated makes the list rebuild its rows so the hidden check
                // boxes take effect.
                previewVideo.adapter.notifyDataSetInvalidated();
                break;
            case R.id.iv_picture:
                viewPager.setCurrentItem(1);
                myRelativeLayout.startAnimation(mHiddenAction);
                myRelativeLayout.setVisibility(View.GONE);
                bt_choose.setText(Application.getAppString(R.string.chose));
                previewPicture.adapter.showCheckBox = false;
                previewPicture.adapter.SelectItem.clear();
                previewPicture.adapter.notifyDataSetInvalidated();
                break;
            case R.id.iv_urgentVideo:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_choose:
                chooseItem(viewPager.getCurrentItem());
                break;
            case R.id.select_all_btn:
                selectAll(viewPager.getCurrentItem());
                break;
            case R.id.iv_checkboxDel:
                deleteMul(viewPager.getCurrentItem());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the shared image, video and event lists and unregisters before reloading the
        // media library, so the reload starts from the cleared lists.
        FileList.getInstance().getImageList().clear();
        FileList.getInstance().getVideoList().clear();
        FileList.getInstance().getEmergList().clear();
        Application.getInstance().deleteLastActivity();
        MediaLibrary.getInstance().loadMediaItems(Application.getInstance());
        super.onDestroy();
    }



    // The adapter is chosen by the current page, not by the argument.
    public void selectAll(int position) {
        CollectAdapter mAdapter = null;
        switch (currIndex) {
            case 0:
                mAdapter = previewVideo.adapter;
                break;
            case 1:
                mAdapter = previewPicture.adapter;
                break;
            default:
                break;
        }
        // Acts as a toggle: the first press selects every row, the next press clears the whole
        // selection.
        mAdapter.selectAllBoolean = !mAdapter.selectAllBoolean;
        if (mAdapter.selectAllBoolean) {
            int count = mAdapter.getCount();
            // For example, with 3 rows of which one is already selected, the loop adds the other 2
            // names and leaves 3 entries in SelectItem.
            for (int i = 0; i < count; i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) mAdapter.getItem(i);
                String fileName = map.get("fileName").toString();
                // The contains check keeps each file name in the selection only once.
                if (!mAdapter.SelectItem.contains(fileName)) {
                    mAdapter.SelectItem.add(fileName);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.SelectItem.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the currIndex field, so here the page comes from the caller, which
     * passes the pager's current item.
     */
    public void deleteMul(int currIndex) {
        Application.getInstance();

        switch (currIndex) {
            case 0:
                // Deleting requires choose mode to be on and at least one item selected; otherwise
                // the user only gets a "choose a file" toast.
                if (previewVideo.adapter.showCheckBox && previewVideo.adapter.SelectItem.size() >= 1) {
                    // The adapter's own selection list is passed, not a copy, so the later delete
                    // iterates the live SelectItem list.
                    IsSureDel(previewVideo.adapter.SelectItem, AmbaJsonCommand.SHARE_DIRECTORY);
                } else {
                    Application.showToast(Application.getAppString(R.string.tip_chose_file));
                }
                break;
            case 1:
                if (previewPicture.adapter.showCheckBox && previewPicture.adapter.SelectItem.size() >= 1) {
                    IsSureDel(previewPicture.adapter.SelectItem, AmbaJsonCommand.DEAFAULT_DIRECTORY);
                } else {
                    Application.showToast(Application.getAppString(R.string.tip_chose_file));
                }
                break;
            case 2:
                if (previewEmergency.adapter.showCheckBox && previewEmergency.adapter.SelectItem.size() >= 1) {
                    IsSureDel(previewEmergency.adapter.SelectItem, AmbaJsonCommand.EVENT_DIRECTORY);
                } else {
                    Application.showToast(Application.getAppString(R.string.tip_chose_file));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a confirm/cancel dialog; on confirm it animates the selected rows away and schedules
     * the real deletion one second later through a local Handler.
     */
    public void IsSureDel(final ArrayList<String> fileArr,
                          final String folder) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(Application.getAppString(R.string.del))
                .setMessage(Application.getAppString(R.string.tip_sure_del))
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(Application.getAppString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CollectAdapter adapter = null;
                                List<Map<String, Object>> list = null;
                                PullToRefreshListView refreshView = null;

                                // Inside the listener currIndex is the activity field, read at the
                                // moment the user confirms; pages other than 0 and 1 leave
                                // adapter, list and view null.
                                switch (currIndex) {
                                    case 0:
                                        adapter = previewVideo.adapter;
                                        list = previewVideo.list;
                                        refreshView = previewVideo.myPullRefreshListView;
                                        break;
                                    case 1:
                                        adapter = previewPicture.adapter;
                                        list = previewPicture.list;
                                        refreshView = previewPicture.myPullRefreshListView;
                                        break;
                                }

                                final CollectAdapter finalMAdapter = adapter;
                                //扩大作用域
                                final PullToRefreshListView finalRefreshView = refreshView;
                                final List<Map<String, Object>> finalList = list;

                                // Only rows currently on screen exist as child views, so child
                                // positions are measured from the first visible position.
                                ListView listViewMain = finalRefreshView.getRefreshableView();

                                final int firstVisiblePosition = listViewMain.getFirstVisiblePosition();

                                for (String mStr : fileArr) {
                                    BaseApplication.Logd("yzy", "--------delete fileName:" + mStr);
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("fileName", mStr);
                                    // +1 skips the pull-to-refresh header row
                                    final int position = finalList.indexOf(map) + 1;
                                    // For example, a file at list index 4 gives position 5; with
                                    // first visible position 3 the row is child 2 of the list
                                    // view, whose view is then animated.
                                    final int realData = position - firstVisiblePosition;
                                    View views = finalRefreshView.getRefreshableView().getChildAt(realData);
                                    finalMAdapter.mulDeleteAnimation(views);
                                }

                                //延时一秒执行，等待删除动画
                                class MyHandler extends Handler {
                                    private CollectAdapter adapter;
                                    private ArrayList<String> fileNames;
                                    /**
                                     * Collects one map per deleted file so the same keys can be
                                     * removed from the adapter data in one removeAll call.
                                     */
                                    List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
                                    private int currIndex;

                                    /**
                                     * Captures the selection, adapter and page at confirm time so
                                     * the delayed message acts on the same page even if the user
                                     * swipes meanwhile.
                                     */
                                    public MyHandler(ArrayList<String> fileNames, CollectAdapter adapter, int currIndex) {
                                        this.fileNames = fileNames;
                                        this.adapter = adapter;
                                        this.currIndex = currIndex;
                                    }

                                    @Override
                                    public void handleMessage(Message msg) {
                                        boolean isDelete = false;
                                        // Each name is used as a file path; only files that
                                        // File.delete reports as removed are dropped from the
                                        // favourites store and queued for removal from the list.
                                        for (String mStr : fileNames) {
                                            final File mFile = new File(mStr);
                                            isDelete = mFile.delete();
                                            if (isDelete) {
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                map.put("fileName", mStr);
                                                mapList.add(map);
                                                // The type passed to removeCollectDb comes from the
                                                // name alone: "a.jpg" gives 1, "b.mp4" gives 0.
                                                boolean isJpg = mStr.contains(".jpg") ? true : false;
                                                adapter.removeCollectDb(mStr, isJpg ? 1 : 0);
                                            }
                                        }

                                        // Page 0 removes from the video adapter's data; every
                                        // other value removes from the picture adapter's data.
                                        switch (currIndex) {
                                            case 0:
                                                previewVideo.adapter.datalist.removeAll(mapList);
                                                break;
                                            default:
                                                previewPicture.adapter.datalist.removeAll(mapList);
                                                break;
                                        }
                                        // Rows are rebuilt after removal so the deleted entries
                                        // disappear from the list.
                                        adapter.notifyDataSetInvalidated();
                                    }
                                }
                                // The 1000 ms delay gives the row animations time to finish; the
                                // Handler is created in the dialog callback, so the message is
                                // handled on the UI thread.
                                new MyHandler(fileArr, finalMAdapter, currIndex).sendEmptyMessageDelayed(0, 1000);
                            }
                        }).setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and leaves the selection as it was.
                dialog.dismiss();
            }
        }).create().show();

    }

    public void showCheckbox() {
    }

    /**
     * Toggles choose mode for the given page: shows or hides the function bar with its animation,
     * swaps the button label between "cancel" and "choose", and resizes the list.
     */
    public void chooseItem(int index) {
        BaseApplication.Logd("yzy", "----------chooseItem------");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        // If the bar is neither GONE nor VISIBLE, neither branch runs and the params keep zero
        // margins.
        if (myRelativeLayout.getVisibility() == View.GONE) {
            myRelativeLayout.startAnimation(mShowAction);
            myRelativeLayout.setVisibility(View.VISIBLE);
            bt_choose.setText(Application.getAppString(R.string.cancel2));
            // Margins are in pixels: a 400 bottom margin leaves room for the shown bar, and 10
            // restores the normal spacing.
            params.setMargins(0, 10, 0, 400);

        } else if (myRelativeLayout.getVisibility() == View.VISIBLE) {
            myRelativeLayout.startAnimation(mHiddenAction);
            myRelativeLayout.setVisibility(View.GONE);
            bt_choose.setText(Application.getAppString(R.string.chose));
            params.setMargins(0, 10, 0, 10);
        }
        // Flips the check boxes, empties any previous selection and applies the new list margins
        // for the chosen page.
        switch (index) {
            case 0:
                previewVideo.adapter.showCheckBox = !previewVideo.adapter.showCheckBox;
                previewVideo.adapter.SelectItem.clear();
                previewVideo.adapter.notifyDataSetInvalidated();
                previewVideo.myPullRefreshListView.setLayoutParams(params);
                previewVideo.hasChangeMargin = false;
                break;
            case 1:
                previewPicture.adapter.showCheckBox = !previewPicture.adapter.showCheckBox;
                previewPicture.adapter.SelectItem.clear();
                previewPicture.adapter.notifyDataSetInvalidated();
                previewPicture.myPullRefreshListView.setLayoutParams(params);
                previewPicture.hasChangeMargin = false;
                break;
            // Page 2 only flips check boxes on the emergency adapter, with no selection clearing
            // or margin change.
            case 2:
                previewEmergency.adapter.showCheckBox = !previewEmergency.adapter.showCheckBox;
                previewEmergency.adapter.notifyDataSetInvalidated();
                break;

        }
    }

    /**
     * Public and taking a View, the form a layout's onClick attribute calls; shares the current
     * page's selection, capped at 1 video or 9 pictures, passing type code 2 for video and 1 for
     * pictures.
     */
    public void shareTo(View v) {
        switch (currIndex) {
            case 0:
                if (previewVideo.adapter.showCheckBox && previewVideo.adapter.SelectItem.size() >= 1) {
                    // For example, 2 selected videos trigger the limit toast and no share dialog
                    // opens.
                    if (previewVideo.adapter.SelectItem.size() > 1) {
                        Application.showToast("分享最多只能选择1个视频");
                    } else {
                        RemoteManager.getInstance().showShareDialog(previewVideo.adapter.SelectItem, 2, this);
                    }
                } else {
                    Application.showToast("请选择要分享的文件");
                }
                break;
            case 1:
                if (previewPicture.adapter.showCheckBox && previewPicture.adapter.SelectItem.size() >= 1) {
                    if (previewPicture.adapter.SelectItem.size() > 9) {
                        Application.showToast("分享最多只能选择9张图片");
                    } else {
                        RemoteManager.getInstance().showShareDialog(previewPicture.adapter.SelectItem, 1, this);
                    }
                } else {
                    Application.showToast("请选择要分享的文件");
                }
                break;
        }

    }

    /**
     * Sends the current page's selection to RemoteManager.uploadFile with type code 3 for videos
     * or 1 for pictures, empty strings for both text arguments and true as the last flag; with no
     * selection it only shows a toast.
     */
    public void uploadTo(View v) {
        switch (currIndex) {
            case 0:
                if (previewVideo.adapter.showCheckBox && previewVideo.adapter.SelectItem.size() >= 1) {
                    RemoteManager.getInstance().uploadFile(previewVideo.adapter.SelectItem, "", "", 3, Collect.this, true);
                } else {
                    Application.showToast("请选择要上传的文件");
                }
                break;
            case 1:
                if (previewPicture.adapter.showCheckBox && previewPicture.adapter.SelectItem.size() >= 1) {
                    RemoteManager.getInstance().uploadFile(previewPicture.adapter.SelectItem, "", "", 1, Collect.this, true);
                } else {
                    Application.showToast("请选择要上传的文件");
                }
                break;
        }
    }

    /**
     * 页卡标题点击监听，切换 ViewPager 页面
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page this listener switches to, fixed when the listener is built.
         */
        private int index = 0;

        MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }


}
