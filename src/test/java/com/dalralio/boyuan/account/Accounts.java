package com.dalralio.boyuan.account;

import static com.dalralio.boyuan.TestServer.post;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.ResponseParser;

import org.robolectric.shadows.ShadowToast;


/**
 * Accounts for the tests: fresh phone numbers, users made and signed in through the stand-in
 * server's own routes, and the code its text-message stand-in sent.
 */
final class Accounts {

	/**
	 * Seeded from the clock so runs against a reused server do not repeat numbers; always below
	 * 90,000,000.
	 */
	private static int next = (int) (System.nanoTime() % 90000000);

	static synchronized String newPhone() {
		// "13" plus nine digits gives eleven digits: 1234 gives "13000001234".
		return "13" + String.format("%09d", next++);
	}

	/** Registers the phone and makes it the app's signed-in user, from the login reply's user fields. */
	static UserInfo signIn(String phone, String password) throws Exception {
		// The hotel name here is what ActivationTest expects to see.
		post("/user_register.php", "mobile", phone, "password", password, "type", "2",
				"job_company", "测试饭店");
		UserInfo user = ResponseParser.parseUser(post("/user_login.php", "mobile", phone, "password", password));
		// Signs the user in without going through the login screen.
		MyApplication.getInstance().setStore(user);
		return user;
	}

	static String code(String phone) throws Exception {
		// start() returns the running server, whose store keeps the code sent to each phone.
		return TestServer.start().store.codes.get(phone);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The screen that the activity starts once the server has answered. */
	static Intent started(Activity activity) throws Exception {
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the toast, which may come with a server's reply. */
	static void toast(String text) throws Exception {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
