/*
 * Robolectric tests of the buyer's cart: adding goods from the detail screen, the cart tab's
 * totals and rows, switching a line to its sample, clearing the cart, and the prompts for
 * activation and sign-in. Before each test, shop() starts TestServer and seeds one seller offering
 * pork at 30 and rice at 60, then signs a buyer in. The static helpers text, row, cartTab and
 * confirm read drawn views and press dialog buttons, and CheckoutTest imports them too. Cart
 * changes reach the server before the screen updates, so each step waits with TestServer.waitFor
 * before its assertions.
 */
package com.dalralio.boyuan.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.StickyListHeaders.StickyListHeadersListView;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.Acc_activation;
import com.dalralio.boyuan.ui.GoodDetailActivity;
import com.dalralio.boyuan.ui.LoginActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.widget.TopBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/**
	 * Ids returned by Buyers.goods; they open detail screens and find each goods' order row in the
	 * server store.
	 */
	private String pork;
	private String rice;

	@Before
	public void shop() throws Exception {
		// Must come first, because every Buyers call below goes to this server.
		TestServer.start();
		String seller = Buyers.shop("鲜肉粮油店");
		pork = Buyers.goods(seller, "五花肉", "301", "30");
		rice = Buyers.goods(seller, "东北大米", "201", "60");
		Buyers.signIn();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if the view has no such id.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The cart line at the position as its list draws it, with the class header when it starts one. */
	static View row(View cart, int position) {
		// The wrapped ListView's adapter counts the list's own header views first, so adding
		// getHeaderViewsCount() lets callers number cart lines from 0. A null convertView builds a
		// new row on each call, so a row must be fetched again after a change to show new values.
		ListView list = ((StickyListHeadersListView) cart.findViewById(R.id.list)).getWrappedList();
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/** The cart tab of the main screen. */
	static View cartTab(MainActivity main) {
		// The click only queues the fragment transaction; executePendingTransactions commits it
		// now, so findFragmentById already finds the cart fragment.
		main.findViewById(R.id.menu_cart).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	static void confirm() {
		// Acts on whichever dialog was shown last, so call it right after the action that opens
		// the dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
	}

	private static GoodDetailActivity detail(String itemId) {
		Goods goods = new Goods();
		goods.setGoodsId(itemId);
		// Only the goods id is set on the extra under "goodinfoModel".
		return Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("goodinfoModel", goods)).setup().get();
	}

	@Test
	public void goodsAddedFromTheDetailFillTheCartTabWhichFollowsEachChange() throws Exception {
		detail(pork).findViewById(R.id.btn_up).performClick();
		// The count is of cart lines, not units: after two adds it is 2, and a second click on
		// rice leaves it at 2.
		TestServer.waitFor(() -> CartManager.getInstance().getCartCount() == 1);
		View riceDetail = detail(rice).getWindow().getDecorView();
		riceDetail.findViewById(R.id.btn_up).performClick();
		TestServer.waitFor(() -> CartManager.getInstance().getCartCount() == 2);
		riceDetail.findViewById(R.id.btn_up).performClick();
		// The second rice click raises that line to 2 without adding a line, so the test waits on
		// the number text instead of the count.
		TestServer.waitFor(() -> "2".equals(text(riceDetail, R.id.good_number)));
		assertEquals("2", text(riceDetail, R.id.shopping_cart_count));

		View cart = cartTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("共计商品：2", text(cart, R.id.goods_quantity));
		// One pork at 30 plus two rice at 60 gives 30 + 120 = 150.00.
		assertEquals("合计：￥150.00", text(cart, R.id.totalamount));
		// Each row starts with its class header, since the two goods belong to different classes.
		assertEquals("猪牛羊肉 五花肉 ￥30.0/斤 ×1", line(row(cart, 0)));
		assertEquals("米面杂粮 东北大米 ￥60.0/斤 ×2", line(row(cart, 1)));

		row(cart, 1).findViewById(R.id.btn_up).performClick();
		// A third rice gives 30 + 3 × 60 = 210.00.
		TestServer.waitFor(() -> "合计：￥210.00".equals(text(cart, R.id.totalamount)));
		assertEquals("米面杂粮 东北大米 ￥60.0/斤 ×3", line(row(cart, 1)));

		// Down from one removes the line.
		row(cart, 0).findViewById(R.id.btn_down).performClick();
		// Pork stood at 1, so lowering it removes the line: one line left, 3 × 60 = 180.00, and
		// the server marks the pork order is_delete 1.
		TestServer.waitFor(() -> "共计商品：1".equals(text(cart, R.id.goods_quantity)));
		assertEquals("合计：￥180.00", text(cart, R.id.totalamount));
		assertEquals("米面杂粮 东北大米 ￥60.0/斤 ×3", line(row(cart, 0)));
		assertEquals(1, TestServer.start().store.find("order", "itemid", pork).get("is_delete"));

		((TopBarView) cart.findViewById(R.id.top)).getTv_right().performClick();
		confirm();
		TestServer.waitFor(() -> cart.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.calculatinlayout).getVisibility());
		assertEquals(0, CartManager.getInstance().getCartCount());
		// orders() returns "EMPTY" once the server holds no unpaid orders for the buyer.
		assertEquals("EMPTY", orders());
	}

	private static String line(View row) {
		View header = row.findViewById(R.id.header_classname);
		// The header part appears only for rows that start a class, so a row without one begins
		// with the goods name.
		return (header == null ? "" : text(row, R.id.header_classname) + " ") + text(row, R.id.goodname) + " "
				+ text(row, R.id.goodprice_new) + text(row, R.id.good_unit) + " ×" + text(row, R.id.good_number);
	}

	private static String orders() throws Exception {
		// Lists the current stored user's orders with status "0", the unpaid ones still in the
		// cart.
		return TestServer.post("/user_item_orderlist.php", "uid", MyApplication.getInstance().getStore().getUid(), "status", "0");
	}

	@Test
	public void aSampleCountsOnceAtItsPriceAndTheAmountNeverFallsBelowOne() throws Exception {
		// Three pork and two rice: 3 × 30 + 2 × 60 = 210.00.
		Buyers.cart(pork, 3, rice, 2);
		View cart = cartTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("合计：￥210.00", text(cart, R.id.totalamount));

		row(cart, 0).findViewById(R.id.sample_text).performClick();
		// The sample turns the pork line into one portion at 1.0, so the total becomes 1 + 120 =
		// 121.00, and the server's stored paytotal matches.
		TestServer.waitFor(() -> "合计：￥121.00".equals(text(cart, R.id.totalamount)));
		assertEquals("猪牛羊肉 五花肉 ￥1.0/份 ×1", line(row(cart, 0)));
		assertTrue(orders().contains("\"paytotal\":\"121.00\""));
		// A sample has no amount to lower.
		row(cart, 0).findViewById(R.id.btn_down).performClick();
		// The line stays in the cart, so the count of lines is still 2.
		assertEquals(2, CartManager.getInstance().getCartCount());

		row(cart, 0).findViewById(R.id.sample_text).performClick();
		// Switching back puts pork at ×1, not the earlier ×3, so the total is 30 + 120 = 150.00.
		TestServer.waitFor(() -> "合计：￥150.00".equals(text(cart, R.id.totalamount)));
		assertEquals("猪牛羊肉 五花肉 ￥30.0/斤 ×1", line(row(cart, 0)));
		assertEquals("合计：￥150.00", text(cart, R.id.totalamount));
	}

	@Test
	public void orderingAsksToActivateAndChangingWhenSignedOutAsksToSignIn() throws Exception {
		// The store from Buyers.user(false) makes ordering ask for activation instead of
		// proceeding.
		MyApplication.getInstance().setStore(Buyers.user(false));
		Buyers.cart(pork, 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first launch starts a welcome screen; taking it off the queue lets the next
		// getNextStartedActivity return the activation screen.
		shadowOf(main).getNextStartedActivity(); // the first launch's welcome
		View cart = cartTab(main);
		cart.findViewById(R.id.toorder).performClick();
		assertEquals("饭店待认证,现在去认证？", text(ShadowDialog.getLatestDialog().findViewById(R.id.view_content), R.id.tv_tishi));
		confirm();
		assertEquals(Acc_activation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// An empty UserInfo counts as signed out: raising the amount starts LoginActivity and
		// leaves the line at 2.
		MyApplication.getInstance().setStore(new UserInfo());
		row(cart, 0).findViewById(R.id.btn_up).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("2", text(row(cart, 0), R.id.good_number));
	}
}
