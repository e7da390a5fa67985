/*
 * Robolectric tests that drive the enterprise main screen and its chat against the test server. A
 * test signs in, opens the main screen with main(), which waits until the server's chat lists the
 * user online, and only then lets a Peer talk to it. Peer is a second client on a real socket: it
 * sends newline-ended JSON frames and reads the app's replies line by line. say() blocks on a
 * local broadcast receiver until the app has the text, so later checks of the screen,
 * notifications and database never race the socket. Results are read from the views, the server's
 * store and the app's chat database.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.service.http.HOSTService;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.viewpager.MainViewPager;
import com.bradatro.eforp.views.activity.ChatActivity;
import com.bradatro.eforp.views.activity.ChatDetail;
import com.bradatro.eforp.views.activity.ChatImageViewPagerActivity;
import com.bradatro.eforp.views.activity.ChatMessageActivity;
import com.bradatro.eforp.views.activity.FriendsCardActivity;
import com.bradatro.eforp.views.activity.HOSTBaseActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.MainActivity;
import com.bradatro.eforp.views.activity.SearchActivity;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;
import com.lanlatia.chat.ChatMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The enterprise main screen, signing in to the chat, the chat list and conversations. */
public class EnterpriseJobsTest extends AppTestCase {

	/**
	 * The Robolectric application, used for local broadcasts, system services and the intents that
	 * open chat screens.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	// ---- the other user: a plain chat client

	class Peer implements AutoCloseable {
		/**
		 * One line per frame in each direction; the reader and writer both use UTF-8 so Chinese
		 * text survives the round trip.
		 */
		final Socket socket;
		final Writer out;
		final BufferedReader in;

		/**
		 * Connects to the server's chat port on loopback and logs in as userId; it returns only
		 * once the server lists that user online, so nothing is sent to a peer that is not yet
		 * registered.
		 */
		Peer(String userId) throws Exception {
			socket = new Socket("127.0.0.1", server.chat.port());
			// A 10 second read timeout makes a missing reply fail readLine instead of hanging the
			// test.
			socket.setSoTimeout(10000);
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			frame("login", new JSONObject().put("UserID", userId).toString());
			waitFor(() -> server.chat.online(userId), 5000);
		}

		/**
		 * The business payload goes in as a JSON string, not a nested object, inside an envelope
		 * with a fixed Guid; the flush is needed because the writer buffers.
		 */
		void frame(String command, String business) throws Exception {
			out.write(new JSONObject().put("Type", "request").put("Command", command).put("Guid", "0,0")
					.put("BusinessJson", business) + "\n");
			out.flush();
		}

