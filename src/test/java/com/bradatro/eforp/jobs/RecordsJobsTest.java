/*
 * Robolectric tests that drive the work-records calendar and list, the sign-in screen, the more
 * tab and the web pages' location plug-in by tapping and typing. They seed the test server's store
 * tables (works, clockins, users) and read them back to check what each screen sent. Every test
 * runs with the default zone at GMT+8 and restores it afterwards. Some tests set location system
 * properties so the simulated device reports a satellite fix at given coordinates, and teardown
 * clears them. Most steps are followed by waitForNetwork so server answers land before the
 * assertions; the private helpers at the end wrap steps that repeat, such as choosing a place in
 * the location dialog or reading list rows.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.fragment.GengDuoFragment;
import com.bradatro.eforp.fragment.JiLuFragment;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.views.activity.AttachmentActivity;
import com.bradatro.eforp.views.activity.JiaoLiuRecordDetailActivity;
import com.bradatro.eforp.views.activity.JiaoLiuRecordEditActivity;
import com.bradatro.eforp.views.activity.JiaoLiuRecordSetActivity;
import com.bradatro.eforp.views.activity.JiaoLiuSendReportActivity;
import com.bradatro.eforp.views.activity.JiaoLiuShareActivity;
import com.bradatro.eforp.views.activity.MainActivity;
import com.bradatro.eforp.views.activity.MyDynameicActivity;
import com.bradatro.eforp.views.activity.MyInformationActivity;
import com.bradatro.eforp.views.activity.SignInActivity;
import com.bradatro.eforp.views.activity.UpdataPassActivity;
import com.bradatro.eforp.views.activity.UpdataPsdActivity;
import com.bradatro.eforp.views.adapter.CalendarAdapter;
import com.bradatro.hengsheng.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.location.BaiduLocation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Work records, sign-in, location and the more tab of the enterprise part. */
public class RecordsJobsTest extends AppTestCase {

	/**
	 * Expected address in the dialog's rows and in stored sign-ins whenever no location property
	 * is set.
	 */
	private static final String BEIJING = "北京市东城区东长安街"; // the location device's address at its default fix

	/**
	 * Used to reach the connectivity and location system services for shadowing, and as the
	 * context of started intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The default zone found before each test, restored after it so later tests in the same JVM
	 * keep their own zone.
	 */
	private TimeZone zone;

