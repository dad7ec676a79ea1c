/*
 * Each test adds a cloud account with a known password, logs in through LoginAct, opens the
 * profile from the settings tab's user name, then drives a screen and checks the cloud's record
 * for that account. openProfile sets the shared cloud and account fields, which the After hook
 * reads to confirm the logout. Each test uses its own account number, so saved profile data does
 * not carry over between tests. The login, typing and screen-following helpers come from
 * CloudAccountTest.
 */
package com.renvevel.aiproforremote.activity;

import static com.renvevel.aiproforremote.activity.CloudAccountTest.logIn;
import static com.renvevel.aiproforremote.activity.CloudAccountTest.next;
import static com.renvevel.aiproforremote.activity.CloudAccountTest.settingsTab;
import static com.renvevel.aiproforremote.activity.CloudAccountTest.type;
import static com.renvevel.aiproforremote.activity.DvrPictureActTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.manager.RemoteManager;
import com.renvevel.aiproforremote.testsupport.AppTestRunner;
import com.renvevel.aiproforremote.testsupport.Clouds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.cloud.StandInCloud;

/** The profile screen (name, signature, gender, region, avatar) and the password change. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
	/**
	 * These are set by openProfile, which every test calls first, and are read by logOut.
	 */
	StandInCloud cloud;
	String account;

	/** Logs in and opens the profile from the user name on the settings tab. */
	UserBasicInfoAct openProfile(String account) throws Exception {
		this.account = account;
		cloud = Clouds.cloud();
		// The same password is the old password typed in changeThePassword.
		cloud.addAccount(account, "secret33");
		logIn(Robolectric.buildActivity(LoginAct.class).setup().get(), account, "secret33");
		settingsTab().findViewById(R.id.tv_loginOrOut).performClick();
		return next(UserBasicInfoAct.class);
	}

	@After
	public void logOut() throws Exception {
		UserInfoRecord.getInstance().toLogoutState();
		// The logout counts as finished only when the cloud no longer shows this account linked
		// and the app reports no network link, so the next test starts logged out.
		waitFor(() -> !cloud.isLinked(account) && !RemoteManager.getInstance().isNetworkLinked());
	}

	/** Name, signature, gender and the looked-up region are saved to the cloud. */
	@Test
	public void editTheProfile() throws Exception {
		UserBasicInfoAct profile = openProfile("13900000033");
		type(profile, R.id.et_name, "Kapture");
		type(profile, R.id.et_sign, "on the road");
		profile.findViewById(R.id.radioFemale).performClick();
		// The region popup is opened only after the app has sent its IP lookup request, so the
		// popup's update button has a lookup to apply.
		waitFor(() -> cloud.getRequests().contains("GET /iplookup/iplookup.php?format=json"));
		profile.findViewById(R.id.fragment_userbasicinfo_region).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_update).performClick();
		profile.findViewById(R.id.bt_save).performClick();
		waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

		Map<String, Object> info = cloud.getAccountInfo(account);
		assertEquals("Kapture", info.get("name"));
		assertEquals("on the road", info.get("description"));
		// Picking the female radio button is stored in the cloud as gender 1.
		assertEquals(1, info.get("gender"));
		assertEquals("中国,广东,深圳", info.get("region"));
	}

	/** Avatar: a picture picked from the gallery is uploaded, then fetched back into the cache. */
	@Test
	public void avatarPickedFromTheGalleryIsUploaded() throws Exception {
		UserBasicInfoAct profile = openProfile("13900000133");
		File picture = new File(profile.getCacheDir(), "face.jpg");
		// A blank 40 by 30 JPEG in the app's cache folder stands for the gallery picture.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		profile.findViewById(R.id.fragment_userbasicinfo_ib_userimage).performClick();
		// The avatar button starts a pick-for-result; receiveResult hands back the file's URI as
		// if the user had picked it in the gallery.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// The avatar is cached under this key per logged-in user, so its appearance shows that the
		// upload finished and the picture was fetched back.
		String key = "head_image_" + UserInfoRecord.getInstance().getLoginUserId();
		waitFor(() -> ThumbnailCache.getInstance().getThumbFromCache(key) != null);
		// Matching bytes show that the cloud received the picked file unchanged.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(cloud.getPhoto(account).toPath()));
	}

	/** The password is changed on the cloud; the automatic re-login then uses the new one. */
	@Test
	public void changeThePassword() throws Exception {
		UserBasicInfoAct profile = openProfile("13900000034");
		profile.findViewById(R.id.bt_changepwd).performClick();
		ChangePwd change = next(ChangePwd.class);
		type(change, R.id.et_oldPwd1, "secret33");
		type(change, R.id.et_newPwd1, "newpass34");
		type(change, R.id.et_newPwd2, "newpass34");
		change.findViewById(R.id.bt_save).performClick();
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cloud.passwordMatches(account, "newpass34"));

		// With the sessions expired, a new session can come only from autoLogin logging in again,
		// and the cloud now accepts only the new password.
		cloud.expireSessions();
		Application.getInstance().autoLogin();
		waitFor(() -> cloud.hasSession(account));
	}
}
