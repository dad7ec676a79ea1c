/*
 * Stand-in dash-cam for tests and the start (the real camera is a device that can't be had here).
 * A small program on the JDK alone. It listens on one loopback address (the app's dvr.ip):
 *   port 80    HTTP: the CGI /cgi-bin/Config.cgi, files /SD/..., thumbnails /thumb/...  (CgiServer)
 *   port 7878  the JSON command socket                                                   (CommandServer)
 *   port 8787  the file socket: file bytes to and from the app                           (CommandServer)
 *   port 554   RTSP: the live view's stream (answers, sends no picture)                   (RtspServer)
 * Its settings are held in memory; its SD card is a media folder (see MediaCard).
 *
 * Start:  java standin.camera.StandInCamera <address> <media folder>     e.g. 127.0.0.2 /tmp/cam
 *         In-process: StandInCamera cam = StandInCamera.start("127.0.0.2", folder); ... cam.stop();
 */
package standin.camera;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInCamera {
	public static final int HTTP_PORT = 80;
	public static final int COMMAND_PORT = 7878;
	public static final int FILE_PORT = 8787;
	public static final int RTSP_PORT = 554;

	static final String REAR_CAM = "Camera.Menu.status.rearCam";
	static final String RECORD = "Camera.Preview.MJPEG.status.record";
	static final String CAMID = "Camera.Preview.Source.1.Camid";
	static final String MUTE = "Camera.Menu.MuteStatus";
	static final String SSID = "Camera.Network.SSID";
	static final String KEY = "Camera.Network.Key";
	static final String SD_EXISTS = "Camera.Menu.SDIsExist";
	static final String SD_TOTAL = "Camera.Menu.SDTotalSpace";
	static final String SD_FREE = "Camera.Menu.SDFreeSpace";

	/** Settings the CGI may set, with the values each takes (null: any value). */
	static final Map<String, List<String>> SETTABLE = new LinkedHashMap<String, List<String>>();
	/** Properties the CGI only reads. */
	static final List<String> READ_ONLY = Arrays.asList("Camera.Menu.FWversion", MUTE, SD_EXISTS, SD_TOTAL,
			SD_FREE, REAR_CAM, RECORD, "Camera.Preview.RTSP.av");

	static {
		SETTABLE.put("Camera.Menu.VideoRes", Arrays.asList("1080P30", "720P30", "720P60", "VGA"));
		SETTABLE.put("Camera.Menu.ImageRes", Arrays.asList("VGA", "1.2M", "2M", "3M"));
		SETTABLE.put("Camera.Menu.MTD", Arrays.asList("OFF", "LOW", "MIDDLE", "HIGH"));
		SETTABLE.put("Camera.Menu.Flicker", Arrays.asList("50HZ", "60HZ"));
		SETTABLE.put("Camera.Menu.AWB", Arrays.asList("AUTO", "DAYLIGHT", "CLOUDY", "FLUORESCENT1",
				"FLUORESCENT2", "FLUORESCENT3", "INCANDESCENT"));
		SETTABLE.put("Camera.Menu.EV", Arrays.asList("EVN200", "EVN167", "EVN133", "EVN100", "EVN067",
				"EVN033", "EV0", "EVP033", "EVP067", "EVP100", "EVP133", "EVP167", "EVP200"));
		SETTABLE.put("Camera.Menu.GSensor", Arrays.asList("OFF", "LEVEL0", "LEVEL1", "LEVEL2", "LEVEL3", "LEVEL4"));
		SETTABLE.put("Camera.Menu.LoopingVideo", Arrays.asList("1MIN", "3MIN", "5MIN"));
		SETTABLE.put(CAMID, Arrays.asList("front", "rear"));
		SETTABLE.put(SSID, null);
		SETTABLE.put(KEY, null);
		SETTABLE.put("Net.Dev.1.Type", Arrays.asList("AP", "STA"));
		SETTABLE.put("Net.WIFI_STA.AP.2.SSID", null);
		SETTABLE.put("Net.WIFI_STA.AP.2.CryptoKey", null);
	}

	/** Values after a start and after a factory reset. */
	static Map<String, String> defaults() {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("Camera.Menu.VideoRes", "1080P30");
		p.put("Camera.Menu.ImageRes", "3M");
		p.put("Camera.Menu.MTD", "OFF");
		p.put("Camera.Menu.Flicker", "50HZ");
		p.put("Camera.Menu.AWB", "AUTO");
		p.put("Camera.Menu.EV", "EV0");
		p.put("Camera.Menu.GSensor", "LEVEL2");
		p.put("Camera.Menu.LoopingVideo", "3MIN");
		p.put(MUTE, "OFF");
		p.put("Camera.Menu.FWversion", "KPT-892-V01.7");
		p.put(SD_EXISTS, "TRUE");
		p.put(REAR_CAM, "OK");
		p.put(CAMID, "front");
		p.put(RECORD, "Recording");
		p.put("Camera.Preview.RTSP.av", "2");
		p.put(SSID, "DVR-STANDIN");
		p.put(KEY, "12345678");
		p.put("Net.Dev.1.Type", "AP");
		p.put("Net.WIFI_STA.AP.2.SSID", "");
		p.put("Net.WIFI_STA.AP.2.CryptoKey", "");
		return p;
	}

	static final int MAX_LOG = 500;

	final MediaCard card;
	final String address;
	private final Map<String, String> props = defaults();
	/** camera clock minus this machine's clock, in ms */
	private long clockOffset;
	private boolean playback;
	private boolean viewFinder = true;
	private boolean updating;
	/** Wi-Fi name and key in use since the last start or reactivate */
	private String activeSsid;
	private String activeKey;
	private final List<String> log = new ArrayList<String>();

	private CgiServer cgi;
	private CommandServer commands;
	private RtspServer rtsp;

	private StandInCamera(String address, File mediaFolder) throws IOException {
		this.address = address;
		this.card = new MediaCard(mediaFolder);
		activeSsid = props.get(SSID);
		activeKey = props.get(KEY);
	}

	/**
	 * Starts the camera on a loopback address (for example 127.0.0.2) with the given media folder,
	 * whose photo and video folders are created when missing.
	 */
	public static StandInCamera start(String address, File mediaFolder) throws IOException {
		InetAddress ip = InetAddress.getByName(address);
		if (!ip.isLoopbackAddress()) {
			throw new IOException("the stand-in camera listens on loopback addresses only: " + address);
		}
		StandInCamera cam = new StandInCamera(address, mediaFolder);
		try {
			cam.cgi = new CgiServer(cam, ip, HTTP_PORT);
			cam.commands = new CommandServer(cam, ip, COMMAND_PORT, FILE_PORT);
			cam.rtsp = new RtspServer(cam, ip, RTSP_PORT);
		} catch (IOException e) {
			cam.stop();
			throw e;
		}
		return cam;
	}

	/** Closes every port and connection. */
	public void stop() {
		if (cgi != null) {
			cgi.close();
		}
		if (commands != null) {
			commands.close();
		}
		if (rtsp != null) {
			rtsp.close();
		}
	}

	CommandServer commandServer() {
		return commands;
	}

	public File getMediaFolder() {
		return card.root();
	}

	/** A property as the CGI reports it (computed ones included), or null when unknown. */
	public synchronized String getProperty(String name) {
		if (name.equals(SD_TOTAL)) {
			return gigabytes(MediaCard.CAPACITY_BYTES);
		}
		if (name.equals(SD_FREE)) {
			return gigabytes(card.freeBytes());
		}
		return props.get(name);
	}

	/**
	 * Sets any property, read-only ones included (what the device itself would change: firmware
	 * version, rear camera status, SD card present...). A new rear camera status is pushed to
	 * the app over the command socket.
	 */
	public void setProperty(String name, String value) {
		synchronized (this) {
			props.put(name, value);
		}
		if (name.equals(REAR_CAM) && commands != null) {
			commands.pushStatus();
		}
	}

	public synchronized boolean isRecording() {
		return "Recording".equals(props.get(RECORD));
	}

	public synchronized boolean isPlayback() {
		return playback;
	}

	public synchronized boolean isViewFinder() {
		return viewFinder;
	}

	public synchronized boolean isUpdating() {
		return updating;
	}

	/** The camera's clock. */
	public synchronized Date getClock() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	/** Wi-Fi name and key in use (they change on a reactivate or a JSON Wi-Fi change). */
	public synchronized String[] getActiveWifi() {
		return new String[] {activeSsid, activeKey};
	}

	/** The requests received so far (CGI queries and JSON messages), oldest first, at most MAX_LOG. */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(log);
	}

	synchronized void log(String request) {
		if (log.size() >= MAX_LOG) {
			log.remove(0);
		}
		log.add(request);
	}

	/**
	 * Takes a photo as the camera's button would: IMGnnnnF.JPG, and IMGnnnnR.JPG too while the
	 * rear camera is connected. Returns the front photo's CGI path.
	 */
	public synchronized String takePhoto() throws IOException {
		int n = card.nextPhotoNumber();
		File front = card.writePhoto(n, false);
		if ("OK".equalsIgnoreCase(props.get(REAR_CAM))) {
			card.writePhoto(n, true);
		}
		return card.toCameraPath(front);
	}

	// ---- actions shared by the CGI and the JSON protocol ----

	/** Starts (true) or stops recording; false when it already was in that state. */
	boolean record(boolean on) {
		synchronized (this) {
			if (isRecording() == on) {
				return false;
			}
			props.put(RECORD, on ? "Recording" : "Standby");
		}
		return true;
	}

	/**
	 * Closes the clip recorded until recording stopped: a new normal video, announced to the app
	 * with its JSON path, /tmp/fuse_d/SHARE/<name>.
	 */
	void closeClip() throws IOException {
		String path;
		synchronized (this) {
			path = MediaCard.AMBA_ROOT + "SHARE/" + card.writeVideo().getName();
		}
		if (commands != null) {
			commands.pushVideoComplete(path);
		}
	}

	synchronized void setPlayback(boolean on) {
		playback = on;
	}

	synchronized void setViewFinder(boolean on) {
		viewFinder = on;
	}

	synchronized void setUpdating(boolean on) {
		updating = on;
	}

	synchronized boolean sdPresent() {
		return "TRUE".equalsIgnoreCase(props.get(SD_EXISTS));
	}

	synchronized void toggleMute() {
		props.put(MUTE, "ON".equals(props.get(MUTE)) ? "OFF" : "ON");
	}

	synchronized void factoryReset() {
		Map<String, String> d = defaults();
		// what the device knows about itself stays
		for (String keep : new String[] {"Camera.Menu.FWversion", SD_EXISTS, REAR_CAM, RECORD}) {
			d.put(keep, props.get(keep));
		}
		props.clear();
		props.putAll(d);
	}

	/**
	 * Sets the clock from year$month$day$hour$minute$[second$]; false when the text is not a
	 * date and time.
	 */
	synchronized boolean setClockFields(String text) {
		String[] f = text.split("\\$");
		if (f.length != 5 && f.length != 6) {
			return false;
		}
		try {
			int[] v = new int[6];
			for (int i = 0; i < f.length; i++) {
				v[i] = Integer.parseInt(f[i].trim());
			}
			return parseClock(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", v[0], v[1], v[2], v[3], v[4], v[5]));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Sets the clock from yyyy-MM-dd HH:mm:ss; false when the text is not such a time. */
	synchronized boolean setClockText(String text) {
		return parseClock(text);
	}

	private boolean parseClock(String yyyyMMddHHmmss) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		fmt.setLenient(false);
		try {
			clockOffset = fmt.parse(yyyyMMddHHmmss).getTime() - System.currentTimeMillis();
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	synchronized String clockText() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(getClock());
	}

	/** Wi-Fi name and key the camera accepts: a name, and a key of 8 to 63 characters. */
	static boolean validWifi(String ssid, String key) {
		return ssid != null && ssid.length() > 0 && ssid.length() <= 32 && key != null && key.length() >= 8
				&& key.length() <= 63;
	}

	/** Restarts the Wi-Fi with the stored name and key; false when they are not valid. */
	synchronized boolean reactivateWifi() {
		if (!validWifi(props.get(SSID), props.get(KEY))) {
			return false;
		}
		activeSsid = props.get(SSID);
		activeKey = props.get(KEY);
		return true;
	}

	/** Stores and applies a new Wi-Fi name and/or key (null keeps the current one). */
	synchronized boolean changeWifi(String ssid, String key) {
		String s = ssid != null ? ssid : props.get(SSID);
		String k = key != null ? key : props.get(KEY);
		if (!validWifi(s, k)) {
			return false;
		}
		props.put(SSID, s);
		props.put(KEY, k);
		activeSsid = s;
		activeKey = k;
		return true;
	}

	static String gigabytes(long bytes) {
		return String.format(Locale.US, "%.2fG", bytes / (1024.0 * 1024.0 * 1024.0));
	}

	/** java standin.camera.StandInCamera <address> <media folder> */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java standin.camera.StandInCamera <loopback address> <media folder>");
			System.err.println("  e.g. java standin.camera.StandInCamera 127.0.0.2 /tmp/camera-media");
			System.exit(2);
		}
		final StandInCamera cam = start(args[0], new File(args[1]));
		if (cam.card.files(MediaCard.PHOTO).isEmpty()) {
			// an empty card gets two shots, so the app has something to list
			cam.takePhoto();
			cam.takePhoto();
		}
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				cam.stop();
			}
		});
		System.out.println("stand-in camera on " + args[0] + " (HTTP " + HTTP_PORT + ", commands " + COMMAND_PORT
				+ ", files " + FILE_PORT + "), media " + cam.getMediaFolder());
		Thread.currentThread().join();
	}
}
