/*
 * Stand-in for com.baidu.location.LocationClient (the map maker's location SDK, served by no
 * registry; a plain stand-in that contacts no server). Written from the app's callers, which set
 * options, register a listener, start and stop the client. This machine has no positioning
 * service, so a started client reports no fix and the listener is kept and not called.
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
		// Only kept and never read here, unlike the real client, which applies these settings.
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Begins location updates; the stand-in has no position source to report from. */
	public void start() {
		started = true;
	}

	/** Ends location updates; no fix is reported after this. */
	public void stop() {
		started = false;
	}
}
