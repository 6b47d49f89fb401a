/*
 * Publishes purchase requests as a signed-in buyer through PublishOrderActivity. In the first
 * test, the type picked in SelectPublishType, the category returned by GoodsClassifyActivity and
 * the typed fields lead to a request listed under MyPublish's bidding tab. The other tests open
 * the publish screen at type 0, which shows a price field, to check when the confirm button
 * enables and which inputs it refuses. chooseCategory passes the classify screen's result back by
 * hand with receiveResult, because the two activities are built separately.
 */
package com.dalralio.boyuan.bids;

import static com.dalralio.boyuan.bids.Bids.text;
import static com.dalralio.boyuan.bids.Bids.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.GoodsClassifyActivity;
import com.dalralio.boyuan.ui.MyPublish;
import com.dalralio.boyuan.ui.PublishOrderActivity;
import com.dalralio.boyuan.ui.SelectPublishType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: a buyer publishes a purchase request. */
@RunWith(RobolectricTestRunner.class)
public class PublishRequestTest {

	private UserInfo buyer;

	/**
	 * Each test starts with a new buyer who is already signed in.
	 */
	@Before
	public void signIn() throws Exception {
		TestServer.start();
		buyer = Bids.signIn(Bids.user());
	}

	@Test
	public void aBiddingRequestIsPublishedAndListedUnderTheBuyersBiddingTab() throws Exception {
		SelectPublishType select = Robolectric.buildActivity(SelectPublishType.class).setup().get();
		// The select button opens a popup whose select_2 option starts the publish screen in
		// bidding mode and finishes this one.
		select.findViewById(R.id.select).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_2).performClick();
		Intent publish = shadowOf(select).getNextStartedActivity();
		assertTrue(select.isFinishing());

		PublishOrderActivity order = Robolectric.buildActivity(PublishOrderActivity.class, publish).setup().get();
		assertEquals("竞价抢单", text(order, R.id.tv_qiangdan_type));
		chooseCategory(order, "叶菜类");
		type(order, R.id.ed_goodsName, "白菜");
		type(order, R.id.ed_goodsUnit, "斤");
		type(order, R.id.ed_goodsNum, "100");
		type(order, R.id.ed_goodsDetail, "要新鲜的");
		type(order, R.id.ed_valid_day, "60");
		order.findViewById(R.id.btn_ok).performClick();
		// MyPublish is launched only after the server answers, so started waits for it.
		Intent mine = Bids.started(order);
		assertEquals(MyPublish.class.getName(), mine.getComponent().getClassName());

		MyPublish myPublish = Robolectric.buildActivity(MyPublish.class, mine).setup().get();
		ListView rows = Bids.biddingTab(myPublish, 1);
		View row = Bids.row(rows, 0);
		assertEquals("白菜", Bids.text(row, R.id.tv_goodsname));
		// The row joins the number and the unit: 100 and 斤 show as 100斤.
		assertEquals("100斤", Bids.text(row, R.id.tv_goodsnum));
	}

	/** Picks the class, then the category, as GoodsClassifyActivity hands it back. */
	static void chooseCategory(PublishOrderActivity order, String category) throws Exception {
		// Two item clicks are needed. The first picks a class and reloads the list with its
		// categories. The second picks the first category, which must be the one asked for, and
		// the screen finishes with a result.
		order.findViewById(R.id.view_toselectClassify).performClick();
		ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
		GoodsClassifyActivity classify = Robolectric.buildActivity(GoodsClassifyActivity.class, request.intent)
				.setup().get();
		ListView list = (ListView) classify.findViewById(R.id.lv_goods_classify);
		// The class list loads from the server, so it is awaited before the first click.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0 && category.equals(list.getAdapter().getItem(0)));
		list.performItemClick(null, 0, 0);
		assertTrue(classify.isFinishing());
		// The result goes back with the original request intent, so the publish screen's result
		// handling fills in the category.
		shadowOf(order).receiveResult(request.intent, shadowOf(classify).getResultCode(),
				shadowOf(classify).getResultIntent());
		assertEquals(category, text(order, R.id.tv_goodsType));
	}

	@Test
	public void confirmWaitsForEveryFieldAndThePriceOnlyAtAFixedPrice() throws Exception {
		PublishOrderActivity order = Robolectric.buildActivity(PublishOrderActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		View ok = order.findViewById(R.id.btn_ok);
		chooseCategory(order, "叶菜类");
		// The fields are typed in order. Before each one at least one field is still empty, so the
		// button stays disabled until the sixth, the price, is filled.
		int[] fields = { R.id.ed_goodsName, R.id.ed_goodsUnit, R.id.ed_goodsNum, R.id.ed_goodsDetail, R.id.ed_valid_day,
				R.id.ed_goodsprice };
		for (int field : fields) {
			assertFalse(ok.isEnabled());
			type(order, field, "1");
		}
		assertTrue(ok.isEnabled());
		// At a fixed price, clearing the price alone disables the button again.
		type(order, R.id.ed_goodsprice, "");
		assertFalse(ok.isEnabled());
		order.findViewById(R.id.btn_order_type).performClick();   // to bidding: no price asked
		assertTrue(ok.isEnabled());
		assertEquals("竞价抢单", text(order, R.id.tv_qiangdan_type));
		// Bidding hides the price field, so the other five fields are enough. Switching back makes
		// the empty price count again.
		assertFalse(order.findViewById(R.id.ed_goodsprice).isShown());
		order.findViewById(R.id.btn_order_type).performClick();
		assertFalse(ok.isEnabled());
	}

	@Test
	public void numbersOutOfRangeAreRefusedWithTheirMessagesAndNothingIsPublished() throws Exception {
		PublishOrderActivity order = Robolectric.buildActivity(PublishOrderActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		chooseCategory(order, "叶菜类");
		type(order, R.id.ed_goodsName, "土豆");
		type(order, R.id.ed_goodsUnit, "斤");
		type(order, R.id.ed_goodsDetail, "黄心");
		// Each case holds a quantity, a validity, a price and the expected toast, with exactly one
		// bad value. For example, 0, 60, 2 must fail on the quantity.
		String[][] cases = { { "0", "60", "2", "商品数量不能小于或等于0" }, { "十", "60", "2", "请输入正确的数量格式" },
				{ "5", "0", "2", "请输入正确的有效时间" },
				{ "5", "60", "0", "出价不能小于或等于0" }, { "5", "60", "两元", "请输入正确的价钱格式" } };
		for (String[] c : cases) {
			type(order, R.id.ed_goodsNum, c[0]);
			type(order, R.id.ed_valid_day, c[1]);
			type(order, R.id.ed_goodsprice, c[2]);
			order.findViewById(R.id.btn_ok).performClick();
			Bids.toast(c[3]);
		}
		// None of the refused attempts reached the server's store.
		assertEquals(0, TestServer.start().store.all("request", "uid", buyer.getUid()).size());
	}
}
