/*
 * Tests the shop settings screen for a seller whose shop is created before each test. One test
 * changes name, contact, phone, logo and city, saves, and reads the result back through the shop
 * info endpoint parsed by ResponseParser and from the raw server store, then hands the result to
 * the shop screen. The other marks the stored shop as refused, checks that the My tab sends the
 * seller to the same screen in resubmit mode, that each field cleared alone gets its own prompt in
 * order, and that resubmitting approves the shop and restores the My tab label.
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

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.MyShopActivity;
import com.dalralio.boyuan.ui.SetShopInfoActivity;
import com.dalralio.boyuan.util.AppInitializer;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

@RunWith(RobolectricTestRunner.class)
public class SetShopInfoTest {

	private MallServer server;
	private UserInfo seller;

	@Before
	public void seller() throws Exception {
		// The returned server gives the tests direct access to its store for setup and checks.
		server = TestServer.start();
		MyFragment.userInfoDirty = false;
		MyFragment.shopInfoDirty = false;
		seller = Shops.seller("老王菜店");
	}

	@Test
	public void theChangedInfoIsWhatTheServerThenReturns() throws Exception {
		MyShopActivity myShop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
		myShop.findViewById(R.id.my_shop_setting).performClick();
		Intent toSet = shadowOf(myShop).peekNextStartedActivityForResult().intent;
		SetShopInfoActivity set = Robolectric.buildActivity(SetShopInfoActivity.class, toSet).setup().get();
		// The name is there at once, while the contact only shows once the server's reply has been
		// applied.
		assertEquals("老王菜店", text(set, R.id.shopname_ed));
		TestServer.waitFor(() -> "王老板".equals(text(set, R.id.shopcontacts_ed))); // getShopInfo's reply

		type(set, R.id.shopname_ed, "老王鲜菜店");
		type(set, R.id.shopcontacts_ed, "李经理");
		type(set, R.id.shopphone_ed, "020-66668888");
		set.findViewById(R.id.shophead).performClick();
		// Unlike the application screen, no crop result is answered here; the picked photo alone
		// becomes the new logo.
		Shops.pickPhoto(set);
		Shops.loaded();
		set.findViewById(R.id.citylayout).performClick();
		Shops.answer(set, Activity.RESULT_OK, new Intent().putExtra("City", "深圳市"));
		set.findViewById(R.id.post).performClick();
		toast("保存成功");
		assertTrue(set.isFinishing());

		// Reading back through the app's own parser checks the saved fields as the app would load
		// them; the description was never touched and must keep the value Shops.seller gave it.
		ShopInfo2 shop = ResponseParser.parseShopDetail(TestServer.post("/store_shop_getinfo.php", "id", seller.getShopId()));
		assertEquals("老王鲜菜店", shop.getName());
		assertEquals("李经理", shop.getContactPerson());
		assertEquals("020-66668888", shop.getPhone());
		assertEquals("老王菜店的介绍", shop.getDescription());
		assertEquals(seller.getUid(), server.store.find("image", "url", shop.getImage()).get("uid"));
		// The city is checked in the raw store record.
		assertEquals("深圳市", server.store.find("shop", "id", seller.getShopId()).get("shop_city"));

		// Handing the settings screen's result code to the shop screen is what makes it show the
		// new name.
		Shops.answer(myShop, shadowOf(set).getResultCode(), null);
		assertEquals("老王鲜菜店", text(myShop, R.id.shop_name));
	}

	@Test
	public void aRefusedShopIsSentBackToReviewFromTheMyTab() throws Exception {
		// The record is the live map in the store, so the status assertion at the end sees the
		// server's change.
		Map<String, Object> record = server.store.find("shop", "id", seller.getShopId());
		record.put("status", 2); // the operator's review
		// Written before MainActivity is built so the built screen sees the stored value.
		AppInitializer.getInstance(RuntimeEnvironment.getApplication()).putString("first_time", "false");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_my).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		TestServer.waitFor(() -> "我的店铺（审核未通过，点击重新提交）".equals(text(main, R.id.my_shop_text)));
		main.findViewById(R.id.my_shop_layout).performClick();
		Intent toSet = shadowOf(main).peekNextStartedActivityForResult().intent;
		SetShopInfoActivity set = Robolectric.buildActivity(SetShopInfoActivity.class, toSet).setup().get();
		assertEquals("重新提交审核", text(set, R.id.post));
		// Waits for the server's values, so the loop below restores real values and not blanks.
		TestServer.waitFor(() -> !text(set, R.id.shopcontacts_ed).isEmpty());

		int[] fields = { R.id.shopname_ed, R.id.shopmiaosu_ed, R.id.shopphone_ed, R.id.shopcontacts_ed, R.id.shopadr_ed };
		String[] asked = { "请输入店铺名称", "请输入店铺描述", "请输入联系电话", "请输入联系人", "请输入店铺地址" };
		// Each field is cleared alone, the submit refused with its prompt, then the field
		// restored, so exactly one field is empty at each click.
		for (int i = 0; i < fields.length; i++) {
			String kept = text(set, fields[i]);
			type(set, fields[i], "");
			set.findViewById(R.id.post).performClick();
			assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
			type(set, fields[i], kept);
		}
		set.findViewById(R.id.post).performClick();
		toast("重新提交审核成功");
		assertEquals(1, record.get("status")); // the stand-in approves at once
		// Handing the result to the main screen lets its My tab reload and lose the refusal text.
		Shops.answer(main, shadowOf(set).getResultCode(), null);
		TestServer.waitFor(() -> "我的店铺".equals(text(main, R.id.my_shop_text)));
	}
}
