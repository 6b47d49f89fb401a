package com.dalralio.boyuan.shop;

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
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sellers for the shop tests, made through the stand-in server's own routes, and the pictures a
 * seller picks: Robolectric has no album, so the album's answer is a content Uri whose DATA column
 * names a picture file in the app's files dir, as the screens read it.
 */
final class Shops {

	/**
	 * Seeded from the clock so phone numbers differ from run to run. Below 90000000 it fits nine
	 * digits, so 12345 gives 17000012345, eleven digits.
	 */
	private static int next = (int) (System.nanoTime() % 90000000);
	private static int pictures = 0;

	/** A new user, signed in in the app as logging in leaves it (with shop and bank card). */
	static UserInfo signIn() throws Exception {
		String phone;
		synchronized (Shops.class) {
			phone = "17" + String.format("%09d", next++);
		}
		post("/user_register.php", "mobile", phone, "password", "secret1", "type", "2", "job_company", "测试饭店");
		return reload(post("/user_login.php", "mobile", phone, "password", "secret1"));
	}

	/** The signed-in user as the server now has it (what MyFragment's user_getinfo stores). */
	static UserInfo reload(String reply) {
		UserInfo user = ResponseParser.parseFullUser(reply);
		// Stores the user and marks it ready, as a login leaves the app.
		MyApplication.getInstance().setStore(user);
		MyApplication.getInstance().setReady(true);
		return user;
	}

	/** A signed-in seller whose shop the stand-in has approved. */
	static UserInfo seller(String shopName) throws Exception {
		UserInfo user = signIn();
		post("/store_shop_addnew.php", "uid", user.getUid(), "shop_name", shopName, "shop_tel", "020-1234567",
				"shop_address", "天河路1号", "shop_description", shopName + "的介绍", "shop_contactperson", "王老板",
				"shop_city", "广州市", "shop_image", "/files/logo.png");
		// Reloaded through user_getinfo so the UserInfo carries the new shop's id.
		return reload(post("/user_getinfo.php", "uid", user.getUid()));
	}

	/** The seller's goods added through the route PublishGoodsActivity calls; returns its id. */
	static String goods(UserInfo seller, String name, String cost) throws Exception {
		String reply = post("/store_item_addnew.php", "uid", seller.getUid(), "catid", "101", "item_name", name,
				"item_description", name + "，新鲜直供", "item_unit", "斤", "item_demo_unit", "份", "item_cost", cost,
				"item_demo_price", "1", "item_promotion_price", "", "is_promotion", "0", "item_min_purchase", "1",
				"imggrpid", "");
		return new org.json.JSONObject(reply).getString("id");
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the toast, which may come with a server's reply. */
	static void toast(String text) throws Exception {
		try {
			TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			throw new AssertionError("toast " + text + " awaited, shown: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Waits until the screen's loading dialog has gone (its requests answered). */
	static void loaded() throws Exception {
		TestServer.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// No dialog yet also counts as loaded.
			return dialog == null || !dialog.isShowing();
		});
	}

	/**
	 * Picks "album" in the screen's open photo popup and answers with a new picture, the way the
	 * screen's onActivityResult reads it.
	 */
	static void pickPhoto(Activity activity) throws Exception {
		pickPhoto(activity, () -> activity);
	}

	/** The same, answered to the screen that stands when the album returns (it may be a new one). */
	static void pickPhoto(Activity activity, Supplier<Activity> back) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_toPhoto).performClick();
		// Taken, not peeked, so a later answer() finds the next request instead of this one.
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		// Resolved after the popup's click, so a caller can hand back a screen created in between.
		Activity answered = back.get();
		// The counter gives each pick its own file and Uri id. The 60-pixel width is what
		// ShopGoodsTest waits for on the detail screen.
		File picture = new File(activity.getFilesDir(), "picture" + (++pictures) + ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registered again on each pick, so queries return this pick's file.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				// One value per row, so this works only when the screen asks for a single column.
				// MatrixCursor needs one value for each column.
				cursor.addRow(new Object[] { picture.getPath() });
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return "image/png";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		shadowOf(answered).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + pictures)));
	}

	/** Answers the screen's latest outside request (crop, bank card, city...) with the result. */
	static void answer(Activity activity, int resultCode, Intent data) {
		// Consumes the request, so the next answer() meets the one after it.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, resultCode, data);
	}
}
