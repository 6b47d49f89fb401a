/*
 * Tests the forgot-password path against the test server, for an account registered before each
 * test with remember turned off. resetPage walks the login page, the phone page and the code page.
 * It returns the intent for the reset page, so a test can open that page twice with the same
 * extras. logIn tries a password on a fresh login page and checks the toast it shows.
 */
package com.dalralio.boyuan.account;

import static com.dalralio.boyuan.account.Accounts.started;
import static com.dalralio.boyuan.account.Accounts.toast;
import static com.dalralio.boyuan.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.ui.LoginActivity;
import com.dalralio.boyuan.ui.ResetPwdActivity;
import com.dalralio.boyuan.ui.SeekPasswordActivity;
import com.dalralio.boyuan.ui.VerificationActivity;
import com.dalralio.boyuan.util.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	private String phone;

	@Before
	public void registered() throws Exception {
		TestServer.start();
		LoginActivity.shouldFinish = false;
		// Remember is turned off, so login pages open empty and logIn types both fields itself.
		AppInitializer.getInstance(RuntimeEnvironment.getApplication()).putString("rember", "false");
		phone = Accounts.newPhone();
		TestServer.post("/user_register.php", "mobile", phone, "password", "secret1");
	}

	/** Forgot-password from the login page, the texted code, and the reset page it leads to. */
	private Intent resetPage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.seedpwd).performClick();
		SeekPasswordActivity seek = Robolectric.buildActivity(SeekPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(seek, R.id.ed_phone, phone);
		seek.findViewById(R.id.next).performClick();
		// The phone page leads to the same VerificationActivity that registration uses, and a
		// correct code here opens the reset page.
		Intent next = started(seek);
		assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
		VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
		type(verification, R.id.ed_verification_code, Accounts.code(phone));
		verification.findViewById(R.id.next).performClick();
		next = started(verification);
		assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private void logIn(String password, String toast) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.ed_user, phone);
		type(login, R.id.ed_pwd, password);
		// Cleared so that an earlier toast with the same text cannot pass the check.
		ShadowToast.reset();
		login.findViewById(R.id.logintv).performClick();
		toast(toast);
	}

	@Test
	public void theNewPasswordReplacesTheOldOne() throws Exception {
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, resetPage()).setup().get();
		type(reset, R.id.ed_pwd, "newpass1");
		type(reset, R.id.ed_pwd_agin, "newpass1");
		reset.findViewById(R.id.next).performClick();
		toast("密码重置成功");
		assertTrue(reset.isFinishing());

		// After the reset the old password fails and the new one works.
		logIn("secret1", "手机号码或密码错误");
		logIn("newpass1", "登录成功");
	}

	@Test
	public void theResetPageChecksThePasswordAndAUsedCodeNoLongerWorks() throws Exception {
		// Kept so that the same intent, whose code is already used, can open a second reset page.
		Intent page = resetPage();
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, page).setup().get();
		// Rows are password, repeat and the expected toast: empty fields first, then five
		// characters against the six-character rule, then a mismatch.
		String[][] cases = { { "", "", "请输入新密码" }, { "abc12", "abc12", "新密码请确保6个字符" },
				{ "newpass1", "newpass2", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			type(reset, R.id.ed_pwd, c[0]);
			type(reset, R.id.ed_pwd_agin, c[1]);
			reset.findViewById(R.id.next).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The first field still holds newpass1 from the last case, so only the repeat needs
		// changing.
		type(reset, R.id.ed_pwd_agin, "newpass1");
		reset.findViewById(R.id.next).performClick();
		toast("密码重置成功");

		ResetPwdActivity again = Robolectric.buildActivity(ResetPwdActivity.class, page).setup().get();
		type(again, R.id.ed_pwd, "other123");
		type(again, R.id.ed_pwd_agin, "other123");
		again.findViewById(R.id.next).performClick();
		// The server refuses a second reset with the used code, and the page stays open.
		toast("密码重置失败");
		assertFalse(again.isFinishing());
		// Logging in with the refused password fails, which shows that it was not stored.
		logIn("other123", "手机号码或密码错误");
	}
}
