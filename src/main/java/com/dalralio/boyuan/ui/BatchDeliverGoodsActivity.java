/*
 * Lists the store's orders from the shop-order service for a chosen day range, lets the user tick
 * orders one by one or all at once, and sends a delivery request for one order or for every ticked
 * order. Every server request goes to the single requestCallback object with its own id: 48 for
 * the list, 72 for a single delivery and 90 for each batch step. Batch delivery runs through
 * deliverNext, which sends one request per call and keeps its place in deliverCursor, while
 * successCount and failCount hold the totals shown in the result dialog. The listener objects are
 * built with this activity and use its package-private fields and final methods, so those members
 * are state they share. Leaving through handleBack sets result code 100 only when resultChanged is
 * true.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.BatchDeliverGoodsAdapter;
import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.listener.OnItemStateListener;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateTimePickerDialog;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 批量发货
 */
public class BatchDeliverGoodsActivity extends BaseActivity{
	private PullToRefreshListView listView;
	LoadTipView loadTipView;
	CheckBox checkAll;
	private Button batchButton;
	TopBarView topBar;
	BatchDeliverGoodsAdapter orderAdapter;
	/**
	 * Raw list of OrderItem objects, as the cast in deliverNext shows; initViews passes this same
	 * instance to the adapter.
	 */
	ArrayList orders=new ArrayList();
	boolean hasMore=true;
	/**
	 * Offset and page size sent with every list request, so each load asks for up to 500 rows from
	 * offset 0.
	 */
	private int startIndex=0;
	private int pageLimit=500;
	/**
	 * Holds only the latest confirm or result dialog; every show method dismisses it first if it
	 * is still showing, so at most one of these dialogs is on screen.
	 */
	Dialog tipDialog;
	/**
	 * 筛选部分
	 */
	private LinearLayout startLayout;
	private LinearLayout endLayout;
	TextView endTimeView;
	TextView startTimeView;
	private Button filterButton;
	DateTimePickerDialog endPicker;
	DateTimePickerDialog startPicker;
	/**
	 * Ends of the filter range; initViews sets both before onCreate calls loadOrders, which sends
	 * them as starttime and endtime.
	 */
	Date endDate=null;
	Date startDate=null;
	/**
	 * handleBack reads this to decide whether to set result code 100.
	 */
	boolean resultChanged=false;
	    /**
	     * 事件监听器
	     */
		/* 点击事件 */
		private View.OnClickListener clickListener = new BatchDeliverClickListener(this);
	    /* 列表项状态事件 */
		private OnItemStateListener itemListener = new BatchDeliverItemListener(this);
	    /* 全选事件 */
		private CompoundButton.OnCheckedChangeListener checkListener = new BatchDeliverCheckListener(this);
		/* 结束日期更改触发事件 */
		private OnDateChangeListener endDateListener = new BatchDeliverEndDateListener(this);
		/* 开始日期更改触发事件 */
		private OnDateChangeListener startDateListener = new BatchDeliverStartDateListener(this);

