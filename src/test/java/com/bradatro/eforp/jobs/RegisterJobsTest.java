/*
 * Robolectric tests of registration and joining or opening companies: step by step from the login
 * screen, by scanning a QR code, by phone with an SMS code, with a company identity, and from my
 * information. SMS codes are read from the test server through AccountJobsTest's smsCode, and the
 * stored users are checked with its user lookup. Screens that appear only after a server reply are
 * awaited with waitForScreen. stepOne carries a new phone through the first step and is shared by
 * several tests.
 */
package com.bradatro.eforp.jobs;

import static com.bradatro.eforp.jobs.AccountJobsTest.smsCode;
import static com.bradatro.eforp.jobs.AccountJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.views.activity.AddCompanySuccessActivity;
import com.bradatro.eforp.views.activity.AddCompnayFailureActivity;
import com.bradatro.eforp.views.activity.CaptureActivity;
import com.bradatro.eforp.views.activity.HS_InformationActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_OpenCompanySuccessActivity;
import com.bradatro.eforp.views.activity.HS_Person_RegisteredSuccessActivity;
import com.bradatro.eforp.views.activity.HS_RegisterNewCompanyActivity;
import com.bradatro.eforp.views.activity.HS_RegisteredActivity;
import com.bradatro.eforp.views.activity.RegisterThreeActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Registration and companies. */
public class RegisterJobsTest extends AppTestCase {

	private void waitForScreen(Class<?> screen) {
		// Polls the top activity for up to 30 seconds; a failure names the screen that never came.
		assertTrue("no " + screen.getSimpleName(), waitFor(() -> screen.isInstance(top()), 30000));
	}

	/** Step one from the login screen: phone, its SMS code, password twice; ends on step two. */
	private void stepOne(String tel) {
		start(HS_LoginActivity.class);
		click("Login_Button_ZhuCe");
		type("edit_tel_number", tel);
		click("button_yzm");
		// The code is the one the server issued to this phone for registering.
		type("edit_verify_code", smsCode(server, tel, "register"));
		type("edit_psd", "pw1"); // leaving the code checks it with the server
		waitForNetwork();
		type("edit_sure_psd", "pw1");
		// With the code checked and both passwords equal, this moves on to step two.
		click("btn_next");
	}

	/** What the camera sees for the scan screen: a picture of a QR code of text, or a blank one. */
	private static File picture(String text) throws Exception {
		int[] pixels = new int[200 * 200];
		// Null text gives no matrix, so every pixel becomes white: a blank picture.
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		for (int i = 0; i < pixels.length; i++) {
			// Pixel i sits at column i % 200 and row i / 200, so i = 201 is (1, 1); a set module
			// is opaque black, anything else opaque white.
			pixels[i] = code != null && code.get(i % 200, i / 200) ? 0xff000000 : 0xffffffff;
		}
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.setPixels(pixels, 0, 200, 0, 0, 200, 200);
		// The same file in the app's files directory is written on every call.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "code.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void registerAsAPersonAndLogIn() {
		stepOne("13912345670");
		click("noCompany");
		click("button_submit");
		// Submitting without a name is refused.
		assertEquals("姓名不能为空", lastToast());
		type("edit_name", "吴敏");
		click("button_submit");
		waitForScreen(HS_Person_RegisteredSuccessActivity.class);
		assertEquals("13912345670", text("text_account"));
		assertEquals("pw1", text("text_password"));
		click("button_enter_system");
		logIn("13912345670", "pw1");
		assertEquals("吴敏", PreferenceUtils.getHSUser().getName());
		// A person registered without a company has an empty CompanyID.
		assertEquals("", user(server, "13912345670").get("CompanyID").getAsString());
	}

	@Test
	public void stepOneRefusesWhatItCannotRegister() {
		start(HS_LoginActivity.class);
		click("Login_Button_ZhuCe");
		click("button_yzm");
		// An empty number is refused before any code is requested.
		assertEquals("手机号码不能为空", lastToast());
		type("edit_tel_number", "1391234");
		click("button_yzm");
		assertEquals("请输入正确的手机号码", lastToast());
		type("edit_tel_number", "13800000001");
		click("button_yzm");
		// The number already belongs to a seeded user, so no code is sent.
		assertEquals("此账号已存在", lastToast());
		click("btn_next");
		// Next is refused until a code has been requested.
		assertEquals("请先获取验证码", lastToast());
		type("edit_tel_number", "13912345671");
		click("button_yzm");
		type("edit_verify_code", "abc");
		click("btn_next");
		// A wrong code shows the tip under the field; the right one removes it once the field is
		// left.
		assertNotNull(view("text_verify_code_tip"));
		type("edit_verify_code", smsCode(server, "13912345671", "register"));
		type("edit_psd", "pw1");
		waitForNetwork();
		assertNull(view("text_verify_code_tip"));
		type("edit_sure_psd", "pw2");
		click("btn_next");
		assertEquals("两次输入的密码不一致", lastToast());
		// None of these refusals created the user.
		assertNull(user(server, "13912345671"));
	}

