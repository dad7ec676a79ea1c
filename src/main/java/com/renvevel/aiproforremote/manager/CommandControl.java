package com.renvevel.aiproforremote.manager;

import android.os.Handler;

import com.renvevel.aiproforremote.ambajson.AmbaJsonCommand;
import com.renvevel.aiproforremote.ambajson.AmbaJsonObject;
import com.renvevel.aiproforremote.ambajson.JsonParse;
import com.renvevel.aiproforremote.ambajson.JsonProduction;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.DeviceAllInfo;
import com.renvevel.aiproforremote.data.DeviceLinkState;
import com.renvevel.aiproforremote.function.AmbaDeviceCommand;
import com.renvevel.aiproforremote.function.DeviceLinkStateTrace;
import com.renvevel.aiproforremote.function.SettingWifiSSIDOrPasswordTrace;
import com.renvevel.aiproforremote.function.SettingWifiSSIDOrPasswordTraceSave;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.transferobject.TransferObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令控制：发往相机的 JSON 命令队列
 *
 * AmbaDeviceCommand queues its requests here; they go out through CommandSocket one at a time, the
 * head of commandList being the one in flight (msgSending). A reply with the head's msg_id ends
 * it, and its result is passed on to the app (session token, file sizes, list files, Wi-Fi change
 * result, broadcasts). A get-file or get-thumbnail request stays at the head until
 * TransferFileManager has moved past the file (FileSocket has received it all), and a put-file
 * request until the camera's put_file_complete notification. See CommandSocket for the messages.
 */
public class CommandControl {
	static final String TAG = "Aipro-CommandControl";

	void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	/** 等待相机回复的最长时间（毫秒） */
	public static final int COMMAND_OUTTIME = 10000;

	/**
	 * 一条命令：队列编号和 JSON 内容
	 */
	public static class Command {
		public final int msgId;
		public final String json;
		/** the msg_id written in the JSON, which the reply carries */
		final int replyId;

