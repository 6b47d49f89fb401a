/*
 * Tests a seller's goods management against a local server, with a seller and shop created before
 * each test. It covers listing, searching and deleting goods, publishing with photos and a
 * two-step category pick, the order of checks on publish, editing an item that already has a
 * picture, saving again after an upload failed offline, and removing pictures. Each flow is
 * checked on the seller's list and through the buyer search endpoint parsed by ResponseParser.
 * Screens opened for a result are built from the queued intent and answered by hand through
 * Shops.answer, since Robolectric does not deliver results between separately built activities.
 */
package com.dalralio.boyuan.shop;

import static com.dalralio.boyuan.shop.Shops.text;
import static com.dalralio.boyuan.shop.Shops.toast;
import static com.dalralio.boyuan.shop.Shops.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.AlterGoodsInfoActivity;
import com.dalralio.boyuan.ui.ClassifySelectActivity;
import com.dalralio.boyuan.ui.GoodDetailActivity;
import com.dalralio.boyuan.ui.GoodsClassifyActivity;
import com.dalralio.boyuan.ui.PublishGoodsActivity;
import com.dalralio.boyuan.ui.ShopGoodsActivity;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ShopGoodsTest {

	private MallServer server;
	private UserInfo seller;

	@Before
	public void seller() throws Exception {
		server = TestServer.start();
		seller = Shops.seller("老王菜店");
	}

	/**
	 * Returns the inner ListView, whose adapter also holds the header rows.
	 */
	private static ListView list(Activity page) {
		return ((SwipeListView) page.findViewById(R.id.pull_lv)).getRefreshableView();
	}

	/**
	 * Only rows whose item is a Goods are kept, so header rows never appear in the titles compared
	 * against.
	 */
	private static List<String> names(Activity page) {
		List<String> names = new ArrayList<>();
		ListView list = list(page);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Goods) {
				names.add(((Goods) list.getAdapter().getItem(i)).getTitle());
			}
		}
		return names;
	}

	/**
	 * The lists are compared in order, so each wait also checks the order in which the goods are
	 * shown.
	 */
	private static void waitForNames(Activity page, String... names) throws Exception {
		TestServer.waitFor(() -> Arrays.asList(names).equals(names(page)));
	}

	/** What a buyer finds searching the mall. */
	private static List<Goods> search(String keyword) throws Exception {
		List<Goods> found = ResponseParser.parseItemList(TestServer.post("/store_item_search.php", "keyword", keyword));
		// A null parse becomes an empty list, so callers can call size and get on the result.
		return found == null ? new ArrayList<>() : found;
	}

	/** Picks the class and then the category in a two-step class picker, and hands its choice back. */
	private static void pickCategory(Activity screen, Class<? extends Activity> picker, int listId, String category)
			throws Exception {
		Intent toPicker = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), toPicker.getComponent().getClassName());
		Activity pick = Robolectric.buildActivity(picker, toPicker).setup().get();
		ListView list = (ListView) pick.findViewById(listId);
		// The picker first lists four classes with "蔬菜水果" at row 0; clicking that row refills the
		// same list with its three categories.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 4 && "蔬菜水果".equals(list.getAdapter().getItem(0)));
		list.performItemClick(null, 0, 0);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		// The position comes from this fixed list of names, so "根茎类" gives row 1; a name not in it
		// gives -1.
		int at = Arrays.asList("叶菜类", "根茎类", "时令水果").indexOf(category);
		list.performItemClick(null, at, at);
		assertTrue(pick.isFinishing());
		Shops.answer(screen, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	@Test
	public void theShopsGoodsAreListedSearchedAndDeleted() throws Exception {
		// Three goods inserted in this order are expected back in reverse: 土豆, 小芥蓝, 大芥蓝.
		Shops.goods(seller, "大芥蓝", "2.5");
		Shops.goods(seller, "小芥蓝", "3");
		Shops.goods(seller, "土豆", "1.8");
		ShopGoodsActivity page = Robolectric.buildActivity(ShopGoodsActivity.class).setup().get();
		waitForNames(page, "土豆", "小芥蓝", "大芥蓝");

		page.findViewById(R.id.iv_search).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_search_bar).getVisibility());
		// The keyword keeps the two titles that contain it, still in reverse order of insertion.
		type(page, R.id.et_search, "芥蓝");
		waitForNames(page, "小芥蓝", "大芥蓝");

		ListView list = list(page);
		// Header count plus one is the second goods row, 大芥蓝 in the filtered list; getView builds
		// a fresh view of that row to reach its delete button.
		int row = list.getHeaderViewsCount() + 1;
		list.getAdapter().getView(row, null, list).findViewById(R.id.iv_delete).performClick();
		// The delete only goes through once confirmed in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		toast("删除成功");
		assertEquals(Arrays.asList("小芥蓝"), names(page));
		// The buyer search then finds only the remaining item, so the delete reached the server.
		assertEquals(1, search("芥蓝").size());
		assertEquals("小芥蓝", search("芥蓝").get(0).getTitle());
	}

	@Test
	public void publishedGoodsAreWhatBuyersFind() throws Exception {
		ShopGoodsActivity page = Robolectric.buildActivity(ShopGoodsActivity.class).setup().get();
		page.findViewById(R.id.iv_right).performClick();
		Intent toPublish = shadowOf(page).peekNextStartedActivityForResult().intent;
		PublishGoodsActivity publish = Robolectric.buildActivity(PublishGoodsActivity.class, toPublish).setup().get();
		for (int i = 0; i < 2; i++) {
			publish.findViewById(R.id.iv_add).performClick();
			Shops.pickPhoto(publish);
		}
		// Two picked photos leave three children in the layout.
		assertEquals(3, ((LinearLayout) publish.findViewById(R.id.imgs_layout)).getChildCount());
		type(publish, R.id.goodsname, "有机菠菜");
		publish.findViewById(R.id.goodscategory_layout).performClick();
		pickCategory(publish, GoodsClassifyActivity.class, R.id.lv_goods_classify, "叶菜类");
		assertEquals("叶菜类", text(publish, R.id.goodscategory));
		type(publish, R.id.goodsmiaoshu, "当天采摘");
		type(publish, R.id.goodsprice, "6.5");
		type(publish, R.id.sampleprice, "2");
		type(publish, R.id.tuanprice, "5.8");
		type(publish, R.id.goodsunit, "斤");
		type(publish, R.id.sample_unit, "份");
		type(publish, R.id.item_min_purchase, "10");
		// The same filled form is posted twice; changing the stored shop status between the posts
		// shows that a failed publish keeps the entries for a retry.
		server.store.find("shop", "uid", seller.getUid()).put("status", 0); // a first submit refused
		publish.findViewById(R.id.post).performClick();
		toast("商品发布失败");
		server.store.find("shop", "uid", seller.getUid()).put("status", 1);
		publish.findViewById(R.id.post).performClick();
		toast("商品发布成功");
		assertTrue(publish.isFinishing());
		// The list screen gets the publish result and must then show the new item.
		Shops.answer(page, shadowOf(publish).getResultCode(), null);
		waitForNames(page, "有机菠菜");

		Goods found = search("菠菜").get(0);
		assertEquals("有机菠菜", found.getTitle());
		assertEquals("叶菜类", found.getCategoryName());
		assertEquals(2, found.getImages().size());
		assertEquals(5.8, found.getPromotionPrice(), 0.001); // on promotion: the group price
		assertEquals(6.5, found.getCost(), 0.001);
		assertEquals(10, found.getMinPurchase());

		// A buyer's detail screen shows its first photo, loaded from the server.
		GoodDetailActivity detail = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("goodinfoModel", found)).setup().get();
		// The picture view is looked up inside the pager, where the detail screen shows its
		// photos.
		ImageView picture = (ImageView) detail.findViewById(R.id.ad_pager).findViewById(R.id.news_itemimg);
		// The photo picked is 60 pixels wide, the placeholder 24.
		TestServer.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 60);
	}

	@Test
	public void publishingAsksForEachMissingEntryInTurn() throws Exception {
		PublishGoodsActivity publish = Robolectric.buildActivity(PublishGoodsActivity.class).setup().get();
		// Each step pairs the prompt expected with the field that answers it; a null field marks
		// the photo or category step, handled by the branches below.
		Object[][] steps = { { "请添加商品图片", null }, { "请输入商品名称", R.id.goodsname }, { "请选择商品分类", null },
				{ "请输入商品描述", R.id.goodsmiaoshu }, { "请输入商品价格", R.id.goodsprice },
				{ "请输入样品价格", R.id.sampleprice }, { "请输入商品单位", R.id.goodsunit }, { "请输入样品单位", R.id.sample_unit },
				{ "起批量最少为1", R.id.item_min_purchase } };
		for (Object[] step : steps) {
			publish.findViewById(R.id.post).performClick();
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
			if (step[1] != null) {
				// "1" passes each text check, including the minimum purchase, so after the last
				// step the form is complete.
				type(publish, (Integer) step[1], "1");
			} else if (step[0].equals("请添加商品图片")) {
				publish.findViewById(R.id.iv_add).performClick();
				Shops.pickPhoto(publish);
			} else {
				publish.findViewById(R.id.goodscategory_layout).performClick();
				pickCategory(publish, GoodsClassifyActivity.class, R.id.lv_goods_classify, "根茎类");
			}
		}
		// Zero gets the same prompt as an empty minimum purchase.
		type(publish, R.id.item_min_purchase, "0");
		publish.findViewById(R.id.post).performClick();
		assertEquals("起批量最少为1", ShadowToast.getTextOfLatestToast());
		// An eleven-digit value, larger than Integer.MAX_VALUE, gets a prompt of its own.
		type(publish, R.id.item_min_purchase, "99999999999");
		publish.findViewById(R.id.post).performClick();
		assertEquals("请输入正确的起批量", ShadowToast.getTextOfLatestToast());
		// None of the refused posts may have stored an item for the seller.
		assertEquals(0, server.store.all("item", "uid", seller.getUid()).size());
		publish.findViewById(R.id.iv_left).performClick();
		assertTrue(publish.isFinishing());
	}

	/**
	 * Set by edit, so tests can hand the edit screen's result back to the list it was opened from.
	 */
	private ShopGoodsActivity page;

	/** Goods with one picture already on the server, and the edit screen opened on it from the list. */
	private AlterGoodsInfoActivity edit() throws Exception {
		String id = Shops.goods(seller, "大白菜", "2.5");
		// Gives the item an image group id and one thumbs image record in that group, so the edit
		// screen opens with one picture.
		server.store.find("item", "id", id).put("imggrpid", "grp" + id);
		server.store.insert("image", Store.rec("uid", seller.getUid(), "type", "thumbs", "imggrpid", "grp" + id,
				"url", server.store.saveFile(new byte[] { 1, 2, 3 })));
		page = Robolectric.buildActivity(ShopGoodsActivity.class).setup().get();
		waitForNames(page, "大白菜");
		ListView list = list(page);
		// Clicks the first goods row after the headers, which opens the edit screen for a result.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent toEdit = shadowOf(page).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AlterGoodsInfoActivity.class, toEdit).setup().get();
	}

	@Test
	public void changedGoodsAreWhatBuyersThenSee() throws Exception {
		AlterGoodsInfoActivity edit = edit();
		assertEquals("大白菜", text(edit, R.id.goodsname));
		assertEquals("大白菜，新鲜直供", text(edit, R.id.goodsmiaoshu));
		assertEquals("2.5", text(edit, R.id.goodsprice));
		assertEquals("斤", text(edit, R.id.goodsunit));
		assertEquals("叶菜类", text(edit, R.id.goodscategory));
		// One existing picture leaves two children in the layout.
		assertEquals(2, ((LinearLayout) edit.findViewById(R.id.imgs_layout)).getChildCount());

		type(edit, R.id.goodsname, "精品大白菜");
		type(edit, R.id.goodsprice, "3.2");
		edit.findViewById(R.id.goodscategory_layout).performClick();
		// The edit screen uses another picker class and list id, but the same two-step choice.
		pickCategory(edit, ClassifySelectActivity.class, R.id.classify_list, "根茎类");
		assertEquals("根茎类", text(edit, R.id.goodscategory));
		edit.findViewById(R.id.iv_add).performClick();
		Shops.pickPhoto(edit);
		edit.findViewById(R.id.post).performClick();
		toast("修改成功");
		assertTrue(edit.isFinishing());
		Shops.answer(page, shadowOf(edit).getResultCode(), null);
		waitForNames(page, "精品大白菜");

		Goods found = search("精品").get(0);
		assertEquals("根茎类", found.getCategoryName());
		assertEquals(3.2, found.getPromotionPrice(), 0.001); // not on promotion: item_cost
		assertEquals(2, found.getImages().size());
		// Searching the old name still finds exactly one item, the renamed one whose title
		// contains it, so editing made no second item.
		assertEquals(1, search("大白菜").size());
	}

	@Test
	public void aPictureWhoseUploadFailedGoesUpWhenSavedAgain() throws Exception {
		AlterGoodsInfoActivity edit = edit();
		// An invalid minimum purchase is refused before anything is uploaded.
		type(edit, R.id.item_min_purchase, "99999999999");
		edit.findViewById(R.id.post).performClick();
		assertEquals("请输入正确的起批量", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.item_min_purchase, "5");
		edit.findViewById(R.id.iv_add).performClick();
		Shops.pickPhoto(edit);
		// With the server offline the save fails with the network prompt; saving again online must
		// upload the photo picked earlier, giving the old picture plus the new one.
		TestServer.offline(true);
		edit.findViewById(R.id.post).performClick();
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		TestServer.offline(false);
		edit.findViewById(R.id.post).performClick();
		toast("修改成功");
		assertEquals(2, search("大白菜").get(0).getImages().size());
	}

	@Test
	public void deletedPicturesLeaveTheGoodsToBeSavedOnlyWithAnother() throws Exception {
		AlterGoodsInfoActivity edit = edit();
		LinearLayout images = (LinearLayout) edit.findViewById(R.id.imgs_layout);
		// A long click on the existing picture opens a popup whose entry deletes it on the server.
		images.getChildAt(0).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_outlogin).performClick();
		toast("删除成功");
		assertEquals(1, images.getChildCount());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_add).getVisibility());
		edit.findViewById(R.id.iv_add).performClick();
		Shops.pickPhoto(edit);
		images.getChildAt(0).performLongClick(); // a photo not yet uploaded goes from the screen alone
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_outlogin).performClick();
		// After the delete one child is left, the pick makes two, and removing the unsent photo
		// brings it back to one.
		assertEquals(1, images.getChildCount());
		edit.findViewById(R.id.post).performClick();
		assertEquals("请添加商品图片", ShadowToast.getTextOfLatestToast());
		// The search finds no images for the item, so the first delete already took effect on the
		// server even though the save was refused.
		assertNull(search("大白菜").get(0).getImages());
	}
}
