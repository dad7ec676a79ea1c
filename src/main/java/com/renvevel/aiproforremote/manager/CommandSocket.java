package com.renvevel.aiproforremote.manager;

import android.content.Intent;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.GlobalConstant;
import com.renvevel.aiproforremote.function.UtilAssist;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.jboss.netty.util.CharsetUtil;

/**
 * 命令通道：与相机的 JSON 命令 socket（TCP 客户端，Application.DVR_IP : COMMAND_PORT）
 *
 * <pre>
 * Wire format (a stand-in camera can be written from this):
 *
 * Transport. The app is a TCP client of DVR_IP:7878 (COMMAND_PORT). Both directions carry UTF-8
 * text without length prefixes or line ends. A JSON object is one message; it ends at the '}' that
 * closes it (the reader counts braces outside strings). Whitespace and NUL bytes between messages
 * are skipped. File bytes do not travel here but on the file port 8787 (FileSocket).
 *
 * On connect the app sends {"token":0,"msg_id":257} (start session) before anything else.
 *
 * App -> camera: the requests of AmbaDeviceCommand, built by JsonProduction, one at a time. The next
 * request is written only after the reply to the one before (or after CommandControl.COMMAND_OUTTIME
 * ms without a reply). T is the token from the 257 reply (0 before it). Forms:
 *   {"token":T,"msg_id":N}
 *   {"token":T,"msg_id":N,"type":"..."}              e.g. 5 with "total" / "free", 1 with "app_status"
 *   {"token":T,"msg_id":N,"param":"..."}             e.g. 1281 delete, 1283 cd, 9 options, 0x800000B ssid
 *   {"token":T,"msg_id":N,"type":"...","param":"..."}  2 set setting ("type" = setting name)
 *   {"token":T,"msg_id":1025,"param":"/tmp/fuse_d/...","type":"thumb"|"idr"}   get thumbnail
 *   {"fetch_size":0,"msg_id":1285,"offset":0,"param":"/tmp/fuse_d/...","token":T}   get file
 *   {"size":S,"msg_id":1286,"offset":0,"param":"/tmp/fuse_d/...","token":T,"md5sum":"..."}   put file
 *   {"rval":0,"msg_id":1793,"token":T}   the app's answer to the camera's 1793 question (no reply)
 *
 * Camera -> app, replies: one per request, with the request's msg_id. "rval" 0 is success, a
 * negative value is an AmbaJsonCommand.AMBAERROR_* code. The reply is read with JsonParse, so
 * "msg_id" must come before every key except "rval", and "type" before "param".
 *   257  {"rval":0,"msg_id":257,"param":T}            T (int) is the token of all later requests
 *   1285 {"rval":0,"msg_id":1285,"size":S,"rem_size":S,"md5sum":"..."}
 *        then, shortly after the reply (the app must have read it first), the file's S bytes on
 *        the file port 8787, then the notification get_file_complete
 *   1025 {"rval":0,"msg_id":1025,"size":S,"type":"thumb","md5sum":"..."}   then S bytes on 8787
 *   1286 {"rval":0,"msg_id":1286}   then the app writes the S bytes on 8787; once they are stored
 *        the camera sends the notification put_file_complete
 *   0x8000010 event list, 0x8000011 photo list, 0x8000012 micro-video list, 0x8000015 gps list:
 *        {"rval":0,"msg_id":N,"param":"event.txt"|"photo.txt"|"share.txt"|"track.txt"}
 *        the name of the list file in /tmp/fuse_d/RECORD, which the app then fetches with 1285
 *   any other request: {"rval":0,"msg_id":N} (other keys may follow, e.g. "param")
 *
 * Camera -> app, at any time:
 *   {"msg_id":7,"type":"get_file_complete","param":[{"bytes sent":S},{"md5sum":"..."}]}
 *   {"msg_id":7,"type":"put_file_complete","param":S}
 *   {"msg_id":7,"type":"photo_taken","param":"/tmp/fuse_d/..."}            -> TAKE_PHOTO_OVER
 *   {"msg_id":7,"type":"video_record_complete","param":"/tmp/fuse_d/..."}  -> video_complete
 *   {"msg_id":7,"type":"starting_video_record"}                            -> recording
 *   {"msg_id":7,"type":"app_status","param":"record"|"idle"|"vf"}          -> recording / stop_recording
 *   {"msg_id":1793}   who holds the session? The app answers with its 1793 message above.
 *   Status text: anything outside a JSON object up to a NUL byte, e.g.
 *   "Camera.Menu.status.rearCam=OK\nCHKSUM=1234\n\0". It is broadcast as action "udpRcvMsg" with
 *   the text in the String extra "udpRcvMsg" (StreamPlayerFragment reads "status.rearCam=").
 * </pre>
 */
public class CommandSocket {
	/** 相机的命令端口 */
	public static final int COMMAND_PORT = 7878;
	/** 建立连接的最长等待时间 */
	static final int CONNECT_TIMEOUT = 5000;

	private static String ip = "";
	private static CommandSocket instance;

	String TAG = "CommandSocket";

	ClientBootstrap bootstrap;
	/** 已连接的通道，断开后为 null */
	volatile Channel channel = null;
	boolean connecting = false;

	void Logd(String msg) {
		BaseApplication.Logd(TAG, msg);
	}

