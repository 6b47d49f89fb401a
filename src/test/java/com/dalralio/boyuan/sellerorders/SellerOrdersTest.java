/*
 * Robolectric tests of the seller's side of the shop: orders listed by state, single and batch
 * delivery, the buyer's details, shop visitors and shop messages. Each test builds its orders
 * through the test server's routes, signs in the seller or buyer through Sellers, and builds the
 * screens with Robolectric. The lists fill asynchronously, so every list check waits until a row
 * text shows in the given order. Orders appear newest first, which is why the expected ids run
 * against the order of creation.
 */
package com.dalralio.boyuan.sellerorders;

import static com.dalralio.boyuan.sellerorders.Sellers.confirm;
import static com.dalralio.boyuan.sellerorders.Sellers.rows;
import static com.dalralio.boyuan.sellerorders.Sellers.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.pust.MeteorPushReceiver;
import com.dalralio.boyuan.ui.BatchDeliverGoodsActivity;
import com.dalralio.boyuan.ui.BuyersInfoActivity;
import com.dalralio.boyuan.ui.ChatMessageActivity;
import com.dalralio.boyuan.ui.MyOrderActivity;
import com.dalralio.boyuan.ui.MyShopActivity;
import com.dalralio.boyuan.ui.MyShopMessages;
import com.dalralio.boyuan.ui.ShopGoodslistActivity;
import com.dalralio.boyuan.ui.ShopOrdersActivity;
import com.dalralio.boyuan.ui.ShopVisitActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The seller's orders, delivery, visitors and shop messages: one test per job of the issue. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrdersTest {

	private UserInfo seller;
	private UserInfo buyer;

	@Before
	public void shop() throws Exception {
		TestServer.start();
		seller = Sellers.seller("鲜果店");
		buyer = Sellers.user();
	}

	@Test
	public void shopOrdersByStateAndTheirBuyer() throws Exception {
		// This unpaid order is left out of every list below, which must hold exactly the other
		// three.
		Sellers.order(seller, buyer, "芒果", 1); // still in the buyer's cart
		String paid = Sellers.paid(seller, buyer, "苹果", 3);
		String cash = Sellers.cash(seller, buyer, "香蕉");
		String delivered = Sellers.paid(seller, buyer, "橙子", 2);
		TestServer.post("/store_item_order_deliver.php", "uid", seller.getUid(), "orderid", delivered);

		Sellers.signIn(seller);
		ShopOrdersActivity orders = Robolectric.buildActivity(ShopOrdersActivity.class).setup().get();
		List<View> rows = rows(orders, "tag_allorder", R.id.ordernum, delivered, cash, paid);
		// States follow creation in reverse: the delivered order, the cash order, then the paid
		// one.
		assertEquals("已发货 货到付款 已付款", String.join(" ", Sellers.texts(rows, R.id.tv_pay_state)));
		// Quantities match the amounts ordered, with the cash order fixed at 1.
		assertEquals("2 1 3", String.join(" ", Sellers.texts(rows, R.id.tv_total_num)));
		assertEquals("苹果", text(rows.get(2), R.id.goodsname));
		orders.findViewById(R.id.topview_no_deliver).performClick();
		// The undelivered tab holds both the cash and the paid order.
		rows(orders, "tag_no_deliver", R.id.ordernum, cash, paid);
		orders.findViewById(R.id.topview_had_deliver).performClick();
		// The buyer's info layout on the delivered row opens the buyer's details.
		rows(orders, "tag_had_deliver", R.id.ordernum, delivered).get(0).findViewById(R.id.buyersinfo_layout).performClick();

		Intent info = shadowOf(orders).getNextStartedActivity();
		assertEquals(buyer.getUid(), info.getStringExtra("uid"));
		BuyersInfoActivity buyerInfo = Robolectric.buildActivity(BuyersInfoActivity.class, info).setup().get();
		// The phone arrives from the server, so the test waits for it before reading the other
		// fields.
		TestServer.waitFor(() -> text(buyerInfo.getWindow().getDecorView(), R.id.phone).equals(buyer.getPhone()));
		assertEquals("暂无地址信息", text(buyerInfo.getWindow().getDecorView(), R.id.adr));
		// The hotel name is the company the buyer registered with.
		assertEquals("测试饭店", text(buyerInfo.getWindow().getDecorView(), R.id.hotelname));
		buyerInfo.findViewById(R.id.tochat).performClick();
		Intent chat = shadowOf(buyerInfo).getNextStartedActivity();
		assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(buyer.getUid(), chat.getStringExtra("uid"));
		// The chat screen is opened for the buyer's uid with type 2.
		assertEquals(2, chat.getIntExtra("type", 0));
	}

	@Test
	public void deliverOneInTheTabThenOneAndABatchOnTheBatchScreen() throws Exception {
		String first = Sellers.paid(seller, buyer, "葡萄", 1);
		String second = Sellers.cash(seller, buyer, "西瓜");
		// Paying the deposit makes the cash order deliverable alongside the paid ones.
		server.OrderRoutes.payDeposit(Sellers.store(), second);
		String third = Sellers.paid(seller, buyer, "草莓", 1);
		String fourth = Sellers.paid(seller, buyer, "蓝莓", 1);

		Sellers.signIn(seller);
		ShopOrdersActivity orders = Robolectric.buildActivity(ShopOrdersActivity.class).setup().get();
		orders.findViewById(R.id.topview_no_deliver).performClick();
		// Index 3 is the oldest, first order.
		rows(orders, "tag_no_deliver", R.id.ordernum, fourth, third, second, first).get(3).findViewById(R.id.btn_fh).performClick();
		assertEquals("确定发货？", confirm());
		rows(orders, "tag_no_deliver", R.id.ordernum, fourth, third, second);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		// 3 is the stored status a delivery leaves.
		assertEquals(3, Sellers.status(first));

		orders.findViewById(R.id.top_bar_right_txt).performClick();
		// The top bar's right text opens the batch screen for a result, carrying its intent.
		Intent intent = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals(BatchDeliverGoodsActivity.class.getName(), intent.getComponent().getClassName());
		BatchDeliverGoodsActivity batch = Robolectric.buildActivity(BatchDeliverGoodsActivity.class, intent).setup().get();
		// Index 1 is the third order, delivered on its own here.
		rows(batch, R.id.pull_lv, R.id.ordernum, fourth, third, second).get(1).findViewById(R.id.btn_fh).performClick();
		confirm();
		List<View> rows = rows(batch, R.id.pull_lv, R.id.ordernum, fourth, second);
		// Tapping each row's click view selects it, which shows its selection image.
		rows.get(0).findViewById(R.id.click_view).performClick();
		rows.get(1).findViewById(R.id.click_view).performClick();
		assertEquals("true true", Sellers.shown(rows(batch, R.id.pull_lv).get(0), R.id.select_img) + " "
				+ Sellers.shown(rows(batch, R.id.pull_lv).get(1), R.id.select_img));
		batch.findViewById(R.id.btn_batch).performClick();
		confirm();
		TestServer.waitFor(() -> Sellers.status(second).equals(3) && rows(batch, R.id.pull_lv).isEmpty());
		// After the batch, the result dialog counts both deliveries.
		assertEquals("2个订单发货成功", confirm());
		batch.findViewById(R.id.iv_left).performClick();
		// Leaving by the back arrow returns result code 100 to the orders screen.
		assertEquals(100, shadowOf(batch).getResultCode());

		Sellers.signIn(buyer);
		MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		mine.findViewById(R.id.topview_hadpay).performClick();
		List<View> bought = rows(mine, "tag_hadpay", R.id.ordernum, fourth, third, second, first);
		// The buyer sees all four orders delivered in the paid tab.
		assertEquals(List.of("已发货", "已发货", "已发货", "已发货"), Sellers.texts(bought, R.id.tv_pay_state));
	}

	@Test
	public void visitorsOfTheShop() throws Exception {
		Sellers.signIn(buyer);
		// A buyer opening the shop's goods list records a visit that the seller can see.
		Intent open = new Intent().putExtra("form", 1).putExtra("shopid", seller.getShopId());
		Robolectric.buildActivity(ShopGoodslistActivity.class, open).setup();
		// The visit is stored asynchronously, so the test waits for it before switching users.
		TestServer.waitFor(() -> !Sellers.store().all("visit", "shopid", seller.getShopId()).isEmpty());

		Sellers.signIn(seller);
		MyShopActivity myShop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		myShop.findViewById(R.id.visitlayout).performClick();
		ShopVisitActivity visits = Robolectric.buildActivity(ShopVisitActivity.class,
				shadowOf(myShop).getNextStartedActivity()).setup().get();
		// The row's phone text is the shop phone label followed by the buyer's phone.
		View row = rows(visits, R.id.shopvisit, R.id.phone, visits.getString(R.string.shop_phone_tips) + buyer.getPhone()).get(0);
		assertEquals(visits.getString(R.string.food_store_name) + "测试饭店", text(row, R.id.shopname));
	}

	@Test
	public void shopMessagesHoldNewOrderAndRequestNotices() throws Exception {
		// Appending the cash order's id ties the request titles to this test's own data.
		String cash = Sellers.cash(seller, buyer, "荔枝");
		TestServer.post("/request_item_addnew.php", "uid", buyer.getUid(), "type", "1", "item_name", "土豆" + cash,
				"item_description", "", "item_unit", "斤", "item_total_purchase", "50", "item_cost", "2",
				"is_bid", "0", "num_valid_minute", "30");

		Sellers.signIn(seller);
		MyShopMessages messages = Robolectric.buildActivity(MyShopMessages.class).setup().get();
		View notice = rows(messages, "tag_common", R.id.message_title,
				"新订单（货到付款）：订单号" + cash + "，荔枝×1，金额￥10.00").get(0);
		// The time shows as two-digit groups, e.g. 05-17 09:30.
		assertEquals(true, text(notice, R.id.message_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		messages.findViewById(R.id.qiangdan_layout).performClick();
		// A fixed-price request (is_bid 0) shows its quantity, unit price and validity.
		String fixed = "一口价求购：土豆" + cash + " 50斤，一口价￥2.0，30分钟内有效";
		rows(messages, "tag_qiangdan", R.id.message_title, fixed);

		TestServer.post("/request_item_addnew.php", "uid", buyer.getUid(), "type", "1", "item_name", "白菜" + cash,
				"item_description", "", "item_unit", "斤", "item_total_purchase", "20", "is_bid", "1",
				"num_valid_minute", "30");
		// Starting the push service delivers the new bid request to the messages screen.
		Robolectric.buildService(MeteorPushReceiver.class).create().startCommand(0, 1); // the request's push
		// The bid request has no price and shows above the earlier fixed-price one.
		rows(messages, "tag_qiangdan", R.id.message_title, "竞价求购：白菜" + cash + " 20斤，30分钟内有效", fixed);
	}
}
