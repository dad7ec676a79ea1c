package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.videolan.libvlc.LibVLC;

/**
 * 视频播放控件：plays a file or stream through LibVLC and reports the player's state to the
 * handler set with setHandler. Each report is a Message whose arg1 is one of the MSG_ codes
 * below; MSG_POSITION carries the position in ms as an Integer in obj. Lengths and positions are
 * in ms, the unit of seekTo and getTotalTime.
 */
public class VideoViewer extends SurfaceView {
	/** playback started or resumed */
	public static final int MSG_PLAYING = 1001;
	/** first picture of a new media: the length is known (getTotalTime) */
	public static final int MSG_NEW_LAYOUT = 1002;
	/** the media could not be opened or played */
	public static final int MSG_ERROR = 1003;
	/** the stream was stopped by its source */
	public static final int MSG_STOPPED = 1004;
	/** playback reached the end */
	public static final int MSG_END_REACHED = 1005;
	/** position changed, obj = Integer ms */
	public static final int MSG_POSITION = 1006;

	/** Length of the media opened last, in ms; 0 while unknown and for live streams. */
	private static volatile long sTotalTime = 0;

	private Handler mHandler;
	/**
	 * Volatile because it is written on the UI thread and read by the listener on the player's
	 * thread.
	 */
	private volatile LibVLC mLibVLC;
	/**
	 * Width / height ratio; 0 or less measures as a plain SurfaceView.
	 */
	private double mAr = 0;

	public VideoViewer(Context context) {
		super(context);
	}

	public VideoViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Sets the width / height ratio the view keeps inside the space its parent gives it; 0 fills
	 * that space.
	 */
	public void setAr(double ar) {
		// requestLayout so that onMeasure applies the new ratio.
		mAr = ar;
		requestLayout();
	}

	/**
	 * Static, so one value is shared by all viewers. It is set by the current player's first
	 * playing event.
	 */
	public static long getTotalTime() {
		return sTotalTime;
	}

	/**
	 * Releases any player, then opens url (a network URL when isNetwork, else a file path) and
	 * plays it once it has buffered cacheMs.
	 */
	public void createPlayer(String url, boolean isNetwork, int cacheMs) {
		// The old player is released first, and the length is reset so readers do not see the old
		// media's length.
		releasePlayer();
		sTotalTime = 0;
		PlayerListener listener = new PlayerListener();
		LibVLC player = new LibVLC(listener);
		// Both are set before open, so events from this player pass the check in onEvent.
		listener.player = player;
		mLibVLC = player;
		player.open(url, isNetwork, cacheMs);
	}

	public void releasePlayer() {
		if (mLibVLC != null) {
			mLibVLC.release();
			mLibVLC = null;
		}
	}

	public void play() {
		if (mLibVLC != null) {
			mLibVLC.play();
		}
	}

	public void pause() {
		if (mLibVLC != null) {
			mLibVLC.pause();
		}
	}

	public boolean isPlaying() {
		return mLibVLC != null && mLibVLC.isPlaying();
	}

	public boolean isSeekable() {
		return mLibVLC != null && mLibVLC.isSeekable();
	}

	public void seekTo(int ms) {
		if (mLibVLC != null) {
			mLibVLC.setTime(ms);
		}
	}

	private void report(int code, Object obj) {
		// Read once into a local, so a setHandler(null) between the check and the send cannot
		// cause a NullPointerException.
		Handler handler = mHandler;
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/** Turns the player's events into handler messages; runs on the player's thread. */
	private class PlayerListener implements LibVLC.EventListener {
		LibVLC player;
		private volatile boolean layoutReported = false;

		@Override
		public void onEvent(int event, long value) {
			// Reports of a player that has since been replaced are dropped.
			if (player != mLibVLC) {
				return;
			}
			switch (event) {
			case LibVLC.EVENT_PLAYING:
				report(MSG_PLAYING, null);
				// Only this player's first EVENT_PLAYING reads the length and reports
				// MSG_NEW_LAYOUT; resuming after a pause reports only MSG_PLAYING.
				if (!layoutReported) {
					layoutReported = true;
					sTotalTime = player.getLength();
					report(MSG_NEW_LAYOUT, null);
				}
				break;
			case LibVLC.EVENT_ERROR:
				report(MSG_ERROR, null);
				break;
			case LibVLC.EVENT_STOPPED:
				report(MSG_STOPPED, null);
				break;
			case LibVLC.EVENT_END_REACHED:
				report(MSG_END_REACHED, null);
				break;
			case LibVLC.EVENT_TIME_CHANGED:
				// Narrowed to int ms, which holds up to 2147483647 ms, about 24.8 days.
				report(MSG_POSITION, Integer.valueOf((int) value));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAr <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With an open height, the height follows the width: width 1080 with ar 16/9 (1.777...)
		// gives height 607.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
			height = (int) (width / mAr);
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = (int) (height * mAr);
		} else if ((double) width / height > mAr) {
			width = (int) (height * mAr);
		} else {
			height = (int) (width / mAr);
		}
		setMeasuredDimension(width, height);
	}
}
