/*
 * Robolectric tests that drive the exam screens while signed in: each test starts a screen, clicks
 * answer options, submits, and then checks the title counter, the result or score views, toasts
 * and the rows stored in the test server's examResults table. The two answer helpers find a
 * question's view by its position and click one option. answer waits for the network after each
 * click, and answerInList does not. The tests rely on the seeded data: test type 1 has three
 * questions, type 2 has two and course 101 has two.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.models.TestType;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.views.activity.HS_CourseTestActivity;
import com.bradatro.eforp.views.activity.HS_GetCourseTestActivity;
import com.bradatro.eforp.views.activity.HS_MeasurementActivity;
import com.bradatro.eforp.views.custom.HS_RadioGroup;
import com.bradatro.hengsheng.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The test library, taking a test, and the course tests. */
public class ExamJobsTest extends AppTestCase {

	/**
	 * Runs before every test, so each test starts signed in as the same user.
	 */
	@Before
	public void login() {
		signIn("13800000001", "123456");
	}

	/** Chooses option of question (both from 0) on the measurement's pages. */
	private void answer(int question, int option) {
		// findViewById(question) looks up the radio group whose view id equals the question index,
		// so the page holding it must already be built inside the pager; the group then maps the
		// option's child view to its radio button.
		HS_RadioGroup group = top().<ViewPager>findViewById(R.id.HS_Measurement_Viewpager).findViewById(question);
		group.findRadioButton(group.getChildAt(option)).performClick();
		// The tests read the page counter right after answer, for example (1/3) turning to (2/3),
		// so this wait lets the click's work settle first.
		waitForNetwork();
	}

	/** Chooses option of question in the course test's list. */
	private void answerInList(int question, int option) {
		// The question is taken by its position among the list's laid-out children, so it must be
		// a row currently on screen.
		ListView list = top().findViewById(R.id.hs_questionbank_listView);
		((ViewGroup) list.getChildAt(question).findViewById(R.id.hs_qbi_option_layout)).getChildAt(option).performClick();
	}

	/**
	 * ID "-1" together with a type extra starts a library test of that type, while a course ID
	 * such as "101" loads that course's questions.
	 */
	private Intent intent(Class<?> activity, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("ID", id);
	}

	@Test
	public void takesATestFromTheLibraryAndSeesTheCoursesForItsLevel() {
		start(HSMenuActivity.class);
		click("Title_Image_right");
		click("我的测评");
		assertTrue(device.screen().contains("row 2: 02 | 沟通风格测评 | 看看你的沟通习惯"));
		pick(1, null);
		assertEquals(HS_MeasurementActivity.class, top().getClass());
		assertEquals("趣味题库(1/3)", text("Title_Text_content"));
		answer(0, 0);
		assertEquals("趣味题库(2/3)", text("Title_Text_content")); // the page turned
		answer(1, 0);
		answer(2, 1);
		click("提交");

		// Answers 0, 0 and 1 on the three questions are stored with score 12 and level 12, and the
		// result screen then shows that level's text and its two recommended courses.
		assertEquals("12", last("examResults").get("LevelID").getAsString());
		assertEquals("12", last("examResults").get("Score").getAsString());
		assertEquals(HS_GetCourseTestActivity.class, top().getClass());
		assertEquals("进阶：可以学习谈判与数据分析。", text("hs_getcoursetest_resultInfo"));
		assertTrue(device.screen().contains("销售谈判技巧"));
		assertTrue(device.screen().contains("Excel数据分析"));

		// Two backs leave the result and measurement screens, so the menu button can be clicked
		// again.
		back();
		back();
		click("Title_Image_right");
		click("我的测评"); // the library now marks the test taken and opens its result
		pick(1, null);
		assertEquals("进阶：可以学习谈判与数据分析。", text("hs_getcoursetest_resultInfo"));
		// Retesting from a stored result goes back to the measurement screen.
		click("重新测评");
		assertEquals(HS_MeasurementActivity.class, top().getClass());
	}

	@Test
	public void aSecondTestsResultShowsItsOwnLevelOnTheOpenResultScreen() {
		TestType first = new TestType();
		first.setId("1");
		// Passing the type directly skips the library list.
		start(intent(HS_MeasurementActivity.class, "-1").putExtra("type", first));
		answer(0, 0);
		answer(1, 0);
		answer(2, 1);
		click("提交");
		assertEquals("进阶：可以学习谈判与数据分析。", text("hs_getcoursetest_resultInfo"));

		TestType second = new TestType();
		second.setId("2");
		start(intent(HS_MeasurementActivity.class, "-1").putExtra("type", second));
		answer(0, 0);
		answer(1, 0);
		click("提交"); // the result screen is open already and takes the second test
		assertEquals(HS_GetCourseTestActivity.class, top().getClass());
		// Two first options on test 2 give a level text different from test 1's, which shows that
		// the screen already open has switched to the second result.
		assertEquals("善于沟通：推荐表达类课程。", text("hs_getcoursetest_resultInfo"));
	}

