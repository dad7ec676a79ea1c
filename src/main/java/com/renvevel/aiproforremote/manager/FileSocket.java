/*
 * Pushes local files to a device over TCP and receives file data from it, using a Netty 3 client
 * on port 8787. getInstance hands out one shared instance and refreshes the static ip from
 * Application.DVR_IP on every call. writeFile and writeAndroidFile stream a file in 1 MiB chunks
 * over the channel in futureFile, connecting first if no channel is there. Incoming data goes
 * through FileClientHandler.Business, which uses TransferFileManager's current transfer object to
 * choose between collecting bytes in memory (baos, later decoded as a thumbnail) and writing them
 * to its download path (fos). When the received byte count reaches the object's size, it closes
 * the file, builds the thumbnail, resets the counters and calls transferCompletely.
 */
package com.renvevel.aiproforremote.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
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
import org.jboss.netty.channel.WriteCompletionEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * 传输文件的socket
 *
 */
public class FileSocket{
	/**
	 * Every connect in this class targets this port on the static ip.
	 */
	private int port = 8787;
	/**
	 * Static and overwritten on each getInstance call, so a changed Application.DVR_IP takes
	 * effect at the next connect.
	 */
	private static String ip = "";
	private static FileSocket instance;
	Bitmap bitmap;
	/**
	 * Guards the completion step in Business that resets counters and calls transferCompletely.
	 */
	public static Object lock = new Object();
	
	/**
	 * Set true by writeFile and read by writeComplete to decide whether to broadcast push
	 * progress; writeAndroidFile leaves it unchanged.
	 */
	public boolean startPush; 
	public boolean updateOld397;

