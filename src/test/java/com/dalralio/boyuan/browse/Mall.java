package com.dalralio.boyuan.browse;

import static com.dalralio.boyuan.TestServer.post;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Users, shops and goods for the browsing tests, made through the stand-in server's own routes.
 */
final class Mall {

	/**
	 * Starts from a time-based number so phone numbers differ between runs against kept data. For
	 * example, next = 12345 gives "15000012345".
	 */
	private static int next = (int) (System.nanoTime() % 90000000);

	/** The list's pull gesture (down or up), as its refresh listener receives it once released. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshBase view, boolean up) throws Exception {
		// Reads the library's private listener field and calls it directly, as a released pull
		// would. If the field is renamed, this throws NoSuchFieldException.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** A new user (not signed in in the app). */
	static UserInfo user() throws Exception {
		String phone;
		// Tests may run in parallel, and two users must never share a phone number.
		synchronized (Mall.class) {
			phone = "15" + String.format("%09d", next++);
		}
		post("/user_register.php", "mobile", phone, "password", "secret1", "type", "2", "job_company", "测试饭店");
		// Only the login reply carries the uid.
		return ResponseParser.parseUser(post("/user_login.php", "mobile", phone, "password", "secret1"));
	}

	/** Makes the user the app's signed-in user, as logging in does. */
	static UserInfo signIn(UserInfo user) {
		// Both the user and the ready flag are set, as a real login sets them.
		MyApplication.getInstance().setStore(user);
		MyApplication.getInstance().setReady(true);
		return user;
	}

	/** No one signed in, as after logging out. */
	static void signOut() {
		// An empty UserInfo rather than null, with the ready flag cleared.
		MyApplication.getInstance().setStore(new UserInfo());
		MyApplication.getInstance().setReady(false);
	}

	/** A new seller's shop (approved at once by the stand-in); returns the seller's uid. */
	static String shop(String name) throws Exception {
		UserInfo seller = user();
		post("/store_shop_addnew.php", "uid", seller.getUid(), "shop_name", name, "shop_tel", "020-1234567",
				"shop_address", "天河路1号", "shop_description", name + "的介绍", "shop_city", "");
		return seller.getUid();
	}

	static String shopId(String sellerUid) throws Exception {
		// A shop's id differs from its seller's uid, so the shop row is looked up by uid.
		return TestServer.start().store.find("shop", "uid", sellerUid).get("id").toString();
	}

	/**
	 * A goods class of this test's own (operator data, under no top class), so that no other
	 * test's goods share its list.
	 */
	static com.dalralio.boyuan.model.Store category(String title) throws Exception {
		String id = String.valueOf(TestServer.start().store.insert("category",
				server.Store.rec("title", title, "description", "", "image", "", "type", "测试", "parentid", "99")).get("id"));
		com.dalralio.boyuan.model.Store category = new com.dalralio.boyuan.model.Store();
		// The model holds the new category id in storeName and the title in storeLogo.
		category.setStoreName(id);
		category.setStoreLogo(title);
		return category;
	}

	/** A group of two pictures the seller has uploaded (as user_image_add keeps them). */
	static String pictures(String sellerUid) throws Exception {
		// nanoTime keeps each group id distinct.
		String group = "g" + System.nanoTime();
		for (int i = 1; i <= 2; i++) {
			TestServer.start().store.insert("image", server.Store.rec("uid", sellerUid, "type", "goods",
					"imggrpid", group, "url", "/files/" + group + "_" + i + ".png"));
		}
		return group;
	}

	/** Publishes goods in the seller's shop; a promotion price above 0 puts it on promotion. */
	static String goods(String sellerUid, String name, String catid, String cost, String promotion) throws Exception {
		return goods(sellerUid, name, catid, cost, promotion, "");
	}

	static String goods(String sellerUid, String name, String catid, String cost, String promotion, String imggrpid)
			throws Exception {
		String reply = post("/store_item_addnew.php", "uid", sellerUid, "catid", catid, "item_name", name,
				"imggrpid", imggrpid,
				"item_description", name + "，新鲜直供", "item_unit", "斤", "item_demo_unit", "份",
				"item_cost", cost, "item_demo_price", "1", "item_promotion_price", promotion,
				"is_promotion", Double.parseDouble(promotion) > 0 ? "1" : "0", "item_min_purchase", "1");
		return new JSONObject(reply).getString("id");
	}
}
