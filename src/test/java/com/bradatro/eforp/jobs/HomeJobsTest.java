/*
 * Tests of the home tab and the recommendation screens it leads to, run against a test server
 * whose store tables, such as courses and recommends, the tests edit before starting screens.
 * Helpers read course names out of list rows, scroll a pull-down list to its last row so that the
 * next page loads, find the banner page in view, and add copied courses to the first
 * recommendation. Each edit to the store is made while holding the store's lock. Tests then check
 * titles, list contents, toasts and which screen is on top with which extras.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.HS_HomeDetailsActivity;
import com.bradatro.eforp.views.activity.HS_HomeDetailsListActivity;
import com.bradatro.eforp.views.activity.HS_MainActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassDetailsActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassLeShiActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home tab, its banner and recommendations, a recommendation and its course lists. */
public class HomeJobsTest extends AppTestCase {

	/** The names of a list's course rows (header and footer left out). */
	private static List<String> names(ListView list) {
		return rowTexts(list, com.bradatro.hengsheng.R.id.HSCourse_Item_Text_Name);
	}

	/** Scrolls the list to its end, where the next page loads. */
	private void scrollToEnd(String pullDownViewId) {
		// Scrolling to the last adapter position reaches the end of the list, where the next page
		// is asked for, and the wait lets that page arrive.
		ListView list = ((PullDownView) view(pullDownViewId)).getListView();
		device.scroll(list.getAdapter().getCount() - 1, null);
		waitForNetwork();
	}

	private List<String> names(String pullDownViewId) {
		return names(((PullDownView) view(pullDownViewId)).getListView());
	}

	/** Adds n more on-demand courses (copies of 101) to recommendation 1, as its editors would. */
	private void recommendMore(int n) {
		// The store stays locked for the whole loop, so the courses table and the recommendation's
		// CourseIDs change together.
		synchronized (server.store) {
			// Course row 0 is the model and recommends row 0 is recommendation 1; for example, n =
			// 2 adds courses 901 and 902 to both.
			JsonObject model = server.store.table("courses").get(0).getAsJsonObject();
			for (int i = 1; i <= n; i++) {
				JsonObject course = model.deepCopy();
				course.addProperty("ID", "90" + i);
				course.addProperty("Name", "加课" + i);
				server.store.table("courses").add(course);
				server.store.table("recommends").get(0).getAsJsonObject().getAsJsonArray("CourseIDs").add("90" + i);
			}
		}
	}

	/** The banner page in view: the pager's child laid out at its current page. */
	private View bannerPage() {
		ViewPager pager = view("vp");
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page's left edge equals its page index times the pager width, so a pager 1080 wide
			// shows page 1 at left 1080; matching on that finds the visible child whatever its
			// child order.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner page in view");
	}

	@Test
	public void theHomeTabShowsTheCyclingBannerAndTheRecommendedCourses() {
		start(HSMenuActivity.class);

		assertTrue(tab() instanceof HS_MainActivity);
		assertEquals("新员工必修课", text("tv_title"));
		assertEquals(6, ((ViewGroup) view("Home_LinearLayout_01")).getChildCount()); // three dots, three gaps
		// The list starts with the four seeded recommended courses.
		assertEquals(List.of("高效时间管理", "职场沟通表达", "Excel数据分析", "销售谈判技巧"), names("HS_Home_PullDownView"));
		assertTrue(waitFor(() -> text("tv_title").equals("陈老师精选"), 7000)); // it turns every four seconds

		// The banner page in view opens its recommendation, ID 2 here, once the details load.
		bannerPage().performClick();
		waitForNetwork();
		assertTrue(top() instanceof HS_HomeDetailsActivity);
		assertEquals("2", top().getIntent().getStringExtra("ID"));
		assertEquals("陈老师精选", text("HS_HomeDetails_Text_Name"));
		back();
		assertTrue(tab() instanceof HS_MainActivity);
	}

	@Test
	public void theHomeListRefreshesWhenPulledDownAndLoadsMorePages() {
		start(HSMenuActivity.class);
		assertEquals(4, names("HS_Home_PullDownView").size());

		// Twelve more courses make 16, more than the 10 the first page holds; renaming course 0
		// shows that the pull reloads from the server.
		recommendMore(12);
		synchronized (server.store) {
			server.store.table("courses").get(0).getAsJsonObject().addProperty("Name", "高效时间管理（新版）");
		}
		pull("HS_Home_PullDownView");
		List<String> firstPage = names("HS_Home_PullDownView");
		assertEquals(10, firstPage.size());
		assertEquals("高效时间管理（新版）", firstPage.get(0));

		scrollToEnd("HS_Home_PullDownView");
		List<String> all = names("HS_Home_PullDownView");
		assertEquals(16, all.size());
		// The second page adds 6 rows after the unchanged first ten, with the last seeded course
		// at the end.
		assertEquals(firstPage, all.subList(0, 10));
		assertEquals("销售谈判技巧", all.get(15));
		scrollToEnd("HS_Home_PullDownView");
		// With all 16 shown, the load-more row is gone.
		assertNull(view("查看更多"));
	}

