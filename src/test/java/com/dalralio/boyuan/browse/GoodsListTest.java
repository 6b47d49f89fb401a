/*
 * Drives the goods list screen against TestServer data: opening it from the all-goods category
 * picker, re-sorting by price and by comments, adding goods to the cart from a row, and paging
 * with the pull gestures. Each test makes its goods through the Mall helpers, waits for the screen
 * to show them, then acts on views and checks the order of the rows. CartManager is one instance
 * shared by every test, so the setup empties its cart and category lists first. The shown and rows
 * helpers turn the list adapter into titles and skip entries that are not Goods.
 */
package com.dalralio.boyuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.ui.AllGoodsActivity;
import com.dalralio.boyuan.ui.GoodsListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {

	/**
	 * CartManager keeps its state between tests, so before any screen is built the setup clears
	 * the cart and the category list, and sets the sub-category lists for keys "1" to "4" to null.
	 */
	@Before
	public void server() throws Exception {
		TestServer.start();
		Mall.signOut();
		CartManager.getInstance().getItems().clear();
		CartManager.getInstance().setCategoryList(new ArrayList());
		for (int i = 1; i <= 4; i++) {
			CartManager.getInstance().setSubCategoryList("" + i, null);
		}
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The titles of the listed goods that are among the given ones, in the list's order. */
	static List<String> shown(ListView list, String... names) {
		// Other tests' goods can share the list, so only the named titles are kept: with rows 矿泉水,
		// 鲜榨橙汁, 冰红茶 and the names 冰红茶 and 鲜榨橙汁, the result is [鲜榨橙汁, 冰红茶].
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header and footer entries are not Goods, and a null entry fails instanceof as well,
			// so both are skipped.
			if (item instanceof Goods && Arrays.asList(names).contains(((Goods) item).getTitle())) {
				titles.add(((Goods) item).getTitle());
			}
		}
		return titles;
	}

	/**
	 * Clicks one option view inside the popup's content, as a tap on that sort entry would.
	 */
	private static void pick(PopupWindow popup, int option) {
		popup.getContentView().findViewById(option).performClick();
	}

	@Test
	public void aCategoryChosenFromAllGoodsListsItsGoods() throws Exception {
		String seller = Mall.shop("饮品批发");
		Mall.goods(seller, "冰红茶", "402", "3.5", "0");
		Mall.goods(seller, "鲜榨橙汁", "402", "12", "0");
		AllGoodsActivity all = Robolectric.buildActivity(AllGoodsActivity.class,
				new Intent().putExtra("Whereabouts", 1)).setup().get();
		ListView types = (ListView) all.findViewById(R.id.typelistview);
		GridView classes = (GridView) all.findViewById(R.id.classgridview);
		// The first type's classes load after setup, so the test waits for the grid to fill before
		// counting: the first type has three classes, and there are four types.
		TestServer.waitFor(() -> classes.getAdapter().getCount() == 3);
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("叶菜类", text(classes.getAdapter().getView(0, null, classes), R.id.name));
		// Position 3 selects the fourth type; its grid then holds two classes, and clicking the
		// second of them starts the goods list.
		types.performItemClick(null, 3, 3);
		TestServer.waitFor(() -> classes.getAdapter().getCount() == 2);
		assertEquals("酒水饮料", text(types.getAdapter().getView(3, null, types), R.id.type_name));
		classes.performItemClick(null, 1, 1);
		// The recorded intent is used to build the goods list screen directly, and that screen
		// must take its title from the chosen class.
		Intent toList = shadowOf(all).getNextStartedActivity();

		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, toList).setup().get();
		assertEquals("饮料", ((TextView) goods.findViewById(R.id.shopping_title)).getText().toString());
		ListView list = ((PullToRefreshListView) goods.findViewById(R.id.pulllv_goodtype)).getRefreshableView();
		// Newest first.
		TestServer.waitFor(() -> shown(list, "冰红茶", "鲜榨橙汁").equals(Arrays.asList("鲜榨橙汁", "冰红茶")));
	}

	@Test
	public void theSortMenusOrderTheGoodsByPriceBothWaysAndByComments() throws Exception {
		// A category of this test's own keeps other tests' goods out of the list, so rows() can be
		// compared as a whole.
		com.dalralio.boyuan.model.Store drinks = Mall.category("果汁");
		String seller = Mall.shop("果汁批发");
		String tea = Mall.goods(seller, "冰红茶", drinks.getStoreName(), "3.5", "0");
		String juice = Mall.goods(seller, "鲜榨橙汁", drinks.getStoreName(), "12", "0");
		// Prices are 3.5, 12 and 8, and the water is on promotion at 6. Newest first gives 矿泉水,
		// 鲜榨橙汁, 冰红茶. Low to high gives 冰红茶, then 矿泉水 (8 or 6, both in between), then 鲜榨橙汁. High to
		// low is the reverse.
		Mall.goods(seller, "矿泉水", drinks.getStoreName(), "8", "6");
		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
				new Intent().putExtra("class", drinks)).setup().get();
		ListView list = ((PullToRefreshListView) goods.findViewById(R.id.pulllv_goodtype)).getRefreshableView();
		TestServer.waitFor(() -> rows(list).equals(Arrays.asList("矿泉水", "鲜榨橙汁", "冰红茶")));

		goods.findViewById(R.id.price_layout).performClick();
		PopupWindow price = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(price.isShowing());
		pick(price, R.id.tv_sort_first);
		TestServer.waitFor(() -> rows(list).equals(Arrays.asList("冰红茶", "矿泉水", "鲜榨橙汁")));
		assertEquals("价格从低到高", ((TextView) goods.findViewById(R.id.tv_sort_price)).getText().toString());
		// The test picks from the same popup object again, so the screen is expected to reuse one
		// price popup.
		goods.findViewById(R.id.price_layout).performClick();
		pick(price, R.id.tv_sort_second);
		TestServer.waitFor(() -> rows(list).equals(Arrays.asList("鲜榨橙汁", "矿泉水", "冰红茶")));

		String buyer = Mall.user().getUid();
		// Ratings of 5 for 冰红茶 and 2 for 鲜榨橙汁, with none for 矿泉水, set the order the comment sort
		// must produce.
		TestServer.post("/store_item_comment_post.php", "itemid", tea, "uid", buyer, "message", "好喝", "rate", "5");
		TestServer.post("/store_item_comment_post.php", "itemid", juice, "uid", buyer, "message", "太酸", "rate", "2");
		goods.findViewById(R.id.comment_layout).performClick();
		PopupWindow comment = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The comment popup hides its second option, so that sort has only one direction.
		assertEquals(android.view.View.GONE, comment.getContentView().findViewById(R.id.tv_sort_second).getVisibility());
		pick(comment, R.id.tv_sort_first);
		TestServer.waitFor(() -> rows(list).equals(Arrays.asList("冰红茶", "鲜榨橙汁", "矿泉水")));
		assertEquals("好评优先", ((TextView) goods.findViewById(R.id.tv_sort_comment)).getText().toString());
	}

	@Test
	public void addingGoodsFromTheListRaisesTheCartCount() throws Exception {
		String seller = Mall.shop("粮油店");
		Mall.goods(seller, "东北大米", "201", "60", "0");
		Mall.signIn(Mall.user());
		// Built by hand the way Mall.category builds one: the store name carries the category id
		// 201 and the logo carries the title that is shown.
		com.dalralio.boyuan.model.Store rice = new com.dalralio.boyuan.model.Store();
		rice.setStoreName("201");
		rice.setStoreLogo("米面杂粮");
		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
				new Intent().putExtra("class", rice)).setup().get();
		ListView list = ((PullToRefreshListView) goods.findViewById(R.id.pulllv_goodtype)).getRefreshableView();
		TestServer.waitFor(() -> shown(list, "东北大米").size() == 1);
		TextView badge = (TextView) goods.findViewById(R.id.shopping_cart_count);
		// The buyer is signed in with an empty cart, so the badge starts hidden.
		assertEquals(android.view.View.GONE, badge.getVisibility());

		// Header rows come first. The loop assumes the rice is in the list, which the wait above
		// confirmed.
		int row = list.getHeaderViewsCount();
		while (!"东北大米".equals(((Goods) list.getAdapter().getItem(row)).getTitle())) {
			row++;
		}
		// getView builds a fresh row for that position. Clicking its btn_up adds one unit, and
		// both the badge and CartManager must then show 1.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btn_up).performClick();
		TestServer.waitFor(() -> "1".equals(badge.getText().toString()));
		assertEquals(1, CartManager.getInstance().getCartCount());
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsAgainInTheDefaultOrder() throws Exception {
		com.dalralio.boyuan.model.Store sauce = Mall.category("酱油");
		String seller = Mall.shop("调味品店");
		// Twelve goods are priced 1 to 12 and added in that order, so 酱油12 is the newest.
		for (int i = 1; i <= 12; i++) {
			Mall.goods(seller, "酱油" + i, sauce.getStoreName(), "" + i, "0");
		}
		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class,
				new Intent().putExtra("class", sauce)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) goods.findViewById(R.id.pulllv_goodtype);
		ListView list = pull.getRefreshableView();
		// A page holds ten rows, so only ten of the twelve load at first.
		TestServer.waitFor(() -> rows(list).size() == 10);

		goods.findViewById(R.id.price_layout).performClick();
		// The first price option sorts from low to high, so 酱油1 leads.
		pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.tv_sort_first);
		TestServer.waitFor(() -> "酱油1".equals(rows(list).get(0)));
		// Pulling up appends the last two rows, 酱油11 and 酱油12.
		Mall.pull(pull, true);
		TestServer.waitFor(() -> rows(list).size() == 12);
		// The second page keeps the price order.
		assertEquals(Arrays.asList("酱油11", "酱油12"), rows(list).subList(10, 12));

		// Pulling down drops the sort. Newest first, the ten rows run from 酱油12 down to 酱油3.
		Mall.pull(pull, false);
		// Newest first again.
		TestServer.waitFor(() -> rows(list).size() == 10 && "酱油12".equals(rows(list).get(0))
				&& "酱油3".equals(rows(list).get(9)));
	}

	/**
	 * Every Goods title in adapter order, unlike shown, which keeps only the named titles.
	 */
	private static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Goods) {
				titles.add(((Goods) item).getTitle());
			}
		}
		return titles;
	}
}
