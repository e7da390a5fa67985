/*
 * Drives the schedule (label) screens through the UI and checks both what they show and the fake
 * server's labels and labelCourses tables. Each test logs in through the title bar menu, via
 * openMenuLoggedIn or openMySchedules, before touching schedules. label and coursesIn read the
 * server store directly, so store changes can be checked apart from the screens. The tests depend
 * on seed data: three labels, label 3 owned by the logged-in user and holding one course, and
 * recommended schedules with three courses.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.views.activity.HS_CourseActivity;
import com.bradatro.eforp.views.activity.HS_CourseByRecommendActivity;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_GetScheduleActivity;
import com.bradatro.eforp.views.activity.HS_GetScheduleDetailActivity;
import com.bradatro.hengsheng.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Schedules (course labels): the list, a schedule's detail, creating and editing one, adding courses, the recommended ones. */
public class ScheduleJobsTest extends AppTestCase {

	/**
	 * Switches between the three lists, shares the user's own schedule, then tries a cancelled
	 * delete and a confirmed one.
	 */
	@Test
	public void mySchedulesSwitchShareAndDelete() {
		openMySchedules();
		assertEquals("我的学习计划", text("hs_getschedule_title"));
		// Title_Image_right02 and right03 each open another list, whose first title differs from
		// the user's own; Title_Image_life returns.
		click("Title_Image_right02");
		assertEquals("共享课表", text("Title_Text_content"));
		assertEquals("销售提升课表", text("hs_getschedule_title"));
		// The shared list offers no delete button, unlike the user's own list.
		assertNull(view("hs_getschedule_delete"));
		click("Title_Image_life");
		click("Title_Image_right03");
		assertEquals("新人入门课表", text("hs_getschedule_title"));
		click("Title_Image_life");

		click("hs_getschedule_share");
		assertEquals("分享成功", lastToast());
		assertEquals("1", label("3").get("IsShare").getAsString());
		// Once IsShare is "1" the share button is hidden, so the schedule cannot be shared twice.
		assertNull(view("hs_getschedule_share"));

		click("hs_getschedule_delete");
		// Cancelling the confirmation must leave label 3 in the store.
		click("取消");
		assertNotNull(label("3"));
		click("hs_getschedule_delete");
		click("确定");
		assertEquals("删除成功", lastToast());
		assertNull(label("3"));
		// With label 3 gone the user's list has no row left, so no title view is found.
		assertNull(view("hs_getschedule_title"));
	}

	@Test
	public void scheduleDetailRemovesCoursesThenItself() {
		// A second labelCourses row is added before the screen loads, so with the seeded course
		// the detail counts "2项".
		JsonObject second = new JsonObject();
		second.addProperty("LabelID", "3");
		second.addProperty("VideoCoursesID", "101");
		server.store.table("labelCourses").add(second);
		openMySchedules();
		click("hs_getschedule_LinearLayout");
		assertTrue(top() instanceof HS_GetScheduleDetailActivity);
		assertEquals("我的学习计划", text("hs_getschedule_title"));
		assertTrue(text("hs_getschedule_typeCout").contains("2项"));
		assertNotNull(view("hs_getschedule_add"));
		click("hs_getschedule_share");
		assertEquals("1", label("3").get("IsShare").getAsString());
		assertNull(view("hs_getschedule_share"));
		// The edit form reads the saved IsShare back, so its checkbox is ticked; back() leaves
		// without submitting.
		click("hs_getschedule_write");
		assertTrue(((CheckBox) view("hs_updateschedule_isShare")).isChecked());
		back();

		// Two confirmed deletes remove both courses of label 3: the count shows "0项" and the store
		// holds no row for it.
		click("HSCourse_Item_Image_Delete");
		click("确定");
		click("HSCourse_Item_Image_Delete");
		click("确定");
		assertEquals("删除成功", lastToast());
		assertTrue(text("hs_getschedule_typeCout").contains("0项"));
		assertEquals(0, coursesIn("3"));

		// Deleting the schedule itself closes the detail and returns to the list screen.
		click("hs_getschedule_delete");
		click("确定");
		assertTrue(top() instanceof HS_GetScheduleActivity);
		assertNull(label("3"));
	}

