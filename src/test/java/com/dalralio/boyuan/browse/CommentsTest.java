/*
 * Exercises the goods and shop comment screens against the test server, with a shop and a
 * signed-in buyer created by Mall in the setup. Both tests post through the send button and check
 * the refusal toasts for blank text. They then wait for the success toast and the refreshed list,
 * and finally read the stored comment back from the server's store.
 */
package com.dalralio.boyuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.GoodsCommentActivity;
import com.dalralio.boyuan.ui.ShopCommentActivity;
import com.dalralio.boyuan.widget.TopBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	private String seller;
	private UserInfo buyer;

	@Before
	public void shop() throws Exception {
		TestServer.start();
		seller = Mall.shop("评价测试店");
		buyer = Mall.signIn(Mall.user());
	}

	/**
	 * Reads each data row's comment text, skipping the pull-to-refresh header and footer. Rows are
	 * drawn fresh from the adapter, so the result follows its current data.
	 */
	private static List<String> comments(Activity activity) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.shop_comment)).getRefreshableView();
		List<String> texts = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.comment_text)).getText()
					.toString());
		}
		return texts;
	}

	private static void send(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.comment_ed)).setText(text);
		activity.findViewById(R.id.send).performClick();
	}

	/**
	 * The success toast appears only after the server replies, so it is awaited. The refusal
	 * toasts are checked at once because they come before any request.
	 */
	private static void toast(String text) throws Exception {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBuyerRatesPurchasedGoodsAndTheCommentIsListed() throws Exception {
		String item = Mall.goods(seller, "散养土鸡蛋", "302", "15", "0");
		// An order for the goods is placed first so that the comment can carry its orderid.
		String order = new JSONObject(TestServer.post("/store_item_order.php", "uid", buyer.getUid(), "itemid", item,
				"amount", "1", "is_orderitem_demo", "0")).getString("orderid");
		GoodsCommentActivity screen = Robolectric.buildActivity(GoodsCommentActivity.class, new Intent()
				.putExtra("goodsId", item).putExtra("canSendCommend", true).putExtra("orderid", order)).setup().get();
		// The empty-list tip shows that the first load has finished.
		TestServer.waitFor(() -> "暂无评论".equals(((TextView) screen.findViewById(R.id.loadtip_text)).getText().toString()));

		// A single space counts as no content and gives the same message as empty text.
		send(screen, " ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		send(screen, "蛋黄很香");
		assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
		// A star rating is required as well as text. The fourth star is stored as rate 4.
		screen.findViewById(R.id.start4).performClick();
		send(screen, "蛋黄很香");
		toast("评论成功");
		// After a goods comment succeeds, the input area is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.send_commend_layout).getVisibility());
		TestServer.waitFor(() -> comments(screen).equals(java.util.Arrays.asList("蛋黄很香")));
		assertEquals(order, TestServer.start().store.find("item_comment", "itemid", item).get("orderid"));
		assertEquals("4", String.valueOf(TestServer.start().store.find("item_comment", "itemid", item).get("rate")));

		((TopBarView) screen.findViewById(R.id.topbar)).getIv_left().performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aShopsCommentsListAndANewOneJoinsThem() throws Exception {
		String shopId = Mall.shopId(seller);
		// Another user's comment is posted through the route beforehand, so the list starts with
		// one entry.
		TestServer.post("/store_comment_post.php", "storeid", shopId, "uid", Mall.user().getUid(), "message", "送货很快");
		ShopCommentActivity screen = Robolectric.buildActivity(ShopCommentActivity.class, new Intent()
				.putExtra("shopId", shopId).putExtra("canSendCommend", true)).setup().get();
		TestServer.waitFor(() -> comments(screen).equals(java.util.Arrays.asList("送货很快")));

		send(screen, "");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		send(screen, "价格实惠");
		toast("评论成功");
		// The new comment is listed first, ahead of the older one.
		TestServer.waitFor(() -> comments(screen).equals(java.util.Arrays.asList("价格实惠", "送货很快")));
		// In the store, the buyer's comment is the shop's second record, the reverse of the
		// screen's order.
		assertEquals(buyer.getUid(), TestServer.start().store.all("shop_comment", "storeid", shopId).get(1).get("uid"));
	}
}