	    @Override
	    protected void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.batch_deliver_goods);
	        // initViews must come first, because it assigns loadTipView and sets the startDate and
	        // endDate that loadOrders reads.
	        initViews();
	        loadTipView.show();
	        loadOrders();
	    }
	    
	    private void initViews(){
	    	//TOPBAR
	    	topBar=(TopBarView) findViewById(R.id.topbar);
	    	topBar.setTitle("批量发货");
	    	topBar.setLeftImgVListener(clickListener);
	    	//列表
	    	listView=(PullToRefreshListView) findViewById(R.id.pull_lv);
	    	//禁用下拉刷新
	    	listView.setMode(PullToRefreshBase.Mode.DISABLED);
	    	//订单列表
	        orderAdapter = new BatchDeliverGoodsAdapter(this, orders, itemListener);
			listView.setAdapter(orderAdapter);
			loadTipView=(LoadTipView) findViewById(R.id.loadView);
			loadTipView.setCanLoadAgain(false);
			loadTipView.setEmptyCanPullRefresh(true);
			loadTipView.setRelevanceView(listView);
			//全选
			checkAll=(CheckBox) findViewById(R.id.checkbox_all);
			checkAll.setOnCheckedChangeListener(checkListener);
			//批量发货
			batchButton=(Button) findViewById(R.id.btn_batch);
			batchButton.setOnClickListener(clickListener);
			
			//筛选部分
			startLayout=(LinearLayout) findViewById(R.id.startlayout);
			endLayout=(LinearLayout) findViewById(R.id.endlayout);
			endTimeView=(TextView) findViewById(R.id.end_time);
			startTimeView=(TextView) findViewById(R.id.start_time);
			filterButton=(Button) findViewById(R.id.btn_filt);
			startLayout.setOnClickListener(clickListener);
			endLayout.setOnClickListener(clickListener);
			filterButton.setOnClickListener(clickListener);
			//默认显示前一天至今天的订单
			Calendar calendar = Calendar.getInstance();
			// The start defaults to the same clock time one day earlier; only the yy/MM/dd part is
			// shown, and loadOrders widens it to 00:00:00 of that day.
			calendar.add(Calendar.DATE, -1);
			Date date = calendar.getTime();
			String dateTime=DateUtil.formatDate(date, "yy/MM/dd");
			startTimeView.setText(dateTime);
			startDate=date;
			//获取当前时间  
		    date=new Date();
		    dateTime=DateUtil.formatDate(date, "yy/MM/dd");
		    endTimeView.setText(dateTime);
		    endDate=date;
		    // Date.getYear counts from 1900, hence the addition; each picker then gets eight year
		    // strings, from year-7 up to the current year Y, that is Y-7, Y-6, ..., Y.
		    int year = date.getYear() + 1900;  
		    //初始控件
		    startPicker = new DateTimePickerDialog(this, startDate,startDateListener, buildPaddedRange(8, year-7));
		    // The time columns are hidden because the filter only uses whole days.
		    startPicker.setTimeVisibility(View.GONE);
		    startPicker.setAllowPast(true);
		    endPicker = new DateTimePickerDialog(this, endDate,endDateListener, buildPaddedRange(8, year-7));
		    endPicker.setTimeVisibility(View.GONE);
		    endPicker.setAllowPast(true);
		}
		
		/**
		 * 生成日期时间选择的数据列表
		 */
		private String[] buildPaddedRange(int count, int min) {
			// Builds count consecutive integers starting at min and zero-pads single digits, so
			// buildPaddedRange(3, 8) gives "08", "09", "10"; four-digit years pass through
			// unchanged.
			String[] range = new String[count];
			for (int i = 0; i < range.length; i++) {
				int value = min + i;
				if (value < 10) {
					range[i] = "0" + value;
				} else {
					range[i] = value + "";
				}
			}
			return range;
		}
		
		int selectedIndex=-1;
		/**
		 * 请求服务器回调
		 */
		private ResponseCallback requestCallback=new BatchDeliverResponseCallback(this);
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back goes through handleBack so the result code is set, and the event is still
			// passed on to super afterwards.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handleBack();
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * 获取订单列表
		 */
		final void loadOrders(){
			// Requests one page from shoporder with fixed status, reimbursement and insurance
			// filters plus this store's uid; the reply reaches requestCallback as id 48.
			RequestParams rp = new RequestParams();
	        rp.put("uid", MyApplication.getInstance().getStore().getUid());
	        rp.put("status", "1,2,10");
	        rp.put("reimbursestatus", "0");
	        rp.put("insurstatus", "1,2");
	        rp.put("start", startIndex);
	        rp.put("limit", pageLimit);
	        String endDay=DateUtil.formatDate(endDate, "yyyy-MM-dd");
			String startDay=DateUtil.formatDate(startDate, "yyyy-MM-dd");
			// The day filter is added only when both dates format to non-empty strings; an end
			// time of 24:00:00 covers the whole end day, so the default range runs from 00:00:00
			// yesterday to the end of today.
			if(!StringUtils.isEmpty(endDay)&&!StringUtils.isEmpty(startDay)){
				rp.put("starttime", startDay+" 00:00:00");
				rp.put("endtime", endDay+" 24:00:00");
			}
	        ApiClient.sendRequest(ApiClient.getUrl("shoporder"), 48, rp, requestCallback);
		}

	/**
	 * 显示单个订单的发货确认对话框
	 */
	final void confirmDeliverOrder(String orderid) {
		// Closes a dialog that is still showing before tipDialog is overwritten, so no visible
		// dialog is left without a reference.
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_tishi);
		tv.setText("确定发货？");
		// The order id travels with the listener object, because the dialog itself has no record
		// of which order it concerns.
		tipDialog = DialogUtil.buildOkCancelDialog(layout, this, true, "提示",
				true, new BatchDeliverDialogConfirmListener(this, orderid));
		tipDialog.show();
	}

	/**
	 * 显示确认对话框
	 */
	final void showDeliverConfirm() {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_tishi);
		tv.setText("确定发货？");
		// Same dialog as confirmDeliverOrder but with no order id: its listener gets only the
		// activity, which holds the ticked orders and the batch counters.
		tipDialog = DialogUtil.buildOkCancelDialog(layout, this, true, "提示",
				true, new BatchDeliverConfirmListener(this));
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
		// The failure part is added only when fail is non-zero, so (3, 0) shows only the success
		// count, while (3, 1) also shows ",1个订单发货失败".
		String content=success+"个订单发货成功";
		if(fail!=0){
			content+=","+fail+"个订单发货失败";
		}
		tv.setText(content);
		tipDialog = DialogUtil.buildOkCancelDialog(layout, this, true, "提示",
				true, new DialogDismissListener(this));
		tipDialog.show();
	}

	/**
	 * 对某个订单发货
	 */
	final void deliverOrder(String orderid) {
		UserInfo info = MyApplication.getInstance().getStore();
		RequestParams rp = new RequestParams();
        rp.put("orderid", orderid);
        rp.put("uid", info.getUid());
        // Status 3 is the value sent with a delivery, the same as in deliverNext.
        rp.put("status", 3);
        String url = ApiClient.getUrl("order_deliver");
        // This single delivery opens its own loading dialog before sending.
        DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
        ApiClient.sendRequest(url, 72, rp,requestCallback);
	}
	/** ---------------------批量发货--------------- */

	// 发货订单游标
	int deliverCursor = 0;
	// 成功数量
	int successCount = 0;
	// 失败数量
	int failCount = 0;

	/**
	 * 发货
	 */
	final void deliverNext() {
		// Scans from deliverCursor for the next ticked order with a non-empty id, sends it with id
		// 90, moves the cursor just past it and returns, so a later call carries on from there.
		// Example: with entries 1 and 3 ticked among five, the calls send 1 (cursor 2), then 3
		// (cursor 4), then find nothing and finish.
		UserInfo info = MyApplication.getInstance().getStore();
		for (int i = deliverCursor; i < orders.size(); i++) {
			OrderItem order = (OrderItem) orders.get(i);
			if (order.isChecked()&& !StringUtils.isEmpty(order.getOrderId())) {
				RequestParams rp = new RequestParams();
		        rp.put("orderid", order.getOrderId());
		        rp.put("uid", info.getUid());
		        rp.put("status", 3);
		        String url = ApiClient.getUrl("order_deliver");
		        ApiClient.sendRequest(url, 90, rp,requestCallback);
				deliverCursor = i + 1;
				return;
			}
		}
		// 已完成
		if (deliverCursor == 0) {
			DialogUtil.dismissLoading();
			AppUtil.showToast(this, "请选择发货订单");
		} else {
			// The list is reloaded only if at least one delivery succeeded.
			if(successCount!=0){
				//发货成功，需要刷新界面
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
    		// When resultChanged is false, no result is set before the activity closes.
    		setResult(100);
    	}
    	closeActivity();
    }
}
