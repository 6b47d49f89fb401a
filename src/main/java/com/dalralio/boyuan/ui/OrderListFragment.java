/*
 * Shows one status-filtered, paged list of the user's orders. loadOrders sends the request,
 * OrderResponseCallback applies the result, and OrderListRefreshListener sets refreshing and start
 * before each call. Row gestures reach OrderItemActionListener, and the delete and receipt dialogs
 * hand off to their listeners. Those helpers read and write the package-private fields directly,
 * so those fields make up the state they share.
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
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.OrderAdapter;
import com.dalralio.boyuan.listener.OnGestureListener;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.widget.LoadTipView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Raw lists are used because orders holds Transaction objects that helpers cast on read.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class OrderListFragment extends Fragment {

    private View rootView;
    private String tag = "";

    PullToRefreshListView listView;
    LoadTipView loadTipView;
    OrderAdapter adapter;
    // The same list instance is given to the adapter, so it is changed in place and never
    // reassigned, and the adapter is then notified.
    ArrayList orders = new ArrayList<Transaction>();
    // True means the next response replaces the list and false means it appends; it starts true
    // for the first load.
    boolean refreshing = true;
    // Offset sent as "start": 0 for a refresh, or the current row count when paging.
    int start = 0;
    // Page size; each request asks for at most 8 orders.
    private int limit = 8;
    Dialog deleteDialog;
    Dialog confirmDialog;
    // -1 means no row has been chosen for deletion.
    int selectedPosition = -1;
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new OrderListRefreshListener(this);
    private OnGestureListener itemListener = new OrderItemActionListener(this);
    // Row whose receipt is being confirmed, or -1 if there is none.
    int pendingPosition = -1;

    // One callback serves all three requests and tells them apart by request code: 42 for the
    // list, 52 for delete and 64 for receipt.
    private ResponseCallback responseCallback = new OrderResponseCallback(this);

    // Used when the system re-creates the fragment; the tag is then restored from the arguments in
    // onCreateView.
    public OrderListFragment() {
        super();
    }

    public OrderListFragment(String tag) {
        super();
        this.tag = tag;
        // Kept in the arguments too, which the system hands back to the fragment it re-creates.
        Bundle args = new Bundle();
        args.putString("tag", tag);
        setArguments(args);
    }

    public void refreshList() {
        AppUtil.logDebug("myorder", "updataData");
        // setRefreshing triggers the view's refresh, which leads to the pull-down listener
        // reloading from the first page.
        listView.setRefreshing();
    }

    /**
     * 根据tag，设置请求的status值
     */
    final void loadOrders() {
        // An unknown or empty tag leaves status empty, which is the same value sent for the
        // all-orders tab.
        String status = "";
        if (tag.equals("tag_allorder")) {
            status = "";
        } else if (tag.equals("tag_nopay")) {
            status = "0";
        } else if (tag.equals("tag_hadpay")) {
            status = "1,2,3,10";
        } else if (tag.equals("tag_hadgoods")) {
            status = "4,5,6";
        }

        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getStore().getUid());
        params.put("status", status);
        // With start 16 and limit 8, the server is asked for orders 16 to 23.
        params.put("start", start);
        params.put("limit", limit);
        String url = ApiClient.getUrl("myordersList");
        // Request code 42 routes the reply to the list branch of OrderResponseCallback.
        ApiClient.sendRequest(url, 42, params, responseCallback);

    }

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_lv);
        // BOTH enables pull-down refresh and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);

        adapter = new OrderAdapter(getActivity(), orders, itemListener);
        listView.setAdapter(adapter);

        loadTipView = (LoadTipView) rootView.findViewById(R.id.loadView);
        // The tip view is linked to the list, and from its empty state the user can pull to
        // refresh, but it has no retry button.
        loadTipView.setCanLoadAgain(false);
        loadTipView.setEmptyCanPullRefresh(true);
        loadTipView.setRelevanceView(listView);

    }

    // Shows a blocking loading dialog, which OrderResponseCallback dismisses on success or failure
    // under code 52.
    void deleteOrder(String orderid) {
        DialogUtil.showLoadingWithMessage(getActivity(), getString(R.string.wait));
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getStore().getUid());
        params.put("orderid", orderid);
        params.put("is_delete", "1");
        String url = ApiClient.getUrl("item_order_update");
        // Deletion is an update with is_delete set to 1, sent under request code 52.
        ApiClient.sendRequest(url, 52, params, responseCallback);
    }

    void receiveOrder(String orderid) {
        UserInfo userInfo = MyApplication.getInstance().getStore();
        RequestParams params = new RequestParams();
        params.put("orderid", orderid);
        params.put("uid", userInfo.getUid());

        String url = ApiClient.getUrl("order_receive");
        DialogUtil.showLoadingWithMessage(getActivity(), getString(R.string.loading));
        // The loading dialog is shown before sending, and code 64 is dismissed in both callback
        // paths.
        ApiClient.sendRequest(url, 64, params, responseCallback);
    }

    // Each call builds a new dialog and stores it in deleteDialog so DeleteOrderListener can
    // dismiss it.
    void showDeleteDialog(String orderid) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tv, null);
        TextView text = (TextView) v.findViewById(R.id.tv_tishi);
        text.setText("确定删除此订单？");
        DeleteOrderListener listener = new DeleteOrderListener(this, orderid);
        // The order id is bound to the OK listener here, so the request uses the id from the time
        // the dialog opened.
        deleteDialog = DialogUtil.buildOkCancelDialog(v, getActivity(),
                true, "提示", true, listener);
        deleteDialog.show();
    }

    void showReceiveDialog(String orderid) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tv, null);
        TextView text = (TextView) v.findViewById(R.id.tv_tishi);
        text.setText(getString(R.string.order_confirm_tips));

        ConfirmReceiptListener listener = new ConfirmReceiptListener(this, orderid);
        confirmDialog = DialogUtil.buildOkCancelDialog(v, getActivity(),
                true, "提示", true, listener);
        confirmDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        /**
         * 所有Fragment页面初始化
         */
        AppUtil.logDebug("MyOrderFragment", "thisView == null onCreateView");
        // Restoring the tag here lets a re-created fragment keep its filter, because the
        // no-argument constructor leaves it empty.
        if (getArguments() != null) {
            tag = getArguments().getString("tag");
        }
        // A new view is built and the list fetched on every onCreateView, while orders keeps
        // whatever rows it already held.
        rootView = inflater.inflate(R.layout.myorder_fragment_layout, null);

        initViews(rootView);
        // The loading state stays until the first response calls showEmpty, hide or showError.
        loadTipView.showLoading();
        loadOrders();

        return rootView;

    }

}
