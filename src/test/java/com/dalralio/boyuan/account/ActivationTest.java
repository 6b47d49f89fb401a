/*
 * Drives the hotel-activation page with Robolectric against the test server, with a user signed in
 * before each test. One test reaches the page from the cart's order button and its confirmation
 * dialog, and checks that the page shows the under-review state with no submit button. The other
 * marks the user's server record as refused and waits until the app's store reflects it. It then
 * checks the form's validation, and that a valid submit writes the new details back to that same
 * record.
 */
package com.dalralio.boyuan.account;

import static com.dalralio.boyuan.account.Accounts.toast;
import static com.dalralio.boyuan.account.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.ui.Acc_activation;
import com.dalralio.boyuan.ui.MainActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	private MallServer server;
	private String phone;
	private MainActivity main;

	@Before
	public void signedIn() throws Exception {
		server = TestServer.start();
		// Static state is reset for each test, so a value left by an earlier test cannot change
		// what the fragments do.
		MyFragment.userInfoDirty = false;
		phone = Accounts.newPhone();
		Accounts.signIn(phone, "secret1");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities(); // the tutorial of a first start
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicking a menu item only queues the fragment switch; running the pending transactions makes
	 * the new fragment's views findable right away.
	 */
	private void tab(int menu) {
		main.findViewById(menu).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void theCartsCertifyPromptShowsTheHotelDetailsUnderReview() throws Exception {
		tab(R.id.menu_cart);
		main.findViewById(R.id.toorder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Acc_activation.class.getName(), next.getComponent().getClassName());

		Acc_activation page = Robolectric.buildActivity(Acc_activation.class, next).setup().get();
		assertEquals("饭店信息审核中", text(page, R.id.state_tv));
		assertEquals("饭店名称：测试饭店", text(page, R.id.hotel_name_tips));
		assertEquals(View.GONE, page.findViewById(R.id.post).getVisibility());
	}

	@Test
	public void refusedDetailsAreSentAgainForReview() throws Exception {
		// The test relies on this map being the server's own record: the put below changes what
		// the server answers, and the final asserts read the submit's writes from it.
		Map<String, Object> user = server.store.find("user", "mobile", phone);
		user.put("activation", "disapprove"); // the operator's review
		tab(R.id.menu_my);
		// Opening the my tab starts a reload of the user, and the result arrives asynchronously,
		// so the test waits until the stored activation matches.
		TestServer.waitFor(() -> "disapprove".equals(MyApplication.getInstance().getStore().getActivation()));

		Acc_activation page = Robolectric.buildActivity(Acc_activation.class).setup().get();
		assertEquals("饭店信息不通过审核", text(page, R.id.state_tv));
		assertEquals("测试饭店", text(page, R.id.hotel_name));
		// Each row is name, address and the expected toast; the first empty field is the one the
		// page reports.
		String[][] cases = { { "", "天河路1号", "请输入收货人姓名" }, { "张三", "", "请输入收货地址" } };
		for (String[] c : cases) {
			type(page, R.id.realname_ed, c[0]);
			type(page, R.id.adr_ed, c[1]);
			page.findViewById(R.id.post).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The name field still holds the value typed by the second case, so only the address and
		// the hotel name need filling.
		type(page, R.id.adr_ed, "天河路1号");
		type(page, R.id.hotel_name, "新好味饭店");
		page.findViewById(R.id.post).performClick();
		toast("信息提交成功");
		assertTrue(page.isFinishing());
		assertEquals("新好味饭店", user.get("job_company"));
		assertEquals("天河路1号", user.get("address"));
		// A successful resubmit leaves the activation field empty on the server.
		assertEquals("", user.get("activation"));
	}
}
