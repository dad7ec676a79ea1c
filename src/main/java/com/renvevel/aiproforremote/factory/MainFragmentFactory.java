/*
 * Maps an int index to a new instance of the fragment shown for that part of the main screen. The
 * remote index is the only one that needs extra input: it builds a stream player from a fixed URL
 * or one derived from the recorder's IP. Indexes with no case give null, so callers must check
 * before use.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.fragment.DVRFileFragment;
import com.renvevel.aiproforremote.fragment.FileResFragment;
import com.renvevel.aiproforremote.fragment.LocalPictureFragment;
import com.renvevel.aiproforremote.fragment.LocalVedioFragment;
import com.renvevel.aiproforremote.fragment.MineFragmentCloud;
import com.renvevel.aiproforremote.fragment.MineFragmentOld;
import com.renvevel.aiproforremote.fragment.StreamPlayerFragment;
import com.renvevel.aiproforremote.fragment.UserBasicInfoFragment;
import com.renvevel.aiproforremote.fragment.UserLoginFragment;

public class MainFragmentFactory {
	/**
	 * Specifications item fragment index
	 */
	public static final int FILE_FRAGEMENT = 0x0;
	public static final int REMOTE_FRAGEMENT= 0x1;
	public static final int SETTING_FRAGEMENT= 0x02;


	public static final int RES_Video_Fragment= 0x04;
	public static final int PIC_FRAGEMENT= 0x05;
	public static final int MINE_FRAGEMENT = 0x06;
	public static final int MINE_FRAGEMENT2 = 0x0E;
	public static final int LOGIN_FRAGEMENT= 0x09;
	public static final int BASEINFO_FRAGEMENT= 0x0A;
	public static final int DVR_FRAGMENT= 0x0B;
	public static final int ITEMNUM=3;

	/**
	 * Each call creates a new fragment. Both 0x02 and 0x06 give MineFragmentCloud, and values such
	 * as 0x03, 0x07, 0x08, 0x0C and 0x0D return null.
	 */
	public static MainFragment getFunctionItem(int index) {
		System.out.println("++++++ LHP MainFragmentFactory MainFragment getFunctionItem ++++++ : "+index);

		switch (index) {
		case  FILE_FRAGEMENT:
			return new FileResFragment();
		case  REMOTE_FRAGEMENT:
			if (Application.DEFAULT_H264_URL.isEmpty()) {
				String strReomteurl = "rtsp://" + Application.DVR_IP + "/liveRTSP/v1";
				return StreamPlayerFragment.newInstance(strReomteurl);
			} else {
				return StreamPlayerFragment.newInstance(Application.DEFAULT_H264_URL);
			}
		case  SETTING_FRAGEMENT:
			return new MineFragmentCloud();
		case  RES_Video_Fragment:
			return new LocalVedioFragment();
		case  PIC_FRAGEMENT:
			return new LocalPictureFragment();
		case  MINE_FRAGEMENT:
			return new MineFragmentCloud();
		case  MINE_FRAGEMENT2:
			return new MineFragmentOld();
		case  LOGIN_FRAGEMENT:
			return new UserLoginFragment();
		case BASEINFO_FRAGEMENT:
			return new UserBasicInfoFragment();
		case DVR_FRAGMENT:
			return new DVRFileFragment();
		default:
			return null;
		}
	}

}
