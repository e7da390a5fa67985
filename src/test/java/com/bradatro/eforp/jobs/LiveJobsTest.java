/*
 * Tests of the live-course screens: the live tab's category grid, filters and paging, a course
 * page with sign-up, live picture and chat, the full-screen view, recorded courses, orders, and
 * the user's own live courses. Tests edit the test server's store tables, such as courses and
 * liveMessages, under its lock before opening screens, then check both the views and the records
 * the app wrote, which record finds by table, field and value. The chat tests add messages from
 * user 1 to course 205 and rely on the page asking for new ones, waiting up to 40 seconds of run
 * time.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_MyOrderDetailsActivty;
import com.bradatro.eforp.views.activity.HS_MySmallCourseActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity_NO;
import com.bradatro.eforp.views.activity.HS_SmallClassFullScreenActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassLeShiActivity;
import com.bradatro.eforp.views.custom.BadgeView;
import com.bradatro.hengsheng.R;
import com.ellavio.lib.LiveView;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The live tab, a live course's page with its picture and messages, its recording, my live courses. */
public class LiveJobsTest extends AppTestCase {

	/**
	 * Course names come from the list inside the pull-down view, read through the row's name text
	 * id.
	 */
	private List<String> courses(String pullDownViewId) {
		return rowTexts(((PullDownView) view(pullDownViewId)).getListView(), R.id.HSCourse_Item_Text_Name);
	}

	private List<String> messages() {
		// These are the chat message texts of the open course page, in list order.
		return rowTexts(((PullDownView) view("HS_SmallClassDetail_chat_listView")).getListView(), R.id.message_etv_msgtext);
	}

	/** The live tab with its category grid folded away, so that the course list is the first list. */
	private void openLiveTab() {
		start(HSMenuActivity.class);
		click("直播课程");
		click("HS_Image");
	}

	/** Opens the live course in row (1 is the first) of the live tab. */
	private void openCourse(int row) {
		openLiveTab();
		// With the grid folded away, row 2 is the second seeded course, course 205.
		pick(row, null);
	}

	@Test
	public void theLiveTabListsItsCategoriesAndCoursesAndFiltersThem() {
		start(HSMenuActivity.class);
		click("直播课程");
		assertTrue(tab() instanceof HS_SmallClassActivity);
		assertEquals(3, ((GridView) view("HS_Course_DridView")).getCount()); // 全部 and two categories
		assertEquals(List.of("新任经理直播课", "团队激励直播公开课", "销售冠军直播训练营", "大客户谈判直播回放", "年度复盘公开课"),
				courses("HS_Course_PullDownView"));

		// Grid cell 2 filters to one category, two of the five courses; ended courses narrow that
		// to one, and free ones leave none.
		pick(2, "HS_Course_DridView"); // 直播训练营
		assertEquals(List.of("销售冠军直播训练营", "大客户谈判直播回放"), courses("HS_Course_PullDownView"));
		click("已结课");
		assertEquals(List.of("大客户谈判直播回放"), courses("HS_Course_PullDownView"));
		click("免费");
		assertEquals(List.of(), courses("HS_Course_PullDownView"));
	}

	@Test
	public void theLiveListRefreshesWhenPulledDownAndLoadsMorePages() {
		synchronized (server.store) {
			// Seven copies of course 201, each with its own start time, make 12 courses, two more
			// than the first page of 10.
			JsonObject model = record("courses", "ID", "201");
			for (int i = 1; i <= 7; i++) {
				JsonObject course = model.deepCopy();
				course.addProperty("ID", "90" + i);
				course.addProperty("Name", "加课" + i);
				course.addProperty("PlanStartDate", "2019-01-0" + i + " 19:00:00");
				server.store.table("courses").add(course);
			}
		}
		openLiveTab();
		List<String> first = courses("HS_Course_PullDownView");
		assertEquals(10, first.size());
		device.scroll(11, null); // scrolled to its end, the list fetches the next page
		waitForNetwork();
		assertEquals(12, courses("HS_Course_PullDownView").size());
		// The last seeded course comes 12th, after the copies.
		assertEquals("年度复盘公开课", courses("HS_Course_PullDownView").get(11));
		assertNull(view("查看更多"));

		pull("HS_Course_PullDownView");
		// A pull reloads the same first page.
		assertEquals(first, courses("HS_Course_PullDownView"));
	}

