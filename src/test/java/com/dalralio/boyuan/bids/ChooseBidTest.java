/*
 * Drives the buyer's side of bidding under Robolectric. Every test starts from the same fixture:
 * one bidding request from the buyer with two bids on it. Each test then opens SellerListActivity,
 * either through the MyPublish bidding tab or directly with the request as the buyer's list
 * returns it. Bids creates users and records through the test server's routes, and the assertions
 * read back both the screens and the server's store. The private marks helper reduces each bid row
 * to a choose/chosen string, and confirm taps the option of the bottom popup that opened last.
 */
package com.dalralio.boyuan.bids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.ChatMessageActivity;
import com.dalralio.boyuan.ui.GoodDetailActivity2;
import com.dalralio.boyuan.ui.MyPublish;
import com.dalralio.boyuan.ui.OrderPayActivity;
import com.dalralio.boyuan.ui.SellerListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the buyer's requests, the sellers' bids on one, and choosing a bid, which orders its goods. */
@RunWith(RobolectricTestRunner.class)
public class ChooseBidTest {

	/**
	 * These fields are set afresh by twoSellersBid before each test. wangBid and liBid, priced 2.5
	 * and 2, let the store's bid records be told apart.
	 */
	private UserInfo buyer;
	private UserInfo wang;
	private UserInfo li;
	private String itemid;
	private String wangBid;
	private String liBid;

	/**
	 * The steps run in order because each needs the one before it. The server must be up before
	 * users register, and the sellers' goods must exist before bid looks them up through goodsId.
	 * signIn comes last so the app holds the buyer.
	 */
	@Before
	public void twoSellersBid() throws Exception {
		TestServer.start();
		buyer = Bids.user();
		wang = Bids.seller("老王菜店", "大白菜");
		li = Bids.seller("老李菜店", "小白菜");
		itemid = Bids.request(buyer, "白菜", true);
		wangBid = Bids.bid(wang, itemid, "2.5");
		// Li bids 2, under Wang's 2.5, so choosing Li's row later gives a total of 2 × 100 = 200.
		liBid = Bids.bid(li, itemid, "2");
		Bids.signIn(buyer);
	}

	@Test
	public void theBuyerSeesTheBidsChatsWithASellerOpensHisGoodsAndChoosesOneToPay() throws Exception {
		// The controller is kept so that this same activity can later be paused and resumed, which
		// forces its list to reload.
		ActivityController<MyPublish> mine = Robolectric.buildActivity(MyPublish.class).setup();
		MyPublish myPublish = mine.get();
		ListView requests = Bids.biddingTab(myPublish, 1);
		// The request's row counts both bids in its seller-number field.
		assertEquals("2", Bids.text(Bids.row(requests, 0), R.id.tv_seller_num));
		Bids.tap(requests, 0);
		Intent sellersIntent = shadowOf(myPublish).getNextStartedActivity();
		SellerListActivity sellers = Robolectric.buildActivity(SellerListActivity.class, sellersIntent).setup().get();
		assertEquals("白菜", Bids.text(sellers, R.id.goodsname));
		// rows waits until the adapter holds two bids, not counting its header and footer. Wang's
		// bid is expected in the first row.
		ListView bids = Bids.rows(sellers.findViewById(R.id.lv_sellers), 2);
		View wangRow = Bids.row(bids, 0);
		assertEquals("老王菜店", Bids.text(wangRow, R.id.tv_sellername));
		assertEquals("报价：￥2.5", Bids.text(wangRow, R.id.price));

		Bids.tap(bids, 0);
		// Tapping a bid row opens a chat with that seller's shop, keyed by shop id and shop name.
		// Joining the class name and both extras lets one assertion check all three.
		Intent chat = shadowOf(sellers).getNextStartedActivity();
		assertEquals(ChatMessageActivity.class.getName() + wang.getShopId() + "老王菜店",
				chat.getComponent().getClassName() + chat.getStringExtra("uid") + chat.getStringExtra("name"));
		wangRow.findViewById(R.id.view_toGoodsDetail).performClick();
		Intent goods = shadowOf(sellers).getNextStartedActivity();
		assertEquals(GoodDetailActivity2.class.getName() + Bids.goodsId(wang),
				goods.getComponent().getClassName() + goods.getStringExtra("goodsId"));

		// Row 1 is Li's bid. Its choose button opens a bottom popup, which confirm answers.
		Bids.row(bids, 1).findViewById(R.id.view_choose).performClick();
		confirm("选择此商家");
		// started waits because the pay screen is launched only after the server replies.
		Intent pay = Bids.started(sellers);
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(sellers.isFinishing());
		// The order the choice created must be for Li's goods, with the request's full quantity of
		// 100.
		Map<String, Object> order = TestServer.start().store.find("order", "uid", buyer.getUid());
		assertEquals(Bids.goodsId(li), order.get("itemid"));
		assertEquals(100, order.get("amount"));
		OrderPayActivity orderPay = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
		// The total is Li's price of 2 times the 100 ordered: 200.0.
		assertEquals("合计：￥200.0", Bids.text(orderPay, R.id.totalamount));

		// Back on 我的抢单, the request reloads with its chosen bid, which is no longer offered.
		mine.pause().stop().restart().start().resume();
		// The reload answers asynchronously, so this waits for the first request row's rank to
		// read 1 before tapping it again.
		TestServer.waitFor(() -> ((Region) requests.getAdapter().getItem(requests.getHeaderViewsCount())).getRank() == 1);
		Bids.tap(requests, 0);
		sellers = Robolectric.buildActivity(SellerListActivity.class, shadowOf(myPublish).getNextStartedActivity()).setup().get();
		// In the fresh list neither row offers choosing any more, and only Li's row, the second,
		// is marked chosen.
		assertEquals("-/- -/chosen", marks(Bids.rows(sellers.findViewById(R.id.lv_sellers), 2)));
	}

