/*
 * Shows the shopping cart: a sticky-header list of CartManager's items under a recommendation
 * header, a bottom bar with entry count and total, or an empty view. refreshData is the central
 * update, sorting the items and redrawing the adapter, summary and recommendations; it runs on
 * first build of a non-empty cart, on resume while needRefresh is set, and on message 1 to
 * CartHandler. CartClickListener turns clicks into the empty-cart dialog, the authentication
 * dialog or submitOrder. Replies arrive in onSuccess by request code: 52 is the order update, 83
 * fills the recommendation cache.
 */
package com.dalralio.boyuan.main;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.StickyListHeaders.OnHeaderClickListener;
import com.dalralio.boyuan.StickyListHeaders.OnStickyHeaderChangedListener;
import com.dalralio.boyuan.StickyListHeaders.OnStickyHeaderOffsetChangedListener;
import com.dalralio.boyuan.StickyListHeaders.StickyListHeadersListView;
import com.dalralio.boyuan.adapter.CartAdapter;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ListSorter;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.RecommendView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartFragment extends Fragment implements OnHeaderClickListener, OnStickyHeaderChangedListener, OnStickyHeaderOffsetChangedListener, ResponseCallback {
    /**
     * Public flag that other code can set; onResume runs refreshData only while it is true, and
     * refreshData clears it.
     */
    public boolean needRefresh = false;
    private StickyListHeadersListView listView;
    private TextView quantityText;
    private TextView totalText;
    private TextView orderText;
    CartAdapter adapter;
    /**
     * Holds the list reference returned by CartManager when the view is built; refreshData sorts
     * this same list in place, and the adapter, the empty-cart listener and submitOrder all read
     * it.
     */
    List cartItems;
    TopBarView topBar;
    /**
     * Passed to CartAdapter; a message with what 1 on it makes CartHandler call refreshData.
     */
    private Handler adapterHandler = new CartHandler(this);
    /**
     * One listener serves both the top bar's right text and the order button, telling them apart
     * by view id.
     */
    private View.OnClickListener clickListener = new CartClickListener(this);
    private View rootView;
    private LinearLayout bottomLayout;
    private RelativeLayout emptyView;
    private RecommendView recommendView;
    /**
     * Built on first use and reused afterwards; EmptyCartClickListener dismisses it.
     */
    Dialog emptyCartDialog;
    /**
     * Replaced each time showAuthDialog runs; CertifyClickListener dismisses whichever one is
     * current.
     */
    Dialog authDialog;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefresh()) {
            refreshData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and reused; on later calls it is
        // detached from its old parent first, because a View that has a parent cannot be added to
        // another container. initView, with its refresh and recommendation request, runs only on
        // the first call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            AppUtil.logDebug("", "CartFragment----onCreateView");
            rootView = inflater.inflate(R.layout.cart, null);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Shows the item count and total, or the empty view when the cart is empty
     */
    private void updateSummary() {
        // The count is the number of entries in the list, so three rows show the label followed by
        // "3"; the total comes from AppUtil.getTotalAmount.
        if (cartItems != null && cartItems.size() > 0) {
            quantityText.setText(getString(R.string.buy_goods_total_1) + cartItems.size());
            totalText.setText(getString(R.string.count) + AppUtil.getTotalAmount(cartItems));
            bottomLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show Empty Cart
     */
    final void showEmptyCartDialog() {
        // Later calls only show the dialog built on the first call.
        if (emptyCartDialog == null) {
            TextView tv = new TextView(getActivity());
            tv.setText(getActivity().getString(R.string.is_empty_cart));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 15, 0, 15);
            tv.setTextSize(20);
            tv.setTextColor(getResources().getColor(R.color.black));
            emptyCartDialog = DialogUtil.buildOkCancelDialog(tv,
                    getActivity(), true,
                    getString(R.string.is_empty_cart_title), true,
                    new EmptyCartClickListener(this));
        }
        emptyCartDialog.show();
    }

    private void initView(View rootView) {
        topBar = (TopBarView) rootView.findViewById(R.id.top);
        topBar.setTitle(getString(R.string.shoppingcart));
        topBar.getTv_right().setText(getString(R.string.empty_cart));
        topBar.getTv_right().setOnClickListener(clickListener);
        topBar.getTv_right().setVisibility(View.VISIBLE);
        topBar.getIv_left().setVisibility(View.GONE);
        topBar.getTv_right().setTextColor(getResources().getColor(R.color.app_maincolor));

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.calculatinlayout);
        quantityText = (TextView) bottomLayout.findViewById(R.id.goods_quantity);
        totalText = (TextView) bottomLayout.findViewById(R.id.totalamount);
        orderText = (TextView) bottomLayout.findViewById(R.id.toorder);
        orderText.setOnClickListener(clickListener);

        cartItems = CartManager.getInstance().getCartItems();
        adapter = new CartAdapter(getActivity(), cartItems, adapterHandler);
        listView = (StickyListHeadersListView) rootView
                .findViewById(R.id.list);

        recommendView = new RecommendView(getActivity());
        // The recommendation view goes in as a non-selectable list header, above the cart rows.
        listView.addHeaderView(recommendView, null, false);
        listView.setOnHeaderClickListener(this);
        listView.setOnStickyHeaderChangedListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setSelector(R.color.transparent);
        listView.setAdapter(adapter);
        listView.getWrappedList().setDivider(new ColorDrawable(getResources().getColor(R.color.menu_bg)));
        listView.getWrappedList().setDividerHeight(4);

        // emptyView must be assigned before the check below, since updateSummary, reached on
        // either branch, sets its visibility.
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyview);

        // A non-empty cart is sorted and redrawn through refreshData; an empty one only switches
        // to the empty view.
        if (cartItems.size() > 0) {
            refreshData();
        } else {
            updateSummary();
        }

        // Recommendations are requested only when the manager's list is null or empty, so a
        // non-empty cached list skips the request.
        if (CartManager.getInstance().getRecommendList() == null
                || CartManager.getInstance().getRecommendList().size() <= 0) {
            loadRecommend();
        }
    }

    /**
     * show Auth Dialog
     */
    void showAuthDialog(UserInfo user) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tv, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_tishi);
        textView.setText("饭店待认证,现在去认证？");
        CertifyClickListener clicklistener = new CertifyClickListener(this);
        authDialog = DialogUtil.buildOkCancelDialog(contentView,
                getActivity(), true, "提示", true, clicklistener);
        authDialog.show();
    }

    public void refreshData() {
        AppUtil.logDebug("", "购物车刷新--" + cartItems.size());
        if (adapter != null) {
            // Lists of zero or one entry skip sorting. The comparator orders by goods class name
            // ascending, then ListSorter is called with the getter name "GetClassname" and "desc";
            // any exception from either, such as a null class name in the comparator, is logged
            // and the list keeps whatever order it had reached.
            if (cartItems.size() > 1) {
                try {
                    Collections.sort(cartItems, new CartItemComparator(
                            this));
                    ListSorter sorter = new ListSorter();
                    sorter.sortByMethod(cartItems, "GetClassname", "desc");
                } catch (Exception e) {
                    AppUtil.logDebug("", "排序异常--" + e.toString());
                }
            }
            // Reached only when the adapter exists; without it just the summary and the
            // recommendations are updated.
            adapter.refresh();
        }
        updateSummary();
        // Cleared after every refresh so onResume does not repeat it until the flag is set again.
        setNeedRefresh(false);
        if (recommendView != null) {
            recommendView.refresh();
        }
    }

    /**
     * Without a user id the login screen opens with request code 8 and nothing is sent; a null or
     * empty cart does nothing; an empty order JSON gives a toast. Otherwise a loading dialog is
     * shown and request 52 posts the user id and the JSON batch; onSuccess or onFailure dismisses
     * the loading dialog.
     */
    public void submitOrder() {
        UserInfo user = MyApplication.getInstance().getStore();
        if (StringUtils.isEmpty(user.getUserId())) {
            AppUtil.logDebug("", "ToOrder----登陆");
            ActivityNavigator.openLogin(getActivity(), 8);
        } else if (cartItems != null && cartItems.size() > 0) {
            String json = ResponseParser.buildOrderListJson(cartItems);
            AppUtil.logDebug("", "json----" + json);
            if (!StringUtils.isEmpty(json)) {
                DialogUtil.showLoadingWithMessage(getActivity(), getString(R.string.wait));
                RequestParams map = new RequestParams();
                map.put("uid", user.getUserId());
                map.put("batch", json);
                // Code 52 comes back in onSuccess or onFailure and selects the order branch there.
                ApiClient.sendRequest(ApiClient.getUrl("item_order_update"), 52, map, this);
            } else {
                AppUtil.showToast(getActivity(), "信息错误");
            }
        }
    }

    public void loadRecommend() {
        RequestParams map = new RequestParams();
        map.put("uid", MyApplication.getInstance().getStore().getUserId());
        // Code 83 routes the reply to the recommendation branch of onSuccess.
        ApiClient.sendRequest(ApiClient.getUrl("myordersList"), 83, map, this);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onFailure(Exception ex, int code) {
        // One handler serves both requests and only dismisses the loading dialog, so a failed
        // recommendation load leaves the cached list and header as they were.
        DialogUtil.dismissLoading();
    }

    @Override
    public void onSuccess(String result, int code) {
        switch (code) {
            case 52:
                AppUtil.logDebug("", "reponse----" + result);
                DialogUtil.dismissLoading();
                // Opens the payment screen only when the server took the update.
                if (ResponseParser.parseResult(result).isSuccess()) {
                    ActivityNavigator.openOrderPay(getActivity(), null, 1);
                } else {
                    AppUtil.showToast(getActivity(), "更新订单信息失败");
                }
                break;
            case 83:
                try {
                    // Only the "recommend" array is read and handed to ResponseParser for caching
                    // before the header refreshes; any exception, such as malformed JSON, is
                    // swallowed and the header is not refreshed.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray recomArray = jsonObject.optJSONArray("recommend");
                    ResponseParser.parseAndCacheItems(recomArray);
                    if (recommendView != null) {
                        recommendView.refresh();
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
                                            View header, int offset) {
    }
}
