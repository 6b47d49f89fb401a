/*
 * Checks group deals from the home tile to a deal's shop, and the deal countdown. Deals are
 * inserted straight into the server's ads table as type 2 records, with an end time relative to
 * now. The list screen shows its top slots with the time left and lists the other deals by end
 * time. A deal opens a detail screen with a countdown and a link to its shop. The second test
 * takes deals as the app parses them from the list route and drives the countdown with the main
 * looper's clock.
 */
package com.dalralio.boyuan.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.Product;
import com.dalralio.boyuan.ui.GroupBuyingActivity;
import com.dalralio.boyuan.ui.GroupBuyingDetailActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.ShopGoodslistActivity;
import com.dalralio.boyuan.util.ResponseParser;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyingTest {

	/**
	 * Each row holds the container, title and countdown view ids of one top slot, and slot()
	 * returns the row's index.
	 */
	private static final int[][] SLOTS = { { R.id.top1layout, R.id.top1_name, R.id.top1_djs },
			{ R.id.top2layout, R.id.top2_name, R.id.top2_djs }, { R.id.top3layout, R.id.top3_name, R.id.top3_djs } };

	private Store store;

	@Before
	public void server() throws Exception {
		store = TestServer.start().store;
	}

	/** A group deal as the operator enters it (type 2 ads), ending seconds from now. */
	private String deal(String title, String shopId, long seconds) {
		// The end time uses the same pattern as start_time in the default time zone, and a
		// negative number of seconds gives an end in the past.
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000));
		// adsid comes from System.nanoTime so that two deals inserted in one test get different
		// ids.
		store.insert("ads", Store.rec("adsid", "" + System.nanoTime(), "type", "2", "title", title, "description", title + "，十人成团",
				"weblink", "", "shopid", shopId, "shop_name", "团购米行", "start_time", "2026-01-01 00:00:00", "end_time", end,
				"images", "{\"uploads\":[\"/files/ad.png\"]}"));
		// The formatted end is returned so that a test can compare it with the text the list
		// shows.
		return end;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The top slot showing the title, or -1. */
	private static int slot(GroupBuyingActivity screen, String title) {
		// Only visible slots count, and the first slot whose title matches wins.
		for (int i = 0; i < SLOTS.length; i++) {
			if (screen.findViewById(SLOTS[i][0]).getVisibility() == android.view.View.VISIBLE && title.equals(text(screen, SLOTS[i][1]))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void theHomeTileListsGroupDealsWithTheirTimeLeftAndADealLeadsToItsShop() throws Exception {
		String shopId = store.find("shop", "uid", Promos.shop("团购米行")).get("id").toString();
		// The deal ends 2 × 86400 + 3600 seconds from now, that is two days and one hour, so its
		// countdown begins "剩余2天".
		deal("团购：五常大米", shopId, 2 * 86400 + 3600);
		// This deal ended a day ago.
		String crabEnd = deal("团购：大闸蟹", shopId, -86400);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tuangou_Layout).performClick();
		GroupBuyingActivity list = Robolectric.buildActivity(GroupBuyingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		TestServer.waitFor(() -> slot(list, "团购：五常大米") >= 0);
		// The top three (the seed's two ads first) show the time left; the list below their end time.
		int rice = slot(list, "团购：五常大米");
		// The assertion message is the actual countdown text, so a failure shows what was
		// displayed.
		assertTrue(text(list, SLOTS[rice][2]), text(list, SLOTS[rice][2]).startsWith("剩余2天"));
		ListView more = (ListView) list.findViewById(R.id.mylistview);
		// The last adapter position is expected to hold the crab deal. Its row shows the title and
		// the raw end string returned by deal().
		android.view.View crab = more.getAdapter().getView(more.getAdapter().getCount() - 1, null, more);
		assertEquals("团购：大闸蟹 " + crabEnd, ((TextView) crab.findViewById(R.id.buying_name)).getText() + " "
				+ ((TextView) crab.findViewById(R.id.buying_time)).getText());

		list.findViewById(SLOTS[rice][0]).performClick();
		GroupBuyingDetailActivity detail = Robolectric.buildActivity(GroupBuyingDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Idling the main looper runs the detail screen's posted work before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("团购：五常大米 团购：五常大米，十人成团 团购米行", text(detail, R.id.buying_detail_title) + " "
				+ text(detail, R.id.tv_tg_detail) + " " + text(detail, R.id.tv_tg_time));
		assertTrue(text(detail, R.id.djs), text(detail, R.id.djs).startsWith("剩余2天"));

		// Clicking the picture must start the shop screen with the deal's shopid extra.
		detail.findViewById(R.id.buying_detail_img).performClick();
		Intent toShop = shadowOf(detail).getNextStartedActivity();
		assertEquals(shopId, toShop.getStringExtra("shopid"));
		ShopGoodslistActivity shop = Robolectric.buildActivity(ShopGoodslistActivity.class, toShop).setup().get();
		TestServer.waitFor(() -> "团购米行".equals(text(shop, R.id.shopping_title)));
	}

	/**
	 * Builds a detail screen from a Product passed as the "GroupBuying" extra and idles once so
	 * the first tick is drawn. It returns the countdown view, which keeps updating as the looper
	 * clock moves.
	 */
	private static TextView countdown(Product deal) {
		GroupBuyingDetailActivity detail = Robolectric.buildActivity(GroupBuyingDetailActivity.class,
				new Intent().putExtra("GroupBuying", deal)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) detail.findViewById(R.id.djs);
	}

	@Test
	public void theCountDownEndsWithTheDealAndAnEndedDealShowsItAtOnce() throws Exception {
		deal("团购：限时腊肉", "", 60);
		deal("团购：过期香肠", "", -60);
		// A limit of 1000 makes one request return every type 2 ad, parsed into Product objects.
		List deals = ResponseParser.parseAds(TestServer.post("/promotion_ads_getlist.php", "type", "2", "start", "0", "limit", "1000"));
		// The two deals are removed from the store after parsing, so the parsed objects keep their
		// data while later list loads no longer include them.
		store.table("ads").removeIf(ad -> String.valueOf(ad.get("title")).matches("团购：(限时|过期).*"));
		Product soon = null;
		Product over = null;
		for (Object deal : deals) {
			// The parsed title is matched through getUnit(). A deal missing from the response
			// leaves its variable null.
			soon = "团购：限时腊肉".equals(((Product) deal).getUnit()) ? (Product) deal : soon;
			over = "团购：过期香肠".equals(((Product) deal).getUnit()) ? (Product) deal : over;
		}
		assertEquals("活动结束", countdown(over).getText().toString());
		TextView left = countdown(soon);
		// About sixty seconds remain, so the minutes read 0 or 1: for example, exactly 60 seconds
		// left reads as 1分0秒.
		assertTrue(left.getText().toString(), left.getText().toString().matches("剩余0天0时[01]分\\d+秒"));
		// Moving the looper clock 61 seconds passes the deal's end, so the same view must switch
		// to the ended text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("活动结束", left.getText().toString());
	}
}
