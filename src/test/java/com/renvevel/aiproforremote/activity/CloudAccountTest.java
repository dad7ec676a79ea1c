/*
 * Drives the account screens end to end against the cloud from Clouds.cloud(), which starts once
 * for the class and is shared by every test. Each test uses its own phone number as the account.
 * It adds that account to the cloud where the test needs one, taps through LoginAct, RegisterAct,
 * FindPwd or the settings tab of MainAct, and checks the app's UserInfoRecord against the cloud's
 * record of sessions, passwords and upload links. The helpers logIn, next, type and sms act as the
 * user and the phone. After each test the session timer is stopped and the user logged out, and
 * the test waits until the link is down on both sides.
 */
package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Clouds;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import standin.cloud.StandInCloud;

/** The cloud account (log in, keep the session, register, new password, log out) against the stand-in cloud. */
@RunWith(AppTestRunner.class)
public class CloudAccountTest {
	/**
	 * Static, so the one cloud from startCloud serves every test; tests stay apart because each
	 * one uses a different account number.
	 */
	static StandInCloud cloud;
	String account;

	@BeforeClass
	public static void startCloud() throws Exception {
		cloud = Clouds.cloud();
	}

	@After
	public void logOut() throws Exception {
		// The session timer is stopped before logging out;
		// sessionTimerLogsInAgainWhenTheSessionExpires shows it can log in by itself, which would
		// bring the session back during the wait.
		Application.getInstance().timerDestory();
		UserInfoRecord.getInstance().toLogoutState();
		// Both the cloud's link for this account and RemoteManager's network link must be down
		// before the next test starts.
		waitFor(() -> !cloud.isLinked(account) && !RemoteManager.getInstance().isNetworkLinked());
	}

	/** Settings tab -> login screen; the session, the account and the upload link follow. */
	@Test
	public void logInFromTheSettingsTab() throws Exception {
		account = "13900000028";
		cloud.addAccount(account, "secret28");
		TextView label = (TextView) settingsTab().findViewById(R.id.tv_loginOrOut);
		assertEquals(label.getContext().getString(R.string.tv_nologin), label.getText().toString());
		// Clicking the label starts LoginAct, and next builds that screen from the intent the app
		// started.
		label.performClick();
		logIn(next(LoginAct.class), account, "secret28");

		assertTrue(cloud.isSessionValid(UserInfoRecord.getInstance().getSessionId()));
		assertEquals(account, UserInfoRecord.getInstance().getAccount().getUserAccount());
		// The upload link comes up after login and is not there when login finishes, so it is
		// polled together with the login place the cloud recorded.
		waitFor(() -> cloud.isLinked(account) && cloud.getLoginPlaces(account).contains("中国,广东,深圳"));
		assertEquals(account, ((TextView) settingsTab().findViewById(R.id.tv_loginOrOut)).getText().toString());
	}

	/** Error path: a wrong password shows the cloud's message and the screen stays. */
	@Test
	public void wrongPasswordShowsTheCloudsMessage() throws Exception {
		account = "13900000128";
		cloud.addAccount(account, "secret28");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(login, R.id.fragment_login_et_username, account);
		type(login, R.id.fragment_login_et_userpasswd, "wrong28");
		login.findViewById(R.id.fragment_login_btn_login).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(cloud.hasSession(account));
	}

	/** When the session runs out, the session timer checks it and logs in again by itself. */
	@Test
	public void sessionTimerLogsInAgainWhenTheSessionExpires() throws Exception {
		account = "13900000029";
		cloud.addAccount(account, "secret29");
		logIn(Robolectric.buildActivity(LoginAct.class).setup().get(), account, "secret29");
		String old = UserInfoRecord.getInstance().getSessionId();
		// Invalidates the sessions on the cloud, so the old id fails isSessionValid and only a
		// fresh login can pass the checks below.
		cloud.expireSessions();
		// the login was 1798 s ago: the session (1800 s) runs out in 2 s
		UserInfoRecord.getInstance().setLoginTime(System.currentTimeMillis() / 1000 - 1798);
		Application.getInstance().timerDestory();
		// The timer is recreated after the login time is backdated, so it runs against the new
		// time.
		Application.getInstance().timerInit();

		waitFor(() -> !old.equals(UserInfoRecord.getInstance().getSessionId()));
		assertTrue(cloud.isSessionValid(UserInfoRecord.getInstance().getSessionId()));
		assertTrue(cloud.getRequests().contains("GET /cloud-ws/user/session.koala"));
		// The login time is renewed as well: now within 5 s of the current time, where it had been
		// set 1798 s back.
		assertTrue(System.currentTimeMillis() / 1000 - UserInfoRecord.getInstance().getLoginTime() < 5);
	}

