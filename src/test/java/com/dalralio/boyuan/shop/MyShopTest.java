/*
 * Checks the seller's shop screen against a local server: a buyer fetches the seller's items and
 * sends the shop a chat message through direct posts, and the screen must then show the shop's
 * name and description, one visit and one unread chat. Each entry on the screen must then start
 * the activity paired with it.
 */
package com.dalralio.boyuan.shop;

import static com.dalralio.boyuan.shop.Shops.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.ChatRecordActivity;
import com.dalralio.boyuan.ui.MyBankActivity;
import com.dalralio.boyuan.ui.MyShopActivity;
import com.dalralio.boyuan.ui.MyShopMessages;
import com.dalralio.boyuan.ui.ReturnGoodsListActivity;
import com.dalralio.boyuan.ui.SetShopInfoActivity;
import com.dalralio.boyuan.ui.ShopCommentActivity;
import com.dalralio.boyuan.ui.ShopGoodsActivity;
import com.dalralio.boyuan.ui.ShopOrdersActivity;
import com.dalralio.boyuan.ui.ShopVisitActivity;
import com.dalralio.boyuan.ui.TiXianActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyShopTest {

	@Test
	public void myShopShowsTheShopItsVisitsAndUnreadChatsAndOpensItsEntries() throws Exception {
		TestServer.start();
		UserInfo buyer = Shops.signIn();
		UserInfo seller = Shops.seller("老王菜店");
		// This fetch by the buyer is the one visit the screen must count below.
		TestServer.post("/store_shop_getitems.php", "shopid", seller.getShopId(), "uid", buyer.getUid());
		TestServer.post("/user_message_send.php", "uid", buyer.getUid(), "shopid", seller.getShopId(), "sendfrom", "1",
				"message", "有白菜吗");

		MyShopActivity myShop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		assertEquals("老王菜店", text(myShop, R.id.shop_name));
		assertEquals("老王菜店的介绍", text(myShop, R.id.shop_detail));
		// Advances the main looper by three seconds so work the screen posted with a delay gets to
		// run.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the screen's polling
		TestServer.waitFor(() -> "1".equals(text(myShop, R.id.visit_total)) && "1".equals(text(myShop, R.id.chat_wd_msg)));
		assertEquals(View.VISIBLE, myShop.findViewById(R.id.chat_wd_msg).getVisibility());

		// Each row pairs a clickable view id with the activity its click must start.
		Object[][] entries = { { R.id.messages, ChatRecordActivity.class }, { R.id.my_bank_layout, MyBankActivity.class },
				{ R.id.view_returngoods, ReturnGoodsListActivity.class }, { R.id.orders_guanli, ShopOrdersActivity.class },
				{ R.id.publish_goods, ShopGoodsActivity.class }, { R.id.tixian, TiXianActivity.class },
				{ R.id.my_shop_setting, SetShopInfoActivity.class }, { R.id.shop_comment, ShopCommentActivity.class },
				{ R.id.visitlayout, ShopVisitActivity.class } };
		for (Object[] entry : entries) {
			myShop.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity takes one queued intent per click, so each check sees only
			// the intent from its own click.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(myShop).getNextStartedActivity().getComponent().getClassName());
		}
		// The title bar's right icon opens a messages screen different from the chat entry's.
		myShop.findViewById(R.id.iv_right).performClick();
		assertEquals(MyShopMessages.class.getName(), shadowOf(myShop).getNextStartedActivity().getComponent().getClassName());
	}
}
