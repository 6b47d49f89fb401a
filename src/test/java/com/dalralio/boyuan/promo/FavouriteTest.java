/*
 * Drives the favourites screens against the test server and judges each deletion by the server's
 * store. The setup signs in a new buyer, opens a shop with one goods and posts both favourites.
 * Each test then waits for a list to fill, reads its first data row and clicks that row's delete
 * control. It polls until the buyer's favourite records are gone before checking the empty-state
 * view.
 */
package com.dalralio.boyuan.promo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.ui.FavouriteActivity;
import com.dalralio.boyuan.ui.GoodsfavouriteActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

	/**
	 * Server-side tables, read to confirm that a click in the app really removed the favourite
	 * record.
	 */
	private Store store;
	private String uid;
	private String shopId;
	private String goodsId;

	/** A buyer who has favourited a shop and one of its goods. */
	@Before
	public void favourites() throws Exception {
		store = TestServer.start().store;
		uid = Promos.signIn().getUid();
		String seller = Promos.shop("收藏果园");
		// Promos.shop returns the seller's uid rather than the shop id, so the id is looked up by
		// that uid.
		shopId = store.find("shop", "uid", seller).get("id").toString();
		goodsId = Promos.goods(seller, "收藏的蜜桔", "103", "7", "0");
		// Both favourites go through the server's routes, so the screens must fetch them over the
		// network rather than find them preloaded.
		TestServer.post("/store_item_favourite_add.php", "uid", uid, "itemid", goodsId);
		TestServer.post("/store_shop_favourite_add.php", "uid", uid, "shopid", shopId);
	}

	/**
	 * The fragment is found by its tag ("goods" or "shop") and must already have a view, so a tab
	 * is read only after it has been shown.
	 */
	private static View tab(FavouriteActivity screen, String tab, int id) {
		return screen.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(id);
	}

	private static ListView list(FavouriteActivity screen, String tab) {
		return ((PullToRefreshListView) tab(screen, tab, R.id.fav_listview)).getRefreshableView();
	}

	/**
	 * Position getHeaderViewsCount() is the first data row. A null convertView makes the adapter
	 * build a fresh row on each call, so each click acts on a newly drawn row.
	 */
	private static View row(ListView list) {
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myFavouritesListTheGoodsAndTheShopAndRemoveThem() throws Exception {
		FavouriteActivity screen = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		ListView goods = list(screen, "goods");
		// The adapter count includes headers and footers, so it must exceed both before any data
		// row exists.
		TestServer.waitFor(() -> goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
		assertEquals("收藏的蜜桔", text(row(goods), R.id.goodname));
		row(goods).findViewById(R.id.iv_delete).performClick();
		TestServer.waitFor(() -> store.all("item_favourite", "uid", uid).isEmpty());
		// With its only favourite gone, the goods tab falls back to its no-data view.
		assertEquals(View.VISIBLE, tab(screen, "goods", R.id.fav_nodata).getVisibility());

		// Idling the main looper runs the pending tab switch, so the shop fragment has a view
		// before list(screen, "shop") reads it.
		screen.findViewById(R.id.qiangdan_layout).performClick();
		ShadowLooper.idleMainLooper();
		ListView shops = list(screen, "shop");
		TestServer.waitFor(() -> shops.getAdapter().getCount() > shops.getHeaderViewsCount() + shops.getFooterViewsCount());
		// The phone number is the fixed shop_tel that Promos.shop posts for every shop.
		assertEquals("收藏果园 020-7654321", text(row(shops), R.id.shopname) + " " + text(row(shops), R.id.shopphone));
		row(shops).findViewById(R.id.delimg).performClick();
		TestServer.waitFor(() -> store.all("shop_favourite", "uid", uid).isEmpty());
		assertEquals("暂无收藏的店铺", ((TextView) tab(screen, "shop", R.id.fav_nodata)).getText().toString());
		assertEquals(View.VISIBLE, tab(screen, "shop", R.id.fav_nodata).getVisibility());
	}

	@Test
	public void theFavouriteGoodsScreenRemovesTheGoodsOnTheServer() throws Exception {
		// The standalone goods-favourites screen uses the same delete path as the goods tab.
		GoodsfavouriteActivity screen = Robolectric.buildActivity(GoodsfavouriteActivity.class).setup().get();
		ListView goods = ((PullToRefreshListView) screen.findViewById(R.id.pulllv_goodtype)).getRefreshableView();
		TestServer.waitFor(() -> goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
		assertEquals("收藏的蜜桔", text(row(goods), R.id.goodname));
		row(goods).findViewById(R.id.iv_delete).performClick();
		TestServer.waitFor(() -> store.all("item_favourite", "uid", uid).isEmpty());
	}
}
