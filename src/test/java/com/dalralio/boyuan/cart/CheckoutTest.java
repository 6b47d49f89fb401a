/*
 * Robolectric tests of checkout: the pork detail's cart popup, OrderPayActivity with its
 * consignee, delivery slot and cash-on-delivery choice, signing in midway, and refused or offline
 * order updates. Before each test, cart() seeds one seller, pork at 30 and rice at 60, signs a
 * buyer in and fills the cart with one pork and two rice, 150.00 in all. Screens come from intents
 * that earlier screens queue, read through shadowOf(...).getNextStartedActivity. Order state is
 * checked directly in TestServer's store through order().
 */
package com.dalralio.boyuan.cart;

import static com.dalralio.boyuan.cart.CartTest.confirm;
import static com.dalralio.boyuan.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.GoodDetailActivity;
import com.dalralio.boyuan.ui.LoginActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.OrderPayActivity;
import com.dalralio.boyuan.ui.UpdateUserAdr;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	private String pork;
	private String rice;

	@Before
	public void cart() throws Exception {
		TestServer.start();
		String seller = Buyers.shop("鲜肉粮油店");
		pork = Buyers.goods(seller, "五花肉", "301", "30");
		rice = Buyers.goods(seller, "东北大米", "201", "60");
		Buyers.signIn();
		// 1 × 30 + 2 × 60 = 150.00, the total every test here expects.
		Buyers.cart(pork, 1, rice, 2);
	}

	/** The pork's detail screen, as a goods row opens it. */
	private GoodDetailActivity porkDetail() {
		// Only the id is set, as in CartTest's detail helper.
		Goods goods = new Goods();
		goods.setGoodsId(pork);
		return Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("goodinfoModel", goods)).setup().get();
	}

	private static Map<String, Object> order(String itemId) throws Exception {
		// Returns the stored order row for the goods as a column map; status and orderid are read
		// from it.
		return TestServer.start().store.find("order", "itemid", itemId);
	}

	@Test
	public void theCartsOrdersArePlacedCashOnDeliveryWithAddressAndDeliverySlot() throws Exception {
		// The cart tab is opened first so the test can later see it empty itself after the orders
		// are placed.
		View tab = CartTest.cartTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("共计商品：2", text(tab, R.id.goods_quantity));
		GoodDetailActivity detail = porkDetail();
		// This button opens the cart popup that shows the total and the order button.
		detail.findViewById(R.id.ll_shop_xiangqing_hongbao).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("合计：￥150.00", text(popup.getContentView(), R.id.totalamount));
		popup.getContentView().findViewById(R.id.toorder).performClick();
		// The pay screen is started only after a server call, so the test waits until its intent
		// is queued.
		TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), toPay.getComponent().getClassName());

		// The controller is kept so the screen can be paused and resumed after the address is
		// saved.
		ActivityController<OrderPayActivity> controller = Robolectric.buildActivity(OrderPayActivity.class, toPay).setup();
		OrderPayActivity pay = controller.get();
		View screen = pay.getWindow().getDecorView();
		TestServer.waitFor(() -> "合计：￥150.00".equals(text(screen, R.id.totalamount)));
		assertEquals("共计商品：2", text(screen, R.id.goods_quantity));

		// No consignee yet: the address screen fills it in.
		pay.findViewById(R.id.toorder).performClick();
		// Ordering without a consignee only shows this toast and stays on the screen.
		assertEquals("请完善收货人信息", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.adrlayout).performClick();
		Intent toAddress = shadowOf(pay).getNextStartedActivity();
		assertEquals(UpdateUserAdr.class.getName(), toAddress.getComponent().getClassName());
		UpdateUserAdr address = Robolectric.buildActivity(UpdateUserAdr.class, toAddress).setup().get();
		((EditText) address.findViewById(R.id.realname_ed)).setText("王厨");
		((EditText) address.findViewById(R.id.adr_ed)).setText("天河路2号");
		address.findViewById(R.id.post).performClick();
		// The address screen finishes once the server accepts the post.
		TestServer.waitFor(address::isFinishing);
		// Resuming the pay screen makes it show the saved consignee and address; the assertions
		// below depend on it.
		controller.pause().resume();
		assertEquals("收货人：王厨", text(screen, R.id.consignee));
		assertEquals("收货地址：天河路2号", text(screen, R.id.adr));

		// The first order's delivery slot.
		ListView orders = (ListView) pay.findViewById(R.id.orderlistview);
		// Clicking the first order's slot area opens a dialog listing delivery slots.
		orders.getAdapter().getView(0, null, orders).findViewById(R.id.shonghuotime_layout).performClick();
		ListView slots = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop);
		// The item at position 2 gives the slot "10:00-11:00".
		slots.performItemClick(null, 2, 2);
		// Fetched again, because rows built before the choice keep their old text.
		View first = orders.getAdapter().getView(0, null, orders);
		assertEquals("10:00-11:00", text(first, R.id.shonghuotime));

		// Choosing cash turns the order into cash on delivery; the confirmation dialog states the
		// amount, 150.00.
		pay.findViewById(R.id.cash).performClick();
		pay.findViewById(R.id.toorder).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi) != null);
		assertEquals("提交货到付款订单，金额为：150.00元", text(ShadowDialog.getLatestDialog().findViewById(R.id.view_content), R.id.tv_tishi));
		confirm();
		TestServer.waitFor(pay::isFinishing);
		// The first row's order number is the order that got the slot; every other order keeps an
		// empty delivery value.
		String slotted = text(first, R.id.ordernum);
		for (String itemId : new String[] { pork, rice }) {
			Map<String, Object> placed = order(itemId);
			// Status 2 is what the store holds for each order placed cash on delivery.
			assertEquals(2, placed.get("status"));
			assertEquals(placed.get("orderid").equals(slotted) ? "10:00-11:00" : "", placed.get("orderitem_delivery"));
		}
		// The cart tab reads the cart again: nothing is left unpaid.
		TestServer.waitFor(() -> tab.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anApprovedBuyerWhoSignsInFromGoodsDetailChecksOutAtOnce() throws Exception {
		UserInfo buyer = MyApplication.getInstance().getStore();
		// Signed out, the detail's cart button starts LoginActivity instead of opening the popup.
		MyApplication.getInstance().setStore(new UserInfo()); // as a logout leaves it
		GoodDetailActivity detail = porkDetail();
		detail.findViewById(R.id.ll_shop_xiangqing_hongbao).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.ed_user)).setText(buyer.getPhone());
		((EditText) login.findViewById(R.id.ed_pwd)).setText("secret1");
		login.findViewById(R.id.logintv).performClick();
		// Login finishes after the server accepts the phone and password.
		TestServer.waitFor(login::isFinishing);
		// Signed in again, the same button opens the popup, and ordering goes straight to the pay
		// screen.
		detail.findViewById(R.id.ll_shop_xiangqing_hongbao).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.toorder).performClick();
		TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(OrderPayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedOrFailedOrderUpdateKeepsTheCartOpenAndSaysSo() throws Exception {
		GoodDetailActivity detail = porkDetail();
		detail.findViewById(R.id.ll_shop_xiangqing_hongbao).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Meanwhile the orders were placed cash on delivery from another phone.
		TestServer.post("/store_order_pay.php", "uid", MyApplication.getInstance().getStore().getUid(), "paymethod", "2");
		popup.getContentView().findViewById(R.id.toorder).performClick();
		// The progress dialog closes after the server refuses the update; no pay screen is started
		// and the popup stays open.
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("更新订单信息失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertTrue(popup.isShowing());

		// Offline, ordering shows the network toast and leaves no dialog showing.
		TestServer.offline(true);
		popup.getContentView().findViewById(R.id.toorder).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}
}
