package com.dalralio.boyuan.funds;

import static com.dalralio.boyuan.TestServer.post;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;
import server.OrderRoutes;

/**
 * Users, sales and bank cards for the funds tests, made through the stand-in server's own routes;
 * a payment only a test can make (OrderRoutes.pay).
 */
final class Funds {

	/**
	 * Seeded from the clock so users made in one run do not repeat phone numbers. Formatted to
	 * nine digits after "15": 1234 gives "15000001234".
	 */
	private static int next = (int) (System.nanoTime() % 90000000);
	/** Each seller's goods id. */
	private static final java.util.Map<String, String> items = new java.util.HashMap<>();

	/** A new user, signed in in the app as logging in leaves it. */
	static UserInfo signIn() throws Exception {
		String phone;
		// Locked so that two callers never take the same number.
		synchronized (Funds.class) {
			phone = "15" + String.format("%09d", next++);
		}
		// Registers, then logs in; the login reply holds the full user that reload() parses.
		post("/user_register.php", "mobile", phone, "password", "secret1", "type", "2", "job_company", "测试饭店");
		return reload(post("/user_login.php", "mobile", phone, "password", "secret1"));
	}

	static UserInfo reload(String reply) {
		UserInfo user = ResponseParser.parseFullUser(reply);
		MyApplication.getInstance().setStore(user);
		MyApplication.getInstance().setReady(true);
		return user;
	}

	/** A signed-in seller with an approved shop selling one goods at the price. */
	static UserInfo seller(String price) throws Exception {
		UserInfo user = signIn();
		post("/store_shop_addnew.php", "uid", user.getUid(), "shop_name", "资金测试店", "shop_tel", "020-1234567",
				"shop_address", "天河路1号", "shop_description", "介绍", "shop_contactperson", "王老板",
				"shop_city", "广州市", "shop_image", "/files/logo.png");
		String reply = post("/store_item_addnew.php", "uid", user.getUid(), "catid", "101", "item_name", "青菜",
				"item_description", "新鲜直供", "item_unit", "斤", "item_demo_unit", "份", "item_cost", price,
				"item_demo_price", "1", "item_promotion_price", "", "is_promotion", "0", "item_min_purchase", "1",
				"imggrpid", "");
		// The goods id is kept by the seller's uid so paid() can order it; each seller has one
		// goods.
		items.put(user.getUid(), new JSONObject(reply).getString("id"));
		// Read back after the shop and goods exist, so the returned user has its shop. This leaves
		// the seller signed in; tests that go on as the buyer set the buyer again.
		return reload(post("/user_getinfo.php", "uid", user.getUid()));
	}

	/** The buyer orders one of the seller's goods and pays online; returns the order id. */
	static String paid(UserInfo buyer, UserInfo seller) throws Exception {
		String orderid = new JSONObject(post("/store_item_order.php", "uid", buyer.getUid(), "itemid",
				items.get(seller.getUid()),
				"amount", "1")).getString("orderid");
		// Paid directly in the server's store; the app has no route for it.
		OrderRoutes.pay(server().store, orderid);
		return orderid;
	}

	/** The seller delivers the paid order and the buyer receives it. */
	static void received(UserInfo buyer, UserInfo seller, String orderid) throws Exception {
		// Deliver comes first; the buyer receives only a delivered order.
		post("/store_item_order_deliver.php", "uid", seller.getUid(), "orderid", orderid);
		post("/user_item_order_receive.php", "uid", buyer.getUid(), "orderid", orderid);
	}

	static void addCard(UserInfo user) throws Exception {
		post("/user_bank_addinfo.php", "uid", user.getUid(), "bankname", "工商银行",
				"accountcode", "6222001234567890", "accountname", "王老板");
	}

	static MallServer server() throws Exception {
		// Every test's setUp has already started the server; this only reaches it.
		return TestServer.start();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void toast(String text) throws Exception {
		// Matches the latest toast, so text equal to an earlier toast passes at once. Tests reset
		// the toasts before waiting for a repeat.
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen's loading dialog has gone (its requests answered). */
	static void loaded() throws Exception {
		TestServer.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// No dialog counts as loaded, for screens that showed none.
			return dialog == null || !dialog.isShowing();
		});
	}
}
