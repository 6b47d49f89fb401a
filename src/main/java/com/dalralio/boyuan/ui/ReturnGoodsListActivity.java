/*
 * Lists the current store's orders that have a return under way, paging through "shoporder" with
 * reimbursestatus 1 to 7, a start offset and a page size of 8 as request type 48. The
 * pull-to-refresh list accepts both pull directions. Refresh, clicks, item clicks, count changes
 * and responses are handled by separate listener objects built with this activity, which reach its
 * package-visible state such as dataList, offset, hasMore and the selected and pending positions.
 * agreeReturn posts status "2" to "updateReturnGoods" as type 66 through the same response
 * listener.
 */
package com.dalralio.boyuan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.ReturnGoodsAdapter;
import com.dalralio.boyuan.listener.OnCountChangeListener;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 退货管理
 * */
public class ReturnGoodsListActivity extends BaseActivity {
    /**回流的订单数据*/
    ArrayList dataList = new ArrayList();
    Context context;
    TopBarView topBar;
    ReturnGoodsAdapter adapter;
    /**指示还有没有更多数据*/
    boolean hasMore = true;
    Dialog dialog;
    /**
     * Sent as "start" in loadList.
     */
    int offset = 0;
    /**
     * Starts at -1, outside any valid list index.
     */
    int pendingPosition = -1;
    /**
     * Sent as "limit": with offset 16, a request asks for rows 16 to 23.
     */
    private int pageSize = 8;
    /**
     * Starts at -1, outside any valid list index.
     */
    int selectedPosition = -1;
    LoadTipView loadTip;

    PullToRefreshListView listView;
    private OnRefreshListener2 refreshListener = new ListRefreshListener(this);
    private View.OnClickListener clickListener = new ListClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
    private OnCountChangeListener itemListener = new CountChangeListener(this);
    private ResponseCallback responseListener = new ListResponseListener(this);

    /**
     * 初始化视图
     */
    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle("退货管理");
        topBar.setLeftImgVListener(clickListener);
        listView = (PullToRefreshListView) findViewById(R.id.pull_lv);
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);
        // context must already be set, which onCreate does before initViews; the adapter holds
        // dataList itself, so rows added to that list appear once the adapter is notified.
        adapter = new ReturnGoodsAdapter(context, dataList, itemListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        loadTip = (LoadTipView) findViewById(R.id.loadView);
        loadTip.setCanLoadAgain(false);
        loadTip.setEmptyCanPullRefresh(true);
        // Links the tip view to the list; with setEmptyCanPullRefresh(true) an empty result can
        // still be pulled to refresh.
        loadTip.setRelevanceView(listView);
    }

    /**
     * 提交商家同意退货的请求
     */
    final void agreeReturn(String orderId) {
        DialogUtil.showLoadingWithMessage(context, getString(R.string.wait));
        RequestParams map = new RequestParams();
        map.put("orderid", orderId);
        // "2" is the agree status for this endpoint; the reply comes back as type 66.
        map.put("status", "2");
        String url = ApiClient.getUrl("updateReturnGoods");
        ApiClient.sendRequest(url, 66, map, responseListener);
    }

    /**
     * 显示提示框[商家同意退货]
     */
    final void showAgreeDialog(String orderId) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tv, null);
        TextView notice = (TextView) view.findViewById(R.id.tv_tishi);
        LinearLayout goneLayout = (LinearLayout) view.findViewById(R.id.gone_layout);
        TextView gonelayout_tips = (TextView) view.findViewById(R.id.gonelayout_tips);
        EditText gonelayout_ed=(EditText)view.findViewById(R.id.gonelayout_ed);
        // The amount row is hidden, so the dialog only asks for confirmation; the listener below
        // carries orderId so the right order is acted on.
        goneLayout.setVisibility(View.GONE);
        gonelayout_tips.setText(getString(R.string.return_amount));
        gonelayout_ed.setHint(getString(R.string.input_return_amount));
        notice.setText("商家同意退货？");
        ReturnAgreeDialogListener agreeDialogListener = new ReturnAgreeDialogListener(this, orderId);
        dialog = DialogUtil.buildOkCancelDialog(view, context, true, "提示",
                true , agreeDialogListener);
        dialog.show();
    }

    /**
     * 加载数据
     */
    final void loadList() {
        RequestParams map = new RequestParams();
        map.put("uid", MyApplication.getInstance().getStore().getUid());
        //查询回流
        map.put("reimbursestatus", "1,2,3,4,5,6,7");
        map.put("start", offset);
        map.put("limit", pageSize);
        String url = ApiClient.getUrl("shoporder");
        // Type 48 lets the shared response listener tell list pages from the type 66 agree reply.
        ApiClient.sendRequest(url, 48, map, responseListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen started with request code 18 that returns 100 makes the list refresh:
        // setRefreshing puts the list into its refreshing state, which calls the refresh listener.
        if (requestCode == 18 && resultCode == 100) {
            //刷新数据
            listView.setRefreshing();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.return_goods);
        context = this;
        initViews();
        // The tip view enters its loading state before the first page request goes out.
        loadTip.load();
        loadList();
    }

}
