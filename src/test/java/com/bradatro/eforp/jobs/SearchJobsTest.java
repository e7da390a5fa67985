/*
 * Drives search from the title bar and the more menu's favourites and play records, checking the
 * shown rows and the server's actions table. rows reads course names from the shown list, and
 * actions reads the user's course IDs of one OperatorType from the store. Favourite and play tests
 * log in through the login screen first, while the search tests run as a visitor. Seeded courses
 * supply the expected names and IDs, such as course 102 for the on-demand search.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_MyLoveActivity;
import com.bradatro.eforp.views.activity.HS_PlayingRecordActivity;
import com.bradatro.eforp.views.activity.HS_SearchCourseActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassLeShiActivity;
import com.bradatro.hengsheng.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Search from the title bar, favourites and play records from the more menu. */
public class SearchJobsTest extends AppTestCase {

	/** The names of the shown course list's rows. */
	private List<String> rows() {
		// Names come from the HSCourse_Item_Text_Name view of each row in the list inside the
		// PullDownView.
		return rowTexts(((PullDownView) view("hs_getcoursetest_listView")).getListView(), R.id.HSCourse_Item_Text_Name);
	}

	/** The user's actions of one kind (0 favourite, 3 play) on the server, as course IDs. */
	private List<String> actions(String kind) {
		List<String> ids = new ArrayList<>();
		// The store is read under its own lock, the same one the tests take when they change the
		// actions table.
		synchronized (server.store) {
			for (JsonElement a : server.store.table("actions")) {
				// OperatorType is compared as a string, so kinds are passed as "0" or "3".
				if (a.getAsJsonObject().get("OperatorType").getAsString().equals(kind)) {
					ids.add(a.getAsJsonObject().get("CoursesID").getAsString());
				}
			}
		}
		return ids;
	}

	/** Logs in through the login screen, then opens the main menu. */
	private void logInAndOpenTheMenu() {
		signIn("13800000001", "123456");
		start(HSMenuActivity.class);
	}

	/** Opens an entry of the title bar's more menu. */
	private void more(String entry) {
		click("Title_Image_right");
		click(entry);
	}

	@Test
	public void searchFindsCoursesOfTheCurrentTabsKindByNameAndOpensThem() {
		start(HSMenuActivity.class);
		click("radio_button1"); // from the on-demand tab
		click("Title_Image_right02");
		assertTrue(top() instanceof HS_SearchCourseActivity);
		// Typing alone starts the search; waitForNetwork lets the results arrive before the rows
		// are read.
		type("hs_topbar_search_input", "销售");
		waitForNetwork();
		assertEquals(List.of("销售谈判技巧"), rows());
		pick(1, null);
		assertTrue(top() instanceof HS_CourseDetailsActivity);
		assertEquals("102", top().getIntent().getStringExtra("id"));
		back();

		// The small tab runs the same keyword over small-class courses, and its result opens the
		// small-class details screen with ID 202.
		click("small");
		assertEquals(List.of("销售冠军直播训练营"), rows());
		pick(1, null);
		assertTrue(top() instanceof HS_SmallClassDetailsActivity);
		assertEquals("202", top().getIntent().getStringExtra("id"));
		back();
		// Topbar_RelativeLayout02 leaves the search screen and returns to the menu.
		click("Topbar_RelativeLayout02");
		assertTrue(top() instanceof HSMenuActivity);

		click("radio_button2"); // on the live tab the search looks for live courses
		click("Title_Image_right02");
		type("hs_topbar_search_input", "复盘");
		waitForNetwork();
		assertEquals(List.of("年度复盘公开课"), rows());
		pick(1, null); // it has ended: its recording opens
		assertTrue(top() instanceof HS_SmallClassLeShiActivity);
		assertEquals("203", top().getIntent().getStringExtra("id"));
	}

