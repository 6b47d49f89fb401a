/*
 * Loads one day's orders in pages of eight and lets the user reload them or extend them. onCreate
 * builds the views before reading the "Expenditure" extra, since loadIntentData writes the date
 * and total labels and then starts the first request. The two pull handlers set pageStart and
 * isRefresh just before calling requestRecords. onRecordsLoaded and onFailure read isRefresh again
 * to decide whether a reply replaces the rows or is appended to them.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.MyOrderAdapter;
import com.dalralio.boyuan.model.BankCard;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paid orders (status 1, 3 to 6, 10) for the single day of the BankCard passed in as
 * "Expenditure"; its holder field carries the date and its bank name the uid.
 */
public class ReconciliationDetails extends BaseActivity implements
		ResponseCallback {
	TopBarView topBar;
	private TextView timeText, totalText, emptyText;
	private BankCard expenditure;
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};
	ArrayList records = new ArrayList();
	private MyOrderAdapter adapter;
	boolean isRefresh = true;
	/**
	 * This is the offset of the first order to fetch. Each pull-up adds pageSize, so successive
	 * pages start at 0, 8 and 16.
	 */
	int pageStart = 0;
	private int pageSize = 8;
	private PullToRefreshListView refreshListView;

	private OnRefreshListener2 refreshListener = new OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			pageStart = 0;
			isRefresh = true;
			requestRecords();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			pageStart += pageSize;
			isRefresh = false;
			requestRecords();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reconciliation);
		initViews();
		loadIntentData();
	}

	private void loadIntentData() {
		expenditure = (BankCard) getIntent()
				.getSerializableExtra("Expenditure");
		if (expenditure == null) {
			AppUtil.showToast(ReconciliationDetails.this, "信息错误");
			closeActivity();
		} else {
			timeText.setText(expenditure.getHolder().replaceAll("-", "/"));
			// The total label shows the card's account number field after a yuan sign.
			totalText.setText("￥" + expenditure.getAccountNo());
			requestRecords();
		}

	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle("我的对账单");
		topBar.getIv_left().setOnClickListener(backClickListener);

		timeText = (TextView) findViewById(R.id.time);
		totalText = (TextView) findViewById(R.id.total);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
		// Pulling down reloads the day, pulling up adds its next page of 8.
		refreshListView.setMode(Mode.BOTH);
		adapter = new MyOrderAdapter(this, records);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(refreshListener);
		emptyText = (TextView) findViewById(R.id.emprytext);

	}

	final void requestRecords() {
		RequestParams params = new RequestParams();
		// Each bound spans the whole day taken from the passed card, from its first second to its
		// last.
		params.put("uid", expenditure.getBankName());
		params.put("starttime", expenditure.getHolder() + " 00:00:00");
		params.put("endtime", expenditure.getHolder() + " 23:59:59");
		params.put("start", pageStart);
		params.put("limit", pageSize);
		params.put("status", "1,3,4,5,6,10");
		String url = ApiClient.getUrl("myordersList");
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		// Request type 42 ties the reply back to onSuccess and onFailure.
		ApiClient.sendRequest(url, 42, params, this);
	}

	@Override
	public void onFailure(Exception exception, int requestType) {
		DialogUtil.dismissLoading();
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, this.getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, this.getString(R.string.link_fall));
		}
		// A failed reload drops the old rows, while a failed page keeps them. onRefreshComplete
		// runs in both cases so the list leaves its refreshing state.
		if (requestType == 42) {
			if (isRefresh) {
				records.clear();
				adapter.notifyDataSetChanged();
			}
			refreshListView.onRefreshComplete();
		}

	}

	@Override
	public void onSuccess(String response, int requestType) {
		switch (requestType) {
		case 42:
			DialogUtil.dismissLoading();
			onRecordsLoaded(response);

			break;

		default:
			break;
		}
	}

	private void onRecordsLoaded(String response) {
		List goods = ResponseParser.parseOrderDetails(response);
		// A reload clears the list before the empty check, so a reload that returns nothing leaves
		// no rows. An empty page only shows a toast saying there is no more. For example, with 8
		// rows shown, a pull-up for start 8 that returns nothing keeps those 8 rows.
		if (isRefresh) {
			records.clear();
		}
		if (goods == null || goods.size() == 0) {
			if (!isRefresh) {
				AppUtil.showToast(this, "没有更多数据了");
			}
		} else {
			records.addAll(goods);
		}
		adapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
		// The empty text and its toast appear whenever the list ends up with no rows, on the first
		// load and on a reload alike.
		if (records.size() <= 0) {
			emptyText.setVisibility(View.VISIBLE);
			AppUtil.showToast(ReconciliationDetails.this, "暂无消费记录数据");
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}
}
