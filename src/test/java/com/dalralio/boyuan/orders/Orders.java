package com.dalralio.boyuan.orders;

import static com.dalralio.boyuan.TestServer.post;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.OrderRoutes;

/**
 * A seller's goods and a buyer's orders of them for the order tests, made through the stand-in
 * server's own routes (paying online only through its test hook), and the rows of a screen's list.
 */
public final class Orders {

	/**
	 * Seeded from the clock so numbers differ between runs. Under 90,000,000 always fits the nine
	 * padded digits, e.g. 1234 gives "16000001234".
	 */
	private static int next = (int) (System.nanoTime() % 90000000);

	static UserInfo user() throws Exception {
		String phone;
		// Locked so tests running at once never share a number.
		synchronized (Orders.class) {
			phone = "16" + String.format("%09d", next++);
		}
		post("/user_register.php", "mobile", phone, "password", "secret1", "type", "2", "job_company", "测试饭店");
		return ResponseParser.parseUser(post("/user_login.php", "mobile", phone, "password", "secret1"));
	}

	/**
	 * Sets the app's current user without a server call. The user is returned so a call can chain,
	 * as in signIn(user()).
	 */
	static UserInfo signIn(UserInfo user) {
		MyApplication.getInstance().setStore(user);
		MyApplication.getInstance().setReady(true);
		return user;
	}

	/** A seller with an approved shop and one goods (10 a 斤, sample 1 a 份); returns the goods' id. */
	static String goods(UserInfo seller, String name) throws Exception {
		// Each call adds another shop for the seller, before the goods.
		post("/store_shop_addnew.php", "uid", seller.getUid(), "shop_name", name + "店", "shop_tel", "020-1234567",
				"shop_address", "天河路1号", "shop_description", "", "shop_city", "");
		// A cost of 10 makes an order of amount n total 10n.
		return new JSONObject(post("/store_item_addnew.php", "uid", seller.getUid(), "catid", "402",
				"item_name", name, "imggrpid", "", "item_description", name + "，新鲜直供", "item_unit", "斤",
				"item_demo_unit", "份", "item_cost", "10", "item_demo_price", "1", "item_promotion_price", "0",
				"is_promotion", "0", "item_min_purchase", "1")).getString("id");
	}

	/** The buyer's new unpaid order of the goods (a bid-free goods goes into one cart order, so use new goods). */
	static String order(UserInfo buyer, String itemid, int amount) throws Exception {
		return new JSONObject(post("/store_item_order.php", "uid", buyer.getUid(), "itemid", itemid,
				"amount", "" + amount, "is_orderitem_demo", "0")).getString("orderid");
	}

	static void pay(String orderid) throws Exception {
		// Writes the payment straight into the store rather than through a route.
		OrderRoutes.pay(store(), orderid);
	}

	/** Places the order cash on delivery; the shop pays its deposit when deposit is set. */
	static void cashOnDelivery(UserInfo buyer, String orderid, boolean deposit) throws Exception {
		post("/store_order_pay.php", "uid", buyer.getUid(), "orderid", orderid, "paymethod", "2");
		if (deposit) {
			OrderRoutes.payDeposit(store(), orderid);
		}
	}

	static void deliver(UserInfo seller, String orderid) throws Exception {
		// Sending comes after paying, so a delivered order is always paid first.
		pay(orderid);
		send(seller, orderid);
	}

	static void send(UserInfo seller, String orderid) throws Exception {
		post("/store_item_order_deliver.php", "uid", seller.getUid(), "orderid", orderid);
	}

	static void receive(UserInfo seller, UserInfo buyer, String orderid) throws Exception {
		// A received order has always been paid and sent before.
		deliver(seller, orderid);
		post("/user_item_order_receive.php", "uid", buyer.getUid(), "orderid", orderid);
	}

	/** The buyer asks to return the received order, without pictures; the shop answers 2 agree, 3 refuse, 0 not. */
	static void returned(UserInfo buyer, String orderid, int answer) throws Exception {
		// Always asks 5 back, below the 10 one goods costs.
		post("/store_order_reimburse.php", "uid", buyer.getUid(), "orderid", orderid, "refund_amount", "5",
				"remarks", "坏了", "imggrpid", "");
		if (answer != 0) {
			post("/store_order_reimburse_update.php", "orderid", orderid, "status", "" + answer);
		}
	}

	static server.Store store() {
		try {
			return TestServer.start().store;
		} catch (Exception e) {
			// Rethrown unchecked so state() and record() need no throws clause.
			throw new AssertionError(e);
		}
	}

	static Map<String, Object> record(String orderid) {
		return store().find("order", "orderid", orderid);
	}

	static String state(String orderid) {
		Map<String, Object> order = record(orderid);
		// Gives e.g. "4/1", or "1/0 deleted" once deleted.
		return order.get("status") + "/" + order.get("reimburse_status") + (order.get("is_delete").equals(1) ? " deleted" : "");
	}

	/** The rows the screen's list shows now, each made afresh by its adapter. */
	static List<View> rows(Activity activity) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_lv)).getRefreshableView();
		List<View> rows = new ArrayList<>();
		// Headers and footers are skipped. A null convertView makes each row anew from the
		// adapter's current data, not from a recycled view.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	static List<View> rows(Activity activity, int count) throws Exception {
		// Waits for the list to reach the count, since rows fill in after the server answers.
		TestServer.waitFor(() -> rows(activity).size() == count);
		return rows(activity);
	}

	/** The buttons of the row (of those with the ids) that show, as the ids' names. */
	static String buttons(View row, int... ids) {
		StringBuilder shown = new StringBuilder();
		for (int id : ids) {
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				// Names come out space-separated, in the order the ids are given.
				shown.append(shown.length() == 0 ? "" : " ").append(row.getResources().getResourceEntryName(id));
			}
		}
		return shown.toString();
	}

	/** Presses OK in the dialog on top. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
	}

	/** The text of the dialog on top ("" when it has none). */
	static String tip() {
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi);
		// Dialogs without a tip view give "".
		return text == null ? "" : text.getText().toString();
	}

	static void toast(String text) throws Exception {
		// The toast may come only after a server reply, so this waits for it.
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Picks "album" in the screen's open photo popup and answers with a new picture: Robolectric
	 * has no album, so the answer is a content Uri whose DATA column names a picture file.
	 */
	public static void pickPhoto(Activity activity) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_toPhoto).performClick();
		// The album request must be taken before answering it, since its intent is what the result
		// goes back to.
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		File picture = new File(activity.getFilesDir(), "goods" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality of 100 has no effect.
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The authority "media" matches the Uri answered below, so its query lands here.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				// One value per row, so the query is expected to ask for a single column.
				cursor.addRow(new Object[] { picture.getPath() });
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}
}