	@Test
	public void theChosenBidIsTheOneLastTappedAfterACancel() throws Exception {
		// open builds the seller list straight from the request as the buyer's list returns it,
		// without going through MyPublish.
		SellerListActivity sellers = open();
		ListView bids = Bids.rows(sellers.findViewById(R.id.lv_sellers), 2);
		Bids.row(bids, 0).findViewById(R.id.view_choose).performClick();
		// Cancelling the first popup must leave Wang's bid unchosen, so the later choice of Li's
		// row is the one that counts.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_cancel).performClick();
		Bids.row(bids, 1).findViewById(R.id.view_choose).performClick();
		confirm("选择此商家");
		Bids.started(sellers);
		// is_win is read straight from the server's store: 1 for the chosen bid and 0 for the
		// other.
		assertEquals(1, TestServer.start().store.find("bid", "bidid", liBid).get("is_win"));
		assertEquals(0, TestServer.start().store.find("bid", "bidid", wangBid).get("is_win"));
	}

	@Test
	public void aBidCanBeChosenOnlyWhileTheRequestIsOpenAndTheChosenOneIsMarked() throws Exception {
		ListView bids = Bids.rows(open().findViewById(R.id.lv_sellers), 2);
		assertEquals("choose/- choose/-", marks(bids));
		// Li's bid is marked won directly through the server route, with no screen involved. A
		// list opened afterwards shows the choice.
		TestServer.post("/request_item_bid_update.php", "bidid", liBid, "uid", li.getUid(), "is_win", "1");
		assertEquals("-/- -/chosen", marks(Bids.rows(open().findViewById(R.id.lv_sellers), 2)));

		// A second request starts the expiry case with no bid chosen.
		itemid = Bids.request(buyer, "芹菜", true);
		Bids.bid(wang, itemid, "4");
		// This screen is opened while the request is still valid, so its row keeps offering choose
		// even after the request is back-dated below.
		SellerListActivity stillOpen = open();
		// Back-dating the request's add date in the store puts its 60-minute validity long in the
		// past, so a newly opened list offers nothing.
		TestServer.start().store.find("request", "id", itemid).put("item_add_date", "2000-01-01 08:00:00");
		assertEquals("-/-", marks(Bids.rows(open().findViewById(R.id.lv_sellers), 1)));
		bids = Bids.rows(stillOpen.findViewById(R.id.lv_sellers), 1);
		Bids.row(bids, 0).findViewById(R.id.view_choose).performClick();
		confirm("选择此商家");
		// Choosing from the stale screen is refused: the failure toast appears and no order exists
		// for the buyer.
		Bids.toast("选取失败");
		assertEquals(null, TestServer.start().store.find("order", "uid", buyer.getUid()));
	}

	@Test
	public void aPullWhileOfflineStopsTheSpinner() throws Exception {
		PullToRefreshListView pull = (PullToRefreshListView) open().findViewById(R.id.lv_sellers);
		Bids.rows(pull, 2);
		// Even with the server offline, the pull must finish: the network-error toast shows and
		// the spinner stops.
		TestServer.offline(true);
		pull.setRefreshing();
		Bids.toast("网络不可用，请检查网络连接");
		assertFalse(pull.isRefreshing());
	}

	/** For each row: whether it offers choosing / whether it is marked chosen. */
	private static String marks(ListView bids) {
		// For example, two open bids give "choose/- choose/-", and after Li wins the result is
		// "-/- -/chosen". The loop bound leaves out header and footer rows, and Bids.row offsets
		// each index past the header.
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < bids.getAdapter().getCount() - bids.getHeaderViewsCount() - bids.getFooterViewsCount(); i++) {
			View row = Bids.row(bids, i);
			marks.append(i == 0 ? "" : " ").append(row.findViewById(R.id.view_choose).getVisibility() == View.VISIBLE
					? "choose" : "-").append(row.findViewById(R.id.view_choose_end).getVisibility() == View.VISIBLE
					? "/chosen" : "/-");
		}
		return marks.toString();
	}

	/** SellerListActivity for the request as the buyer's list hands it on. */
	private SellerListActivity open() throws Exception {
		// The Region goes under the publishModel key. itemid is read when open is called, so a
		// test that reassigns it opens the new request.
		return Robolectric.buildActivity(SellerListActivity.class,
				new Intent().putExtra("publishModel", Bids.region(buyer, itemid))).setup().get();
	}

	/** Taps the option of the open bottom popup. */
	private static void confirm(String option) {
		// Only the popup shown most recently is checked. Its label is asserted before the click,
		// so a wrong popup fails the test instead of being acted on.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		TextView select = (TextView) content.findViewById(R.id.tv_outlogin);
		assertEquals(option, select.getText().toString());
		select.performClick();
	}
}
