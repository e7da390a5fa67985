/*
 * Robolectric job tests of the shopping cart and my orders, run against the backend started for
 * each test. Most tests log in, add courses to the cart from the menu through HS_AddCard, choose
 * personal or company order in its chooser, then open the cart and drive it by taps. Rows are
 * reached through inRow and list. Assertions compare the shown totals and toasts with the
 * backend's carts and orders tables, which cart() and last() read.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.service.http.HS_AddCard;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.view.PullDownView;
import com.bradatro.eforp.views.activity.HS_MyOrderListActivty;
import com.bradatro.eforp.views.activity.HS_ShoppingCartActivity;
import com.bradatro.hengsheng.R;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The cart, placing orders, my orders and paying. */
public class CartJobsTest extends AppTestCase {

	/** Logs in as the company user 张伟 and opens the menu. */
	private void login() {
		signIn("13800000001", "123456");
		start(HSMenuActivity.class);
	}

	/** Logs in, puts courses in the cart from the menu (0 personal, 1 company order), opens the cart. */
	private void cartWith(String... coursesAndTypes) {
		login();
		// Arguments come in pairs of course id and chooser row, so the loop steps by two;
		// ("102","0","202","1") adds 102 as personal and 202 as a company order.
		for (int i = 0; i < coursesAndTypes.length; i += 2) {
			// addCart shows a chooser; pick taps the given row and waits until the add has reached
			// the server.
			HS_AddCard.addCart(top(), coursesAndTypes[i]);
			pick(Integer.parseInt(coursesAndTypes[i + 1]), null);
		}
		// Opens the cart with the menu's cart button and checks that the cart itself is in front.
		click("Title_Image_right03");
		assertEquals(HS_ShoppingCartActivity.class, top().getClass());
	}

	/** A view in row (a position, headers counted) of the list. */
	private View inRow(int list, int row, int id) {
		// getChildAt counts only the rows laid out on screen, so the position is shifted by the
		// first visible one: row 3 with first visible 2 is child 1. A row that is off screen gives
		// null.
		return list(list).getChildAt(row - list(list).getFirstVisiblePosition()).findViewById(id);
	}

	private ListView list(int id) {
		View list = top().findViewById(id);
		// A PullDownView wraps its ListView, so the inner list is taken; any other view with this
		// id must be a ListView.
		return list instanceof PullDownView ? ((PullDownView) list).getListView() : (ListView) list;
	}

	private int orderRows() {
		// The order list carries header or footer views, so its adapter is a
		// HeaderViewListAdapter; the wrapped adapter counts the data rows only.
		return ((HeaderViewListAdapter) list(R.id.HS_Order_PullDownView).getAdapter()).getWrappedAdapter().getCount();
	}

	private List<String> cart(String field) {
		// The field of every carts row as text, in table order.
		return server.store.table("carts").asList().stream().map(l -> l.getAsJsonObject().get(field).getAsString())
				.collect(Collectors.toList());
	}

	@Test
	public void ordersTheSelectedLinesAndShowsThemToPay() {
		cartWith("102", "0", "202", "0", "103", "0");
		// 103 was bought before: listed, not counted, not ordered
		assertEquals("购物车(3)", text("Title_Text_content"));
		assertEquals("共2套点播课程    合计：99.00元", text("HS_ShoppingCart_Text01"));
		assertEquals("合计：298.00元", text("HS_ShoppingCart_Text_AllAmt"));
		// Checkout removes the ordered lines and leaves only the bought course 103; the new order
		// is unpaid (PayStatus 0) and its amount equals the shown total.
		click("结算");

		assertEquals("下单成功", lastToast());
		assertEquals(List.of("103"), cart("CoursesID"));
		JsonObject order = last("orders");
		assertEquals("298.00", order.get("CoursesAmount").getAsString());
		assertEquals("0", order.get("PayStatus").getAsString());
		// The pay screen shows the new order's code and the names of its courses.
		assertEquals("订单编号：" + order.get("OrderCode").getAsString(), text("Shopping_Text_OrderCode01"));
		assertTrue(device.screen().contains("销售谈判技巧"));
		assertTrue(device.screen().contains("销售冠军直播训练营"));
		assertEquals("支付：￥298.00", text("HS_ShoppingCart_Text_PayAmt"));
		// Tapping the second pay option checks its radio image, and the screen dump names that
		// drawable.
		click("Order_RelativeLayout02");
		assertTrue(device.screen().contains("Order_Image_RadioButton02 ImageView [check_theradio_true]"));
		click("确认支付"); // no payment service: the order stays unpaid
		assertEquals("0", last("orders").get("PayStatus").getAsString());
	}

