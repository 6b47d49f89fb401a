/*
 * Exercises the promotion screens for a freshly signed-in buyer. Goods are created through the
 * server's routes with and without a promotion price, and only the promoted ones may be listed.
 * The first test walks from the home tile to the all-promotions list and changes cart amounts with
 * the row buttons, checking the server's order record. It then goes through the class grid to one
 * class and empties the cart. The second test sorts one class by price and comments and then pulls
 * down; the third fails a page load and a refresh through the server's offline switch.
 */
package com.dalralio.boyuan.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.ui.AllGoodsActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.PromotionActivity;
import com.dalralio.boyuan.ui.PromotionTypeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private String uid;
	/**
	 * Written fully qualified because the model class Store is also imported.
	 */
	private server.Store store;

	@Before
	public void signIn() throws Exception {
		store = TestServer.start().store;
		uid = Promos.signIn().getUid();
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pulllv_goodtype)).getRefreshableView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The buyer's cart order of the goods on the server. */
	private Map<String, Object> order(String itemId) {
		// Scans the buyer's orders and returns the first whose itemid matches as a string, or null
		// when there is none.
		for (Map<String, Object> order : store.all("order", "uid", uid)) {
			if (itemId.equals(String.valueOf(order.get("itemid")))) {
				return order;
			}
		}
		return null;
	}

	private String amount(String itemId) {
		Map<String, Object> order = order(itemId);
		// Gives "none" when there is no order, otherwise the amount with " sample" added when
		// is_orderitem_demo is "1": for example, an amount of 1 as a sample gives "1 sample".
		return order == null ? "none" : order.get("amount") + (String.valueOf(order.get("is_orderitem_demo")).equals("1") ? " sample" : "");
	}

	@Test
	public void theHomeTileListsPromotedGoodsThatGoIntoTheCartAndAClassOfThem() throws Exception {
		String seller = Promos.shop("根茎促销店");
		// Cost 4 and promotion 2.5, so the row shows the new price "2.5" and the old price "4.0".
		String potato = Promos.goods(seller, "促销土豆", "102", "4", "2.5");
		// A promotion price of 0 sends is_promotion 0, so this goods must never appear on a
		// promotion screen.
		Promos.goods(seller, "原价山药", "102", "9", "0");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.cx_Layout).performClick();
		PromotionTypeActivity all = Robolectric.buildActivity(PromotionTypeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView goods = list(all);
		TestServer.waitFor(() -> Promos.shown(goods, "促销土豆").size() == 1);
		assertEquals(0, Promos.shown(goods, "原价山药").size());
		View row = Promos.row(goods, "促销土豆");
		assertEquals("2.5 4.0", text(row, R.id.goodprice_new) + " " + text(row, R.id.goodprice_old));

		Promos.row(goods, "促销土豆").findViewById(R.id.btn_up).performClick();
		// The first click adds the goods to the cart through the server, so the test waits for the
		// cart count instead of reading it at once.
		TestServer.waitFor(() -> CartManager.getInstance().getCartCount() == 1);
		Promos.row(goods, "促销土豆").findViewById(R.id.btn_up).performClick();
		// Promos.row draws a fresh row on each call, so the polled count reflects the adapter's
		// current data.
		TestServer.waitFor(() -> "2".equals(text(Promos.row(goods, "促销土豆"), R.id.good_number)));
		assertEquals("2", amount(potato));
		Promos.row(goods, "促销土豆").findViewById(R.id.btn_down).performClick();
		TestServer.waitFor(() -> "1".equals(text(Promos.row(goods, "促销土豆"), R.id.good_number)));
		assertEquals("1", amount(potato));

		all.findViewById(R.id.type_layout).performClick();
		AllGoodsActivity classes = Robolectric.buildActivity(AllGoodsActivity.class,
				shadowOf(all).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) classes.findViewById(R.id.classgridview);
		// The grid is expected to load three classes. The click at position 1 opens the class the
		// potato belongs to.
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 1, 1);
		PromotionActivity roots = Robolectric.buildActivity(PromotionActivity.class,
				shadowOf(classes).getNextStartedActivity()).setup().get();
		ListView promoted = list(roots);
		TestServer.waitFor(() -> Promos.shown(promoted, "促销土豆").size() == 1);
		assertEquals(0, Promos.shown(promoted, "原价山药").size());
		// The amount chosen on the all-promotions screen carries over to this screen through the
		// shared cart.
		assertEquals("1", text(Promos.row(promoted, "促销土豆"), R.id.good_number));
		Promos.row(promoted, "促销土豆").findViewById(R.id.btn_up).performClick();
		TestServer.waitFor(() -> "2".equals(amount(potato)));
		// Choosing the sample turns the order into a single sample ("1 sample") and disables the
		// up button.
		Promos.row(promoted, "促销土豆").findViewById(R.id.good_sample_layout).performClick();
		TestServer.waitFor(() -> "1 sample".equals(amount(potato)));
		TestServer.waitFor(() -> !Promos.row(promoted, "促销土豆").findViewById(R.id.btn_up).isEnabled());

		// The cart emptied from the screen's cart: the row no longer shows the sample.
		roots.findViewById(R.id.ll_shop_xiangqing_hongbao).performClick();
		// The cart bar opens a popup whose right-hand button asks for confirmation, and the
		// dialog's sure button then empties the cart.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.top_bar_right_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		TestServer.waitFor(() -> CartManager.getInstance().getCartCount() == 0);
		TestServer.waitFor(() -> Promos.row(promoted, "促销土豆").findViewById(R.id.btn_up).isEnabled());
		assertEquals("", text(Promos.row(promoted, "促销土豆"), R.id.good_number));
	}

	/**
	 * Opens a sort popup by clicking its bar, then clicks the option in the most recent popup
	 * window.
	 */
	private static void pick(Activity screen, int layout, int option) {
		screen.findViewById(layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
	}

	@Test
	public void aClassOfPromotedGoodsSortsByPriceBothWaysAndByCommentsAndPullingDownStartsAgain() throws Exception {
		String seller = Promos.shop("酒水促销店");
		String beer = Promos.goods(seller, "促销啤酒", "401", "10", "6");
		String wine = Promos.goods(seller, "促销黄酒", "401", "30", "25");
		Promos.goods(seller, "促销米酒", "401", "20", "12");
		Promos.goods(seller, "原价白酒", "401", "3", "0");
		// The wine gets a rate of 2 and the beer a rate of 5, while the rice wine gets no comment;
		// the expected comment order beer, wine, rice wine follows these.
		TestServer.post("/store_item_comment_post.php", "itemid", wine, "uid", uid, "message", "一般", "rate", "2");
		TestServer.post("/store_item_comment_post.php", "itemid", beer, "uid", uid, "message", "好喝", "rate", "5");
		String[] mine = { "促销啤酒", "促销黄酒", "促销米酒", "原价白酒" };
		// The model Store carries the class: its name holds the catid "401" and its logo holds the
		// title that the screen shows.
		Store drinks = new Store();
		drinks.setStoreName("401");
		drinks.setStoreLogo("酒类");
		PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class,
				new Intent().putExtra("GoodsClass", drinks)).setup().get();
		ListView goods = list(screen);
		assertEquals("酒类", ((TextView) screen.findViewById(R.id.shopping_title)).getText().toString());
		// The first order lists the goods newest first: rice wine, yellow wine, beer. The liquor
		// is absent because its promotion price is 0.
		TestServer.waitFor(() -> Promos.shown(goods, mine).equals(Arrays.asList("促销米酒", "促销黄酒", "促销啤酒")));

		pick(screen, R.id.price_layout, R.id.tv_sort_first);
		// Sorting by price one way gives 6, 12, 25 (beer, rice wine, yellow wine). The other way
		// gives 25, 12, 6.
		TestServer.waitFor(() -> Promos.shown(goods, mine).equals(Arrays.asList("促销啤酒", "促销米酒", "促销黄酒")));
		pick(screen, R.id.price_layout, R.id.tv_sort_second);
		TestServer.waitFor(() -> Promos.shown(goods, mine).equals(Arrays.asList("促销黄酒", "促销米酒", "促销啤酒")));
		pick(screen, R.id.comment_layout, R.id.tv_sort_first);
		TestServer.waitFor(() -> Promos.shown(goods, mine).equals(Arrays.asList("促销啤酒", "促销黄酒", "促销米酒")));

		// The refresh listener is a private field of the library, so reflection fetches it and
		// calls onPullDownToRefresh directly to act as a pull. The list must then return to its
		// first order.
		Field listener = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pulllv_goodtype);
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullDownToRefresh(pull);
		TestServer.waitFor(() -> Promos.shown(goods, mine).equals(Arrays.asList("促销米酒", "促销黄酒", "促销啤酒")));
	}

	@Test
	public void aPageThatFailedToLoadComesWithTheNextPullAndAFailedRefreshStopsSpinning() throws Exception {
		String seller = Promos.shop("海鲜促销店");
		// Eleven goods are made, one more than the ten the first page shows.
		String[] fish = new String[11];
		for (int i = 0; i < fish.length; i++) {
			fish[i] = "促销鱼" + i;
			Promos.goods(seller, fish[i], "303", "20", "15");
		}
		Store seafood = new Store();
		seafood.setStoreName("303");
		seafood.setStoreLogo("水产海鲜");
		PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class,
				new Intent().putExtra("GoodsClass", seafood)).setup().get();
		ListView goods = list(screen);
		TestServer.waitFor(() -> Promos.shown(goods, fish).size() == 10);
		Field field = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pulllv_goodtype);
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 listener =
				(com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) field.get(pull);
		// The pull up fails while offline, so the next pull up, made online, must still fetch the
		// page holding the eleventh goods.
		TestServer.offline(true);
		listener.onPullUpToRefresh(pull);
		TestServer.offline(false);
		listener.onPullUpToRefresh(pull);
		TestServer.waitFor(() -> Promos.shown(goods, fish).size() == 11);

		TestServer.offline(true);
		// The refresh is made while offline and checked at once with no wait, so the failure must
		// already have ended the refreshing state.
		pull.setRefreshing(); // pulled down
		assertFalse(pull.isRefreshing());
	}
}