	@Test
	public void othersSchedulesOpenWithoutChanges() {
		// A schedule opened from the shared list shows its courses but none of the owner's
		// controls.
		openMySchedules();
		click("Title_Image_right02");
		click("hs_getschedule_LinearLayout");
		assertEquals("销售提升课表", text("hs_getschedule_title"));
		assertEquals("销售谈判技巧", text("HSCourse_Item_Text_Name"));
		for (String id : new String[] {"hs_getschedule_write", "hs_getschedule_add", "hs_getschedule_delete",
				"hs_getschedule_share", "HSCourse_Item_Image_Delete"}) {
			// The id doubles as the assertion message, so a failure names the view that should
			// have been hidden.
			assertNull(id, view(id));
		}
	}

	@Test
	public void createAndEditSchedule() {
		// Submit checks the name first and the type second, so the type toast only appears once a
		// name is typed.
		openMySchedules();
		click("Title_Image_right");
		click("hs_updateschedule_submit");
		assertEquals("课表名称不能为空", lastToast());
		type("hs_updateschedule_nameInputEdit", "营销学习");
		click("hs_updateschedule_submit");
		assertEquals("请选课表类型", lastToast());

		// Confirming the category dialog with nothing ticked is refused with a toast, and the
		// dialog stays open for the pick.
		click("hs_updateschedule_type");
		click("确定");
		assertEquals("您还没有选择分类", lastToast());
		ListView categories = view("hs_coursecategorys_ListView");
		// Ticking the checkbox in list child 1 picks the category whose ID "2" later appears in
		// CategoryIDs.
		categories.getChildAt(1).findViewById(R.id.hs_coursecategorys_item_checkBox).performClick();
		click("确定");
		// The type field shows the picked category name followed by a space.
		assertEquals("营销实务 ", text("hs_updateschedule_type"));
		type("hs_updateschedule_InfoInputEdit", "销售必修");
		click("hs_updateschedule_isShare");
		click("hs_updateschedule_submit");
		assertEquals("课表编辑完成", lastToast());
		// The new label gets ID 4 after the three seeded labels, is recorded with CreateUserID
		// "1", and stores its category IDs as a JSON array.
		JsonObject made = label("4");
		assertEquals("营销学习", made.get("LabelName").getAsString());
		assertEquals("销售必修", made.get("Description").getAsString());
		assertEquals("1", made.get("IsShare").getAsString());
		assertEquals("1", made.get("CreateUserID").getAsString());
		assertEquals("[\"2\"]", made.get("CategoryIDs").toString());

		// After submit the new schedule's detail is shown, and its edit button reopens the form
		// under the edit title.
		assertEquals("营销学习", text("hs_getschedule_title"));
		click("hs_getschedule_write");
		assertEquals("编辑课表", text("Title_Text_content"));
		assertTrue(((CheckBox) view("hs_updateschedule_isShare")).isChecked());
		type("hs_updateschedule_nameInputEdit", "营销进阶");
		click("hs_updateschedule_isShare");
		click("hs_updateschedule_submit");
		// Editing changes label 4 in place: the name and the unticked share flag are saved and the
		// table still holds four labels.
		assertEquals("营销进阶", label("4").get("LabelName").getAsString());
		assertEquals("0", label("4").get("IsShare").getAsString());
		assertEquals(4, server.store.table("labels").size());
	}