	public CommandSocket() {
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		// A connection attempt gives up after 5000 ms, and the listener then clears connecting.
		bootstrap.setOption("connectTimeoutMillis", CONNECT_TIMEOUT);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				// There is no decoder, so the handler gets raw bytes and does its own framing.
				pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));
				pipeline.addLast("handler", new CommandChannelHandler());
				return pipeline;
			}
		});
	}

	public static synchronized CommandSocket getInstance() {
		// The address is read again on every call; init uses the value current at its call.
		ip = Application.DVR_IP;
		if (instance == null) {
			instance = new CommandSocket();
		}
		return instance;
	}

	/**
	 * 连接相机的命令端口. Returns at once; the connection is made on another thread. Does nothing
	 * while connected or while a connection attempt is still running, so it can be called again
	 * whenever the link may be down.
	 */
	public synchronized void init() {
		// The connecting flag stops a second parallel attempt. It is cleared on success, on
		// failure, or when connect throws.
		if (connecting || isConnected()) {
			return;
		}
		connecting = true;
		final String host = ip;
		Thread t = new Thread() {
			public void run() {
				Logd("------------" + COMMAND_PORT + " connect " + host);
				try {
					ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, COMMAND_PORT));
					future.addListener(new ChannelFutureListener() {
						@Override
						public void operationComplete(ChannelFuture f) throws Exception {
							if (!f.isSuccess()) {
								Logd("connect failed: " + f.getCause());
							}
							synchronized (CommandSocket.this) {
								connecting = false;
							}
						}
					});
				} catch (Exception e) {
					Logd("connect failed: " + e);
					synchronized (CommandSocket.this) {
						connecting = false;
					}
				}
			}
		};
		t.start();
	}

	/**
	 * true while the command channel to the camera is connected
	 */
	public boolean isConnected() {
		Channel c = channel;
		// One volatile read, so the null check and the call see the same channel.
		return c != null && c.isConnected();
	}

	/**
	 * 向命令通道写入命令
	 * @return false when the channel is not connected
	 */
	public boolean postCommand(String command) {
		Channel c = channel;
		if (c == null || !c.isConnected()) {
			Logd("not connected, not sent: " + command);
			return false;
		}
		Logd("send: " + command);
		// Netty writes asynchronously: true means the message was queued, not that it was
		// delivered.
		c.write(command);
		return true;
	}

	/**
	 * 断开连接
	 */
	public void disConnect() {
		Channel c = channel;
		if (c != null && c.isOpen()) {
			Logd("command channel close");
			// Closing leads to channelClosed, which ends the session in CommandControl.
			c.close();
		}
	}

	/**
	 * 处理命令通道：把收到的字节分成 JSON 消息和状态文本
	 */
	class CommandChannelHandler extends SimpleChannelHandler {
		private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
		/** braces still open in the JSON message being read; 0 between messages */
		private int depth = 0;
		private boolean inString = false;
		private boolean escape = false;
		/** reading status text, which ends at a NUL byte */
		private boolean inText = false;

		@Override
		public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
			Logd("---------command channel connected--------");
			frame.reset();
			depth = 0;
			inString = false;
			escape = false;
			inText = false;
			// Set before onConnected, because start-session goes out through postCommand, which
			// needs the channel.
			channel = ctx.getChannel();
			super.channelConnected(ctx, e);
			CommandControl.getInstance().onConnected();
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
			Logd("-----------command channel closed-----------");
			// Only the current channel's close clears it, so a late close of an older channel
			// cannot drop a newer one.
			if (channel == ctx.getChannel()) {
				channel = null;
				CommandControl.getInstance().onDisconnected();
			}
			super.channelClosed(ctx, e);
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			ChannelBuffer buf = (ChannelBuffer) e.getMessage();
			while (buf.readable()) {
				read(buf.readByte());
			}
		}

		private void read(byte b) {
			// Braces inside status text are not counted; only a NUL ends the text.
			if (inText) {
				if (b == 0) {
					inText = false;
					sendStatusText(take());
				} else {
					frame.write(b);
				}
				return;
			}
			if (depth == 0) {
				if (b == GlobalConstant.LEFTBRACKET) {
					depth = 1;
					frame.write(b);
				} else if (b != 0 && b != ' ' && b != '\r' && b != '\n' && b != '\t') {
					inText = true;
					frame.write(b);
				}
				return;
			}
			frame.write(b);
			// Braces inside strings do not count, and a backslash hides the next byte. In
			// {"a":"}"} only the last brace closes the object.
			if (inString) {
				if (escape) {
					escape = false;
				} else if (b == '\\') {
					escape = true;
				} else if (b == '"') {
					inString = false;
				}
			} else if (b == '"') {
				inString = true;
			} else if (b == GlobalConstant.LEFTBRACKET) {
				depth++;
			} else if (b == GlobalConstant.RIGHTBRACKET) {
				depth--;
				// The parse state survives between reads, so a message split across reads, or
				// several messages in one read, each come out whole.
				if (depth == 0) {
					String json = take();
					Logd("receive: " + json);
					CommandControl.getInstance().onReceive(json);
				}
			}
		}

		private String take() {
			String s;
			try {
				// Bytes are decoded only once the message is complete, so a UTF-8 character split
				// across reads stays intact.
				s = frame.toString("UTF-8");
			} catch (UnsupportedEncodingException e) {
				s = frame.toString();
			}
			frame.reset();
			return s;
		}

		/**
		 * 相机推送的状态文本（后摄像头状态、CHKSUM 等）
		 */
		private void sendStatusText(String text) {
			Logd("status text: " + text);
			Intent intent = new Intent("udpRcvMsg");
			intent.putExtra("udpRcvMsg", text);
			UtilAssist.Util_SendBroadCast(intent);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			Logd("command channel exception: " + e.getCause());
			// Any error closes the channel. channelClosed then ends the session, and a later
			// init() connects again.
			e.getChannel().close();
		}
	}
}
