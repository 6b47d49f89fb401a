/*
 * Builds the home screen: a top bar with city label and search, entry tiles whose clicks
 * HomeClickListener routes, and an ad banner. The view is inflated once and reused. The banner
 * request (code 26) lands in onSuccess, and onBannerLoaded replaces the items, rebuilds the dots
 * and starts auto-scroll. Auto-scroll is a loop over message 1: HomeBannerHandler advances the
 * pager, HomeBannerPageListener reschedules 4000 ms after each selection, and onDestroy removes
 * the pending message. The city label is set from the stored user at build time and again when the
 * city picker returns.
 */
package com.dalralio.boyuan.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.AdPagerAdapter;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements ResponseCallback {
    public RelativeLayout cxLayout;
    public RelativeLayout publishLayout;
    public RelativeLayout tuangouLayout;
    private RelativeLayout allShopLayout;
    public RelativeLayout allGoodsLayout;
    private RelativeLayout toRemindLayout;
    private TextView cityText;
    private TextView emptyText;
    private LinearLayout bannerView;
    public ViewPager bannerPager;
    private LinearLayout pointLayout;
    private AdPagerAdapter bannerAdapter;
    /**
     * Given to AdPagerAdapter at setup; onBannerLoaded refills it with clear and addAll and then
     * notifies the adapter, and HomeBannerHandler reads its size to wrap.
     */
    List bannerItems = new ArrayList();
    private LinearLayout.LayoutParams pointLayoutParams = null;
    ImageView[] pointViews;
    /**
     * Shared page index: HomeBannerPageListener writes the selected page, and HomeBannerHandler
     * advances it from there.
     */
    int currentPage = 0;
    /**
     * Only what 1 is used: it is scheduled by onBannerLoaded and the page listener, and removed
     * before each advance and on destroy.
     */
    Handler autoScrollHandler = new HomeBannerHandler(this);
    private OnPageChangeListener pageChangeListener = new HomeBannerPageListener(
            this);
    TopBarView topBar;
    private View rootView;
    Context context;
    private View.OnClickListener clickListener = new HomeClickListener(this);

    public HomeFragment() {
    }

    /**
     * Context is stored; with the no-argument constructor, which the system uses when it recreates
     * the fragment, it stays null, so navigation uses the fragment's activity.
     */
    public HomeFragment(Context context) {
        this.context = context;
    }

    /**
     * Sets up the top bar, the entry layouts and the banner
     */
    private void initView(View rootView) {
        topBar = (TopBarView) rootView.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.app_name));

        // The top bar's left text doubles as the city selector; it shows the default label until
        // refreshCity fills it.
        cityText = topBar.getTv_left();
        cityText.setText("选择区域");
        cityText.setVisibility(View.VISIBLE);
        cityText.setOnClickListener(clickListener);
        topBar.getIv_left().setVisibility(View.GONE);

        topBar.getIv_right().setImageResource(R.drawable.bar_search);
        topBar.getIv_right().setVisibility(View.VISIBLE);
        topBar.setRightImgVListener(clickListener);

        cxLayout = (RelativeLayout) rootView.findViewById(R.id.cx_Layout);
        publishLayout = (RelativeLayout) rootView
                .findViewById(R.id.publish_Layout);
        tuangouLayout = (RelativeLayout) rootView
                .findViewById(R.id.tuangou_Layout);
        allShopLayout = (RelativeLayout) rootView
                .findViewById(R.id.allshopLayout);

        cxLayout.setOnClickListener(clickListener);
        publishLayout.setOnClickListener(clickListener);
        tuangouLayout.setOnClickListener(clickListener);
        allShopLayout.setOnClickListener(clickListener);

        allGoodsLayout = (RelativeLayout) rootView
                .findViewById(R.id.allgoodslayout);
        toRemindLayout = (RelativeLayout) rootView.findViewById(R.id.view_toRemind);
        allGoodsLayout.setOnClickListener(clickListener);
        toRemindLayout.setOnClickListener(clickListener);
        // Must follow the assignment of cityText above, which refreshCity writes to.
        refreshCity();
        initBanner(rootView);
    }

    private void onBannerLoaded(String result) {
        List ads = ResponseParser.parseAds(result);
        // A null parse result keeps the previous items, dots and timer; a non-null list, even an
        // empty one, replaces them.
        if (ads != null) {
            bannerItems.clear();
            bannerItems.addAll(ads);
            bannerAdapter.notifyDataSetChanged();
            pointViews = AppUtil.createPointViews(pointLayout, bannerItems.size(), getActivity(),
                    pointLayoutParams);
            AppUtil.updatePointSelection(0, pointViews);
            // The first automatic advance comes 4000 ms after the load; removing first keeps a
            // single tick queued.
            autoScrollHandler.removeMessages(1);
            autoScrollHandler.sendEmptyMessageDelayed(1,
                    4000L);
        }
        // Runs for every reply, so a failed parse with no earlier items still shows the empty
        // text.
        if (bannerItems != null && bannerItems.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void initBanner(View view) {
        bannerView = (LinearLayout) view.findViewById(R.id.aDView);
        emptyText = (TextView) bannerView.findViewById(R.id.emptytv);
        bannerPager = (ViewPager) bannerView.findViewById(R.id.head_pager);
        pointLayout = (LinearLayout) bannerView.findViewById(R.id.pointlayout);

        // A null transformer leaves the pages untransformed.
        bannerPager.setPageTransformer(true, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerPager.setLayoutParams(params);
        bannerAdapter = new AdPagerAdapter(getActivity(), bannerItems);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(pageChangeListener);
        // Called after the adapter is set, since the reply fills the list that adapter was given.
        loadBanner();
    }

    public void refreshCity() {
        UserInfo user = MyApplication.getInstance().getStore();
        // With no stored user the label keeps its current text.
        if (user != null) {
            AppUtil.setTextOrDefault(cityText, user.getCity(),
                    "选择区域");
        }
    }

    public void loadBanner() {
        // Parameters go as strings; city is added only when a stored user exists, and code 26
        // routes the reply to onBannerLoaded.
        RequestParams map = new RequestParams();
        map.put("type", "1");
        map.put("start", "0");
        map.put("limit", "6");
        UserInfo user = MyApplication.getInstance().getStore();
        if (user != null) {
            map.put("city", user.getCity());
        }
        ApiClient.sendRequest(
                ApiClient.getUrl("promotion_ads_getlist"),
                26, map, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same reuse as the cart: an existing view is detached from its old parent and returned,
        // and initView with its banner request runs only on the first call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.index_fradment, null);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The auto-scroll messages stop with the fragment, so the handler no longer pages a dead
     * banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        autoScrollHandler.removeMessages(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 15 is the city picker opened from HomeClickListener; only result 100 refreshes
        // the label.
        if (requestCode == 15
                && resultCode == 100) {
            refreshCity();
        }
    }

    /**
     * A reply that comes after the user has left, when the fragment is no longer attached, is
     * dropped.
     */
    @Override
    public void onFailure(Exception ex, int code) {
        if (getActivity() == null) {
            return;
        }
        AppUtil.showToast(getActivity(), getString(R.string.link_fall));
    }

    @Override
    public void onSuccess(String result, int code) {
        // Same guard as onFailure; only code 26 is handled.
        if (getActivity() == null) {
            return;
        }
        switch (code) {
            case 26:
                onBannerLoaded(result);
                break;
        }
    }
}
