/*
 * Tests the goods search screen. Typing filters the goods, a row shows its prices and opens the
 * goods detail, a search that matches nothing shows the no-data text, and the type switch limits
 * the results to promotions. Each test adds two goods whose names hold a word of its own, so
 * type() can require that exactly those goods match.
 */
package com.dalralio.boyuan.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.ui.GoodDetailActivity;
import com.dalralio.boyuan.ui.SearchGoodsActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Each new test instance takes the next of nine characters, so consecutive tests search for
	 * different words. The cycle repeats after nine.
	 */
	private static int run = 0;
	/** A word only this test's goods have. */
	private final String word = "蓝莓" + "一二三四五六七八九".charAt(run++ % 9) + "号";
	private SearchGoodsActivity search;
	private ListView list;

	@Before
	public void goods() throws Exception {
		TestServer.start();
		Mall.signOut();
		String seller = Mall.shop("蓝莓小铺");
		Mall.goods(seller, word + "酸奶", "402", "8", "0");
		// A cost of 6 with a promotion price of 4 puts the biscuits on promotion. The yogurt at 8
		// is not on promotion.
		Mall.goods(seller, word + "饼干", "201", "6", "4");
		search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
		list = (ListView) search.findViewById(R.id.lv_goods);
		// The screen first lists all goods.
		TestServer.waitFor(() -> list.getAdapter().getCount() >= 2);
	}

	private void type(String words, String... expected) throws Exception {
		((EditText) search.findViewById(R.id.searched)).setText(words);
		// The list must hold just the expected goods in that order, and its total count must equal
		// theirs, so no other goods match. When nothing is expected, the list must be empty.
		TestServer.waitFor(() -> Arrays.asList(expected).equals(GoodsListTest.shown(list, word + "酸奶", word + "饼干"))
				&& list.getAdapter().getCount() == expected.length);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theTypedWordsFindTheirGoodsAndAnEmptySearchSaysSo() throws Exception {
		type(word, word + "饼干", word + "酸奶");
		assertEquals(View.GONE, search.findViewById(R.id.tv_nodata).getVisibility());
		// 饼干: ¥6 a 斤, on promotion at ¥4; its sample ¥1 a 份
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("4.0斤 6.0/斤 1.0份", text(row, R.id.goodprice_new) + text(row, R.id.good_unit) + " "
				+ text(row, R.id.goodprice_old) + " " + text(row, R.id.good_sample_price) + text(row, R.id.good_sample_unit));
		// The list has no header, so position 1 is the second row, the yogurt. Its Goods is passed
		// to the detail screen as goodinfoModel.
		list.performItemClick(null, 1, 1);
		assertEquals(word + "酸奶", ((Goods) shadowOf(search).getNextStartedActivity()
				.getSerializableExtra("goodinfoModel")).getTitle());

		// A word that no goods have leaves the list empty and makes the no-data text visible.
		type(word + " 曲奇");
		TextView none = (TextView) search.findViewById(R.id.tv_nodata);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("没有找到相关商品", none.getText().toString());
	}

	@Test
	public void theTypeSwitchLimitsTheSearchToPromotionsAndBack() throws Exception {
		type(word, word + "饼干", word + "酸奶");
		TextView typeName = (TextView) search.findViewById(R.id.typename);
		typeName.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// typetwo limits the search to promotions and closes the popup. Only the biscuits, with a
		// promotion price of 4, remain.
		popup.getContentView().findViewById(R.id.typetwo).performClick();
		assertFalse(popup.isShowing());
		assertEquals("促销", typeName.getText().toString());
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1
				&& GoodsListTest.shown(list, word + "饼干").size() == 1);

		typeName.performClick();
		// typeone goes back to all goods, and both goods match the word again.
		popup.getContentView().findViewById(R.id.typeone).performClick();
		assertEquals("全部", typeName.getText().toString());
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
	}
}