	@Test
	public void changesCompanyUserNumbersAndDeletesLines() {
		// 102 goes in as a company order and 202 as a personal one.
		cartWith("102", "1", "202", "0");
		click("企业订单");
		assertTrue(device.screen().contains("销售谈判技巧"));
		// Outside edit mode, the user-count stepper of the company line is disabled.
		assertFalse(inRow(R.id.Shopping_ListView01, 0, R.id.HSShopping_Text_Jia).isEnabled());
		click("编辑");
		// Two increments and one decrement leave the count at 2; saving with 完成 writes 2 for 102
		// and keeps 1 for 202.
		inRow(R.id.Shopping_ListView01, 0, R.id.HSShopping_Text_Jia).performClick();
		inRow(R.id.Shopping_ListView01, 0, R.id.HSShopping_Text_Jia).performClick();
		inRow(R.id.Shopping_ListView01, 0, R.id.HSShopping_Text_Jian).performClick();
		assertEquals("共1套点播课程    合计：198.00元", text("HS_ShoppingCart_Text01"));
		click("完成");
		assertEquals(List.of("2", "1"), cart("UserNum"));
		assertEquals("编辑", text("Title_Text_Right"));

		// In the all tab, the select-all toggle first clears every check, then only the first line
		// is checked and deleted, leaving 202 in the cart and 1 in the title.
		click("全部");
		click("编辑");
		click("HS_ShoppingCart_Text_All02"); // none
		inRow(R.id.Shopping_ListView01, 0, R.id.HS_Shopping_CheckBox).performClick();
		click("删除");
		assertEquals("删除成功", lastToast());
		assertEquals(List.of("202"), cart("CoursesID"));
		assertEquals("购物车(1)", text("Title_Text_content"));
	}

	@Test
	public void ordersABuyTypeForSeveralUsers() {
		cartWith("202", "0");
		click("企业订单");
		// Picks row 1 of the buy-type list and raises its stepper twice, so the order carries
		// BuyTypeID 2 and UserNum 3.
		pick(1, "Shopping_ListView03");
		View stepper = top().findViewById(R.id.Shopping_LinearLayout04);
		stepper.findViewById(R.id.HSShopping_Text_Jia).performClick();
		stepper.findViewById(R.id.HSShopping_Text_Jia).performClick();
		assertEquals("合计：900.00元", text("HS_ShoppingCart_Text_AllAmt"));
		// A buy-type order is a company order (OrderType 1) and leaves the course line in the
		// cart.
		click("结算");

		JsonObject order = last("orders");
		assertEquals("2", order.get("BuyTypeID").getAsString());
		assertEquals("3", order.get("UserNum").getAsString());
		assertEquals("1", order.get("OrderType").getAsString());
		assertEquals("900.00", order.get("CoursesAmount").getAsString());
		assertEquals("900.00年度套餐     X3", text("Shopping_Text_Mag"));
		assertEquals(List.of("202"), cart("CoursesID"));
	}

