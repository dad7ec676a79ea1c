/*
 * Shows a summary screen of local media, with a count and a preview thumbnail for pictures, videos
 * and event videos, plus two buttons that switch the main activity's fragment. Each onResume
 * rescans storage through FileUtils, writes the counts into the labels, and either sets a default
 * drawable or asks for a thumbnail. createThumb starts a short thread whose only job is to post a
 * message to the fragment's handler. The handler runs on the looper of the thread that built the
 * fragment, and its msg.arg1 (1 picture, 2 video, 3 event) picks the preview ImageView and folder
 * handed to Thumbnail. findWidget must run before onResume, because onResume uses the widgets it
 * finds.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.util.thumbnail.Thumbnail;

import java.util.ArrayList;

public class FileResFragment extends MainFragment implements MainFragmentManagerInterface {
	ImageView lv_item_localPicture;
	ImageView lv_item_localVideo;
	ImageView lv_item_UrgentVideo;
	TextView tv_item_localPicture;
	TextView tv_item_localVideo;
	TextView tv_item_UrgentVideo;
	Button bt_dvr;
	Button bt_local;
	ImageView mIVLocalVideoRewind;
	ImageView mIvPictureRewind;
	ImageView mIvUrgentVideoRewind;
	ArrayList<String> videoList;
	ArrayList<String> PictureList;
	ArrayList<String> UrgentList;
	int localVideoThumbCount = 0; // 已创建的 LocalVideo缩略图次数
	int localPictureThumbCount = 0; // 已创建的 LocalPicture缩略图次数
	int localUrgentThumbCount = 0; // 已创建的 UrgentVideo缩略图次数
	MainFragmentManager mainFragmentManager = null;
	/**
	 * Folder paths are built by plain string concatenation onto the storage root, and the event
	 * folder sits inside the video folder.
	 */
	String mRoot = FileUtils.getInstance().getSDPATH();
	String mVideoDownPath = mRoot + "Aipro/";
	String mUrgentDownPath = mRoot + "Aipro/emer/";

	@Override
	public void initMember() {
		mainFragmentManager = new MainFragmentManager(this);
	}

	@Override
	public void findWidget() {
		bt_dvr = (Button) mView.findViewById(R.id.bt_dvr);
		bt_local = (Button) mView.findViewById(R.id.bt_local);
		// Both buttons cast the host activity to MainAct and ask its fragment manager for an
		// index: 11 for the DVR button and 0 for the local button.
		bt_dvr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logd("++++++ LHP DVR ++++++");
				((MainAct) getActivity()).mainFragmentManager.addFragment(11);
			}
		});
		bt_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logd("++++++ LHP 本地 ++++++");

				((MainAct) getActivity()).mainFragmentManager.addFragment(0);
			}
		});
		lv_item_localPicture = (ImageView) mView
				.findViewById(R.id.lv_item_localPicture);
		lv_item_localPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),LocalResAct.class);
				// LocalResAct receives type 1 for pictures and type 2 for videos.
				intent.putExtra("type", 1);
				getActivity().startActivity(intent);
			}
		});
		
		lv_item_localVideo = (ImageView) mView
				.findViewById(R.id.lv_item_localVideo);
		lv_item_localVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),LocalResAct.class);
				intent.putExtra("type", 2);
				getActivity().startActivity(intent);

			}
		});
		lv_item_UrgentVideo = (ImageView) mView
				.findViewById(R.id.lv_item_UrgentVideo);
		lv_item_UrgentVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),LocalResAct.class);
				intent.putExtra("type", 2);
                // Event videos reuse type 2 and add isUrgent=1, so LocalResAct opens a video list
                // marked as event files.
                intent.putExtra("isUrgent", 1);
				getActivity().startActivity(intent);
			}
		});
		tv_item_localVideo = (TextView) mView
				.findViewById(R.id.tv_item_localVideo);
		tv_item_UrgentVideo = (TextView) mView
				.findViewById(R.id.tv_item_UrgentVideo);
		tv_item_localPicture = (TextView) mView
				.findViewById(R.id.tv_item_localPicture);
	}

	@Override
	public void showFragment() {
		Logd("LHP - showFragment -- LocalResources -- 1");
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		Logd("LHP - hideFragment -- LocalResources -- 1");
		super.hideFragment();
	}

	@Override
	public void onResume() {
		// A fresh FileUtils rescan on every resume keeps the counts current after files are added
		// or deleted in other screens.
		FileUtils fu = new FileUtils();
		fu.searchAllFile(getActivity());
		videoList = new ArrayList<String>();
		// The empty list created just above is replaced at once, so videoList is the list that
		// FileUtils filled.
		videoList = fu.videoList;
		Logd("LHP - videoList : "+videoList);
		
		if (videoList != null && videoList.size() > 0) {
			createThumb(videoList, 2, 0);
		}else {
			lv_item_localVideo.setImageResource(R.drawable.minivideo2);
		}
		PictureList = new ArrayList<String>();
		PictureList = fu.PictureList;
		if (PictureList != null && PictureList.size() > 0) {
			createThumb(PictureList, 1, 0);
		}else {
			lv_item_localPicture.setImageResource(R.drawable.dvrpic2);
		}
		UrgentList = new ArrayList<String>();
		// Event videos are gathered separately, filtered by the ".MP4" extension.
		UrgentList = fu.getLocalUrgentVideo(UrgentList, ".MP4");
		if (UrgentList != null & UrgentList.size() > 0) {
			createThumb(UrgentList, 3, 0);	
		}else {
			lv_item_UrgentVideo.setImageResource(R.drawable.emer2);
		}
		// Labels read like "<video string>(3)", with the number taken from the size of each list.
		tv_item_localVideo.setText(Application.getAppString(R.string.video) + "(" + videoList.size() + ")");
		tv_item_UrgentVideo.setText(Application.getAppString(R.string.event) + "(" + UrgentList.size() + ")");
		tv_item_localPicture.setText(Application.getAppString(R.string.album_photo) + "(" + PictureList.size() + ")");
		
		// 没有文件时隐藏对应的预览图
		if(PictureList.size() < 1){
			mIvPictureRewind = (ImageView) mView.findViewById(R.id.lv_rewind_item_localPicture);
			mIvPictureRewind.setVisibility(View.INVISIBLE);
		}
		if(UrgentList.size() < 1){
			mIvUrgentVideoRewind = (ImageView) mView.findViewById(R.id.lv_rewind_item_UrgentVideo);
			mIvUrgentVideoRewind.setVisibility(View.INVISIBLE);
		}
		if(videoList.size() < 1){
			mIVLocalVideoRewind = (ImageView) mView.findViewById(R.id.lv_rewind_item_localVideo);
			mIVLocalVideoRewind.setVisibility(View.INVISIBLE);
		}
		
		super.onResume();
	}

	/**
	 * With startIndex 0 a thread starts only for a non-empty list; the list's entries are not
	 * sent, only the type in arg1.
	 */
	public void createThumb(final ArrayList<String> list,final int type, int startIndex) {
		try {
			if (startIndex < list.size()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The looper is quit before Looper.loop(), so loop() returns at once and
						// the thread ends.
						Looper.prepare();
						// what=1 is the only code the handler acts on, and arg1 carries the media
						// type.
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = type;
						handler.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created when the fragment object is built, so handleMessage runs on that thread's looper
	 * rather than on the worker thread, which lets it touch views.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored and not passed to the superclass.
			if (msg.what == 1) {
				try {
					if (msg.arg1 == 2) {
						localVideoThumbCount++;
						mIVLocalVideoRewind = (ImageView) mView.findViewById(R.id.lv_rewind_item_localVideo);
						// The thumbnail is taken from the download folder path, not from a
						// particular file in the scanned list.
						Thumbnail.setVideoThumbnail(mIVLocalVideoRewind,
								mVideoDownPath);
					} else if (msg.arg1 == 1) {
						localPictureThumbCount++;
						mIvPictureRewind = (ImageView) mView.findViewById(R.id.lv_rewind_item_localPicture);
						// Pictures also use mVideoDownPath, and here the call also gets a context
						// and a 0.5F argument.
						Thumbnail.setImageThumbnail(mIvPictureRewind,
								mVideoDownPath,getContext(), 0.5F);
					}else if (msg.arg1 == 3) {
						localUrgentThumbCount++;
						mIvUrgentVideoRewind = (ImageView) mView.findViewById(R.id.lv_rewind_item_UrgentVideo);
						Thumbnail.setVideoThumbnail(mIvUrgentVideoRewind,
								mUrgentDownPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void Logd(String msg) {
		Application.Logd(this.getClass().getCanonicalName(), msg);
	}

	@Override
	public void initWidget() {

	}

	public FileResFragment() {
		// The fixed title string goes to the MainFragment constructor.
		super("本地文件");
	}
	@Override
	public void setTitle(String title) {
		
	}
	@Override
	public int getLayoutViewId() {
		return R.layout.fragment_album;
	}

	@Override
	public void initOther() {
	}

}
