package com.bradatro.eforp.jobs;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;

import org.junit.Test;

public class AccountJobsTest extends AppTestCase {

	void step(String what) {
		waitForNetwork();
		System.out.println(">>> " + what + "\n" + device.screen() + "toasts " + toasts());
	}

	android.net.Uri picture() {
		try {
			java.io.File f = java.io.File.createTempFile("pic", ".png");
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff3366cc);
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
			return android.net.Uri.fromFile(f);
		} catch (java.io.IOException e) { throw new RuntimeException(e); }
	}

	@Test
	public void explore() {
		device.events = e -> System.out.println("* " + e);
		HS_LoginActivity.TY_SERVER_URL = server.url();
		start(HSMenuActivity.class);
		step("menu");
		click("Title_Image_right");
		step("more");
		click("HS_Show_Text_Login");
		step("login");
		click("btn_login");
		step("empty");
		type("Login_Edit_Name", "13800000001");
		type("Login_Edit_Psd", "bad");
		click("btn_login");
		step("wrong");
		type("Login_Edit_Psd", "123456");
		click("btn_login");
		step("after login");
		click("Title_Image_right");
		step("more");
		click("HS_Show_Text_XinXi");
		step("info");
		type("HS_Information_Edit_Name", "");
		click("HS_Information_Button_Ok");
		step("empty name");
		type("HS_Information_Edit_Name", "张大伟");
		type("HS_Information_Edit_Email", "dawei@example.com");
		click("HS_Information_Button_Ok");
		step("saved");
		click("Title_Image_right");
		click("HS_Show_Text_XinXi");
		step("info again");
		click("button_pass");
		step("modify");
		type("edit_old_password", "123456");
		type("edit_new_pass", "654321");
		type("edit_affirm_new_pass", "654320");
		click("HS_Information_Button_Ok");
		step("mismatch");
		type("edit_affirm_new_pass", "654321");
		click("HS_Information_Button_Ok");
		step("modified");
		click("RelativeLayout00");
		step("photo dialog");
		pick(1, null);
		step("picked");
		android.app.Activity info = top();
		org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(info);
		sa.callOnActivityResult(com.bradatro.eforp.views.activity.HS_InformationActivity.CODE_CHECK, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("android.resource://com.bradatro.hengsheng/drawable/hs_welcome")));
		android.content.Intent crop = sa.peekNextStartedActivityForResult().intent;
		System.out.println("crop intent " + crop + " " + crop.getExtras());
		try { java.nio.file.Files.write(java.nio.file.Paths.get(((android.net.Uri) crop.getParcelableExtra("output")).getPath()), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3}); } catch (Exception e) { throw new RuntimeException(e); }
		sa.receiveResult(crop, android.app.Activity.RESULT_OK, new android.content.Intent());
		step("uploaded");
		back();
		step("back to menu");
		click("Title_Image_right");
		click("HS_Show_Text_Login");
		step("logout");
		back();
		step("back after logout");
		click("Title_Image_right");
		step("more after logout");
		click("HS_Show_Text_Oder");
		step("orders -> login");
		click("Login_Button_WangJiPsd");
		step("forgot");
		type("HS_Regist_Edit_Phone", "13800000001");
		click("HS_Registered_Button_yzm");
		step("code sent");
		String code = com.bradatro.eforp.jobs.AccountJobsTest.code(server, "13800000001/password");
		type("HS_Regist_Edit_YanZhengMa", "000000");
		type("HS_Regist_Edit_Psd", "abc123");
		click("HS_Regist_Button_Ok");
		step("wrong code");
		type("HS_Regist_Edit_YanZhengMa", code);
		click("HS_Regist_Button_Ok");
		step("reset");
		type("Login_Edit_Psd", "abc123");
		click("btn_login");
		step("login new pass");
		click("Title_Image_right");
		click("HS_Show_Image_User");
		step("user image");
		back();
		click("Title_Image_right");
		click("HS_Show_Text_Login");
		click("btn_scan");
		step("server dialog");
		type("et_server_url", "http://127.0.0.1:1");
		click("btn_ok");
		step("bad server");
		type("et_server_url", server.url());
		click("btn_ok");
		step("good server");
		click("应用指南");
		step("yyzn");
		back();
		click("体验账号");
		step("chooser");
		click("xsryty");
		step("tried");
	}

	static String code(standin.server.BackendServer server, String key) {
		for (com.google.gson.JsonElement e : server.store.table("codes")) {
			if (e.getAsJsonObject().get("Phone").getAsString().equals(key)) return e.getAsJsonObject().get("Code").getAsString();
		}
		return null;
	}
}