	@Test
	public void addCourseFromCourseDetailShowsInSchedule() {
		// Adds the first course to label 3 from its details screen, then proves the same course is
		// not added twice.
		openMenuLoggedIn();
		pick(1, null);
		assertTrue(top() instanceof HS_CourseDetailsActivity);
		// Title_Image_right03 on the details screen opens a schedule chooser, and picking its row
		// 1 adds to label 3, whose count goes from 1 to 2.
		click("Title_Image_right03");
		pick(1, null);
		assertEquals("成功添加到课表", lastToast());
		assertEquals(2, coursesIn("3"));
		click("Title_Image_right03");
		pick(1, null);
		assertEquals("该课程已在课表中", lastToast());
		assertEquals(2, coursesIn("3"));

		// Two backs reach the menu again, and the added course is then found by its name in the
		// schedule's detail.
		back();
		back();
		click("Title_Image_right");
		click("我的课表");
		click("hs_getschedule_LinearLayout");
		assertNotNull(view("高效时间管理"));
	}

	@Test
	public void scheduleAddPicksCourseFromOnDemandTab() {
		openMySchedules();
		click("hs_getschedule_LinearLayout");
		// The detail's add button opens the menu on its on-demand tab, carrying the schedule ID so
		// a picked course can be added straight to it.
		click("hs_getschedule_add");
		assertTrue(top() instanceof HSMenuActivity);
		assertTrue(tab() instanceof HS_CourseActivity);
		PullDownView courses = (PullDownView) tab().findViewById(R.id.HS_Course_PullDownView);
		// Row 1 of the tab's pull-down list is clicked directly, and waitForNetwork lets the
		// details screen load before its intent is read.
		courses.getListView().getChildAt(1).performClick();
		waitForNetwork();
		assertEquals("3", top().getIntent().getStringExtra("AddScheduleID"));
		String course = top().getIntent().getStringExtra("id");
		// With AddScheduleID set, Title_Image_right03 adds to label 3 at once, without a chooser.
		click("Title_Image_right03");
		assertEquals("成功添加到课表", lastToast());
		assertEquals(2, coursesIn("3"));
		// The store must hold a row for the very course ID the details screen was given.
		assertTrue(server.store.table("labelCourses").toString().contains("\"VideoCoursesID\":\"" + course + "\""));
	}

	@Test
	public void recommendedSchedulesListTheirCourses() {
		start(HS_CourseByRecommendActivity.class);
		ListView list = ((PullDownView) view("hs_coursebyrecommend_ListView")).getListView();
		// Adapter count minus header and footer views leaves the data rows: the three recommended
		// courses.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertNull(view("HSCourse_Item_Image_Delete"));
		// The third row opens course 102 with kind "1" and the sharing user "2" in its intent.
		pick(3, null);
		assertEquals("102", top().getIntent().getStringExtra("id"));
		assertEquals("1", top().getIntent().getStringExtra("kind"));
		assertEquals("2", top().getIntent().getStringExtra("ShareUserID"));

		// With the server down the same screen only shows the network error toast.
		serverDown();
		start(HS_CourseByRecommendActivity.class);
		assertEquals("网络异常，请检查网络", lastToast());
	}

	/**
	 * Logs in with the test account from the title bar menu and checks the success toast, leaving
	 * the menu on top for later title bar clicks.
	 */
	private void openMenuLoggedIn() {
		start(HSMenuActivity.class);
		click("Title_Image_right");
		click("登录");
		logIn("13800000001", "123456");
		assertEquals("登录成功", lastToast());
	}

	/**
	 * Logs in, then opens the user's own schedule list and checks it is the top screen.
	 */
	private void openMySchedules() {
		openMenuLoggedIn();
		click("Title_Image_right");
		click("我的课表");
		assertTrue(top() instanceof HS_GetScheduleActivity);
	}

	/**
	 * The labels row with that ID in the server store; the assertNull checks rely on it giving
	 * null once the row is deleted.
	 */
	private JsonObject label(String id) {
		return record("labels", "ID", id);
	}

	/**
	 * Counts labelCourses rows whose LabelID equals the given ID as strings, read straight from
	 * the server store.
	 */
	private int coursesIn(String labelId) {
		int n = 0;
		for (JsonElement e : server.store.table("labelCourses")) {
			n += e.getAsJsonObject().get("LabelID").getAsString().equals(labelId) ? 1 : 0;
		}
		return n;
	}
}
