/*
 * Tests login through the real LoginActivity against the test server, using an account registered
 * before each test with the remember setting switched off. The first test goes from the my tab's
 * placeholder name to the login page and ticks remember. It then checks the result code, the
 * restart of the push receiver service, the refreshed my tab and a prefilled new login page. The
 * second test walks the client-side checks and a password that only the server rejects.
 */
package com.dalralio.boyuan.account;

import static com.dalralio.boyuan.account.Accounts.toast;
import static com.dalralio.boyuan.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.pust.MeteorPushReceiver;
import com.dalralio.boyuan.ui.LoginActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.util.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private String phone;

	@Before
	public void registered() throws Exception {
		TestServer.start();
		// Static state is reset for each test, so a value left by an earlier test cannot change
		// how LoginActivity behaves.
		LoginActivity.shouldFinish = false;
		MyFragment.userInfoDirty = false;
		// The "rember" setting is turned off, so the final prefill check can only pass because of
		// the remember click in the first test.
		AppInitializer.getInstance(RuntimeEnvironment.getApplication()).putString("rember", "false");
		phone = Accounts.newPhone();
		TestServer.post("/user_register.php", "mobile", phone, "password", "secret1", "job_company", "好味饭店");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loggingInFromTheMyTabShowsTheUserThereAndRemembersTheAccount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		shadowOf(main).clearNextStartedActivities(); // the tutorial of a first start
		main.findViewById(R.id.menu_my).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals("点击登录", text(main, R.id.my_name));
		main.findViewById(R.id.my_user_layout).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		// Pauses MainActivity as a started page would, and resumes it later so the my tab
		// refreshes.
		controller.pause();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.ed_user, phone);
		type(login, R.id.ed_pwd, "secret1");
		login.findViewById(R.id.remberpwd).performClick();
		// Cleared so that the next started service can only come from this login.
		shadowOf(app).clearStartedServices();
		login.findViewById(R.id.logintv).performClick();
		TestServer.waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Checks the exact result code set by a successful login.
		assertEquals(100, shadowOf(login).getResultCode());
		// "LoginSuccess" reached MainActivity: it runs the push service again.
		assertEquals(MeteorPushReceiver.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		controller.resume();
		TestServer.waitFor(() -> "好味饭店".equals(text(main, R.id.my_name)));
		assertEquals(phone, text(main, R.id.my_phone));
		assertEquals("申请开店", text(main, R.id.my_shop_text));

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(phone, text(next, R.id.ed_user));
		assertEquals("secret1", text(next, R.id.ed_pwd));
	}

	@Test
	public void emptyOrBadInputAndAWrongPasswordAreRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row is user, password and the expected toast; a single space counts as an empty
		// password, and the ten-digit 1380013800 fails the phone format check.
		String[][] cases = { { "", "secret1", "请输入手机号" }, { phone, " ", "请输入密码" },
				{ "1380013800", "secret1", "请输入正确的手机号" } };
		for (String[] c : cases) {
			type(login, R.id.ed_user, c[0]);
			type(login, R.id.ed_pwd, c[1]);
			login.findViewById(R.id.logintv).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		type(login, R.id.ed_user, phone);
		type(login, R.id.ed_pwd, "secret2");
		login.findViewById(R.id.logintv).performClick();
		// Only the server can know this password is wrong, so the toast follows a request and the
		// page stays open.
		toast("手机号码或密码错误");
		assertFalse(login.isFinishing());
	}
}
