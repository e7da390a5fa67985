/*
 * Robolectric job tests of the enterprise part's contacts, groups and dynamics. Each opens the
 * main screen on a bottom-bar tab through openMainPage and drives that tab's fragment. A Before
 * hook sends every event the device reports into the events list, which tests search for the VIEW
 * intent that opens a downloaded file or for a shown message. rows and texts collect what each row
 * shows, joined by "|", and assertions compare this with the backend's users, groups and dyns
 * tables. staleLogin swaps the saved token for one the server rejects, to reach the login-expired
 * paths.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.fragment.DongTaiFragment;
import com.bradatro.eforp.fragment.GengDuoFragment;
import com.bradatro.eforp.fragment.TongXunLuFragment;
import com.bradatro.eforp.models.User;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.utils.MyURLSpan;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.views.activity.ChatMessageActivity;
import com.bradatro.eforp.views.activity.DynamicActivity;
import com.bradatro.eforp.views.activity.FriendsCardActivity;
import com.bradatro.eforp.views.activity.ImageShowerActivity;
import com.bradatro.eforp.views.activity.LianJieActivity;
import com.bradatro.eforp.views.activity.MainActivity;
import com.bradatro.eforp.views.activity.MainItemActivity;
import com.bradatro.eforp.views.activity.MainReplyListActivity;
import com.bradatro.hengsheng.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Contacts, groups and dynamics of the enterprise part. */
public class ContactsJobsTest extends AppTestCase {