	@Test
	public void aNewKeywordAfterMorePagesSearchesFromTheFirstPage() {
		// 21 copies of course 102, with IDs 900 to 920 and names containing the keyword, plus the
		// seeded match give 22 results: 20 on the first page and 2 on the next.
		for (int i = 0; i < 21; i++) {
			JsonObject course = record("courses", "ID", "102").deepCopy();
			course.addProperty("ID", String.valueOf(900 + i));
			course.addProperty("Name", "销售课程" + i);
			server.store.table("courses").add(course);
		}
		start(HSMenuActivity.class);
		click("radio_button1");
		click("Title_Image_right02");
		type("hs_topbar_search_input", "销售");
		waitForNetwork();
		assertEquals(20, rows().size());
		assertTrue(device.scroll(21, null)); // to the end: the next page comes
		waitForNetwork();
		assertEquals(22, rows().size());
		// The narrower keyword must replace all 22 loaded rows with its single match rather than
		// append to the loaded pages.
		type("hs_topbar_search_input", "销售谈判");
		waitForNetwork();
		assertEquals(List.of("销售谈判技巧"), rows());
	}

	@Test
	public void anEmptyOrUnknownKeywordShowsTheHintInsteadOfResults() {
		start(HSMenuActivity.class);
		click("radio_button1");
		click("Title_Image_right02");
		// A keyword with no match hides the list and shows the no-data view.
		type("hs_topbar_search_input", "插花");
		waitForNetwork();
		assertNotNull(view("hs_search_nodata"));
		assertNull(view("hs_getcoursetest_listView"));

		type("hs_topbar_search_input", "管理");
		waitForNetwork();
		assertEquals(List.of("高效时间管理"), rows());
		// Clearing the keyword shows the on-demand hint again and empties the rows.
		type("hs_topbar_search_input", "");
		assertEquals("您可以在这里搜索到培训点播课程", text("hs_search_nodata"));
		assertEquals(List.of(), rows());
	}

	@Test
	public void favouritesListTheUsersCollectedCoursesByKindAndDropARemovedOne() {
		logInAndOpenTheMenu();
		// Rows 1 and 2 of the menu's list are collected through each details screen, leaving kind
		// "0" actions for courses 101 and 104 in that order.
		for (int row = 1; row <= 2; row++) {
			pick(row, null);
			click("Title_Image_right"); // collect it on its details screen
			back();
		}
		assertEquals(List.of("101", "104"), actions("0"));

		more("HS_Show_Text_Shoucang");
		assertTrue(top() instanceof HS_MyLoveActivity);
		assertEquals(List.of("职场沟通表达", "高效时间管理"), rows());
		// The cj tab shows none of the collected courses, and switching back to bm shows both
		// again.
		click("hs_mycourse_radio_cj");
		assertEquals(List.of(), rows());
		click("hs_mycourse_radio_bm");
		assertEquals(List.of("职场沟通表达", "高效时间管理"), rows());

		// The first favourites row is course 104, so un-collecting it leaves only course 101 in
		// the list and in the store.
		pick(1, null);
		click("Title_Image_right"); // no longer collected
		back();
		assertEquals(List.of("高效时间管理"), rows());
		assertEquals(List.of("101"), actions("0"));
	}

	@Test
	public void playRecordsListTheCoursesPlayedLatestFirstAndOneCanBeDeleted() {
		logInAndOpenTheMenu();
		// Two visits record plays of two courses, which the records screen lists in the order
		// asserted below.
		pick(1, null);
		back(); // leaving the details screen records the play
		pick(2, null);
		back();
		more("HS_Show_Text_JiLu");
		assertTrue(top() instanceof HS_PlayingRecordActivity);
		assertEquals(List.of("职场沟通表达", "高效时间管理"), rows());

		// Deleting the first row removes its play action, so only course 101 stays recorded.
		click("HSCourse_Item_Image_Cart");
		assertEquals("删除成功", lastToast());
		assertEquals(List.of("高效时间管理"), rows());
		assertEquals(List.of("101"), actions("3"));

		// Removing the last action behind the screen makes the next delete fail with "记录不存在", and
		// the row stays shown.
		synchronized (server.store) {
			server.store.table("actions").remove(0); // deleted meanwhile elsewhere
		}
		click("HSCourse_Item_Image_Cart");
		assertEquals("记录不存在", lastToast());
		assertEquals(List.of("高效时间管理"), rows());
	}

	@Test
	public void aVisitorIsSentToLogInForFavouritesAndPlayRecords() {
		// As a visitor, either entry opens the login screen; back returns to the menu for the
		// second check.
		start(HSMenuActivity.class);
		more("HS_Show_Text_Shoucang");
		assertTrue(top() instanceof HS_LoginActivity);
		back();
		more("HS_Show_Text_JiLu");
		assertTrue(top() instanceof HS_LoginActivity);
	}
}
