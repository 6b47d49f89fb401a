/*
 * Lists the user's withdrawal records and income records under two tabs that share one
 * pull-to-refresh list. Each tab keeps its own list and adapter, and showTab swaps the adapter on
 * the list and reloads that tab from row 0. loadRecords sends withdrawals under code 51 and income
 * under 58, with offset and pageSize. The callbacks drop any reply whose code does not match the
 * tab shown, and isFirstPage decides whether a reply replaces the tab's list or is appended to it.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.IncomeListAdapter;
import com.dalralio.boyuan.adapter.WithdrawListAdapter;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录与收入记录，两个标签共用一个列表
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TiXianRecordActivity extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	private TextView withdrawTab, incomeTab;
	private PullToRefreshListView listView;
	private LoadTipView loadTip;

	// Each list belongs to its adapter and is only changed in place.
	private List withdraws = new ArrayList();
	private List incomes = new ArrayList();
	private WithdrawListAdapter withdrawAdapter;
	private IncomeListAdapter incomeAdapter;

	// true while the withdrawal tab is shown
	private boolean showWithdraw = true;
	// True makes the next reply replace the tab's rows; false appends to them.
	private boolean isFirstPage = true;
	// This is the row offset sent as start: 0 for a reload, or the rows already held for a
	// pull-up. With pageSize 15 and 30 rows loaded, a pull-up asks for start 30.
	private int offset = 0;
	private int pageSize = 15;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == topBar.getIv_left().getId()) {
				finish();
			} else if (v.getId() == R.id.tab_withdraw) {
				// Tapping the tab already shown does nothing, so that tab is not reloaded.
				if (!showWithdraw) {
					showTab(true);
				}
			} else if (v.getId() == R.id.tab_income) {
				if (showWithdraw) {
					showTab(false);
				}
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			isFirstPage = true;
			offset = 0;
			loadRecords();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			isFirstPage = false;
			// The offset counts only the shown tab's rows, because each tab pages separately.
			offset = currentList().size();
			loadRecords();
		}
	};

	private List currentList() {
		return showWithdraw ? withdraws : incomes;
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.funnd_list));
		topBar.setLeftImgVListener(clickListener);

		withdrawTab = (TextView) findViewById(R.id.tab_withdraw);
		incomeTab = (TextView) findViewById(R.id.tab_income);
		withdrawTab.setOnClickListener(clickListener);
		incomeTab.setOnClickListener(clickListener);

		listView = (PullToRefreshListView) findViewById(R.id.pull_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		withdrawAdapter = new WithdrawListAdapter(this, withdraws);
		incomeAdapter = new IncomeListAdapter(this, incomes);

		loadTip = (LoadTipView) findViewById(R.id.loadView);
		loadTip.setCanLoadAgain(false);
		loadTip.setEmptyCanPullRefresh(true);
		loadTip.setRelevanceView(listView);
	}

	/**
	 * Shows the withdrawal (true) or income (false) records, loading them from the first page.
	 */
	private void showTab(boolean withdraw) {
		showWithdraw = withdraw;
		int selectedColor = getResources().getColor(R.color.app_maincolor);
		int unSelectedColor = getResources().getColor(R.color.law_black);
		withdrawTab.setTextColor(withdraw ? selectedColor : unSelectedColor);
		incomeTab.setTextColor(withdraw ? unSelectedColor : selectedColor);
		// Swapping adapters makes the list show the other tab's rows at once, and the tip view
		// covers the list until the reply arrives.
		listView.setAdapter(withdraw ? (android.widget.ListAdapter) withdrawAdapter : incomeAdapter);
		loadTip.showLoading();
		isFirstPage = true;
		offset = 0;
		loadRecords();
	}

	private void loadRecords() {
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("start", offset);
		params.put("limit", pageSize);
		if (showWithdraw) {
			// type 1 selects money withdrawals, matching what TiXianApplyActivity submits; the
			// income request carries no type.
			params.put("type", "1");
			ApiClient.sendRequest(ApiClient.getUrl("withdrawfund_getlist"), 51, params, this);
		} else {
			ApiClient.sendRequest(ApiClient.getUrl("incomeList"), 58, params, this);
		}
	}

	@Override
	public void onFailure(Exception exception, int requestCode) {
		// A reply for the tab no longer shown is dropped.
		if ((requestCode == 51) == showWithdraw) {
			// Only a failed first page clears the list and shows the error view; a failed later
			// page keeps the rows already shown.
			if (isFirstPage) {
				currentList().clear();
				notifyCurrent();
				loadTip.showError();
			}
			listView.onRefreshComplete();
		}
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		// Unknown codes are dropped, and so are replies for the other tab, such as a 58 reply
		// arriving after switching back to withdrawals.
		if ((requestCode != 51 && requestCode != 58) || (requestCode == 51) != showWithdraw) {
			return;
		}
		// Withdrawal replies and income replies are parsed by different ResponseParser methods.
		List list = requestCode == 51 ? ResponseParser.parseBalanceRecords(response, 1)
				: ResponseParser.parseRefundRecords(response, 1);
		List records = currentList();
		if (isFirstPage) {
			records.clear();
		}
		if (list != null && list.size() > 0) {
			records.addAll(list);
		} else if (!isFirstPage) {
			AppUtil.showToast(this, "没有更多数据了");
		}
		notifyCurrent();
		listView.onRefreshComplete();
		// The check runs on the merged list, so an empty later page keeps the rows and hides the
		// tip view.
		if (records.size() == 0) {
			loadTip.showEmpty(showWithdraw ? "暂无提现记录" : "暂无收入记录");
		} else {
			loadTip.hide();
		}
	}

	// Only the shown tab's adapter is on the list, so only that adapter needs notifying.
	private void notifyCurrent() {
		if (showWithdraw) {
			withdrawAdapter.notifyDataSetChanged();
		} else {
			incomeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_record);
		initViews();
		// The screen opens on the withdrawal tab, and showTab also sends the first load.
		showTab(true);
	}
}
