/*
 * Robolectric job tests of the account screens, each driving the app through AppTestCase's helpers
 * against the backend started for that test. They cover logging in from the menu or the login
 * screen, checking the server address and the guide page, remembering the password, resetting and
 * changing passwords, editing my information and its head photo, and logging out. Assertions read
 * the last toast, the shown texts, the saved preferences and the backend's users and codes tables.
 * smsCode and user are static, take the server as a parameter and are visible to the whole
 * package.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.views.activity.HS_InformationActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import standin.server.BackendServer;

/** Login, logout, passwords and my information. */
public class AccountJobsTest extends AppTestCase {

	/** The code the server last sent by SMS to the phone for kind ("register", "password", "company"). */
	static String smsCode(BackendServer server, String phone, String kind) {
		// Codes are keyed by the phone and the kind joined with a slash, so phone 13800000002 with
		// kind password looks up the Phone value "13800000002/password"; the result is null when
		// no code was sent.
		JsonObject code = server.store.find("codes", "Phone", phone + "/" + kind);
		return code == null ? null : code.get("Code").getAsString();
	}

	/**
	 * The backend's users row for this account, as Store.find returns it.
	 */
	static JsonObject user(BackendServer server, String account) {
		return server.store.find("users", "Account", account);
	}

	/** Logs in from the login screen, then opens my information from the main screen's more menu. */
	private void openMyInformation() {
		// Signs in first, so that the menu's popup leads to my information instead of the login
		// screen.
		signIn("13800000002", "123456");
		start(HSMenuActivity.class);
		click("Title_Image_right");
		click("HS_Show_Text_XinXi");
	}

	@Test
	public void logInFromTheMoreMenu() {
		// Login checks run in order: an empty account, then an empty password, then a wrong
		// password, each refused with its own toast, before the correct password is accepted.
		start(HSMenuActivity.class);
		click("Title_Image_right");
		click("HS_Show_Text_Login");
		click("btn_login");
		assertEquals("账号不能为空", lastToast());
		type("Login_Edit_Name", "13800000001");
		click("btn_login");
		assertEquals("密码不能为空", lastToast());
		logIn("13800000001", "654321");
		assertEquals("账号或密码错误", lastToast());
		logIn("13800000001", "123456");
		// A login started from the menu goes back to the menu, whose popup now shows the user's
		// name and offers logout in place of login.
		assertTrue(top() instanceof HSMenuActivity);
		click("Title_Image_right");
		assertEquals("张伟", text("HS_Show_Text_Name"));
		assertEquals("退出", text("HS_Show_Text_Login"));
		back(); // the menu's popup is one for the whole app: leave it closed
	}

	@Test
	public void tryOutUserSignsInOnTheTryOutServer() {
		start(HS_LoginActivity.class);
		// The try-out entry logs in with a fixed account and points the API address, both in
		// Config and in the saved preferences, at this test's server.
		click("体验账号");
		click("nqryty");
		assertEquals("孙内勤", PreferenceUtils.getHSUser().getName());
		assertTrue(PreferenceUtils.getTY());
		assertEquals(server.url(), Config.URL_API_SERVER);
		assertEquals(server.url(), PreferenceUtils.getServerURL());
	}

	@Test
	public void serverAddressIsCheckedAndTheGuideComesFromIt() {
		start(HS_LoginActivity.class);
		click("应用指南");
		// The guide URL is the current server address plus /Help/QuQi.htm, so it follows the
		// address that is checked below.
		assertEquals(server.url() + "/Help/QuQi.htm", guidePage());
		back();
		click("btn_scan");
		// Nothing listens on port 1 of the loopback address, so this check must fail before the
		// real port is tried.
		type("et_server_url", "http://127.0.0.1:1");
		click("btn_ok");
		assertEquals("服务器地址不正确", lastToast());
		String address = "http://localhost:" + server.port();
		type("et_server_url", address);
		click("btn_ok");
		assertEquals("服务器验证成功", lastToast());
		assertEquals(address, PreferenceUtils.getServerURL());
		// Opened again, the guide now comes from the newly saved address.
		click("应用指南");
		assertEquals(address + "/Help/QuQi.htm", guidePage());
	}

