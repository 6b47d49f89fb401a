/*
 * Shows the monthly expense totals for a date range passed in the intent. onCreate checks the
 * range, shows it and sends a single request (85) for the user's monthly list. onSuccess refills
 * items, which the adapter reads directly, and switches between the content and empty views.
 * Tapping a month turns its period into a clipped day range through monthRange and opens the day
 * statement for it.
 */
package com.dalralio.boyuan.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.ReconciliationAdapter;
import com.dalralio.boyuan.model.BankCard;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The months of the "startDate"-"endDate" range ("yyyy-MM-dd") that hold expenses, each with its
 * total; a month opens its day statement, limited to the searched range.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ExistReconciliation extends BaseActivity implements ResponseCallback {
	TopBarView topBar;
	private TextView timeText, totalText, emptyText;
	private LinearLayout contentLayout;
	private PullToRefreshListView refreshListView;
	private ReconciliationAdapter adapter;
	// The adapter is built on this list, so the list is changed in place and followed by
	// notifyDataSetChanged rather than being replaced.
	List items = new ArrayList();
	// Both dates are read in onCreate before the request is sent. monthRange compares them as
	// text, so they must stay in "yyyy-MM-dd" form.
	private String startDate;
	private String endDate;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the pull-to-refresh header row.
			BankCard month = (BankCard) items.get(position - 1);
			// The month's holder is its "yyyy-MM" period. A null range means parsing failed, and
			// the tap does nothing.
			String[] range = monthRange(month.getHolder());
			if (range != null) {
				ActivityNavigator.openReconciliation(ExistReconciliation.this, range[0], range[1]);
			}
		}
	};

	/**
	 * The first and last day of a "yyyy-MM" month, cut to the searched range: 2015-03 searched
	 * from 2015-03-10 to 2015-05-01 gives 2015-03-10 and 2015-03-31.
	 */
	private String[] monthRange(String period) {
		try {
			SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Parsing "yyyy-MM" gives the first day of the month. The calendar then moves to the
			// month's last day, for example the 31st for March or the 28th or 29th for February.
			Date first = monthFormat.parse(period);
			Calendar cal = Calendar.getInstance();
			cal.setTime(first);
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			String start = dayFormat.format(first);
			String end = dayFormat.format(cal.getTime());
			// The dates compare as text because both are "yyyy-MM-dd".
			if (start.compareTo(startDate) < 0) {
				start = startDate;
			}
			// Only the first and last months of the range get cut, and a month in between keeps
			// its full span. For example, 2015-05 searched up to 2015-05-01 ends at 2015-05-01.
			if (end.compareTo(endDate) > 0) {
				end = endDate;
			}
			return new String[] { start, end };
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reconciliation);
		// The views are bound before the extras are read, so timeText exists when the range is
		// written into it.
		initViews();
		startDate = getIntent().getStringExtra("startDate");
		endDate = getIntent().getStringExtra("endDate");
		if (StringUtils.isEmpty(startDate) || StringUtils.isEmpty(endDate)) {
			AppUtil.showToast(this, "信息错误");
			finish();
		} else {
			// The range is shown with slashes, for example 2015/03/10-2015/05/01.
			timeText.setText(startDate.replaceAll("-", "/") + "-" + endDate.replaceAll("-", "/"));
			requestMonths();
		}
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle("我的对账单");
		topBar.getIv_left().setOnClickListener(backClickListener);

		timeText = (TextView) findViewById(R.id.time);
		totalText = (TextView) findViewById(R.id.total);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
		// Pulling is turned off because the request carries no paging parameters, so the list is
		// filled by one reply.
		refreshListView.setMode(Mode.DISABLED);
		adapter = new ReconciliationAdapter(this, items);
		refreshListView.setAdapter(adapter);
		ListView listView = refreshListView.getRefreshableView();
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.menu_bg)));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(itemClickListener);
		contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
		emptyText = (TextView) findViewById(R.id.emprytext);
	}

	private void requestMonths() {
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("type", "month");
		// The times are appended so that the whole first and last days fall inside the query.
		params.put("starttime", startDate + " 00:00:00");
		params.put("endtime", endDate + " 23:59:59");
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		// The reply comes back to this activity's onSuccess or onFailure with id 85.
		ApiClient.sendRequest(ApiClient.getUrl("expenditure_getlist"), 85, params, this);
	}

	@Override
	public void onFailure(Exception exception, int requestType) {
		// A failure only closes the dialog and shows a toast. The list and the views keep whatever
		// they showed before.
		DialogUtil.dismissLoading();
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestType) {
		// Only the month list request is handled here.
		if (requestType != 85) {
			return;
		}
		DialogUtil.dismissLoading();
		List months = ResponseParser.parseExpenses(response);
		// Clearing before adding makes a repeated reply replace the rows instead of appending to
		// them.
		items.clear();
		if (months != null) {
			items.addAll(months);
		}
		adapter.notifyDataSetChanged();
		if (items.size() > 0) {
			// Every row carries the range's total.
			totalText.setText("￥" + ((BankCard) items.get(0)).getBranch());
			contentLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			// With no months, the content area is hidden and the empty text is shown instead.
			contentLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}
}
