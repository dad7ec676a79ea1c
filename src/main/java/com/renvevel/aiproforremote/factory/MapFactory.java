/*
 * Returns the map manager. Every index, including MAP_GOOGLE and unknown values, resolves to the
 * MapManagerForBaidu singleton.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.manager.MapManager;
import com.renvevel.aiproforremote.manager.MapManagerForBaidu;

public class MapFactory {
	public static final int MAP_DEFAULT = 0x00;
	/**
	 * Shares the value 0 with MAP_DEFAULT, so the two names select the same case.
	 */
	public static final int MAP_BAIDU = 0x00;
	public static final int MAP_GOOGLE = 0x01;

	public static MapManager getMapManager(){
		return getMapManager(MAP_DEFAULT);
	}

	public static MapManager getMapManager(int index ){
		switch (index) {
		case MAP_GOOGLE:
			return MapManagerForBaidu.getInstance();
		case MAP_BAIDU:
			return MapManagerForBaidu.getInstance();
		default:
			return MapManagerForBaidu.getInstance();
		}
	}
}
