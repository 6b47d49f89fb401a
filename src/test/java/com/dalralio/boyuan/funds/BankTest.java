/*
 * Tests MyBankActivity, which binds or replaces the user's bank card only with the verification
 * code texted to the phone. fill() requests the code, waits for the sent toast, fills the number,
 * bank, holder and code fields, then submits. It reads the real code from the test server's store.
 * card() reads the user's stored bank row, so the test checks what the server kept, not only what
 * the screen shows.
 */
package com.dalralio.boyuan.funds;

import static com.dalralio.boyuan.funds.Funds.text;
import static com.dalralio.boyuan.funds.Funds.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.MyBankActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bank card, added or changed only after the text-message code sent to the user's phone. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {

	private UserInfo user;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		user = Funds.signIn();
	}

	private MyBankActivity open() throws Exception {
		MyBankActivity bank = Robolectric.buildActivity(MyBankActivity.class).setup().get();
		// Waits for the loading dialog to close, so the screen already shows whether a card
		// exists.
		Funds.loaded();
		return bank;
	}

	/** Sends the code and fills the form with the card and the given code (null: the code sent). */
	private void fill(MyBankActivity bank, String number, String code) throws Exception {
		bank.findViewById(R.id.send_again).performClick();
		Funds.toast("验证码发送成功");
		// Once the code is sent, the send button stays disabled.
		assertFalse(bank.findViewById(R.id.send_again).isEnabled());
		type(bank, R.id.ed_bank_number, number);
		type(bank, R.id.ed_bank_name, "工商银行");
		type(bank, R.id.holder, "王老板");
		type(bank, R.id.ed_verification_code, code != null ? code
				: Funds.server().store.codes.get(user.getPhone()));
		bank.findViewById(R.id.post).performClick();
	}

	private Map<String, Object> card() throws Exception {
		return Funds.server().store.find("bank", "uid", user.getUid());
	}

	@Test
	public void aCardIsAddedWithTheTextedCodeAndShownMasked() throws Exception {
		MyBankActivity bank = open();
		// With no card yet, the card details stay hidden.
		assertEquals(View.GONE, bank.findViewById(R.id.bank_layout).getVisibility());
		fill(bank, "6222001234567890", null);
		Funds.toast("操作成功");
		assertTrue(bank.isFinishing());
		// On success the screen finishes with result code 100.
		assertEquals(100, shadowOf(bank).getResultCode());
		assertEquals("6222001234567890", card().get("accountcode"));

		MyBankActivity again = open();
		assertEquals(View.VISIBLE, again.findViewById(R.id.bank_layout).getVisibility());
		assertEquals("工商银行", text(again, R.id.tv_bank_name));
		// Only the last four digits show: the 16-digit number becomes 12 stars followed by "7890".
		assertEquals("************7890", text(again, R.id.tv_bank_detail));
	}

	/** A wrong code changes nothing; the code sent changes the card the user has. */
	@Test
	public void aWrongCodeIsRefusedAndTheRightOneChangesTheCard() throws Exception {
		Funds.addCard(user);
		MyBankActivity bank = open();
		// "12345" has five digits, so it can never equal a sent code.
		fill(bank, "6228480000111122", "12345"); // the codes sent have six digits
		Funds.toast("验证码错误");
		assertFalse(bank.isFinishing());
		// The card is still the one Funds.addCard stored.
		assertEquals("6222001234567890", card().get("accountcode"));

		// Retyping the real code and submitting again on the same screen must succeed.
		type(bank, R.id.ed_verification_code, Funds.server().store.codes.get(user.getPhone()));
		bank.findViewById(R.id.post).performClick();
		Funds.toast("操作成功");
		assertEquals("6228480000111122", card().get("accountcode"));
		// The change replaces the existing row rather than adding a second one.
		assertEquals(1, Funds.server().store.all("bank", "uid", user.getUid()).size());
	}
}