	@Test
	public void unansweredQuestionsAreLeftOutAndAScoreOffTheLevelsOffersAnotherGo() {
		TestType type = new TestType();
		type.setId("2");
		start(intent(HS_MeasurementActivity.class, "-1").putExtra("type", type));
		// Submitting with nothing chosen only shows a toast.
		click("提交");
		assertEquals("您还没有选择答案哦！", lastToast());
		answer(0, 0);
		// Reset clears the chosen answer, so the next submit is refused like an empty one and
		// examResults stays empty.
		click("重置");
		click("提交");
		assertEquals("您还没有选择答案哦！", lastToast());
		assertEquals(0, server.store.table("examResults").size());

		answer(1, 1);
		click("提交");
		// Only question 2 was answered, so the stored Answers array has one entry; its score of 0
		// matches no level, so the screen offers another go instead of courses.
		assertEquals(1, last("examResults").getAsJsonArray("Answers").size());
		assertEquals("0", last("examResults").get("Score").getAsString());
		assertTrue(device.screen().contains("您的测评结果不在等级结果内，没有推荐点播课程。"));
		click("重来一次");
		// Another go restarts the two-question test at page 1.
		assertEquals("趣味题库(1/2)", text("Title_Text_content"));
	}

	@Test
	public void aSwipeWhileTheResetQuestionsLoadKeepsTheTestGoing() {
		TestType type = new TestType();
		type.setId("1");
		start(intent(HS_MeasurementActivity.class, "-1").putExtra("type", type));
		top().findViewById(R.id.hs_questionbank_reset).performClick(); // 重置
		// The pager moves to page 3 before the reset's questions return; after the wait the
		// counter reads 1/3 and answering still turns the page.
		top().<ViewPager>findViewById(R.id.HS_Measurement_Viewpager).setCurrentItem(2); // a swipe before the questions come
		waitForNetwork();
		assertEquals("趣味题库(1/3)", text("Title_Text_content"));
		answer(0, 0);
		assertEquals("趣味题库(2/3)", text("Title_Text_content"));
	}

	@Test
	public void aCourseChaptersTestShowsTheScoreAndTestsAgain() {
		// A course ID with no type loads that course's questions, and the title carries no library
		// prefix.
		start(intent(HS_MeasurementActivity.class, "101"));
		assertEquals("题库(1/2)", text("Title_Text_content"));
		answer(0, 0);
		answer(1, 0);
		click("提交");
		device.run(1200); // the page turn
		assertEquals("得分", text("Title_Text_content"));
		// Two first options score 10; after the retest, one first option alone scores 5.
		assertEquals("10", text("hs_questionbank_score"));
		click("重测");
		device.run(1200);
		assertEquals("题库(1/2)", text("Title_Text_content"));
		answer(0, 0); // the earlier answers are gone
		click("提交");
		device.run(1200);
		assertEquals("5", text("hs_questionbank_score"));
		click("完成");
		// Done closes the screen, and since nothing was under it, no activity is left on top.
		assertEquals(null, top());
	}

	@Test
	public void theCourseTestScreenScoresResetsAndTestsAgain() {
		start(intent(HS_CourseTestActivity.class, "101"));
		click("提交");
		assertEquals("您还没有选择答案哦！", lastToast());
		answerInList(0, 1);
		answerInList(1, 0);
		click("提交");
		device.run(1200);
		assertEquals("5", text("hs_questionbank_score"));
		// The first question's stored score is 0 for option 1, so the total of 5 comes from
		// question 2.
		assertEquals("0", last("examResults").getAsJsonArray("Answers").get(0).getAsJsonObject().get("Score").getAsString());
		click("重测");
		device.run(1200);
		// After the retest, this list screen's title has no counter, unlike the paged measurement
		// screen.
		assertEquals("题库", text("Title_Text_content"));
		answerInList(0, 0);
		click("重置");
		click("提交");
		assertEquals("您还没有选择答案哦！", lastToast());
	}

	@Test
	public void theGeneralCourseTestHandsItsTypeToTheResult() {
		TestType type = new TestType();
		type.setId("1");
		start(intent(HS_CourseTestActivity.class, "-1").putExtra("type", type));
		assertTrue(device.screen().contains("rows 0-4")); // the questions of all tests
		answerInList(0, 0);
		click("提交");
		// Submitting still opens the result screen.
		assertEquals(HS_GetCourseTestActivity.class, top().getClass());
		assertEquals("您还没有参加该测评", lastToast()); // the general result belongs to no test
	}
}
