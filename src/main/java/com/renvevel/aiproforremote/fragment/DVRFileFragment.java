/*
 * Shows the DVR album screen: two buttons switch to other fragments, and three image tiles open
 * the picture, event-video and video browsers. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, listens for finished thumbnails. For each one it picks a cached
 * bitmap by file-name extension, center-crops it to the album frame size minus a margin, and draws
 * it centered on the album frame drawable as the tile's cover. The frame size is measured once in
 * initMember and reused for every crop.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvevel.aiproforremote.activity.DvrEmergenVideoAct;
import com.renvevel.aiproforremote.activity.DvrPictureAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.GetRecordStatus;
import com.renvevel.aiproforremote.function.ThumbUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.widget.LockDialog;

import java.net.URL;

public class DVRFileFragment extends MainFragment {
    ImageView lv_item_Video;
    ImageView lv_item_UrgentVideo;
    ImageView lv_item_Picture;
    Button bt_dvr;
    Button bt_local;
    /**
     * Size of the album frame drawable, filled by initMember; the receiver falls back to a fixed
     * 125x70 crop while it is null.
     */
    Point point = null;
    ClickEvent clickEvent;
    ThumbUtils thumbUtils;
    BroadcastReceiverForDVRFragment receiver;
    LockDialog lDialog;

    @Override
    public void initWidget() {

    }

    @Override
    public void findWidget() {
        bt_dvr = (Button) mView.findViewById(R.id.bt_dvr);
        bt_local = (Button) mView.findViewById(R.id.bt_local);
        // Both buttons ask MainAct's fragment manager to add a fragment by index: 11 for the DVR
        // side and 0 for the local side.
        bt_dvr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainAct) getActivity()).mainFragmentManager.addFragment(11);
            }
        });
        bt_local.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainAct) getActivity()).mainFragmentManager.addFragment(0);
            }
        });
        // The three tiles share one ClickEvent, so initMember must have created clickEvent before
        // this runs, or the tiles get a null listener and ignore taps.
        lv_item_Video = (ImageView) mView.findViewById(R.id.lv_item_Video);
        lv_item_Video.setOnClickListener(clickEvent);
        lv_item_UrgentVideo = (ImageView) mView.findViewById(R.id.lv_item_UrgentVideo);
        lv_item_UrgentVideo.setOnClickListener(clickEvent);
        lv_item_Picture = (ImageView) mView.findViewById(R.id.lv_item_Picture);
        lv_item_Picture.setOnClickListener(clickEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Decodes the album frame drawable and returns its pixel size; the receiver subtracts margins
     * from it to get the thumbnail crop size.
     */
    public Point sumBaseSize() {
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.album);
        Bitmap bitmap = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();

        return new Point(bWidth, bHeight);

    }

    /**
     * Builds a cover from a mutable ARGB_8888 copy of the album frame, so the decoded resource
     * itself is never drawn on; only bitmap4 is read from the arguments.
     */
    public Bitmap generateThumbAlbum(Bitmap baseBitmap, Bitmap bitmap4, int status) {

        Bitmap albumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album);
        Bitmap baseBitmap2 = albumBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bitmap = Bitmap.createBitmap(baseBitmap2);

        Canvas canvas = new Canvas(bitmap);
        Paint paint3 = new Paint();
        int bWidth = baseBitmap2.getWidth();
        int bHeight = baseBitmap2.getHeight();
        //缩略图大小传递
        int bmpWidth2 = bitmap4.getWidth();
        int bmpHeight2 = bitmap4.getHeight();
//        用画笔设置为透明色
        paint3.setAlpha(0);
        canvas.drawRect(0, 0, baseBitmap2.getWidth(), baseBitmap2.getHeight(), paint3);
