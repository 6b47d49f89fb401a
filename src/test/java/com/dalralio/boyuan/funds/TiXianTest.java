/*
 * Tests the shop's withdrawal screens. TiXianActivity shows the amount released by received
 * orders, and TiXianApplyActivity submits a withdrawal against it. TiXianRecordActivity lists the
 * withdrawals and, on its income tab, the orders that paid in. setUp has a buyer pay for the
 * seller's ¥20 order without receiving it, so tests that need released funds call Funds.received
 * first. The server refuses a request above what is left and a request with no bank card.
 */
package com.dalralio.boyuan.funds;

import static com.dalralio.boyuan.TestServer.post;
import static com.dalralio.boyuan.funds.Funds.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.MyShopActivity;
import com.dalralio.boyuan.ui.TiXianActivity;
import com.dalralio.boyuan.ui.TiXianApplyActivity;
import com.dalralio.boyuan.ui.TiXianRecordActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The shop's account: what received orders released, withdrawn to the bank card. */
@RunWith(RobolectricTestRunner.class)
public class TiXianTest {

	/**
	 * The seller signs in after the buyer, so the seller is the app's current user whose shop
	 * screens open.
	 */
	private UserInfo buyer, seller;
	private String orderid;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		buyer = Funds.signIn();
		seller = Funds.seller("20");
		// The order is paid but not yet delivered or received.
		orderid = Funds.paid(buyer, seller);
	}

	private TiXianActivity open() throws Exception {
		TiXianActivity tixian = Robolectric.buildActivity(TiXianActivity.class).setup().get();
		Funds.loaded();
		return tixian;
	}

	private static TextView row(ListView list, int index, int id) {
		list.measure(0, 0);
		// Re-laid out on every call so the child views match the adapter's current rows; child 0
		// is the header.
		list.layout(0, 0, 480, 800);
		return (TextView) list.getChildAt(index + 1).findViewById(id); // after the header
	}

	@Test
	public void theShopWithdrawsWhatReceivedOrdersReleasedAndSeesItsRecords() throws Exception {
		Funds.received(buyer, seller, orderid);
		Funds.addCard(seller);
		MyShopActivity myShop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		myShop.findViewById(R.id.tixian).performClick();
		// The screen is built from the intent MyShopActivity started, as a tap on its withdraw
		// button would do.
		TiXianActivity tixian = Robolectric.buildActivity(TiXianActivity.class, shadowOf(myShop).getNextStartedActivity())
				.setup().get();
		Funds.loaded();
		// Receiving the order released its whole ¥20.
		assertEquals("￥20.0", text(tixian, R.id.tv_balance));

		tixian.findViewById(R.id.btn_tixian).performClick();
		// The form is started for a result, and its intent is kept to hand the result back later.
		ShadowActivity.IntentForResult apply = shadowOf(tixian).getNextStartedActivityForResult();
		TiXianApplyActivity form = Robolectric.buildActivity(TiXianApplyActivity.class, apply.intent).setup().get();
		assertEquals("￥20.0", text(form, R.id.tv_balance));
		Funds.type(form, R.id.ed_amount, "8");
		form.findViewById(R.id.btn_tixian).performClick();
		Funds.toast("提现申请已提交");
		assertEquals(100, shadowOf(form).getResultCode());
		// Handing result 100 back makes the screen reload its balance: 20 − 8 = 12.
		shadowOf(tixian).receiveResult(apply.intent, 100, null);
		TestServer.waitFor(() -> "￥12.0".equals(text(tixian, R.id.tv_balance)));

		tixian.findViewById(R.id.top_bar_right_txt).performClick();
		TiXianRecordActivity records = Robolectric.buildActivity(TiXianRecordActivity.class,
				shadowOf(tixian).getNextStartedActivity()).setup().get();
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.pull_lv)).getRefreshableView();
		// A count of 3 means the header, one withdrawal row and the footer.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("8.0", row(list, 0, R.id.money).getText().toString());
		assertEquals("审批中", row(list, 0, R.id.status).getText().toString());
		records.findViewById(R.id.tab_income).performClick();
		// Waits until the first row has an orderid view, that is, until the income rows have
		// replaced the withdrawal rows.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3 && row(list, 0, R.id.orderid) != null);
		assertEquals(orderid, row(list, 0, R.id.orderid).getText().toString());
		assertEquals("20.0", row(list, 0, R.id.money_amount).getText().toString());
	}

	@Test
	public void nothingIsReleasedUntilTheBuyerReceivesTheGoods() throws Exception {
		TiXianActivity tixian = open();
		// Before the buyer receives the order nothing is released, so the button only shows a
		// toast and starts no form.
		assertEquals("￥0.0", text(tixian, R.id.tv_balance));
		tixian.findViewById(R.id.btn_tixian).performClick();
		Funds.toast("暂无可提现金额");
		assertNull(shadowOf(tixian).getNextStartedActivityForResult());
	}

	/**
	 * The form's limit is the total it was given; the server holds to what is left when the
	 * request arrives, and pays out only to a bank card.
	 */
	@Test
	public void moreThanIsLeftOrNoBankCardIsRefused() throws Exception {
		Funds.received(buyer, seller, orderid);
		Activity form = Robolectric.buildActivity(TiXianApplyActivity.class,
				new Intent().putExtra("total", 20.0)).setup().get();
		Funds.type(form, R.id.ed_amount, "20.5");
		form.findViewById(R.id.btn_tixian).performClick();
		// 20.5 is above the 20.0 limit, so the form refuses it without a request.
		Funds.toast("提现金额不能超过可提现金额");

		Funds.type(form, R.id.ed_amount, "8");
		form.findViewById(R.id.btn_tixian).performClick();
		// 8 is within the limit, but the server refuses because the seller has no bank card.
		Funds.toast("请先绑定银行卡");

		Funds.addCard(seller);
		// A direct ¥15 withdrawal leaves 20 − 15 = 5, so the same ¥8 is now too much, though the
		// form's limit still reads 20.
		post("/user_withdrawfund_add.php", "uid", seller.getUid(), "type", "1", "amount", "15");
		// Clears the earlier identical toast, so the wait can only match the new one.
		ShadowToast.reset();
		form.findViewById(R.id.btn_tixian).performClick();
		Funds.toast("提现金额不能超过可提现金额");
		assertFalse(form.isFinishing());
		// Only the direct ¥15 withdrawal was recorded.
		assertEquals(1, Funds.server().store.all("withdraw", "uid", seller.getUid()).size());
	}
}
