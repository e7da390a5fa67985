package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.views.activity.HS_AddCourseByScheduleActivity;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_MeasurementActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import standin.server.Store;

/** The on-demand tab and the course details screen. */
public class CourseJobsTest extends AppTestCase {

	/** Opens the on-demand tab with its category grid folded away. */
	private void openTab() {
		start(HSMenuActivity.class);
		click("radio_button1");
		click("HS_Image");
	}

	/** Opens the course in this row of the on-demand list (newest first: 1 is course 104, 4 is 101). */
	private HS_CourseDetailsActivity openCourse(int row) {
		openTab();
		pick(row, null);
		return (HS_CourseDetailsActivity) top();
	}

	private ListView list(String pullDownView) {
		return ((PullDownView) view(pullDownView)).getListView();
	}

	/** The shown course names, in order. */
	private List<String> names() {
		return rowTexts(list("HS_Course_PullDownView"), com.bradatro.hengsheng.R.id.HSCourse_Item_Text_Name);
	}

	private boolean shown(String id) {
		return view(id) != null;
	}

	/** How many rows of a server table hold the value in the field (as text), read under the store's lock. */
	private long count(String table, String field, String value) {
		synchronized (server.store) {
			return server.store.rows(table).filter(row -> Store.s(row, field).equals(value)).count();
		}
	}

	@Test
	public void theOnDemandTabListsCoursesByCategoryPriceAndOrderAndLoadsMore() {
		start(HSMenuActivity.class);
		click("radio_button1");

		GridView grid = view("HS_Course_DridView");
		assertEquals(5, grid.getAdapter().getCount()); // "全部" and the four video categories
		assertEquals(10, names().size());
		assertEquals("职场沟通表达", names().get(0)); // newest first
		ListView list = list("HS_Course_PullDownView");
		click("HS_Image"); // folds the categories away
		pick(list.getAdapter().getCount() - 1, null); // the footer loads page 2
		assertEquals(12, names().size());
		assertEquals(0, list.getFooterViewsCount());
		pull("HS_Course_PullDownView");
		assertEquals(10, names().size());

		click("最热");
		assertEquals("高效时间管理", names().get(0));
		click("HS_Image");
		click("收费");
		assertEquals(List.of("销售谈判技巧", "Excel数据分析", "商务礼仪", "项目计划实务", "PPT设计", "情绪与压力"), names());
		grid.performItemClick(grid.getChildAt(4), 4, 4); // 沟通表达
		waitForNetwork();
		assertEquals(List.of("商务礼仪", "情绪与压力"), names());
		click("HS_Course_Text_QuanBu"); // all prices, still in that category
		assertEquals(List.of("职场沟通表达", "商务礼仪", "演讲与口才", "情绪与压力"), names());
	}

