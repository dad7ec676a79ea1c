/*
 * Shows the videos stored on a connected camera, from its "Normal" or "Emergency" folder as chosen
 * by an intent extra, in a pull-to-refresh list backed by the shared `list` and
 * `DvrEmergencyVideoAdapter`. getData fills `list` through two chained `DownloadFileListTask`
 * requests. `MyHandler` shows and hides the spinner, and also ends a refresh after a 10 s timeout.
 * Five broadcast receivers update the download progress dialog, row icons, thumbnails and the
 * event list read from a record file. Entry sends the camera's playback-enter command before the
 * first load. onDestroy sends playback-exit, calls `AmbaDeviceCommand.startRecord()` and
 * unregisters everything that initOther and initWidget registered.
 */
package com.renvevel.aiproforremote.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevel.aiproforremote.adapter.DvrEmergencyVideoAdapter;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.factory.IntentFilterFactory;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.FileList;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.ManagerHandler;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tw.com.a_i_t.IPCamViewer.CameraCommand;
import tw.com.a_i_t.IPCamViewer.CameraDeleteFile;
import tw.com.a_i_t.IPCamViewer.DownloadFileListTask;
import tw.com.a_i_t.IPCamViewer.FileBrowser.FileBrowser;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

public class DvrEmergenVideoAct extends BaseActivity implements
        TopFunctionBarInterface, View.OnClickListener {
    public RelativeLayout relativeLayout;
    public List<FileNode> list;
    public DvrEmergencyVideoAdapter adapter = null;
    /**
     * True only while a pull-to-refresh is running. Whichever of list success, list failure, the
     * timeout message 1 or the event broadcast comes first resets it to false.
     */
    private boolean flag = false;
    public PullToRefreshListView myPullRefreshListView;
    private TopFunctionBar topFunctionBar;
    private ProgressBar video_loading_progress;
    private TextView videoAmount;
    public Button selectAllBtn, deleteBtn;
    private Context mContext;
    private int showCollect = 0;
    /**
     * Values compared with `videoIndex` and passed to the adapter. VIDEO_INDEX selects the
     * "Normal" folder and `share.txt`, and any other value selects "Emergency" and `event.txt`.
     */
    private final int VIDEO_INDEX = 1, EMERGENCY_INDEX = 2;
    /**
     * Extra "videoIndex": VIDEO_INDEX lists the camera's normal videos (folder "Normal"),
     * EMERGENCY_INDEX, the default, its event videos (folder "Emergency").
     */
    public static final String EXTRA_VIDEO_INDEX = "videoIndex";
    private int videoIndex = EMERGENCY_INDEX;
    public boolean allowCollect = true;
    private volatile boolean loadingVideoThumb = false;
    public LockDialog lDialog;
    private MyHandler myHandler;
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private boolean isFirstEnter = true;
    /**
     * These three receivers, plus `broadcastReceiver` and `broadcastReceiverThumb`, are registered
     * together in mRegisterReceiver and unregistered together in onDestroy.
     */
    BroadcastReceiverForFileToPreview receiver = new BroadcastReceiverForFileToPreview();
    BroadcastReceiverForFileToPreviewDownloadProgress receiverDownloading = new BroadcastReceiverForFileToPreviewDownloadProgress();
    BroadcastReceiverForFileToPreviewDownloadSize receiverDoanloadSize = new BroadcastReceiverForFileToPreviewDownloadSize();

    /**
     * Must run exactly once before onDestroy. onDestroy unregisters all five receivers, and
     * Android throws `IllegalArgumentException` when it unregisters a receiver that was never
     * registered.
     */
    public void mRegisterReceiver() {
        // The first receiver's filter starts from the factory's filter. Any action that receiver
        // tests for, other than the two added here, is delivered only if that filter holds it.
        IntentFilter intentFilter = IntentFilterFactory.getIntentFilter(7);
        intentFilter.addAction("File_Transfer_Fail");
        intentFilter.addAction("get_recordfile_success");
        this.registerReceiver(receiver, intentFilter);
        // Each receiver gets its own fresh filter, so it is sent only the one action it checks.
        intentFilter = new IntentFilter();
        intentFilter.addAction("file_downloading");
        this.registerReceiver(receiverDownloading, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction("file_download_size");
        this.registerReceiver(receiverDoanloadSize, intentFilter);
        intentFilter = new IntentFilter();
        // Must match the string that parseRecordFile broadcasts exactly, letter for letter, or the
        // event list will never trigger a redraw.
        intentFilter.addAction("com.renvevel.aiproforremot.fragment.event");
        this.registerReceiver(broadcastReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.renvevel.aiproforremote.image.success");
        this.registerReceiver(broadcastReceiverThumb, intentFilter);
    }

    @Override
    public void onResume() {
        BaseApplication.Logd("PreviewVideoTitle", "onResume");
        super.onResume();
    }

    /**
     * Handles three kinds of action. A finished local save marks the row's download or collect
     * button. A transfer failure only closes the dialogs. A received record file is passed to
     * parseRecordFile.
     */
    class BroadcastReceiverForFileToPreview extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "localmedia_addnewmedia_collect")
                    || intent.getAction().equals(
                    "localmedia_addnewmedia")) {
                BaseApplication.Logd("yzy", "下载完！dismiss");
                String key_value = intent.getStringExtra("key_string");
                // Keeps only the last path segment and uppercases it. For example,
                // `.../dir/clip_01.mp4` becomes `CLIP_01.MP4`.
                String name = key_value.substring(key_value.lastIndexOf('/') + 1).toUpperCase();
                adapter.addLocalList(name);
                if (adapter != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fileName", name);
                    adapter.addLocalList(name);

                    // Finds the first list entry whose name contains `name`. If none matches,
                    // index stays 0, so the first data row's button is the one updated.
                    int index = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).mName.contains(name)) {
                            index = i;
                            break;
                        }
                    }
                    // Adds 1 for the pull-to-refresh header row. A match at i = 3 with first
                    // visible position 2 gives child 4 − 2 = 2.
                    index++;
                    View v = myPullRefreshListView
                            .getRefreshableView()
                            .getChildAt(
                                    index
                                            - myPullRefreshListView
                                            .getRefreshableView()
                                            .getFirstVisiblePosition());
                    // `getChildAt` returns only on-screen rows, so an off-screen match gives null
                    // and only the dialogs are dismissed.
                    if (v != null) {
                        if (intent.getAction().equals(
                                "localmedia_addnewmedia"))
                            ((ImageButton) v
                                    .findViewById(R.id.preview_download_btn))
                                    .setBackgroundResource(R.drawable.download_sel);
                        else if (intent
                                .getAction()
                                .equals("localmedia_addnewmedia_collect"))
                            ((ImageButton) v
                                    .findViewById(R.id.preview_collect_btn))
                                    .setBackgroundResource(R.drawable.collect_sel);
                    }
                }
                // Runs whether or not a row was updated, so the progress dialog always closes once
                // a save finishes.
                dialogDismiss();
            } else if (intent.getAction().equals("File_Transfer_Fail")) {
                BaseApplication.Logd("yzy", "下载失败！dismiss");
                dialogDismiss();
            } else if (intent.getAction().equals(
                    "get_recordfile_success")) {
                String fileContent = intent.getStringExtra("key_string");
                BaseApplication.Logd("150208 -- recordFile -- ", fileContent);
                parseRecordFile(fileContent);
            }
        }
    }

    class BroadcastReceiverForFileToPreviewDownloadProgress extends
            BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "file_downloading")) {
                // Passes -1 when the broadcast carries no "key_int" extra.
                dialogUpdate(intent.getIntExtra("key_int", -1));
            }
        }
    }

    class BroadcastReceiverForFileToPreviewDownloadSize extends
            BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "file_download_size")) {
                // Sets the dialog's maximum from the broadcast size, or -1 when the extra is
                // missing.
                dialogSetMax(intent.getIntExtra("key_int", -1));
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.video_title_list;
    }

    @Override
    protected void findWidget() {
        // Kept so the nested listener in getData can build the second task, since `this` there is
        // the listener and not the activity.
        mContext = this;
        relativeLayout = (RelativeLayout) findViewById(R.id.preview_functionBar);
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_res_topfunctionbar);
        topFunctionBar.getChooseAll().setOnClickListener(this);

        video_loading_progress = (ProgressBar) findViewById(R.id.video_loading);
        myPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_video_list);
        // The same list object is handed to the adapter in initWidget. getData appends to it and
        // sorts it in place before notifying.
        list = new ArrayList<FileNode>();
        videoAmount = (TextView) findViewById(R.id.video_amount);
        selectAllBtn = (Button) findViewById(R.id.select_all_btn);
        selectAllBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.iv_checkboxDel);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    protected void initWidget() {
        topFunctionBar.setResponse(this);
        // Read before the title, the adapter and the path transform, since all three depend on it.
        videoIndex = getIntent().getIntExtra(EXTRA_VIDEO_INDEX, EMERGENCY_INDEX);
        topFunctionBar.SetTitle(Application.getAppString(videoIndex == VIDEO_INDEX ? R.string.video : R.string.event));
        lDialog = new LockDialog(this);
        showCollect = getIntent().getIntExtra("showCollect", 0);
        adapter = new DvrEmergencyVideoAdapter(this, list,
                videoIndex, showCollect, allowCollect, lDialog);
        myHandler = new MyHandler();
        // Registered with the shared ManagerHandler and removed again in onDestroy.
        ManagerHandler.getManagerHandler().addHanlder(myHandler);
        myPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        flag = true;
                        String label = DateUtils.formatDateTime(DvrEmergenVideoAct.this,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_SHOW_YEAR);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        try {
                            // Cleared first because getData only appends. Without this, each
                            // refresh would duplicate every entry.
                            list.clear();
                            getData();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // Message 1 is a 10 s timeout. A successful second request removes it.
                        // Otherwise MyHandler case 1 shows the failure toast and ends the refresh.
                        myHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                        // Message 1111 shows the spinner. Every completion path of getData later
                        // sends 1112 to hide it.
                        myHandler.sendEmptyMessage(1111);
                    }
                });
        myPullRefreshListView.setAdapter(adapter);
        // The adapter gets the count TextView and updates it itself.
        adapter.setTextView(videoAmount);

        // set a custom loading animation for views coming into scene
        Animation an = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        LayoutAnimationController lac = new LayoutAnimationController(an);
        // With a delay of 0.5, each row's animation starts half an animation duration after the
        // previous row's.
        lac.setDelay(0.5f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        myPullRefreshListView.setLayoutAnimation(lac);

        // Path handling uses "event.txt" for event videos and "share.txt" for normal videos.
        DeviceAllInfo.getInstance().pathTransform(videoIndex == VIDEO_INDEX ? "share.txt" : "event.txt");
        BaseApplication.Logd("PreviewVideoTitle", "onCreateView");
    }

    @Override
    protected void initOther() {
        mRegisterReceiver();
        // A null URL means no command is sent, and loading goes on anyway.
        URL urlSetAccount = CameraCommand.setPlaybackEnter();
        if (urlSetAccount != null) {
            new CameraCommand.SendRequest(false).execute(urlSetAccount);
        }

        // Blocks the calling thread for 500 ms between sending the playback command and asking for
        // the list.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            myHandler.sendEmptyMessage(1111);
            getData();
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the list in two chained requests. The second request starts only after the first
     * succeeds, and both results are appended to the same list. The shared list is sorted and
     * shown when the second request finishes, and either failure hides the spinner. A caller
     * that wants a fresh list must clear it first, as the pull-to-refresh listener does.
     */
    private void getData() throws MalformedURLException {
        // Both chained requests ask for this same folder.
        final String directory = videoIndex == VIDEO_INDEX ? "Normal" : "Emergency";
        DownloadFileListTask getEmergencyFiles = new DownloadFileListTask(
                directory, 0, this);
        getEmergencyFiles.setOnDataFinishedListener(new OnDataFinishedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataSuccessfully(Object data) {
                // The unchecked cast relies on the task delivering a `List<FileNode>`. Any other
                // type fails here with ClassCastException.
                list.addAll((List<FileNode>) data);
                Logd( "-----------listdata:" + list.toString());
                // Starts only after the first request succeeds. It uses `mContext` because `this`
                // inside this listener is not a Context.
                DownloadFileListTask events =
                        new DownloadFileListTask(
                                directory,
                                0, mContext);
                events.setOnDataFinishedListener(
                        new OnDataFinishedListener() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onDataSuccessfully(Object data) {
                                list.addAll((List<FileNode>) data);
                                // Sorts by FileNode's natural ordering, over the combined results
                                // of both requests.
                                Collections.sort(list);

                                Logd("-----------listdata:" + list.toString());

                                // Cancels the pending timeout so the failure toast does not appear
                                // after a successful load.
                                myHandler.removeMessages(1);
                                adapter.notifyDataSetChanged();
                                myHandler.sendEmptyMessage(1112);
                                // Called on every success, even on first entry when no refresh is
                                // running.
                                myPullRefreshListView.onRefreshComplete();
                                flag = false;
                            }

                            @Override
                            public void onDataFailed() {
                                // What the first request found is shown either way; a failure
                                // ends the refresh state only while a pull-to-refresh is active.
                                Collections.sort(list);
                                adapter.notifyDataSetChanged();
                                myHandler.sendEmptyMessage(1112);
                                if (flag) {
                                    myPullRefreshListView.onRefreshComplete();
                                    flag = false;
                                }
                            }

                        });
                try {
                    // Differs from the first request's browser only by the extra `true` argument.
                    FileBrowser fileBrowser2 = new FileBrowser(
                            new URL("http://" + Application.DVR_IP + "/cgi-bin/Config.cgi"),
                            16, true);
                    events.execute(fileBrowser2);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailed() {
                // When the first request fails, the second never starts. The spinner is hidden,
                // but the adapter is not notified, so the rows shown stay as they were.
                myHandler.sendEmptyMessage(1112);
                if (flag) {
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                }
            }

        });
        // The first request. Its success callback starts the second one.
        FileBrowser fileBrowser = new FileBrowser(new URL("http://"
                + Application.DVR_IP + "/cgi-bin/Config.cgi"), 16);
        getEmergencyFiles.execute(fileBrowser);
    }

    // 处理缩略图的刷新
    private BroadcastReceiver broadcastReceiverThumb = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every exception in this receiver is silently dropped, for example a missing extra or
            // a row tag that is not an Item.
            try {
                BaseApplication.Logd("yzy",
                        "----------PreviewPicture---broadcastReceiverThumb --------intent.getaction="
                                + intent.getAction() + "intentExtra"
                                + intent.getStringExtra("key_string"));

                String path = intent.getStringExtra("key_string");

                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    // Matches with exact `equals` on the full name, unlike the `contains` check in
                    // the save receiver.
                    if (list.get(i).mName.equals(path)) {
                        index = i;
                        break;
                    }
                }
                Logd("-----------PreviewPicture---broadcastReceiverThumb :"
                        + path + ",index:" + index);
                index++;// 多了头部，所以需要+1
                View v = myPullRefreshListView
                        .getRefreshableView()
                        .getChildAt(
                                index
                                        - myPullRefreshListView
                                        .getRefreshableView()
                                        .getFirstVisiblePosition());
                // An off-screen row is skipped, so its thumbnail comes only from what the adapter
                // binds later.
                if (v == null)
                    return;
                else {
                    DvrEmergencyVideoAdapter.Item item = (DvrEmergencyVideoAdapter.Item) v.getTag();
                    // Looks up the cache by the same path the broadcast carried. A miss shows the
                    // broken-picture image.
                    Bitmap bitmap = ThumbnailCache.getInstance().getThumbFromCache(path);

                    if (bitmap == null)
                        item.thumbBtn.setImageResource(R.drawable.pic_broken);
                    else
                        item.thumbBtn.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs after parseRecordFile refills the event list. It ends any running refresh, cancels its
     * timeout, then redraws the list.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseApplication.Logd("yzy",
                    "----------PreviewVideo---BroadcastReceiver event--------intent.getaction="
                            + intent.getAction());
            if (flag) {
                myHandler.removeMessages(1);
                myPullRefreshListView.onRefreshComplete();
                flag = false;
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Message codes: 1 is the refresh timeout (toast and end refresh), 1111 shows the loading
     * spinner, 1112 hides it. Any other code is ignored.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(Application.getInstance(),
                            Application.getAppString(R.string.tip_refresh_failure),
                            Toast.LENGTH_SHORT).show();
                    myPullRefreshListView.onRefreshComplete();
                    flag = false;
                    break;
                case 1111:
                    // Null checks guard against messages that arrive before findWidget has set the
                    // spinner.
                    if (video_loading_progress != null) {
                        video_loading_progress.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1112:
                    if (video_loading_progress != null) {
                        video_loading_progress.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    }

    /**
     * Closes the lock dialog and lets collecting go on again. Nulling the adapter's progress
     * dialog makes later progress and size broadcasts no-ops.
     */
    public void dialogDismiss() {
        lDialog.dismiss();
        allowCollect = true;
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.dismiss();
            adapter.dialogHint = null;
        }
    }

    /**
     * Does nothing unless the adapter currently holds a progress dialog.
     */
    public void dialogUpdate(int a) {
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.setProgress(a);
        }
    }

    private void dialogSetMax(int a) {
        if (adapter != null && adapter.dialogHint != null) {
            adapter.dialogHint.setMax(a);
        }
    }

    /**
     * Reads the text for `fileContent` and splits it into lines, then loads the emergency list. It
     * acts only when the argument itself contains "event". Any other record file is read but not
     * used.
     */
    public void parseRecordFile(String fileContent) {
        String fileContentTemp = UtilAssist.ReadTxtFile(fileContent);
        BaseApplication.Logd("------------解析txt文件 ", fileContent);
        if (fileContentTemp != null) {
            // For example, `"A.MP4\r\nB.MP4\r\n"` splits into `"A.MP4\r"`, `"B.MP4\r"` and an
            // empty tail. The loop strips each `\r` and skips the empty line.
            String[] tempContents = fileContentTemp.split("\n");
            if (fileContent.contains("event")) {
                // Clears first, so each record file replaces the previous list instead of adding
                // to it.
                FileList.getInstance().clearEmergList();
                for (String s : tempContents) {
                    if (!s.equals("")) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("fileName", s.replace("\r", ""));
                        FileList.getInstance().addEmergListItem(map);
                    }
                }
                // Notifies `broadcastReceiver`, which redraws the list with the new entries.
                UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremot.fragment.event");
            }

        }

    }

    @Override
    public void onDestroy() {
        // Mirrors the playback-enter command from initOther. A null URL skips it.
        URL urlSetAccount = CameraCommand.setPlaybackExit();
        if (urlSetAccount != null) {
            new CameraCommand.SendRequest(false).execute(urlSetAccount);
        }

        AmbaDeviceCommand.startRecord();

        // Empties the emergency list that parseRecordFile filled.
        FileList.getInstance().getEmergList().clear();
        Application.getInstance().deleteLastActivity();
        // Unregisters the same five receivers mRegisterReceiver registered, so both must change
        // together.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(receiver);
        unregisterReceiver(receiverDownloading);
        unregisterReceiver(receiverDoanloadSize);
        unregisterReceiver(broadcastReceiverThumb);
        // Unregisters the handler so the shared manager keeps no reference to this closing
        // activity.
        ManagerHandler.getManagerHandler().removeHanlder(myHandler);
        BaseApplication.Logd("Preview", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickChooseBtn() {
        chooseItem();
    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickMore(boolean flag) {
    }

    /**
     * Two ids both select all: the top bar's choose-all button and the bottom select button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topfunctionbar_btn_choose_all:
                selectAll();
                break;
            case R.id.tv_choose:
                chooseItem();
                break;
            case R.id.select_all_btn:
                selectAll();
                break;
            case R.id.iv_checkboxDel:
                deleteMul();
                break;
            case R.id.preview_back_btn:
                finish();
                break;

        }

    }

    public void deleteMul() {
        Application.getInstance();
        // Deletion needs checkbox mode on and at least one selected item. Otherwise only a hint
        // toast is shown.
        if (this.adapter.showCheckBox && this.adapter.SelectItem.size() >= 1) {
            IsSureDel(adapter.SelectItem, AmbaJsonCommand.EVENT_DIRECTORY, 2);
        } else {
            Application.showToast(Application.getAppString(R.string.tip_chose_file));
        }
    }

    /**
     * Asks for confirmation. On confirm, the matching rows leave the list at once, then
     * CameraDeleteFile deletes the selected files on the camera while a progress dialog is shown.
     */
    public void IsSureDel(final ArrayList<FileNode> fileNames, final String fileType, final int showList) {
        new CustomDialog.Builder(this).setTitle(Application.getAppString(R.string.del)).setMessage(Application.getAppString(R.string.tip_sure_del)).setIcon(R.drawable.ic_launcher)
                .setPositiveButton(Application.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        List<FileNode> delFiles = new ArrayList<FileNode>();
                        // Copied because `fileNames` is the adapter's own selection list, which is
                        // cleared below before the delete task runs.
                        delFiles.addAll(fileNames);

                        final ProgressDialog progressDialog = new ProgressDialog(DvrEmergenVideoAct.this);
                        // Not cancelable, so the dialog stays until the delete task closes it.
                        progressDialog.setCancelable(false);
                        progressDialog.setMax(delFiles.size());
                        progressDialog.setProgress(0);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setTitle(R.string.delete_head);
                        progressDialog.setMessage(Application.getAppString(R.string.tip_wait));
                        progressDialog.show();

                        List<FileNode> listTemp = new ArrayList<FileNode>();

                        // Compares last path segments with their final five characters removed.
                        // `A_0001F.MP4` and `A_0001R.MP4` both reduce to `A_0001`, so selecting
                        // one removes both rows. Every segment must be at least five characters
                        // long, or substring throws.
                        for (int i = 0; i < fileNames.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                String fileTempName1 = fileNames.get(i).mName.substring(fileNames.get(i).mName.lastIndexOf("/") + 1);
                                String fileTempName2 = list.get(j).mName.substring(list.get(j).mName.lastIndexOf("/") + 1);
                                String fileTmp1 = fileTempName1.substring(0,
                                        fileTempName1.length() - 5);
                                String fileTmp2 = fileTempName2.substring(0,
                                        fileTempName2.length() - 5);
                                if (fileTmp1.equals(fileTmp2)
                                        && listTemp.contains(list.get(j)) == false) {

                                    listTemp.add(list.get(j));
                                }
                            }
                        }
                        // Rows leave the view before the camera deletion runs, whatever its
                        // outcome.
                        adapter.dataList.removeAll(listTemp);
                        adapter.SelectItem.clear();
                        adapter.notifyDataSetChanged();

                        new CameraDeleteFile(DvrEmergenVideoAct.this, delFiles, progressDialog).execute();
                    }
                })
                .setNegativeButton(Application.getAppString(R.string.cancel2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Deletes exactly as the delete button does.
     */
    public void clickDel(View view) {
        deleteMul();
    }

    /**
     * Downloads each selected file that has no local copy, into the event or normal download
     * folder by `videoIndex`. One progress dialog with a cancel button covers the batch.
     */
    public void clickDownload(View view) {
        if (adapter.SelectItem.size() == 0) {
            Application.showToast(Application.getAppString(R.string.tip_chose_file));
            return;
        }
        // Counts the files still to download, and each DownloadFile call gets this total. With 3
        // selected and one already in `mySet`, j = 2.
        int j = 0;
        // Reset so the batch's completed count starts from zero.
        AiproInternet.downloadCount = 0;
        // A SyncHttpClient, held as its AsyncHttpClient supertype. Cancel stops all requests on
        // this one client and the AiproInternet download too.
        final AsyncHttpClient client = new SyncHttpClient();
        final ProgressDialog dialogHint = new ProgressDialog(this);
        dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialogHint.setCancelable(false);
        dialogHint.setCanceledOnTouchOutside(false);
        dialogHint.setMax(adapter.SelectItem.size());
        dialogHint.setButton(DialogInterface.BUTTON_NEGATIVE, Application.getAppString(R.string.cancel2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        client.cancelAllRequests(true);
                        AiproInternet.cancelFileDownLoad();
                        AiproInternet.setIsShowing(false);
                    }
                });
        for (FileNode f : adapter.SelectItem) {
            String name = f.mName.substring(f.mName
                    .lastIndexOf("/") + 1);
            // Checks the name as-is, all lowercase and all uppercase. Locale.US keeps the case
            // mapping independent of the device language, which for example avoids the Turkish
            // dotless i.
            if (!adapter.mySet.contains(name) && !adapter.mySet.contains(name.toLowerCase(Locale.US))
                    && !adapter.mySet.contains(name.toUpperCase(Locale.US))) {
                j++;
            }
        }
        AiproInternet.setIsShowing(true);
        for (FileNode f : adapter.SelectItem) {
            String name = f.mName.substring(f.mName
                    .lastIndexOf("/") + 1);
            if (!adapter.mySet.contains(name) && !adapter.mySet.contains(name.toLowerCase(Locale.US))
                    && !adapter.mySet.contains(name.toUpperCase(Locale.US))) {
                AiproInternet.DownloadFile(client, dialogHint,
                        f.mName, j,
                        videoIndex == EMERGENCY_INDEX ? FileSystemManager.getInstance().getEmerFileDownDirectory()
                                : FileSystemManager.getInstance().getFileDownDirectory(), this,
                        false);
            }
        }
    }

    /**
     * Toggles selection mode. Opening shows the bottom bar and choose-all, and labels the top
     * button "cancel". Closing hides them and clears the selection.
     */
    public void chooseItem() {
        if (relativeLayout.getVisibility() == View.GONE) {
            relativeLayout.setVisibility(View.VISIBLE);
            topFunctionBar.setBtnTextString(Application.getAppString(R.string.cancel2));
            topFunctionBar.getChooseAll().setVisibility(View.VISIBLE);

        } else if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout.setVisibility(View.GONE);
            topFunctionBar.setBtnTextString(Application.getAppString(R.string.chose));
            topFunctionBar.getChooseAll().setVisibility(View.GONE);

            adapter.SelectItem.clear();
        }
        // Flips even when the bar is INVISIBLE and neither branch ran, so the bar must only ever
        // be VISIBLE or GONE to stay in step with the checkboxes.
        adapter.showCheckBox = !adapter.showCheckBox;
        // Invalidated rather than changed, so rows rebuild and show or hide their checkboxes.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Each call flips the select-all state. On, every adapter item not already selected is added.
     * Off, the whole selection is cleared, including items picked one by one.
     */
    public void selectAll() {
        adapter.selectAllBoolean = !adapter.selectAllBoolean;
        if (adapter.selectAllBoolean) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // 添加去重
                FileNode fileNode = adapter.getItem(i);
                if (!adapter.SelectItem.contains(fileNode)) {
                    adapter.SelectItem.add(fileNode);
                }
            }
            adapter.notifyDataSetChanged();
            Log.d("MYZ", "---selectitem---is enter------"
                    + adapter.SelectItem.size());
        } else {
            adapter.SelectItem.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Object getClassInstance() {
        // Returns this activity itself as the class instance.
        return this;
    }
}
