/*
 * Runs a Netty 3 server that waits for a device to connect and stores the text it sends as the
 * device IP in Application.DVR_IP. The constructor sets up the bootstrap, gives each accepted
 * connection a decoder, encoder and handler pipeline, and binds the listening channel at once. The
 * handler keeps the latest client's future in a shared field. postCommand writes to that future's
 * channel, and disConnect closes it, closes the listening channel and releases the bootstrap's
 * thread pools.
 */
package com.renvevel.aiproforremote.manager;

import android.util.Log;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;

/**
 * 获取设备端的IP
 */
public class GetIpSocket{
	private int port = 8887;
	private static String ip = "192.168.43.1";

	/**
	 * Set only in channelConnected; it is null until a client connects and again after disConnect.
	 */
	public ChannelFuture future = null;

	String TAG = "CommandSocket"; // 这里显示的TAG

	String hotSpot_SSID = "Renvevel_HotSpot";
	public ServerBootstrap bootstrap;

	Channel channel = null;
	
	private static GetIpSocket instance;

	/**
	 * The first call builds the instance, and that binds the port.
	 */
	public static GetIpSocket getInstance() {
		if (instance == null) {
			instance = new GetIpSocket();
		}
		return instance;
	}
	

	public GetIpSocket() {
		// The first cached pool runs the boss threads that accept connections; the second runs the
		// worker threads that do socket I/O.
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors
						.newCachedThreadPool()));
		// Runs once per accepted connection, so each client gets its own handler instance.
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("decoder",new StringDecoder());
				pipeline.addLast("encoder",new StringEncoder());
				pipeline.addLast("handler", new CommandChannelHandler());
				return pipeline;
			}
		});

		if(channel==null){
			System.out.println("bind service");
			// Binds synchronously and returns the bound server channel; if the port cannot be
			// bound, this throws and construction fails.
			channel = bootstrap.bind(new InetSocketAddress(ip, port));
		}
		
		Log.d("yzy","-----------ip socket is listening-----");
	}

	
	/**
	 * 向IP通道写入命令
	 * @param command 要发送的命令
	 */
	public void postCommand(String command) {
		BaseApplication.Logd(TAG, command);
		// With no connected client the command is dropped, not queued, and a new server object
		// replaces the instance.
		if (future == null || future.getChannel() == null) {
			instance = new GetIpSocket();
			return;
		}
		// The write is asynchronous; StringEncoder turns the string into bytes on the way out.
		future.getChannel().write(command); // 向通道中写入命令
	}

	// 断开连接
	public void disConnect() {
		if (future != null
				&& future.getChannel() != null) {
			// Only a channel that is both open and connected is unbound and closed.
			if (future.getChannel().isOpen()
					&& future.getChannel()
							.isConnected()) {
				BaseApplication.Logd(getClass().getCanonicalName(),
						"ip channel is already open");
				future.getChannel().unbind();
				future.getChannel().close();
			}
		}
		if (channel != null) {
			// Waits until the listening socket is closed before the pools are released below.
			channel.close().awaitUninterruptibly();
			channel = null;
		}
		bootstrap.releaseExternalResources();
		future = null;
	}

	/**
	 * 处理IP通道，接收设备端的IP地址
	 */
	class CommandChannelHandler extends SimpleChannelHandler {
		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
				throws Exception {
			BaseApplication.Logd(getClass().getCanonicalName(), "-----------Ip channelClosed-----------");
			super.channelClosed(ctx, e);
		}

		@Override
		public void channelConnected(final ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			BaseApplication.Logd(getClass().getCanonicalName(), "---------IpchannelConnected--------");
			// A later connection overwrites this field, so postCommand always targets the most
			// recent client.
			future = e.getFuture();
			super.channelConnected(ctx, e);
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, final MessageEvent e) {
				// StringDecoder does no framing, so one message may hold part of the sent text or
				// several sends joined together.
				String cmd = (String) e.getMessage();
				// NUL characters are stripped before storing, e.g. "abc\0\0" becomes "abc".
				Application.DVR_IP = cmd.replace("\0", "");
				BaseApplication.Logd(getClass().getCanonicalName(),
					"-----messageReceived  IP----" + cmd);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx,
				ExceptionEvent e) {
			
			BaseApplication.Logd(getClass().getCanonicalName(), "client3 Unexpected exception from downstream." + e.getCause());
			// Any error closes this client's channel, which then fires channelClosed.
			e.getChannel().close();
		}
	}
	
}
