package com.bradatro.eforp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.models.HS_User;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.views.activity.HS_CourseActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_MainActivity;
import com.bradatro.eforp.views.activity.HS_SearchCourseActivity;
import com.bradatro.eforp.views.activity.HS_ShoppingCartActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HSMenuActivityTest extends AppTestCase {

	private static void logIn() {
		HS_User user = new HS_User();
		user.setName("王五");
		user.setRemeberPassword(true);
		PreferenceUtils.setHsUser(user);
	}

	/** Taps the title-bar view and takes the activity it asked for, before the device opens it. */
	private Intent opened(String id) {
		view(id).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private boolean checked(String id) {
		return ((RadioButton) view(id)).isChecked();
	}

	@Test
	public void showsTheHomeTabWithItsBannerAndRecommendations() {
		start(HSMenuActivity.class);

		assertTrue(tab() instanceof HS_MainActivity);
		assertTrue(checked("radio_button0"));
		assertFalse(text("tv_title").isEmpty());
		ListView list = ((PullDownView) view("HS_Home_PullDownView")).getListView();
		assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void itsRadioButtonsSwitchBetweenTheHomeOnDemandAndLiveTabs() {
		start(HSMenuActivity.class);

		click("radio_button1");
		assertTrue(tab() instanceof HS_CourseActivity);
		assertTrue(checked("radio_button1") && !checked("radio_button0") && !checked("radio_button2"));
		click("radio_button2");
		assertTrue(tab() instanceof HS_SmallClassActivity);
		assertEquals("已结课", text("HS_Course_Text_All02"));
		click("radio_button0");
		assertTrue(tab() instanceof HS_MainActivity);
		assertTrue(checked("radio_button0") && !checked("radio_button2"));
	}

	@Test
	public void moreOpensTheMenuPopupAsTheVisitorOrTheLoggedInUserSeesIt() {
		start(HSMenuActivity.class);

		click("Title_Image_right");
		assertEquals("未登录", text("HS_Show_Text_Name"));
		assertEquals("登录", text("HS_Show_Text_Login"));
		back();
		assertNull(view("HS_Show_Text_Name"));
		logIn();
		click("Title_Image_right");
		assertEquals("王五", text("HS_Show_Text_Name"));
		assertEquals("退出", text("HS_Show_Text_Login"));
	}

	@Test
	public void searchOpensForTheCurrentTabsKindOfCourse() {
		start(HSMenuActivity.class);

		Intent search = opened("Title_Image_right02");
		assertEquals(HS_SearchCourseActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(0, search.getIntExtra("CurrentTab", -1));
		click("radio_button2");
		assertEquals(1, opened("Title_Image_right02").getIntExtra("CurrentTab", -1));
	}

	@Test
	public void theCartOpensTheLoginScreenForAVisitorAndTheCartWhenLoggedIn() {
		start(HSMenuActivity.class);

		assertEquals(HS_LoginActivity.class.getName(), opened("Title_Image_right03").getComponent().getClassName());
		logIn();
		assertEquals(HS_ShoppingCartActivity.class.getName(),
				opened("Title_Image_right03").getComponent().getClassName());
	}

	@Test
	public void closeFinishesTheMenu() {
		start(HSMenuActivity.class);

		click("Title_Image_life");
		assertNull(top());
	}
}