	private String guidePage() {
		// The guide's WebView is the first child of the activity's content frame; its Robolectric
		// shadow keeps the last URL it was asked to load.
		WebView page = (WebView) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void rememberPasswordMarksTheSignedInUser() {
		// The checkbox acts on the user saved by the earlier sign-in, and each tap flips the saved
		// flag.
		signIn("13800000002", "123456");
		start(HS_LoginActivity.class);
		click("cb_remember_password");
		assertTrue(PreferenceUtils.getUser().isRemeberPassword());
		click("cb_remember_password");
		assertFalse(PreferenceUtils.getUser().isRemeberPassword());
	}

	@Test
	public void forgottenPasswordIsSetAgainWithTheSmsCode() {
		start(HS_LoginActivity.class);
		click("Login_Button_WangJiPsd");
		type("HS_Regist_Edit_Phone", "13899999999");
		// Asking for a code for an unknown phone is refused.
		click("HS_Registered_Button_yzm");
		assertEquals("账号不存在", lastToast());
		type("HS_Regist_Edit_Phone", "13800000002");
		type("HS_Regist_Edit_YanZhengMa", "123");
		type("HS_Regist_Edit_Psd", "newpass");
		// Before any code is sent, the expired-code toast appears; after sending, the wrong code
		// 123 is refused, and only the code read from the codes table succeeds.
		click("HS_Regist_Button_Ok");
		assertEquals("验证码已过期", lastToast());
		click("HS_Registered_Button_yzm");
		click("HS_Regist_Button_Ok");
		assertEquals("验证码错误", lastToast());
		type("HS_Regist_Edit_YanZhengMa", smsCode(server, "13800000002", "password"));
		click("HS_Regist_Button_Ok");
		assertEquals("找回密码成功，请登录", lastToast());
		// The new password works: logging in with it loads the user.
		logIn("13800000002", "newpass");
		assertEquals("李娜", PreferenceUtils.getHSUser().getName());
	}

	@Test
	public void passwordIsChangedFromMyInformation() {
		openMyInformation();
		click("button_pass");
		type("edit_old_password", "123456");
		// The new and confirm passwords are compared before the old password is checked; then a
		// wrong old password is refused, and the correct one saves the new password on the server
		// while the information screen stays in front.
		type("edit_new_pass", "abc");
		type("edit_affirm_new_pass", "abd");
		click("HS_Information_Button_Ok");
		assertEquals("新密码与确认密码不一致!", lastToast());
		type("edit_old_password", "111111");
		type("edit_affirm_new_pass", "abc");
		click("HS_Information_Button_Ok");
		assertEquals("旧密码错误", lastToast());
		type("edit_old_password", "123456");
		click("HS_Information_Button_Ok");
		assertEquals("修改成功,请重新登录!", lastToast());
		assertEquals("abc", user(server, "13800000002").get("Password").getAsString());
		assertTrue(top() instanceof HS_InformationActivity);
	}

	@Test
	public void myInformationIsShownAndSaved() {
		openMyInformation();
		// The screen is filled from the signed-in user's account and company.
		assertEquals("13800000002", text("HS_Information_Edit_Acc"));
		assertEquals("示范科技有限公司", text("text_componey"));
		// An empty name and then an empty phone are each refused with their own toast; a valid
		// save returns to the menu and writes name, phone and email to the users row.
		type("HS_Information_Edit_Name", "");
		click("HS_Information_Button_Ok");
		assertEquals("真实姓名不能为空", lastToast());
		type("HS_Information_Edit_Name", "李娜娜");
		type("HS_Regist_Edit_Phone", "");
		click("HS_Information_Button_Ok");
		assertEquals("手机号码不能为空", lastToast());
		type("HS_Regist_Edit_Phone", "13811112222");
		type("HS_Information_Edit_Email", "nana@example.com");
		click("HS_Information_Button_Ok");
		assertEquals("修改成功!", lastToast());
		assertTrue(top() instanceof HSMenuActivity);
		JsonObject saved = user(server, "13800000002");
		assertEquals("李娜娜", saved.get("Name").getAsString());
		assertEquals("13811112222", saved.get("Phone").getAsString());
		assertEquals("nana@example.com", saved.get("Email").getAsString());
	}

	@Test
	public void headPhotoIsPickedCroppedAndUploaded() throws Exception {
		openMyInformation();
		// Tapping the head photo row opens a chooser, whose row 1 picks from the gallery.
		click("RelativeLayout00");
		pick(1, null); // 从相册选择
		File picked = blankPicture("picked.png", 40, 30);
		File square = blankPicture("square.png", 30, 30);
		// The gallery hands back a picture; the crop app writes its square to the file it is given.
		device.picture(picked);
		// Each answer needs its own network wait: the gallery answer starts the crop, and the crop
		// answer starts the upload.
		waitForNetwork();
		device.picture(square);
		waitForNetwork();
		assertEquals("修改成功", lastToast());
		// The saved head image URL serves exactly the bytes of the square crop, so the cropped
		// picture was uploaded, not the one from the gallery.
		String head = PreferenceUtils.getHSUser().getHeadImage();
		try (InputStream in = new URL(head).openStream()) {
			assertArrayEquals(Files.readAllBytes(square.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aCancelledCameraOpensNoCrop() {
		openMyInformation();
		click("RelativeLayout00");
		pick(0, null); // 拍照
		back(); // the camera takes no picture
		// With the camera cancelled, the device holds no further activity request, such as one for
		// a crop.
		assertNull(device.request());
	}

	@Test
	public void afterLogoutTheCartAndTheUserItemsLeadToLogin() {
		// After logout, the saved user has an empty ID and no remember flag, and the cart button
		// and my information both lead to the login screen.
		signIn("13800000001", "123456");
		start(HSMenuActivity.class);
		click("Title_Image_right");
		click("HS_Show_Text_Login");
		assertTrue(top() instanceof HS_LoginActivity);
		assertFalse(PreferenceUtils.getHSUser().isRemeberPassword());
		assertEquals("", PreferenceUtils.getHSUser().getID());
		back();
		click("Title_Image_right03");
		assertTrue(top() instanceof HS_LoginActivity);
		back();
		click("Title_Image_right");
		assertEquals("未登录", text("HS_Show_Text_Name"));
		click("HS_Show_Text_XinXi");
		assertTrue(top() instanceof HS_LoginActivity);
	}
}