		/** Sends a text to a user, group or department and waits until the app has it. */
		void say(String from, String receiveType, String to, String text) throws Exception {
			// A one-element array, because the anonymous receiver can only change state held in an
			// effectively final variable.
			boolean[] had = new boolean[1];
			BroadcastReceiver frames = new BroadcastReceiver() { // after the app's own receivers of the chat's frames
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						// Only payloads that start with "{" are parsed as objects; once a frame's
						// Contect equals the text, the |= keeps the flag set whatever frames
						// follow.
						String business = new JSONObject(intent.getStringExtra("message")).optString("BusinessJson");
						had[0] |= business.startsWith("{") && text.equals(new JSONObject(business).optString("Contect"));
					} catch (JSONException e) {
						// onReceive cannot throw a checked exception, so a malformed frame fails
						// the test as an AssertionError.
						throw new AssertionError(e);
					}
				}
			};
			LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
			broadcasts.registerReceiver(frames, new IntentFilter(HOSTService.MESSAGE_ACTION));
			frame("message", new JSONObject().put("Type", "0").put("ReceiveType", receiveType).put("ToID", to)
					.put("Contect", text).put("FormUserID", from).toString());
			// Reads the server's reply to this peer's own frame, so that a later heard() gets the
			// app's message and not this receipt.
			in.readLine(); // the server's receipt
			assertTrue("the app did not get " + text, waitFor(() -> had[0], 10000));
			broadcasts.unregisterReceiver(frames);
			// Lets the app finish the work the message started before the test looks at the
			// screen.
			waitForNetwork();
		}

		/** The next message the app sent to this user. */
		JSONObject heard() throws Exception {
			// The frame's BusinessJson is itself JSON text, so it is parsed twice; the read waits
			// at most the socket's 10 second timeout.
			return new JSONObject(new JSONObject(in.readLine()).getString("BusinessJson"));
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}

	// ---- steps

	/** The main screen, as the app's notification opens it, signed in to the chat. */
	private MainActivity main(String userId) {
		// Waits up to 10 seconds for the app's own chat login to reach the server, so a Peer's
		// message that follows has someone to go to.
		MainActivity main = start(MainActivity.class);
		assertTrue(waitFor(() -> server.chat.online(userId), 10000));
		return main;
	}

	/** Taps a tab of the main screen's bottom bar; its page slides in. */
	private void tab(String label) {
		click(label);
		MainViewPager pager = top().findViewById(R.id.clm_Pager);
		// 600 ms of device time lets the slide finish; the pager then sits exactly on its page,
		// e.g. page 3 at width 480 means scrollX 1440.
		device.run(600);
		assertEquals(pager.getCurrentItem() * pager.getWidth(), pager.getScrollX());
	}

	private ListView chats() {
		return view("chat_list_listView");
	}

	private ListView messages() {
		return ((PullDownView) view("cm_listView")).getListView();
	}

	/** The shown rows of a list, each as its texts. */
	private static List<String> rows(ListView list) {
		// Covers only the rows laid out on screen; a child whose adapter position, first visible
		// position plus child index, falls below the header count is a header and is skipped.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getFirstVisiblePosition() + i >= list.getHeaderViewsCount()) {
				rows.add(texts(list.getChildAt(i)));
			}
		}
		return rows;
	}

	/**
	 * Flattens a view to its texts in child order, joined by "|"; empty texts add neither text nor
	 * separator, e.g. children "李娜", "" and "你好" give "李娜|你好". A view that is neither a TextView
	 * nor a ViewGroup gives "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			String text = texts(((android.view.ViewGroup) view).getChildAt(i));
			out.append(out.length() > 0 && !text.isEmpty() ? "|" : "").append(text);
		}
		return out.toString();
	}

	// ---- the jobs

	@Test
	public void signingInJoinsTheEnterpriseAndTheChat() throws Exception {
		signIn("13800000001", "123456");
		assertEquals("张伟", PreferenceUtils.getUser().getName());
		// Signing in also fills the local address book, here with user 2.
		assertEquals("李娜", EforpApplication.dbManager.getAddBookByUserId("2").getName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the app's notification, once its data is in, is the way into the main screen
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(notifications).getNotification(1).contentIntent)
				.getSavedIntent().getComponent().getClassName());
		main("1");
		// The chat port stored in preferences is the one the test server listens on.
		assertEquals(String.valueOf(server.chat.port()), PreferenceUtils.getTCP().getPort());

		try (Peer lina = new Peer("2")) {
			lina.say("2", "user", "1", "你好");
		}
		// The incoming message raises notification 100, the badge at index 2 counts one unread
		// message, and the chat list shows the sender, whatever middle texts the row has, then the
		// text.
		Notification notification = shadowOf(notifications).getNotification(100);
		assertEquals("您收到来自李娜的一条消息", shadowOf(notification).getContentText());
		assertTrue(HOSTBaseActivity.badgeView[2].isShown());
		assertEquals("1", HOSTBaseActivity.badgeView[2].getText().toString());
		tab("交流");
		assertTrue(rows(chats()).get(0).matches("李娜\\|.*\\|你好"));

		// the notification opens the conversation
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// Starting the saved intent stands in for tapping the notification.
		start(open);
		assertEquals("李娜", text("cm_head_title_tx"));
	}

	@Test
	public void aMessageIsStoredOnceWhenTheMainScreenIsOpenedAgain() throws Exception {
		signIn("13800000001", "123456");
		main("1");
		// A second MainActivity on the stack must not make the message be stored twice: exactly
		// one row is expected for user 2.
		start(MainActivity.class); // the app's notification tapped once more
		try (Peer lina = new Peer("2")) {
			lina.say("2", "user", "1", "你好");
		}
		AddBookPo lina = EforpApplication.dbManager.getAddBookByUserId("2");
		assertEquals(1, EforpApplication.dbManager.getChatMessageDataByUserId(lina).size());

		// After 确定 confirms the exit, no bound service connection may remain.
		back(); // leaving closes both main screens, and each releases the service it bound
		click("确定");
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void anAccountOutsideAnyCompanyGetsNoEnterpriseSignIn() {
		signIn("13800000003", "123456");
		assertEquals("该账号没有加入企业", lastToast());
		// With no company the enterprise sign-in stores no token.
		assertNull(PreferenceUtils.getUser().getToken());
	}

	@Test
	public void mainScreenTabsExitAndLogout() throws Exception {
		signIn("13800000001", "123456");
		MainActivity main = main("1");
		MainViewPager pager = main.findViewById(R.id.clm_Pager);
		for (String label : new String[] { "任务", "动态", "交流", "通讯录", "更多" }) {
			assertTrue(view(label) instanceof TextView);
		}
		tab("通讯录");
		assertEquals(3, pager.getCurrentItem());
		// The selected tab's icon switches to its highlighted drawable.
		ImageView icon = (ImageView) ((LinearLayout) main.menu_view[3]).getChildAt(0);
		assertEquals(R.drawable.tongxunlu_y, shadowOf(icon.getDrawable()).getCreatedFromResId());

		back(); // asks first; cancelling keeps the main screen
		click("取消");
		assertEquals(main, top());

		tab("更多");
		click("Friend_Button_OK");
		click("btn_logout");
		// Logging out must drop user 1 from the server's chat; signing in as another account then
		// logs in user 4 without bringing user 1 back.
		assertTrue(waitFor(() -> !server.chat.online("1"), 5000));
		assertTrue(top() instanceof HS_LoginActivity);

		// the next user signs in to the chat as themselves
		signIn("zongjingli", "1");
		main("4");
		assertFalse(server.chat.online("1"));
	}

	@Test
	public void aConversationSendsTextAndFacesAndKeepsThem() throws Exception {
		signIn("13800000001", "123456");
		main("1");
		try (Peer lina = new Peer("2")) {
			lina.say("2", "user", "1", "在吗");
			tab("交流");
			// Opens the conversation in chat list position 0, the one just created by the peer.
			chats().performItemClick(null, 0, 0);
			waitForNetwork();
			assertTrue(rows(messages()).get(0).endsWith("在吗"));

			click("cm_send");
			assertEquals("发送内容不能为空", lastToast());
			// Arrives while the conversation is open, so it is added as the second row at once.
			lina.say("2", "user", "1", "收到"); // shows in the open conversation
			assertTrue(rows(messages()).get(1).endsWith("收到"));
			click("cm_more");
			pick(0, "b_grid"); // 表情
			pick(2, "b_grid"); // the third face
			type("cm_inputEdit", text("cm_inputEdit") + "好");
			click("cm_send");
			JSONObject heard = lina.heard();
			// The picked face is sent as its text token ahead of the typed text.
			assertEquals("[haha]好", heard.getString("Contect"));
			assertEquals("1", heard.getString("FormUserID"));

			click("cm_back");
			assertTrue(rows(chats()).get(0).endsWith("|[haha]好")); // the chat list shows the last message
		}
		// read back from the database
		chats().performItemClick(null, 0, 0);
		waitForNetwork();
		List<String> rows = rows(messages());
		assertEquals(3, rows.size());
		assertTrue(rows.stream().anyMatch(row -> row.endsWith("[haha]好")) && rows.stream().anyMatch(row -> row.endsWith("收到")));
	}

	@Test
	public void olderMessagesComeOnPullDown() {
		signIn("13800000001", "123456");
		main("1");
		AddBookPo lina = EforpApplication.dbManager.getAddBookByUserId("2");
		// Twelve stored messages, one second apart from 10:00:00 to 10:00:11, so their order is
		// fixed.
		for (int i = 0; i < 12; i++) {
			ChatMessage message = new ChatMessage();
			message.setAddbook(lina);
			message.setSENDID("2");
			message.setSENDCONTENT("第" + i + "条");
			message.setCONTENTTYPE("0");
			message.setMESSAGETYPE("0");
			message.setISAITE("0");
			message.setISREADER("1");
			message.setSENDTIME(String.format("2026-01-01 10:00:%02d", i));
			EforpApplication.dbManager.insertChatMessage(message, 0);
		}
		start(new Intent(app, ChatMessageActivity.class).putExtra("addBook", lina));
		// The adapter holds one item besides the messages, at position 0, so 10 here means the
		// first page shows 10 of the 12.
		assertEquals(10, messages().getAdapter().getCount() - 1);

		ListView list = messages();
		pull("cm_listView"); // up to the oldest shown, then pull
		// Pulling down loads the other two, with the oldest, 第0条, at position 1 right after the
		// extra item.
		assertTrue(waitFor(() -> list.getAdapter().getCount() - 1 == 12
				&& "第0条".equals(((ChatMessage) list.getAdapter().getItem(1)).getSENDCONTENT()), 5000));
	}

	@Test
	public void aVoiceMessageISentShowsInTheConversation() {
		signIn("13800000001", "123456");
		main("1");
		AddBookPo lina = EforpApplication.dbManager.getAddBookByUserId("2");
		// A message sent by user 1 itself; the conversation's row 1 must show its stored time and
		// the voice icon.
		ChatMessage message = new ChatMessage();
		message.setAddbook(lina);
		message.setSENDID("1");
		message.setSENDCONTENT("voice.amr");
		message.setCONTENTTYPE("2");
		message.setMESSAGETYPE("1");
		message.setISAITE("0");
		message.setISREADER("1");
		message.setISEND("1");
		message.setSENDTIME("2026-01-01 10:00:00");
		EforpApplication.dbManager.insertChatMessage(message, 0);
		start(new Intent(app, ChatMessageActivity.class).putExtra("addBook", lina));
		View row = messages().getChildAt(1);
		assertEquals("2026-01-01 10:00:00", ((TextView) row.findViewById(R.id.message_timestamp_htv_time)).getText().toString());
		assertTrue(row.findViewById(R.id.voice_message_iv_msgimage).isShown());
	}

	@Test
	public void picturesArePickedUploadedAndShown() throws Exception {
		for (int i = 0; i < 2; i++) {
			// Two blank pictures, 8x8 and 8x9, that the device's picker will offer.
			device.pictures.add(blankPicture("p" + i + ".png", 8, 8 + i).getPath());
		}
		signIn("13800000001", "123456");
		main("1");
		try (Peer lina = new Peer("2")) {
			start(new Intent(app, ChatMessageActivity.class).putExtra("addBook",
					EforpApplication.dbManager.getAddBookByUserId("2")));
			click("cm_more");
			pick(1, "b_grid"); // 图片
			click("cif_check_photo");
			assertTrue(waitFor(() -> view("child_grid") != null && ((GridView) view("child_grid")).getChildCount() == 2, 5000));
			click("cci_title_text_right");
			// Confirming with nothing checked is refused before any upload.
			assertEquals("请选择图片", lastToast());
			GridView grid = view("child_grid");
			for (int i = 0; i < 2; i++) {
				grid.getChildAt(i).findViewById(R.id.child_checkbox).performClick();
			}
			click("cci_title_text_right");
			// Each picture reaches the peer as its own Type "1" frame; its surl is a path under
			// the server's /mid/api/ that must serve a non-empty file.
			click("cm_inputEdit"); // the panel closes and both pictures show
			for (int i = 0; i < 2; i++) {
				JSONObject heard = lina.heard();
				assertEquals("1", heard.getString("Type"));
				String url = server.url() + "/mid/api/"
						+ new JSONObject(heard.getString("Contect")).getJSONObject("businessdata").getString("surl");
				assertTrue(new URL(url).openStream().readAllBytes().length > 0);
			}
			// Row 2 is the second picture; tapping it opens the viewer at "2/2".
			messages().getChildAt(2).findViewById(R.id.message_iv_msgimage).performClick();
			waitForNetwork();
			assertTrue(top() instanceof ChatImageViewPagerActivity);
			assertEquals("2/2", text("cidp_indicator"));
		}
	}

	@Test
	public void cancellingTheCameraSendsNoPicture() {
		signIn("13800000001", "123456");
		main("1");
		start(new Intent(app, ChatMessageActivity.class).putExtra("addBook",
				EforpApplication.dbManager.getAddBookByUserId("2")));
		click("cm_more");
		pick(1, "b_grid"); // 图片
		click("cif_take_photo");
		back(); // the camera closes without a photo
		// Zero means only the extra item is left: no picture row was added.
		assertEquals(0, messages().getAdapter().getCount() - 1);
	}

	@Test
	public void groupDetailsMentionsAndLeaving() throws Exception {
		signIn("zongjingli", "1");
		main("4");
		try (Peer sales = new Peer("5")) {
			// User 5 writes to group 101, so the group's conversation heads the chat list.
			sales.say("5", "group", "101", "大家好");
		}
		tab("交流");
		assertTrue(rows(chats()).get(0).startsWith("项目组|"));
		chats().performItemClick(null, 0, 0);
		waitForNetwork();

		// Typing "@" opens the member list; picking row 1 writes the mention with a trailing
		// space.
		type("cm_inputEdit", "@");
		waitForNetwork();
		pick(1, "MyDep_ListView");
		assertEquals("@钱销售 ", text("cm_inputEdit"));

		click("cm_call");
		assertTrue(top() instanceof ChatDetail);
		assertEquals("赵总|钱销售|孙内勤", texts(view("detail_grid")));
		click("tuichu_btn");
		assertEquals("退出群组成功,请删除对应数据库", lastToast());
		// Leaving removes user 4 from the group's userids on the server, so a second try is
		// refused.
		assertFalse(server.store.table("groups").get(0).getAsJsonObject().getAsJsonArray("userids").toString().contains("\"4\""));
		assertTrue(top() instanceof ChatMessageActivity);
		click("cm_call");
		click("tuichu_btn"); // no longer a member
		assertEquals("不在这个群组中", lastToast());
	}

	@Test
	public void aPersonsCardCallsAndStartsAChat() throws Exception {
		signIn("13800000001", "123456");
		main("1");
		start(new Intent(app, ChatMessageActivity.class).putExtra("addBook",
				EforpApplication.dbManager.getAddBookByUserId("2")));
		click("cm_call");
		assertTrue(top() instanceof FriendsCardActivity);
		assertEquals("市场部", text("Friend_Text_BuMen"));
		assertEquals("张伟", text("Friend_Text_ShangSi"));
		List<String> events = new ArrayList<>();
		// The device hands each event to this list, so the phone tap can be checked as a dial
		// intent without placing a call.
		device.events = events::add;
		click("Friend_Text_Phone");
		assertTrue(events.get(0).contains("android.intent.action.DIAL"));
		click("Friend_Button_OK");
		assertTrue(top() instanceof ChatMessageActivity);
		assertEquals("李娜", text("cm_head_title_tx"));
	}

	@Test
	public void theChatListSearchesAndDeletes() throws Exception {
		signIn("zongjingli", "1");
		main("4");
		try (Peer sales = new Peer("5"); Peer office = new Peer("6")) {
			sales.say("5", "user", "4", "报价单已发");
			office.say("6", "user", "4", "会议室订好了");
		}
		tab("交流");
		click("Title_Image_right02");
		assertTrue(top() instanceof SearchActivity);
		type("cs_inputEdit", "报价");
		waitForNetwork();
		// The search matches message content: "报价" finds the conversation with 钱销售, and unmatched
		// text leaves the list empty.
		assertTrue(rows(view("cs_listView")).get(0).startsWith("钱销售|"));
		type("cs_inputEdit", "没有的话");
		waitForNetwork();
		assertTrue(rows(view("cs_listView")).isEmpty());
		back();

		ListView chats = chats();
		// The long click asks first: btn_no keeps both conversations, btn_yes deletes one from the
		// database.
		chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getChildAt(0), 0, 0);
		click("btn_no");
		assertEquals(2, chats.getAdapter().getCount());
		chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getChildAt(0), 0, 0);
		click("btn_yes");
		assertEquals(1, EforpApplication.dbManager.queryChatList().size());
	}

	@Test
	public void chatActivityOpenedByNameTalksThroughTheService() throws Exception {
		signIn("13800000001", "123456");
		main("1");
		start(ChatActivity.class);
		click("Chat_Button");
		// The button's toast reports "success", and a message from the peer then shows in
		// Chat_Text.
		assertEquals("success", lastToast());
		try (Peer lina = new Peer("2")) {
			lina.say("2", "user", "1", "测试");
		}
		assertTrue(text("Chat_Text").contains("测试"));
	}
}
