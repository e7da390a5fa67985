package com.bradatro.eforp.jobs;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.views.activity.HS_LoginActivity;

import org.junit.Test;

public class RegisterJobsTest extends AppTestCase {

	void step(String what) {
		waitForNetwork();
		System.out.println(">>> " + what + "\n" + device.screen() + "toasts " + toasts());
	}

	static android.graphics.Bitmap qr(String text) {
		try {
			com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
			int[] px = new int[200 * 200];
			for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) px[y * 200 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
			b.setPixels(px, 0, 200, 0, 0, 200, 200);
			return b;
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	void register(String tel) {
		start(HS_LoginActivity.class);
		click("Login_Button_ZhuCe");
		type("edit_tel_number", tel);
		click("button_yzm");
		type("edit_verify_code", AccountJobsTest.code(server, tel + "/register"));
		type("edit_psd", "pw1");
		waitForNetwork();
		type("edit_sure_psd", "pw1");
		click("btn_next");
	}

	@Test
	public void explore3() {
		device.events = e -> System.out.println("* " + e);
		register("13912345670");
		click("noCompany");
		step("three no");
		click("button_submit");
		step("no name");
		type("edit_name", "吴敏");
		click("button_submit");
		step("registing");
		waitFor(() -> top().getClass().getSimpleName().contains("Success") || top().getClass().getSimpleName().contains("Fail"), 30000);
		step("registered");
		click("button_enter_system");
		step("login");
		device.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.bradatro.eforp.views.activity.HS_RegisterNewCompanyActivity.class));
		step("new company");
		type("hs_regist_edit_tel_code", "13800000001");
		type("hs_regist_edit_company", "");
		step("checked registered");
		type("hs_regist_edit_tel_code", "13900000009");
		type("hs_regist_edit_company", "");
		step("checked company phone");
		type("hs_regist_edit_tel_code", "13911112222");
		type("hs_regist_edit_company", "");
		step("checked new phone");
		type("hs_regist_edit_company", "蓝海餐饮");
		type("hs_regist_edit_name", "郑好");
		type("hs_regist_edit_psd", "pw9");
		type("hs_regist_edit_sure_psd", "pw9");
		click("hs_regist_next_step");
		step("verify");
		click("button_next_step");
		step("empty code");
		type("edit_verify_code", AccountJobsTest.code(server, "13911112222/company"));
		click("button_next_step");
		waitFor(() -> top().getClass().getSimpleName().contains("Success") || top().getClass().getSimpleName().contains("Fail"), 30000);
		step("opened");
		click("button_enter_system");
		type("Login_Edit_Name", "13911112222");
		type("Login_Edit_Psd", "pw9");
		click("btn_login");
		step("logged in");
		device.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.bradatro.eforp.views.activity.HS_RegisteredActivity.class));
		step("registered screen");
		type("HS_Regist_Edit_Name", "冯一");
		type("HS_Regist_Edit_Phone", "13933334444");
		click("HS_Registered_Button_yzm");
		step("code");
		type("HS_Regist_Edit_YanZhengMa", AccountJobsTest.code(server, "13933334444/register"));
		type("HS_Regist_Edit_BiaoShi", "100001");
		type("HS_Regist_Edit_Psd", "pw4");
		click("HS_Regist_Button_Ok");
		step("done");
		System.out.println(server.store.table("users"));
	}

	@Test
	public void explore2() {
		device.events = e -> System.out.println("* " + e);
		register("13912345679");
		click("addCompany");
		click("text_barcode_scan");
		step("capture");
		((com.bradatro.eforp.views.activity.CaptureActivity) top()).handleDecode(qr("100002"));
		step("scanned");
		back();
		click("newCompany");
		step("three new");
		type("edit_name", "周杰");
		type("companyNameACTV", "有限");
		step("typed");
		device.pick(0, null);
		step("picked");
		back();
		type("companyNameACTV", "新星科技");
		step("typed new");
		click("button_submit");
		step("opening");
		waitFor(() -> top().getClass().getSimpleName().contains("Success") || top().getClass().getSimpleName().contains("Fail"), 30000);
		step("opened");
		click("button_invite_colleague");
		step("invite");
		click("button_enter_system");
		type("Login_Edit_Name", "13912345679");
		type("Login_Edit_Psd", "pw1");
		click("btn_login");
		step("logged in");
		System.out.println(server.store.table("companies"));
	}

	@Test
	public void explore() {
		device.events = e -> System.out.println("* " + e);
		start(HS_LoginActivity.class);
		click("Login_Button_ZhuCe");
		step("one");
		click("button_yzm");
		step("no tel");
		type("edit_tel_number", "13800000001");
		click("button_yzm");
		step("exists");
		type("edit_tel_number", "13912345678");
		click("button_yzm");
		step("sent");
		String code = AccountJobsTest.code(server, "13912345678/register");
		type("edit_verify_code", "111111");
		type("edit_psd", "pw1");
		step("wrong code");
		type("edit_verify_code", code);
		type("edit_psd", "pw1");

		step("verified");
		type("edit_sure_psd", "pw2");
		click("btn_next");
		step("mismatch");
		type("edit_sure_psd", "pw1");
		click("btn_next");
		step("two");
		click("addCompany");
		step("three add");
		type("edit_name", "周杰");
		type("edit_units_identification", "100009");
		click("button_submit");
		waitFor(() -> top().getClass().getSimpleName().contains("Fail"), 15000);
		step("add failed");
		click("button_try_add_again");
		step("back at three");
		type("edit_units_identification", "100003");
		click("button_submit");
		waitFor(() -> top().getClass().getSimpleName().contains("Success"), 15000);
		step("add success");
		click("button_enter_system");
		step("login");
	}
}
