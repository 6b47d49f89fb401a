/*
 * Checks, against the local TestServer, which buttons each order state shows to the buyer and to
 * the seller, and which status pair each action leaves in the order record. Orders are first
 * driven to the wanted state through the Orders helpers. The buyer's or seller's list activity is
 * then opened, and its rows are read through Orders.rows and Orders.buttons. States are read back
 * as status/reimburse_status with Orders.state.
 */
package com.dalralio.boyuan.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Which buttons each order state shows, on both sides, and what each action moves it to. */
@RunWith(RobolectricTestRunner.class)
public class OrderStateRulesTest {

	private UserInfo seller;
	private UserInfo buyer;
	/**
	 * Counts the goods made in this test, so that each order gets new goods with a new name.
	 * Orders of the same bid-free goods would share one cart order.
	 */
	private int goods = 0;

	@Before
	public void mall() throws Exception {
		TestServer.start();
		seller = Orders.user();
		buyer = Orders.signIn(Orders.user());
	}

	private String order() throws Exception {
		// Orders two units at an item_cost of 10. The return test shows this order total is 20: 21
		// is refused and 20 accepted.
		return Orders.order(buyer, Orders.goods(seller, "苹果" + ++goods), 2);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void buyerRowShowsTheActionsOfItsState() throws Exception {
		order();
		Orders.pay(order());
		Orders.cashOnDelivery(buyer, order(), false);
		Orders.deliver(seller, order());
		// Four received orders follow. Answer 0 asks for no return; 1 asks for one and leaves it
		// unanswered (Orders.returned with 0); 2 and 3 have the shop agree and refuse.
		for (int answer = 0; answer <= 3; answer++) {
			String received = order();
			Orders.receive(seller, buyer, received);
			if (answer > 0) {
				Orders.returned(buyer, received, answer == 1 ? 0 : answer);
			}
		}
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		List<String> shown = new ArrayList<>();
		// The list is newest first, and adding each row at index 0 turns it back into creation
		// order. The expected string follows that order: unpaid, paid, cash on delivery, sent,
		// then the four received orders.
		for (View row : Orders.rows(activity, 8)) {
			shown.add(0, text(row, R.id.tv_pay_state) + ":" + Orders.buttons(row, R.id.btn_topay, R.id.iv_delete,
					R.id.confirm_order, R.id.btn_evaluate, R.id.btn_sales_return));
		}
		assertEquals("[未付款:btn_topay iv_delete, 已付款:, 货到付款:, 已发货:confirm_order, "
				+ "已收货:btn_evaluate btn_sales_return, 申请退货:btn_evaluate, 同意退货:btn_evaluate, 拒绝退货:btn_evaluate]",
				shown.toString());
	}

	@Test
	public void deletingAnOrderPaidMeanwhileKeepsIt() throws Exception {
		String orderid = order();
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// The row is made while the order is still unpaid, so its delete button shows; the payment
		// lands before the click.
		View row = Orders.rows(activity, 1).get(0);
		Orders.pay(orderid);
		row.findViewById(R.id.iv_delete).performClick();
		Orders.confirm();
		Orders.toast("订单已提交，不能修改");
		assertEquals(1, Orders.rows(activity).size());
		// Status 1 with no deleted mark: the server refused the delete and kept the paid order.
		assertEquals("1/0", Orders.state(orderid));
	}

	@Test
	public void batchTakesOnlyDeliveredOrdersAndOnlyThePickedOnes() throws Exception {
		// This order is paid but never sent, so the batch list leaves it out, just as it leaves
		// out the received order below.
		Orders.pay(order());
		String cashPaid = order();
		Orders.cashOnDelivery(buyer, cashPaid, true);
		Orders.send(seller, cashPaid);
		String online = order();
		Orders.deliver(seller, online);
		String third = order();
		Orders.deliver(seller, third);
		Orders.receive(seller, buyer, order());

		BatchTakeGoodsActivity batch = Robolectric.buildActivity(BatchTakeGoodsActivity.class).setup().get();
		List<View> rows = Orders.rows(batch, 3);
		// Newest first, and only the three sent orders are listed.
		assertEquals(third + online + cashPaid, text(rows.get(0), R.id.ordernum) + text(rows.get(1), R.id.ordernum)
				+ text(rows.get(2), R.id.ordernum));
		batch.findViewById(R.id.btn_batch).performClick();
		Orders.confirm();
		assertEquals("请选择收货订单", ShadowToast.getTextOfLatestToast());

		// Picks the cash-on-delivery order. Orders.rows makes fresh views, so select_img's
		// visibility shows that the adapter kept the pick.
		rows.get(2).findViewById(R.id.click_view).performClick();
		assertEquals(View.VISIBLE, Orders.rows(batch).get(2).findViewById(R.id.select_img).getVisibility());
		batch.findViewById(R.id.btn_batch).performClick();
		Orders.confirm();
		Orders.rows(batch, 2);
		assertTrue(Orders.tip().startsWith("1个订单"));
		// Only the picked order reached status 4; the other two stay at 3, sent.
		assertEquals("4/0 3/0 3/0", Orders.state(cashPaid) + " " + Orders.state(online) + " " + Orders.state(third));

		Orders.rows(batch).get(0).findViewById(R.id.confirm_order).performClick();
		Orders.confirm();
		Orders.toast("确认收货成功");
		assertEquals(1, Orders.rows(batch).size());
		assertEquals("4/0", Orders.state(third));
		batch.findViewById(R.id.iv_left).performClick();
		// Leaving after receipts sets result code 100 for the screen that opened the batch list.
		assertEquals(100, shadowOf(batch).getResultCode());
	}

	@Test
	public void returnOverTheTotalIsRefusedThenTheShopRefusesIt() throws Exception {
		String orderid = order();
		Orders.receive(seller, buyer, orderid);
		ApplySalesReturn apply = Robolectric.buildActivity(ApplySalesReturn.class,
				new Intent().putExtra("orderId", orderid)).setup().get();
		((EditText) apply.findViewById(R.id.total)).setText("21");
		apply.findViewById(R.id.btn_apply).performClick();
		Orders.toast("退款金额应大于0且不超过订单金额");
		assertEquals("4/0", Orders.state(orderid));
		((EditText) apply.findViewById(R.id.total)).setText("20");
		apply.findViewById(R.id.btn_apply).performClick();
		Orders.toast("成功提交申请");
		assertEquals("4/1", Orders.state(orderid));

		Orders.signIn(seller);
		ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
		View row = Orders.rows(list, 1).get(0);
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.pull_lv)).getRefreshableView();
		view.performItemClick(row, view.getHeaderViewsCount(), 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		ReturnGoodsDetails details = Robolectric.buildActivity(ReturnGoodsDetails.class, open).setup().get();
		TestServer.waitFor(() -> details.findViewById(R.id.refuse).getVisibility() == View.VISIBLE);
		// A return sent without pictures shows one text view in the photo layout instead of
		// images.
		assertEquals("无图片说明", ((TextView) ((ViewGroup) details.findViewById(R.id.photolayout)).getChildAt(0)).getText());
		details.findViewById(R.id.refuse).performClick();
		Orders.toast("提交成功");
		assertEquals("4/3", Orders.state(orderid));

		shadowOf(list).receiveResult(open, shadowOf(details).getResultCode(), null);
		// Each click's intent is taken by getNextStartedActivity, so the array keeps the last one.
		// The loop re-clicks until that intent's Transaction reports getPayType 3.
		Intent[] reopen = { null };
		TestServer.waitFor(() -> {
			view.performItemClick(Orders.rows(list).get(0), view.getHeaderViewsCount(), 0);
			reopen[0] = shadowOf(list).getNextStartedActivity();
			return ((Transaction) reopen[0].getSerializableExtra("order")).getPayType() == 3;
		});
		ReturnGoodsDetails again = Robolectric.buildActivity(ReturnGoodsDetails.class, reopen[0]).setup().get();
		TestServer.waitFor(() -> ((TextView) again.findViewById(R.id.returntext)).getText().length() > 0);
		// A refused return no longer offers the agree button.
		assertEquals(View.GONE, again.findViewById(R.id.agree).getVisibility());
	}