	@Test
	public void selectsOneOrAllRefusesEmptySelectionsAndReloadsAChangedCart() {
		// Counted first, so the end can prove that the refused checkouts added no order.
		int orders = server.store.table("orders").size();
		cartWith("102", "0", "202", "0");
		// Here the select-all control clears the selection, so the total is 0, and checkout, save
		// and delete are each refused without touching the carts table.
		click("全选");
		assertEquals("合计：0元", text("HS_ShoppingCart_Text_AllAmt"));
		click("结算");
		assertEquals("购买点播课程不能为空", lastToast());
		click("编辑");
		click("保存");
		assertEquals("最少选择一项", lastToast());
		click("删除");
		assertEquals("必须选择一项", lastToast());
		assertEquals(2, server.store.table("carts").size());

		click("HS_ShoppingCart_Text_All02"); // none
		click("HS_ShoppingCart_Text_All02"); // all
		click("完成");
		assertEquals("合计：298.00元", text("HS_ShoppingCart_Text_AllAmt"));
		// Unchecking the first line lowers the total from 298.00 to 199.00.
		inRow(R.id.Shopping_ListView01, 0, R.id.HS_Shopping_CheckBox).performClick();
		assertEquals("合计：199.00元", text("HS_ShoppingCart_Text_AllAmt"));
		// A cart row removed on the server makes the selection out of date: checkout is refused,
		// the cart reloads to one line and no order is created.
		server.store.table("carts").remove(1); // removed in another session
		click("结算");
		assertEquals("购物车已变化，请重新选择", lastToast());
		assertEquals(HS_ShoppingCartActivity.class, top().getClass());
		assertEquals("共1套点播课程    合计：99.00元", text("HS_ShoppingCart_Text01"));
		assertEquals(orders, server.store.table("orders").size());
	}

	@Test
	public void refusesAnOrderOfOnlyBoughtLines() {
		cartWith("103", "0"); // bought before: listed, not orderable
		click("结算");
		assertEquals("购买点播课程不能为空", lastToast());
		assertEquals(HS_ShoppingCartActivity.class, top().getClass());
	}

	@Test
	public void myOrdersFiltersShowsDetailsCancelsAndPays() {
		// One new unpaid order joins the seeded ones, so the unpaid tab shows one row and the all
		// tab two.
		cartWith("102", "0");
		click("结算");
		back();
		click("Title_Image_right");
		click("HS_Show_Text_Oder");
		assertTrue(device.screen().contains("rows 1-1")); // unpaid first
		click("全部");
		assertTrue(device.screen().contains("rows 1-2"));
		click("已付款");
		// The paid tab shows the seeded paid order.
		assertTrue(device.screen().contains("订单编号：201808010900000001"));

		click("待付款");
		// Opens the unpaid order's details; 去支付 shows the same amount to pay, and cancelling sets
		// its PayStatus to 10 and leaves the unpaid list empty.
		pick(1, null);
		assertEquals("合计：￥99.00", text("HS_ShoppingCart_Amt"));
		click("去支付");
		assertEquals("支付：￥99.00", text("HS_ShoppingCart_Text_PayAmt"));
		back();
		click("取消订单");
		assertEquals("订单已取消", lastToast());
		assertEquals("10", last("orders").get("PayStatus").getAsString());
		assertTrue(device.screen().contains("ScrollOverListView no rows"));
	}

	@Test
	public void aRefreshOfMyOrdersWithoutNetworkEndsItsProgress() {
		signIn("13800000001", "123456");
		start(HS_MyOrderListActivty.class);
		// With no active network the pull fails before any request is sent; the test checks the
		// error toast and that the wait dialog is gone.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		pull(null);
		assertEquals("网络异常，请检查网络", lastToast());
		assertNull(view("请稍候..."));
	}

	@Test
	public void ordersArePagedAndACancelTheServerRefusesStays() {
		JsonObject order = null;
		// Twelve unpaid copies of the first seeded order, with IDs 100 to 111, fill more than the
		// first page of 10 rows.
		for (int i = 0; i < 12; i++) {
			order = server.store.table("orders").get(0).getAsJsonObject().deepCopy();
			order.addProperty("ID", String.valueOf(100 + i));
			order.addProperty("PayStatus", "0");
			server.store.table("orders").add(order);
		}
		login();
		click("Title_Image_right");
		click("HS_Show_Text_Oder");
		// The newest copy is marked paid on the server only, so the app still offers to cancel it
		// and the server refuses; the list keeps its 10 rows.
		order.addProperty("PayStatus", "2"); // the newest, paid meanwhile
		inRow(R.id.HS_Order_PullDownView, 1, R.id.HS_MyOrderList_Button_QuXiao).performClick();
		waitForNetwork();
		assertEquals("只能取消待支付的订单", lastToast());
		assertEquals(10, orderRows());

		// Scrolling to position 11 reaches the end of the list and loads the next page, which adds
		// one row.
		assertTrue(device.scroll(11, null)); // to the end: the next page comes
		waitForNetwork();
		assertEquals(11, orderRows());
	}
}
