/*
 * Drives MyMessageActivity against the test server. A seller with a shop lists goods, a buyer
 * posts a purchase request, and the seller bids on it with those goods. The buyer's notice list
 * must then show exactly one bid notice, and tapping it must start MyPublish. Pulling up for a
 * further page must add nothing. Rows are read through Chats.rows and the pull is made through
 * Chats.pull.
 */
package com.dalralio.boyuan.chat;

import static com.dalralio.boyuan.TestServer.post;
import static com.dalralio.boyuan.chat.Chats.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.MyMessageActivity;
import com.dalralio.boyuan.ui.MyPublish;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void aBidOnTheUsersRequestIsListedAmongTheNotices() throws Exception {
		TestServer.start();
		UserInfo seller = Chats.signIn("老王海鲜");
		String goods = new JSONObject(post("/store_item_addnew.php", "uid", seller.getUid(), "item_name", "基围虾",
				"catid", "3", "item_cost", "58")).getString("id");
		// Chats.signIn makes each new user the app's current one, so signing the buyer in last
		// opens the message screen on his notices.
		UserInfo buyer = Chats.signIn(null);
		String request = new JSONObject(post("/request_item_addnew.php", "uid", buyer.getUid(), "item_name", "活虾",
				"item_total_purchase", "20", "item_unit", "斤", "item_cost", "50", "is_bid", "0",
				"num_valid_minute", "60")).getString("itemid");
		post("/request_item_bid.php", "itemid", request, "uid", seller.getUid(), "shop_itemid", goods);

		MyMessageActivity page = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// The list fills only after its request is answered, so the test polls until the single
		// row is there.
		TestServer.waitFor(() -> rows(page, R.id.message_title).size() == 1);
		assertEquals(asList("「老王海鲜」对您的求购“活虾”投标"), rows(page, R.id.message_title));
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_lv)).getRefreshableView();
		// Positions count header views, so passing getHeaderViewsCount() lands the click on the
		// first notice.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(MyPublish.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Pulling up asks for the next page, of which there is none.
		Chats.pull(page, false);
		// The toast reading "没有更多数据了" is the signal that the paging request returned nothing.
		TestServer.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(page, R.id.message_title).size());
	}
}
