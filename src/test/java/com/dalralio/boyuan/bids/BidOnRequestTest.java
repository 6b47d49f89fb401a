/*
 * Tests bidding on a buyer's purchase request against the test server, with a buyer and a seller
 * who has one goods item set up before each test. The first test reaches ToBindActivity from the
 * seller's notices list; the others build it straight from the request as the server's search
 * returns it. pickGoods runs the goods picker and hands its result back to ToBindActivity by hand.
 * Each test ends by checking the bid stored by the server.
 */
package com.dalralio.boyuan.bids;

import static com.dalralio.boyuan.bids.Bids.text;
import static com.dalralio.boyuan.bids.Bids.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.MyShopMessages;
import com.dalralio.boyuan.ui.SelectBidGoodActivity;
import com.dalralio.boyuan.ui.ToBindActivity;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Job 3: a seller finds a request among his shop's 抢单 notices and bids on it with his goods. */
@RunWith(RobolectricTestRunner.class)
public class BidOnRequestTest {

	private UserInfo buyer;
	private UserInfo seller;

	@Before
	public void users() throws Exception {
		TestServer.start();
		buyer = Bids.user();
		seller = Bids.seller("老王菜店", "大白菜");
	}

	@Test
	public void theSellerOpensTheNoticeOfARequestAndBidsWithHisGoods() throws Exception {
		// Passing true gives the bidding kind of request seen in the asserts; false, in
		// aFixedPriceRequestIsBidAtItsPrice, gives the fixed-price kind.
		String itemid = Bids.request(buyer, "白菜", true);
		Bids.signIn(seller);
		MyShopMessages messages = Robolectric.buildActivity(MyShopMessages.class).setup().get();
		messages.findViewById(R.id.qiangdan_layout).performClick();
		// Runs the queued main-looper work, so the notices fragment is attached and can be found
		// by its tag.
		ShadowLooper.idleMainLooper();
		ListView notices = Bids.rows(messages.getSupportFragmentManager()
				.findFragmentByTag("tag_qiangdan").getView().findViewById(R.id.pull_lv), 1);
		assertEquals("竞价求购：白菜 100斤，60分钟内有效",
				Bids.text(Bids.row(notices, 0), R.id.message_title));
		Bids.tap(notices, 0);
		Intent bidIntent = Bids.started(messages);
		assertEquals(ToBindActivity.class.getName(), bidIntent.getComponent().getClassName());

		ToBindActivity toBind = Robolectric.buildActivity(ToBindActivity.class, bidIntent).setup().get();
		assertEquals("白菜", text(toBind, R.id.goodsname));
		assertEquals("竞价抢单", text(toBind, R.id.goodsprice));
		pickGoods(toBind);
		assertEquals("大白菜", text(toBind, R.id.tv_bid_goods));
		type(toBind, R.id.ed_bid_price, "2.5");
		toBind.findViewById(R.id.btn_ok).performClick();
		Bids.toast("投标成功");
		assertTrue(toBind.isFinishing());
		Map<String, Object> bid = TestServer.start().store.find("bid", "itemid", itemid);
		// The stored bid must name the goods picked in pickGoods.
		assertEquals(Bids.goodsId(seller), bid.get("shop_itemid"));
		// Compared as the Double 2.5, so the typed text was stored as a number.
		assertEquals(2.5, bid.get("price"));
	}

	/** Picks the seller's goods in SelectBidGoodActivity, as ToBindActivity gets it back. */
	static void pickGoods(ToBindActivity toBind) throws Exception {
		toBind.findViewById(R.id.view_select_goods).performClick();
		// The picker is started for a result, and its intent is kept for receiveResult.
		ShadowActivity.IntentForResult request = shadowOf(toBind).getNextStartedActivityForResult();
		SelectBidGoodActivity select = Robolectric.buildActivity(SelectBidGoodActivity.class, request.intent)
				.setup().get();
		Bids.tap(Bids.rows(select.findViewById(R.id.pull_lv), 1), 0);
		assertTrue(select.isFinishing());
		// The picker's result code and data are copied into ToBindActivity by hand, because
		// Robolectric does not deliver them between the two.
		shadowOf(toBind).receiveResult(request.intent, shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
	}

	@Test
	public void aBidNeedsGoodsAndAPriceAboveZeroAndIsMadeOnce() throws Exception {
		String itemid = Bids.request(buyer, "菠菜", true);
		Bids.signIn(seller);
		ToBindActivity toBind = open(itemid);
		toBind.findViewById(R.id.btn_ok).performClick();
		Bids.toast("请选择竞标商品");
		pickGoods(toBind);
		// An empty price fails the format check, and 0 fails the above-zero rule.
		String[][] cases = { { "", "请输入正确的价钱格式" }, { "0", "出价不能小于或等于0" } };
		for (String[] c : cases) {
			type(toBind, R.id.ed_bid_price, c[0]);
			toBind.findViewById(R.id.btn_ok).performClick();
			Bids.toast(c[1]);
		}
		// A bid is placed for the seller through Bids.bid first, so the page's own submit meets an
		// existing bid.
		Bids.bid(seller, itemid, "2");
		type(toBind, R.id.ed_bid_price, "1.8");
		toBind.findViewById(R.id.btn_ok).performClick();
		Bids.toast("您已投过标");
		// Only the first bid is stored for the request.
		assertEquals(1, TestServer.start().store.all("bid", "itemid", itemid).size());
	}

	@Test
	public void aFixedPriceRequestIsBidAtItsPrice() throws Exception {
		String itemid = Bids.request(buyer, "生菜", false);
		Bids.signIn(seller);
		ToBindActivity toBind = open(itemid);
		// A fixed-price request shows its price and hides the price field, and the bid takes the
		// request's 3.0.
		assertEquals("一口价：￥3.0", text(toBind, R.id.goodsprice));
		assertEquals(View.GONE, toBind.findViewById(R.id.ed_bid_price).getVisibility());
		pickGoods(toBind);
		toBind.findViewById(R.id.btn_ok).performClick();
		Bids.toast("投标成功");
		assertEquals(3.0, TestServer.start().store.find("bid", "itemid", itemid).get("price"));
	}

	/** ToBindActivity for the request as the seller's 抢单 notice opens it (biddingList). */
	private ToBindActivity open(String itemid) throws Exception {
		// The request is searched as the seller, and the first parsed entry is passed as the
		// publishInfo extra.
		List<?> requests = ResponseParser.parseBidItems(TestServer.post("/request_item_search.php", "uid", seller.getUid(),
				"itemid", itemid));
		return Robolectric.buildActivity(ToBindActivity.class,
				new Intent().putExtra("publishInfo", (Region) requests.get(0))).setup().get();
	}
}
