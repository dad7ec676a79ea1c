/*
 * Robolectric tests of the settings tab in MainAct. A tap on the tab, followed by draining the
 * main looper, shows the settings page, and its Help and Shop buttons start other screens.
 * Robolectric does not launch a started screen, so started() takes the recorded intent, checks
 * which class it targets, and the test builds that activity from it. The second test taps the tab
 * while the activity is stopped, taps it again after the activity resumes, and checks that the
 * settings page then shows.
 */
package com.renvevel.aiproforremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Help and Shop, opened from the settings tab. */
@RunWith(AppTestRunner.class)
public class SettingsPagesTest {

	@Test
	public void settingsTabOpensHelpAndShop() {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		main.findViewById(R.id.fragment_item_setting).performClick();
		// Runs the work the tap posted to the main thread before the settings page's buttons are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();

		main.findViewById(R.id.bt_help).performClick();
		// The click only records an intent. Building HelpAct from that intent plays the part of
		// the system launching it.
		HelpAct help = Robolectric.buildActivity(HelpAct.class, started(main, HelpAct.class)).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help_title),
				((TextView) help.findViewById(R.id.topfunctionbar_tv_title)).getText().toString());

		main.findViewById(R.id.bt_shop).performClick();
		ShopAct shop = Robolectric.buildActivity(ShopAct.class, started(main, ShopAct.class)).setup().get();
		// Reads the URL the shop's WebView was last asked to load, through its Robolectric shadow.
		assertEquals("http://shop.example/m/index.htm",
				shadowOf((WebView) shop.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/** A tab tapped as the app goes to the background: tapped again on return, its page shows. */
	@Test
	public void tabTappedWhileStoppedOpensOnReturn() {
		ActivityController<MainAct> screen = Robolectric.buildActivity(MainAct.class).setup().visible();
		MainAct main = screen.get();
		// Pausing, saving state and then stopping follows the order Android uses when an app goes
		// to the background, so the tap below reaches a stopped activity.
		screen.pause().saveInstanceState(new Bundle()).stop();
		main.findViewById(R.id.fragment_item_setting).performClick();
		screen.restart().start().resume();
		main.findViewById(R.id.fragment_item_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.bt_help).isShown());
	}

	static Intent started(MainAct main, Class<?> screen) {
		// Each call takes the oldest started intent not yet taken, so Help's intent must be read
		// before Shop's.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
