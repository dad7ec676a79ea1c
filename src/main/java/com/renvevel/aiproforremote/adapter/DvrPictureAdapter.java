/*
 * Lists photo files stored on a networked camera recorder, where each row shows a short name, a
 * thumbnail, a checkbox and buttons to download, collect or delete the file. Rows take their state
 * from three sources: the mySet names of files already saved on external storage, the SelectItem
 * list of checked nodes, and the collect table read through the greenDAO session opened in the
 * constructor. Downloads and deletes ask for confirmation in a dialog and then hand the work to
 * DownloadTask or CameraDeleteFile. Deleting also removes the paired front/rear photo from
 * dataList, and every notifyDataSetChanged writes the new count into the TextView given by
 * setTextView.
 */
package com.renvevel.aiproforremote.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.PreviewPicture;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.appinterface.OnDataFinishedListener;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.fragment.PreviewVideoTitle;
import com.renvevel.aiproforremote.function.DiskLruCache;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.TransferFileManager;
import com.renvevel.aiproforremote.widget.CustomDialog;
import com.renvevel.aiproforremote.widget.LockDialog;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.daoexample.Collect;
import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import tw.com.a_i_t.IPCamViewer.CameraDeleteFile;
import tw.com.a_i_t.IPCamViewer.DownloadTask;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileBrowserModel;
import tw.com.a_i_t.IPCamViewer.FileBrowser.Model.FileNode;

/**
 * dataList is the same list passed to the ArrayAdapter superclass, so removing from it changes
 * what getItem and getCount return.
 */
public class DvrPictureAdapter extends ArrayAdapter<FileNode> {
    private LayoutInflater listContainer;
    private NetImage netImage = new NetImage();
    private Context context;
    private TextView textView;
    public PreviewVideoTitle fragment;
    /**
     * Set from the constructor's flag; previews open only when it equals PICTURE_INDEX (0).
     */
    private int index;
    public CustomDialog.Builder gBuilder;
    public ProgressDialog dialogHint;
    String DVRPath;
    public List<FileNode> dataList;
    private int showCollect;
    public boolean showCheckBox = false;
    public boolean selectAllBoolean = false;
    LockDialog lDialog;

    DiskLruCache mDiskLruCache = null;
    private final int PICTURE_INDEX = 0;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private CollectDao collectDao;
    private List<Collect> collectList;
    private SQLiteDatabase db;
    /**
     * Names of files already saved locally, without directories. Rows compare their short file
     * name against it to choose the download icon.
     */
    public Set<String> mySet = new HashSet<String>();
    /**
     * Nodes whose checkbox is ticked. getView rebuilds every row, so this list is what carries
     * checked state across rebuilds.
     */
    public ArrayList<FileNode> SelectItem;
    boolean allowCollect;

    /**
     * Adds a name straight into mySet without rescanning the folders, so a row shows as downloaded
     * on its next getView.
     */
    public void addLocalList(String fileName) {
        mySet.add(fileName);
    }

    /**
     * Rebuilds mySet from the names in the download folder and its emer subfolder under
     * getSDPATH(), creating both folders first so they can be listed. When external storage is
     * absent the set is left as it was.
     */
    public void searchLocalFile() {
        FileUtils fileUtils=FileUtils.getInstance();
        if(fileUtils.externalIsExist()){
            File file=new File(fileUtils.getSDPATH()+"Aipro/");
            if(!file.exists()){
                file.mkdirs();
            }
            File file_emer = new File(fileUtils.getSDPATH() + "Aipro/emer/");
            if(!file_emer.exists()){
                file_emer.mkdirs();
            }
            File[] files = file.listFiles();
            File[] files_emer = file_emer.listFiles();
            // Cleared only after both listings are taken, so names of files deleted since the last
            // scan drop out of the set.
            mySet.clear();
            for (File file2 : files) {
                mySet.add(file2.getName());
            }
            for (File file2 : files_emer) {
                mySet.add(file2.getName());
            }
        }
    }
    /**
     * Opens the database and DAO that are queried on every getView and click, scans local files,
     * then opens a disk cache. A failure to open the cache is only printed and leaves
     * mDiskLruCache null.
     */
    public DvrPictureAdapter(Context context, List<FileNode> data, int flag, int showCollect, boolean allow, LockDialog mLockDialog) {
        super(context, 0, data);
        this.showCollect = showCollect;
        listContainer = LayoutInflater.from(context);
        this.context = context;
        this.index = flag;
        dataList = data;
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "db", null);
        db = devOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        collectDao = daoSession.getCollectDao();
        SelectItem = new ArrayList<FileNode>();
        allowCollect = allow;
        lDialog=mLockDialog;

