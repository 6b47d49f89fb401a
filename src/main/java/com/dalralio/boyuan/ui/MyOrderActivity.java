package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.widget.TopBarView;

/**
 * description:我的订单
 */
public class MyOrderActivity extends FragmentActivity {
    /**
     * Broadcast action that OrderUpdateReceiver listens for, from onCreate until onDestroy.
     */
    public static String refreshAction = "MyOrderrefresh";
    TopBarView topBar;

    private RelativeLayout tabAllOrder;
    private RelativeLayout tabNoPay;
    private RelativeLayout tabHadPay;
    private RelativeLayout tabHadGoods;
    private TextView tvAllOrder;
    private TextView tvNoPay;
    private TextView tvHadPay;
    private TextView tvHadGoods;
    private View lineAllOrder;
    private View lineNoPay;
    private View lineHadPay;
    private View lineHadGoods;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private OrderListFragment allOrderFragment = null;
    private OrderListFragment noPayFragment = null;
    private OrderListFragment hadPayFragment = null;
    private OrderListFragment hadGoodsFragment = null;

    Fragment currentFragment;
    String currentTag = "";


    /**
     * 顶部标签逻辑
     * description tag_allorder:全部订单; tag_nopay:未支付订单; tag_hadpay:已支付订单; tag_hadgoods:已收货订单
     */
    final void selectTab(String tag) {
        // Reuses a fragment already found under the tag. Only the four tags listed above create a
        // new one.
        this.currentTag = tag;
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        currentFragment = fragmentManager.findFragmentByTag(tag);
        if (currentFragment == null) {
            if (tag.equals("tag_allorder")) {
                allOrderFragment = new OrderListFragment("tag_allorder");
                currentFragment = allOrderFragment;
            } else if (tag.equals("tag_nopay")) {
                noPayFragment = new OrderListFragment("tag_nopay");
                currentFragment = noPayFragment;
            } else if (tag.equals("tag_hadpay")) {
                hadPayFragment = new OrderListFragment("tag_hadpay");
                currentFragment = hadPayFragment;
            } else if (tag.equals("tag_hadgoods")) {
                hadGoodsFragment = new OrderListFragment("tag_hadgoods");
                currentFragment = hadGoodsFragment;
            }
        }
        // Each switch adds a back stack entry, but onKeyDown finishes on back, so the back key
        // never pops them.
        transaction.addToBackStack(tag);
        // replace removes whichever list was showing. Unlike MyPublish, tabs are not kept hidden
        // side by side.
        transaction.replace(R.id.container, currentFragment, tag);
        transaction.commit();
        // commit runs asynchronously, but the tab colours change right away.
        updateTabColors(currentTag);
    }

    //description 更新订单标签颜色和下划线
    private void updateTabColors(String tag) {
        int mainColor = getResources().getColor(R.color.app_maincolor);
        int textColor = getResources().getColor(R.color.law_black);
        if (tag.equals("tag_allorder")) {
            lineAllOrder.setVisibility(View.VISIBLE);
            lineNoPay.setVisibility(View.INVISIBLE);
            lineHadPay.setVisibility(View.INVISIBLE);
            lineHadGoods.setVisibility(View.INVISIBLE);
            tvAllOrder.setTextColor(mainColor);
            tvNoPay.setTextColor(textColor);
            tvHadPay.setTextColor(textColor);
            tvHadGoods.setTextColor(textColor);
        } else if (tag.equals("tag_nopay")) {
            lineAllOrder.setVisibility(View.INVISIBLE);
            lineNoPay.setVisibility(View.VISIBLE);
            lineHadPay.setVisibility(View.INVISIBLE);
            lineHadGoods.setVisibility(View.INVISIBLE);
            tvAllOrder.setTextColor(textColor);
            tvNoPay.setTextColor(mainColor);
            tvHadPay.setTextColor(textColor);
            tvHadGoods.setTextColor(textColor);
        } else if (tag.equals("tag_hadpay")) {
            lineAllOrder.setVisibility(View.INVISIBLE);
            lineNoPay.setVisibility(View.INVISIBLE);
            lineHadPay.setVisibility(View.VISIBLE);
            lineHadGoods.setVisibility(View.INVISIBLE);
            tvAllOrder.setTextColor(textColor);
            tvNoPay.setTextColor(textColor);
            tvHadPay.setTextColor(mainColor);
            tvHadGoods.setTextColor(textColor);
        } else if (tag.equals("tag_hadgoods")) {
            lineAllOrder.setVisibility(View.INVISIBLE);
            lineNoPay.setVisibility(View.INVISIBLE);
            lineHadPay.setVisibility(View.INVISIBLE);
            lineHadGoods.setVisibility(View.VISIBLE);
            tvAllOrder.setTextColor(textColor);
            tvNoPay.setTextColor(textColor);
            tvHadPay.setTextColor(textColor);
            tvHadGoods.setTextColor(mainColor);
        }
    }

    private Handler handler = new OrderHandler(this);

    private View.OnClickListener clickListener = new OrderClickListener(this);

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.my_order));
        topBar.setLeftImgVListener(clickListener);
        topBar.getTv_right().setVisibility(View.VISIBLE);
        topBar.getTv_right().setText("批量收货");
        topBar.setRightTxtVListener(clickListener);

        tabAllOrder = (RelativeLayout) findViewById(R.id.topview_allorder);
        tabNoPay = (RelativeLayout) findViewById(R.id.topview_nopay);
        tabHadPay = (RelativeLayout) findViewById(R.id.topview_hadpay);
        tabHadGoods = (RelativeLayout) findViewById(R.id.topview_hadgoods);

        lineAllOrder = findViewById(R.id.line_allorder);
        lineNoPay = findViewById(R.id.line_nopay);
        lineHadPay = findViewById(R.id.line_hadpay);
        lineHadGoods = findViewById(R.id.line_maincolor);

        tvAllOrder = (TextView) findViewById(R.id.tv_allorder);
        tvNoPay = (TextView) findViewById(R.id.tv_nopay);
        tvHadPay = (TextView) findViewById(R.id.tv_hadpay);
        tvHadGoods = (TextView) findViewById(R.id.tv_hadgoods);

        tabAllOrder.setOnClickListener(clickListener);
        tabNoPay.setOnClickListener(clickListener);
        tabHadPay.setOnClickListener(clickListener);
        tabHadGoods.setOnClickListener(clickListener);
    }


    /**
     * 注册订单广播
     */
    private OrderUpdateReceiver receiver;

    private void registerRefreshReceiver() {
        receiver = new OrderUpdateReceiver(this);
        IntentFilter filter = new IntentFilter(refreshAction);
        registerReceiver(receiver, filter);
    }

    /**
     * The exception is swallowed so a missing or repeated registration cannot crash onDestroy.
     */
    private void unregisterRefreshReceiver() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 17 with result 100 refreshes the visible list. Unlike code 23 below, it
        // does not check for null first.
        if (requestCode == 17 && resultCode == 100) {
            ((OrderListFragment) currentFragment).refreshList();
        }

        if (requestCode == 23 && resultCode == 100) {
            if (currentFragment != null)
                ((OrderListFragment) currentFragment).refreshList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder);
        initViews();
        //默认选中全部订单列表
        currentTag = "tag_allorder";
        selectTab("tag_allorder");
        // Registered after the first tab exists, so a refresh broadcast has a list to act on.
        registerRefreshReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen outright instead of stepping through the tab history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
