/*
 * Robolectric tests of a seller's delivery rules, run against the test server started before each
 * test, with a seller and a buyer made through Sellers. They cover how the batch delivery screen
 * filters paid orders by date, and which rows offer the deliver and deposit buttons for cash on
 * delivery and returned orders. They also check how single and batch delivery report an order that
 * another client has already delivered. The screens load their lists asynchronously, so the checks
 * wait on the rows a list shows rather than reading them at once.
 */
package com.dalralio.boyuan.sellerorders;

import static com.dalralio.boyuan.sellerorders.Sellers.confirm;
import static com.dalralio.boyuan.sellerorders.Sellers.rows;
import static com.dalralio.boyuan.sellerorders.Sellers.shown;
import static com.dalralio.boyuan.sellerorders.Sellers.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.BatchDeliverGoodsActivity;
import com.dalralio.boyuan.ui.PayCashDepositActivity;
import com.dalralio.boyuan.ui.ShopOrdersActivity;
import com.dalralio.boyuan.widget.pickview.WheelView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The batch screen's date filter, and which orders each tab and screen offers to deliver. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderRulesTest {

	private UserInfo seller;
	private UserInfo buyer;

	@Before
	public void shop() throws Exception {
		// The server must run before Sellers creates users, since every one of them is made
		// through its routes.
		TestServer.start();
		seller = Sellers.seller("蔬菜店");
		buyer = Sellers.user();
	}

	/** Picks the day in the date dialog that the layout opens, and confirms it. */
	private static void pick(BatchDeliverGoodsActivity batch, int layout, LocalDate day) {
		// Clicking the layout opens the date dialog that the wheels are then read from.
		batch.findViewById(layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(day.getYear() - LocalDate.now().getYear() + 7);
		((WheelView) dialog.findViewById(R.id.wheel_month)).setCurrentItem(day.getMonthValue() - 1);
		((WheelView) dialog.findViewById(R.id.wheel_day)).setCurrentItem(day.getDayOfMonth() - 1);
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
	}

	@Test
	public void batchScreenListsTheOrdersPaidBetweenTheDates() throws Exception {
		String old = Sellers.paid(seller, buyer, "冬瓜", 1);
		// Backdates the old order's payment by five days, in the stored yyyy-MM-dd HH:mm:ss form.
		Sellers.store().find("order", "orderid", old).put("paytime",
				LocalDateTime.now().minusDays(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		String recent = Sellers.paid(seller, buyer, "南瓜", 1);

		Sellers.signIn(seller);
		BatchDeliverGoodsActivity batch = Robolectric.buildActivity(BatchDeliverGoodsActivity.class).setup().get();
		// The default range starts yesterday, which shows only the recent order.
		rows(batch, R.id.pull_lv, R.id.ordernum, recent);
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("yy/MM/dd");
		assertEquals(LocalDate.now().minusDays(1).format(shown), text(batch.getWindow().getDecorView(), R.id.start_time));

		pick(batch, R.id.startlayout, LocalDate.now().minusDays(6));
		pick(batch, R.id.endlayout, LocalDate.now().minusDays(5));
		assertEquals(LocalDate.now().minusDays(5).format(shown), text(batch.getWindow().getDecorView(), R.id.end_time));
		batch.findViewById(R.id.btn_filt).performClick();
		// A range of 6 to 5 days ago holds just the backdated order.
		rows(batch, R.id.pull_lv, R.id.ordernum, old);
		pick(batch, R.id.endlayout, LocalDate.now().minusDays(4));
		// The end is moved first, then the start goes past it, so the filter click meets an end
		// before its start and only toasts.
		pick(batch, R.id.startlayout, LocalDate.now().minusDays(3));
		batch.findViewById(R.id.btn_filt).performClick();
		assertEquals("结束时间 不能在 开始时间 之前", ShadowToast.getTextOfLatestToast());
		pick(batch, R.id.endlayout, LocalDate.now());
		batch.findViewById(R.id.btn_filt).performClick();
		// Ending today with the start 3 days ago again leaves out the order paid 5 days ago.
		rows(batch, R.id.pull_lv, R.id.ordernum, recent);
	}

	@Test
	public void cashOnDeliveryWaitsForTheDepositAndOnlyUndeliveredOrdersOfferDelivery() throws Exception {
		String cash = Sellers.cash(seller, buyer, "茄子");
		String returned = Sellers.paid(seller, buyer, "辣椒", 1);
		// Delivered, received and then claimed for a refund, so the order is no longer waiting for
		// delivery.
		TestServer.post("/store_item_order_deliver.php", "uid", seller.getUid(), "orderid", returned);
		TestServer.post("/user_item_order_receive.php", "uid", buyer.getUid(), "orderid", returned);
		TestServer.post("/store_order_reimburse.php", "uid", buyer.getUid(), "orderid", returned, "refund_amount", "5",
				"remarks", "不新鲜", "imggrpid", "");

		Sellers.signIn(seller);
		BatchDeliverGoodsActivity batch = Robolectric.buildActivity(BatchDeliverGoodsActivity.class).setup().get();
		// Neither order can be delivered: the cash one lacks the deposit and the other was already
		// delivered.
		TestServer.waitFor(() -> text(batch.getWindow().getDecorView(), R.id.loadtip_text).equals("此时间段，暂无可发货订单"));
		batch.findViewById(R.id.btn_batch).performClick();
		assertEquals("暂无可发货订单", ShadowToast.getTextOfLatestToast());

		ShopOrdersActivity orders = Robolectric.buildActivity(ShopOrdersActivity.class).setup().get();
		List<View> rows = rows(orders, "tag_allorder", R.id.ordernum, returned, cash);
		View row = rows.get(1);
		assertEquals(List.of("申请退货", "货到付款"), Sellers.texts(rows, R.id.tv_pay_state));
		// Neither row offers delivery; only the cash row offers paying the deposit.
		assertEquals("false false true", shown(rows.get(0), R.id.btn_fh) + " " + shown(row, R.id.btn_fh) + " "
				+ shown(row, R.id.btn_payCashDeposit));
		row.findViewById(R.id.btn_payCashDeposit).performClick();
		ShadowActivity.IntentForResult deposit = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(PayCashDepositActivity.class.getName(), deposit.intent.getComponent().getClassName());
		// The extra's getCustomerName holds the cash order's id.
		assertEquals(cash, ((OrderItem) deposit.intent.getSerializableExtra("ShopOrderModel")).getCustomerName());

		server.OrderRoutes.payDeposit(Sellers.store(), cash);
		// Result code 100 with the deposit now paid makes the tab reload, after which the cash row
		// offers delivery instead of the deposit.
		shadowOf(orders).receiveResult(deposit.intent, 100, null);
		TestServer.waitFor(() -> shown(rows(Sellers.tab(orders, "tag_allorder"), R.id.pull_lv).get(1), R.id.btn_fh));
		assertEquals(false, shown(rows(Sellers.tab(orders, "tag_allorder"), R.id.pull_lv).get(1), R.id.btn_payCashDeposit));
		orders.findViewById(R.id.topview_over_deliver).performClick();
		// The returned order is listed under the over-deliver tab.
		rows(orders, "tag_over_deliver", R.id.ordernum, returned);
	}

	@Test
	public void ordersDeliveredMeanwhileFailAndTheBatchCountsThem() throws Exception {
		String first = Sellers.paid(seller, buyer, "黄瓜", 1);
		String second = Sellers.paid(seller, buyer, "丝瓜", 1);

		Sellers.signIn(seller);
		ShopOrdersActivity orders = Robolectric.buildActivity(ShopOrdersActivity.class).setup().get();
		// Keeps the row of the first order while it still shows as undelivered.
		View row = rows(orders, "tag_allorder", R.id.ordernum, second, first).get(1);
		BatchDeliverGoodsActivity batch = Robolectric.buildActivity(BatchDeliverGoodsActivity.class).setup().get();
		rows(batch, R.id.pull_lv, R.id.ordernum, second, first);
		batch.findViewById(R.id.btn_batch).performClick();
		confirm();
		// Nothing is selected yet, so confirming the batch only asks for a choice.
		assertEquals("请选择发货订单", ShadowToast.getTextOfLatestToast());

		// Delivers the first order behind both screens' backs, so their rows are out of date.
		TestServer.post("/store_item_order_deliver.php", "uid", seller.getUid(), "orderid", first);
		row.findViewById(R.id.btn_fh).performClick();
		confirm();
		// The stale row's delivery is refused.
		TestServer.waitFor(() -> "该订单不能发货".equals(ShadowToast.getTextOfLatestToast()));

		batch.findViewById(R.id.checkbox_all).performClick();
		batch.findViewById(R.id.btn_batch).performClick();
		confirm();
		TestServer.waitFor(() -> Sellers.status(second).equals(3) && rows(batch, R.id.pull_lv).isEmpty());
		// The batch delivers the second order and counts the first as failed.
		assertEquals("1个订单发货成功,1个订单发货失败", confirm());
	}
}
