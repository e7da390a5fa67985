/*
 * Robolectric tests of HSMenuActivity, each launched fresh through AppTestCase's start and then
 * read or worked through its helpers. They check the opening home tab, that its radio buttons swap
 * the tab hosted inside the menu, and that the title's close image ends the app's front activity.
 */
package com.bradatro.eforp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.views.activity.HS_CourseActivity;
import com.bradatro.eforp.views.activity.HS_MainActivity;
import com.bradatro.eforp.views.activity.HS_SmallClassActivity;

import org.junit.Test;

public class HSMenuActivityTest extends AppTestCase {

	/**
	 * The cast makes a test fail with ClassCastException if id names something other than a
	 * RadioButton.
	 */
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
		// The adapter's count includes header and footer views, so only a count above their sum
		// proves real rows. For example, 1 header, 1 footer and count 3 leaves one recommendation
		// row.
		assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void itsRadioButtonsSwitchBetweenTheHomeOnDemandAndLiveTabs() {
		start(HSMenuActivity.class);

		click("radio_button1");
		assertTrue(tab() instanceof HS_CourseActivity);
		// The buttons act as one group, so checking radio_button1 must uncheck both others.
		assertTrue(checked("radio_button1") && !checked("radio_button0") && !checked("radio_button2"));
		click("radio_button2");
		assertTrue(tab() instanceof HS_SmallClassActivity);
		assertEquals("已结课", text("HS_Course_Text_All02"));
		click("radio_button0");
		assertTrue(tab() instanceof HS_MainActivity);
		assertTrue(checked("radio_button0") && !checked("radio_button2"));
	}

	@Test
	public void closeFinishesTheMenu() {
		start(HSMenuActivity.class);

		click("Title_Image_life");
		// A null top means no activity is left in front, so the menu closed without opening
		// another screen.
		assertNull(top());
	}
}
