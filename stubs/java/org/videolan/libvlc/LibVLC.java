/*
 * Stand-in for org.videolan.libvlc.LibVLC, the VLC media player library. The served libvlc
 * needs native code that cannot be loaded here, so this class renders no pictures and decodes
 * nothing. It opens the source the way a player would and reports what a player reports:
 *  - a local file or an http(s) URL is read up to its MP4/QuickTime 'mvhd' header, which gives
 *    the length; a source that cannot be read, or has no such header, is an error;
 *  - an rtsp URL is a live stream: the server must answer an RTSP OPTIONS request; the stream
 *    has no length, cannot be seeked and stops when the server closes the connection;
 *  - after the caching delay it plays: the position follows the clock (paused, resumed and
 *    moved by setTime) and is reported about twice a second; reaching the length ends playback.
 * Only the members that the app's VideoViewer calls are here.
 */
package org.videolan.libvlc;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class LibVLC {

    /** Events passed to the listener, with the value named in brackets. */
    public static final int EVENT_OPENING = 1;
    /** playback started or resumed */
    public static final int EVENT_PLAYING = 2;
    public static final int EVENT_PAUSED = 3;
    /** a live stream was closed by the server */
    public static final int EVENT_STOPPED = 4;
    public static final int EVENT_END_REACHED = 5;
    /** the source could not be opened or read */
    public static final int EVENT_ERROR = 6;
    /** (position in ms) */
    public static final int EVENT_TIME_CHANGED = 7;

    public interface EventListener {
        /** Called on the player's own thread or on the caller's thread. */
        void onEvent(int event, long value);
    }

    private static final int TIME_REPORT_MS = 500;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int RTSP_DEFAULT_PORT = 554;

    private final EventListener listener;
    private final ScheduledExecutorService worker;

    private volatile boolean released;
    private boolean opened;
    private boolean playing;
    private boolean ended;
    private boolean live;
    private long length;
    private long basePosition;
    private long startedAt;
    private Socket rtspSocket;

    public LibVLC(EventListener listener) {
        this.listener = listener;
        this.worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "LibVLC stand-in");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Opens a location in the background and starts playing it once it is open and cachingMs have
     * passed. network is true for a URL, false for a local file path.
     */
    public void open(final String location, final boolean network, final int cachingMs) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                emit(EVENT_OPENING, 0);
                try {
                    probe(location, network);
                } catch (Exception e) {
                    emit(EVENT_ERROR, 0);
                    return;
                }
                worker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LibVLC.this) {
                            opened = true;
                        }
                        play();
                        worker.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                tick();
                            }
                        }, TIME_REPORT_MS, TIME_REPORT_MS, TimeUnit.MILLISECONDS);
                    }
                }, Math.max(0, cachingMs), TimeUnit.MILLISECONDS);
            }
        });
    }

    /** Starts or resumes playback; after the end it starts again from the beginning. */
    public void play() {
        synchronized (this) {
            if (released || !opened || playing) {
                return;
            }
            if (ended) {
                ended = false;
                basePosition = 0;
            }
            playing = true;
            startedAt = now();
        }
        emit(EVENT_PLAYING, 0);
    }

    public void pause() {
        synchronized (this) {
            if (!playing) {
                return;
            }
            basePosition = getTime();
            playing = false;
        }
        emit(EVENT_PAUSED, 0);
    }

    /** Stops playback for good and frees the player; no events follow. */
    public void release() {
        Socket socket;
        synchronized (this) {
            released = true;
            playing = false;
            socket = rtspSocket;
            rtspSocket = null;
        }
        worker.shutdownNow();
        closeQuietly(socket);
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** A file with a known length can be seeked; a live stream cannot. */
    public synchronized boolean isSeekable() {
        return opened && !live && length > 0;
    }

    /** Length in ms, 0 while unknown and for a live stream. */
    public synchronized long getLength() {
        return length;
    }

    /** Position in ms. */
    public synchronized long getTime() {
        long t = basePosition;
        if (playing) {
            t += now() - startedAt;
        }
        if (length > 0 && t > length) {
            t = length;
        }
        return t;
    }

    public void setTime(long ms) {
        synchronized (this) {
            if (!isSeekable()) {
                return;
            }
            basePosition = Math.max(0, Math.min(ms, length));
            startedAt = now();
            ended = false;
        }
        emit(EVENT_TIME_CHANGED, getTime());
    }

    private void tick() {
        long t;
        boolean end = false;
        synchronized (this) {
            if (!playing) {
                return;
            }
            t = getTime();
            if (length > 0 && t >= length) {
                basePosition = length;
                playing = false;
                ended = true;
                end = true;
            }
        }
        emit(EVENT_TIME_CHANGED, t);
        if (end) {
            emit(EVENT_END_REACHED, 0);
        }
    }

    private void emit(int event, long value) {
        if (!released && listener != null) {
            listener.onEvent(event, value);
        }
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    // ---- opening ----

    private void probe(String location, boolean network) throws IOException {
        String lower = location.toLowerCase();
        if (network && lower.startsWith("rtsp:")) {
            openRtsp(location);
            return;
        }
        InputStream in;
        HttpURLConnection connection = null;
        if (network) {
            // A location with another scheme, such as rtmp or udp, fails here with
            // MalformedURLException and is reported as an error, whereas VLC plays those.
            connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(CONNECT_TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + location);
            }
            in = connection.getInputStream();
        } else {
            String path = lower.startsWith("file://") ? location.substring("file://".length()) : location;
            in = new FileInputStream(new File(path));
        }
        try {
            long ms = readMovieLength(new DataInputStream(in));
            synchronized (this) {
                length = ms;
                live = false;
            }
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void openRtsp(String location) throws IOException {
        URI uri = URI.create(location);
        int port = uri.getPort() > 0 ? uri.getPort() : RTSP_DEFAULT_PORT;
        final Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(CONNECT_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(("OPTIONS " + location + " RTSP/1.0\r\nCSeq: 1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            String status = readLine(in);
            if (status == null || !status.startsWith("RTSP/1.0 200")) {
                throw new IOException("RTSP answer: " + status);
            }
            socket.setSoTimeout(0);
        } catch (IOException e) {
            closeQuietly(socket);
            throw e;
        }
        synchronized (this) {
            if (released) {
                closeQuietly(socket);
                return;
            }
            rtspSocket = socket;
            live = true;
            length = 0;
        }
        // A live stream lasts as long as the server keeps the connection.
        Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = socket.getInputStream();
                    byte[] buf = new byte[1024];
                    while (in.read(buf) >= 0) {
                        // server messages are not needed
                    }
                } catch (IOException e) {
                    // closed
                }
                boolean report;
                synchronized (LibVLC.this) {
                    report = !released;
                    playing = false;
                }
                if (report) {
                    emit(EVENT_STOPPED, 0);
                }
            }
        }, "LibVLC stand-in rtsp");
        watcher.setDaemon(true);
        watcher.start();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return (c < 0 && sb.length() == 0) ? null : sb.toString();
    }

    /**
     * Walks the boxes of an MP4/QuickTime file to moov/mvhd and returns the movie length in ms.
     */
    private static long readMovieLength(DataInputStream in) throws IOException {
        long boxEnd = Long.MAX_VALUE; // end of the box being walked (moov), or of the file
        long pos = 0;
        while (pos < boxEnd) {
            long size;
            String type;
            try {
                size = in.readInt() & 0xffffffffL;
            } catch (EOFException e) {
                break;
            }
            type = readType(in);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            pos += header;
            if ("moov".equals(type)) {
                boxEnd = size == 0 ? Long.MAX_VALUE : pos - header + size;
                continue;
            }
            if ("mvhd".equals(type)) {
                int version = in.readUnsignedByte();
                skipFully(in, 3);
                long timescale;
                long duration;
                if (version == 1) {
                    skipFully(in, 16);
                    timescale = in.readInt() & 0xffffffffL;
                    duration = in.readLong();
                } else {
                    skipFully(in, 8);
                    timescale = in.readInt() & 0xffffffffL;
                    duration = in.readInt() & 0xffffffffL;
                }
                if (timescale == 0) {
                    throw new IOException("mvhd without time scale");
                }
                return duration * 1000L / timescale;
            }
            if (size == 0) {
                break; // last box runs to the end of the file
            }
            if (size < header) {
                throw new IOException("bad box size");
            }
            skipFully(in, size - header);
            pos += size - header;
        }
        throw new IOException("no movie header");
    }

    private static String readType(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
