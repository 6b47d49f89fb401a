/*
 * Lists the goods of one category, received as a Serializable Store extra, and loads pages of ten
 * from the server with an optional price or comment sort order. Pull down, refreshData and the
 * sort menus reset the offset to 0, while pull up continues from the current list size. The
 * response callback reads the field start to decide whether to clear the list before appending. A
 * Handler refreshes the adapter's goods state after a delay on each resume and when the cart popup
 * sends it a message, and a login round trip with request code 12 triggers a refresh.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.GoodsAdapter;
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.CartPopup;
import com.dalralio.boyuan.widget.GoodsListTop;
import com.dalralio.boyuan.widget.ShoppingTopBarView;
import com.dalralio.boyuan.widget.SortPopup;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity {

    ShoppingTopBarView topBar;
    GoodsListTop listTop;
    PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Backing list for GoodsAdapter; it is created once in initViews and only cleared or appended
     * to after that.
     */
    List goodsList;
    GoodsAdapter goodsAdapter;
    Store category;

    SortPopup priceSortPopup;
    SortPopup commentSortPopup;

    TextView noDataView;
    private CartPopup sharePopup;

    /**
     * Offset of the next page; the callback clears the list only when this field is 0.
     */
    int start = 0;
    int limit = 10;
    /**
     * Sort code sent as "ordertype": 0 by default, 1 and 2 from the price menu, 3 from the comment
     * menu.
     */
    int orderType = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.sto_shop_to_coll_iv:
                GoodsListActivity.this.finish();
                break;

            // The cart-style popup opens only for a signed-in user, see showSharePopup.
            case R.id.ll_shop_xiangqing_hongbao:
                showSharePopup();
                break;
            case R.id.sto_shop_sousuo_iv:
                ActivityNavigator.openSearchGoods(GoodsListActivity.this, "");
                break;
            case R.id.price_layout:
                showPriceSort();
                break;
            case R.id.comment_layout:
                showCommentSort();
                break;
            }

        }
    };
    
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Unlike pull up, pull down empties the list before the request, so the old rows
            // vanish while loading and the sort order drops back to 0.
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            start = 0;
            orderType = 0;
            loadGoods(category.getStoreName(), start, limit, orderType);
        }

        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // E.g. with 20 goods held the next request asks for start 20, limit 10, and the
            // callback appends.
            start = goodsList.size();
            loadGoods(category.getStoreName(), start, limit, orderType);
        }
    };

    /**
     * The parameters shadow the fields of the same names, but the callback reads the field start,
     * so every caller passes the fields themselves.
     */
    final void loadGoods(String catid, int start, int limit, int orderType) {

        DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));

        noDataView.setVisibility(View.GONE);

        RequestParams params = new RequestParams();

        // uid is added only when the application reports it is ready and the stored uid is not
        // empty; otherwise the list is requested without it.
        if (MyApplication.getInstance().isReady()) {
            String uid = MyApplication.getInstance().getStore().getUid();
            if (!StringUtils.isEmpty(uid))
                params.put("uid", uid);
        }

        params.put("catid", catid);
        params.put("start", start);
        params.put("limit", limit);
        params.put("ordertype", orderType);

        String url = ApiClient.getUrl("store_item_getlist");

        ApiClient.sendRequest(url, REQUEST_GOODS_LOAD, params, this.responseListener);
    }

    private ResponseCallback responseListener = new ResponseCallback() {

        @Override
        public void onFailure(Exception ex, int requestId) {
            refreshListView.onRefreshComplete();
            DialogUtil.dismissLoading();
            if (ex instanceof ApiException) {
                AppUtil.showToast(GoodsListActivity.this, getString(R.string.not_network));
            } else {
                AppUtil.showToast(GoodsListActivity.this, getString(R.string.link_fall));
            }
        }

        @Override
        public void onSuccess(String data, int requestId) {
            // Both callbacks end the pull state and close the loading dialog before anything else,
            // whatever the request id.
            refreshListView.onRefreshComplete();
            DialogUtil.dismissLoading();
            
            if (requestId == REQUEST_GOODS_LOAD) {
                List categoryList = ResponseParser.parseItemsWithType(data);
                if (start == 0)
                    goodsList.clear();

                if (categoryList != null && categoryList.size() > 0) {
                    goodsList.addAll(categoryList);
                    AppUtil.logInfo("goods_size",goodsList.size()+"");
                } else {
                    // The text is set only when this page is empty, while visibility below depends
                    // on the whole list: a pull up returning nothing with 20 rows held sets the
                    // text but keeps the view hidden.
                    noDataView.setText("没有数据");
                }

                if (goodsList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                
                goodsAdapter.notifyDataSetChanged();
            }
            
        }

    };

    private void initData() {
        // The category comes from the "class" extra; its getStoreLogo value becomes the title and
        // its getStoreName value is sent as catid.
        category = (Store) this.getIntent().getSerializableExtra("class");
        if (category != null) {
            topBar.getTv_tital().setText(category.getStoreLogo());

        }
        loadGoods(category.getStoreName(), start, limit, orderType);
    }

    private void initViews() {
        topBar = (ShoppingTopBarView) findViewById(R.id.top);

        topBar.getIv_back().setOnClickListener(clickListener);
        topBar.getIv_car().setOnClickListener(clickListener);
        topBar.getIv_search().setOnClickListener(clickListener);
        
        listTop = (GoodsListTop) findViewById(R.id.goods_list_top);
        listTop.getPrice_layout().setOnClickListener(clickListener);
        listTop.getComment_layout().setOnClickListener(clickListener);

        
        noDataView = (TextView) this.findViewById(R.id.tv_nodata);
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.pulllv_goodtype);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        refreshListView.setOnRefreshListener(refreshListener);
        listView = refreshListView.getRefreshableView();
        goodsList = new ArrayList();
        // The adapter also gets the top bar.
        goodsAdapter = new GoodsAdapter(this, goodsList, topBar);
        listView.setAdapter(goodsAdapter);
    }

    /**
     * 显示价格排序菜单
     */
    final void showPriceSort() {
        // Each sort popup is built once on first use and reused, and every later call just toggles
        // it open or closed.
        if (priceSortPopup == null) {
            priceSortPopup = new SortPopup(getApplicationContext(), listTop.getPrice_layout());
            priceSortPopup.getFirstOption().setText(R.string.sort_price_tv1);
            priceSortPopup.getSecondOption().setText(R.string.sort_price_tv2);

            priceSortPopup.getFirstOption().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    orderType = 1;
                    // Resetting start to 0 makes the callback clear the list, so the sorted
                    // results replace the old ones.
                    start = 0;

                    listTop.setPrice(R.string.sort_price_tv1);
                    priceSortPopup.toggle();

                    loadGoods(category.getStoreName(), start, limit, orderType);

                }
            });

            priceSortPopup.getSecondOption().setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    orderType = 2;
                    start = 0;

                    listTop.setPrice(R.string.sort_price_tv2);
                    priceSortPopup.toggle();

                    loadGoods(category.getStoreName(), start, limit, orderType);

                }
            });
        }
        // Runs on every call, including the first, so the popup opens as soon as it is built.
        priceSortPopup.toggle();
    }

    /**
     * 显示评论排序菜单
     */
    final void showCommentSort() {
        if (commentSortPopup == null) {
            commentSortPopup = new SortPopup(getApplicationContext(), listTop.getComment_layout());
            commentSortPopup.getFirstOption().setText(R.string.sort_comment_tv1);
            // The comment sort offers only one option, so the second entry is hidden.
            commentSortPopup.getSecondOption().setVisibility(View.GONE);


            commentSortPopup.getFirstOption().setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    orderType = 3;
                    start = 0;

                    listTop.setComment(R.string.sort_comment_tv1);
                    commentSortPopup.toggle();

                    loadGoods(category.getStoreName(), start, limit, orderType);
                }
            });

        }
        commentSortPopup.toggle();
    }

    /**
     * 已登录时显示弹窗，否则跳转登录
     */
    final void showSharePopup() {

        UserInfo userInfo = MyApplication.getInstance().getStore();
        // A missing user or empty uid sends the user to login with request code 12, which
        // onActivityResult checks when they come back.
        if (userInfo == null || StringUtils.isEmpty(userInfo.getUid())) {
            ActivityNavigator.openLogin(this, 12);
            return;
        }

        if (sharePopup == null) {
            sharePopup = new CartPopup(this, topBar);
            // The popup is given this activity's handler, so it can trigger the goods state
            // refresh.
            sharePopup.setHandler(this.handler);

        }
        sharePopup.show();
    }
    
    @Override
    public void refreshData(){
        super.refreshData();
        
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
        start = 0;
        orderType = 0;
        loadGoods(category.getStoreName(), start, limit, orderType);
    }
    
    private Handler handler = new Handler() {

        // msg.what is not checked, so the popup's messages and the delayed one from onResume both
        // run the same state update.
        public void handleMessage(Message msg) {
            AppUtil.logDebug("", "手动按分享");
            
            goodsAdapter.updateGoodState();
            goodsAdapter.notifyDataSetChanged();
        };
    };
    

    private static final int REQUEST_GOODS_LOAD = 27;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only result code 100 after the login request triggers a refresh; other results are
        // ignored.
        if (requestCode == 12 && resultCode == 100) {
            AppUtil.logInfo("刷新数据", "登录后，重新刷新数据");
            refreshListView.setRefreshing();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodslist_activity);

        initViews();
        // initData must follow initViews because loadGoods uses noDataView and the callback uses
        // the list and adapter.
        initData();
        
        registerRefreshReceiver();
    }
    
    @Override
    protected void onResume() {
        AppUtil.logDebug("", "onResume-----");
        goodsAdapter.notifyDataSetChanged();
        // Posts message 1 after 1500 ms on each resume, so the goods state is refreshed shortly
        // after returning to this screen.
        handler.sendEmptyMessageDelayed(1, 1500);
        super.onResume();
    }
    
    

}
