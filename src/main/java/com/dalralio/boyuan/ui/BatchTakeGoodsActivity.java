/*
 * Lists the user's status-3 orders from the order-list service, lets the user tick them one by one
 * or all together, and confirms receipt for one order or for every ticked one. All requests report
 * to the single requestCallback object with their own ids: 42 for the list, 64 for a single
 * receipt and 91 for each batch step. receiveNext sends one receipt per call and keeps its
 * position in receiveCursor, while successCount and failCount hold the totals for the result
 * dialog. The listener objects are built with this activity and use its package-private fields and
 * final methods. Unlike the delivery screen, this one sends no date filter.
 */
package com.dalralio.boyuan.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.BatchTakeGoodsAdapter;
import com.dalralio.boyuan.listener.OnItemStateListener;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 批量收货
 */
public class BatchTakeGoodsActivity extends BaseActivity{
	private PullToRefreshListView listView;
	LoadTipView loadTipView;
	CheckBox checkAll;
	private Button batchButton;
	TopBarView topBar;
	BatchTakeGoodsAdapter orderAdapter;
	/**
	 * Raw list of Transaction objects, as the cast in receiveNext shows; the adapter in initViews
	 * gets this same instance.
	 */
	ArrayList orders=new ArrayList();
	boolean hasMore=true;
	private int startIndex=0;
	/**
	 * Each load asks for up to 500 rows from offset 0.
	 */
	private int pageLimit=500;
	Dialog tipDialog;
	/**
	 * handleBack sets result code 100 only when this is true.
	 */
	boolean resultChanged=false;
	    /**
	     * 事件监听器
	     */
		/* 点击事件 */
		private View.OnClickListener clickListener = new BatchTakeClickListener(this);
	    /* 列表项状态事件 */
		private OnItemStateListener itemListener = new BatchTakeItemListener(this);
	    /* 全选事件 */
		private CompoundButton.OnCheckedChangeListener checkListener = new BatchTakeCheckListener(this);

	    @Override
	    protected void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.batch_take_goods);
	        initViews();
	        loadTipView.show();
	        // initViews runs first because it is the only place loadTipView is assigned.
	        loadOrders();
	    }
	    
	    private void initViews(){
	    	//TOPBAR
	    	topBar=(TopBarView) findViewById(R.id.topbar);
	    	topBar.setTitle("批量收货");
	    	topBar.setLeftImgVListener(clickListener);
	    	//列表
	    	listView=(PullToRefreshListView) findViewById(R.id.pull_lv);
	    	//禁用下拉刷新
	    	listView.setMode(PullToRefreshBase.Mode.DISABLED);
	    	//订单列表
	        orderAdapter = new BatchTakeGoodsAdapter(this, orders, itemListener);
			listView.setAdapter(orderAdapter);
			loadTipView=(LoadTipView) findViewById(R.id.loadView);
			loadTipView.setCanLoadAgain(false);
			loadTipView.setEmptyCanPullRefresh(true);
			loadTipView.setRelevanceView(listView);
			//全选
			checkAll=(CheckBox) findViewById(R.id.checkbox_all);
			checkAll.setOnCheckedChangeListener(checkListener);
			//批量收货
			batchButton=(Button) findViewById(R.id.btn_batch);
			batchButton.setOnClickListener(clickListener);
		}
		
		int selectedIndex=-1;
		/**
		 * 请求服务器回调
		 */
		private ResponseCallback requestCallback=new BatchTakeResponseCallback(this);
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handleBack();
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * 获取订单列表
		 */
		final void loadOrders(){
			RequestParams rp = new RequestParams();
	        rp.put("uid", MyApplication.getInstance().getStore().getUid());
	        // Only status 3 orders are requested, with fixed reimbursement and insurance filters;
	        // the reply returns to requestCallback as id 42.
	        rp.put("status", "3");
	        rp.put("reimbursestatus", "0");
	        rp.put("insurstatus", "1,2");
	        rp.put("start", startIndex);
	        rp.put("limit", pageLimit);
	        ApiClient.sendRequest(ApiClient.getUrl("myordersList"), 42, rp, requestCallback);
		}

	/**
	 * 显示单个订单的收货确认对话框
	 */
	final void confirmReceiveOrder(String orderid) {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_tishi);
		// Both receipt confirmations use the same prompt string; only the listener differs, and
		// this one carries the order id.
		tv.setText(getString(R.string.order_confirm_tips));
		tipDialog = DialogUtil.buildOkCancelDialog(layout, this, true, "提示",
				true, new ReceiveOrderConfirmListener(this, orderid));
		tipDialog.show();
	}

	/**
	 * 显示确认对话框
	 */
	final void showReceiveConfirm() {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_tishi);
		tv.setText(getString(R.string.order_confirm_tips));
		tipDialog = DialogUtil.buildOkCancelDialog(layout, this, true, "提示",
				true, new BatchTakeConfirmListener(this));
		tipDialog.show();
	}

	/**
	 * 显示结果对话框
	 */
	final void showResultDialog(int success, int fail) {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_tishi);
		String content=success+"个订单发货成功";
		if(fail!=0){
			content+=","+fail+"个订单发货失败";
		}
		tv.setText(content);
		tipDialog = DialogUtil.buildOkCancelDialog(layout, this, true, "提示",
				true, new BatchTakeDismissListener(this));
		tipDialog.show();
	}

	/**
	 * 对某个订单收货
	 */
	final void receiveOrder(String orderid) {
		UserInfo info = MyApplication.getInstance().getStore();
		RequestParams rp = new RequestParams();
        rp.put("orderid", orderid);
        rp.put("uid", info.getUid());
        // No status field is sent with a receipt, unlike a delivery, and the loading dialog uses
        // the wait string.
        String url = ApiClient.getUrl("order_receive");
        DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
        ApiClient.sendRequest(url, 64, rp,requestCallback);
	}
	/** ---------------------批量收货--------------- */

	// 收货订单游标
	int receiveCursor = 0;
	// 成功数量
	int successCount = 0;
	// 失败数量
	int failCount = 0;

	/**
	 * 收货
	 */
	final void receiveNext() {
		UserInfo info = MyApplication.getInstance().getStore();
		// Walks from receiveCursor to the next entry whose getRefunded() is true and whose
		// getCustomerName() is non-empty, sends that name as orderid with id 91, moves the cursor
		// past it and returns. Each call therefore sends at most one request; with entries 0 and 2
		// qualifying, the calls send 0 (cursor 1), then 2 (cursor 3), then finish.
		for (int i = receiveCursor; i < orders.size(); i++) {
			Transaction order = (Transaction) orders.get(i);
			if (order.getRefunded()&& !StringUtils.isEmpty(order.getCustomerName())) {
				RequestParams rp = new RequestParams();
		        rp.put("orderid", order.getCustomerName());
		        rp.put("uid", info.getUid());
		        String url = ApiClient.getUrl("order_receive");
		        ApiClient.sendRequest(url, 91, rp,requestCallback);
				receiveCursor = i + 1;
				return;
			}
		}
		// 已完成
		if (receiveCursor == 0) {
			DialogUtil.dismissLoading();
			AppUtil.showToast(this, "请选择收货订单");
		} else {
			// A reload is requested only when some receipt succeeded.
			if(successCount!=0){
				//收货成功，需要刷新界面
				loadOrders();
			}
			showResultDialog(successCount, failCount);
		}

	}

    /**
     * 返回
     */
    final void handleBack(){
    	if(resultChanged){
    		setResult(100);
    	}
    	closeActivity();
    }
	
}
