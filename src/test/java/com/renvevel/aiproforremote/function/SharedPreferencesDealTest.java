/*
 * Writes a username and a login flag through SharedPreferencesDeal's begin, set and end
 * transaction calls, then reads both back through a second instance on the same application
 * context. Passing the check shows the values reached stored preferences and do not live only in
 * the writing object.
 */
package com.renvevel.aiproforremote.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The config swaps in the framework's plain Application class for the one the manifest names, so
 * the app's own start-up code does not run for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedPreferencesDealTest {

	/** The login record is written as one transaction and is read back by a later instance. */
	@Test
	public void loginRecordSurvivesANewInstance() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesDeal deal = new SharedPreferencesDeal(context);
		deal.beginSetTransaction();
		deal.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERNAME, "13800000000");
		deal.setKeyValueTransaction(SharedPreferencesDeal.KEY_LOGINSTATE, true);
		deal.endSetTransaction();

		// A second instance built only from the context, so its reads cannot come from the first
		// object's fields.
		SharedPreferencesDeal later = new SharedPreferencesDeal(context);
		assertEquals("13800000000", later.getKeyValue(SharedPreferencesDeal.KEY_USERNAME, ""));
		assertTrue(later.getKeyValue(SharedPreferencesDeal.KEY_LOGINSTATE, false));
	}
}
