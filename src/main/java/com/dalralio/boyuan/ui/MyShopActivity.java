package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

/**
 * 我的店铺
 */
public class MyShopActivity extends BaseActivity implements ResponseCallback {
    TopBarView topBar;
    private ImageView headImage;
    private TextView shopName;
    private TextView shopDetail;
    private TextView unreadBadge;
    private RelativeLayout bankLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout returnGoodsLayout;
    private RelativeLayout ordersLayout;
    private RelativeLayout messagesLayout;
    private RelativeLayout publishLayout;
    private RelativeLayout withdrawLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout visitLayout;
    private TextView visitTotal;

    /**
     * Read from the store in onCreate before any request; every request below reads shop.getId().
     */
    ShopInfo2 shop = null;

    private View.OnClickListener clickListener = new ShopClickListener(this);

    /**
     * Request code 97. The limit is 1 because only total_unread is read from the reply.
     */
    final void loadContactList() {
        RequestParams params = new RequestParams();
        params.put("id", shop.getId());
        params.put("type", 2);
        params.put("limit", 1);
        ApiClient.sendRequest(ApiClient.getUrl("messageGetContactList"), 97, params, this);
    }

    // description  更新未读消息数目
    private void showUnreadCount(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt gives 0 for a missing field, which hides the badge.
            int totalUnread = jsonObject.optInt("total_unread");
            AppUtil.logDebug("", "---------returnunread----" + totalUnread);
            if (totalUnread > 0) {
                unreadBadge.setText(totalUnread + "");
                unreadBadge.setVisibility(View.VISIBLE);
            } else {
                unreadBadge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            unreadBadge.setVisibility(View.GONE);
        }
        //更新未读消息数目轮询
        if (polling) {
            pollHandler.sendEmptyMessageDelayed(1, 3000L);
        }
    }

    /**
     * Cleared in onPause so a reply that arrives after pausing does not schedule another poll.
     */
    private boolean polling = true;

    // description 轮询更新有消息用户
    Handler pollHandler = new ShopPollHandler(this);

    @Override public void onFailure(Exception exception, int requestCode) {
        // A failed unread poll is tried again at the next turn, as a reply would.
        if (requestCode == 97 && polling) {
            pollHandler.sendEmptyMessageDelayed(1, 3000L);
        }
    }

    @Override public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            case 97: //轮询访问未读消息数目是否更新
                showUnreadCount(response);
                break;
            // Request code 82, sent by loadVisitCount.
            case 82: //该店铺访问总量
                showVisitTotal(response);
                break;
        }
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.getTv_tital().setText("我的店铺");
        topBar.getIv_left().setOnClickListener(clickListener);

        topBar.getIv_right().setImageResource(R.drawable.wd_xx);
        topBar.getIv_right().setVisibility(View.VISIBLE);
        topBar.getIv_right().setOnClickListener(clickListener);
        headImage = (ImageView) findViewById(R.id.iv_headimg);
        shopName = (TextView) findViewById(R.id.shop_name);
        shopDetail = (TextView) findViewById(R.id.shop_detail);
        unreadBadge = (TextView) findViewById(R.id.chat_wd_msg);
        bankLayout = (RelativeLayout) findViewById(R.id.my_bank_layout);
        settingLayout = (RelativeLayout) findViewById(R.id.my_shop_setting);
        ordersLayout = (RelativeLayout) findViewById(R.id.orders_guanli);
        messagesLayout = (RelativeLayout) findViewById(R.id.messages);
        publishLayout = (RelativeLayout) findViewById(R.id.publish_goods);
        withdrawLayout = (RelativeLayout) findViewById(R.id.tixian);
        commentLayout = (RelativeLayout) findViewById(R.id.shop_comment);
        visitLayout = (RelativeLayout) findViewById(R.id.visitlayout);
        returnGoodsLayout = (RelativeLayout) findViewById(R.id.view_returngoods);
        visitTotal = (TextView) findViewById(R.id.visit_total);
        bankLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        ordersLayout.setOnClickListener(clickListener);
        messagesLayout.setOnClickListener(clickListener);
        publishLayout.setOnClickListener(clickListener);
        withdrawLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        visitLayout.setOnClickListener(clickListener);
        returnGoodsLayout.setOnClickListener(clickListener);
        findViewById(R.id.my_bond_layout).setOnClickListener(clickListener);
    }

    /** 显示店铺的访问量*/
    private void showVisitTotal(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or zero total hides the count.
            int visitCount = jsonObject.optInt("total");
            AppUtil.logDebug("", "---------returnunread----" + visitCount);
            if (visitCount > 0) {
                visitTotal.setText(visitCount + "");
                visitTotal.setVisibility(View.VISIBLE);
            } else {
                visitTotal.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            visitTotal.setVisibility(View.GONE);
        }
    }

    private void loadShopInfo() {
        // Avatar size in px. It also sets the corner radius, px/10, so 120 px gives 12 px.
        int px = getResources().getDimensionPixelOffset(R.dimen.my_headimg_wh);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.dp_tx)
                .showImageOnFail(R.drawable.dp_tx)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(px/10))
                .build();
        String url = ImageUtil.buildCacheUrl(shop.getImageUrl(), px, px, 2);
        ImageLoader.getInstance().displayImage(url, headImage, options);
        // The tag keeps the unsized image URL for the click listener, not the cache URL loaded
        // above.
        headImage.setTag(shop.getImageUrl());
        headImage.setOnClickListener(clickListener);
        AppUtil.setTextOrDefault(shopName, shop.getName(), "---");
        AppUtil.setTextOrDefault(shopDetail, shop.getDetail(), "");
        topBar.setLevel(shop.getLevel());
    }

    /** 该店铺的访问量*/
    final void loadVisitCount() {
        RequestParams params = new RequestParams();
        params.put("start", 0);
        params.put("limit", 1);
        params.put("shopid", shop.getId());
        ApiClient.sendRequest(ApiClient.getUrl("shop_visit_getlist"), 82, params, this);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 19 && resultCode == 100) {
            // Redraws the header from the shop object held since onCreate; shop is not read again
            // from the store here.
            loadShopInfo();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshop);
        shop = MyApplication.getInstance().getStore().getShopInfo();
        initViews();
        loadShopInfo();
    }

    // 轮询暂停
    @Override public void onPause() {
        super.onPause();
        // polling is cleared before removing message 1, so a reply still in flight does not queue
        // another.
        polling = false;
        pollHandler.removeMessages(1);
    }

    @Override public void onResume() {
        super.onResume();
        polling = true;
        // onResume also runs after onCreate, so the first poll comes 3 s after the screen appears.
        pollHandler.sendEmptyMessageDelayed(1, 3000L);
    }
}
