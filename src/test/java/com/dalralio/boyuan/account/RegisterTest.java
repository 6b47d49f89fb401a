/*
 * Covers registration against the test server: entering a phone, the texted code, the account
 * form, then the city list that finishes signing the new user in. codeSentTo is shared by two
 * tests and returns the verification page after checking that the register page moved on and
 * closed. The long test starts from the my tab and the login page. It ends with the name back on
 * the tab and the phone prefilled for login. Other tests cover a network drop during the city
 * step, wrong or replaced codes, and each form's checks.
 */
package com.dalralio.boyuan.account;

import static com.dalralio.boyuan.account.Accounts.started;
import static com.dalralio.boyuan.account.Accounts.toast;
import static com.dalralio.boyuan.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.LoginActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.RegisterActivity;
import com.dalralio.boyuan.ui.RegisteredAccountActivity;
import com.dalralio.boyuan.ui.SelectCityActivity;
import com.dalralio.boyuan.ui.VerificationActivity;
import com.dalralio.boyuan.ui.Welcome;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private MallServer server;

	@Before
	public void server() throws Exception {
		server = TestServer.start();
		// Static state is reset for each test, so a value left by an earlier test cannot change
		// how LoginActivity behaves.
		LoginActivity.shouldFinish = false;
	}

	/**
	 * Types the phone on a new register page and follows the started intent; the register page
	 * must be finishing, so that going back cannot return to it.
	 */
	private VerificationActivity codeSentTo(String phone) throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.ed_phone, phone);
		register.findViewById(R.id.next).performClick();
		Intent next = started(register);
		assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(register.isFinishing());
		return Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
	}

	@Test
	public void aNewUserRegistersFromTheMyTabWhichThenShowsThemAndCanThenLogIn() throws Exception {
		String phone = Accounts.newPhone();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		shadowOf(main).clearNextStartedActivities(); // the tutorial of a first start
		main.findViewById(R.id.menu_my).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.my_user_layout).performClick();
		ActivityController<LoginActivity> loginPage = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		controller.pause();
		loginPage.get().findViewById(R.id.top_bar_right_txt).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(loginPage.get()).getNextStartedActivity().getComponent().getClassName());
		// The login page is paused and stopped like a page covered by the register flow, so that
		// start() below replays the return to it.
		loginPage.pause().stop();

		VerificationActivity verification = codeSentTo(phone);
		// The code comes from Accounts.code for this phone; aWrongOrReplacedCodeIsRefused shows
		// that the same call returns a new value after a resend.
		type(verification, R.id.ed_verification_code, Accounts.code(phone));
		verification.findViewById(R.id.next).performClick();
		Intent next = started(verification);

		RegisteredAccountActivity account = Robolectric.buildActivity(RegisteredAccountActivity.class, next).setup().get();
		// Submit stays unclickable until rember_img is tapped.
		assertFalse(account.findViewById(R.id.post).isClickable());
		account.findViewById(R.id.rember_img).performClick();
		assertTrue(account.findViewById(R.id.post).isClickable());
		type(account, R.id.ed_pwd, "secret1");
		type(account, R.id.ed_pwd_agin, "secret1");
		type(account, R.id.ed_food_store, "好味饭店");
		account.findViewById(R.id.post).performClick();
		next = started(account);
		assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());

		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, next).setup().get();
		ListView list = ((PullToRefreshListView) city.findViewById(R.id.pull_lv)).getRefreshableView();
		// Waits until the adapter holds more rows than header and footer views, meaning at least
		// one city has loaded; the first real row sits at index getHeaderViewsCount().
		TestServer.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		TestServer.waitFor(city::isFinishing);

		Map<String, Object> user = server.store.find("user", "mobile", phone);
		assertEquals("好味饭店", user.get("job_company"));
		assertEquals("天河区", user.get("city"));
		// The server record and the app's in-memory store must agree on the city and the uid.
		assertEquals("天河区", MyApplication.getInstance().getStore().getCity());
		assertEquals(user.get("uid"), MyApplication.getInstance().getStore().getUid());
		// Back on the login page that started it all: it closes by itself.
		loginPage.start();
		assertTrue(loginPage.get().isFinishing());
		controller.resume();
		TextView name = (TextView) main.findViewById(R.id.my_name);
		TestServer.waitFor(() -> "好味饭店".equals(name.getText().toString()));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(phone, ((TextView) login.findViewById(R.id.ed_user)).getText().toString());
		// No password is typed, so a successful login shows that the page filled in the one stored
		// at registration.
		login.findViewById(R.id.logintv).performClick();
		toast("登录成功");
		assertTrue(login.isFinishing());
	}

	@Test
	public void theCityStepEndsTheTutorialEvenWhenTheCityCannotBeSaved() throws Exception {
		// Welcome is built first, so the test can watch it finish and start MainActivity when the
		// city step ends.
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		RegisteredAccountActivity account = Robolectric.buildActivity(RegisteredAccountActivity.class,
				new Intent().putExtra("phone", Accounts.newPhone())).setup().get();
		account.findViewById(R.id.rember_img).performClick();
		type(account, R.id.ed_pwd, "secret1");
		type(account, R.id.ed_pwd_agin, "secret1");
		type(account, R.id.ed_food_store, "好味饭店");
		account.findViewById(R.id.post).performClick();
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, started(account)).setup().get();
		ListView list = ((PullToRefreshListView) city.findViewById(R.id.pull_lv)).getRefreshableView();
		TestServer.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		UserInfo before = MyApplication.getInstance().getStore();
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		// The network drops once the sign-in that comes before the city is through.
		for (int i = 0; i < 1000 && MyApplication.getInstance().getStore() == before; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// The server goes offline only now, so the city save fails after the sign-in has already
		// succeeded.
		TestServer.offline(true);
		TestServer.waitFor(city::isFinishing);
		TestServer.waitFor(welcome::isFinishing);
		assertEquals(MainActivity.class.getName(), started(welcome).getComponent().getClassName());
	}

	@Test
	public void aWrongOrReplacedCodeIsRefused() throws Exception {
		String phone = Accounts.newPhone();
		VerificationActivity verification = codeSentTo(phone);
		TextView again = (TextView) verification.findViewById(R.id.send_again);
		// Resend is disabled right after a code is sent.
		assertFalse(again.isEnabled());
		verification.findViewById(R.id.next).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		String first = Accounts.code(phone);
		// Picks a six-digit code that is certain to differ from the real one.
		type(verification, R.id.ed_verification_code, first.equals("000000") ? "111111" : "000000");
		verification.findViewById(R.id.next).performClick();
		toast("验证码错误");

		// Moves the main looper's clock 61 seconds ahead, past the wait that keeps resend
		// disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(again.isEnabled());
		again.performClick();
		toast("验证码发送成功");
		assertNotEquals(first, Accounts.code(phone));
		// Cleared so that the identical error text from before cannot satisfy the next toast
		// check.
		ShadowToast.reset();
		type(verification, R.id.ed_verification_code, first);
		verification.findViewById(R.id.next).performClick();
		toast("验证码错误");
		assertFalse(verification.isFinishing());
	}

	@Test
	public void theFormsRefuseWhatTheyCheck() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.next).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the phone format check.
		type(register, R.id.ed_phone, "1234567");
		register.findViewById(R.id.next).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		String taken = Accounts.newPhone();
		// Registered directly, so the form's final submit hits a number that is already taken.
		TestServer.post("/user_register.php", "mobile", taken, "password", "secret1");
		RegisteredAccountActivity account = Robolectric.buildActivity(RegisteredAccountActivity.class,
				new Intent().putExtra("phone", taken)).setup().get();
		account.findViewById(R.id.rember_img).performClick();
		// Rows are password, repeat, shop name and the expected toast: five characters fail the
		// six-character minimum, a mismatched repeat fails next, then an empty shop name.
		String[][] cases = { { "12345", "12345", "店", "密码长度不能少于6位" },
				{ "secret1", "secret2", "店", "两次输入的密码不一致" },
				{ "secret1", "secret1", "", "请输入店铺名称" } };
		for (String[] c : cases) {
			type(account, R.id.ed_pwd, c[0]);
			type(account, R.id.ed_pwd_agin, c[1]);
			type(account, R.id.ed_food_store, c[2]);
			account.findViewById(R.id.post).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The passwords from the last case still match, so fixing the shop name lets the request
		// reach the server.
		type(account, R.id.ed_food_store, "店");
		account.findViewById(R.id.post).performClick();
		toast("该手机号码已注册");
		assertFalse(account.isFinishing());
	}
}
