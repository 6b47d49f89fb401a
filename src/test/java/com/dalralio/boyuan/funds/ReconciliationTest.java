/*
 * Tests the buyer's statement screens. SearchReconciliation takes a start and end date from a
 * wheel dialog. ExistReconciliation lists months with totals, ReconciliationActivity lists the
 * days of a month, and ReconciliationDetails lists the orders of a day. setUp gives a buyer one
 * ¥20 order, paid and received today. The helpers pick dates, wait for rows and lay them out, read
 * a cell, and follow a row click into the screen it starts. pullUp sends a real touch drag, so the
 * pull-to-refresh widget loads the next page.
 */
package com.dalralio.boyuan.funds;

import static com.dalralio.boyuan.funds.Funds.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.ui.ExistReconciliation;
import com.dalralio.boyuan.ui.ReconciliationActivity;
import com.dalralio.boyuan.ui.ReconciliationDetails;
import com.dalralio.boyuan.ui.SearchReconciliation;
import com.dalralio.boyuan.widget.pickview.WheelView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The buyer's statement: what he paid online from a start to an end date, by month, day and order. */
@RunWith(RobolectricTestRunner.class)
public class ReconciliationTest {

	private UserInfo buyer;
	/**
	 * Kept as yyyy-MM-dd; the screens show the same date with '/' in place of '-'.
	 */
	private String today;

