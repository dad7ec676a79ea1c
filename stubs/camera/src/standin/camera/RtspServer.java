/*
 * Stand-in dash-cam for tests and the start: its live-view port (RTSP, 554).
 * It answers each RTSP request with "RTSP/1.0 200 OK" for the stream that the camera's
 * Camera.Preview.RTSP.av property selects (1 /liveRTSP/av1, 2 /liveRTSP/v1, 3 /liveRTSP/av2,
 * 4 /liveRTSP/av4) and "RTSP/1.0 404 Not Found" for any other path, and keeps the connection open
 * as long as the viewer does: the stream lasts while the connection stands. It sends no picture.
 */
package standin.camera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class RtspServer {
	static final String[] STREAMS = {"/liveRTSP/av1", "/liveRTSP/v1", "/liveRTSP/av2", "/liveRTSP/av4"};

	private final StandInCamera cam;
	private final ServerSocket server;
	private final List<Socket> viewers = new ArrayList<Socket>();

	RtspServer(StandInCamera cam, InetAddress ip, int port) throws IOException {
		this.cam = cam;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(ip, port), 10);
		CgiServer.daemon("camera-rtsp-accept").newThread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						synchronized (viewers) {
							viewers.add(s);
						}
						CgiServer.daemon("camera-rtsp").newThread(new Runnable() {
							public void run() {
								serve(s);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}).start();
	}

	private void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
			OutputStream out = s.getOutputStream();
			String request;
			while ((request = in.readLine()) != null) {
				if (request.isEmpty()) {
					continue;
				}
				String cseq = "0";
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					if (line.regionMatches(true, 0, "CSeq:", 0, 5)) {
						cseq = line.substring(5).trim();
					}
				}
				String[] parts = request.split(" ");
				String path = parts.length > 1 ? parts[1].replaceFirst("^rtsp://[^/]*", "") : "";
				String status = path.equals(currentStream()) ? "200 OK" : "404 Not Found";
				cam.log("RTSP " + request);
				out.write(("RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		} catch (IOException e) {
			// the viewer went away
		} finally {
			close(s);
		}
	}

	private String currentStream() {
		try {
			return STREAMS[Integer.parseInt(cam.getProperty("Camera.Preview.RTSP.av")) - 1];
		} catch (RuntimeException e) {
			return null;
		}
	}

	void close() {
		close(server);
		synchronized (viewers) {
			for (Socket s : viewers) {
				close(s);
			}
			viewers.clear();
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// closing
		}
	}
}
