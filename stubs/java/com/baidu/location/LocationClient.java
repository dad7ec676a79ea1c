/*
 * Stand-in for com.baidu.location.LocationClient (the map maker's location SDK, served by no
 * registry; a plain stand-in that contacts no server). Written from the app's callers, which set
 * options, register a listener and stop the client but never start it: a client that is not
 * started reports no fix, so the listener is kept and not called.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Ends location updates; no fix is reported after this. */
	public void stop() {
		started = false;
	}
}
