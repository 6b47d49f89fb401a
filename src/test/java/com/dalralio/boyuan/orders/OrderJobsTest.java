/*
 * Drives the buyer's and seller's order screens under Robolectric against the local TestServer,
 * one test per user job: filtering orders by tab, paying, deleting, confirming receipt singly and
 * in batch, asking for and answering a return, and commenting on goods and shop. Each test first
 * builds its orders through the Orders helpers, which post to the server routes. It then opens an
 * activity, clicks its views, and checks the rows, toasts and dialogs shown and the records that
 * Orders.state or Orders.store read back. A screen that a click starts is opened from its recorded
 * intent by open, and its result is handed back with receiveResult so the earlier list reloads.
 * Checks on lists and toasts are polled through TestServer.waitFor, either directly or inside
 * Orders.rows with a count and Orders.toast.
 */
package com.dalralio.boyuan.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.*;
import com.dalralio.boyuan.widget.TopBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The buyer's orders, one test per job of the issue. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private UserInfo seller;
	private UserInfo buyer;

	/**
	 * Runs before every test, so each test gets its own seller and a buyer who is the app's
	 * signed-in user. Orders.user builds each phone number from a rising counter, so accounts
	 * never clash.
	 */
	@Before
	public void mall() throws Exception {
		TestServer.start();
		seller = Orders.user();
		buyer = Orders.signIn(Orders.user());
	}

	private static String number(View row) {
		return ((TextView) row.findViewById(R.id.ordernum)).getText().toString();
	}

	@Test
	public void myOrdersByTabDeleteAndPay() throws Exception {
		String unpaid = Orders.order(buyer, Orders.goods(seller, "青菜"), 2);
		String paid = Orders.order(buyer, Orders.goods(seller, "白菜"), 1);
		Orders.pay(paid);
		String received = Orders.order(buyer, Orders.goods(seller, "菠菜"), 1);
		// Orders.receive calls deliver first, so this order is paid, sent and then received by the
		// buyer.
		Orders.receive(seller, buyer, received);

		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Waits until all three orders are listed, newest first, so the received order is the top
		// row.
		List<View> rows = Orders.rows(activity, 3);
		assertEquals(received, number(rows.get(0)));
		assertEquals("已收货", ((TextView) rows.get(0).findViewById(R.id.tv_pay_state)).getText().toString());
		activity.findViewById(R.id.topview_hadpay).performClick();
		// The list drops from three rows to one here, so waiting for a count of one is enough to
		// know that the tab reloaded.
		assertEquals(paid, number(Orders.rows(activity, 1).get(0)));
		activity.findViewById(R.id.topview_hadgoods).performClick();
		// The list has one row both before and after this switch, so the wait also checks the
		// order number. A count alone would pass on the previous tab's row.
		TestServer.waitFor(() -> Orders.rows(activity).size() == 1 && number(Orders.rows(activity).get(0)).equals(received));
		activity.findViewById(R.id.topview_nopay).performClick();
		TestServer.waitFor(() -> Orders.rows(activity).size() == 1 && number(Orders.rows(activity).get(0)).equals(unpaid));

		Orders.rows(activity).get(0).findViewById(R.id.btn_topay).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The order id reaches the pay screen inside the Transaction under the "model" extra and
		// is read back through getCustomerName.
		assertEquals(unpaid, ((Transaction) pay.getSerializableExtra("model")).getCustomerName());

		Orders.rows(activity).get(0).findViewById(R.id.iv_delete).performClick();
		Orders.confirm();
		Orders.toast("删除成功");
		assertEquals(0, Orders.rows(activity).size());
		// Orders.state gives status/reimburse_status and appends " deleted" when is_delete is 1,
		// so the record stays at status 0 and is only marked deleted.
		assertEquals("0/0 deleted", Orders.state(unpaid));
	}

	@Test
	public void aTabRecreatedAfterTurningTheScreenKeepsItsFilter() throws Exception {
		String unpaid = Orders.order(buyer, Orders.goods(seller, "山药"), 1);
		Orders.pay(Orders.order(buyer, Orders.goods(seller, "莲藕"), 1));
		// Keeps the controller so that the same activity can be recreated, as on a screen
		// rotation.
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		controller.get().findViewById(R.id.topview_nopay).performClick();
		Orders.rows(controller.get(), 1);
		MyOrderActivity turned = controller.recreate().get();
		turned.findViewById(R.id.topview_nopay).performClick();
		// Checking the number as well as the count shows that the recreated screen lists the
		// unpaid order and not the paid one.
		TestServer.waitFor(() -> Orders.rows(turned).size() == 1 && number(Orders.rows(turned).get(0)).equals(unpaid));
	}

	/** The screen the activity started (for a result or not), as the app would open it. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a test that needs
		// the intent later for receiveResult must peek it first.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void receiveOneThenTheRestInBatch() throws Exception {
		String[] orders = new String[3];
		for (int i = 0; i < 3; i++) {
			orders[i] = Orders.order(buyer, Orders.goods(seller, "萝卜" + i), 1);
			// Orders.deliver pays the order and then posts the seller's delivery, leaving each
			// order sent, at status 3.
			Orders.deliver(seller, orders[i]);
		}
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		activity.findViewById(R.id.topview_hadpay).performClick();
		List<View> rows = Orders.rows(activity, 3);
		assertEquals(orders[2], number(rows.get(0)));
		rows.get(0).findViewById(R.id.confirm_order).performClick();
		Orders.confirm();
		Orders.toast("确认收货成功");
		assertEquals(2, Orders.rows(activity).size());
		// Status 4 with no return request: the confirmed order became received, and the tab's list
		// dropped it, going from three rows to two.
		assertEquals("4/0", Orders.state(orders[2]));

		((TopBarView) activity.findViewById(R.id.topbar)).getTv_right().performClick();
		// Peeked rather than taken, so open can still consume it and the intent stays available
		// for receiveResult below.
		Intent toBatch = shadowOf(activity).peekNextStartedActivity();
		BatchTakeGoodsActivity batch = open(activity, BatchTakeGoodsActivity.class);
		Orders.rows(batch, 2);
		((CheckBox) batch.findViewById(R.id.checkbox_all)).setChecked(true);
		batch.findViewById(R.id.btn_batch).performClick();
		Orders.confirm();
		// Both remaining orders reach status 4 after the one confirm. The tip dialog then reports
		// the number of orders received, here 2.
		TestServer.waitFor(() -> "4/0".equals(Orders.state(orders[0])) && "4/0".equals(Orders.state(orders[1])));
		TestServer.waitFor(() -> Orders.tip().startsWith("2个订单"));
		Orders.rows(batch, 0);
		batch.findViewById(R.id.iv_left).performClick();
		// Hands the batch screen's result code back to the order list, as the platform would on
		// return. The list reloads and, with every order received, shows no rows on this tab.
		shadowOf(activity).receiveResult(toBatch, shadowOf(batch).getResultCode(), null);
		Orders.rows(activity, 0);

		// another order delivered meanwhile: the refresh broadcast shows it
		String later = Orders.order(buyer, Orders.goods(seller, "萝卜3"), 1);
		Orders.deliver(seller, later);
		// No tab is clicked; the broadcast alone makes the list reload, and the newly delivered
		// order becomes its only row.
		activity.sendBroadcast(new Intent(MyOrderActivity.refreshAction));
		assertEquals(later, number(Orders.rows(activity, 1).get(0)));
	}

	@Test
	public void returnAskedByBuyerAgreedBySeller() throws Exception {
		String orderid = Orders.order(buyer, Orders.goods(seller, "土豆"), 2);
		Orders.receive(seller, buyer, orderid);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		Orders.rows(orders, 1).get(0).findViewById(R.id.btn_sales_return).performClick();
		Intent asked = shadowOf(orders).peekNextStartedActivity();
		ApplySalesReturn apply = open(orders, ApplySalesReturn.class);
		((EditText) apply.findViewById(R.id.total)).setText("8");
		((EditText) apply.findViewById(R.id.et_reason)).setText("有一半烂了");
		// iv_add opens the photo popup, and pickPhoto answers it with a new 60 by 60 picture.
		// After that one pick, the image layout holds two children.
		apply.findViewById(R.id.iv_add).performClick();
		Orders.pickPhoto(apply);
		assertEquals(2, ((LinearLayout) apply.findViewById(R.id.imgs_layout)).getChildCount());
		apply.findViewById(R.id.btn_apply).performClick();
		Orders.toast("成功提交申请");
		assertTrue(apply.isFinishing());
		// reimburse_status 1 marks a return that has been asked for and not yet answered.
		assertEquals("4/1", Orders.state(orderid));
		Map<String, Object> reimburse = Orders.store().find("reimburse", "orderid", orderid);
		assertEquals("有一半烂了", reimburse.get("remarks"));
		// The picked picture was uploaded under the return's imggrpid: one image record for one
		// picture.
		assertEquals(1, Orders.store().all("image", "imggrpid", reimburse.get("imggrpid")).size());
		shadowOf(orders).receiveResult(asked, shadowOf(apply).getResultCode(), null);
		TestServer.waitFor(() -> "申请退货".equals(((TextView) Orders.rows(orders).get(0).findViewById(R.id.tv_pay_state))
				.getText().toString()));
		// Orders.buttons names only the visible buttons among the ids given. Once a return is
		// asked, the return button hides and only the comment button stays.
		assertEquals("btn_evaluate", Orders.buttons(Orders.rows(orders).get(0), R.id.btn_sales_return, R.id.btn_evaluate));

		// Switches the app's signed-in user to the seller so the shop's return list can be opened.
		Orders.signIn(seller);
		ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
		View row = Orders.rows(list, 1).get(0);
		assertEquals("8.00", ((TextView) row.findViewById(R.id.refundtotal)).getText().toString());
		// Names come in the order of the ids passed, so this checks that both deposit buttons show
		// for an unanswered return.
		assertEquals("btn_nopayCashDeposit btn_payCashDeposit",
				Orders.buttons(row, R.id.btn_nopayCashDeposit, R.id.btn_payCashDeposit));
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.pull_lv)).getRefreshableView();
		// performItemClick counts header views in its position, so the first data row sits at
		// getHeaderViewsCount.
		view.performItemClick(row, view.getHeaderViewsCount(), 0);
		ReturnGoodsDetails details = open(list, ReturnGoodsDetails.class);
		TestServer.waitFor(() -> details.findViewById(R.id.agree).getVisibility() == View.VISIBLE
				&& ((TextView) details.findViewById(R.id.returntext)).getText().length() > 0);
		assertEquals("有一半烂了", ((TextView) details.findViewById(R.id.returntext)).getText().toString());
		assertEquals("￥8.00", ((TextView) details.findViewById(R.id.refundtotal)).getText().toString());
		assertEquals(1, ((LinearLayout) details.findViewById(R.id.photolayout)).getChildCount());
		details.findViewById(R.id.agree).performClick();
		Orders.confirm();
		Orders.toast("提交成功");
		// After an agreement the screen sets result code 100, and the record moves to
		// reimburse_status 2.
		assertEquals(100, shadowOf(details).getResultCode());
		assertEquals("4/2", Orders.state(orderid));
	}

	/** The first row the list draws now (null before it is laid out). */
	private static View firstRow(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Child indexes count only the drawn views, starting at the first visible position. With
		// one header and no scrolling, the first data row is child 1; scrolled by one row, it is
		// child 0.
		return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The row's goods picture: its width when a bitmap shows, else the drawable (null when none). */
	private static Object picture(View row) {
		Object shown = ((ImageView) row.findViewById(R.id.goodsimg)).getDrawable();
		// Returns the bitmap width as an Integer so that a wait can compare it with 60, the size
		// of the picture stored below.
		return shown instanceof BitmapDrawable ? (Object) ((BitmapDrawable) shown).getBitmap().getWidth() : shown;
	}

	@Test
	public void returnListRowOfGoodsWithoutPictureDropsThePictureItShowedBefore() throws Exception {
		String cucumber = Orders.goods(seller, "黄瓜");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Stores a 60 by 60 PNG as the seller's image record under the group id "g" plus the goods
		// id, and points the goods record at that group.
		Orders.store().insert("image", server.Store.rec("uid", seller.getUid(), "imggrpid", "g" + cucumber,
				"url", Orders.store().saveFile(png.toByteArray())));
		Orders.store().find("item", "id", cucumber).put("imggrpid", "g" + cucumber);
		String first = Orders.order(buyer, cucumber, 1);
		Orders.receive(seller, buyer, first);
		// Answer 0 leaves the return asked for and unanswered, so it appears in the shop's return
		// list.
		Orders.returned(buyer, first, 0);
		Orders.signIn(seller);
		ReturnGoodsListActivity list = Robolectric.buildActivity(ReturnGoodsListActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pull_lv);
		// firstRow reads the view that the list actually drew, not a fresh one as Orders.rows
		// makes, so a picture left on a reused row view would still be seen.
		TestServer.waitFor(() -> firstRow(pull) != null && Integer.valueOf(60).equals(picture(firstRow(pull))));

		String second = Orders.order(buyer, Orders.goods(seller, "茄子"), 1);
		Orders.receive(seller, buyer, second);
		Orders.returned(buyer, second, 0);
		// The refresh reloads the list with the second return on top; its goods has no picture.
		pull.setRefreshing(); // pulled down
		TestServer.waitFor(() -> firstRow(pull) != null && second.equals(number(firstRow(pull))));
		// The row that showed the first goods' bitmap now shows no drawable at all.
		assertEquals(null, picture(firstRow(pull)));
	}

	@Test
	public void aReturnWhosePictureFailedToUploadSendsItWithTheNextSubmit() throws Exception {
		String orderid = Orders.order(buyer, Orders.goods(seller, "芋头"), 1);
		Orders.receive(seller, buyer, orderid);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		Orders.rows(orders, 1).get(0).findViewById(R.id.btn_sales_return).performClick();
		ApplySalesReturn apply = open(orders, ApplySalesReturn.class);
		((EditText) apply.findViewById(R.id.total)).setText("5");
		apply.findViewById(R.id.iv_add).performClick();
		Orders.pickPhoto(apply);
		// The first submit runs while the server is unreachable. The second, once the server is
		// back, must still send the picture picked earlier.
		TestServer.offline(true);
		apply.findViewById(R.id.btn_apply).performClick();
		TestServer.offline(false);
		apply.findViewById(R.id.btn_apply).performClick();
		Orders.toast("成功提交申请");
		Map<String, Object> reimburse = Orders.store().find("reimburse", "orderid", orderid);
		// Exactly one image record is under the return's group: the picture arrived once, neither
		// lost nor doubled.
		assertEquals(1, Orders.store().all("image", "imggrpid", reimburse.get("imggrpid")).size());
	}

	@Test
	public void commentOnGoodsAndShopOfReceivedOrder() throws Exception {
		String itemid = Orders.goods(seller, "西瓜");
		String orderid = Orders.order(buyer, itemid, 1);
		Orders.receive(seller, buyer, orderid);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		Orders.rows(orders, 1).get(0).findViewById(R.id.btn_evaluate).performClick();
		GoodsCommentActivity goods = open(orders, GoodsCommentActivity.class);
		// Pressing the fourth star is what makes the stored rate 4.
		goods.findViewById(R.id.start4).performClick();
		((EditText) goods.findViewById(R.id.comment_ed)).setText("很甜");
		goods.findViewById(R.id.send).performClick();
		Orders.toast("评论成功");
		Map<String, Object> comment = Orders.store().find("item_comment", "itemid", itemid);
		assertEquals(orderid + " 4 很甜", comment.get("orderid") + " " + comment.get("rate") + " " + comment.get("message"));

		String shopid = String.valueOf(Orders.record(orderid).get("shopid"));
		ShopGoodslistActivity shop = Robolectric.buildActivity(ShopGoodslistActivity.class,
				new Intent().putExtra("shopid", shopid).putExtra("form", 1)).setup().get();
		// Clicks again on each poll until the button starts a screen. Peeking leaves the intent
		// for open to take.
		TestServer.waitFor(() -> {
			shop.findViewById(R.id.toCommend).performClick();
			return shadowOf(shop).peekNextStartedActivity() != null;
		});
		ShopCommentActivity comments = open(shop, ShopCommentActivity.class);
		((EditText) comments.findViewById(R.id.comment_ed)).setText("送货快");
		// Both comments end with the same toast text, and Orders.toast only checks the latest
		// toast. Without this reset, the goods comment's toast would satisfy the wait at once.
		ShadowToast.reset();
		comments.findViewById(R.id.send).performClick();
		Orders.toast("评论成功");
		assertEquals("送货快", Orders.store().find("shop_comment", "storeid", shopid).get("message"));
	}
}