	/**
	 * The phone is set to China's time, the zone in which the records' calendar takes today
	 * (JiLuFragment) while its list and the server take the phone's zone: elsewhere the two days
	 * differ for some hours of each day.
	 */
	@Before
	public void phoneInChina() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8:00"));
		// Without this the formatter would keep the zone it was built with, and seeded dates could
		// fall on another day than the app's today.
		day.setTimeZone(TimeZone.getDefault());
	}

	@After
	public void deviceAtItsDefaultFix() {
		TimeZone.setDefault(zone);
		// Without a type property the device goes back to its default fix, so the next test sees
		// BEIJING again.
		System.clearProperty("location.type");
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	// ---- work records

	@Test
	public void theCalendarMarksDaysAndTheDayListTicksRecordsDone() {
		Calendar c = Calendar.getInstance();
		// other is a second day of this month that is never today: day 1, or day 2 when today is
		// the 1st. empty is a day that is neither: day 3, or day 5 when today is the 1st to the
		// 3rd. For example, today 2 gives other 1 and empty 5, and today 20 gives other 1 and
		// empty 3.
		int today = c.get(Calendar.DAY_OF_MONTH), other = today == 1 ? 2 : 1, empty = today <= 3 ? 5 : 3;
		// Two records on today and one on other, all seeded for user 5 and not yet done.
		addWork("21", "拜访客户B", dateOf(today));
		addWork("22", "写日报", dateOf(today));
		addWork("23", "月初例会", dateOf(other));
		View page = openMainPage("xiaoshou", "1", null, JiLuFragment.class);

		GridView grid = page.findViewById(R.id.calendar_gridview);
		CalendarAdapter month = (CalendarAdapter) grid.getAdapter();
		// The title is year, 年, the one-based month, 月 and a tab; Calendar months start at 0, so
		// one is added.
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月\t", title(page));
		for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			// Each cell's item is the day, a dot and a flag: 1 when the day has any record, else
			// 0. Today has two records but is still marked 1, so the flag is not a count.
			assertEquals(d + "." + (d == today || d == other ? 1 : 0), month.getItem(cell(month, d)));
		}
		ListView list = list(page);
		// The list opens on today and shows its records in the order they were seeded.
		assertEquals(Arrays.asList("拜访客户B", "写日报"), rows(list));

		row(list, 1).findViewById(R.id.recordList_checkBox).performClick(); // ticks 写日报 done
		waitForNetwork();
		// The tick is sent to the server, which changes the stored state from "0" to "1"; the row
		// is looked up again afterwards to check it still shows ticked.
		assertEquals("1", work("22").get("state").getAsString());
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.recordList_checkBox)).isChecked());

		tapDay(grid, month, empty); // a day without records
		assertEquals(Arrays.asList(), rows(list));
		// With no records the list is empty and the no-data text is shown.
		assertEquals("当天没有工作记录", ((TextView) page.findViewById(R.id.nodata_tv)).getText().toString());
		tapDay(grid, month, other);
		assertEquals(Arrays.asList("月初例会"), rows(list));
		// The no-data view is hidden again as soon as the tapped day has records.
		assertEquals(View.GONE, page.findViewById(R.id.nodata).getVisibility());

		row(list, 0).performClick(); // opens the record
		waitForNetwork();
		assertTrue(top() instanceof JiaoLiuRecordDetailActivity);
		assertEquals("月初例会", text("jlx_title"));
		// The detail time is the created field that addWork writes as the date plus 09:00.
		assertEquals(dateOf(other) + " 09:00", text("jlx_time"));
		click("jrd_add"); // speaks on it
		assertTrue(top() instanceof JiaoLiuSendReportActivity);
		assertEquals("提交", text("jiaoliu_right"));
		click("jiaoliu_left");
		assertTrue(top() instanceof JiaoLiuRecordDetailActivity);
	}

	@Test
	public void flingingTheCalendarMovesAMonthAndMarksItsDays() {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		// Day 27 exists in every month, so its cell is always inside the shown month.
		next.set(Calendar.DAY_OF_MONTH, 27);
		addWork("21", "季度计划", day.format(next.getTime()));
		View page = openMainPage("xiaoshou", "1", null, JiLuFragment.class);
		GridView grid = page.findViewById(R.id.calendar_gridview);

		// A leftward swipe, from x 300 to x 50, moves on to the next month.
		fling(grid, 300, 50); // to the left: the next month
		CalendarAdapter month = (CalendarAdapter) grid.getAdapter();
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月\t", title(page));
		assertEquals("27.1", month.getItem(cell(month, 27)));
		assertEquals("26.0", month.getItem(cell(month, 26)));
		fling(grid, 50, 300); // back
		// The same adapter object is read after flinging back, so the test relies on the grid
		// refilling it in place; day 27 of the current month has no record.
		assertEquals("27.0", month.getItem(cell(month, 27)));
	}

	@Test
	public void theRecordsTabListsItsRecordsOnceWhenComingBackToIt() {
		addWork("21", "拜访客户B", day.format(Calendar.getInstance().getTime()));
		openMainPage("xiaoshou", "1", "更多", GengDuoFragment.class);
		((View) view("任务").getParent()).performClick(); // the records' page is made again
		waitForNetwork();
		device.run(600); // its page slides in
		// Exactly one row: coming back to the tab must not add the records a second time.
		assertEquals(Arrays.asList("拜访客户B"), rows(((PullDownView) view("orderlist")).getListView()));
	}

	@Test
	public void theRecordsPageMadeAgainShowsThisMonth() {
		Calendar c = Calendar.getInstance();
		View page = openMainPage("xiaoshou", "1", null, JiLuFragment.class);
		// The month is moved away from the current one, so the check below shows that a freshly
		// made page starts on this month again.
		fling(page.findViewById(R.id.calendar_gridview), 300, 50); // to the next month
		((View) view("更多").getParent()).performClick();
		waitForNetwork();
		((View) view("任务").getParent()).performClick(); // the records' page is made again
		waitForNetwork();
		device.run(600);
		View again = null;
		// Keeps the last JiLuFragment the manager holds; the title is read from its view.
		for (Fragment fragment : ((MainActivity) top()).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof JiLuFragment) {
				again = fragment.getView();
			}
		}
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月\t", title(again));
	}

	@Test
	public void tickingARecordOfTheSecondPageListsTheRecordsFromTheFirst() {
		String today = day.format(Calendar.getInstance().getTime());
		// Twelve records today, ids 30 to 41, so the list cannot show them all at once.
		for (int i = 0; i < 12; i++) {
			addWork(String.valueOf(30 + i), "记录" + i, today);
		}
		View page = openMainPage("xiaoshou", "1", null, JiLuFragment.class);
		ListView list = list(page);
		// Selecting the last item scrolls to the list's end, which asks the server for the next
		// page.
		list.setSelection(list.getAdapter().getCount() - 1); // the list's end: the second page comes
		device.tick();
		waitForNetwork();
		// Header and footer views are subtracted, so the count covers the record rows of both
		// pages.
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		row(list, 11).findViewById(R.id.recordList_checkBox).performClick(); // ticks 记录11 done
		waitForNetwork();
		// Row 11 is the twelfth record, whose id is 30 + 11 = 41.
		assertEquals("1", work("41").get("state").getAsString());
		// After the tick the list starts again with the first record instead of holding only the
		// second page.
		assertEquals("记录0", ((TextView) row(list, 0).findViewById(R.id.jiaoliu_title)).getText().toString());
	}

	@Test
	public void addingARecordRefusesAnEmptyOneThenSharesAndSetsItsTimes() {
		View page = openMainPage("xiaoshou", "1", null, JiLuFragment.class);
		page.findViewById(R.id.bottomadd).performClick();
		waitForNetwork();
		assertTrue(top() instanceof JiaoLiuRecordEditActivity);
		assertEquals("编辑事件", text("jiaoliu_title"));

		// A text of spaces alone counts as empty and is refused.
		type("jrd_inputEdit", "  ");
		click("保存");
		assertEquals("任务不能为空", lastToast());
		type("jrd_inputEdit", "准备季度总结");
		click("保存");
		assertEquals("任务保存成功", lastToast());
		// The newest works row, which the save just added.
		JsonObject added = last("works");
		assertEquals("准备季度总结", added.get("content").getAsString());
		// The new record takes today's date in the phone's zone.
		assertEquals(day.format(Calendar.getInstance().getTime()), added.get("date").getAsString());

		click("jrd_edit_layout"); // 分享
		assertTrue(top() instanceof JiaoLiuShareActivity);
		pick(0, "jiaoliu_share_ListView"); // 孙内勤
		// The confirm button shows the number of chosen people, here one.
		assertEquals("确定(1)", text("jiaoliu_right"));
		click("jiaoliu_right");
		assertEquals("添加分享成功", lastToast());
		// The share is checked through added, so the test relies on last returning the stored row
		// itself, which the share then updated; the chosen id is stored as a string.
		assertEquals("[\"6\"]", added.get("shareids").toString());
		assertTrue(top() instanceof JiaoLiuRecordEditActivity);

		click("jrd_delete_layout"); // 设置
		assertTrue(top() instanceof JiaoLiuRecordSetActivity);
		click("jrs_start_time");
		click("设置");
		// The start time is filled in as yyyy-MM-dd HH:mm once the picker is confirmed.
		assertTrue(text("jrs_start_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		click("jrs_warn_time");
		NumberPicker warn = view("np_warn");
		// Robolectric's shadow keeps the labels from the wheel, which shows them on a phone
		ReflectionHelpers.setField(warn, "mDisplayedValues", warn.getDisplayedValues());
		// The second argument asks the picker to call its value-change listener, as a real turn of
		// the wheel does.
		ReflectionHelpers.callInstanceMethod(warn, "setValueInternal", ClassParameter.from(int.class, 2),
				ClassParameter.from(boolean.class, true)); // the user turns the wheel to 30
		click("设置");
		assertEquals("30", text("jrs_warn_time"));
	}

	@Test
	public void settingTheWarnTimeUnmovedKeepsTheShownOne() {
		start(JiaoLiuRecordSetActivity.class);
		click("jrs_warn_time");
		click("设置"); // the wheel shows 20
		// Confirming without turning the wheel keeps the value it already showed.
		assertEquals("20", text("jrs_warn_time"));
	}

	// ---- sign-in

	@Test
	public void signingInTakesTheMobileWifiOrGpsPlace() {
		View page = openMainPage("xiaoshou", "1", null, JiLuFragment.class);
		page.findViewById(R.id.Title_Image_life).performClick();
		waitForNetwork();
		assertTrue(top() instanceof SignInActivity);
		// The header starts with today's date, then the weekday.
		assertTrue(text("QD_Text_time").startsWith(day.format(Calendar.getInstance().getTime()) + " 星期"));

		click("swsbqd_image_shanghudao");
		click("Min_Dingwei_Button_TiJiao");
		// Submitting before a row is chosen is refused and nothing is sent.
		assertEquals("请先选择签到地址", lastToast());
		chooseWhenFound("Mobile", BEIJING);
		assertEquals("签到成功", lastToast());
		// The morning start sign-in is stored with the chosen row's address.
		assertEquals(BEIJING, slot("AMStart").get("location").getAsString());
		assertEquals(BEIJING, text("Qd_Text_SWDD"));
		// Once signed, the morning start button is no longer shown.
		assertNull(view("swsbqd_image_shanghudao"));

		// Makes the active network a connected Wi-Fi one, so the dialog offers a WIFI row.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		click("swsbqd_image_zhongwutui");
		chooseWhenFound("WIFI", BEIJING);
		// The midday button fills the AMEnd slot.
		assertEquals(BEIJING, slot("AMEnd").get("location").getAsString());

		System.setProperty("location.type", "61"); // a satellite fix: its address comes from the geocoder
		System.setProperty("location.latitude", "31.2305");
		System.setProperty("location.longitude", "121.4736");
		click("swsbqd_image_xiawudao");
		// With a satellite fix the GPS row shows the address the server's geocoder gives for these
		// coordinates.
		chooseWhenFound("GPS", "上海市黄浦区人民大道200号");
		JsonObject pm = slot("PMStart");
		assertEquals("上海市黄浦区人民大道200号", pm.get("location").getAsString());
		// The latitude is stored as the same text the device reported.
		assertEquals("31.2305", pm.get("lat").getAsString());
		assertEquals("上海市黄浦区人民大道200号", text("Qd_Text_XWDD"));
	}

	@Test
	public void aSignInWithoutAPlaceGetsItAddedAndAnotherPhoneIsRefused() {
		// A sign-in for user 5 today that has a time but an empty location.
		server.store.table("clockins").add(JsonParser.parseString("{\"id\":1,\"userid\":\"5\",\"date\":\""
				+ day.format(Calendar.getInstance().getTime()) + "\",\"AMStart\":{\"time\":\"08:01\",\"location\":\"\"}}"));
		signIn("xiaoshou", "1");
		start(SignInActivity.class);
		// The screen shows the stored time of that sign-in.
		assertEquals("08:01", text("Qd_Text_SWDS"));
		click("Qd_Image_SWDD"); // adds the place to that sign-in
		chooseWhenFound("Mobile", BEIJING);
		assertEquals(BEIJING, slot("AMStart").get("location").getAsString());
		// Adding the place keeps the sign-in's original time.
		assertEquals("08:01", slot("AMStart").get("time").getAsString());
		// The add-place button disappears once the place is filled.
		assertNull(view("Qd_Image_SWDD"));

		device.close();
		signIn("neiqin", "1"); // bound to another phone
		start(SignInActivity.class);
		click("swsbqd_image_shanghudao");
		chooseWhenFound("Mobile", BEIJING);
		assertEquals("绑定mac不对,签到失败", lastToast());
		// The refused sign-in stored nothing; only the seeded row remains.
		assertEquals(1, server.store.table("clockins").size());
	}

	@Test
	public void aDialogReopenedAfterTheGpsSettingsAsksForItsPlaceAgain() {
		// With the GPS provider off the satellite search cannot succeed, and the dialog waits for
		// its timeout.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		signIn("xiaoshou", "1");
		start(SignInActivity.class);
		click("swsbqd_image_shanghudao");
		// waitFor gives up after the given milliseconds; the GPS row then shows the failure
		// message.
		assertTrue(waitFor(() -> "定位失败,请您换个位置重新定位".equals(text("Min_Dingwei_Text_GPS")), 25000)); // timed out without a satellite fix
		click("Min_Dingwei_Button_GPS"); // to the location settings and back
		click("swsbqd_image_shanghudao");
		click("Min_Dingwei_Button_TiJiao");
		assertEquals("请先选择签到地址", lastToast());
		// Nothing reached the server, since no place was chosen.
		assertEquals(0, server.store.table("clockins").size());
		click("Min_Dingwei_Button_Quxiao"); // stops locating, which would go on into the next test
	}

	@Test
	public void theGpsRowOfTheSignInTakesNoFixWithoutItsAddress() {
		signIn("xiaoshou", "1");
		start(SignInActivity.class);
		System.setProperty("location.type", "61"); // a satellite fix: its address comes from the geocoder, on the server
		serverDown(); // now unreachable
		click("swsbqd_image_shanghudao");
		// The geocoder's request fails while the server is down, and a toast tells the user to tap
		// again.
		assertTrue(waitFor(() -> toasts().contains("GPS坐标解析失败,请重新点击"), 15000));
		click("Min_Dingwei_Relative_GPS");
		click("Min_Dingwei_Button_TiJiao");
		// Tapping the GPS row without an address selects nothing, so the submit still asks for a
		// place.
		assertEquals("请先选择签到地址", lastToast());
		click("Min_Dingwei_Button_Quxiao");
	}

	// ---- more

	@Test
	public void moreShowsAndEditsMyInformationWithItsWorkplace() {
		View page = openMainPage("xiaoshou", "1", "更多", GengDuoFragment.class);
		// The tab shows the signed-in user's name from the users table.
		assertEquals("钱销售", ((TextView) page.findViewById(R.id.More_Text_Name)).getText().toString());
		page.findViewById(R.id.More_Text_XinXi).performClick();
		waitForNetwork();
		assertTrue(top() instanceof MyInformationActivity);
		assertEquals("13700000005", text("MyInformation_Edit_Phone"));
		// Phone and work address come from user 5's seeded row.
		assertEquals("上海市浦东新区世纪大道100号", text("MyInformation_Text_Add"));

		click("编辑");
		// An empty name is refused when finishing the edit.
		type("MyInformation_Edit_Name", "");
		click("完成");
		assertEquals("姓名不能为空", lastToast());
		type("MyInformation_Edit_Name", "钱小售");
		click("MyInformation_Text_Add");
		chooseWhenFound("Mobile", BEIJING);
		assertEquals(BEIJING, text("MyInformation_Text_Add"));
		click("完成");
		assertEquals("修改个人资料成功", lastToast());
		JsonObject me = user("5");
		assertEquals("钱小售", me.get("Name").getAsString());
		assertEquals(BEIJING, me.get("workaddress").getAsString());
		// The latitude of the default fix is saved together with the chosen address.
		assertEquals("39.9087", me.get("workaddresslat").getAsString());
		// The right title button reads 编辑 again, so editing has ended.
		assertEquals("编辑", text("Title_Button_right"));
	}

	@Test
	public void myInformationHearsTheLocationTimeout() {
		editMyInformation();
		ReflectionHelpers.setStaticField(EforpApplication.class, "locationString", ""); // no earlier fix, as in a new process
		view("MyInformation_Text_Add").performClick();
		EforpApplication.mLocationClient.stop(); // the device finds no fix
		// The Mobile row shows the failure message after the location timeout.
		assertTrue(waitFor(() -> "定位失败,请您换个位置重新定位".equals(text("Min_Dingwei_Text_Mobile")), 20000));
	}

	@Test
	public void myInformationsGpsRowTakesNoFixWithoutItsAddress() {
		editMyInformation();
		System.setProperty("location.type", "61"); // a satellite fix: its address comes from the geocoder, on the server
		serverDown(); // now unreachable
		click("MyInformation_Text_Add");
		assertTrue(waitFor(() -> toasts().contains("GPS坐标解析失败,请重新点击"), 15000));
		click("Min_Dingwei_Relative_GPS");
		// Tapping the GPS row with no address is refused with a toast.
		assertEquals("地址无效无法选择", lastToast());
		click("Min_Dingwei_Button_Quxiao");
	}

	@Test
	public void moreChangesThePasswordAndOpensItsEntries() {
		View page = openMainPage("xiaoshou", "1", "更多", GengDuoFragment.class);
		page.findViewById(R.id.More_Image_Set).performClick();
		waitForNetwork();
		assertTrue(top() instanceof UpdataPsdActivity);
		type("Upadta_Password00", "1");
		type("Upadta_Password01", "abc123");
		type("Upadta_Password02", "abc124");
		click("Upadta_Button");
		// Two new passwords that differ are refused on the phone before anything is sent.
		assertEquals("两次密码不一致,请重新输入", lastToast());
		type("Upadta_Password00", "2"); // a wrong old password
		type("Upadta_Password02", "abc123");
		click("Upadta_Button");
		// A wrong old password is refused by the server.
		assertEquals("密码修改失败", lastToast());
		type("Upadta_Password00", "1");
		click("Upadta_Button");
		assertEquals("密码修改成功,请重新登录系统", lastToast());
		// The server's row now holds the new password.
		assertEquals("abc123", user("5").get("Password").getAsString());
		assertTrue(top() instanceof MainActivity);

		// Each entry pairs a view id on the more page with the screen it must open; each screen is
		// closed so the next tap starts from the page again.
		for (Object[] entry : new Object[][] { { R.id.More_Text_RiZhi, MyDynameicActivity.class },
				{ R.id.More_Text_ZhiShi, AttachmentActivity.class }, { R.id.Title_Image_life, SignInActivity.class } }) {
			page.findViewById((Integer) entry[0]).performClick();
			waitForNetwork();
			assertEquals(entry[1], top().getClass());
			top().finish();
			waitForNetwork();
		}
	}

	@Test
	public void thePasswordScreenOpenedByNameSetsTheNewPassword() {
		signIn("xiaoshou", "1");
		// The screen is given the signed-in user's token and a note; no old password is asked for.
		start(new Intent(app, UpdataPassActivity.class).putExtra("token", PreferenceUtils.getUser().getToken())
				.putExtra("editpwdnote", "首次登录，请设置新密码"));
		// The note passed in the intent becomes the screen's title.
		assertEquals("首次登录，请设置新密码", text("Updata_Title"));
		type("Upadta_Password01", "new1");
		type("Upadta_Password02", "new1");
		click("Upadta_Button");
		assertEquals("密码修改成功,请重新登录系统", lastToast());
		assertEquals("new1", user("5").get("Password").getAsString());
	}

	@Test
	public void bothPasswordScreensSendThePasswordsInTheBodyNotInTheAddress() {
		List<String> addresses = new ArrayList<>();
		View page = openMainPage("xiaoshou", "1", "更多", GengDuoFragment.class);
		// Records the URL of every request the queue finishes, so both screens' requests can be
		// checked.
		HttpUtil.requestQueue.addRequestFinishedListener(request -> addresses.add(request.getUrl()));
		page.findViewById(R.id.More_Image_Set).performClick();
		waitForNetwork();
		type("Upadta_Password00", "1");
		type("Upadta_Password01", "abc123");
		type("Upadta_Password02", "abc123");
		click("Upadta_Button");
		assertEquals("abc123", user("5").get("Password").getAsString());
		// Opened without a note, as the second of the two screens.
		start(new Intent(app, UpdataPassActivity.class).putExtra("token", PreferenceUtils.getUser().getToken()));
		type("Upadta_Password01", "new1");
		type("Upadta_Password02", "new1");
		click("Upadta_Button");
		assertEquals("new1", user("5").get("Password").getAsString());
		// No request URL contains pwd, so the passwords travel in the body; the failure message
		// lists the URLs.
		assertFalse(addresses.toString(), addresses.stream().anyMatch(address -> address.contains("pwd")));
	}

	// ---- the location plug-in of the web pages

	@Test
	public void theLocationPluginAnswersThePageThroughItsCallback() throws Exception {
		signIn("xiaoshou", "1");
		Activity host = start(SignInActivity.class);
		List<PluginResult> results = new ArrayList<>();
		CordovaPlugin plugin = plugin(host);
		// Stands in for the page: it collects the results instead of handing them to a web view.
		CallbackContext page = new CallbackContext("BaiduLocation1", null) {
			@Override
			public void sendPluginResult(PluginResult result) {
				results.add(result);
			}
		};

		// type 0 locates without the dialog and answers once a fix comes.
		assertTrue(plugin.execute("action_location", new JSONArray("[{\"type\":0}]"), page)); // located at once
		assertTrue(waitFor(() -> results.size() == 1, 10000));
		JSONObject fix = new JSONObject(results.get(0).getMessage());
		assertEquals(PluginResult.Status.OK, results.get(0).getStatus());
		assertEquals(BEIJING, fix.getString("address"));
		assertEquals("116.3975", fix.getString("lon"));
		// The answer carries the device id the test case sets up.
		assertEquals(DEVICE_ID, fix.getString("imei"));

		// type 1 opens the dialog and answers with the row the user submits.
		assertTrue(plugin.execute("action_location", new JSONArray("[{\"type\":1}]"), page)); // the user chooses
		chooseWhenFound("Mobile", BEIJING);
		assertEquals(BEIJING, new JSONObject(results.get(1).getMessage()).getString("address"));

		// With no arguments execute returns false and still sends an ERROR result to the callback.
		assertFalse(plugin.execute("action_location", new JSONArray(), page)); // no arguments
		assertEquals(PluginResult.Status.ERROR, results.get(2).getStatus());
	}

	@Test
	public void theLocationPluginOpensItsDialogForAPageCallingOnTheBridgeThread() throws Exception {
		signIn("xiaoshou", "1");
		CordovaPlugin plugin = plugin(start(SignInActivity.class));
		List<PluginResult> results = new ArrayList<>();
		Thread bridge = new Thread(() -> { // the host runs the page's calls there, not on the UI thread
			try {
				plugin.execute("action_location", new JSONArray("[{\"type\":1}]"), page(results));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		});
		bridge.start();
		// Joined so the call has returned before the dialog is looked for; chooseWhenFound then
		// waits for it to appear.
		bridge.join();
		chooseWhenFound("Mobile", BEIJING);
		assertEquals(BEIJING, new JSONObject(results.get(0).getMessage()).getString("address"));
	}

	@Test
	public void theLocationPluginsGpsRowTakesNoFixWithoutItsAddress() throws Exception {
		signIn("xiaoshou", "1");
		CordovaPlugin plugin = plugin(start(SignInActivity.class));
		System.setProperty("location.type", "61"); // a satellite fix: its address comes from the geocoder, on the server
		serverDown(); // now unreachable
		assertTrue(plugin.execute("action_location", new JSONArray("[{\"type\":1}]"), page(new ArrayList<>())));
		assertTrue(waitFor(() -> toasts().contains("GPS坐标解析失败"), 15000));
		click("Min_Dingwei_Relative_GPS");
		assertEquals("地址无效无法选择", lastToast());
		click("Min_Dingwei_Button_TiJiao");
		assertEquals("请先选择签到地址", lastToast());
	}

	@Test
	public void theLocationPluginShowsTheFailureWhenNoFixComes() throws Exception {
		signIn("xiaoshou", "1");
		CordovaPlugin plugin = plugin(start(SignInActivity.class));
		assertTrue(plugin.execute("action_location", new JSONArray("[{\"type\":1}]"), page(new ArrayList<>())));
		ReflectionHelpers.<LocationClient>getField(plugin, "mLocationClient").stop(); // the device finds no fix
		assertTrue(waitFor(() -> "定位失败,请您换个位置重新定位".equals(text("Min_Dingwei_Text_Mobile")), 25000));
		click("Min_Dingwei_Button_Quxiao");
	}

	// ---- steps

	/** Waits until the location dialog's row shows the place, takes that row and submits. */
	private void chooseWhenFound(String row, String place) {
		// Waits up to 15 seconds until the row exists and shows the place; the ids join a prefix
		// with the row name, as in Min_Dingwei_Text_Mobile.
		assertTrue(waitFor(() -> view("Min_Dingwei_Text_" + row) != null && place.equals(text("Min_Dingwei_Text_" + row)), 15000));
		// Lets requests still pending finish before the row is tapped.
		waitForNetwork();
		click("Min_Dingwei_Relative_" + row);
		click("Min_Dingwei_Button_TiJiao");
	}

	/** Opens my information from 更多, signed in as xiaoshou, and starts editing it. */
	private void editMyInformation() {
		View page = openMainPage("xiaoshou", "1", "更多", GengDuoFragment.class);
		page.findViewById(R.id.More_Text_XinXi).performClick();
		waitForNetwork();
		click("编辑");
	}

	/** The page's callback of a call: it keeps what comes back. */
	private static CallbackContext page(List<PluginResult> results) {
		// The overridden method never calls the base one, so the null web view is never used by
		// it.
		return new CallbackContext("BaiduLocation1", null) {
			@Override
			public void sendPluginResult(PluginResult result) {
				results.add(result);
			}
		};
	}

	/** The host's part: the plug-in gets the host that holds the web view, as the host's plug-in manager gives it. */
	private static CordovaPlugin plugin(Activity activity) {
		CordovaPlugin plugin = new BaiduLocation();
		// Only getActivity returns a value; the other three methods do nothing or return null.
		plugin.cordova = new CordovaInterface() {
			@Override
			public void setActivityResultCallback(CordovaPlugin plugin) {
			}

			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			public Object onMessage(String id, Object data) {
				return null;
			}

			@Override
			public java.util.concurrent.ExecutorService getThreadPool() {
				return null;
			}
		};
		return plugin;
	}

	private static String title(View page) {
		// The text of the page's title bar.
		return ((TextView) page.findViewById(R.id.Title_Text_content)).getText().toString();
	}

	private static ListView list(View page) {
		// The list inside the page's pull-down view.
		return ((PullDownView) page.findViewById(R.id.orderlist)).getListView();
	}

	/** The grid cell of this day of the shown month. */
	private static int cell(CalendarAdapter month, int dayOfMonth) {
		// Counts from the adapter's start position less 7, then adds the day minus 1; for example
		// a start position of 9 puts day 27 in cell 9 - 7 + 26 = 28.
		return month.getStartPositon() - 7 + dayOfMonth - 1;
	}

	private void tapDay(GridView grid, CalendarAdapter month, int dayOfMonth) {
		int cell = cell(month, dayOfMonth);
		// A grid holds children only for its visible cells, so the child index is the cell less
		// the first visible position; the position and id passed are both the cell.
		grid.performItemClick(grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, cell);
		waitForNetwork();
	}

	/** A horizontal swipe across the view from x to x2. */
	private void fling(View view, float x, float x2) {
		// Down, a move halfway and up within 40 ms at the same height make a quick horizontal
		// swipe; 300 to 50 passes through 175.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x + x2) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, 100, 0));
		waitForNetwork();
	}

	private View row(ListView list, int position) {
		// Scrolls the row into view and lets layout run; the child index then counts from the
		// first visible position.
		list.setSelection(position + list.getHeaderViewsCount());
		device.tick();
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Each data row's record text. */
	private List<String> rows(ListView list) {
		// Lets pending layout and adapter changes apply before the rows are counted.
		device.tick();
		List<String> rows = new ArrayList<>();
		// Header and footer views are left out, so only record rows are read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			rows.add(((TextView) row(list, i).findViewById(R.id.jiaoliu_title)).getText().toString());
		}
		return rows;
	}

	private String dateOf(int dayOfMonth) {
		// A date in the current month on the given day, formatted in the phone's zone by day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return day.format(c.getTime());
	}

	private void addWork(String id, String content, String date) {
		// A record of user 5, not done (state "0"), created at 09:00 of its date and shared with
		// nobody.
		server.store.table("works").add(JsonParser.parseString("{\"id\":" + id + ",\"userid\":\"5\",\"content\":\"" + content
				+ "\",\"state\":\"0\",\"date\":\"" + date + "\",\"created\":\"" + date + " 09:00\",\"shareids\":[]}"));
	}

	private JsonObject work(String id) {
		return find("works", "id", id);
	}

	private JsonObject user(String id) {
		// The users table is keyed by ID in capitals, unlike the works table's id.
		return find("users", "ID", id);
	}

	/** A slot of the signed-in user's sign-ins of today. */
	private JsonObject slot(String name) {
		// Takes the first clockins row that holds this slot, whatever its user or date.
		for (JsonElement row : server.store.table("clockins")) {
			if (row.getAsJsonObject().has(name)) {
				return row.getAsJsonObject().getAsJsonObject(name);
			}
		}
		// Fails the test when no sign-in holds the slot.
		throw new AssertionError("no sign-in " + name);
	}

	/** The row of the table whose key is this id; the test fails when there is none. */
	private JsonObject find(String table, String key, String id) {
		JsonObject row = record(table, key, id);
		// The message names the table and id that were not found.
		assertNotNull("no " + table + " " + id, row);
		return row;
	}
}
