/*
 * Holds the app-wide activity list and debug logging. onCreate fetches the ActivityRecord
 * singleton, makes this object its callback, and suppresses the hidden-API warning before calling
 * the framework's onCreate. The add, delete, exit and last-activity methods only forward to that
 * record. The class is abstract and does not implement the two callback methods, so a subclass
 * decides what happens when the first activity is added and when the list empties.
 */
package com.renvevel.aiproforremote.app;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseApplication extends android.app.Application implements
		ActivityRecord.ActivityRecordCallback {

	/**
	 * This is a compile-time constant, so when it is false the compiler can drop the guarded log
	 * calls.
	 */
	static final boolean DEBUG_FLAG = true;
	ActivityRecord activityRecord;


	public static void Logd(String head, String msg) {
		if (DEBUG_FLAG) {
			Log.d(head, msg);
		}
	}

	public static void Loge(String head, String msg) {
		if (DEBUG_FLAG) {
			Log.e(head, msg);
		}
	}
	public void Logd(String msg) {
		if (DEBUG_FLAG) {
			Log.d(getClass().getCanonicalName(), msg);
		}
	}

	@Override
	public void onCreate() {
		Loge(getClass().getCanonicalName(), "Oncreate");
		initMember(); // 初始化变量
		// init must follow initMember, because it calls setRecordCallback on activityRecord, which
		// stays null until initMember assigns it.
		init();
		closeAndroidPDialog(); // 关闭隐藏API弹窗提示
		super.onCreate();
	}

	void initMember() {
		activityRecord = ActivityRecord.getInstance();
	}

	void init() {
		activityRecord.setRecordCallback(this);
	}

	/**
	 * add data in collection
	 * 
	 * @param activity
	 *            Activity Object
	 * @param ActivityName
	 *            the String of Activity name
	 */
	public void addActivity(Activity activity, String ActivityName) {
		activityRecord.addActivity(activity, ActivityName);

	}

	/**
	 * delete a activity info
	 * 
	 * @param activity
	 *            Activity Object
	 */
	public void deleteActivity(Activity activity) {
		activityRecord.deleteActivity(activity);
	}

	/**
	 * delete last activity info
	 */
	public void deleteLastActivity() {
		activityRecord.deleteLastActivity();
	}

	/**
	 * exit all activity in collection
	 */
	public void exitAllActivity() {
		activityRecord.exitAllActivity();
	}

	/**
	 * get last activity
	 */
	public Activity getLastActivity() {
		return activityRecord.getLastActivity();
	}
	
	/**
	 * get last name
	 */
	public String getLastActivityName() {
		return activityRecord.getLastActivityName();
	}

	// 关闭隐藏API弹窗提示
	private void closeAndroidPDialog() {
		// Each try block stands alone. A class, method or field missing on a given platform
		// version only prints a stack trace, and the next step still runs.
		try {
			Class pkgParserPkgCls = Class
					.forName("android.content.pm.PackageParser$Package");
			Constructor ctor1 = pkgParserPkgCls.getDeclaredConstructor(
					new Class[] { String.class });
			ctor1.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			@SuppressWarnings("rawtypes")
			Class aClass = Class.forName("android.app.ActivityThread");
			Method declaredMethod = aClass.getDeclaredMethod(
					"currentActivityThread", new Class[0]);
			declaredMethod.setAccessible(true);
			// The static currentActivityThread is invoked with a null receiver to get the running
			// thread object. Its mHiddenApiWarningShown flag is then set to true, so the framework
			// treats the warning as already shown.
			Object activityThread = declaredMethod.invoke(null, new Object[0]);
			Field mHiddenApiWarningShown = aClass
					.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