	@Test
	public void aRecommendedCourseOpensItsVideoOrLiveScreen() {
		start(HSMenuActivity.class);
		// An on-demand course opens its detail screen, which gets the course ID in the lowercase
		// id extra.
		pick(2, null);
		assertTrue(top() instanceof HS_CourseDetailsActivity);
		assertEquals("104", top().getIntent().getStringExtra("id"));
		back();

		start(new Intent(RuntimeEnvironment.getApplication(), HS_HomeDetailsActivity.class).putExtra("ID", "1"));
		pick(0, "HS_HomeDetails_ListView02");
		// Recommendation 1's live course opens the live detail screen.
		assertTrue(top() instanceof HS_SmallClassDetailsActivity);
		assertEquals("201", top().getIntent().getStringExtra("id"));
		back();
		start(new Intent(RuntimeEnvironment.getApplication(), HS_HomeDetailsActivity.class).putExtra("ID", "2"));
		pick(0, "HS_HomeDetails_ListView02"); // a live course that has ended opens its recording
		assertTrue(top() instanceof HS_SmallClassLeShiActivity);
		assertEquals("203", top().getIntent().getStringExtra("id"));
	}

	@Test
	public void aRecommendationShowsItsIntroAndCourseGroupsAndItsMoreListsPage() {
		// Nine more give 11 on-demand courses; the detail screen shows all 11, while its more-list
		// page loads them ten at a time.
		recommendMore(9);
		start(new Intent(RuntimeEnvironment.getApplication(), HS_HomeDetailsActivity.class).putExtra("ID", "1"));
		assertEquals("新员工必修课", text("HS_HomeDetails_Text_Name"));
		assertEquals("点播课程推荐", text("HS_HomeDetails_Title01"));
		assertNull(view("HS_HomeDetails_RelativeLayout00")); // no lecturer
		assertEquals(11, names((ListView) view("HS_HomeDetails_ListView01")).size());
		assertEquals(List.of("新任经理直播课"), names((ListView) view("HS_HomeDetails_ListView02")));
		TextView intro = view("HS_HomeDetails_Text_JJ");
		click("HS_HomeDetails_Text_JJ");
		// Clicking the intro switches it between unlimited lines and three lines.
		assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
		click("HS_HomeDetails_Text_JJ");
		assertEquals(3, intro.getMaxLines());

		click("HS_HomeDetails_More01");
		assertTrue(top() instanceof HS_HomeDetailsListActivity);
		assertEquals("点播课程列表", text("Title_Text_content"));
		assertEquals(10, names("HS_HomeDList_PullDownView").size());
		scrollToEnd("HS_HomeDList_PullDownView");
		assertEquals(11, names("HS_HomeDList_PullDownView").size());
		scrollToEnd("HS_HomeDList_PullDownView");
		// A third load finds nothing new, says so in a toast and removes the load-more row.
		assertEquals("没有更多信息", lastToast());
		assertNull(view("查看更多"));
		// The title's left image goes back to the recommendation screen.
		click("Title_Image_life");
		assertTrue(top() instanceof HS_HomeDetailsActivity);

		click("HS_HomeDetails_More02");
		assertEquals("直播课程列表", text("Title_Text_content"));
		assertEquals(List.of("新任经理直播课"), names("HS_HomeDList_PullDownView"));
	}

	@Test
	public void aLecturersRecommendationShowsTheLecturerAndAGoneOneSaysSo() {
		start(new Intent(RuntimeEnvironment.getApplication(), HS_HomeDetailsActivity.class).putExtra("ID", "2"));
		// Recommendation 2 has a lecturer, so the group title and the lecturer line change.
		assertEquals("讲师点播课程推荐", text("HS_HomeDetails_Title01"));
		assertEquals("推荐讲师：陈老师", text("HS_HomeDetails_Text_JS"));

		start(new Intent(RuntimeEnvironment.getApplication(), HS_HomeDetailsActivity.class).putExtra("ID", "9"));
		// An unknown ID shows a toast and leaves the name empty.
		assertEquals("推荐不存在", lastToast());
		assertEquals("", text("HS_HomeDetails_Text_Name"));
	}

	@Test
	public void offlineARecommendationsCourseListSaysSoAndLeavesNoSpinner() {
		// With no active network, the app sees no connection before the list screen starts.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		start(new Intent(RuntimeEnvironment.getApplication(), HS_HomeDetailsListActivity.class).putExtra("CoursesType", "0")
				.putExtra("ID", "1"));
		assertEquals(RuntimeEnvironment.getApplication().getString(com.bradatro.hengsheng.R.string.networ_anomalies),
				lastToast());
		// The last dialog opened must no longer be showing once the offline toast has appeared.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withTheServerUnreachableTheHomeTabSaysSo() {
		// With the server unreachable, the home list stays empty and the network toast appears.
		serverDown();
		start(HSMenuActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(com.bradatro.hengsheng.R.string.networ_anomalies),
				lastToast());
		assertEquals(List.of(), names("HS_Home_PullDownView"));
	}
}
