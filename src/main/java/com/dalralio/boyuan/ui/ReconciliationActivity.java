/*
 * Shows one user's spending summary for the range given by the "starttime" and "endtime" extras.
 * onCreate builds the views before it reads the extras, because the request and its reply write
 * into those views. If either bound is missing, the screen closes without sending a request.
 * requestRecords sends a single "expenditure_getlist" call, and onSuccess passes the reply to
 * onRecordsLoaded, which fills the list, the range label and the total, or shows the empty text.
 * Tapping a row hands that BankCard to ActivityNavigator.openReconciliationDetails.
 */
package com.dalralio.boyuan.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

public class ReconciliationActivity extends BaseActivity implements
		ResponseCallback {
	TopBarView topBar;
	private TextView timeText, totalText, emptyText;
	private ReconciliationAdapter adapter;
	/**
	 * The adapter reads this same list, so it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	List items = new ArrayList();
	private LinearLayout contentLayout;
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The -1 offset treats position 0 as the header row that the pull-to-refresh list
			// places before the data, so position 1 maps to the first entry of items.
			ActivityNavigator.openReconciliationDetails(
					ReconciliationActivity.this,
					(BankCard) items.get(position - 1));
		}
	};
	private String endTime;

	private String startTime;
	private PullToRefreshListView refreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reconciliation);
		initViews();
		loadIntentData();
	}

	private void loadIntentData() {
		startTime = getIntent().getStringExtra("starttime");
		endTime = getIntent().getStringExtra("endtime");
		// Both bounds go into the request, so if either one is empty the screen ends with a toast
		// instead of loading.
		if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
			AppUtil.showToast(ReconciliationActivity.this, "信息错误");
			closeActivity();
		} else {
			requestRecords(startTime, endTime);
		}

	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle("我的对账单");
		topBar.getIv_left().setOnClickListener(backClickListener);

		timeText = (TextView) findViewById(R.id.time);
		totalText = (TextView) findViewById(R.id.total);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
		// Pulling is switched off, so the list is filled once and is never reloaded or paged.
		refreshListView.setMode(Mode.DISABLED);
		adapter = new ReconciliationAdapter(this, items);
		refreshListView.setAdapter(adapter);
		refreshListView.getRefreshableView()
				.setDivider(new ColorDrawable(getResources().getColor(
						R.color.menu_bg)));

		refreshListView.getRefreshableView().setDividerHeight(1);
		refreshListView.getRefreshableView()
				.setOnItemClickListener(itemClickListener);
		contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
		emptyText = (TextView) findViewById(R.id.emprytext);

	}

	private void requestRecords(String startTime, String endTime) {
		RequestParams params = new RequestParams();
		// The uid comes from the application store. Each bound is widened to a whole day, from its
		// first second to its last, so a one-day range still covers that full day.
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("type", "day");
		params.put("starttime", startTime + " 00:00:00");
		params.put("endtime", endTime + " 23:59:59");
		String url = ApiClient.getUrl("expenditure_getlist");
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		// Request type 84 comes back to onSuccess, and that is the only value it acts on.
		ApiClient.sendRequest(url, 84, params, this);
	}

	@Override
	public void onFailure(Exception exception, int requestType) {
		// Every failure only hides the dialog and shows a toast: an ApiException gets the
		// no-network text and any other exception gets the connection-failed text. The list and
		// the empty view stay unchanged.
		DialogUtil.dismissLoading();
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, this.getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, this.getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestType) {
		switch (requestType) {
		case 84:
			DialogUtil.dismissLoading();
			onRecordsLoaded(response);

			break;

		default:
			break;
		}

	}

	private void onRecordsLoaded(String response) {
		List bankCards = ResponseParser.parseExpenses(response);
		// A non-empty reply is appended. The label joins both bounds with a hyphen after every
		// hyphen inside them is turned into a slash, and the total is the branch field of the
		// first row.
		if (bankCards != null && bankCards.size() > 0) {
			items.addAll(bankCards);
			adapter.notifyDataSetChanged();
			timeText.setText(startTime.replaceAll("-", "/") + "-"
					+ endTime.replaceAll("-", "/"));
			totalText.setText("￥" + ((BankCard) items.get(0)).getBranch());
			contentLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			// If the reply has no rows, rows already shown stay visible and a toast is shown. Only
			// a list that is still empty swaps the content for the empty text.
			if (items != null && items.size() > 0) {
				contentLayout.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				AppUtil.showToast(ReconciliationActivity.this, "暂无更多消费详情");
			} else {
				contentLayout.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}

		}
	}
}
