package com.dalralio.boyuan.cart;

import static com.dalralio.boyuan.TestServer.post;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * A shop with goods and a signed-in buyer with an empty cart, made through the stand-in server's
 * own routes.
 */
final class Buyers {

	/**
	 * Numbers start with "17", so they never meet the "15" numbers made by the browse tests.
	 */
	private static int next = (int) (System.nanoTime() % 90000000);

	/** A new user; activated ("approve", the operator's review) or not. */
	static UserInfo user(boolean activated) throws Exception {
		String phone;
		synchronized (Buyers.class) {
			phone = "17" + String.format("%09d", next++);
		}
		post("/user_register.php", "mobile", phone, "password", "secret1", "type", "2", "job_company", "测试饭店");
		if (activated) {
			// Set in the server's data before login, so the login reply already carries the
			// activation.
			TestServer.start().store.find("user", "mobile", phone).put("activation", "approve");
		}
		// As the app knows the user once it has read the profile too.
		String reply = post("/user_login.php", "mobile", phone, "password", "secret1");
		UserInfo user = ResponseParser.parseUser(reply);
		// The profile part of the reply carries fields that parseUser does not read.
		ResponseParser.parseUserProfile(reply, user);
		return user;
	}

	/** A new activated buyer, signed in in the app with an empty cart. */
	static UserInfo signIn() throws Exception {
		UserInfo user = user(true);
		MyApplication.getInstance().setStore(user);
		MyApplication.getInstance().setReady(true);
		// CartManager's shared cart is emptied, so no earlier test's lines remain.
		CartManager.getInstance().getItems().clear();
		CartManager.getInstance().setGoodsList(new ArrayList());
		return user;
	}

	/** A new seller's shop (approved by the stand-in); returns the seller's uid. */
	static String shop(String name) throws Exception {
		// The seller is left unactivated.
		UserInfo seller = user(false);
		post("/store_shop_addnew.php", "uid", seller.getUid(), "shop_name", name, "shop_tel", "020-1234567",
				"shop_address", "天河路1号", "shop_description", name, "shop_city", "");
		return seller.getUid();
	}

	/** Goods at the cost per 斤, sample 1 per 份; returns its id. */
	static String goods(String seller, String name, String catid, String cost) throws Exception {
		return new JSONObject(post("/store_item_addnew.php", "uid", seller, "catid", catid, "item_name", name,
				"imggrpid", "", "item_description", name, "item_unit", "斤", "item_demo_unit", "份",
				"item_cost", cost, "item_demo_price", "1", "item_promotion_price", "0", "is_promotion", "0",
				"item_min_purchase", "1")).getString("id");
	}

	/**
	 * The goods put into the buyer's cart as the lists do (itemorderadd), the amounts following the
	 * ids, and the cart read as signing in reads it.
	 */
	static void cart(Object... itemsAndAmounts) throws Exception {
		String uid = MyApplication.getInstance().getStore().getUid();
		// Ids and amounts come in pairs. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < itemsAndAmounts.length; i += 2) {
			post("/store_item_order.php", "uid", uid, "itemid", (String) itemsAndAmounts[i], "amount",
					"" + itemsAndAmounts[i + 1], "is_orderitem_demo", "0");
		}
		// Reads the cart back from the server, as signing in does.
		CartManager.getInstance().login(RuntimeEnvironment.getApplication(), "", null);
		// The count is lines, not amounts: cart(pork, 3, rice, 2) waits for 2.
		TestServer.waitFor(() -> CartManager.getInstance().getCartCount() == itemsAndAmounts.length / 2);
	}
}