	@Test
	public void aSignedUpUserEntersALiveCourseSeesItsPictureFullScreenAndSendsMessages() {
		signIn("13800000002", "123456");
		openCourse(2);
		assertTrue(top() instanceof HS_SmallClassDetailsActivity);
		assertEquals("团队激励直播公开课", text("HS_SmallClassDetail_title"));
		click("HS_SmallClassDetail_signBtn");
		assertEquals("您已成功报名，请您按时参加本课堂", lastToast());
		// This sign-up stores Status 0, while the paid course further down stores 5 together with
		// an order.
		assertEquals("0", record("liveApplies", "LiveCoursesID", "205").get("Status").getAsString());
		assertEquals("已报名", text("HS_SmallClassDetail_signBtn"));

		click("进入课堂");
		assertEquals(List.of("大家好，直播马上开始。"), messages());
		LiveView picture = view("HS_Smallclassdetail_Live");
		// The picture arrives later, so the test waits up to 10 seconds of run time for the view
		// to show it.
		assertTrue("no picture", waitFor(() -> showsPicture(picture), 10000));
		// Entering the classroom records an action with OperatorType 3 for course 205.
		assertEquals("3", record("actions", "CoursesID", "205").get("OperatorType").getAsString());

		click("发送");
		assertEquals("发送内容不能为空", lastToast());
		type("HS_SmallClassDetail_chat_inputEdit", "老师好");
		click("发送");
		assertEquals(List.of("大家好，直播马上开始。", "老师好"), messages());
		// User 2 is the one signed in, so the stored message has SendUserID 2.
		assertEquals("2", record("liveMessages", "Content", "老师好").get("SendUserID").getAsString());

		click("img_fullscreen_on");
		assertTrue(top() instanceof HS_SmallClassFullScreenActivity);
		// The full-screen page receives the course ID in its roomId extra.
		assertEquals("205", top().getIntent().getStringExtra("roomId"));
		LiveView full = view("HS_Smallclassdetail_Live");
		assertTrue("no picture", waitFor(() -> showsPicture(full), 10000));
		click("img_fullscreen_off");
		assertTrue(top() instanceof HS_SmallClassDetailsActivity);
		LiveView again = view("HS_Smallclassdetail_Live");
		device.run(1000); // loads under way land first: the page's first Live, never stopped, paints this view too
		Object shown = again.getDrawable();
		// The drawable is captured after that settling run, so the wait passes only when a new
		// picture replaces it.
		assertTrue("no new picture", waitFor(() -> showsPicture(again) && again.getDrawable() != shown, 10000));
		back();
	}

	/** count messages from others, then user 2 signs up for the live course and enters its classroom. */
	private void enterTheClassroomAfterOthersWrote(int count) {
		// IDs run from 10 upward, so a count of 12 gives 10 to 21, below the 30 and 50 used for
		// later messages.
		for (int i = 10; i < 10 + count; i++) {
			messageFromAnother(i, "旧消息" + i);
		}
		signIn("13800000002", "123456");
		openCourse(2);
		click("HS_SmallClassDetail_signBtn");
		click("进入课堂");
	}

	/** A message from user 1 to the live course, as another phone would send it. */
	private void messageFromAnother(int id, String content) {
		JsonObject message = new JsonObject();
		message.addProperty("ID", String.valueOf(id));
		message.addProperty("CoursesID", "205");
		message.addProperty("SendUserID", "1");
		message.addProperty("Content", content);
		synchronized (server.store) {
			server.store.table("liveMessages").add(message);
		}
	}

	@Test
	public void messagesFromOthersComeWithTheNextPollAndAreCountedWhileScrolledUp() {
		enterTheClassroomAfterOthersWrote(12);
		// Twelve older messages plus the seeded one make 13, all of which come in the first load.
		assertEquals(13, messages().size());
		// Scrolling away from the bottom means the next message to arrive is counted as unread.
		device.scroll(1, null);

		messageFromAnother(30, "新问题");
		assertTrue("no poll came", waitFor(() -> messages().size() > 13, 40000)); // the page asks every 30 seconds
		assertEquals("新问题", messages().get(13));
		// The badge is found by its text "1", meaning one unread message, and clicking it hides
		// it.
		TextView badge = view("1");
		assertTrue(badge instanceof BadgeView);
		click("1");
		assertEquals(View.GONE, badge.getVisibility());
		back();
	}

	@Test
	public void olderMessagesPulledDownAreNeitherCountedAsUnreadNorFetchedAgain() {
		enterTheClassroomAfterOthersWrote(30);
		// There are 31 messages, but the first load shows 20, and pulling down loads the older 11.
		assertEquals(20, messages().size());
		pull("HS_SmallClassDetail_chat_listView");
		assertEquals(31, messages().size());
		device.scroll(1, null);

		messageFromAnother(50, "新问题");
		assertTrue("no poll came", waitFor(() -> messages().size() > 31, 40000));
		assertEquals(32, messages().size()); // the shown ones not fetched again
		assertEquals("新问题", messages().get(31));
		assertTrue(view("1") instanceof BadgeView); // the older ones not counted as unread
		back();
	}

