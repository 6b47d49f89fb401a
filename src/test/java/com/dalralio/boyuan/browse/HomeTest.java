/*
 * Checks the home screen: the banner of ads turns by itself and opens a shop, the area picker asks
 * for a login first, each entry tile and the search icon start their screens, and nothing runs
 * once the screen is left. Each test builds MainActivity through Robolectric and reads the intents
 * it starts through its shadow. The test advances main-looper time by hand to drive the banner's
 * timer. opened() takes one intent off the queue per call, so each click is checked against its
 * own intent.
 */
package com.dalralio.boyuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.AllGoodsActivity;
import com.dalralio.boyuan.ui.AllShopActivity;
import com.dalralio.boyuan.ui.GroupBuyingActivity;
import com.dalralio.boyuan.ui.LoginActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.PromotionTypeActivity;
import com.dalralio.boyuan.ui.RepertoryRemind;
import com.dalralio.boyuan.ui.SearchGoodsActivity;
import com.dalralio.boyuan.ui.SelectCityActivity;
import com.dalralio.boyuan.ui.SelectPublishType;
import com.dalralio.boyuan.ui.ShopGoodslistActivity;
import com.dalralio.boyuan.util.AppInitializer;
import com.dalralio.boyuan.widget.TopBarView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void server() throws Exception {
		TestServer.start();
		// The flag is stored before home() runs, so every MainActivity in these tests is built
		// with first_time already set to "false".
		AppInitializer.getInstance(RuntimeEnvironment.getApplication()).putString("first_time", "false");
		Mall.signOut();
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns. A click that starts nothing makes this
	 * fail on null instead of rereading an older intent.
	 */
	private static String opened(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theBannerTurnsByItselfAndAnAdOpensItsShop() throws Exception {
		String shopId = Mall.shopId(Mall.shop("海鲜大排档"));
		// The type 1 ad points at the new shop's id. It is expected to be the third of three
		// banner pages.
		TestServer.start().store.insert("ads", Store.rec("adsid", "9001", "title", "海鲜节", "description", "",
				"weblink", "", "shopid", shopId, "shop_name", "海鲜大排档", "type", "1",
				"images", "{\"uploads\":[\"/files/ad.png\"]}"));
		MainActivity main = home();
		ViewPager banner = (ViewPager) main.findViewById(R.id.head_pager);
		TestServer.waitFor(() -> banner.getAdapter().getCount() == 3);
		assertEquals(View.GONE, main.findViewById(R.id.emptytv).getVisibility());

		// Each 4000 ms of main-looper time turns the banner one page. The pages read before each
		// step are 0, 1 and 2, then 0 again, because the banner wraps after its last page.
		int[] pages = new int[4];
		for (int i = 0; i < 4; i++) {
			pages[i] = banner.getCurrentItem();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		}
		assertEquals("0 1 2 0", pages[0] + " " + pages[1] + " " + pages[2] + " " + pages[3]);

		((View) banner.getAdapter().instantiateItem(banner, 2)).performClick();
		// Clicking the view of page 2, the new ad, starts the shop screen with the ad's shopid.
		// That screen then loads the shop's name as its title.
		Intent toShop = shadowOf(main).getNextStartedActivity();
		assertEquals(shopId, toShop.getStringExtra("shopid"));
		ShopGoodslistActivity shop = Robolectric.buildActivity(ShopGoodslistActivity.class, toShop).setup().get();
		TextView title = (TextView) shop.findViewById(R.id.shopping_title);
		TestServer.waitFor(() -> "海鲜大排档".equals(title.getText().toString()));
	}

	@Test
	public void theAreaPickerAsksForLoginThenSavesTheChosenArea() throws Exception {
		MainActivity main = home();
		// The left text of the top bar is the area label, and it reads 选择区域 until an area is
		// chosen.
		TextView city = ((TopBarView) main.findViewById(R.id.topbar)).getTv_left();
		assertEquals("选择区域", city.getText().toString());
		city.performClick();
		// While signed out, the tap opens LoginActivity for a result with request code 7 instead
		// of the picker.
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(7, login.requestCode);

		UserInfo user = Mall.signIn(Mall.user());
		city.performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());
		SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) picker.findViewById(R.id.pull_lv))
				.getRefreshableView();
		// More than three entries means the areas have loaded beyond the header.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 3);
		// Row 0 is the pull-to-refresh header.
		list.performItemClick(null, 2, list.getAdapter().getItemId(2));
		// Choosing row 2 finishes the picker with result code 100.
		TestServer.waitFor(picker::isFinishing);
		assertEquals(100, shadowOf(picker).getResultCode());

		// The picker's result is handed back to the home screen by hand. The label then reads the
		// area now stored on the user.
		shadowOf(main).receiveResult(pick.intent, 100, null);
		assertEquals(user.getCity(), city.getText().toString());
		assertEquals("越秀区", city.getText().toString());
	}

	@Test
	public void eachEntryTileOpensItsScreen() throws Exception {
		MainActivity main = home();
		// Tiles and screens pair by index, so the two arrays must stay in the same order.
		int[] tiles = { R.id.allgoodslayout, R.id.allshopLayout, R.id.cx_Layout, R.id.tuangou_Layout,
				R.id.view_toRemind };
		Class<?>[] screens = { AllGoodsActivity.class, AllShopActivity.class, PromotionTypeActivity.class,
				GroupBuyingActivity.class, RepertoryRemind.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), opened(main));
		}
		TopBarView bar = (TopBarView) main.findViewById(R.id.topbar);
		bar.getIv_right().performClick();
		assertEquals(SearchGoodsActivity.class.getName(), opened(main));

		// Publishing a request needs a signed-in user.
		main.findViewById(R.id.publish_Layout).performClick();
		// While signed out, the publish tile asks for a login with request code 9. Once a user is
		// signed in, it opens SelectPublishType.
		assertEquals(9, shadowOf(main).getNextStartedActivityForResult().requestCode);
		Mall.signIn(Mall.user());
		main.findViewById(R.id.publish_Layout).performClick();
		assertEquals(SelectPublishType.class.getName(), opened(main));
	}

	@Test
	public void leavingTheMainScreenStopsTheBannerAndALateFailedReplyIsDropped() throws Exception {
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager banner = (ViewPager) left.get().findViewById(R.id.head_pager);
		TestServer.waitFor(() -> banner.getAdapter().getCount() > 1);
		// After destroy, another 4000 ms of looper time leaves the page unchanged, which shows the
		// banner timer has stopped.
		left.pause().stop().destroy();
		int page = banner.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(page, banner.getCurrentItem());

		// The server stalls, and the banner request fails only after the user has left.
		CountDownLatch gone = new CountDownLatch(1);
		// Port 0 lets the system pick a free port. Every request blocks on the latch and then gets
		// a 503 with no body.
		HttpServer stalled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stalled.createContext("/", exchange -> {
			try {
				gone.await();
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		stalled.start();
		// This property carries the stalled server's address to the next home screen, so its
		// banner request goes there.
		System.setProperty(MallServer.API_PROPERTY, "http://127.0.0.1:" + stalled.getAddress().getPort());
		// The screen is destroyed before the latch opens, so the 503 can only arrive after the
		// user has left.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		gone.countDown();
		// About a second of idling, in 10 ms steps, gives the failed reply time to reach the main
		// thread. No toast may appear for it.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		stalled.stop(0);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void searchOpensFromAHomeScreenTheSystemRecreated() throws Exception {
		// recreate() destroys the activity and builds a new instance, and the search icon must
		// still open SearchGoodsActivity from that instance.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		((TopBarView) main.findViewById(R.id.topbar)).getIv_right().performClick();
		assertEquals(SearchGoodsActivity.class.getName(), opened(main));
	}
}
