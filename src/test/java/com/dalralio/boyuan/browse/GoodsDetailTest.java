/*
 * Checks the two goods detail screens against goods created through Mall. GoodDetailActivity is
 * opened with a Goods parsed from the shop's item list, and GoodDetailActivity2 with only an id.
 * The setup first empties the shared CartManager singleton's items and goods list so no cart
 * contents carry over from earlier tests. It then creates a shop with two goods, the first with
 * pictures, and signs in a new user. The first test covers pictures, favourites, the cart and the
 * more-goods link; the second follows the link to comments.
 */
package com.dalralio.boyuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.ui.BigImgBrowse;
import com.dalralio.boyuan.ui.GoodDetailActivity;
import com.dalralio.boyuan.ui.GoodDetailActivity2;
import com.dalralio.boyuan.ui.GoodsCommentActivity;
import com.dalralio.boyuan.ui.MoreShopGoodListActivity;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.ZoomImageView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	private String seller;
	private String itemId;

	@Before
	public void goods() throws Exception {
		TestServer.start();
		CartManager.getInstance().getItems().clear();
		CartManager.getInstance().setGoodsList(new ArrayList());
		seller = Mall.shop("鲜肉店");
		// The detail shows 30 as the old price and 25 as the new one, and the pictures fill its
		// pager.
		itemId = Mall.goods(seller, "黑猪五花肉", "301", "30", "25", Mall.pictures(seller));
		Mall.goods(seller, "土猪排骨", "301", "40", "0");
		Mall.signIn(Mall.user());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void toast(String text) throws Exception {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theDetailShowsTheGoodsAndShopAndTakesFavouritesAndTheCart() throws Exception {
		// The goods as a list hands it on.
		Goods listed = (Goods) ResponseParser.parseItemList(TestServer.post("/store_shop_getitems.php",
				"shopid", Mall.shopId(seller), "keyword", "黑猪五花肉")).get(0);
		GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("goodinfoModel", listed)).setup().get();
		// The shop fields fill in after a server call, so the shop name is awaited before anything
		// else is checked.
		TestServer.waitFor(() -> "鲜肉店".equals(text(detail, R.id.shop_name)));
		assertEquals("黑猪五花肉", text(detail, R.id.good_name));
		assertEquals("￥25.0", text(detail, R.id.good_price_new));
		assertEquals("￥30.0/斤", text(detail, R.id.good_price_old));
		assertEquals("020-1234567", text(detail, R.id.shop_phone));

		// Its two pictures turn in the pager; one opens big.
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.ad_pager);
		assertEquals(2, pictures.getAdapter().getCount());
		((View) pictures.getAdapter().instantiateItem(pictures, 1)).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(BigImgBrowse.class.getName(), big.getComponent().getClassName());
		BigImgBrowse browse = Robolectric.buildActivity(BigImgBrowse.class, big).setup().get();
		ViewPager bigPager = (ViewPager) browse.findViewById(R.id.viewpager);
		assertEquals(1, bigPager.getCurrentItem());
		assertEquals(2, ((LinearLayout) browse.findViewById(R.id.pointlayout)).getChildCount());
		assertEquals(ZoomImageView.class, ((ViewGroup) bigPager).getChildAt(0).getClass());

		View star = detail.findViewById(R.id.ad_image);
		// The star toggles: the first click adds a favourite and the second removes it, each with
		// its own toast.
		star.performClick();
		toast("收藏成功");
		star.performClick();
		toast("取消成功");

		detail.findViewById(R.id.btn_up).performClick();
		TextView badge = (TextView) detail.findViewById(R.id.shopping_cart_count);
		// The first add puts the goods in the cart, so both the badge and this goods' count read
		// 1.
		TestServer.waitFor(() -> "1".equals(badge.getText().toString()) && "1".equals(text(detail, R.id.good_number)));
		detail.findViewById(R.id.btn_up).performClick();
		TestServer.waitFor(() -> "2".equals(text(detail, R.id.good_number)));
		// A second add raises this goods' count to 2 while the badge stays at 1.
		assertEquals("1", badge.getText().toString());

		// The cart shows goods to recommend.
		detail.findViewById(R.id.ll_shop_xiangqing_hongbao).performClick();
		PopupWindow cart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View recommended = cart.getContentView().findViewById(R.id.recommendlayout);
		// Recommendations load asynchronously into the cart popup, which is dismissed before the
		// next step.
		TestServer.waitFor(() -> recommended.getVisibility() == View.VISIBLE);
		assertTrue(CartManager.getInstance().getRecommendList().size() > 0);
		cart.dismiss();

		detail.findViewById(R.id.more).performClick();
		Intent more = shadowOf(detail).getNextStartedActivity();
		assertEquals(MoreShopGoodListActivity.class.getName(), more.getComponent().getClassName());
		// The more link passes on the shop id of these goods.
		assertEquals(Mall.shopId(seller), more.getStringExtra("shopId"));
	}

	@Test
	public void theDetailOpenedByIdShowsTheGoodsAndLeadsToItsComments() throws Exception {
		GoodDetailActivity2 detail = Robolectric.buildActivity(GoodDetailActivity2.class,
				new Intent().putExtra("goodsId", itemId)).setup().get();
		// Opened by id, the screen fetches the goods itself, so their name is awaited.
		TestServer.waitFor(() -> "黑猪五花肉".equals(text(detail, R.id.good_name)));
		assertEquals("鲜肉店", text(detail, R.id.shop_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
		detail.findViewById(R.id.toCommend).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(GoodsCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(itemId, comments.getStringExtra("goodsId"));
	}
}
