/*
 * Robolectric tests of paying online and of how the payment SDK's result codes reach the pay
 * screens. Before each test, cart() seeds one seller and two goods, signs the buyer in with
 * consignee and address saved both on the server and in the local UserInfo, and fills the cart for
 * 150.00. checkout() drives OrderPayActivity until it starts PayActivity, and page() fetches the
 * payment page that screen would load. OrderRoutes.pay marks orders paid in the server's store,
 * and PayTask.answerPaid sets whether the SDK reports success; the setting is reset after each
 * test.
 */
package com.dalralio.boyuan.cart;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.OrderPayActivity;
import com.dalralio.boyuan.ui.PayActivity;
import com.dalralio.boyuan.ui.PayCashDepositActivity;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.payment.PaymentHelper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.OrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private String seller;
	private String pork;
	private String rice;
	private UserInfo buyer;

	@Before
	public void cart() throws Exception {
		TestServer.start();
		seller = Buyers.shop("鲜肉粮油店");
		pork = Buyers.goods(seller, "五花肉", "301", "30");
		rice = Buyers.goods(seller, "东北大米", "201", "60");
		buyer = Buyers.signIn();
		// With the consignee known, checkout goes straight on instead of asking for it as in
		// CheckoutTest.
		TestServer.post("/user_updateinfo.php", "uid", buyer.getUid(), "nickname", "王厨", "address", "天河路2号");
		buyer.setRealName("王厨");
		buyer.setAddress("天河路2号");
		Buyers.cart(pork, 1, rice, 2);
	}

	@After
	public void unpaid() {
		// Reset here so a test that set true cannot leave the next one paying successfully.
		PayTask.answerPaid(false);
	}

	/** The payment page as the pay screen's web view gets it: the fields posted to the link. */
	private static String page(Intent pay) throws Exception {
		// The pay screen posts payinfo as the body to the link; this repeats that and returns the
		// response as text.
		HttpURLConnection connection = (HttpURLConnection) new URL(pay.getStringExtra("link")).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(pay.getStringExtra("payinfo").getBytes(UTF_8));
		return new String(connection.getInputStream().readAllBytes(), UTF_8);
	}

	private static String orderId(String itemId) throws Exception {
		return TestServer.start().store.find("order", "itemid", itemId).get("orderid").toString();
	}

	private static int status(String itemId) throws Exception {
		// The store holds the status as an Integer, so the cast fails if it holds another type.
		return (Integer) TestServer.start().store.find("order", "itemid", itemId).get("status");
	}

	/** Checks out online the orders on the pay screen opened with the intent; gives the pay screen's intent. */
	private static Intent checkout(Intent intent) throws Exception {
		OrderPayActivity checkout = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		// Waits until the online payment choices are shown, because ordering before that would not
		// start PayActivity.
		TestServer.waitFor(() -> checkout.findViewById(R.id.paylayout).getVisibility() == android.view.View.VISIBLE);
		checkout.findViewById(R.id.toorder).performClick();
		TestServer.waitFor(checkout::isFinishing);
		Intent pay = shadowOf(checkout).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	@Test
	public void paidOnlineTheOrdersStayUnpaidUntilTheBillingServiceSaysPaidThenTheCartEmpties() throws Exception {
		// from=1 checks out the whole cart; payinfo lists both order ids joined by a comma with
		// the total 150.00.
		Intent toPay = checkout(new Intent().putExtra("from", 1));
		assertTrue(toPay.getStringExtra("link").endsWith("/store_order_pay_page.php"));
		assertTrue(toPay.getStringExtra("payinfo"), toPay.getStringExtra("payinfo")
				.matches("payid=\\d+&orderid=" + orderId(pork) + "," + orderId(rice) + "&paytotal=150.00"));

		PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
		assertTrue(page(toPay).contains("未付款"));
		// The screen reads the cart every two seconds: unpaid, it keeps it.
		shadowOf(pay).clearBroadcastIntents();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestServer.waitFor(() -> !shadowOf(pay).getBroadcastIntents().isEmpty());
		// Status 0 means unpaid; the cart keeps both lines.
		assertEquals(0, status(pork));
		assertEquals(2, CartManager.getInstance().getCartCount());

		OrderRoutes.pay(TestServer.start().store, orderId(pork));
		OrderRoutes.pay(TestServer.start().store, orderId(rice));
		// Each check moves the clock two seconds so the screen polls again, until the server
		// reports both orders paid and the cart count drops to 0.
		TestServer.waitFor(() -> {
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			return CartManager.getInstance().getCartCount() == 0;
		});
		assertEquals(1, status(pork));
		assertTrue(page(toPay).contains("已付款"));
	}

	@Test
	public void oneOrderIsCheckedOutByItsIdAlone() throws Exception {
		// The entry at index 1 is the pork order, whose id comes back through getCustomerName.
		Transaction one = (Transaction) ResponseParser.parseOrderDetails(TestServer.post("/user_item_orderlist.php",
				"uid", buyer.getUid(), "status", "0")).get(1);
		assertEquals(orderId(pork), one.getCustomerName());
		// from=2 with the model checks out that one order, so payinfo holds its id alone and
		// 30.00.
		Intent toPay = checkout(new Intent().putExtra("from", 2).putExtra("model", one));
		assertTrue(toPay.getStringExtra("payinfo").matches("payid=\\d+&orderid=" + orderId(pork) + "&paytotal=30.00"));
	}

	private static void toast(String text) throws Exception {
		// Waits for the toast, then resets toasts so the next wait cannot match the same text
		// again.
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void thePaymentSdksResultCodesReachThePayScreensAsPaidPendingOrFailed() throws Exception {
		OrderPayActivity checkout = Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra("from", 1)).setup().get();
		// Reads the private handler by reflection so PaymentHelper posts its results to the same
		// handler the screen uses.
		Field field = OrderPayActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(checkout);
		PaymentHelper sdk = new PaymentHelper(checkout, handler);
		// answerPaid is false here, so the SDK reports failure and the toast says so.
		sdk.pay("out_trade_no=\"1\"");
		toast("支付失败");
		PayTask.answerPaid(true);
		sdk.pay("out_trade_no=\"1\"");
		toast("支付成功");
		// Message what=1 with resultStatus 8000 shows the pending toast; 4000 shows failure.
		handler.obtainMessage(1, "resultStatus={8000};memo={};result={}").sendToTarget();
		toast("支付结果确认中");
		handler.obtainMessage(1, "resultStatus={4000};memo={系统异常};result={}").sendToTarget();
		toast("支付失败");

		// The shop's deposit for an order placed cash on delivery.
		TestServer.post("/store_order_pay.php", "uid", buyer.getUid(), "orderid", orderId(pork), "paymethod", "2");
		// The stored user becomes the seller, built from a response holding only its uid.
		MyApplication.getInstance().setStore(ResponseParser.parseUser("{\"uid\":\"" + seller + "\"}"));
		// Status "2" lists the seller's cash-on-delivery orders; the first is the pork order just
		// placed.
		OrderItem order = (OrderItem) ResponseParser.parseOrderSummaries(TestServer.post("/store_item_orderlist.php",
				"uid", seller, "status", "2")).get(0);
		PayCashDepositActivity deposit = Robolectric.buildActivity(PayCashDepositActivity.class,
				new Intent().putExtra("ShopOrderModel", order)).setup().get();
		assertEquals("保证金：￥3.0", ((android.widget.TextView) deposit.findViewById(R.id.deposit)).getText().toString());
		PayTask.answerPaid(false);
		// The deposit screen gives the same failed and paid toasts as the SDK's answer changes.
		deposit.findViewById(R.id.btn_pay).performClick();
		toast("支付失败");
		PayTask.answerPaid(true);
		deposit.findViewById(R.id.btn_pay).performClick();
		toast("支付成功");
	}
}
