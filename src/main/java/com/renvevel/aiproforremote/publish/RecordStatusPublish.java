/*
 * Broadcasts a recording status to registered observers. getInstance creates one shared instance
 * on its first call, and addObservers and removeObservers edit that instance's list.
 * notifyAllObservers passes the same ERecordStatus to each observer's update, in insertion order.
 */
package com.renvevel.aiproforremote.publish;

import com.renvevel.aiproforremote.appinterface.RecordStatusObservers;
import com.renvevel.aiproforremote.enumObject.ERecordStatus;

import java.util.ArrayList;
import java.util.Iterator;

public class RecordStatusPublish {
	private static RecordStatusPublish instance;
	private ArrayList<RecordStatusObservers> list = new ArrayList<RecordStatusObservers>();
	
	public static RecordStatusPublish getInstance() {
		if(instance == null) {
			instance =new RecordStatusPublish();
		}
		return instance;
	}
	
	public void addObservers(RecordStatusObservers obser) {
		list.add(obser);
	}
	
	/**
	 * Removes only the first matching entry, so an observer added twice stays registered once.
	 */
	public void removeObservers(RecordStatusObservers obser) {
		list.remove(obser);
	}
	
	public void notifyAllObservers(ERecordStatus status) {
		Iterator<RecordStatusObservers> it = list.iterator();
		while(it.hasNext()) {
			RecordStatusObservers node = it.next();
			node.update(status);
		}
	}
}