	@Test
	public void signingUpForAPaidLiveCourseOrdersItAndOpensTheOrderToPay() {
		signIn("13800000002", "123456");
		openCourse(3);
		assertEquals("销售冠军直播训练营", text("HS_SmallClassDetail_title"));
		click("HS_SmallClassDetail_signBtn");
		JsonObject apply = record("liveApplies", "LiveCoursesID", "202");
		// A paid course stores the sign-up with Status 5, linked by OrderID to an order for the
		// course price of 199.00.
		assertEquals("5", apply.get("Status").getAsString());
		JsonObject order = record("orders", "ID", apply.get("OrderID").getAsString());
		assertEquals("199.00", order.get("CoursesAmount").getAsString());
		assertEquals("已下订单", text("HS_SmallClassDetail_signBtn"));

		click("去支付");
		assertTrue(top() instanceof HS_MyOrderDetailsActivty);
		assertEquals(order.get("ID").getAsString(), top().getIntent().getStringExtra("ID"));
	}

	@Test
	public void aVisitorIsSentToLoginAndACourseNotYetOnAirCannotBeEntered() {
		// Without signIn, a visitor's sign-up click opens the login screen, where logIn signs them
		// in.
		openCourse(3);
		click("HS_SmallClassDetail_signBtn");
		assertTrue(top() instanceof HS_LoginActivity);
		logIn("13800000002", "123456");
		back();

		openCourse(1);
		assertEquals("新任经理直播课", text("HS_SmallClassDetail_title"));
		click("HS_SmallClassDetail_signBtn");
		click("进入课堂");
		assertEquals("本直播课程直播时间未到，稍等会再来！", lastToast());
		// No chat send view appears, because the classroom stays closed.
		assertNull(view("HS_SmallClassDetail_chat_send"));
	}

	@Test
	public void aRecordedLiveCourseIsBoughtThenPlayedWithItsMessages() {
		signIn("13800000002", "123456");
		openCourse(4);
		assertTrue(top() instanceof HS_SmallClassLeShiActivity);
		assertEquals("大客户谈判直播回放", text("HS_SmallClassDetail_title"));
		click("购  买");
		pick(0, null); // 加入到个人订单
		assertEquals("添加成功", lastToast());
		// Buying adds the course to user 2's cart instead of paying for it.
		assertEquals("2", record("carts", "CoursesID", "204").get("CreateUserID").getAsString());
		device.close();

		signIn("13800000003", "123456"); // has paid for it
		openCourse(4);
		click("播  放");
		// The player becomes visible together with its full-screen selector, and the recording's
		// messages are shown.
		assertEquals(View.VISIBLE, ((View) view("Course_Player")).getVisibility());
		assertNotNull(view("iv_pip_full_seletor"));
		assertEquals(List.of("回放里的案例很实用。", "谢谢，记得做课后练习。"), messages());
	}

	@Test
	public void myLiveCoursesListsTheSignedUpAndThePaidOnes() {
		signIn("13800000003", "123456"); // has paid for 204
		openCourse(2);
		click("HS_SmallClassDetail_signBtn");
		back();

		click("Title_Image_right");
		click("HS_Show_Text_WeiKeTang");
		assertTrue(top() instanceof HS_MySmallCourseActivity);
		// Both kinds are listed, and the two filters split them into sign-ups and paid courses.
		assertEquals(List.of("团队激励直播公开课", "大客户谈判直播回放"), courses("hs_getcoursetest_listView"));
		click("报名");
		assertEquals(List.of("团队激励直播公开课"), courses("hs_getcoursetest_listView"));
		click("成交");
		assertEquals(List.of("大客户谈判直播回放"), courses("hs_getcoursetest_listView"));
	}

	@Test
	public void aCourseThatIsGoneSaysSo() {
		start(new Intent(RuntimeEnvironment.getApplication(), HS_SmallClassDetailsActivity.class).putExtra("id", "999"));
		assertEquals("课程不存在", lastToast());
		// With the unknown ID 999, the page shows a toast and no sign-up button.
		assertNull(view("HS_SmallClassDetail_signBtn"));
	}

	@Test
	public void theOlderPageOfTwoOpenCoursesClosesOnBack() {
		// A second course page opens on top of the first; each title back closes the page in
		// front, leaving course 201's page and then nothing.
		start(new Intent(RuntimeEnvironment.getApplication(), HS_SmallClassDetailsActivity_NO.class).putExtra("id", "201"));
		start(new Intent(RuntimeEnvironment.getApplication(), HS_SmallClassDetailsActivity_NO.class).putExtra("id", "205"));
		click("Title_Image_life"); // closes 团队激励直播公开课
		assertEquals("新任经理直播课", text("HS_SmallClassDetail_title"));
		click("Title_Image_life");
		assertNull(top());
	}
}
