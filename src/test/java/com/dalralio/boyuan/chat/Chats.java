package com.dalralio.boyuan.chat;

import static com.dalralio.boyuan.TestServer.post;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Users, shops and chat rows for the tests, made through the stand-in server's own routes. */
final class Chats {

	/**
	 * Starting from the clock makes phone numbers differ between runs. The value is below
	 * 90,000,000, so %09d always yields 9 digits, and the phone has 11.
	 */
	private static int next = (int) (System.nanoTime() % 90000000);

	/** A new user, signed in as MyFragment refreshes it (with its shop); with a shop of that name unless null. */
	static synchronized UserInfo signIn(String shopName) throws Exception {
		String phone = "13" + String.format("%09d", next++);
		String uid = new JSONObject(post("/user_register.php", "mobile", phone, "password", "secret1"))
				.getString("uid");
		if (shopName != null) {
			post("/store_shop_addnew.php", "uid", uid, "shop_name", shopName);
		}
		UserInfo user = ResponseParser.parseFullUser(post("/user_login.php", "mobile", phone, "password", "secret1"));
		MyApplication.getInstance().setStore(user);
		return user;
	}

	/** The rows of the screen's list, each as the text of its view with that id. */
	static List<String> rows(Activity activity, int textId) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_lv)).getRefreshableView();
		// The header wrapper is taken off, so index 0 is the first data row. The cast only holds
		// while the list has a header.
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	/** The list's pull gesture, as its refresh listener receives it once released. */
	@SuppressWarnings("unchecked")
	static void pull(Activity activity, boolean down) throws Exception {
		// This calls the listener straight away, with no touch gesture. The list needs an
		// OnRefreshListener2; with none set, the field is null and the call fails.
		PullToRefreshBase view = (PullToRefreshBase) activity.findViewById(R.id.pull_lv);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (down) {
			listener.onPullDownToRefresh(view);
		} else {
			listener.onPullUpToRefresh(view);
		}
	}
}