	/**
	 * Every event the device reports during the test, oldest first; it is filled through the hook
	 * that phone() sets.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void phone() {
		// Set before each test body, so that events are kept from the first screen on.
		device.events = events::add;
	}

	// ---- contacts and groups

	@Test
	public void contactsAreSortedByPinyinFilteredAndOpenACard() {
		// One added name starts with a Chinese character and one with a digit, to show a letter
		// section and the # section for names that do not start with a letter.
		addColleague("7", "安娜");
		addColleague("8", "8号仓库");
		View contacts = openMainPage("zongjingli", "1", "通讯录", TongXunLuFragment.class);
		ListView list = contacts.findViewById(R.id.TongXunLv_ListView);
		// The two fixed entries come first, then the contacts sorted by pinyin initial with that
		// letter shown, and names without a letter initial last, under #.
		assertEquals(Arrays.asList("我的部门", "我的群组", "A|安娜", "Q|钱销售", "S|孙内勤", "#|8号仓库"), rows(list));
		ImageView placeholder = row(list, 0).findViewById(R.id.tongxue_Image);
		// A contact without a photo still shows a placeholder bitmap.
		assertNotNull(((BitmapDrawable) placeholder.getDrawable()).getBitmap());

		((TextView) contacts.findViewById(R.id.TongXunLu_Edit_Name)).setText("孙");
		// Typing into the search field filters the contacts and keeps the two fixed entries.
		assertEquals(Arrays.asList("我的部门", "我的群组", "S|孙内勤"), rows(list));
		// Position 2 is the first contact after the two fixed entries.
		row(list, 2).performClick();
		waitForNetwork();
		assertTrue(top() instanceof FriendsCardActivity);
		assertEquals("孙内勤", text("Friend_Text_Name"));
	}

	@Test
	public void departmentsAndGroupsAndLeavingAGroup() {
		ListView contacts = openMainPage("zongjingli", "1", "通讯录", TongXunLuFragment.class).findViewById(R.id.TongXunLv_ListView);
		// Row 0, my department, lists the departments with their member counts.
		row(contacts, 0).performClick();
		waitForNetwork();
		assertEquals(Arrays.asList("销售部(1)", "行政部(2)"), rows(view("MyDep_ListView")));
		pick(1, "MyDep_ListView");
		pick(0, null); // 交流
		assertEquals("行政部", text("cm_head_title_tx"));
		back();
		back();
		// Row 1 lists my groups; leaving the only one empties the list and drops this user from
		// the group's userids on the server.
		row(contacts, 1).performClick();
		waitForNetwork();
		assertEquals(Arrays.asList("项目组(3)"), rows(view("MyDep_ListView")));
		pick(0, "MyDep_ListView");
		pick(2, null); // 退出群组
		assertEquals("暂无数据", lastToast());
		assertEquals(Arrays.asList(), rows(view("MyDep_ListView")));
		assertEquals("[\"5\",\"6\"]", find("groups", "101").get("userids").toString());
	}

	@Test
	public void pickingPeopleCreatesAGroupOrOpensAChat() {
		View contacts = openMainPage("zongjingli", "1", "通讯录", TongXunLuFragment.class);
		// The title's right button opens a popup whose 发起交流 entry starts picking people.
		contacts.findViewById(R.id.Title_Image_right).performClick();
		click("发起交流");
		// Confirming with nobody picked is refused.
		click("确定");
		assertEquals("至少选择一位好友", lastToast());
		// Positions 2 and 3 are the first two contacts; with two picked, a group named after them
		// is created and a chat on it opens.
		pick(2, "TongXunLv_ListView");
		pick(3, "TongXunLv_ListView");
		click("确定");
		assertEquals("创建成功", lastToast());
		assertTrue(top() instanceof ChatMessageActivity);
		assertEquals("钱销售,孙内勤", text("cm_head_title_tx"));
		JsonObject group = last("groups");
		assertEquals("钱销售,孙内勤", group.get("name").getAsString());
		// The stored userids are the two picked ids followed by 4.
		assertEquals("[\"5\",\"6\",\"4\"]", group.get("userids").toString());

		back();
		contacts.findViewById(R.id.Title_Image_right).performClick();
		click("发起交流");
		pick(3, "TongXunLv_ListView");
		click("确定"); // one person: a chat with them, no group
		assertEquals("孙内勤", text("cm_head_title_tx"));
		// The second pick, with one person, created no group, so the table still holds four.
		assertEquals(4, server.store.table("groups").size());
	}

	// ---- dynamics

	@Test
	public void dynamicsOfTheCompanyTheTeamAndReceived() {
		// The company tab comes first with three dynamics; rows are matched by prefix because each
		// row's texts go on with counts and buttons.
		View page = openMainPage("zongjingli", "1", "动态", DongTaiFragment.class);
		ListView list = ((PullDownView) page.findViewById(R.id.orderlist)).getListView();
		List<String> company = rows(list);
		assertEquals(3, company.size());
		assertTrue(company.get(0).startsWith("孙内勤|2018-08-03 10:00|考勤说明已更新"));
		assertTrue(company.get(1).startsWith("钱销售|2018-08-02 18:00|欢迎大家使用企业动态")); // a forward shows what it quotes
		assertTrue(company.get(2).contains("|上海市浦东新区世纪大道100号|年度目标| 2 |转发"));
		// tddt switches to the team tab and myreceive to the received dynamics; each reloads the
		// same list.
		page.findViewById(R.id.tddt).performClick();
		waitForNetwork();
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("钱销售|2018-08-01 18:00|今天拜访了三家客户"));
		page.findViewById(R.id.myreceive).performClick();
		waitForNetwork();
		assertTrue(rows(list).get(0).startsWith("赵总|2018-08-03 09:00|项目组下周一上午开会"));

		// With a token the server rejects, reloading the company tab shows the no-data view with
		// the login-expired message instead of rows.
		staleLogin();
		page.findViewById(R.id.gsdt).performClick();
		waitForNetwork();
		assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
		assertEquals("登录已失效,请重新登录", ((TextView) page.findViewById(R.id.nodata_tv)).getText().toString());
	}

	@Test
	public void aTabWithoutDataShowsNoRowsOfTheTabBefore() {
		View page = openMainPage("zongjingli", "1", "动态", DongTaiFragment.class);
		staleLogin(); // the server reports no data
		page.findViewById(R.id.tddt).performClick();
		waitForNetwork();
		assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
		// The team tab's failed load must not leave the company rows in the list.
		assertEquals(Arrays.asList(), rows(((PullDownView) page.findViewById(R.id.orderlist)).getListView()));
	}

	@Test
	public void aDynamicsReplyAfterLeavingTheAppIsLeftAlone() {
		View page = openMainPage("zongjingli", "1", "动态", DongTaiFragment.class);
		// While the lock is held, the team request gets no answer; back opens a confirm dialog, it
		// is accepted, and the main screen leaves before the request fails.
		synchronized (server.store) { // the server holds its answer while the user leaves
			page.findViewById(R.id.tddt).performClick();
			device.back();
			assertTrue(device.click("确定"));
			assertTrue(waitFor(() -> !(top() instanceof MainActivity), 10000));
			serverDown(); // the held request fails
		}
		// The test only needs the network to go quiet after the failure reaches a screen that was
		// already left.
		waitForNetwork();
	}

	@Test
	public void postingADynamicWithAPictureThePlaceAndWhoSeesIt() throws Exception {
		View page = openMainPage("zongjingli", "1", "动态", DongTaiFragment.class);
		page.findViewById(R.id.Title_Image_right).performClick();
		click("发布动态");
		// Submitting empty content is refused.
		click("提交");
		assertEquals("请输入内容", lastToast());
		type("Dynameic_Edit_content", "新客户签约了");
		// The who-sees-it row opens the contact picker; picking the first contact limits the
		// dynamic to that user (receivetype user, receiveids 5).
		click("Dynameic_RelativeLayout04");
		pick(0, "TongXunLv_ListView");
		click("确定");
		assertEquals("钱销售", text("Dynameic_Text_Name"));
		click("Dynameic_Text_Image");
		pick(1, null); // 选择文件: the gallery answers with a picture
		device.picture(blankPicture("IMG_1.png", 8, 8));
		assertEquals(1, ((GridView) view("Dynameic_Gridview")).getAdapter().getCount()); // shown at once
		// The picture shows in the grid at once, but the location is filled later, so the test
		// waits up to 10 s for the located street before submitting.
		assertTrue(waitFor(() -> text("Dynameic_Text_dingwei").contains("东长安街"), 10000));
		click("提交");
		assertEquals("发布成功", lastToast());
		assertTrue(top() instanceof MainActivity);
		JsonObject dyn = last("dyns");
		assertEquals("新客户签约了", dyn.get("content").getAsString());
		assertEquals("user", dyn.get("receivetype").getAsString());
		assertEquals("[\"5\"]", dyn.get("receiveids").toString());
		assertEquals("北京市东城区东长安街", dyn.get("location").getAsString());
		// The picture's url in the saved dynamic is relative to /mid/api/ on the server.
		String picture = dyn.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString();
		try (InputStream sent = new URL(server.url() + "/mid/api/" + picture).openStream()) {
			assertEquals(0xFF, sent.read()); // the JPEG copy of the picked picture
		}
	}

	@Test
	public void backOnADraftAsksBeforeDiscardingIt() {
		View page = openMainPage("zongjingli", "1", "动态", DongTaiFragment.class);
		page.findViewById(R.id.Title_Image_right).performClick();
		click("发布动态");
		type("Dynameic_Edit_content", "还没写完");
		// Back on a draft with text asks first; cancelling keeps the editor and its text.
		back();
		click("取消");
		assertTrue(top() instanceof DynamicActivity);
		assertEquals("还没写完", text("Dynameic_Edit_content"));
	}

	@Test
	public void commentingAndForwarding() {
		View page = openMainPage("zongjingli", "1", "动态", DongTaiFragment.class);
		ListView list = ((PullDownView) page.findViewById(R.id.orderlist)).getListView();
		row(list, 1).findViewById(R.id.pinglun).performClick(); // no comments yet: straight to writing one
		waitForNetwork();
		type("Dynameic_Edit_content", "收到");
		click("提交");
		// The comment is stored on dynamic 7 with receiveid 6.
		JsonObject comment = find("dyns", "7").getAsJsonArray("comments").get(0).getAsJsonObject();
		assertEquals("收到", comment.get("content").getAsString());
		assertEquals("6", comment.get("receiveid").getAsString());

		// Forwarding row 3 to everyone stores a new dynamic that quotes id 1 with isteam false;
		// forwarding to a group asks for the group and stores its id as the receiver.
		row(list, 3).findViewById(R.id.zhuanfa).performClick();
		pick(0, null); // 全体
		assertEquals("转发成功", lastToast());
		assertEquals("1", last("dyns").get("quoteid").getAsString());
		assertFalse(last("dyns").get("isteam").getAsBoolean());
		row(list, 3).findViewById(R.id.zhuanfa).performClick();
		pick(2, null); // 群组
		pick(0, "UserList_ListView");
		assertEquals("转发成功", lastToast());
		assertEquals("[\"101\"]", last("dyns").get("receiveids").toString());

		// The like image opens a popup whose ShowView_Text_Zhuan entry opens the editor; the
		// posted text is saved with a quote of dynamic 1.
		row(list, 3).findViewById(R.id.Dynic_Image_Zan).performClick();
		click("ShowView_Text_Zhuan");
		type("Dynameic_Edit_content", "大家看看");
		click("提交");
		assertEquals("大家看看", last("dyns").get("content").getAsString());
		assertEquals("1", last("dyns").get("quoteid").getAsString());
	}

	@Test
	public void aDynamicWithItsRepliesTopicPicturesAndAttachment() throws Exception {
		View page = openMainPage("zongjingli", "1", "动态", DongTaiFragment.class);
		// Row 3 opens the reply list of dynamic 1, which has two replies.
		row(((PullDownView) page.findViewById(R.id.orderlist)).getListView(), 3).performClick();
		waitForNetwork();
		assertTrue(top() instanceof MainReplyListActivity);
		assertEquals("共有2条动态回复", text("MainReplyList_Text_Num"));
		ListView replies = view("MainReplyList_ListView");
		assertTrue(rows(replies).get(1).startsWith("孙内勤|2018-08-01 10:00|@钱销售内勤会协助整理数据。"));
		// Replying to the second reply stores a comment with parentid 2 and receiveid 6, and the
		// count rises to 3.
		row(replies, 1).findViewById(R.id.Dynic_Button_Huifu).performClick();
		waitForNetwork();
		type("Dynameic_Edit_content", "辛苦了");
		click("提交");
		assertEquals("共有3条动态回复", text("MainReplyList_Text_Num"));
		JsonObject reply = find("dyns", "1").getAsJsonArray("comments").get(2).getAsJsonObject();
		assertEquals("2", reply.get("parentid").getAsString());
		assertEquals("6", reply.get("receiveid").getAsString());

		((ViewGroup) view("repost_content__pic_multi")).getChildAt(0).performClick();
		// Tapping the first picture opens the picture viewer at 1 of 1.
		waitForNetwork();
		assertTrue(top() instanceof ImageShowerActivity);
		assertEquals("1/1", text("Title_Text_content"));
		back();

		tap(((ViewGroup) view("Home_Item_Layout_Attachment")).getChildAt(0));
		// Waits for the VIEW intent that opens the downloaded file, then checks what was saved in
		// the cache's download folder.
		assertTrue(waitFor(() -> events.stream().anyMatch(e -> e.contains("act=android.intent.action.VIEW")), 10000));
		File file = new File(Config.PATH_SYSTEM_CACHE + "/download/年度目标.txt");
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("年度目标\n1. 销售额增长20%"));

		TextView content = view("content");
		Spanned text = (Spanned) content.getText();
		// The first link span in the content is the topic; clicking it opens the topic's list.
		text.getSpans(0, text.length(), MyURLSpan.class)[0].onClick(content); // #年度目标#
		waitForNetwork();
		assertTrue(top() instanceof MainItemActivity);
		assertEquals("年度目标", text("Title_Text_content"));
		List<String> topic = rows(((PullDownView) view("MainItem_ListView")).getListView());
		assertEquals(1, topic.size()); // the other company's dynamic on this topic is not shown
		assertTrue(topic.get(0).startsWith("赵总|2018-08-01 09:00|欢迎大家使用企业动态"));
	}

	@Test
	public void aTopicsRefreshEndsWhenTheServerIsUnreachable() {
		signIn("zongjingli", "1");
		// The topic list is opened directly with its topic extra, then the server is stopped so
		// that the pull fails; the header's progress bar must be hidden again.
		start(new Intent(RuntimeEnvironment.getApplication(), MainItemActivity.class).putExtra("topic", "年度目标"));
		serverDown();
		pull("MainItem_ListView");
		assertEquals("网络异常，请检查网络", lastToast());
		assertEquals(View.GONE, ((PullDownView) view("MainItem_ListView")).getListView().findViewById(R.id.head_progressBar).getVisibility());
	}

	@Test
	public void aLinkedPageOpensAndDownloadsItsAttachments() throws Exception {
		View page = openMainPage("zongjingli", "1", "动态", DongTaiFragment.class);
		// Row 1's 查看详情 opens a web page served at /mid/api/d/3.
		row(((PullDownView) page.findViewById(R.id.orderlist)).getListView(), 1).performClick();
		waitForNetwork();
		click("查看详情");
		LianJieActivity web = (LianJieActivity) top();
		assertEquals(server.url() + "/mid/api/d/3", shadowOf(web.getWebView()).getLastLoadedUrl());
		// A link carrying __type is taken over (true) and downloads the attachment, which a VIEW
		// intent opens; a plain page link is left to the WebView (false).
		assertTrue(shadowOf(web.getWebView()).getWebViewClient().shouldOverrideUrlLoading(web.getWebView(),
				server.url() + "/mid/api/d/2?__type=txt"));
		assertTrue(waitFor(() -> events.stream().anyMatch(e -> e.contains("act=android.intent.action.VIEW")), 10000));
		assertTrue(new File(Config.PATH_SYSTEM_CACHE + "/download/网络附件.txt").exists());
		assertFalse(shadowOf(web.getWebView()).getWebViewClient().shouldOverrideUrlLoading(web.getWebView(), server.url() + "/Help/QuQi.htm"));
	}

	@Test
	public void myDynamicsForwardedToTheTeamAndToAPickedUser() {
		View more = openMainPage("zongjingli", "1", "更多", GengDuoFragment.class);
		// The diary entry of the more page lists my two dynamics, each row starting with day and
		// month.
		more.findViewById(R.id.More_Text_RiZhi).performClick();
		waitForNetwork();
		ListView list = ((PullDownView) view("orderlist")).getListView();
		List<String> mine = rows(list);
		assertEquals(2, mine.size());
		assertTrue(mine.get(0).contains("|03|8月|赵总|项目组下周一上午开会"));
		assertTrue(mine.get(1).startsWith("01|8月|赵总|欢迎大家使用企业动态"));
		// Positions count the list's one header, so position 1 is the first dynamic; forwarding it
		// to the team stores isteam true with a quote of id 6.
		row(list, 1).findViewById(R.id.zhuanfa).performClick();
		pick(1, null); // 团队
		assertEquals("转发成功", lastToast());
		assertTrue(last("dyns").get("isteam").getAsBoolean());
		assertEquals("6", last("dyns").get("quoteid").getAsString());

		row(list, 2).findViewById(R.id.zhuanfa).performClick();
		// The user entry lists the users to pick; an empty search is refused, a search narrows the
		// list, and the picked user becomes the only receiver.
		pick(3, null); // 用户
		assertEquals(Arrays.asList("钱销售", "孙内勤"), rows(view("UserList_ListView")));
		click("UserList_Button_Search");
		assertEquals("请输入查询内容", lastToast());
		type("UserList_Edit_Search", "孙");
		click("UserList_Button_Search");
		assertEquals(Arrays.asList("孙内勤"), rows(view("UserList_ListView")));
		pick(0, "UserList_ListView");
		click("确定");
		assertEquals("转发成功", lastToast());
		assertEquals("[\"6\"]", last("dyns").get("receiveids").toString());
		assertEquals("1", last("dyns").get("quoteid").getAsString());

		// With a rejected token the user list fails to load: the last event carries the
		// login-expired message and the list stays empty.
		staleLogin();
		row(list, 2).findViewById(R.id.zhuanfa).performClick();
		pick(3, null);
		assertTrue(events.get(events.size() - 1).contains("登录已失效,请重新登录"));
		assertEquals(0, ((ListView) top().findViewById(R.id.UserList_ListView)).getAdapter().getCount());
	}

	@Test
	public void documentsOpenAndAreSharedAsADynamic() throws Exception {
		View more = openMainPage("zongjingli", "1", "更多", GengDuoFragment.class);
		// The knowledge entry lists the documents, newest first, each with its author.
		more.findViewById(R.id.More_Text_ZhiShi).performClick();
		waitForNetwork();
		ListView list = ((PullDownView) view("orderlist")).getListView();
		assertEquals(Arrays.asList("考勤说明|2018-08-02 10:00 来自孙内勤", "销售制度|2018-08-01 10:00 来自赵总", "年度目标|2018-08-01 09:00 来自赵总"),
				rows(list));
		// Position 2, after the header, opens the second document, which is downloaded and opened
		// by a VIEW intent.
		pick(2, null);
		assertTrue(waitFor(() -> events.stream().anyMatch(e -> e.contains("act=android.intent.action.VIEW")), 10000));
		assertTrue(new String(Files.readAllBytes(new File(Config.PATH_SYSTEM_CACHE + "/download/销售制度.txt").toPath()),
				StandardCharsets.UTF_8).startsWith("销售制度"));

		// The download image at position 3 shares that document: the editor shows its file name,
		// and the posted content is the typed text followed by a link to the file.
		row(list, 3).findViewById(R.id.Att_Image_Download).performClick();
		waitForNetwork();
		assertEquals("年度目标.txt", text("Dynamic_Text_ZhuanMsg"));
		type("Dynameic_Edit_content", "请看附件");
		click("提交");
		assertEquals("请看附件<a href='~mid/api/d/1?__type=.txt'>年度目标</a>", last("dyns").get("content").getAsString());
	}

	// ---- helpers

	/** The row at this adapter position, scrolled into view. */
	private View row(AbsListView list, int position) {
		// setSelection brings the position into view, tick lets the list lay it out, and the child
		// index is then the position minus the first visible one.
		list.setSelection(position);
		device.tick();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The shown texts of each data row (headers and footers left out), joined by "|". */
	private List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// getCount includes headers and footers: with 1 header, 3 data rows and 1 footer the count
		// is 5, so i runs from 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(String.join("|", texts(row(list, i), new ArrayList<>())));
		}
		return rows;
	}

	private static List<String> texts(View view, List<String> texts) {
		// A hidden view is skipped with all its children, and an empty TextView adds nothing;
		// children are visited depth first, so the texts come in layout order.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
		return texts;
	}

	/** A finger down and up on the view (attachments start their download on the lift). */
	private void tap(View view) {
		// Both events carry the same time and point (1,1) inside the view, so they make a tap and
		// not a long press.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A login that the server no longer knows. */
	private static void staleLogin() {
		User user = PreferenceUtils.getUser();
		// Only the token is replaced, so the app still counts as logged in while the server
		// refuses its requests.
		user.setToken("gone");
		PreferenceUtils.setUser(user);
	}

	private void addColleague(String id, String name) {
		// The colleague joins company 2, department 203, with account u plus the id and password
		// 1; the JSON is joined from strings, so a name must not contain a quote.
		server.store.table("users").add(JsonParser.parseString("{\"ID\":\"" + id + "\",\"Account\":\"u" + id + "\",\"Password\":\"1\",\"Name\":\""
				+ name + "\",\"HeadImage\":\"\",\"CompanyID\":\"2\",\"deptid\":\"203\"}"));
	}

	/** The row of the table with this id; the test fails when there is none. */
	private JsonObject find(String table, String id) {
		// Matches the row on its field id.
		JsonObject row = record(table, "id", id);
		assertNotNull("no " + table + " " + id, row);
		return row;
	}
}