	/** A buyer who paid a ¥20 order today and has received it. */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		UserInfo seller = Funds.seller("20");
		buyer = Funds.signIn();
		Funds.received(buyer, seller, Funds.paid(buyer, seller));
		MyApplication.getInstance().setStore(buyer);
		today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Picks the day in the picker the layout opens and confirms it. */
	private static void pick(Activity search, int layout, Calendar day) {
		search.findViewById(layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(7 - (Calendar.getInstance().get(Calendar.YEAR) - day.get(Calendar.YEAR)));
		((WheelView) dialog.findViewById(R.id.wheel_month)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) dialog.findViewById(R.id.wheel_day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
	}

	private static ListView rows(Activity activity) throws Exception {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pulllistview)).getRefreshableView();
		// A count above 2 means at least one row beyond the header and footer.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 2);
		list.measure(0, 0);
		// Laying out the list creates its child views, which the cell reads depend on.
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static String cell(ListView list, int index, int id) {
		// Child 0 is the header, so row index i is child i + 1.
		return ((TextView) list.getChildAt(index + 1).findViewById(id)).getText().toString();
	}

	/** Clicks the row and opens the screen it starts. */
	private static <T extends Activity> T open(Class<T> type, Activity from, ListView list, int index) {
		// View, position and id are all shifted by one for the header.
		list.performItemClick(list.getChildAt(index + 1), index + 1, index + 1);
		// The started screen is built from the captured intent, so it receives the extras the
		// click put there.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aSearchedSpanListsItsMonthsDaysAndOrders() throws Exception {
		SearchReconciliation search = Robolectric.buildActivity(SearchReconciliation.class).setup().get();
		pick(search, R.id.startlayout, Calendar.getInstance());
		// Confirming the pick closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pick(search, R.id.endlayout, Calendar.getInstance());
		assertEquals(today, text(search, R.id.start_time));
		assertEquals(today, text(search, R.id.end_time));
		search.findViewById(R.id.searchtv).performClick();
		Activity months = Robolectric.buildActivity(ExistReconciliation.class, shadowOf(search).getNextStartedActivity())
				.setup().get();

		ListView list = rows(months);
		// The month row shows the first seven chars of today with '/' in place of '-'.
		assertEquals(today.substring(0, 7).replace('-', '/'), cell(list, 0, R.id.time));
		assertEquals("￥20.00", text(months, R.id.total));
		Activity days = open(ReconciliationActivity.class, months, list, 0);
		list = rows(days);
		assertEquals(today.replace('-', '/'), cell(list, 0, R.id.time));
		assertEquals("20.00", cell(list, 0, R.id.total));
		Activity orders = open(ReconciliationDetails.class, days, list, 0);
		Funds.loaded();
		// Subtracting the header and footer leaves the day's single order.
		assertEquals(1, ((PullToRefreshListView) orders.findViewById(R.id.pulllistview)).getRefreshableView()
				.getAdapter().getCount() - 2);
	}

	@Test
	public void anEndBeforeTheStartOrAMissingDateIsRefused() throws Exception {
		SearchReconciliation search = Robolectric.buildActivity(SearchReconciliation.class).setup().get();
		search.findViewById(R.id.searchtv).performClick();
		// Searching with neither date set is refused with a toast.
		Funds.toast("开始日期和结束日期都不能为空");
		pick(search, R.id.startlayout, Calendar.getInstance());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pick(search, R.id.endlayout, yesterday);
		Funds.toast("结束日期不能在开始日期之前");
		// An end day before the start is rejected and the end field is cleared.
		assertEquals("", text(search, R.id.end_time));
		search.findViewById(R.id.searchtv).performClick();
		Funds.toast("开始日期和结束日期都不能为空");
		// After the refusals, no screen has been started.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/** Only the payments made within the span count, and a month's days are cut to the span. */
	@Test
	public void onlyPaymentsWithinTheSpanCount() throws Exception {
		// Moves the ¥20 order's payment time to an earlier day outside today's span, by rewriting
		// its row in the server's store.
		java.util.Map<String, Object> old = Funds.server().store.all("order", "uid", buyer.getUid()).get(0);
		old.put("paytime", "2020-01-05 10:00:00");
		UserInfo seller = Funds.seller("7");
		// Funds.seller signed the new seller in, so the buyer is restored before the statement
		// screens load.
		MyApplication.getInstance().setStore(buyer);
		Funds.paid(buyer, seller);

		Activity now = Robolectric.buildActivity(ExistReconciliation.class,
				new Intent().putExtra("startDate", today).putExtra("endDate", today)).setup().get();
		// Today's span now counts only the new ¥7 order.
		assertEquals("7.00", cell(rows(now), 0, R.id.total));
		Activity then = Robolectric.buildActivity(ExistReconciliation.class,
				new Intent().putExtra("startDate", "2020-01-05").putExtra("endDate", "2020-02-01")).setup().get();
		ListView list = rows(then);
		assertEquals(1, list.getAdapter().getCount() - 2);
		// The older span holds one month, whose total is the moved ¥20 order.
		assertEquals("20.00", cell(list, 0, R.id.total));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent days = shadowOf(then).getNextStartedActivity();
		assertEquals("2020-01-05", days.getStringExtra("starttime"));
		// The day list's span is cut to the month: it starts at the search start but ends on the
		// month's last day, not the later search end.
		assertEquals("2020-01-31", days.getStringExtra("endtime"));
	}

	/** A finger drags the list up from its bottom and lets go. */
	private static void pullUp(PullToRefreshListView view) {
		for (int i = 0; i < 2; i++) { // the second time with the sizes it set on the first
			view.forceLayout();
			view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 480, 20000);
		}
		long t = SystemClock.uptimeMillis();
		// The drag goes down near the bottom, makes two small moves, then jumps about 1840 px up,
		// and lifts there.
		int[] ys = { 19900, 19850, 19840, 18000, 18000 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Each event shares the down time, comes 1 ms after the last, and sits at x = 100 with
			// no meta state.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void aDayOfMoreThanEightOrdersListsTheRestWhenPulledUp() throws Exception {
		UserInfo seller = Funds.seller("1");
		MyApplication.getInstance().setStore(buyer);
		// These eight ¥1 orders plus setUp's ¥20 make nine orders today; the first page shows
		// eight.
		for (int i = 0; i < 8; i++) {
			Funds.paid(buyer, seller);
		}
		Activity days = Robolectric.buildActivity(ReconciliationActivity.class,
				new Intent().putExtra("starttime", today).putExtra("endtime", today)).setup().get();
		Activity orders = open(ReconciliationDetails.class, days, rows(days), 0);
		PullToRefreshListView view = (PullToRefreshListView) orders.findViewById(R.id.pulllistview);
		TestServer.waitFor(() -> view.getRefreshableView().getAdapter().getCount() - 2 == 8);
		// The gesture is sent only after the loading dialog has closed.
		Funds.loaded();
		pullUp(view);
		// The pull loads the ninth order.
		TestServer.waitFor(() -> view.getRefreshableView().getAdapter().getCount() - 2 == 9);
	}
}
