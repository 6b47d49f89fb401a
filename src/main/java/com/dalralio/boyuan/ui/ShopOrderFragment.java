/*
 * Shows one tab of the shop's orders in a list that pages through pull-down and pull-up.
 * loadOrders sends the page given by start and limit, with a status filter chosen from tag, under
 * request code 48; refreshing decides whether the reply replaces orders or is appended to it. Row
 * actions come back through itemListener. Delivering an order asks for confirmation, sends code 72
 * and, on success, reloads the tab from its first page. Every reply goes to responseCallback,
 * which drops it once the fragment has no activity.
 */
package com.dalralio.boyuan.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.OrderListAdapter;
import com.dalralio.boyuan.listener.OnStepListener;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.LoadTipView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the shop's orders, filtered by delivery state, with paged loading and single-order
 * delivery.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ShopOrderFragment extends Fragment {

	// This value picks the status filter in loadOrders; the empty default left by the no-argument
	// constructor matches no tag and sends an empty status, as tag_allorder does.
	private String tag = "";

	PullToRefreshListView listView;
	LoadTipView loadTipView;
	OrderListAdapter adapter;
	// OrderListAdapter shares this list, which is filled and cleared in place so the adapter
	// always sees the current rows.
	ArrayList orders = new ArrayList();
	// True means the next list reply replaces the orders, false means it appends them.
	boolean refreshing = true;
	// This is the row offset of the next page: 0 for a refresh, or the count already loaded for a
	// pull-up.
	int start = 0;
	private int limit = 8;
	Dialog deliverDialog;

	public ShopOrderFragment() {
		super();
	}

	public ShopOrderFragment(String tag) {
		super();
		this.tag = tag;
	}

	/**
	 * Reloads the tab from its first page, as a pull-down does.
	 */
	public void refreshOrders() {
		// Before onCreateView has run there are no views to update, so nothing is sent.
		if (listView == null) {
			return;
		}
		refreshing = true;
		start = 0;
		loadOrders();
	}

	/**
	 * tag_allorder: every order; tag_no_deliver: paid, waiting for delivery; tag_had_deliver:
	 * delivered; tag_over_deliver: received or closed.
	 */
	final void loadOrders() {
		// tag_allorder and any unmatched tag leave the status empty.
		String status = "";
		if (tag.equals("tag_no_deliver")) {
			status = "1,2,10";
		} else if (tag.equals("tag_had_deliver")) {
			status = "3";
		} else if (tag.equals("tag_over_deliver")) {
			status = "4,5,6";
		}
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("status", status);
		params.put("start", start);
		params.put("limit", limit);
		ApiClient.sendRequest(ApiClient.getUrl("shoporder"), 48, params, responseCallback);
	}

	/**
	 * Marks the order as delivered (status 3); the reply comes back under 72.
	 */
	final void deliverOrder(String orderid) {
		RequestParams params = new RequestParams();
		params.put("orderid", orderid);
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("status", 3);
		// The loading dialog stays up until the 72 reply or a failure dismisses it.
		DialogUtil.showLoadingWithMessage(getActivity(), getString(R.string.loading));
		ApiClient.sendRequest(ApiClient.getUrl("order_deliver"), 72, params, responseCallback);
	}

	final void showDeliverDialog(final String orderid) {
		// Any confirmation still open is closed first, so only one is shown and deliverDialog
		// refers to the visible one.
		if (deliverDialog != null && deliverDialog.isShowing()) {
			deliverDialog.dismiss();
		}
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tv, null);
		TextView text = (TextView) v.findViewById(R.id.tv_tishi);
		text.setText("确定发货？");
		deliverDialog = DialogUtil.buildOkCancelDialog(v, getActivity(), true, "提示", true,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// orderid is the row's order number, captured when the dialog was built.
						deliverDialog.dismiss();
						deliverOrder(orderid);
					}
				});
		deliverDialog.show();
	}

	private OnStepListener itemListener = new OnStepListener() {

		// 支付保证金
		@Override
		public void onStepStart(int position) {
			// 16 comes back to ShopOrdersActivity, which reloads this tab.
			ActivityNavigator.openPayCashDeposit(getActivity(), (OrderItem) orders.get(position), 16);
		}

		// 商品详情
		@Override
		public void onStepEnd(int position) {
			// Goods detail opens only when the order carries goods with a non-empty id; otherwise
			// the tap does nothing.
			Goods goods = ((OrderItem) orders.get(position)).getGoods();
			if (goods != null && !StringUtils.isEmpty(goods.getGoodsId())) {
				ActivityNavigator.openGoodDetail2(getActivity(), goods.getGoodsId());
			}
		}

		// 发货
		@Override
		public void onStepSkip(int position) {
			// The order number is what order_deliver later receives as orderid.
			showDeliverDialog(((OrderItem) orders.get(position)).getOrderNo());
		}

		// 买家信息
		@Override
		public void onStepRetry(int position) {
			ActivityNavigator.openBuyersInfo(getActivity(), ((OrderItem) orders.get(position)).getUid());
		}
	};

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// A pull-down restarts at row 0 and marks the reply to replace the list.
			refreshing = true;
			start = 0;
			loadOrders();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			refreshing = false;
			// A pull-up continues after the rows already held: with limit 8 and 16 orders loaded,
			// it asks for start 16.
			start = orders.size();
			loadOrders();
		}
	};

	private ResponseCallback responseCallback = new ResponseCallback() {

		@Override
		public void onFailure(Exception e, int requestCode) {
			// A reply that arrives after the fragment has left its activity is dropped, because
			// getString and the toasts need one.
			if (getActivity() == null) {
				return;
			}
			if (requestCode == 48) {
				// Only a failed first page clears the list and shows the error view; a failed
				// later page keeps what is already shown.
				if (refreshing) {
					orders.clear();
					adapter.notifyDataSetChanged();
					loadTipView.showError();
				}
				listView.onRefreshComplete();
			} else if (requestCode == 72) {
				DialogUtil.dismissLoading();
				AppUtil.showToast(getActivity(), "发货失败");
			}
			// This toast comes after any more specific one above, so a failed delivery shows two.
			if (e instanceof ApiException) {
				AppUtil.showToast(getActivity(), getString(R.string.not_network));
			} else {
				AppUtil.showToast(getActivity(), getString(R.string.link_fall));
			}
		}

		@Override
		public void onSuccess(String responseBody, int requestCode) {
			if (getActivity() == null) {
				return;
			}
			if (requestCode == 48) {
				List list = ResponseParser.parseOrderSummaries(responseBody);
				if (refreshing) {
					orders.clear();
				}
				if (list != null && list.size() > 0) {
					orders.addAll(list);
				} else if (!refreshing) {
					AppUtil.showToast(getActivity(), "没有更多数据了");
				}
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// The check runs on the whole list after merging, so an empty later page on a
				// non-empty list still hides the tip view.
				if (orders.size() == 0) {
					loadTipView.showEmpty("暂无订单数据");
				} else {
					loadTipView.hide();
				}
			} else if (requestCode == 72) {
				DialogUtil.dismissLoading();
				// Only success and message are read; a refused delivery leaves the tab as it is.
				ResponseResult result = ResponseParser.parseResult(responseBody);
				if (result.isSuccess()) {
					AppUtil.showToast(getActivity(), "发货成功");
					// The delivered order changes state, so the tab is reloaded from the server.
					refreshOrders();
				} else {
					String msg = result.getMessage();
					AppUtil.showToast(getActivity(), StringUtils.isEmpty(msg) ? "发货失败" : msg);
				}
			}
		}
	};

	private void initViews(View rootView) {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_lv);
		// BOTH enables pull-down to refresh and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		adapter = new OrderListAdapter(getActivity(), orders, itemListener);
		listView.setAdapter(adapter);

		loadTipView = (LoadTipView) rootView.findViewById(R.id.loadView);
		loadTipView.setCanLoadAgain(false);
		loadTipView.setEmptyCanPullRefresh(true);
		loadTipView.setRelevanceView(listView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.myorder_fragment_layout, null);
		initViews(rootView);
		// The loading view stays up until the first reply hides it or swaps it for the empty or
		// error view.
		loadTipView.showLoading();
		refreshing = true;
		start = 0;
		loadOrders();
		return rootView;
	}
}
