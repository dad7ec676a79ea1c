/*
 * Keeps a queue of TransferObject entries and runs them one at a time, with the head of the list
 * acting as the current transfer. Callers add objects, and a start call sends the transfer command
 * for the head. When the list is empty, control passes back to CommandControl.sendCommand. On
 * completion the current object is removed, remembered as the last one, and the next head is
 * started. List and current-pointer changes in the add, remove and complete paths hold
 * FileSocket.lock.
 */
package com.renvevel.aiproforremote.manager;

import android.os.Handler;
import android.os.Message;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.transferobject.TransferObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransferFileManager {
	static final String TAG="Aipro-TransferFileManager";
	void Logd(String s){Application.Logd(TAG,s);}
	
	/**
	 * Set back to false by reset, removal, failure and broken-link paths; nothing in this class
	 * sets it to true.
	 */
	private boolean transferState=false;
	
	public void resetTransferState(){
		transferState=false;
	}
	
	public boolean getTransferState(){
		return transferState;
	}
	
	
	public static TransferFileManager mInstance;
	public Handler mTransferHandler;
	public List<TransferObject> mTransferObjectList;
	
	static final int START_TRANSFER_FILE = 0;
	
	static boolean mTipIsCover = true;
	
	private TransferFileManager()
	{
		init();
	}

	/**
	 * Created lazily on the first call; every later call returns the same instance, and so the
	 * same list and handler.
	 */
	public static TransferFileManager getInstance()
	{
		if(mInstance==null)
		{
			mInstance = new TransferFileManager();
		}
		return mInstance;
	}
	
	/**
	 * Replaces both the list and the handler, so calling it again drops any queued objects. The
	 * no-argument Handler binds to the calling thread's Looper.
	 */
	public void init()
	{
		mTransferObjectList = new  ArrayList<TransferObject>();
		mTransferHandler = new TransferHandler();
	}
	
	
	public void addTranfserObject(TransferObject transferObject)
	{
		mTransferObjectList.add(transferObject);
	}
	
	/**
	 * If CommandControl is idle, the queue is started through startFileTransferReal2. Otherwise
	 * the new object's command is sent at once, and current is pointed at the head if it was
	 * unset.
	 */
	public void addAndStartTranfserObject(TransferObject transferObject)
	{
		synchronized(FileSocket.lock)
		{
		Logd ( "-------addTranfserObject:"+ transferObject.getName() );
		mTransferObjectList.add(transferObject);
		if(!CommandControl.getInstance().msgSending){
			//命令列表处于空闲状态。
			startFileTransferReal2(transferObject);
		}else{
			transferObject.sendTransferCommand();
			if(mTransferObjectList.size() > 0){
				if(currentTransferObject == null){
					currentTransferObject = mTransferObjectList.get(0);
				}
			}
		}
		}
	}
	
	//是否是第一个
	public void addTranserObject(TransferObject transferObject,boolean isFirstPosition)
	{
		// Putting an object at index 0 makes it the next one that startFileTransferReal picks up.
		if (isFirstPosition) {
			mTransferObjectList.add(0, transferObject);
		}else
			mTransferObjectList.add(transferObject);
		
	}
	
	public void startFileTransfer(){
		startFileTransferReal();
	}
	
	private class TransferHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			if(msg.what == START_TRANSFER_FILE)
			{
				// The START_TRANSFER_FILE message runs the same start path on the handler's
				// thread.
				startFileTransferReal();
			}
			super.handleMessage(msg);
		}
		
	}
	
	public String getDownPath() {
		return currentTransferObject.getName();
	}
	
	public void startFileTransferReal()
	{
		Logd("-----------startFileTransferReal  is in------");
		// An empty queue returns control to the command queue instead of sending a transfer.
		if(mTransferObjectList != null && mTransferObjectList.size() != 0)
		{
			currentTransferObject = mTransferObjectList.get(0);
			currentTransferObject.sendTransferCommand();
		}
		else
		{
			CommandControl.getInstance().sendCommand();
		}
	}

	public void startFileTransferReal2(TransferObject transferObject)
	{
		Logd("-----------startFileTransferReal  is in------");
		if(mTransferObjectList != null && mTransferObjectList.size() != 0)
		{
			currentTransferObject = mTransferObjectList.get(0);
			// If the head has already issued its command, the newly added object's command is sent
			// instead of repeating the head's.
			if(!currentTransferObject.hasAddCommond){
				currentTransferObject.sendTransferCommand();
			}else{
				transferObject.sendTransferCommand();	
			}
		}
		else
		{
			CommandControl.getInstance().sendCommand();
		}
	}
	
	
	public TransferObject currentTransferObject;
	/**
	 * Keeps the finished object after current is cleared on success.
	 */
	public TransferObject lastTimeTransferObject;
	
	public TransferObject getCurrentTransferObject()
	{
		return currentTransferObject;
	}
	
	/**
	 * Takes FileSocket.lock, the same lock as addAndStartTranfserObject and transferCompletely, so
	 * the list and current pointer are changed under one lock.
	 */
	public void removeCurrentTranserObject()
	{
		synchronized(FileSocket.lock)
		{
			mTransferObjectList.remove(currentTransferObject);
			currentTransferObject = null;
		}
		transferState=false;
		Logd("150228 - 3 - transferState = "+transferState);
	}
	
	/**
	 * The log line reads commandList.get(0) only when the command list is not empty, so logging
	 * does not stop the removal and the queue advances.
	 */
	public void transferCompletely()
	{
		try{

		synchronized (FileSocket.lock) {
			if(currentTransferObject != null)
			{
				Logd ("------------transferCompletely-----remove："+currentTransferObject.getName()
						+","+(CommandControl.getInstance().commandList.size() > 0
								? CommandControl.getInstance().commandList.get(0).toString() : ""));
				
				mTransferObjectList.remove(currentTransferObject);
				currentTransferObject.transferSuccess();
				
				//txt文件传输完成后通知所有已注册的Handler
				if (currentTransferObject.getName().contains("txt")) {
					Iterator<Handler> iterator = ManagerHandler
							.getManagerHandler().getList().iterator();
					while (iterator.hasNext()) {
						Handler handler = iterator.next();
						handler.sendEmptyMessage(1112);
					}
				}

				lastTimeTransferObject = currentTransferObject;
				currentTransferObject = null;
				// Picks the new head, or calls sendCommand when the list is now empty.
				startFileTransfer();
			}
		}
		}catch(Exception ev){
			ev.printStackTrace();
		}
	}
	
	/**
	 * The object is not removed from the list, so if it was the head, startFileTransfer picks it
	 * and sends it again.
	 */
	public void transferFail()
	{
		transferState=false;
		Logd("150228 - 5 - transferState = "+transferState);
		currentTransferObject = null;
		startFileTransfer();
	}
	
	public void transferFailBusy()
	{
		transferState=false;
		Logd("150228 - 6 - transferState = "+transferState);
		currentTransferObject = null;
		startFileTransfer();
	}
	
	/**
	 * Clears only the flag; the queue and the current pointer are left unchanged.
	 */
	public void breakLink()
	{
		transferState=false;
		Logd("150228 - 7 - transferState = "+transferState);
	}
	
	
}
