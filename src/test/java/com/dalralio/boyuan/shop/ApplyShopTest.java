/*
 * Drives the shop application flow with Robolectric against a local mall server started before
 * each test, with a user signed in and the MyFragment dirty flags cleared. The main test goes from
 * the My tab into the application screen, fills the form, picks and crops a logo, binds a bank
 * card with a verification code read back from the server store, picks a city and submits. It then
 * checks the stored shop record and that the My tab relabels itself after a pause and resume.
 * Other tests step through the order of the form's checks and a photo pick that arrives after the
 * screen was recreated.
 */
package com.dalralio.boyuan.shop;

import static com.dalralio.boyuan.shop.Shops.text;
import static com.dalralio.boyuan.shop.Shops.toast;
import static com.dalralio.boyuan.shop.Shops.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.ApplyShopActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.MyBankActivity;
import com.dalralio.boyuan.ui.SelectCityActivity;
import com.dalralio.boyuan.util.AppInitializer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyShopTest {

	/**
	 * Kept from TestServer.start so tests can read the server store directly, both to check what
	 * the app sent and to fetch the verification code.
	 */
	private MallServer server;
	private UserInfo user;

	@Before
	public void signedIn() throws Exception {
		server = TestServer.start();
		// The flags are static, so clearing them here stops a value left by an earlier test in the
		// same run from changing what the My tab does.
		MyFragment.userInfoDirty = false;
		MyFragment.shopInfoDirty = false;
		// Written before any activity is built, so every screen built by the tests sees the stored
		// value.
		AppInitializer.getInstance(RuntimeEnvironment.getApplication()).putString("first_time", "false");
		user = Shops.signIn();
	}

	/**
	 * Fills only the five text fields, which the post button checks first; the logo, bank card and
	 * city are set separately.
	 */
	private void fill(Activity apply) {
		type(apply, R.id.shopname_ed, "鲜丰蔬菜行");
		type(apply, R.id.shopmiaosu_ed, "每日新鲜蔬菜");
		type(apply, R.id.shopphone_ed, "020-88886666");
		type(apply, R.id.shopcontacts_ed, "王老板");
		type(apply, R.id.shopadr_ed, "天河路1号");
	}

	@Test
	public void anAppliedShopShowsOnTheMyTab() throws Exception {
		// The controller is kept so the main activity can be paused and resumed at the end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.menu_my).performClick();
		// Makes the fragment switch from the click take effect now, so the label view exists
		// before it is read.
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals("申请开店", text(main, R.id.my_shop_text));
		main.findViewById(R.id.my_shop_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ApplyShopActivity.class.getName(), next.getComponent().getClassName());

		ApplyShopActivity apply = Robolectric.buildActivity(ApplyShopActivity.class, next).setup().get();
		fill(apply);
		// The logo click starts a photo pick; pickPhoto answers it and the next answer stands for
		// the crop screen, so two results are delivered in that order.
		apply.findViewById(R.id.shophead).performClick();
		Shops.pickPhoto(apply);
		Shops.answer(apply, Activity.RESULT_OK, null); // the crop
		Shops.loaded();

		apply.findViewById(R.id.bidingbanklayout).performClick();
		Intent toBank = shadowOf(apply).peekNextStartedActivityForResult().intent;
		assertEquals(MyBankActivity.class.getName(), toBank.getComponent().getClassName());
		MyBankActivity bank = Robolectric.buildActivity(MyBankActivity.class, toBank).setup().get();
		Shops.loaded();
		bank.findViewById(R.id.send_again).performClick();
		toast("验证码发送成功");
		// The code typed in is read from the server store under the user's phone, where the send
		// click put it.
		type(bank, R.id.ed_verification_code, server.store.codes.get(user.getPhone()));
		type(bank, R.id.ed_bank_number, "6222001234567890");
		type(bank, R.id.ed_bank_name, "工商银行");
		type(bank, R.id.holder, "王老板");
		bank.findViewById(R.id.post).performClick();
		// Robolectric does not pass results between separately built activities, so the bank
		// screen must finish before its result code is handed to the application screen by hand.
		TestServer.waitFor(bank::isFinishing);
		Shops.answer(apply, shadowOf(bank).getResultCode(), null);
		assertEquals("6222001234567890", text(apply, R.id.tv_bank));

		apply.findViewById(R.id.citylayout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
		ListView list = ((PullToRefreshListView) cities.findViewById(R.id.pull_lv)).getRefreshableView();
		// The adapter count includes the pull header, so more than three rows means at least three
		// cities have loaded.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 3);
		list.performItemClick(null, 1, list.getAdapter().getItemId(1)); // row 0 is the pull header
		assertTrue(cities.isFinishing());
		// Unlike the bank step, the result intent is passed along as well, because the chosen city
		// travels in it.
		shadowOf(apply).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("天河区", text(apply, R.id.city_tv));

		apply.findViewById(R.id.post).performClick();
		toast("申请已提交，请等待审核");
		assertTrue(apply.isFinishing());
		// The record is found by the user's uid, which also proves the submit was made under the
		// signed-in account.
		Map<String, Object> shop = server.store.find("shop", "uid", user.getUid());
		assertEquals("鲜丰蔬菜行", shop.get("shop_name"));
		assertEquals("天河区", shop.get("shop_city"));
		assertEquals("", server.store.find("user", "uid", user.getUid()).get("city")); // the user's own area stays
		assertEquals("王老板", shop.get("shop_contactperson"));
		// The logo uploaded during the pick is found through its url in the image table and must
		// belong to the same uid.
		assertEquals(user.getUid(), server.store.find("image", "url", shop.get("shop_image")).get("uid"));

		// The pause and resume is the only thing done to the main screen here before its label
		// changes from the apply text to the shop text.
		controller.pause().resume();
		TestServer.waitFor(() -> "我的店铺".equals(text(main, R.id.my_shop_text)));
	}

	@Test
	public void eachMissingFieldIsAskedForInTurn() throws Exception {
		ApplyShopActivity apply = Robolectric.buildActivity(ApplyShopActivity.class).setup().get();
		int[] fields = { R.id.shopname_ed, R.id.shopmiaosu_ed, R.id.shopphone_ed, R.id.shopcontacts_ed, R.id.shopadr_ed };
		// There is one more prompt than fields: the sixth click, with all five fields filled, asks
		// for the logo, which no field can supply.
		String[] asked = { "请输入店铺名称", "请输入店铺描述", "请输入联系电话", "请输入联系人", "请输入店铺地址", "请设置店铺头像" };
		for (int i = 0; i < asked.length; i++) {
			apply.findViewById(R.id.post).performClick();
			assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				// Text padded with spaces is enough to pass each check, since the next click asks
				// for the next item.
				type(apply, fields[i], "  x  ");
			}
		}
		apply.findViewById(R.id.shophead).performClick();
		Shops.pickPhoto(apply);
		Shops.answer(apply, Activity.RESULT_OK, null);
		Shops.loaded();
		apply.findViewById(R.id.post).performClick();
		assertEquals("请选择店铺所在城市", ShadowToast.getTextOfLatestToast());
		apply.findViewById(R.id.citylayout).performClick();
		// The city comes back directly as a "City" extra instead of through the picker screen.
		Shops.answer(apply, Activity.RESULT_OK, new Intent().putExtra("City", "广州市"));
		// A shop posted straight to the server for the same uid makes the app's own submit fail,
		// and the screen must stay open.
		TestServer.post("/store_shop_addnew.php", "uid", user.getUid(), "shop_name", "先开的店");
		apply.findViewById(R.id.post).performClick();
		toast("您已申请过店铺"); // the server's reason
		assertEquals(false, apply.isFinishing());
	}

	@Test
	public void aPhotoPickedWhileTheScreenWasRecreatedGoesToTheCrop() throws Exception {
		ActivityController<ApplyShopActivity> controller = Robolectric.buildActivity(ApplyShopActivity.class).setup();
		controller.get().findViewById(R.id.shophead).performClick();
		// pickPhoto is given the recreate step, so the photo result reaches the new instance, and
		// the crop request is read from that instance.
		Shops.pickPhoto(controller.get(), () -> controller.recreate().get());
		Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals("shoplogo.jpg", crop.getData().getLastPathSegment());
	}
}