        searchLocalFile();
        try {
            File cacheDir = getDiskCacheDir(context, "bitmap");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Cache sized 10 * 1024 * 1024 = 10485760 bytes, with one value per entry, keyed to
            // the app's versionCode.
            mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the first notifyDataSetChanged, because that override writes into this
     * TextView without a null check.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Holds the views of one row. It is set as the row's tag, although getView inflates a fresh
     * row on every call instead of reading it back.
     */
    public class Item {
        public ImageView thumbBtn;
        private TextView textView;
        private ImageButton previewBtn;
        private ImageButton downloadBtn;
        private ImageView delBtn;
        private ImageView collectBtn;
        private CheckBox cb_select;
    }

    /**
     * Builds each row from scratch. It reloads all collect records, resets every widget to its
     * default, and then applies the downloaded, checked and collected state in turn. The thumbnail
     * comes from ThumbnailCache when it is cached, or is otherwise fetched on a new thread.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileNode fileNode = getItem(position);
        collectList = collectDao.loadAll();
        convertView = listContainer.inflate(R.layout.preview_title_list_item, null);
        final Item item = new Item();
        item.textView = (TextView) convertView.findViewById(R.id.preview_title);
        item.previewBtn = (ImageButton) convertView.findViewById(R.id.preview_preview_btn);
        item.downloadBtn = (ImageButton) convertView.findViewById(R.id.preview_download_btn);
        item.thumbBtn = (ImageView) convertView.findViewById(R.id.preview_thumb);
        item.delBtn = (ImageView) convertView.findViewById(R.id.preview_del_btn);
        item.collectBtn = (ImageView) convertView.findViewById(R.id.preview_collect_btn);
        item.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
        convertView.setTag(item);

        item.thumbBtn.setTag(Integer.valueOf(position));
        if (showCheckBox) {
            item.cb_select.setVisibility(View.VISIBLE);
        } else {
            item.cb_select.setVisibility(View.GONE);
        }

        item.collectBtn.setBackgroundResource(R.drawable.collect);

        BaseApplication.Logd("yzy", "---------getView:" + position);

        // Short name is the text after the last slash, e.g. "/SD/Photo/F/A1F.JPG" gives "A1F.JPG".
        int search = fileNode.mName.lastIndexOf("/");
        final String fileName_short = fileNode.mName.substring(search + 1);
        item.textView.setText(fileName_short);
        item.previewBtn.setOnClickListener(new PreViewListener(fileNode.mName));
        Log.i("MYZ_DvrPicture", "fileName1 = " + fileNode.mName);
        item.downloadBtn.setOnClickListener(new DownloadListener(fileNode.mName));
        item.collectBtn.setOnClickListener(new CollectListener(fileNode.mName));
        item.delBtn.setOnClickListener(new DeleteListener(fileNode.mName, position, convertView));

        final String sel_filename = fileNode.mName;

        // Takes the directory between "/SD" and the file name: "/SD/Photo/F/A1F.JPG" gives
        // "/Photo/F/", which the thumbnail URL below places after "/thumb".
        int start = fileNode.mName.indexOf("/SD") + 3;
        int end = fileNode.mName.lastIndexOf("/") + 1;
        final String filePathINDVR = fileNode.mName.substring(start, end);

        // The listener keeps SelectItem in step with the box. Unticking also clears
        // selectAllBoolean, so a single untick ends select-all mode.
        item.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (SelectItem.contains(getItem(position)) && !isChecked) {
                    SelectItem.remove(getItem(position));
                    selectAllBoolean = false;
                } else if (!SelectItem.contains(getItem(position)) && isChecked) {
                    SelectItem.add(getItem(position));
                }
            }
        });

        item.previewBtn.setVisibility(View.GONE);
        item.downloadBtn.setBackgroundResource(R.drawable.download);
        // The box is freshly inflated and unchecked, so this call changes nothing and the listener
        // above does not fire. The loop below then ticks it only for nodes already in SelectItem,
        // and the listener finds them present and leaves the list alone.
        item.cb_select.setChecked(false);

        item.thumbBtn.setImageResource(R.drawable.default_icon);

		// Matches the exact name, the all-lowercase name or the all-uppercase name. A stored name
		// with mixed case that differs from the camera's name does not match.
		if (mySet.contains(fileName_short)
                || mySet.contains(fileName_short.toLowerCase(Locale.US))
                || mySet.contains(fileName_short.toUpperCase(Locale.US))) {
			item.downloadBtn.setBackgroundResource(R.drawable.download_sel);
		}

        for (FileNode sel : SelectItem) {
            BaseApplication.Logd("yzy", "---------SelectItem.lenght:" + SelectItem.size() + ",sel_filename" + sel.mName);
            if (sel.mName.equals(sel_filename)) {
                item.cb_select.setChecked(true);
                break;
            }
        }

        // No break here, so every record with the same short name is checked. Any match shows the
        // selected collect icon.
        for (Collect collect : collectList) {
            if (collect.getName().equals(fileName_short)) {
                BaseApplication.Logd("yzy", "positon:" + position + " ,fileName:" + fileNode.mName);
                item.collectBtn.setBackgroundResource(R.drawable.collect_sel);
            }

        }

        BaseApplication.Logd("yzy", "------------getView:" + position);

        // On a cache miss the loader receives this row's ImageView and runs off the UI thread, so
        // getView returns before the image arrives.
        if (ThumbnailCache.getInstance().getThumbFromCache(fileNode.mName) == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url2 = "http://" + Application.DVR_IP + "/thumb" + filePathINDVR + fileName_short;
                    netImage.getImageSyn(url2, context, fileNode.mName, item.thumbBtn, false);
                }
            }).start();
        } else if (ThumbnailCache.getInstance().getThumbFromCache(fileNode.mName) != null) {
            BaseApplication.Logd("yzy2", "-----------getView has Thumb--------" + sel_filename + ", bitmap:" + ThumbnailCache.getInstance().getThumbFromCache(fileNode.mName));
            item.thumbBtn.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache(fileNode.mName));
        }
        // The whole row opens the preview with the short name. PreViewListener only needs the
        // character before the extension and the full string, so the short name is enough to
        // choose the folder.
        convertView.setOnClickListener(new PreViewListener(item.textView.getText().toString()));
        return convertView;
    }

	/**
	 * Shows the download confirmation. The confirm listener receives the gBuilder and dialogHint
	 * values as they are at this moment.
	 */
	public void createCustomDialog(String fileName) {
		new CustomDialog.Builder(context)
				.setTitle(R.string.download)
				.setMessage(fileName)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.confirm,
						new CustomDialogDownloadListener(fileName, gBuilder, dialogHint))

				.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Runs when download is confirmed. It rescans only the top download folder, not emer, then
	 * refuses a file already present, starts DownloadTask only when TransferFileManager reports no
	 * transfer in progress, or shows a timed hint when there is no external storage.
	 */
	class CustomDialogDownloadListener implements DialogInterface.OnClickListener {
		private String fileName;
        CustomDialog.Builder gBuilder;
        ProgressDialog gDialogHint;
		CustomDialogDownloadListener(String fileName,CustomDialog.Builder gBuilder, ProgressDialog gDialogHint) {
			this.fileName = fileName;
            this.gBuilder=gBuilder;
            this.gDialogHint=gDialogHint;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
            FileUtils fileUtils=FileUtils.getInstance();
            if(fileUtils.externalIsExist()){
                File file=new File(fileUtils.getSDPATH()+"Aipro/");
                if(!file.exists()){
                    file.mkdirs();
                }
                // A local set that shadows the mySet field, so this check does not change what
                // rows show.
                Set mySet=new HashSet<String>();
                File[] files = file.listFiles();
                for (File file2 : files) {
                    mySet.add(file2.getName());
                }

                int search = fileName.lastIndexOf("/");
                String fileName_short = fileName.substring(search + 1);
                if (mySet.contains(fileName_short)
                        || mySet.contains(fileName_short.toLowerCase(Locale.US))
                        || mySet.contains(fileName_short.toUpperCase(Locale.US))) {
                    Application.getInstance().showToast(R.string.tip_has_downloaded);
                } else {
                    if (TransferFileManager.getInstance().getTransferState() == false) {
                        List<FileNode> downloadSelectListTmp = new ArrayList<FileNode>();
                        try {
                            downloadSelectListTmp.add(new FileNode(fileName));
                        } catch (FileBrowserModel.ModelException e1) {
                            e1.printStackTrace();
                        }
                        String url2 = "http://" + Application.DVR_IP + fileName;
                        Log.i("MYZ_DvrPicture", "urlString =" + url2);
                        try {
                            // Mode 1 download of a single node. The finish callbacks are empty, so
                            // no row is refreshed here when it completes.
                            DownloadTask dt = new DownloadTask(context, downloadSelectListTmp,
                                    1, null, false, true);
                            dt.setOnDataFinishedListener(new OnDataFinishedListener() {
                                @Override
                                public void onDataSuccessfully(Object obj) {
                                }

                                @Override
                                public void onDataFailed() {
                                }
                            });
                            dt.execute(new URL(url2));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Application.getInstance().showToast("当前有任务正在进行下载，请等当前任务结束,再按下载键进行下载");
                    }
                }

            }else{
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setTitle("下载提示");
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("没有SD卡无法进行下载");
                final Dialog dialogHint = builder.create();
                dialogHint.show();
                // The hint is dismissed after 2000 ms by a Timer task, which runs on the timer's
                // thread and not the UI thread.
                final java.util.Timer timer = new java.util.Timer();
                timer.schedule(new java.util.TimerTask() {
                    @Override
                    public void run() {
                        dialogHint.dismiss();
                    }
                }, 2000);
            }
		}
	}

	/**
	 * Prepares a horizontal, non-cancelable ProgressDialog in the shared dialogHint field before
	 * showing the confirmation. The field must be set first because createCustomDialog hands it to
	 * the confirm listener.
	 */
	class DownloadListener implements View.OnClickListener {
		private String fileName;

		DownloadListener(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void onClick(View v) {
			dialogHint = new ProgressDialog(context);
			dialogHint.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialogHint.setCancelable(false);
			dialogHint.setCanceledOnTouchOutside(false);
			dialogHint.setIcon(R.drawable.ic_launcher);
			dialogHint.setTitle("下载");
			dialogHint.setMessage(fileName);
			createCustomDialog(fileName);
		}

	}

    /**
     * Uses the external cache directory when storage is mounted or built in. Otherwise it uses the
     * parent of the internal cache directory, then appends the given folder name.
     */
    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getParent();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Returns the installed versionCode, or 1 when the package lookup fails.
     */
    public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, padding single digits
     * with a zero: byte 10 gives "0a" and byte -1 gives "ff".
     */
    private String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Builds a cache key as the 32-character hex MD5 of the URL's default-charset bytes. If MD5 is
     * unavailable it falls back to the decimal String hashCode.
     */
    public String hasKeyForDisk(String url) {
        String cacheKey;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(url.getBytes());
            cacheKey = byteToHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

	/**
	 * Asks before deleting. The message drops the last five characters of the path, the F/R marker
	 * and ".JPG", and appends " F & R.JPG" to show that both photos of a pair go. For example,
	 * "/SD/Photo/F/A1F.JPG" becomes "/SD/Photo/F/A1 F & R.JPG".
	 */
	class DeleteListener implements View.OnClickListener {
		private String fileName;
        int postion;
        private View view;
		DeleteListener(String fileName, int postion, View view) {
			this.fileName = fileName;
            this.postion = postion;
            this.view = view;
		}

		@Override
		public void onClick(View v) {

            new CustomDialog.Builder(context).setTitle(R.string.del)
                    .setMessage(fileName.substring(0, fileName.length() - 5) + " F & R.JPG")
                    .setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.confirm, new DeleteDialogListener(view, fileName, postion))
					.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	/**
	 * On confirm it collapses the row first and only deletes when the animation ends. The node and
	 * any neighbour sharing its name stem are then sent to CameraDeleteFile and removed from
	 * dataList.
	 */
	class DeleteDialogListener implements DialogInterface.OnClickListener {
        private View v;
		private String fileName;
        int postion;
		public DeleteDialogListener(View v, String fileName, int postion) {
            this.v = v;
		    this.fileName = fileName;
            this.postion = postion;
        }

		@Override
		public void onClick(DialogInterface dialog, int id) {
            Animation.AnimationListener al = new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // p records where the paired neighbour sits: postion + 1, postion - 1, or
                    // postion itself when there is no pair.
                    int p=-1;
                    int num=dataList.size();
                    List<FileNode> data = new ArrayList<FileNode>();
                    if (num == 1) {
                        data.add(getItem(postion));
                        p = postion;
                    } else {
                        data.add(getItem(postion));
                        if(postion==0){
                            String curres = getItem(postion).mName.substring(getItem(postion).mName.lastIndexOf("/") + 1);
                            String nextres = getItem(postion + 1).mName.substring(getItem(postion + 1).mName.lastIndexOf("/") + 1);
                            // Names are paired by dropping the last five characters: "A1F.JPG" and
                            // "A1R.JPG" both give "A1". The middle case checks the previous row
                            // before the next.
                            if ((curres.substring(0, curres.length()-5)).equals(nextres.substring(0, nextres.length()-5))) {
                                data.add(getItem(postion + 1));
                                p = postion + 1;
                            } else {
                                p = postion;
                            }
                        }else if(postion==(num-1)){
                            data.add(getItem(postion));
                            String curres = getItem(postion).mName.substring(getItem(postion).mName.lastIndexOf("/") + 1);
                            String lastres = getItem(postion - 1).mName.substring(getItem(postion - 1).mName.lastIndexOf("/") + 1);
                            if ((curres.substring(0, curres.length() - 5)).equals(lastres.substring(0, lastres.length() - 5))) {
                                data.add(getItem(postion - 1));
                                p = postion - 1;
                            } else {
                                p = postion;
                            }
                        }else{
                            String lastres = getItem(postion - 1).mName.substring(getItem(postion - 1).mName.lastIndexOf("/") + 1);
                            String curres = getItem(postion).mName.substring(getItem(postion).mName.lastIndexOf("/") + 1);
                            String nextres = getItem(postion + 1).mName.substring(getItem(postion + 1).mName.lastIndexOf("/") + 1);
                            if ((curres.substring(0, curres.length()-5)).equals(lastres.substring(0, lastres.length()-5))) {
                                data.add(getItem(postion - 1));
                                p = postion - 1;
                            } else if ((curres.substring(0, curres.length()-5)).equals(nextres.substring(0, nextres.length()-5))) {
                                data.add(getItem(postion + 1));
                                p = postion + 1;
                            } else{
                                p=postion;
                            }
                        }
                    }
                    // The delete request gets an empty URL array, because the files to delete
                    // travel in the data list.
                    CameraDeleteFile bf = new CameraDeleteFile(context, data, null);
                    bf.execute(new URL[] {});

                    // After the first removal the list shifts. When p > postion the partner has
                    // moved into postion. When p < postion the partner is still at postion - 1.
                    // For example, with [A1F, A1R, B2F] and postion 0, p is 1, so index 0 is
                    // removed twice, leaving [B2F].
                    dataList.remove(getItem(postion));
                    if (p > postion) {
                        dataList.remove(getItem(postion));
                    } else if (p < postion) {
                        dataList.remove(getItem(postion-1));
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationStart(Animation arg0) {

                }
            };
            collapse(v, al);

        }

        /**
         * Shrinks the row's height linearly over 300 ms. A 120 px row is 90 px at interpolatedTime
         * 0.25, and at time 1 the row is hidden instead of being set to zero height. The listener,
         * when given, runs the deletion at the end.
         */
        public void collapse(View v, Animation.AnimationListener al) {
            final int initialHeight = v.getMeasuredHeight();
            Animation anim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    // Tells the animation framework that layout bounds change on each frame, so
                    // the list relayouts as the row shrinks.
                    return true;
                }
            };
            if (al != null) {
                anim.setAnimationListener(al);
            }
            anim.setDuration(300);
            v.startAnimation(anim);
        }
	}

	/**
	 * Toggles the collect state for one camera file, keyed by its short name. The type is 1 when
	 * the full path contains lowercase ".jpg" and 0 otherwise.
	 */
	class CollectListener implements View.OnClickListener {
		private String fileName;

		CollectListener(String name) {
			this.fileName = name;
		}

		@Override
		public void onClick(View v) {
            final ImageView img_final = (ImageView) v;
            Application.getInstance();
            int type = fileName.contains(".jpg") ? 1 : 0;
            final Collect collect = new Collect(null, fileName.substring(fileName
                    .lastIndexOf("/") + 1), type);

			QueryBuilder<Collect> queryBuilder = collectDao.queryBuilder()
					.where(CollectDao.Properties.Name.eq(fileName
							.substring(fileName.lastIndexOf("/") + 1)));
			// Clicking toggles collection by short name. When the name is not stored yet, it is
			// inserted only once collection goes ahead, so cancelling the dialog leaves it unrecorded.
			if (queryBuilder.list().size() == 0) {
                FileUtils fileUtils=FileUtils.getInstance();
                if(fileUtils.externalIsExist()){
                    File file=new File(fileUtils.getSDPATH()+"Aipro/");
                    if(!file.exists()){
                        file.mkdirs();
                    }
                    Set mySet=new HashSet<String>();
                    File[] files = file.listFiles();
                    for (File file2 : files) {
                        mySet.add(file2.getName());
                    }

                    String fileName_short = fileName.substring(fileName.lastIndexOf("/") + 1);
                    // A file already in the download folder is recorded as collected at once, and
                    // no dialog or download follows.
                    if (mySet.contains(fileName_short)
                            || mySet.contains(fileName_short.toLowerCase(Locale.US))
                            || mySet.contains(fileName_short.toUpperCase(Locale.US))) {
                        collectDao.insert(collect); // 客户端收藏数据
                        Application.getInstance().showToast(R.string.succeed_collect);
                        img_final.setBackgroundResource(R.drawable.collect_sel);
                        return;
                    }
                }

                allowCollect = false;

                new CustomDialog.Builder(context).setTitle(R.string.colletion).setMessage(fileName)
                        .setIcon(R.drawable.ic_launcher)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Confirming records the file and starts a mode 2 download that
                                // receives the collect icon view. The success toast appears only
                                // when that download reports success.
                                collectDao.insert(collect); // 客户端收藏数据
                                List<FileNode> data = new ArrayList<>();
                                try {
                                    data.add(new FileNode(fileName));
                                } catch (FileBrowserModel.ModelException e) {
                                    e.printStackTrace();
                                }
                                String urlString = "http://" + Application.DVR_IP + fileName;
                                try {
                                    DownloadTask bf = new DownloadTask(context, data, 2, img_final, false, true);
                                    bf.setOnDataFinishedListener(new OnDataFinishedListener() {
                                        @Override
                                        public void onDataSuccessfully(Object obj) {
                                            Application.showToast(R.string.succeed_collect);
                                        }

                                        @Override
                                        public void onDataFailed() {
                                        }
                                    });
                                    bf.execute(new URL(urlString));
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();


			} else {
				// Removes only the first record with this short name. The icon is reset straight
				// away.
				collectDao.delete(queryBuilder.list().get(0)); // 删除客户端收藏数据
				img_final.setBackgroundResource(R.drawable.collect);
                Application.showToast(R.string.cancel_collect);
			}
		}
	}

	/**
	 * Opens the photo viewer unless checkbox selection mode is on. It queues a thumbnail request
	 * when none is cached, then picks the camera folder from the firmware string or from the
	 * character before the four-character extension. For example, "A1R.JPG" gives "R", which
	 * selects "/SD/Photo/R/".
	 */
	class PreViewListener implements View.OnClickListener {
		private String fileName;

		PreViewListener(String fileName) {
			this.fileName = fileName;
		}
		@Override
		public void onClick(View v) {
            Log.e("MYZ_Dvrpict", "Application.FwVer = " + Application.FwVer);
            if (showCheckBox) {
                return;
            }
            if (index == PICTURE_INDEX) {
                if (ThumbnailCache.getInstance().getThumbFromCache(fileName) == null) {
                    DeviceAllInfo.getInstance().addThumb(fileName);
                }

                Log.i("MYZ_DvrPicture", "fileName2 = " + fileName );
                int len = fileName.length();
                String symbol = fileName.substring(len-5,len-4);
                Log.i("MYZ_Dvrpic", "symbol = " + symbol);
                // A firmware string containing this marker stores photos in one folder, so the F/R
                // marker is ignored.
                if (Application.FwVer.contains("KPT-890")) {
                    DVRPath = "/SD/Photo/";
                } else if (symbol.equals("R")) {
                    DVRPath = "/SD/Photo/R/";
                } else {
                    DVRPath = "/SD/Photo/F/";
                }

                Intent intent = new Intent(context, PreviewPicture.class);
                intent.putExtra("file_name", fileName);
                intent.putExtra("file_path", DVRPath);

                context.startActivity(intent);
            }

		}
	}

	/**
	 * Refreshes the list, then writes the current count into the TextView. The count is read after
	 * super returns, so it reflects any removals just made.
	 */
	@Override
	public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
		textView.setText(Application.getAppString(R.string.tip_file_count) + getCount());
	}
}
