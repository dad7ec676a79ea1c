package com.renvevel.aiproforremote.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that records live activities in creation order, each as a map holding the Activity
 * under KEY_ACTIVITY_OBJECT and its name under KEY_ACTIVITY_NAME.
 */
public class ActivityRecord {

	private static final String KEY_ACTIVITY_OBJECT = "ActivityObject";
	private static final String KEY_ACTIVITY_NAME = "ActivityName";
	ActivityRecordCallback activityRecordCallback;
	/**
	 * Static, and replaced by init() each time an instance is built; getInstance() builds only one
	 * instance, so the list is created once.
	 */
	private static ArrayList<HashMap<String, Object>> activityInfoList;

	public void Logd(String msg) {
		Application.Logd(getClass().getCanonicalName(), msg);
	}

	private static class ActivityRecordProduce {
		public static ActivityRecord instance = new ActivityRecord();
	}

	/**
	 * Holder class: the instance is created on the first call here, under the JVM's
	 * class-initialisation lock.
	 */
	public static ActivityRecord getInstance() {
		return ActivityRecordProduce.instance;
	}

	private ActivityRecord() {
		init();
	}

	private void init() {
		activityInfoList = new ArrayList<HashMap<String, Object>>();
	}

	/** add data in arraylist **/
	public void addActivity(Activity activity, String ActivityName) {

		// addFirstActivity fires only when the list goes from empty to one entry. With no callback
		// set, the add still happens.
		if (activityInfoList.size() == 0) {
			if (activityRecordCallback != null) {
				activityRecordCallback.addFirstActivity();
			}
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_ACTIVITY_OBJECT, activity);
		map.put(KEY_ACTIVITY_NAME, ActivityName);
		activityInfoList.add(map);
	}

	/** delete a activity info **/
	public void deleteActivity(Activity activity) {
		// Removes the entry of this very activity, so another live instance of the same class keeps
		// its own entry.
		for (int i = 0; i < activityInfoList.size(); i++) {
			if (activityInfoList.get(i).get(KEY_ACTIVITY_OBJECT) == activity) {
				activityInfoList.remove(i);
				break;
			}
		}

		// callActivityEmpty also fires when the activity was not found and the list was already
		// empty.
		if (activityInfoList.size() == 0) {
			callActivityEmpty();
		}
	}

	/** delete last Activity info **/
	public void deleteLastActivity() {
		// Does not fire callActivityEmpty even when this empties the list.
		if (activityInfoList.size() > 0) {
			activityInfoList.remove(activityInfoList.size() - 1);
		}
	}

	/** exit all activity in arraylist **/
	public void exitAllActivity() {
		// finish() only asks each activity to close; the list is cleared below at once, so later
		// deleteActivity calls from onDestroy find nothing to remove.
		for (int i = 0; i < activityInfoList.size(); i++) {
			Activity activityTemp = (Activity) activityInfoList.get(i).get(
					KEY_ACTIVITY_OBJECT);
			activityTemp.finish();
		}

		activityInfoList.clear();
		// Fires even if the list was already empty.
		callActivityEmpty();
	}

	/** return last activity object **/
	public Activity getLastActivity() {
		// Returns null when no activity is recorded.
		if (activityInfoList.size() > 0) {
			return (Activity) activityInfoList.get(activityInfoList.size() - 1)
					.get(KEY_ACTIVITY_OBJECT);
		}

		return null;
	}
	
	public String getLastActivityName(){
		// Returns an empty string rather than null when the list is empty.
		if (activityInfoList.size() > 0) {
			return (String) activityInfoList.get(activityInfoList.size() - 1)
					.get(KEY_ACTIVITY_NAME);
		}
		return "";
	}

	public interface ActivityRecordCallback {
		/** when add the first activity, do what **/
		void addFirstActivity();

		/** when All activity finish, do what **/
		void callActivityEmpty();
	}

	/** set callback **/
	public void setRecordCallback(ActivityRecordCallback activityRecordCallback) {
		this.activityRecordCallback = activityRecordCallback;
	}

	private void callActivityEmpty() {
		if (activityRecordCallback != null) {
			activityRecordCallback.callActivityEmpty();
		}

	}
}
