/*
 * Fans a camera-URL change out to registered observers: getInstance gives one shared instance, and
 * notifyAllObservers calls cameraUrlUpdate on each observer in the order it was added.
 */
package com.renvevel.aiproforremote.publish;

import com.renvevel.aiproforremote.appinterface.CameraUrlObservers;

import java.util.ArrayList;
import java.util.Iterator;

public class CameraUrlPublish {
	private static CameraUrlPublish instance;
	private ArrayList<CameraUrlObservers> list = new ArrayList<CameraUrlObservers>();
	
	public static CameraUrlPublish getInstance() {
		if(instance == null) {
			instance =new CameraUrlPublish();
		}
		return instance;
	}
	
	/**
	 * Duplicates are kept, so an observer added twice is called twice; removeObservers drops only
	 * one entry.
	 */
	public void addObservers(CameraUrlObservers obser) {
		list.add(obser);
	}
	
	public void removeObservers(CameraUrlObservers obser) {
		list.remove(obser);
	}
	
	public void notifyAllObservers() {
		Iterator<CameraUrlObservers> it = list.iterator();
		while(it.hasNext()) {
			CameraUrlObservers node = it.next();
			node.cameraUrlUpdate();
		}
	}
}
