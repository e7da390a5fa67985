package com.bradatro.eforp.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.service.http.HOSTService;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@org.robolectric.annotation.Config(shadows = EntExploreTest.ResultShadow.class)
public class EntExploreTest extends AppTestCase {
	@org.robolectric.annotation.Implements(android.app.Activity.class)
	public static class ResultShadow extends org.robolectric.shadows.ShadowActivity {
		@org.robolectric.annotation.Implementation
		protected void setResult(int code, Intent data) {
			android.os.Parcel p = android.os.Parcel.obtain();
			data.writeToParcel(p, 0);
			p.setDataPosition(0);
			super.setResult(code, Intent.CREATOR.createFromParcel(p));
			p.recycle();
		}
	}
	android.app.Application app = RuntimeEnvironment.getApplication();

	void step(String what) {
		device.waitQuiet(10000);
		System.out.println(">>> " + what + "\n" + device.screen().replaceAll("(?s)  Title_Image_life.*?(?=  Title_Image_life|  chat_list_head)", ""));
	}

	class Peer implements AutoCloseable {
		Socket s;
		Writer w;
		BufferedReader r;

		Peer(String id) throws Exception {
			s = new Socket("127.0.0.1", server.chat.port());
			s.setSoTimeout(5000);
			w = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			r = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			frame("login", new JSONObject().put("UserID", id).toString());
		}

		void frame(String command, String business) throws Exception {
			w.write(new JSONObject().put("Type", "request").put("Command", command).put("Guid", "9,9").put("BusinessJson", business) + "\n");
			w.flush();
		}

		void say(String from, String type, String to, String text) throws Exception {
			frame("message", new JSONObject().put("Type", "0").put("ReceiveType", type).put("ToID", to).put("Contect", text).put("FormUserID", from).toString());
			System.out.println("peer receipt " + r.readLine());
		}

		public void close() throws Exception {
			s.close();
		}
	}

	void bindable() {
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HOSTService.class), new Binder() {
			IBinder real;

			@Override
			public IInterface queryLocalInterface(String descriptor) {
				if (real == null) {
					real = Robolectric.setupService(HOSTService.class).onBind(null);
				}
				return real.queryLocalInterface(descriptor);
			}
		});
	}

	void login(String account, String pwd) {
		start(HS_LoginActivity.class);
		type("Login_Edit_Name", account);
		type("Login_Edit_Psd", pwd);
		click("btn_login");
		step("after login");
	}

	void tab(String name) {
		((View) view(name).getParent()).performClick();
		step("tab " + name);
	}

	@Test
	public void group() throws Exception {
		device.events = e -> System.out.println("* " + e);
		bindable();
		login("zongjingli", "1");
		start(new Intent(app, MainActivity.class));
		tab("交流");
		try (Peer p = new Peer("5")) {
			p.say("5", "group", "1", "大家好");
			device.run(1500);
			step("group msg");
			pick(0, "chat_list_listView");
			step("conv");
			click("cm_call");
			step("detail");
			click("tuichu_btn");
			step("after exit");
			System.out.println(server.store.table("groups"));
			type("cm_inputEdit", "@");
			step("at");
			pick(1, "MyDep_ListView");
			step("picked");
		}
	}

	public static class Media extends android.content.ContentProvider {
		static java.util.List<String> files = new java.util.ArrayList<>();
		public boolean onCreate() { return true; }
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_data", "mime_type", "date_modified"});
			for (String f : files) c.addRow(new Object[] {f, "image/png", 1});
			return c;
		}
		public String getType(android.net.Uri u) { return null; }
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pictures() throws Exception {
		device.events = e -> System.out.println("* " + e);
		bindable();
		for (int i = 0; i < 2; i++) {
			java.io.File f = new java.io.File(app.getFilesDir(), "p" + i + ".png");
			try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
				android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
			}
			Media.files.add(f.getPath());
		}
		Robolectric.buildContentProvider(Media.class).create("media");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		login("13800000001", "123456");
		start(new Intent(app, MainActivity.class));
		try (Peer p = new Peer("2")) {
			com.lanlatia.addressbook.AddBookPo a = com.bradatro.eforp.system.EforpApplication.dbManager.getAddBookByUserId("2");
			start(new Intent(app, com.bradatro.eforp.views.activity.ChatMessageActivity.class).putExtra("addBook", a));
			click("cm_more");
			pick(1, "b_grid");
			step("from");
			click("cif_check_photo");
			device.run(1000);
			step("check");
			device.find("child_grid");
			android.widget.GridView g = view("child_grid");
			g.getChildAt(0).findViewById(com.bradatro.hengsheng.R.id.child_checkbox).performClick();
			g.getChildAt(1).findViewById(com.bradatro.hengsheng.R.id.child_checkbox).performClick();
			System.out.println("checked " + com.bradatro.eforp.views.activity.CheckImageActivity.checkImage);
			click("cci_title_text_right");
			device.run(2000);
			click("cm_inputEdit");
			device.run(2000);
			step("sent");
			System.out.println("peer got " + p.r.readLine());
			System.out.println("peer got " + p.r.readLine());
			android.widget.ListView l = view("cm_listView");
			l.getChildAt(2).findViewById(com.bradatro.hengsheng.R.id.message_iv_msgimage).performClick();
			step("viewer");
			p.say("2", "user", "1", "看到了");
		}
	}

	@Test
	public void user() throws Exception {
		device.events = e -> System.out.println("* " + e);
		bindable();
		login("13800000001", "123456");
		start(new Intent(app, MainActivity.class));
		tab("交流");
		try (Peer p = new Peer("2")) {
			p.say("2", "user", "1", "第一条");
			p.say("2", "user", "1", "第二条[haha]");
			device.run(1500);
			step("msgs");
			pick(0, "chat_list_listView");
			click("cm_send");
			step("empty send");
			click("cm_more");
			step("more");
			pick(0, "b_grid");
			step("faces");
			pick(2, "b_grid");
			type("cm_inputEdit", view("cm_inputEdit") instanceof android.widget.EditText ? ((android.widget.EditText) view("cm_inputEdit")).getText() + "好" : "");
			click("cm_send");
			device.run(1000);
			step("sent face");
			System.out.println("peer got " + p.r.readLine());
			click("cm_call");
			step("card");
			click("Friend_Text_Phone");
			step("dial");
			click("Friend_Button_OK");
			step("msg from card");
			back(); back(); back();
			step("back at list");
			android.widget.ListView l = view("chat_list_listView");
			l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
			step("long press");
			click("btn_yes");
			step("deleted");
			com.bradatro.eforp.fragment.ChatListFragment f = null;
			for (android.support.v4.app.Fragment x : ((MainActivity) top()).getSupportFragmentManager().getFragments()) if (x instanceof com.bradatro.eforp.fragment.ChatListFragment) f = (com.bradatro.eforp.fragment.ChatListFragment) x;
			f.getView().findViewById(com.bradatro.hengsheng.R.id.Title_Image_right02).performClick();
			step("search");
			type("cs_inputEdit", "好");
			step("search 好");
			type("cs_inputEdit", "不存在");
			step("search none");
			back();
			tab("更多");
			click("Friend_Button_OK");
			step("logout dialog");
			click("btn_logout");
			device.run(1000);
			step("logged out");
		}
	}
}