	@Test
	public void aCourseShowsItsIntroAndPlaysItsChaptersInHalfAndFullScreen() {
		signIn("13800000001", "123456");
		HS_CourseDetailsActivity details = openCourse(4);

		assertEquals("高效时间管理", text("HS_Text_CouDeta_Name"));
		assertTrue(text("HS_Text_CouDeta_JS").endsWith("陈老师"));
		GridView chapters = details.findViewById(com.bradatro.hengsheng.R.id.HS_CouDeta_DridView);
		assertEquals(3, chapters.getAdapter().getCount());
		click("Text01");
		assertFalse(shown("Text01"));
		device.run(1500);
		assertTrue(text("timeInfo").matches("00:00:0\\d/00:01:00"));
		click("iv_pip_full_seletor");
		assertFalse(shown("Title_Image_right"));
		assertTrue((details.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		back(); // back in full screen only returns to half screen
		assertTrue(shown("Title_Image_right"));
		assertEquals(0, details.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		chapters.performItemClick(chapters.getChildAt(1), 1, 1);
		device.run(3100);
		back(); // leaving records where the user stopped
		JsonObject record = record("actions", "OperatorType", "3");
		assertEquals("1012", record.get("VideoID").getAsString());
		assertTrue(record.get("Percent").getAsInt() >= 3);

		pick(4, null); // the course opens again on that chapter, and plays on from there
		GridView again = top().findViewById(com.bradatro.hengsheng.R.id.HS_CouDeta_DridView);
		View second = again.getAdapter().getView(1, null, again);
		assertEquals(Color.rgb(0x1E, 0x88, 0xE5),
				((TextView) second.findViewById(com.bradatro.hengsheng.R.id.TextView02)).getCurrentTextColor());
		click("Text01");
		assertEquals("00:00:0" + record.get("Percent").getAsString() + "/00:01:00", text("timeInfo"));
	}

	@Test
	public void aCourseLeftAndReopenedBeforePlayingStillPlaysOnFromTheLastPlace() {
		signIn("13800000001", "123456");
		JsonObject played = new JsonObject(); // the user stopped chapter 1012 of course 101 at second 5
		played.addProperty("CreateUserID", "1");
		played.addProperty("CoursesID", "101");
		played.addProperty("OperatorType", "3");
		played.addProperty("VideoID", "1012");
		played.addProperty("Percent", "5");
		server.store.table("actions").add(played);
		HS_CourseDetailsActivity details = openCourse(4);

		details.findViewById(com.bradatro.hengsheng.R.id.HS_Text_RelativeLayout).performClick();
		waitForNetwork();
		back(); // back from the questions, the video has not been started
		click("Text01");
		device.run(1500);
		assertTrue(text("timeInfo").matches("00:00:0[5-7]/00:01:00"));
	}

	@Test
	public void reviewsAreListedAnsweredAndAnEmptyOneIsRefused() {
		signIn("13800000001", "123456");
		openCourse(4);
		assertEquals("评论(1)", text("HS_Text_CouDeta_Num"));

		click("HS_CourseDetails_ImageView");
		click("HS_CourseDetails_Button");
		assertEquals("发表内容不能为空", lastToast());
		assertEquals(2, server.store.table("reviews").size());
		type("HS_CourseDetails_EditText", "很好的课");
		click("HS_CourseDetails_Button");
		assertEquals("操作成功!", lastToast());
		assertEquals("", record("reviews", "Content", "很好的课").get("ToReviewID").getAsString());
		assertFalse(shown("HS_CourseDetails_Button"));
		assertEquals("评论(2)", text("HS_Text_CouDeta_Num"));

		ListView list = list("HS_CourseDetails_PullDownView");
		int seeded = list.getHeaderViewsCount() + 1; // newest first: the seeded review comes second
		device.scroll(seeded, null);
		pick(seeded, null); // tapping a review aims the next one at it
		assertEquals("回复：李娜   ", ((TextView) view("HS_CourseDetails_EditText")).getHint().toString());
		type("HS_CourseDetails_EditText", "我也这么觉得");
		click("HS_CourseDetails_Button");
		JsonObject added = record("reviews", "Content", "我也这么觉得");
		assertEquals("1", added.get("ToReviewID").getAsString());
		assertEquals("1", added.get("SendUserID").getAsString());
		assertTrue(shown("我也这么觉得"));
	}

	@Test
	public void favouriteCartShareAndQuestionsFromTheTitleBar() {
		signIn("13800000001", "123456");
		HS_CourseDetailsActivity details = openCourse(3); // 销售谈判技巧, paid

		click("Title_Image_right");
		assertEquals("收藏成功", lastToast());
		assertEquals(1, count("actions", "OperatorType", "0"));
		click("Title_Image_right");
		assertEquals("取消成功", lastToast());
		assertEquals(0, count("actions", "OperatorType", "0"));

		click("Title_Image_right04"); // a company's user chooses the order type
		pick(1, null);
		assertEquals("添加成功", lastToast());
		JsonObject line = record("carts", "CoursesID", "102");
		assertEquals("1", line.get("OrderType").getAsString());
		click("Title_Image_right04");
		pick(1, null);
		assertEquals("该课程已在购物车中", lastToast());

		click("Title_Image_right02");
		assertEquals("分享成功", lastToast());
		assertEquals(1, count("actions", "OperatorType", "2"));

		details.findViewById(com.bradatro.hengsheng.R.id.HS_Text_RelativeLayout).performClick();
		waitForNetwork();
		assertTrue(top() instanceof HS_MeasurementActivity);
		assertEquals("102", top().getIntent().getStringExtra("ID"));
	}

	@Test
	public void aCourseGoesIntoAScheduleChosenThereOrBeforehand() {
		signIn("13800000001", "123456");
		openCourse(3);

		click("Title_Image_right03");
		assertTrue(top() instanceof HS_AddCourseByScheduleActivity);
		pick(1, null); // 我的学习计划, the user's own schedule
		assertEquals("成功添加到课表", lastToast());
		assertTrue(top() instanceof HS_CourseDetailsActivity);
		assertEquals(2, count("labelCourses", "LabelID", "3"));
		click("Title_Image_right03");
		pick(1, null);
		assertEquals("该课程已在课表中", lastToast());
		assertTrue(top() instanceof HS_AddCourseByScheduleActivity);
		back();
		back();

		// A schedule's "add course" leaves its ID with the menu, as here; the on-demand tab takes it
		// when it shows, and the course then goes straight into that schedule.
		HSMenuActivity.setAddScheduleID("1");
		openCourse(2);
		click("Title_Image_right03");
		assertEquals("成功添加到课表", lastToast());
		assertEquals(3, count("labelCourses", "LabelID", "1"));
	}

	@Test
	public void aVisitorIsSentToLoginForWhatNeedsAnAccount() {
		openCourse(3);

		click("Title_Image_right"); // the details close behind the login screen
		assertTrue(top() instanceof HS_LoginActivity);
		back();
		pick(3, null);
		click("HS_CourseDetails_ImageView");
		assertTrue(top() instanceof HS_LoginActivity);
		back();
		view("HSCourse_Item_Image_Cart").performClick(); // the cart icon of a paid course in the list
		waitForNetwork();
		assertTrue(top() instanceof HS_LoginActivity);
		assertEquals(0, server.store.table("carts").size());
		assertEquals(0, server.store.table("actions").size());
	}
}
