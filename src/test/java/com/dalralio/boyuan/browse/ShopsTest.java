/*
 * Covers the shop screens. The shop list filters by typed words, and a shop's goods list has a
 * header for comments and favourites. The tests also page through more of a shop's goods and check
 * reloading, including refreshing while offline. Rows are read through the list adapters, with
 * header and footer views left out by shopNames and count. Toasts are awaited by their text, and
 * favourites are checked in the server's shop_favourite records.
 */
package com.dalralio.boyuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.ui.AllShopActivity;
import com.dalralio.boyuan.ui.MoreShopGoodListActivity;
import com.dalralio.boyuan.ui.ShopCommentActivity;
import com.dalralio.boyuan.ui.ShopGoodslistActivity;
import com.dalralio.boyuan.widget.TopBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	@Before
	public void server() throws Exception {
		TestServer.start();
		Mall.signOut();
	}

	private static List<String> shopNames(ListView list) {
		List<String> names = new ArrayList<>();
		// Header and footer positions are skipped, and each shop row is built fresh by getView so
		// its name can be read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.shopname)).getText().toString());
		}
		return names;
	}

	/** The shop header row of the shop's goods list. */
	private static View header(ListView list) {
		// The header row is told apart by its favourite image. If no header has one, the test
		// fails.
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.collectionimg) != null) {
				return row;
			}
		}
		throw new AssertionError("no shop header");
	}

	private static void toast(String text) throws Exception {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theShopListFiltersAsYouTypeAndAShopShowsItsGoodsAndCanBeAFavourite() throws Exception {
		String seller = Mall.shop("青柠水果店");
		Mall.shop("青柠茶饮");
		Mall.goods(seller, "海南青柠", "103", "9", "0");
		AllShopActivity all = Robolectric.buildActivity(AllShopActivity.class).setup().get();
		ListView shops = ((PullToRefreshListView) all.findViewById(R.id.shoplistview)).getRefreshableView();
		// Waiting for any shop first makes sure the list has loaded before the filter is typed.
		TestServer.waitFor(() -> shopNames(shops).size() > 0);

		((TopBarView) all.findViewById(R.id.topbar)).getIv_right().performClick();
		assertEquals(View.VISIBLE, all.findViewById(R.id.view_search_bar).getVisibility());
		EditText words = (EditText) all.findViewById(R.id.et_search);
		words.setText("青柠");
		// Both shops match 青柠, and appending 水果 narrows the list to the fruit shop alone.
		TestServer.waitFor(() -> shopNames(shops).size() == 2);
		words.append("水果");
		TestServer.waitFor(() -> shopNames(shops).equals(java.util.Arrays.asList("青柠水果店")));

		// The first shop row sits just after the header views.
		int row = shops.getHeaderViewsCount();
		shops.performItemClick(null, row, shops.getAdapter().getItemId(row));
		ShopGoodslistActivity shop = Robolectric.buildActivity(ShopGoodslistActivity.class,
				shadowOf(all).getNextStartedActivity()).setup().get();
		ListView goods = ((PullToRefreshListView) shop.findViewById(R.id.shopgoodslist)).getRefreshableView();
		View head = header(goods);
		assertEquals("青柠水果店", ((TextView) head.findViewById(R.id.shopname)).getText().toString());
		TestServer.waitFor(() -> GoodsListTest.shown(goods, "海南青柠").size() == 1);

		// The comment entry opens ShopCommentActivity with canSendCommend set to true.
		head.findViewById(R.id.toCommend).performClick();
		Intent comments = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(true, comments.getBooleanExtra("canSendCommend", false));

		// A favourite needs a signed-in user.
		head.findViewById(R.id.collectionimg).performClick();
		// While signed out, the favourite tap asks for a login with request code 12.
		assertEquals(12, shadowOf(shop).getNextStartedActivityForResult().requestCode);
		String buyer = Mall.signIn(Mall.user()).getUid();
		head.findViewById(R.id.collectionimg).performClick();
		// Each tap toggles the favourite. The first adds one shop_favourite record for the buyer,
		// and the second removes it.
		toast("收藏成功");
		assertEquals(1, TestServer.start().store.all("shop_favourite", "uid", buyer).size());
		head.findViewById(R.id.collectionimg).performClick();
		toast("取消成功");
		assertEquals(0, TestServer.start().store.all("shop_favourite", "uid", buyer).size());
	}

	@Test
	public void moreOfAShopsGoodsComePageByPage() throws Exception {
		String seller = Mall.shop("杂货铺");
		for (int i = 1; i <= 12; i++) {
			Mall.goods(seller, "杂货" + i, "203", "2", "0");
		}
		MoreShopGoodListActivity more = Robolectric.buildActivity(MoreShopGoodListActivity.class,
				new Intent().putExtra("shopId", Mall.shopId(seller))).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) more.findViewById(R.id.pulllv_goodtype);
		ListView list = pull.getRefreshableView();
		// Pages hold ten goods: first ten, then the last two, then a toast that there are no more,
		// with the count staying at 12.
		TestServer.waitFor(() -> count(list) == 10);
		Mall.pull(pull, true);
		TestServer.waitFor(() -> count(list) == 12);
		Mall.pull(pull, true);
		toast("没有更多商品");
		assertEquals(12, count(list));
		// Pulling down empties the list and loads the first page again.
		Mall.pull(pull, false);
		assertNoOldRows(list);
		TestServer.waitFor(() -> count(list) == 10);
	}

	@Test
	public void aShopsGoodsReloadOnAPullAndTheSpinnerStopsWhenOffline() throws Exception {
		String seller = Mall.shop("干货店");
		Mall.goods(seller, "香菇", "203", "20", "0");
		ShopGoodslistActivity shop = Robolectric.buildActivity(ShopGoodslistActivity.class,
				new Intent().putExtra("form", 1).putExtra("shopid", Mall.shopId(seller))).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) shop.findViewById(R.id.shopgoodslist);
		ListView goods = pull.getRefreshableView();
		TestServer.waitFor(() -> goods.getAdapter() != null && GoodsListTest.shown(goods, "香菇").size() == 1);
		// Measuring and laying out gives the list visible rows, so the check after the pull has
		// positions to test.
		goods.measure(0, 0);
		goods.layout(0, 0, 480, 2000); // a screen tall enough to show the goods under the shop's header
		Mall.pull(pull, false);
		assertNoOldRows(goods);
		TestServer.waitFor(() -> GoodsListTest.shown(goods, "香菇").size() == 1);

		// While offline, setRefreshing must end at once and leave the spinner stopped.
		TestServer.offline(true);
		pull.setRefreshing();
		assertFalse(pull.isRefreshing());
	}

	/** The emptied list, laid out before the reply comes, shows no rows the adapter no longer has. */
	private static void assertNoOldRows(ListView list) {
		// Idling runs the pending layout. The last visible position must then fall within the
		// adapter's current count.
		ShadowLooper.idleMainLooper();
		assertTrue(list.getLastVisiblePosition() < list.getAdapter().getCount());
	}

	private static int count(ListView list) {
		// Counts data rows only: the total entries minus headers and footers.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