		Command(int msgId, String json) {
			this.msgId = msgId;
			this.json = json;
			int id = msgId;
			try {
				// The reply carries the msg_id written in the JSON, which can differ from the
				// queue id. When the JSON has none or cannot be parsed, the queue id is used.
				id = new JSONObject(json).optInt(AmbaJsonCommand.KEY_MSGID, msgId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.replyId = id;
		}

		String getString(String key) {
			try {
				// Returns "" for a missing key or bad JSON, never null, so callers can call
				// endsWith or equals directly.
				return new JSONObject(json).optString(key, "");
			} catch (JSONException e) {
				return "";
			}
		}

		@Override
		public String toString() {
			return "Command [msgId=" + msgId + ", json=" + json + "]";
		}
	}

	private static CommandControl instance;

	public static synchronized CommandControl getInstance() {
		if (instance == null) {
			instance = new CommandControl();
		}
		return instance;
	}

	/** 命令队列，第一条是正在发送（等待回复）的命令 */
	public List<Command> commandList = new CopyOnWriteArrayList<Command>();
	/** 是否有命令正在等待相机回复 */
	public volatile boolean msgSending = false;

	/** the head has been answered and now waits for its file (get) or put_file_complete (put) */
	private boolean headReplied = false;
	/** the transfer a replied get-file / get-thumbnail head is for */
	private TransferObject headTransfer = null;

	private final Timer outTimer = new Timer("CommandControl", true);
	private TimerTask outTask = null;

	private CommandControl() {
	}

	public boolean getMsgSending() {
		return msgSending;
	}

	/**
	 * 添加命令并在空闲时发送. A command without JSON (no session token yet) or without a
	 * connection to the camera is dropped, and so is a copy of a command already queued.
	 */
	public void addCommand(int msgId, String json) {
		if (json == null) {
			Logd("no json (no session), dropped: " + msgId);
			return;
		}
		if (!CommandSocket.getInstance().isConnected()) {
			Logd("camera not connected, dropped: " + msgId);
			return;
		}
		// Sent at once, bypassing the queue, because the camera does not answer it; queued, it
		// would block the queue until the timeout.
		if (msgId == AmbaJsonCommand.MSGID_AMBA_QUERY_SESSION_HOLDER) {
			// the answer to the camera's question: it gets no reply, so it does not wait in the queue
			CommandSocket.getInstance().postCommand(json);
			return;
		}
		synchronized (this) {
			for (Command c : commandList) {
				// Only an exact copy counts as a duplicate; the same msgId with a different JSON
				// is queued again.
				if (c.msgId == msgId && c.json.equals(json)) {
					Logd("already queued: " + json);
					json = null;
					break;
				}
			}
			if (json != null) {
				commandList.add(new Command(msgId, json));
			}
		}
		sendCommand();
	}

	/**
	 * 发送队列中的下一条命令（如果没有命令在等待回复）
	 */
	public void sendCommand() {
		Command command;
		synchronized (this) {
			// Runs first so that a finished get-file head is removed before the busy check;
			// otherwise the queue would stall behind it.
			finishTransferHead();
			if (msgSending || commandList.isEmpty()) {
				return;
			}
			command = commandList.get(0);
			msgSending = true;
			headReplied = false;
			headTransfer = null;
			// The timer is armed under the lock before the write, so a reply that arrives at once
			// finds a task to cancel.
			startOutTimer(command);
		}
		// Written outside the lock so the socket write never holds up onReceive.
		CommandSocket.getInstance().postCommand(command.json);
	}

	/**
	 * 清空队列
	 */
	public synchronized void clear() {
		commandList.clear();
		msgSending = false;
		headReplied = false;
		headTransfer = null;
		cancelOutTimer();
	}

	/**
	 * The command channel is connected: start a new session before anything else.
	 */
	void onConnected() {
		// Cleared first so that commands left from the last connection cannot go out ahead of
		// start-session, whose token every later request needs.
		clear();
		AmbaDeviceCommand.startSession();
	}

	/**
	 * The command channel is closed: the session ends with it.
	 */
	void onDisconnected() {
		// With a session open, only its state is reset; the queue is kept until the next
		// onConnected clears it.
		if (DeviceLinkState.getInstance().getSessionState()) {
			DeviceLinkState.getInstance().setSessionState(false);
		} else {
			clear();
		}
	}

	/**
	 * 处理相机发来的一条 JSON 消息（回复或通知）
	 */
	void onReceive(String json) {
		AmbaJsonObject reply;
		try {
			reply = JsonParse.getAmbaResponseJsonObject(json);
		} catch (Exception e) {
			Logd("cannot read: " + json + " " + e);
			return;
		}
		// A msg_id 7 without a type is not treated as a notification and is matched against the
		// head like a reply.
		if (reply.mMsgId == AmbaJsonCommand.MSGID_AMBA_NOTIFICATION && reply.mstrType != null) {
			onNotification(reply);
			return;
		}
		if (reply.mMsgId == AmbaJsonCommand.MSGID_AMBA_QUERY_SESSION_HOLDER) {
			// the camera asks whether this app still holds the session
			AmbaDeviceCommand.replySessionHolder();
			return;
		}

		Command head;
		synchronized (this) {
			if (commandList.isEmpty()) {
				msgSending = false;
				Logd("reply without a command: " + json);
				return;
			}
			head = commandList.get(0);
			// Rejected when nothing is in flight, when the head is already answered and waiting
			// for its file, or when the id differs. A late reply after a timeout is dropped here.
			if (!msgSending || headReplied || head.replyId != reply.mMsgId) {
				Logd("unexpected reply: " + json + " head: " + head);
				return;
			}
			// The timer is cancelled inside the same lock as the match, so the timeout cannot also
			// drop this head.
			cancelOutTimer();
		}

		// onReply runs outside the lock because it calls other managers and broadcasts, and they
		// may call back into sendCommand.
		boolean waitMore = onReply(head, reply);

		synchronized (this) {
			// onReply or a disconnect may already have cleared or replaced the queue, so only the
			// same head object is removed.
			if (!commandList.isEmpty() && commandList.get(0) == head) {
				if (waitMore) {
					// The head stays in flight with no timer running, until its file arrives or
					// put_file_complete comes.
					headReplied = true;
				} else {
					commandList.remove(0);
					msgSending = false;
				}
			}
		}
		sendCommand();
	}

	/**
	 * Passes a reply on to the app.
	 *
	 * @return true when the head must stay in flight (file data or put_file_complete still to come)
	 */
	private boolean onReply(Command head, AmbaJsonObject reply) {
		int rval = reply.mReturnValue;
		if (rval != AmbaJsonCommand.AMBACORRET_RREUTN) {
			Logd("command failed, rval " + rval + ": " + head);
		}
		switch (head.replyId) {
		case AmbaJsonCommand.MSGID_AMBA_START_SESSION:
			if (rval == AmbaJsonCommand.AMBACORRET_RREUTN) {
				// Every later request carries this token.
				JsonProduction.setJsonToken(reply.miParam);
				DeviceLinkState.getInstance().setSessionState(true);
				// The file port is opened only after the session starts.
				FileSocket.getInstance().Connect();
				DeviceAllInfo.getInstance().setFileSocketOpenState(true);
				UtilAssist.Util_SendBroadCast("bind_device");
			} else {
				DeviceLinkStateTrace.getInstance().setLinkState(false);
			}
			return false;

		case AmbaJsonCommand.MSGID_AMBA_STOP_SESSION:
			if (DeviceLinkState.getInstance().getSessionState()) {
				DeviceLinkState.getInstance().setSessionState(false);
			}
			return false;

		case AmbaJsonCommand.MSGID_AMBA_GET_FILE:
		case AmbaJsonCommand.MSGID_AMBA_GET_THUMB: {
			TransferObject transferObject = TransferFileManager.getInstance().currentTransferObject;
			if (transferObject == null) {
				return false;
			}
			if (rval != AmbaJsonCommand.AMBACORRET_RREUTN) {
				failTransfer(rval);
				return false;
			}
			transferObject.setSize(reply.mSize);
			transferObject.setMd5sum(reply.mMd5sum);
			if (head.replyId == AmbaJsonCommand.MSGID_AMBA_GET_FILE) {
				UtilAssist.Util_SendBroadCast("file_download_size", reply.mSize);
			}
			synchronized (this) {
				// Kept under the lock; finishTransferHead ends the head once TransferFileManager's
				// current transfer is no longer this object.
				headTransfer = transferObject;
			}
			return true;
		}

		case AmbaJsonCommand.MSGID_AMBA_PUT_FILE: {
			if (rval != AmbaJsonCommand.AMBACORRET_RREUTN) {
				return false;
			}
			final String localFile = findLocalFile(head.getString(AmbaJsonCommand.KEY_PARAM),
					head.getString(AmbaJsonCommand.KEY_MD5SUM));
			if (localFile == null) {
				Logd("no local file for " + head);
				return false;
			}
			// The file is written on its own thread so this network thread keeps reading replies
			// and notifications.
			new Thread() {
				public void run() {
					FileSocket.getInstance().writeFile(localFile);
				}
			}.start();
			return true;
		}

		case AmbaJsonCommand.MSGID_AMBA_GET_EVENT_TXT:
		case AmbaJsonCommand.MSGID_AMBA_GET_PHOTO_TXT:
		case AmbaJsonCommand.MSGID_AMBA_GET_MICRO_VIDEO_TXT:
		case AmbaJsonCommand.MSGID_AMBA_GET_GPS_LIST:
			if (rval == AmbaJsonCommand.AMBACORRET_RREUTN && reply.mstrParam != null && !reply.mstrParam.equals("")) {
				// Handlers get 1111 now and 1112 once the list file is in; with an empty name or
				// an error they get 1112 at once.
				sendToHandlers(1111);
				// fetches the list file; TransferFileManager sends 1112 when it is in
				DeviceAllInfo.getInstance().pathTransform2(reply.mstrParam);
			} else {
				sendToHandlers(1112);
			}
			return false;

		case AmbaJsonCommand.MSGID_AMBA_GETWIFISSID:
		// A GETWIFISSID reply is also reported as a Wi-Fi change result.
		case AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_NAME:
		case AmbaJsonCommand.MSGID_AMBA_WIIF_MODY_PWD:
			wifiChangeResult(rval == AmbaJsonCommand.AMBACORRET_RREUTN);
			return false;

		case AmbaJsonCommand.MSGID_AMBA_RECORD_START:
			if (rval == AmbaJsonCommand.AMBACORRET_RREUTN) {
				UtilAssist.Util_SendBroadCast("recording");
			}
			return false;

		case AmbaJsonCommand.MSGID_AMBA_RECORD_STOP:
			if (rval == AmbaJsonCommand.AMBACORRET_RREUTN) {
				UtilAssist.Util_SendBroadCast("stop_recording");
			}
			return false;

		case AmbaJsonCommand.MSGID_AMBA_TAKE_PHOTO:
			if (rval != AmbaJsonCommand.AMBACORRET_RREUTN) {
				UtilAssist.Util_SendBroadCast("TAKE_PHOTO_FAILTURE");
			}
			return false;

		default:
			return false;
		}
	}

	/**
	 * 相机的通知 (msg_id 7)
	 */
	private void onNotification(AmbaJsonObject notification) {
		String type = notification.mstrType;
		Logd("notification: " + type);
		if (type.equals(AmbaJsonCommand.TYPE_FILE_COMPLETE)) {
			Logd("camera sent " + notification.mNotificationBytessent + " bytes, md5 "
					+ notification.mNotificationMd5sum);
		} else if (type.equals("put_file_complete")) {
			Command head = null;
			synchronized (this) {
				// Only taken when a put head has had its reply. A put_file_complete at any other
				// time removes nothing, but the queue is still moved on.
				if (msgSending && headReplied && !commandList.isEmpty()
						&& commandList.get(0).replyId == AmbaJsonCommand.MSGID_AMBA_PUT_FILE) {
					head = commandList.remove(0);
					msgSending = false;
					headReplied = false;
				}
			}
			if (head != null && head.getString(AmbaJsonCommand.KEY_PARAM).endsWith("firmware1.bin")) {
				UtilAssist.Util_SendBroadCast("update_device");
			}
			sendCommand();
		} else if (type.equals(AmbaJsonCommand.TYPE_PHOTO_TAKEN)) {
			if (notification.mstrParam != null) {
				UtilAssist.Util_SendBroadCast("TAKE_PHOTO_OVER", notification.mstrParam);
			}
		} else if (type.equals(AmbaJsonCommand.TYPE_VIDEO_RECORD_COMPLETE)) {
			if (notification.mstrParam != null) {
				UtilAssist.Util_SendBroadCast("video_complete", notification.mstrParam);
			}
		} else if (type.equals(AmbaJsonCommand.TYPE_STARTING_VIDEO_RECORD)) {
			UtilAssist.Util_SendBroadCast("recording");
		} else if (type.equals(AmbaJsonCommand.TYPE_APP_STATUS)) {
			// Any status other than record, including a missing param, is broadcast as
			// stop_recording.
			if (AmbaJsonCommand.VALUE_APP_STATUS_RECORD.equals(notification.mstrParam)) {
				UtilAssist.Util_SendBroadCast("recording");
			} else {
				UtilAssist.Util_SendBroadCast("stop_recording");
			}
		}
	}

	/**
	 * Ends a replied get-file / get-thumbnail head once TransferFileManager has moved on from its
	 * transfer (FileSocket received the file and TransferFileManager asked for the next command).
	 * Called with the lock held.
	 */
	private void finishTransferHead() {
		if (msgSending && headReplied && headTransfer != null && !commandList.isEmpty()
				&& TransferFileManager.getInstance().currentTransferObject != headTransfer) {
			commandList.remove(0);
			msgSending = false;
			headReplied = false;
			headTransfer = null;
		}
	}

	/**
	 * The camera refused the current file: it is taken off TransferFileManager's list and the
	 * next transfer starts.
	 */
	private void failTransfer(int rval) {
		TransferFileManager transferFileManager = TransferFileManager.getInstance();
		TransferObject transferObject = transferFileManager.currentTransferObject;
		if (transferObject == null) {
			return;
		}
		// FileSocket's receive state is reset before the transfer is dropped.
		FileSocket.getInstance().resetStatus();
		// A busy camera ends the transfer without the File_Transfer_Fail broadcast.
		if (rval == AmbaJsonCommand.AMBAERROR_SYSTEM_BUSY) {
			transferObject.transferFailBusy();
			transferFileManager.removeCurrentTranserObject();
			transferFileManager.transferFailBusy();
		} else {
			transferObject.transferFail();
			UtilAssist.Util_SendBroadCast("File_Transfer_Fail");
			transferFileManager.removeCurrentTranserObject();
			transferFileManager.transferFail();
		}
	}

	/**
	 * Result of a Wi-Fi name / password change. A change started through a
	 * SettingWifiSSIDOrPasswordTrace goes back to it; otherwise the result is broadcast.
	 */
	private void wifiChangeResult(boolean success) {
		SettingWifiSSIDOrPasswordTrace trace = SettingWifiSSIDOrPasswordTrace.getInstance();
		SettingWifiSSIDOrPasswordTraceSave traceSave = SettingWifiSSIDOrPasswordTraceSave.getInstance();
		if (success) {
			if (trace.isbSettingWifiSSIDState()) {
				trace.changeSuccess();
			} else if (traceSave.isbSettingWifiSSIDState()) {
				traceSave.changeSuccess();
			} else {
				UtilAssist.Util_SendBroadCast("changewifiinfo_success");
			}
		} else {
			// On failure the save trace is checked first, the reverse of the success order. With
			// neither trace active, the failure still goes to trace.
			if (traceSave.isbSettingWifiSSIDState()) {
				traceSave.changeWifiInfoFailue();
			} else {
				trace.changeWifiInfoFailue();
			}
		}
	}

	/**
	 * The local file a put-file request sends: the file of the same name in the download folder
	 * or a file of the update folders, whichever has the MD5 the request names.
	 */
	private String findLocalFile(String cameraPath, String md5sum) {
		FileSystemManager fileSystemManager = FileSystemManager.getInstance();
		List<File> candidates = new ArrayList<File>();
		candidates.add(new File(fileSystemManager.getFileDownDirectory()
				+ cameraPath.substring(cameraPath.lastIndexOf('/') + 1)));
		addFiles(new File(fileSystemManager.getFileUpdateDirectory()), candidates);
		addFiles(new File(fileSystemManager.getFileUpdateDirectory591()), candidates);
		for (File file : candidates) {
			if (!file.isFile()) {
				continue;
			}
			try {
				// The first candidate whose hash equals md5sum exactly, case included, wins. Each
				// file is hashed in full, so large update folders slow this down.
				if (md5sum.equals(FileSocket.getInstance().getMd5ByFile(file))) {
					return file.getPath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static void addFiles(File directory, List<File> files) {
		File[] children = directory.listFiles();
		// listFiles gives null for a missing folder or a read error; such a folder adds nothing.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				addFiles(child, files);
			} else {
				files.add(child);
			}
		}
	}

	private static void sendToHandlers(int what) {
		for (Handler handler : ManagerHandler.getManagerHandler().getList()) {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * Called with the lock held. A request the camera does not answer in time is dropped; a file
	 * request takes its transfer with it.
	 */
	private void startOutTimer(final Command command) {
		cancelOutTimer();
		outTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (CommandControl.this) {
					// Stale when a newer task replaced this one, the reply already came, or the
					// head changed.
					if (outTask != this || !msgSending || headReplied || commandList.isEmpty()
							|| commandList.get(0) != command) {
						return;
					}
					outTask = null;
				}
				Logd("no reply in time: " + command);
				// failTransfer runs outside the lock because it calls TransferFileManager.
				if ((command.replyId == AmbaJsonCommand.MSGID_AMBA_GET_FILE
						|| command.replyId == AmbaJsonCommand.MSGID_AMBA_GET_THUMB)
						&& TransferFileManager.getInstance().currentTransferObject != null) {
					failTransfer(AmbaJsonCommand.AMBAERROR_UNKNOWN_ERROR);
				}
				synchronized (CommandControl.this) {
					// Checked again, since the queue may have changed while the lock was released.
					if (!commandList.isEmpty() && commandList.get(0) == command) {
						commandList.remove(0);
						msgSending = false;
					}
				}
				UtilAssist.Util_SendBroadCast("command_outtime");
				sendCommand();
			}
		};
		outTimer.schedule(outTask, COMMAND_OUTTIME);
	}

	private void cancelOutTimer() {
		if (outTask != null) {
			outTask.cancel();
			outTask = null;
		}
	}
}
