package com.dalralio.boyuan.bids;

import static com.dalralio.boyuan.TestServer.post;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.MyPublish;
import com.dalralio.boyuan.util.ResponseParser;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Buyers, sellers, requests and bids made through the stand-in server's routes; list gestures. */
final class Bids {

	/**
	 * Seeded from the clock so phones differ between runs; for example next 1234567 gives phone
	 * 16001234567.
	 */
	private static int next = (int) (System.nanoTime() % 90000000);

	/** A new user, not signed in in the app. */
	static UserInfo user() throws Exception {
		String phone;
		// Only the increment is guarded, so concurrent callers never get the same phone.
		synchronized (Bids.class) {
			phone = "16" + String.format("%09d", next++);
		}
		post("/user_register.php", "mobile", phone, "password", "secret1", "type", "2", "job_company", "测试饭店");
		// Logs in only to get the full user with its uid; the app stays signed out.
		return ResponseParser.parseFullUser(post("/user_login.php", "mobile", phone, "password", "secret1"));
	}

	/** A new seller with an approved shop and one goods of it; returns the seller. */
	static UserInfo seller(String shopName, String goodsName) throws Exception {
		UserInfo user = user();
		post("/store_shop_addnew.php", "uid", user.getUid(), "shop_name", shopName);
		post("/store_item_addnew.php", "uid", user.getUid(), "catid", "101", "item_name", goodsName, "item_unit", "斤",
				"item_cost", "3");
		// Read again so the returned user includes the shop created above.
		return ResponseParser.parseFullUser(post("/user_getinfo.php", "uid", user.getUid()));
	}

	/** The buyer's request, published through the route PublishOrderActivity calls; returns its id. */
	static String request(UserInfo buyer, String name, boolean bidding) throws Exception {
		return new JSONObject(post("/request_item_addnew.php", "uid", buyer.getUid(), "type", "叶菜类", "item_name", name,
				"item_description", "要新鲜的", "item_unit", "斤", "item_total_purchase", "100", "num_valid_minute", "60",
				"is_bid", bidding ? "1" : "0", "item_cost", bidding ? "" : "3")).getString("itemid");
	}

	/** The seller's bid with his goods, through the route ToBindActivity calls; returns its id. */
	static String bid(UserInfo seller, String itemid, String price) throws Exception {
		return new JSONObject(post("/request_item_bid.php", "uid", seller.getUid(), "itemid", itemid,
				"shop_itemid", goodsId(seller), "price", price)).getString("bidid");
	}

	static String goodsId(UserInfo seller) throws Exception {
		// Each seller made here has one goods, so the first found is his only one.
		return TestServer.start().store.find("item", "uid", seller.getUid()).get("id").toString();
	}

	/** The request as the buyer's list (PublishListFragment) hands it to SellerListActivity. */
	static Region region(UserInfo buyer, String itemid) throws Exception {
		for (Object region : ResponseParser.parseBidItems(post("/request_item_getlist.php", "uid", buyer.getUid()))) {
			// The request id is compared with getName, as the shown code does; an unlisted id
			// fails the test.
			if (itemid.equals(((Region) region).getName())) {
				return (Region) region;
			}
		}
		throw new AssertionError("no request " + itemid);
	}

	static UserInfo signIn(UserInfo user) {
		// Sets the app's user directly; no login request is made.
		MyApplication.getInstance().setStore(user);
		MyApplication.getInstance().setReady(true);
		return user;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void toast(String text) throws Exception {
		// Toasts follow the server reply, so this waits instead of checking once.
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen that the activity starts once the server has answered. */
	static Intent started(Activity activity) throws Exception {
		// Peeks while waiting so the intent is still there to be taken once it appears.
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the list's rows. */
	static ListView rows(View view, int count) throws Exception {
		ListView list = ((PullToRefreshListView) view).getRefreshableView();
		// The adapter is null before the first load; the count excludes header and footer and must
		// match exactly.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount()
				- list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		return list;
	}

	/** The rows of the buyer's bidding tab in MyPublish. */
	static ListView biddingTab(MyPublish myPublish, int count) throws Exception {
		myPublish.findViewById(R.id.topview_bidding).performClick();
		// Runs the tab's fragment transaction so the fragment can be found by its tag.
		ShadowLooper.idleMainLooper();
		return rows(myPublish.getSupportFragmentManager().findFragmentByTag("tag_nopay").getView().findViewById(R.id.pull_lv), count);
	}

	/** Taps row i of the list, below its pull-to-refresh header. */
	static void tap(ListView list, int i) {
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	/** Row i of the list as its adapter draws it. */
	static View row(ListView list, int i) {
		// Builds a fresh row from the adapter, not attached to the list; taps on it reach the
		// adapter's listeners.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}
}
