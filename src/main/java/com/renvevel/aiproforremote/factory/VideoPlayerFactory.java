/*
 * Holds player selection constants, where the default equals the value 0, plus a logging helper
 * that tags messages with this class's name through Application.Logd.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.app.Application;

public class VideoPlayerFactory {
	public static final int MOBOPLAYER = 0;
	public static final int VLCPLAYER = 1;
	public static final int DEFAULTPLAYER = 0;
	
	public static final int VIDOEPLAYERNUM = 2;

	public static void Logd(String msg)
	{
		Application.Logd("VideoPlayerFactory", msg);
	}
	
}