	/** Register with the code the cloud sends by SMS; the new account is logged in, and the settings tab shows it. */
	@Test
	public void registerWithTheSmsCode() throws Exception {
		account = "13900000030";
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		login.findViewById(R.id.fragment_login_btn_register).performClick();
		RegisterAct register = next(RegisterAct.class);
		type(register, R.id.act_register_et_account, account);
		EditText code = (EditText) register.findViewById(R.id.act_register_et_CheckCode);
		((ViewGroup) code.getParent()).getChildAt(1).performClick();
		waitFor(() -> cloud.lastCode(account) != null);
		// The message text contains the cloud's code, and the next assertion checks that the app
		// copied it from the SMS into the code field.
		sms("10690000000000", "Code " + cloud.lastCode(account) + ", valid for 5 min");
		assertEquals(cloud.lastCode(account), code.getText().toString());
		type(register, R.id.act_register_et_password, "secret30");
		type(register, R.id.act_register_et_password_affirm, "secret30");
		register.findViewById(R.id.act_register_cb_readprotoclo).performClick();
		register.findViewById(R.id.act_register_btn_register).performClick();
		waitFor(register::isFinishing);

		// Registering alone leaves the app logged in as the new account; the test never calls
		// logIn.
		assertTrue(cloud.passwordMatches(account, "secret30"));
		assertTrue(cloud.isSessionValid(UserInfoRecord.getInstance().getSessionId()));
		assertEquals(account, UserInfoRecord.getInstance().getAccount().getUserAccount());
		assertEquals(account, ((TextView) settingsTab().findViewById(R.id.tv_loginOrOut)).getText().toString());
	}

	/** A forgotten password is reset with the code the cloud sends. */
	@Test
	public void resetAForgottenPassword() throws Exception {
		account = "13900000031";
		cloud.addAccount(account, "secret31");
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		login.findViewById(R.id.fragment_login_btn_forgetPWD).performClick();
		FindPwd find = next(FindPwd.class);
		type(find, R.id.act_findpwd_et_account, account);
		find.findViewById(R.id.act_findpwd_btn_checkcode).performClick();
		waitFor(() -> cloud.lastCode(account) != null);
		type(find, R.id.act_findpwd_et_checkcode, cloud.lastCode(account));
		type(find, R.id.act_findpwd_et_password, "newpass31");
		type(find, R.id.act_findpwd_et_password_affirm, "newpass31");
		find.findViewById(R.id.act_findpwd_btn_submit).performClick();
		waitFor(find::isFinishing);

		assertTrue(cloud.passwordMatches(account, "newpass31"));
		assertEquals(find.getString(R.string.findpwd_tip_success), ShadowToast.getTextOfLatestToast());
	}

	/** Logging out on the settings tab ends the session, the upload link, and opens the login screen. */
	@Test
	public void logOutFromTheSettingsTab() throws Exception {
		account = "13900000032";
		cloud.addAccount(account, "secret32");
		logIn(Robolectric.buildActivity(LoginAct.class).setup().get(), account, "secret32");
		waitFor(() -> cloud.isLinked(account));
		String session = UserInfoRecord.getInstance().getSessionId();
		settingsTab().findViewById(R.id.tv_logout).performClick();
		next(LoginAct.class);

		assertFalse(cloud.isSessionValid(session));
		assertFalse(UserInfoRecord.getInstance().getLoginState());
		// Exactly one logout must reach the cloud for this account, and its link must be closed.
		waitFor(() -> !cloud.isLinked(account) && cloud.getLogoutCount(account) == 1);
		View logout = settingsTab().findViewById(R.id.tv_logout);
		assertEquals(View.GONE, logout.getVisibility());
	}

	/** The main screen on its settings tab (MineFragmentCloud). */
	static MainAct settingsTab() {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().visible().get();
		main.findViewById(R.id.fragment_item_setting).performClick();
		// Runs the queued main-thread work, such as the tab switch, before the caller looks up
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Logs in on the login screen as a user does and waits until it closes. */
	static void logIn(LoginAct login, String account, String password) throws Exception {
		type(login, R.id.fragment_login_et_username, account);
		type(login, R.id.fragment_login_et_userpasswd, password);
		login.findViewById(R.id.fragment_login_btn_login).performClick();
		// LoginAct finishing marks a successful login; a failed login keeps the screen open, and
		// waitFor then times out.
		waitFor(login::isFinishing);
	}

	/** Starts the screen the app opened last, which must be of this type. */
	static <T extends Activity> T next(Class<T> type) throws Exception {
		Intent[] started = new Intent[1];
		// A one-slot array, because the lambda cannot assign a local variable. Each poll takes the
		// next started intent off Robolectric's queue, so intents for other screens are dropped
		// until one for the wanted class appears.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& started[0].getComponent() != null && type.getName().equals(started[0].getComponent().getClassName()));
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The phone receives a text message (a GSM SMS-DELIVER PDU, 7-bit text). */
	static void sms(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits go two to a byte, the second digit of each pair first, and an odd count is padded
		// with F. For 10690000000000 the pair 1,0 is written as 0x01 and the pair 6,9 as 0x96.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0); // protocol
		pdu.write(0); // 7-bit alphabet
		for (int b : new int[] {0x42, 0x10, 0x20, 0x21, 0x43, 0x00, 0x00}) {
			pdu.write(b); // time stamp
		}
		pdu.write(text.length());
		int bits = 0;
		int acc = 0;
		// Packs the low 7 bits of each character into a bit buffer and writes each full byte as
		// soon as it fills. For "Co": C leaves acc 0x43 with 7 bits; o adds 0x6F<<7, giving 0x37C3
		// with 14 bits; 0xC3 is written and 0x37 stays with 6 bits.
		for (int i = 0; i < text.length(); i++) {
			acc |= (text.charAt(i) & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xFF);
				acc >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			pdu.write(acc);
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The extras take the SMS_RECEIVED form: an array of raw PDUs plus their format, and the
		// idle below delivers the broadcast before returning.
		sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