//        小图所在位置
        Point point = new Point(bWidth / 2, bHeight / 2);
        Paint paint = new Paint();
        // center the thumbnail on the album frame
        int wid = Math.abs(bWidth - bmpWidth2) / 2;
        int height = Math.abs(bHeight - bmpHeight2) / 2;

        canvas.drawBitmap(bitmap4, wid, height, paint);
        canvas.save();
        canvas.restore();

        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity for the lifetime of the fragment instance, so covers can
        // arrive even while the fragment is hidden.
        receiver = new BroadcastReceiverForDVRFragment();
        getActivity().registerReceiver(receiver, new IntentFilter("com.renvevel.aiproforremote.image.success"));
    }

    @Override
    public void onDestroy() {
        // Clearing the field after unregistering keeps a second onDestroy from unregistering
        // twice, which would throw IllegalArgumentException.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_album_dvr;
    }

    @Override
    public void initMember() {

        clickEvent = new ClickEvent();
        point = sumBaseSize();
        thumbUtils = new ThumbUtils();

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void showFragment() {
        super.showFragment();
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
    }

    @Override
    public void initOther() {
        // Starts the record-status task with an empty URL array when the fragment is set up.
        new GetRecordStatus().execute(new URL[0]);
    }

    @Override
    public boolean onBack() {
        return false;
    }

    public class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Logd("-------onclick--:" + v.getId());
            // The video and event tiles open the same activity; only the video tile passes
            // EXTRA_VIDEO_INDEX = 1, and the event tile leaves the activity's default index.
            switch (v.getId()) {
                case R.id.lv_item_Picture:
//                    图片的点击设置
                    Logd("++++++ ZQX DVR 图片 ++++++");
                    Intent intent = new Intent(getActivity(), DvrPictureAct.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.lv_item_UrgentVideo:
                    Logd("++++++ ZQX DVR 事件 ++++++");
                    Intent intent1 = new Intent(getActivity(), DvrEmergenVideoAct.class);
                    getActivity().startActivity(intent1);

                    break;
                case R.id.lv_item_Video:
                    Logd("++++++ ZQX DVR 视频 ++++++");
                    Intent intent2 = new Intent(getActivity(), DvrEmergenVideoAct.class);
                    intent2.putExtra(DvrEmergenVideoAct.EXTRA_VIDEO_INDEX, 1);
                    getActivity().startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    }

    public class BroadcastReceiverForDVRFragment extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logd("---------BroadcastReceiverForDVRFragment---" + intent.getAction());

            // The extra key_string carries the file name; if it is missing, photo is null and the
            // contains call throws, which the catch below absorbs, leaving every tile unchanged.
            if (intent.getAction().equals("com.renvevel.aiproforremote.image.success")) {
                try {
                    String photo = intent.getStringExtra("key_string");
                    Bitmap bitmap1;
                    // JPG pictures are looked up by their own name, while videos use the fixed
                    // cover keys conver_emervideo or conver_minivideo.
                    if (photo.contains(".JPG")) {
                        bitmap1 = ThumbnailCache.getInstance().getThumbFromCache(photo);
                    } else if (photo.contains(".IDR2")) {
                        bitmap1 = ThumbnailCache.getInstance().getThumbFromCache("conver_emervideo");
                    } else {
                        bitmap1 = ThumbnailCache.getInstance().getThumbFromCache("conver_minivideo");
                    }

                    // With the frame size known, the crop is 16 px narrower and 30 px shorter than
                    // the frame, giving the 8 and 15 px borders set in generateThumbAlbum.
                    Point point1 = new Point(125, 70);
                    if (point != null) {
                        point1.x = point.x - 16;
                        point1.y = point.y - 30;
                    }
                    // bitmap1 is left intact because the cache still holds it; only bitmap2 is
                    // used after a non-null result.
                    Bitmap bitmap2 = ThumbnailUtils.extractThumbnail(bitmap1, point1.x, point1.y);
                    // ThumbnailUtils.extractThumbnail returns null for a null source, so this
                    // branch passes the uncropped cached bitmap straight to the frame.
                    if (bitmap2 == null) {
                        // A file name matching none of .JPG, .IDR2 or .IDR still reads the
                        // mini-video cover above but updates no tile.
                        if (photo.contains(".JPG")) {
                            ThumbnailCache.getInstance().addThumbToCache("conver_pic", bitmap1);
                            lv_item_Picture.setImageBitmap(generateThumbAlbum(null, bitmap1, 0));
                        } else if (photo.contains(".IDR2")) {
                            lv_item_UrgentVideo.setImageBitmap(generateThumbAlbum(null, bitmap1, 0));
                        } else if (photo.contains(".IDR")) {
                            lv_item_Video.setImageBitmap(generateThumbAlbum(null, bitmap1, 0));
                        }
                    } else {
                        // Only the picture cover is written back to the cache, under conver_pic;
                        // video covers come from their fixed keys and are not stored again here.
                        if (photo.contains(".JPG")) {
                            //            相册的封面
                            ThumbnailCache.getInstance().addThumbToCache("conver_pic", bitmap2);
                            lv_item_Picture.setImageBitmap(generateThumbAlbum(null, bitmap2, 0));

                        } else if (photo.contains(".IDR2")) {
                            lv_item_UrgentVideo.setImageBitmap(generateThumbAlbum(null, bitmap2, 0));
                        } else if (photo.contains(".IDR")) {
                            lv_item_Video.setImageBitmap(generateThumbAlbum(null, bitmap2, 0));
                        }
                    }
                } catch (Exception e) {
                    // Any failure here only prints the stack trace; the tile keeps its previous
                    // image.
                    e.printStackTrace();
                }
            }
        }
    }
}
