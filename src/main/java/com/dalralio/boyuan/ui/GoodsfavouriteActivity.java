/*
 * Shows the signed-in user's favourite goods in one list and lets each row remove its item from
 * the favourites. loadFavourites sends only the uid, so each load asks for the whole list. The
 * list reloads on pull down or after a login round trip with request code 12. Removing an item
 * sends the cancel request and drops the row at once; both requests share one response callback,
 * which only rebuilds the list for the load request. On each resume the top bar's cart count is
 * updated from CartManager.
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
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.FavouriteAdapter;
import com.dalralio.boyuan.listener.OnPositionChangeListener;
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
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品收藏列表
 */
public class GoodsfavouriteActivity extends BaseActivity {

    ShoppingTopBarView topBar;
    GoodsListTop listTop;
    PullToRefreshListView refreshListView;
    private ListView listView;
    List goodsList;
    FavouriteAdapter favouriteAdapter;

    TextView noDataView;
    private CartPopup sharePopup;

    int start = 0;
    int limit = 10;
    int orderType = 0;
    
    /**
     * Called by FavouriteAdapter with the position of the row to remove; the position indexes
     * goodsList, which the adapter also shows.
     */
    private OnPositionChangeListener favouriteListener = new OnPositionChangeListener() {
        @Override
        public void onPositionChange(int position) {
            AppUtil.logDebug("", "item="+position);
            // The item's goods id is read before the row is removed; the removal does not wait for
            // the server's answer.
            cancelFavourite(((com.dalralio.boyuan.model.Goods)goodsList.get(position)).getGoodsId());
            goodsList.remove(position);
            favouriteAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.sto_shop_to_coll_iv:
                finish();
                break;

            case R.id.ll_shop_xiangqing_hongbao:
                showSharePopup();
                break;
            case R.id.sto_shop_sousuo_iv:
                ActivityNavigator.openSearchGoods(GoodsfavouriteActivity.this, "");
                break;
            }

        }
    };
    
    /**
     * Shared by the list load and the cancel request; a failure of either shows the same toasts.
     */
    private ResponseCallback responseListener = new ResponseCallback() {

        @Override
        public void onFailure(Exception ex, int requestId) {
            refreshListView.onRefreshComplete();
            DialogUtil.dismissLoading();
            if (ex instanceof ApiException) {
                AppUtil.showToast(GoodsfavouriteActivity.this, getString(R.string.not_network));
            } else {
                AppUtil.showToast(GoodsfavouriteActivity.this, getString(R.string.link_fall));
            }
        }

        @Override
        public void onSuccess(String data, int requestId) {
            // Also runs for the cancel response, which ends any pull state and closes the loading
            // dialog but leaves the list untouched.
            refreshListView.onRefreshComplete();
            DialogUtil.dismissLoading();
            
            if (requestId == REQUEST_GOODS_FAVOURITE_LOAD) {
                
                List categoryList = ResponseParser.parseItemsWithType(data);
                if (start == 0)
                    goodsList.clear();

                // A non-null result is appended even when empty, and the empty-list check below
                // then shows noDataView; only a null result sets its text.
                if (categoryList != null) {
                    goodsList.addAll(categoryList);
                } else {
                    noDataView.setText("没有数据");
                }

                if (goodsList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    noDataView.setVisibility(View.GONE);
                }
                
                favouriteAdapter.notifyDataSetChanged();
                
            }
            
        }

    };

    /**
     * Expects MyApplication to hold a stored user, since getStore() is used without a null check;
     * no start or limit is sent.
     */
    final void loadFavourites() {

        DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));

        noDataView.setVisibility(View.GONE);

        RequestParams params = new RequestParams();

        String uid = MyApplication.getInstance().getStore().getUid();
        params.put("uid", uid);
        
        String url = ApiClient.getUrl("item_favourite_list");
        ApiClient.sendRequest(url, REQUEST_GOODS_FAVOURITE_LOAD, params, this.responseListener);
    }
    
    /**
     * 取消收藏商品
     */
    final void  cancelFavourite(String itemId){
        
        RequestParams params = new RequestParams();
        
        params.put("itemid", itemId);
        String uid = MyApplication.getInstance().getStore().getUid();
        params.put("uid", uid);
        // is_delete 1 in the update request asks for removal from favourites.
        params.put("is_delete", 1);
        
        String url = ApiClient.getUrl("item_favourite_update");
        ApiClient.sendRequest(url, CANCEL_FAVOURITE_LOAD, params, this.responseListener);
    }

    private void initViews() {
        topBar = (ShoppingTopBarView) findViewById(R.id.top);
        topBar.getIv_back().setOnClickListener(clickListener);
        topBar.getIv_car().setOnClickListener(clickListener);
        topBar.getIv_search().setOnClickListener(clickListener);
        
        topBar.setTitle("我收藏的商品");
        
        listTop = (GoodsListTop) findViewById(R.id.goods_list_top);
        listTop.getPrice_layout().setOnClickListener(clickListener);
        listTop.getComment_layout().setOnClickListener(clickListener);
        
        // The sort bar is hidden here; its listeners are still set, but clickListener has no case
        // for its layouts.
        listTop.setVisibility(View.GONE);

        
        noDataView = (TextView) this.findViewById(R.id.tv_nodata);
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.pulllv_goodtype);
        // Only the pull-from-start gesture is enabled, so the list reloads by pull down.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        refreshListView.setOnRefreshListener(refreshListener);
        listView = refreshListView.getRefreshableView();
        goodsList = new ArrayList();
        favouriteAdapter = new FavouriteAdapter(this, goodsList, topBar,favouriteListener);
        listView.setAdapter(favouriteAdapter);
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The list is emptied first and start reset to 0, so the callback clears and refills
            // it from the full response.
            goodsList.clear();
            favouriteAdapter.notifyDataSetChanged();
            start = 0;
            orderType = 0;
            loadFavourites();
        }

        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            start = goodsList.size();
            loadFavourites();
        }
    };


    /**
     * 已登录时显示弹窗，否则跳转登录
     */
    final void showSharePopup() {

        UserInfo userInfo = MyApplication.getInstance().getStore();
        // A missing user or empty uid opens login with request code 12, which onActivityResult
        // checks when the user returns.
        if (userInfo == null || StringUtils.isEmpty(userInfo.getUid())) {
            ActivityNavigator.openLogin(this, 12);
            return;
        }

        if (sharePopup == null) {
            sharePopup = new CartPopup(this, topBar);
            sharePopup.setHandler(this.handler);

        }
        sharePopup.show();
    }
    
    private Handler handler = new Handler() {

        // Any message from the cart popup updates the adapter's goods state and redraws the rows.
        public void handleMessage(Message msg) {
            AppUtil.logDebug("", "手动按分享");
            
            favouriteAdapter.updateGoodState();
            favouriteAdapter.notifyDataSetChanged();
        };
    };
    

    /**
     * Request ids used to tell the list load from the cancel response in the shared callback.
     */
    private static final int REQUEST_GOODS_FAVOURITE_LOAD = 80;
    private static final int CANCEL_FAVOURITE_LOAD = 81;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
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
        // The first load runs right after initViews, once noDataView, the list and the adapter
        // exist.
        loadFavourites();
    }
    
    @Override
    protected void onResume() {
        AppUtil.logDebug("", "onResume-----");
        favouriteAdapter.notifyDataSetChanged();
        // The cart count is read from CartManager on every resume, so it reflects changes made on
        // other screens.
        topBar.setCartCount(CartManager.getInstance().getCartCount());
        
        super.onResume();
    }
    
    

}
