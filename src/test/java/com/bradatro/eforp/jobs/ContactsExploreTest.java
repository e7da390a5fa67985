package com.bradatro.eforp.jobs;

import android.content.Intent;
import android.view.View;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContactsExploreTest extends AppTestCase {
	void step(String what) {
		device.waitQuiet(10000);
		System.out.println(">>> " + what + "\n" + device.screen());
	}

	void login(String account, String pwd) {
		start(HS_LoginActivity.class);
		type("Login_Edit_Name", account);
		type("Login_Edit_Psd", pwd);
		click("btn_login");
	}

	void tab(String name) {
		((View) view(name).getParent()).performClick();
		step("tab " + name);
	}

	android.support.v4.app.Fragment frag(Class<?> c) {
		for (android.support.v4.app.Fragment x : ((MainActivity) top()).getSupportFragmentManager().getFragments()) if (c.isInstance(x)) return x;
		return null;
	}

	void dump(android.widget.ListView l) {
		device.waitQuiet(10000);
		device.tick();
		System.out.println("list " + l.getAdapter().getCount() + " children " + l.getChildCount());
		for (int i = 0; i < l.getChildCount(); i++) {
			java.util.List<String> t = new java.util.ArrayList<>();
			texts(l.getChildAt(i), t);
			System.out.println("  row " + i + ": " + String.join(" | ", t));
		}
	}

	static void texts(View view, java.util.List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) texts.add(((android.widget.TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), texts);
	}

	View page(Class<?> c) { return frag(c).getView(); }

	@Test
	public void explore2() throws Exception {
		device.events = e -> System.out.println("* " + e);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		login("zongjingli", "1");
		start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		tab("通讯录");
		View t = page(com.bradatro.eforp.fragment.TongXunLuFragment.class);
		android.widget.ListView l = t.findViewById(com.bradatro.hengsheng.R.id.TongXunLv_ListView);
		dump(l);
		((android.widget.EditText) t.findViewById(com.bradatro.hengsheng.R.id.TongXunLu_Edit_Name)).setText("孙");
		dump(l);
		l.getChildAt(2).performClick();
		step("card");
		back();
		t.findViewById(com.bradatro.hengsheng.R.id.Title_Image_right).performClick();
		step("menu");
		click("ShowView_Text_JiaoLiu");
		step("tongxunlu add");
		click("Title_Button_right");
		step("none picked");
		pick(2, "TongXunLv_ListView");
		pick(3, "TongXunLv_ListView");
		step("picked");
		click("Title_Button_right");
		step("created");
		System.out.println(server.store.table("groups"));
		back();
		step("after back");
		t.findViewById(com.bradatro.hengsheng.R.id.Title_Image_right).performClick();
		click("ShowView_Text_DongTai");
		step("post");
		click("Title_Button_right");
		step("empty post");
		type("Dynameic_Edit_content", "测试动态");
		click("Dynameic_RelativeLayout04");
		step("pick users");
		pick(0, "TongXunLv_ListView");
		click("Title_Button_right");
		step("back in post");
		click("Dynameic_RelativeLayout02");
		java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_1.png");
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		}
		Gallery.files.add(f.getPath());
		org.robolectric.Robolectric.buildContentProvider(Gallery.class).create("media");
		click("Dynameic_Text_Image");
		step("pic dialog");
		pick(1, null);
		step("after pick");
		org.robolectric.Shadows.shadowOf(top()).callOnActivityResult(10086, android.app.Activity.RESULT_OK, new Intent().setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		device.run(3000);
		step("picked pic");
		click("Title_Button_right");
		device.run(3000);
		step("posted");
		System.out.println(server.store.table("dyns").get(server.store.table("dyns").size() - 1));
	}

	@Test
	public void explore3() throws Exception {
		device.events = e -> System.out.println("* " + e);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		login("zongjingli", "1");
		start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		tab("动态");
		View d = page(com.bradatro.eforp.fragment.DongTaiFragment.class);
		android.widget.ListView l = ((com.bradatro.eforp.view.PullDownView) d.findViewById(com.bradatro.hengsheng.R.id.orderlist)).getListView();
		dump(l);
		l.setSelection(3); device.tick();
		View row = l.getChildAt(3 - l.getFirstVisiblePosition());
		((android.view.ViewGroup) row.findViewById(com.bradatro.hengsheng.R.id.repost_content__pic_multi)).getChildAt(0).performClick();
		step("pictures");
		back();
		android.view.ViewGroup att = row.findViewById(com.bradatro.hengsheng.R.id.Home_Item_Layout_Attachment);
		android.view.View a0 = att.getChildAt(0);
		long t0 = android.os.SystemClock.uptimeMillis();
		a0.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		a0.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		device.run(3000);
		step("attachment");
		row.findViewById(com.bradatro.hengsheng.R.id.zhuanfa).performClick();
		step("forward dialog");
		pick(0, null);
		step("forwarded");
		row.findViewById(com.bradatro.hengsheng.R.id.zhuanfa).performClick();
		pick(2, null);
		step("group list");
		pick(0, "UserList_ListView");
		step("forwarded to group");
		System.out.println(server.store.table("dyns"));
		l.setSelection(1); device.tick();
		l.getChildAt(1 - l.getFirstVisiblePosition()).findViewById(com.bradatro.hengsheng.R.id.pinglun).performClick();
		step("comment");
		type("Dynameic_Edit_content", "好的");
		click("Title_Button_right");
		step("commented");
		l.setSelection(3); device.tick();
		row = l.getChildAt(3 - l.getFirstVisiblePosition());
		row.findViewById(com.bradatro.hengsheng.R.id.content).performClick();
		step("replies");
		android.widget.TextView c = view("content");
		android.text.Spanned sp = (android.text.Spanned) c.getText();
		for (Object o : sp.getSpans(0, sp.length(), com.bradatro.eforp.utils.MyURLSpan.class)) System.out.println("span " + sp.subSequence(sp.getSpanStart(o), sp.getSpanEnd(o)));
		((com.bradatro.eforp.utils.MyURLSpan) sp.getSpans(0, sp.length(), com.bradatro.eforp.utils.MyURLSpan.class)[0]).onClick(c);
		device.waitQuiet(10000);
		step("topic");
		back();
		pick(0, "MainReplyList_ListView");
		step("reply row");
		android.widget.ListView rl = view("MainReplyList_ListView");
		rl.getChildAt(1).findViewById(com.bradatro.hengsheng.R.id.Dynic_Button_Huifu).performClick();
		step("reply to reply");
		type("Dynameic_Edit_content", "谢谢");
		click("Title_Button_right");
		step("replied");
		click("dynic_zhuanfa");
		step("forward with comment");
		type("Dynameic_Edit_content", "大家看看");
		click("Title_Button_right");
		step("forwarded with comment");
		back();
		l.setSelection(1); device.tick();
		l.getChildAt(1 - l.getFirstVisiblePosition()).performClick();
		step("dyn 7");
		click("local_url");
		step("lianjie");
		com.bradatro.eforp.views.activity.LianJieActivity lj = (com.bradatro.eforp.views.activity.LianJieActivity) top();
		android.webkit.WebView w = lj.getWebView();
		System.out.println("url " + org.robolectric.Shadows.shadowOf(w).getLastLoadedUrl());
		org.robolectric.Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, server.url() + "/mid/api/d/2?__type=txt");
		device.run(3000);
		step("lianjie download");
	}

	@Test
	public void explore4() throws Exception {
		device.events = e -> System.out.println("* " + e);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		login("zongjingli", "1");
		start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		tab("更多");
		View g = page(com.bradatro.eforp.fragment.GengDuoFragment.class);
		g.findViewById(com.bradatro.hengsheng.R.id.More_Text_RiZhi).performClick();
		waitForNetwork();
		step("my dyns");
		android.widget.ListView l = ((com.bradatro.eforp.view.PullDownView) view("orderlist")).getListView();
		dump(l);
		l.getChildAt(1).findViewById(com.bradatro.hengsheng.R.id.zhuanfa).performClick();
		pick(1, null);
		step("forward team");
		l.getChildAt(1).findViewById(com.bradatro.hengsheng.R.id.zhuanfa).performClick();
		pick(3, null);
		step("user list");
		click("UserList_Button_Search");
		step("empty search");
		type("UserList_Edit_Search", "孙");
		click("UserList_Button_Search");
		step("search 孙");
		pick(0, "UserList_ListView");
		click("Title_Button_right");
		step("forwarded to user");
		back();
		g.findViewById(com.bradatro.hengsheng.R.id.More_Text_ZhiShi).performClick();
		waitForNetwork();
		step("docs");
		pick(1, null);
		device.run(3000);
		step("doc download");
		android.widget.ListView dl = ((com.bradatro.eforp.view.PullDownView) view("orderlist")).getListView();
		dl.getChildAt(1).findViewById(com.bradatro.hengsheng.R.id.Att_Image_Download).performClick();
		step("share doc");
		type("Dynameic_Edit_content", "请看附件");
		click("Title_Button_right");
		device.run(2000);
		step("shared");
		System.out.println(server.store.table("dyns").get(server.store.table("dyns").size() - 1));
		tab("通讯录");
		View t = page(com.bradatro.eforp.fragment.TongXunLuFragment.class);
		android.widget.ListView tl = t.findViewById(com.bradatro.hengsheng.R.id.TongXunLv_ListView);
		tl.getChildAt(1).performClick();
		waitForNetwork();
		pick(0, "MyDep_ListView");
		step("group menu");
		pick(2, null);
		step("left group");
		System.out.println(server.store.table("groups").get(0));
		back();
		com.bradatro.eforp.utils.PreferenceUtils.getUser().setToken("bad");
		tab("动态");
		View d = page(com.bradatro.eforp.fragment.DongTaiFragment.class);
		d.findViewById(com.bradatro.hengsheng.R.id.tddt).performClick();
		waitForNetwork();
		System.out.println("nodata " + ((android.widget.TextView) d.findViewById(com.bradatro.hengsheng.R.id.nodata_tv)).getText() + " vis " + d.findViewById(com.bradatro.hengsheng.R.id.nodata).getVisibility());
	}

	public static class Gallery extends android.content.ContentProvider {
		static java.util.List<String> files = new java.util.ArrayList<>();
		public boolean onCreate() { return true; }
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_data"});
			for (String f : files) c.addRow(new Object[] {f});
			return c;
		}
		public String getType(android.net.Uri u) { return null; }
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}
}
