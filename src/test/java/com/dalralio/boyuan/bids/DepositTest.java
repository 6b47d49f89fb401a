/*
 * Follows one order from a won bid to a held deposit. The buyer's request, the seller's bid, its
 * win, the order and its payment are all made through server routes. Only the seller's deposit
 * payment and his deposit screens are driven through the UI. The PayTask answer is switched from
 * failure to success so both outcomes are seen, and the After method sets it back to unpaid.
 */
package com.dalralio.boyuan.bids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.MyBondActivity;
import com.dalralio.boyuan.ui.MyShopActivity;
import com.dalralio.boyuan.ui.PayCashDepositActivity;
import com.dalralio.boyuan.util.ResponseParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.OrderRoutes;

/**
 * Job 4: the seller pays the deposit of the order a chosen bid became (placed cash on delivery) and
 * sees it held among his deposits.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {

	/**
	 * Resets the payment answer set through PayTask's static call, so that a success here does not
	 * carry over into other tests.
	 */
	@After
	public void unpaid() {
		PayTask.answerPaid(false);
	}

	@Test
	public void theDepositIsPaidOnlyWhenThePaymentSucceedsAndIsThenShownHeld() throws Exception {
		TestServer.start();
		UserInfo buyer = Bids.user();
		UserInfo seller = Bids.seller("老王菜店", "大白菜");
		String itemid = Bids.request(buyer, "白菜", false);
		// A fixed-price request is bid on with an empty price.
		String bidid = Bids.bid(seller, itemid, "");
		TestServer.post("/request_item_bid_update.php", "bidid", bidid, "uid", seller.getUid(), "is_win", "1");
		String orderid = new JSONObject(TestServer.post("/store_item_order.php", "uid", buyer.getUid(), "itemid",
				Bids.goodsId(seller), "amount", "100", "is_orderitem_demo", "0")).getString("orderid");
		TestServer.post("/store_order_pay.php", "uid", buyer.getUid(), "orderid", orderid, "paymethod", "2");

		Bids.signIn(seller);
		// The seller's order list, filtered by status, supplies the OrderItem that the deposit
		// screen expects under ShopOrderModel.
		OrderItem order = (OrderItem) ResponseParser.parseOrderSummariesWithRefund(TestServer.post("/store_item_orderlist.php",
				"uid", seller.getUid(), "status", "1,2,10")).get(0);
		PayCashDepositActivity deposit = Robolectric.buildActivity(PayCashDepositActivity.class,
				new Intent().putExtra("ShopOrderModel", order)).setup().get();
		assertEquals("保证金：￥30.0", Bids.text(deposit, R.id.deposit));
		// The first attempt runs while PayTask still answers unpaid, so it must end in the failure
		// toast.
		deposit.findViewById(R.id.btn_pay).performClick();
		Bids.toast("支付失败");
		PayTask.answerPaid(true);
		deposit.findViewById(R.id.btn_pay).performClick();
		Bids.toast("支付成功");
		// The success toast does not record the deposit by itself, so payDeposit is called on the
		// store directly before the deposit screens are checked.
		OrderRoutes.payDeposit(TestServer.start().store, orderid);   // the billing service's notice

		MyShopActivity myShop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		myShop.findViewById(R.id.my_bond_layout).performClick();
		Intent bond = shadowOf(myShop).getNextStartedActivity();
		assertEquals(MyBondActivity.class.getName(), bond.getComponent().getClassName());
		MyBondActivity myBond = Robolectric.buildActivity(MyBondActivity.class, bond).setup().get();
		// The bond screen loads asynchronously, so the total is awaited first. All 30.00 is then
		// held as frozen, and none of it is withdrawable.
		TestServer.waitFor(() -> "30.00".equals(Bids.text(myBond, R.id.totaltv)));
		assertEquals("30.00", Bids.text(myBond, R.id.frozentv));
		assertEquals("0.0", Bids.text(myBond, R.id.withdrawalstv));
	}
}
