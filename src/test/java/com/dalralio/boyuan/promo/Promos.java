package com.dalralio.boyuan.promo;

import static com.dalralio.boyuan.TestServer.post;

import android.widget.ListView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/** Users, shops and goods for the promotion, group-buying and favourite tests, made through the stand-in's routes. */
final class Promos {

	/**
	 * Start point varies between runs so numbers from earlier runs are not reused. Nine padded
	 * digits after "16" make 11: next = 1234 gives "16000001234".
	 */
	private static int next = (int) (System.nanoTime() % 90000000);

	static UserInfo user() throws Exception {
		String phone;
		// The lock keeps two callers from taking the same number.
		synchronized (Promos.class) {
			phone = "16" + String.format("%09d", next++);
		}
		post("/user_register.php", "mobile", phone, "password", "secret1", "type", "2", "job_company", "测试饭店");
		// The new account is marked approved in the server's store before the login below.
		TestServer.start().store.find("user", "mobile", phone).put("activation", "approve");
		return ResponseParser.parseUser(post("/user_login.php", "mobile", phone, "password", "secret1"));
	}

	/** A new buyer signed in in the app, with an empty cart. */
	static UserInfo signIn() throws Exception {
		UserInfo user = user();
		// The app's user and ready flag are set here, and the cart cleared, so cart counts in a
		// test start at 0.
		MyApplication.getInstance().setStore(user);
		MyApplication.getInstance().setReady(true);
		CartManager.getInstance().getItems().clear();
		return user;
	}

	/** A new seller's approved shop; returns the seller's uid. */
	static String shop(String name) throws Exception {
		String seller = user().getUid();
		post("/store_shop_addnew.php", "uid", seller, "shop_name", name, "shop_tel", "020-7654321",
				"shop_address", "江南大道2号", "shop_description", name + "的介绍", "shop_city", "");
		return seller;
	}

	/** Goods at cost per 斤; a promotion price above 0 puts it on promotion. Returns its id. */
	static String goods(String seller, String name, String catid, String cost, String promotion) throws Exception {
		// is_promotion follows the price: "2.5" gives "1", "0" gives "0".
		return new JSONObject(post("/store_item_addnew.php", "uid", seller, "catid", catid, "item_name", name,
				"imggrpid", "", "item_description", name + "，产地直供", "item_unit", "斤", "item_demo_unit", "份",
				"item_cost", cost, "item_demo_price", "1", "item_promotion_price", promotion,
				"is_promotion", Double.parseDouble(promotion) > 0 ? "1" : "0", "item_min_purchase", "1")).getString("id");
	}

	/** The titles of the listed goods that are among names, in the list's order. */
	static List<String> shown(ListView list, String... names) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Goods && Arrays.asList(names).contains(((Goods) item).getTitle())) {
				titles.add(((Goods) item).getTitle());
			}
		}
		return titles;
	}

	/** The row of the goods with that title, as the list draws it. */
	static android.view.View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Goods && title.equals(((Goods) item).getTitle())) {
				// A null convertView draws a new row from the adapter's current state, so callers
				// fetch the row again after each change.
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError(title + " not listed");
	}
}
