/*
 * Tests "My funds" (MyFunnd) and its withdrawal list (MyFunndList). Through the Funds helpers and
 * server routes, setUp builds a buyer who paid for a ¥20 order and received it. The buyer then
 * asked to return it for ¥5, and the shop set that return to status 2. The buyer also has a bank
 * card. The balance screen shows that ¥5 as 500 points, while withdrawals are typed in yuan. The
 * list pages 15 withdrawals at a time.
 */
package com.dalralio.boyuan.funds;

import static com.dalralio.boyuan.TestServer.post;
import static com.dalralio.boyuan.funds.Funds.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.MyFunnd;
import com.dalralio.boyuan.ui.MyFunndList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My funds": what returns refunded, withdrawn in yuan against the points (fen) shown. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

	/**
	 * A fresh buyer per test, who is also the uid posted to the withdrawal route.
	 */
	private UserInfo buyer;

	/** A buyer whose return of a ¥20 order the shop agreed to refund ¥5 of. */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		UserInfo seller = Funds.seller("20");
		buyer = Funds.signIn();
		String orderid = Funds.paid(buyer, seller);
		Funds.received(buyer, seller, orderid);
		post("/store_order_reimburse.php", "uid", buyer.getUid(), "orderid", orderid, "refund_amount", "5",
				"remarks", "坏了", "imggrpid", "");
		post("/store_order_reimburse_update.php", "orderid", orderid, "status", "2");
		Funds.addCard(buyer);
		// Makes the buyer the app's current user for the screens the tests open.
		MyApplication.getInstance().setStore(buyer);
	}

	private MyFunnd open() throws Exception {
		MyFunnd funnd = Robolectric.buildActivity(MyFunnd.class).setup().get();
		// The balance arrives after setup, so the test waits for the text to be non-empty.
		TestServer.waitFor(() -> !text(funnd, R.id.tv_myfunnd).isEmpty());
		return funnd;
	}

	@Test
	public void withdrawingTakesItOffTheBalanceAndListsIt() throws Exception {
		MyFunnd funnd = open();
		// The ¥5 refund × 100 = 500 points.
		assertEquals("500", text(funnd, R.id.tv_myfunnd));
		// Withdrawing 3 yuan takes 300 points off, so 500 − 300 = 200, which a freshly opened
		// screen must show.
		Funds.type(funnd, R.id.tixian_number, "3");
		funnd.findViewById(R.id.post_tixian).performClick();
		Funds.toast("请求成功");

		assertEquals("200", text(open(), R.id.tv_myfunnd));

		funnd.findViewById(R.id.top_bar_right_txt).performClick();
		MyFunndList list = Robolectric.buildActivity(MyFunndList.class, shadowOf(funnd).getNextStartedActivity())
				.setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_lv)).getRefreshableView();
		// The adapter count includes the header and footer, so 3 means exactly one withdrawal row.
		TestServer.waitFor(() -> rows.getAdapter().getCount() == 3); // header, row, footer
		rows.measure(0, 0);
		// Measuring and laying out makes the list create child views: child 0 is the header and
		// child 1 is the row.
		rows.layout(0, 0, 480, 800);
		assertEquals("3.0", ((TextView) rows.getChildAt(1).findViewById(R.id.money)).getText().toString());
		assertEquals("审批中", ((TextView) rows.getChildAt(1).findViewById(R.id.status)).getText().toString());
	}

	/** The list shows 15 withdrawals a page; pulling up loads the next. */
	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		for (int i = 0; i < 16; i++) {
			// Sixteen withdrawals are one more than a page holds.
			post("/user_withdrawfund_add.php", "uid", buyer.getUid(), "type", "2", "amount", "0.1");
		}
		PullToRefreshListView pull = (PullToRefreshListView) Robolectric.buildActivity(MyFunndList.class).setup().get()
				.findViewById(R.id.pull_lv);
		// The first page is 15 rows, plus the header and footer.
		TestServer.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 15 + 2);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullUpToRefresh(pull);
		TestServer.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 16 + 2);
	}

	@Test
	public void moreThanTheBalanceIsRefusedBeforeAnyRequest() throws Exception {
		MyFunnd funnd = open();
		// 6 yuan is 600 points, more than the 500 held, so the screen refuses the withdrawal with
		// a toast and the balance stays put.
		Funds.type(funnd, R.id.tixian_number, "6");
		funnd.findViewById(R.id.post_tixian).performClick();
		Funds.toast("积分不足");
		assertEquals("500", text(open(), R.id.tv_myfunnd));
	}
}