	@Test
	public void sellerAgreesFromTheListOnlyToReturnsAskedFor() throws Exception {
		String[] orders = new String[3];
		for (int answer = 0; answer < 3; answer++) {
			orders[answer] = order();
			Orders.receive(seller, buyer, orders[answer]);
			// Loop values 0, 1 and 2 become Orders.returned answers 0, 2 and 3: asked, agreed and
			// refused.
			Orders.returned(buyer, orders[answer], answer == 0 ? 0 : answer + 1);
		}
		Orders.signIn(seller);
		ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
		List<View> rows = Orders.rows(list, 3);
		int[] buttons = { R.id.btn_payCashDeposit, R.id.btn_nopayCashDeposit };
		// Rows are newest first: refused, agreed, then the asked one, which is the only row
		// showing both deposit buttons.
		assertEquals("||btn_payCashDeposit btn_nopayCashDeposit", Orders.buttons(rows.get(0), buttons) + "|"
				+ Orders.buttons(rows.get(1), buttons) + "|" + Orders.buttons(rows.get(2), buttons));
		assertEquals(orders[0], text(rows.get(2), R.id.ordernum));

		rows.get(2).findViewById(R.id.btn_payCashDeposit).performClick();
		Orders.confirm();
		Orders.toast("提交成功");
		// After the agreement, neither button shows on the reloaded row, and the record moves to
		// reimburse_status 2.
		assertEquals("", Orders.buttons(Orders.rows(list).get(2), buttons));
		assertEquals("4/2", Orders.state(orders[0]));
	}
}