	@Test
	public void joinACompanyByItsScannedCode() throws Exception {
		stepOne("13912345672");
		click("addCompany");
		type("edit_name", "周杰");
		// No company has this identity, so joining fails and the failure screen comes.
		type("edit_units_identification", "100009");
		click("button_submit");
		waitForScreen(AddCompnayFailureActivity.class);
		click("button_try_add_again");
		assertTrue(top() instanceof RegisterThreeActivity);
		click("text_barcode_scan");
		assertTrue(top() instanceof CaptureActivity);
		device.picture(picture(null));
		// A picture without a code shows that nothing was recognised.
		assertEquals("未识别到二维码", text("txtResult"));
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone's decoder: no picture from other data
		File notAPicture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "code.txt");
		// A text file, so the decoder cannot read it as a picture.
		Files.write(notAPicture.toPath(), "100002".getBytes());
		device.picture(notAPicture);
		assertEquals("无法读取图片", text("txtResult"));
		device.picture(picture("100002"));
		waitForNetwork();
		// The scanned code fills the identity field on step two.
		assertEquals("100002", text("edit_units_identification"));
		click("button_submit");
		waitForScreen(AddCompanySuccessActivity.class);
		assertEquals("100002", text("text_units"));
		// The company with identity 100002 has ID 2.
		assertEquals("2", user(server, "13912345672").get("CompanyID").getAsString());
		click("button_enter_system");
		assertTrue(top() instanceof HS_LoginActivity);
	}

	@Test
	public void openANewCompanyWhileRegistering() {
		stepOne("13912345673");
		click("newCompany");
		type("edit_name", "陈晨");
		type("companyNameACTV", "有限");
		waitForNetwork();
		// Typing part of a name lists the three taken names that contain it.
		assertEquals(3, ((android.widget.AutoCompleteTextView) ((RegisterThreeActivity) top())
				.findViewById(com.bradatro.hengsheng.R.id.companyNameACTV)).getAdapter().getCount());
		back(); // closes the drop-down of names already taken
		type("companyNameACTV", "新星科技");
		waitForNetwork();
		click("button_submit");
		waitForScreen(HS_OpenCompanySuccessActivity.class);
		assertEquals("13912345673", text("text_account"));
		click("button_invite_colleague");
		assertTrue(lastToast().startsWith("已分享：\n有好友邀请您"));
		// The user's CompanyID is the ID of the company row the submit created.
		assertEquals(record("companies", "CompanyName", "新星科技").get("ID").getAsString(),
				user(server, "13912345673").get("CompanyID").getAsString());
		click("button_enter_system");
		assertTrue(top() instanceof HS_LoginActivity);
	}

	@Test
	public void registerANewCompanyByPhoneThenLogIn() {
		start(HS_RegisterNewCompanyActivity.class);
		type("hs_regist_edit_tel_code", "13800000001");
		type("hs_regist_edit_company", ""); // leaving the phone checks it with the server
		waitForNetwork();
		// A phone already registered fills in its company's name and offers login instead of the
		// next step.
		assertEquals("示范科技有限公司", text("hs_regist_edit_company"));
		assertNotNull(view("button_immediate_login"));
		assertNull(view("hs_regist_next_step"));
		type("hs_regist_edit_tel_code", "13911112222");
		type("hs_regist_edit_company", "蓝海餐饮");
		waitForNetwork();
		type("hs_regist_edit_name", "郑好");
		type("hs_regist_edit_psd", "pw9");
		type("hs_regist_edit_sure_psd", "pw8");
		click("hs_regist_next_step");
		assertEquals("两次输入的密码不一致", lastToast());
		type("hs_regist_edit_sure_psd", "pw9");
		click("hs_regist_next_step");
		// The code screen names the phone the SMS went to.
		assertEquals("请输入手机13911112222收到的短信验证码", text("text_tip"));
		click("button_next_step");
		assertEquals("验证码不能为空", lastToast());
		// The code is the one issued for opening a company.
		type("edit_verify_code", smsCode(server, "13911112222", "company"));
		click("button_next_step");
		waitForScreen(HS_OpenCompanySuccessActivity.class);
		assertEquals("13911112222", text("text_account"));
		assertEquals("pw9", text("text_psd"));
		click("button_enter_system");
		logIn("13911112222", "pw9");
		assertEquals("蓝海餐饮", PreferenceUtils.getHSUser().getCompanyName());
	}

	@Test
	public void registerWithACompanyIdentity() {
		start(HS_RegisteredActivity.class);
		type("HS_Regist_Edit_Name", "冯一");
		type("HS_Regist_Edit_Phone", "13933334444");
		type("HS_Regist_Edit_YanZhengMa", "123");
		type("HS_Regist_Edit_Psd", "pw4");
		type("HS_Regist_Edit_BiaoShi", "100009");
		click("HS_Regist_Button_Ok");
		// A code typed before any was requested counts as expired.
		assertEquals("验证码已过期", lastToast());
		click("HS_Registered_Button_yzm");
		type("HS_Regist_Edit_YanZhengMa", smsCode(server, "13933334444", "register"));
		click("HS_Regist_Button_Ok");
		// 100009 is no company's identity, so the submit is refused.
		assertEquals("单位标识不存在", lastToast());
		type("HS_Regist_Edit_BiaoShi", "100001");
		click("HS_Regist_Button_Ok");
		assertEquals("注册成功，请登录", lastToast());
		JsonObject user = user(server, "13933334444");
		// Identity 100001 belongs to the company with ID 1.
		assertEquals("1", user.get("CompanyID").getAsString());
		assertEquals("pw4", user.get("Password").getAsString());
	}

	@Test
	public void myInformationJoinsACompanyWhenThereIsNone() {
		signIn("13800000003", "123456");
		start(HSMenuActivity.class);
		click("Title_Image_right");
		click("HS_Show_Text_XinXi");
		click("text_componey");
		// Joining from my information offers no option to stay without a company.
		assertNull(view("noCompany"));
		click("addCompany");
		// The name is filled in from the signed-in user.
		assertEquals("王强", text("edit_name"));
		type("edit_units_identification", "100003");
		click("button_submit");
		waitForScreen(AddCompanySuccessActivity.class);
		click("button_enter_system");
		assertTrue(top() instanceof HS_InformationActivity);
		// Back on my information, the company text shows the joined company's name.
		assertEquals("样例咨询有限公司", text("text_componey"));
	}
}