	/**
	 * Boss and worker threads come from cached pools; each new channel gets its own
	 * FileClientHandler, an inner class that shares this instance's counters and streams.
	 */
	public FileSocket() {
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors
						.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("handler", new FileClientHandler());
				return pipeline;
			}
		});
	}

	/**
	 * Created lazily on the first call; later calls return the same object but still refresh ip.
	 */
	public static FileSocket getInstance() {
		ip = Application.DVR_IP;
		if (instance == null) {
			instance = new FileSocket();
		}
		return instance;
	}

	/**
	 * Reads the whole file into one heap buffer sized from the channel; the loop runs until read
	 * returns 0 (buffer full) or -1, so the returned array is the file's full content.
	 * IOExceptions are printed and rethrown, and channel and stream are closed in separate try
	 * blocks so a failure closing one still closes the other.
	 */
	public byte[] toByteArray2(String filename)throws IOException {  

        File f = new File(filename);  
        if (!f.exists()) {  
            throw new FileNotFoundException(filename);  
        }  

        FileInputStream fs = null;
        FileChannel channel = null;
        try {  
        	fs = new FileInputStream(f);  
            channel = fs.getChannel();  
            ByteBuffer byteBuffer = ByteBuffer.allocate((int)channel.size());  
            while((channel.read(byteBuffer)) > 0) {  
                // do nothing  
            } 
            byte[] array = byteBuffer.array();

            return array;
        } catch (IOException e) {  
            e.printStackTrace();  
            throw e;  
        }finally {  
            try {  
                if (channel != null) {
                    channel.close();  
                }
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
            try {  
                if (fs != null) {
                	fs.close();  
                }
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
	} 
	
	ClientBootstrap bootstrap;
	Channel channel = null;
	public ChannelFuture futureFile = null;
	byte outByte[] = new byte[1024000]; // 1000K的缓冲区
	/**
	 * Collects incoming bytes while type is BIGFILE until CreateThumbCache takes a copy and resets
	 * it.
	 */
	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	/**写android内部图片文件**/
	public void writeAndroidFile(String fileName) {
		// Same sending path as writeFile, but because startPush is not set here, writeComplete
		// sends no push-progress broadcasts unless an earlier writeFile already set the flag.
		Log.d("yzy", "-----------writeFile-------" + fileName);
		// futureFile may come from Connect(), which stores the future without waiting, or from the
		// else branch below, which waits for the connect to finish.
		if (futureFile != null
				&& futureFile.getChannel() != null)
		{
			//如果channel有效，传输文件
			try{
				File file = new File(fileName);
				int buffer_Size = 1024 * 1024; // 取为1024的整数倍
		        byte[] buffer = new byte[buffer_Size];
		        
				// The exception is thrown and caught here only to print it; the FileInputStream
				// below then throws for the missing file, and that is caught at the outer catch,
				// so nothing is written.
				if (!file.exists()) {
					try {
						throw new FileNotFoundException(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				try {
					FileInputStream fis = new FileInputStream(file);
					try {
						int rnum;
						ChannelBuffer buf;
						// Each read fills at most 1 MiB and is copied into a fresh ChannelBuffer,
						// so the reusable array can be refilled while Netty writes asynchronously;
						// a 2.5 MiB file goes out as writes of 1048576, 1048576 and 524288 bytes.
						while ((rnum = fis.read(buffer)) != -1) {
							buf = ChannelBuffers.buffer(buffer_Size);
							buf.writeBytes(buffer, 0, rnum);
							Log.d("yzy",  "-------tui song  zhong -----" + rnum);
							futureFile.getChannel().write(buf);
						}
						fis.close();
					} 
					catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException fnfe1) {
					fnfe1.printStackTrace();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else{
			// Not connected yet: connect this instance now, then send.
			futureFile = bootstrap.connect(new InetSocketAddress(ip, port)).awaitUninterruptibly();
			// The finished future carries the channel that was created for it, so the recursive
			// call takes the send branch instead of connecting again.
			writeAndroidFile(fileName);
		}
	}
	
	public void writeFile(String fileName) {
		Log.d("yzy", "-----------writeFile-------" + fileName);
		// Turns on progress broadcasts in writeComplete for the chunks written below.
		startPush = true;
		if (futureFile != null
				&& futureFile.getChannel() != null)
		{
			//如果channel有效，传输文件
			try{
				File file = new File(fileName);
				int buffer_Size = 1024 * 1024; // 取为1024的整数倍
		        byte[] buffer = new byte[buffer_Size];
		        
				if (!file.exists()) {
					try {
						throw new FileNotFoundException(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				try {
					FileInputStream fis = new FileInputStream(file);
					try {
						int rnum;
						ChannelBuffer buf;
						while ((rnum = fis.read(buffer)) != -1) {
							buf = ChannelBuffers.buffer(buffer_Size);
							buf.writeBytes(buffer, 0, rnum);
							Log.d("yzy",  "-------tui song  zhong -----" + rnum);
							futureFile.getChannel().write(buf);
						}
						fis.close();
					} 
					catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException fnfe1) {
					fnfe1.printStackTrace();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else{
			// Not connected yet: connect this instance now, then send.
			futureFile = bootstrap.connect(new InetSocketAddress(ip, port)).awaitUninterruptibly();
			writeFile(fileName);
		}
	}

	/**
	 * Memory-maps the whole file read-only and feeds it to MD5; signum 1 makes the digest a
	 * positive number and %032x zero-pads it, so a digest that starts with byte 0x0a keeps its
	 * leading "0a". It returns null if mapping or hashing fails, while a FileNotFoundException
	 * from opening the file reaches the caller.
	 */
	public String getMd5ByFile(File file) throws FileNotFoundException {
	    String value = null;
	    FileInputStream in = new FileInputStream(file);
	    try {
	        MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
	        MessageDigest md5 = MessageDigest.getInstance("MD5");
	        md5.update(byteBuffer);
	        BigInteger bi = new BigInteger(1, md5.digest());
	        value = String.format("%032x", bi);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	    	try { 
	    		in.close(); 
	    	} catch (IOException e) { 
	    		e.printStackTrace(); 
	    	}
	    }
	    return value;
	}
	
	public byte[] fileToBinary(String fileName) {

        // A local stream that shadows the field, so this method never touches the data being
        // received.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File file = new File(fileName);
        int len;
        byte[] buffer = new byte[1024];
        // For a missing file the exceptions are only printed and an empty array is returned; on a
        // read error the bytes read so far are returned.
        if (!file.exists()) {
            try {
                throw new FileNotFoundException(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            FileInputStream fis = new FileInputStream(file);

            try {
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.close();
                fis.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException fnfe1) {
            fnfe1.printStackTrace();
        }

        return baos.toByteArray();
    }
	
	 /**
		 * 将byte[]转为各种进制的字符串
		 * @param bytes byte[]
		 * @param radix 可以转换进制的范围，从Character.MIN_RADIX到Character.MAX_RADIX，超出范围后变为10进制
		 * @return 转换后的字符串
		 */
   	public static String binary(byte[] bytes, int radix){
		// Signum 1 reads the bytes as unsigned, e.g. {0x01, 0x00} in radix 16 gives "100"; leading
		// zero bytes vanish, so {0x00, 0x0f} gives "f".
		return new BigInteger(1, bytes).toString(radix);// 这里的1代表正数
   	}
	
	/**
	 * 断开文件传输的连接
	 * */
	public void disConnect() {
		// Acts only on a channel that is both open and connected, unbinding and then closing it;
		// futureFile itself keeps its reference.
		if (futureFile != null
				&& futureFile.getChannel() != null) {
			if (futureFile.getChannel().isOpen()
					&& futureFile.getChannel()
							.isConnected()) {
				BaseApplication.Logd(getClass().getCanonicalName(),
						"future2 channel is already open");
				futureFile.getChannel().unbind();
				futureFile.getChannel().close();
			}
		}

	}

	/**
	 * 文件传输的连接
	 * */
	public void Connect() {
		// The connect runs on a new thread and the future is stored without waiting, so when this
		// returns the channel may not be connected yet.
		Thread t = new Thread() {
			public void run() {
				BaseApplication.Logd("yzy", "------------8787 connect!!!");

				futureFile = bootstrap.connect(new InetSocketAddress(ip,
						port));
			}
		};
		t.start();
	}
	
	/**
	 * Target of PICTURE downloads; it is opened either by generateEmptyFile or by Business when
	 * the first chunk of a transfer arrives.
	 */
	private FileOutputStream fos;
	/**下载时创建空文件***/
	public void generateEmptyFile(String fileName) throws FileNotFoundException {
			// Opening a FileOutputStream creates the file or truncates it to zero length.
			File file = new File(fileName);
			fos = new FileOutputStream(file);    
	}
	
	/**
	 * Called from Business when a transfer completes and before resetStatus, because it reads type
	 * to pick the branch.
	 */
	public void CreateThumbCache(){
		
		if(type == BIGFILE){ // 小文件
			final String fileName = TransferFileManager.getInstance().currentTransferObject.getName().toString();
			// The bytes are copied and baos is reset before the decode thread starts, so the next
			// transfer can start filling baos while this image is decoded.
			final byte[] data = baos.toByteArray();
			baos.reset();
			Thread t = new Thread() {
				public void run() {
				    bitmap = null;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					try {
						baos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					   // decodeByteArray returns null for data it cannot decode; then nothing is
					   // cached and no success broadcast is sent.
					   if (bitmap != null) {
						   ThumbnailCache.getInstance().addThumbToCache(fileName, bitmap);
						   UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremote.image.success", fileName);
					   }
				}
			};
			t.start();
		}
		else if(type == PICTURE){
			if(TransferFileManager.getInstance().currentTransferObject.getDownPath().contains(".IDR")){
				final String videoPath =TransferFileManager.getInstance().currentTransferObject.getDownPath();
				Thread t = new Thread() {
					public void run() {
						try{
							Log.d("yzy",  "---type==2,create thumb:"+videoPath);
							FileUtils.getInstance();
							videoPath.contains(".IDR2");
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				};
				t.start();
			}
		}
		
	}
	
	public void IsComplete() {
		BaseApplication.Logd("yzy", "--------FileSocket-----IsComplete---------");
	}
	
	/**
	 * Clearing readSize makes the next PICTURE message reopen fos, and type 0 means no mode is
	 * chosen until Business decides again.
	 */
	public void resetStatus() {
		BaseApplication.Logd("yzy", "-------------resetStatus---------");
		readSize = 0;
		sendBroadcastNum = 0;
		type = 0;
	}
	
	/**
	 * Counts PICTURE messages so download progress is broadcast only on every tenth one.
	 */
	int  sendBroadcastNum;
	int fileSize;
	/**
	 * Bytes received for the current transfer; completion is detected by comparing it with the
	 * object's declared size.
	 */
	int readSize;
	int type = 0;
	final int BIGFILE = 1;
	final int PICTURE = 2;
	class FileClientHandler extends SimpleChannelHandler {
		/**
		 * Broadcasts the size of each finished write while startPush is set, e.g. 1048576 for a
		 * full 1 MiB chunk.
		 */
		@Override
		public void writeComplete(ChannelHandlerContext ctx,
				WriteCompletionEvent e) throws Exception {
			BaseApplication.Logd(getClass().getCanonicalName(),
					"---------channel 2 writeComplete-------" + e.toString());
			try{
				//推送进度广播
				if(startPush){
					UtilAssist.Util_SendBroadCast("push_loading", (int)e.getWrittenAmount());
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

			super.writeComplete(ctx, e);
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			BaseApplication.Logd(getClass().getCanonicalName(),
					"---------channel 2 channelClosed--------" + e.toString());
			super.channelClosed(ctx, e);
		}

		@Override
		public void channelConnected(final ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			BaseApplication.Logd(getClass().getCanonicalName(),
					"---------channel 2 Connected--------");

			super.channelConnected(ctx, e);
		}

		@Override
		public void messageReceived(final ChannelHandlerContext ctx,
				final MessageEvent e) throws Exception {
			Business(e);
		}

		private void Business(MessageEvent e) {
			BaseApplication.Logd("yzy", "------------messageReceived-----type:" + type);
			try{
				// With no current transfer the message is dropped and all counters are cleared.
				if(TransferFileManager.getInstance().currentTransferObject == null)
				{
					resetStatus();
					BaseApplication.Logd("yzy", "------------messageReceived-----currentTransferObject null---");
					return;
				}
				// The mode is chosen again on every message while the transfer list is non-empty:
				// an empty download path means keep the bytes in memory (BIGFILE), any other path
				// means write them to that file (PICTURE).
				if (TransferFileManager.getInstance().mTransferObjectList.size() > 0) {
					BaseApplication.Logd("yzy" , "-----------getdownPath:" +TransferFileManager.getInstance().currentTransferObject.getDownPath());
					if(TransferFileManager.getInstance().currentTransferObject.getDownPath().equals("")){
						type = BIGFILE;
					}
					else
					{ 
						type = PICTURE;
						// Only the first chunk of a transfer opens (and truncates) the download
						// file.
						if(readSize == 0){
							fos = new FileOutputStream(new File(TransferFileManager.getInstance().currentTransferObject.getDownPath()));
						}
					}
				}
				if(type == BIGFILE){ // 小文件
					ChannelBuffer buf = (ChannelBuffer) e.getMessage();
					int len = buf.readableBytes();
					buf.readBytes(baos, len);
					buf.clear();
					readSize += len;
				}
				else if(type == PICTURE){ // 写入下载文件
					ChannelBuffer buf = (ChannelBuffer) e.getMessage();  
					// Names containing "txt" get no broadcasts; others get "start_download" on the
					// first chunk of a .jpg (case-insensitive) and "file_downloading" on messages
					// 1, 11, 21 and so on.
					if(!TransferFileManager.getInstance().currentTransferObject.getName().contains("txt")){
						sendBroadcastNum ++;
						Log.d("yzy", "sendBroadcastNum:"+sendBroadcastNum);
						if(readSize == 0 && TransferFileManager.getInstance().currentTransferObject.getName().toLowerCase().contains(".jpg"))
						{
							UtilAssist.Util_SendBroadCast("start_download",TransferFileManager.getInstance().currentTransferObject.getName());
						}
						if(sendBroadcastNum%10 == 1){
							// The reported value is readSize before this message's bytes are
							// added.
							UtilAssist.Util_SendBroadCast("file_downloading",readSize);
						}
					}
					
					int len = buf.readableBytes();
					try{
						buf.readBytes(fos, len);
						fos.flush(); 
						buf.clear();
						readSize += len;
					}
					catch(Exception ex){
						// Running out of space is detected by "ENOSPC" in the exception text,
						// which clears both queues and the counters; any other exception is
						// ignored and readSize is not advanced.
						if(ex.toString().contains("ENOSPC")){
							Application.showToast("手机空间不足！");
							CommandControl.getInstance().commandList.clear();
							TransferFileManager.getInstance().mTransferObjectList.clear();
							resetStatus();
						}
					}  
				}
				BaseApplication.Logd("yzy", "------------readSize:" + readSize+"currentTransferObject.size:"+TransferFileManager.getInstance().currentTransferObject.getSize());
				// 文件接收完成，request状态设为完成
					if (readSize == TransferFileManager.getInstance().currentTransferObject.getSize()) {
						if (type == PICTURE && fos != null) {
							try {
								fos.close();
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
						}
						CreateThumbCache();
						// The readSize > 0 check stops a zero-size object, where 0 equals 0, from
						// reporting completion.
						synchronized (lock) {
							if (readSize >0) {
								resetStatus();
								TransferFileManager.getInstance().transferCompletely();
							}
						}
					} 
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx,
				ExceptionEvent e) {
			BaseApplication.Logd(getClass().getCanonicalName(),
					"client2 Unexpected exception from downstream."
							+ e.getCause());
			// futureFile still refers to the closed channel after this.
			e.getChannel().close();
		}
	}

}
