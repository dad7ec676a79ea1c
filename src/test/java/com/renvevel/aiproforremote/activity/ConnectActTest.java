/*
 * Checks the path from the album's function button to the Wi-Fi list in ConnectAct, and on to
 * joining the camera's network and bringing up the camera session. Before each test the shadow
 * Wi-Fi manager gets a scan with a home network and the camera's network, and a new
 * DeviceWifiManager is installed for this Application. The test taps the camera's row and checks
 * the saved network configuration. It then sends the system broadcast that the phone is on that
 * network and waits for the app's start_link_device broadcast. Teardown pauses the Wi-Fi manager,
 * closes the camera channel, waits for the session to end and clears the stored SSID.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.manager.CommandSocket;
import com.renvevel.aiproforremote.manager.DeviceWifiManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Cameras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Linking the phone to the camera's Wi-Fi from the album's top-bar function button (ConnectAct). */
@RunWith(AppTestRunner.class)
public class ConnectActTest {
	/**
	 * The camera's network name; of the two scanned networks, the list must show only this one.
	 */
	private static final String CAMERA_WIFI = "Renvevel_CAR1";
	private Application app;
	private ShadowWifiManager wifi;

	/** As in a new process: the app's Wi-Fi manager on this Application, listening as from its first screen. */
	@Before
	public void wifiWithScan() throws Exception {
		Cameras.camera();
		app = (Application) RuntimeEnvironment.getApplication();
		wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
		wifi.setScanResults(Arrays.asList(scan("HomeNet", -50), scan(CAMERA_WIFI, -40)));
		// Replaces the held instance, so getInstance returns one built now, against this
		// Application.
		DeviceWifiManager.DeviceWifiManagerProduce.instance = new DeviceWifiManager();
		app.addFirstActivity();
	}

	@After
	public void stop() throws Exception {
		DeviceWifiManager.getInstance().onPause();
		CommandSocket.getInstance().disConnect();
		DvrPictureActTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !CommandSocket.getInstance().isConnected() && !DeviceLinkState.getInstance().getSessionState();
			}
		});
		// Clears the stored SSID so the next test does not start as if it were already on the
		// camera's network.
		DeviceLinkState.getInstance().setWifiSSID("");
	}

	private static ScanResult scan(String ssid, int level) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.level = level;
		return r;
	}

	@Test
	public void joinsTheScannedCameraWifiThenTheCamera() throws Exception {
		// Opens the album with type 1; in that mode the top bar's function button starts
		// ConnectAct.
		LocalResAct album = Robolectric.buildActivity(LocalResAct.class, new Intent(app, LocalResAct.class).putExtra("type", 1)).setup().get();
		album.findViewById(R.id.topfunctionbar_btn_function).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ConnectAct.class.getName(), next.getComponent().getClassName());
		final ConnectAct screen = Robolectric.buildActivity(ConnectAct.class, next).setup().visible().get();
		final ListView list = screen.findViewById(R.id.act_contect_lv_wifilist);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(CAMERA_WIFI, ((TextView) list.getChildAt(0).findViewById(R.id.devicelistlayout_text)).getText().toString());

		// tap: the phone is told to join the camera's network with the device key
		shadowOf(list).performItemClick(0);
		DvrPictureActTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return wifi.getLastEnabledNetwork() != null;
			}
		});
		// The last enabled network is a pair whose first value is the network id; the id looks up
		// the configuration the app saved.
		WifiConfiguration joined = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first);
		// WifiConfiguration keeps the SSID and the key wrapped in double quotes, so the expected
		// values are quoted.
		assertEquals("\"" + CAMERA_WIFI + "\"", joined.SSID);
		assertEquals("\"12344321\"", joined.preSharedKey);

		// the system reports the phone on that network
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(CAMERA_WIFI);
		wifi.setConnectionInfo(info);
		// A connected Wi-Fi state broadcast, as the system sends once the phone has joined the
		// network.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
		DvrPictureActTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only after it sees the phone on the camera's network does the app send
				// start_link_device.
				return DvrPictureActTest.broadcast("start_link_device", null);
			}
		});
		shadowOf(list).performItemClick(0);
		// A second tap on the joined network only shows the already-linked toast.
		assertEquals(app.getString(R.string.wifi_already_linke), ShadowToast.getTextOfLatestToast());

		// the device toggle follows the app's session with the camera: off without one (an
		// earlier test's screens may have opened the channel), on once it comes up (as the
		// heartbeat starts it)
		final ToggleButton device = screen.findViewById(R.id.act_contect_togglebtn_devicelinkstate);
		CommandSocket.getInstance().disConnect();
		DvrPictureActTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !device.isChecked();
			}
		});
		// Opening the channel again brings the session up, and the toggle must follow it to
		// checked.
		CommandSocket.getInstance().init();
		DvrPictureActTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return device.isChecked();
			}
		});
	}
}
