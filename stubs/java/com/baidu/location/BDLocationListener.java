/*
 * Stand-in for com.baidu.location.BDLocationListener (the map maker's location SDK, served by no
 * registry; a plain stand-in that contacts no server). Written from the app's callers.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** Called with each location fix of a started LocationClient. */
	void onReceiveLocation(BDLocation location);
}
