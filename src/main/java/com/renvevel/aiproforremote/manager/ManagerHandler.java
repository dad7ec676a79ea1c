package com.renvevel.aiproforremote.manager;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 共享的 Handler 列表：文件列表界面把自己的 Handler 加进来，
 * 传输和命令流程向它们发送 1111（MessageName.LOAD_START，显示加载）和 1112（LOAD_SUCCESS，隐藏加载）。
 * The list is read on the socket threads, so it is a copy-on-write list.
 */
public class ManagerHandler {
	private static ManagerHandler managerHandler;
	private List<Handler> mHandlerList = new CopyOnWriteArrayList<Handler>();

	private ManagerHandler() {
	}

	public static synchronized ManagerHandler getManagerHandler() {
		if (managerHandler == null) {
			managerHandler = new ManagerHandler();
		}
		return managerHandler;
	}

	/**
	 * The same handler is not added twice; each screen removes its own when its view or itself
	 * is destroyed.
	 */
	public void addHanlder(Handler handler) {
		if (handler != null && !mHandlerList.contains(handler)) {
			mHandlerList.add(handler);
		}
	}

	public void removeHanlder(Handler handler) {
		mHandlerList.remove(handler);
	}

	public List<Handler> getList() {
		return mHandlerList;
	}
}
