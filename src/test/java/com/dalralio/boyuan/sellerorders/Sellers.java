package com.dalralio.boyuan.sellerorders;

import static com.dalralio.boyuan.TestServer.post;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sellers with a shop, buyers and their orders for the seller's order tests, made through the
 * stand-in server's own routes (paying online only through its test hook), and a screen's rows.
 */
final class Sellers {

	/**
	 * Starting from the clock makes phone numbers differ between runs. The value stays below 9
	 * digits, so %09d always gives 9; for example, next = 1234567 becomes "18001234567".
	 */
	private static int next = (int) (System.nanoTime() % 90000000);

	/** A new user (a restaurant) as logging in gives it; not signed in in the app. */
	static UserInfo user() throws Exception {
		String phone;
		// Reading and incrementing next together under the lock means no two callers get the same
		// number.
		synchronized (Sellers.class) {
			phone = "18" + String.format("%09d", next++);
		}
		post("/user_register.php", "mobile", phone, "password", "secret1", "type", "2", "job_company", "测试饭店");
		return login(phone);
	}

	static UserInfo login(String phone) throws Exception {
		return ResponseParser.parseFullUser(post("/user_login.php", "mobile", phone, "password", "secret1"));
	}

	/** A new user with an approved shop, as logging in gives it then (with the shop). */
	static UserInfo seller(String shopName) throws Exception {
		UserInfo seller = user();
		post("/store_shop_addnew.php", "uid", seller.getUid(), "shop_name", shopName, "shop_tel", "020-1234567",
				"shop_address", "天河路1号", "shop_description", "", "shop_city", "");
		// Logging in again returns the user with the newly created shop attached.
		return login(seller.getPhone());
	}

	static UserInfo signIn(UserInfo user) {
		MyApplication.getInstance().setStore(user);
		MyApplication.getInstance().setReady(true);
		return user;
	}

	/** The buyer's unpaid order of new goods of the seller (10 a 斤). */
	static String order(UserInfo seller, UserInfo buyer, String goods, int amount) throws Exception {
		String itemid = new JSONObject(post("/store_item_addnew.php", "uid", seller.getUid(), "catid", "402",
				"item_name", goods, "imggrpid", "", "item_description", goods + "，新鲜直供", "item_unit", "斤",
				"item_demo_unit", "份", "item_cost", "10", "item_demo_price", "1", "item_promotion_price", "0",
				"is_promotion", "0", "item_min_purchase", "2")).getString("id");
		return new JSONObject(post("/store_item_order.php", "uid", buyer.getUid(), "itemid", itemid,
				"amount", "" + amount, "is_orderitem_demo", "0")).getString("orderid");
	}

	/** The buyer's order of new goods, paid online (through the billing service's test hook). */
	static String paid(UserInfo seller, UserInfo buyer, String goods, int amount) throws Exception {
		String orderid = order(seller, buyer, goods, amount);
		server.OrderRoutes.pay(store(), orderid);
		return orderid;
	}

	/** The buyer's order of new goods, placed cash on delivery (the shop's deposit not paid). */
	static String cash(UserInfo seller, UserInfo buyer, String goods) throws Exception {
		String orderid = order(seller, buyer, goods, 1);
		post("/store_order_pay.php", "uid", buyer.getUid(), "orderid", orderid, "paymethod", "2");
		return orderid;
	}

	static server.Store store() {
		try {
			// The checked exception is wrapped so store() can be called inside waitFor lambdas.
			return TestServer.start().store;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Object status(String orderid) {
		return store().find("order", "orderid", orderid).get("status");
	}

	/** The rows the list (in the root view) shows now, each made afresh by its adapter; none without a root. */
	static List<View> rows(View root, int listId) {
		List<View> rows = new ArrayList<>();
		if (root == null) {
			return rows;
		}
		ListView list = ((PullToRefreshListView) root.findViewById(listId)).getRefreshableView();
		// The adapter count includes the pull header and any footers, so they are skipped and only
		// order rows are built.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a new, detached row from its current data
			// each time.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	static List<View> rows(Activity activity, int listId) {
		return rows(activity.getWindow().getDecorView(), listId);
	}

	/** The view of the screen's tab (a fragment added under the tag), once it has one. */
	static View tab(FragmentActivity activity, String tag) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// This is null before the fragment is added or has its view; rows() then gives an empty
		// list and waiting continues.
		return fragment == null ? null : fragment.getView();
	}

	static List<View> rows(Activity activity, int listId, int textId, String... texts) throws Exception {
		return rows(() -> activity.getWindow().getDecorView(), listId, textId, texts);
	}

	static List<View> rows(FragmentActivity activity, String tag, int textId, String... texts) throws Exception {
		return rows(() -> tab(activity, tag), R.id.pull_lv, textId, texts);
	}

	/** Waits until the list shows these texts (of the view id in each row), in this order. */
	static List<View> rows(Supplier<View> root, int listId, int textId, String... texts) throws Exception {
		try {
			TestServer.waitFor(() -> texts(rows(root.get(), listId), textId).equals(List.of(texts)));
		} catch (AssertionError e) {
			// On timeout the failure reports what the rows actually show, which the bare wait
			// would not.
			throw new AssertionError("rows show " + texts(rows(root.get(), listId), textId));
		}
		// The rows are built again after the wait, so callers get views that match the data just
		// checked.
		return rows(root.get(), listId);
	}

	static List<String> texts(List<View> rows, int textId) {
		List<String> texts = new ArrayList<>();
		for (View row : rows) {
			texts.add(text(row, textId));
		}
		return texts;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static boolean shown(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The dialog on top: its text, after pressing OK. */
	static String confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.tv_tishi)).getText().toString();
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
		return text;
	}
}
