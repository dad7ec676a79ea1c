/*
 * Tests how the app is left. The first test checks that the back key on MainAct ends the process
 * with status 0, and that the application's timer is already null at that moment. It does this by
 * installing a SecurityManager whose exit check records the status and the timer, then throws so
 * the JVM keeps running. The second test checks which screen the application reports as its last
 * one after the newer of two HelpAct instances is destroyed.
 */
package com.renvevel.aiproforremote.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import com.renvevel.aiproforremote.activity.HelpAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.Timer;

/** Leaving the app with the back key. */
@RunWith(AppTestRunner.class)
public class ExitTest {

	@Test
	public void backKeyOnMainActStopsTheSessionTimerThenEndsTheProcess() {
		final Application app = Application.getInstance();
		assertNotNull(app.timer);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();

		final int[] status = {-1};
		// Single-element arrays let the anonymous SecurityManager write results back. The slot
		// starts as the live timer, so a null here shows the timer was cleared before exit.
		final Timer[] timerAtExit = {app.timer};
		SecurityManager before = System.getSecurityManager();
		// Every other permission check passes, so that only the exit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				timerAtExit[0] = app.timer;
				// Throwing stops System.exit, and the catch below treats it as the expected
				// outcome.
				throw new SecurityException("exit " + code);
			}
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the back key did not end the process");
		} catch (SecurityException expected) {
		} finally {
			// The earlier manager is restored even on failure, so later tests run without the
			// intercept.
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		assertNull(timerAtExit[0]);
	}

	/** Help opened twice (a double tap): closing the newer one leaves the older one as the last screen. */
	@Test
	public void closingTheNewerOfTwoScreensKeepsTheOlder() {
		HelpAct older = Robolectric.buildActivity(HelpAct.class).setup().get();
		ActivityController<HelpAct> newer = Robolectric.buildActivity(HelpAct.class).setup();
		newer.pause().stop().destroy();
		assertSame(older, Application.getInstance().getLastActivity());
	}
}
