/*
 * Searches goods by keyword and lists the results inside a pull-up-to-load scroll view, with a
 * promotion banner above them. onCreate binds the views, which also builds the banner and requests
 * up to four type-3 ads as request type 26. It then copies an optional keyword from the "keywork"
 * extra into the search box and calls startLoading. loadGoods posts keyword, offset, page size 10,
 * sort order and promotion flag to "searchGoods" as type 41. Helper objects for text changes,
 * clicks, page changes, refresh, type selection and responses are built with this activity and
 * work on its package-visible state. SearchHandler receives message 1 for banner auto-scroll.
 */
package com.dalralio.boyuan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.AdPagerAdapter;
import com.dalralio.boyuan.adapter.SearchGoodsAdapter;
import com.dalralio.boyuan.listener.OnIndexSelectListener;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.MyListView;
import com.dalralio.boyuan.widget.SearchTypePopup;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 *搜索商品
 *按传递的关键字搜索
 * */
public class SearchGoodsActivity extends BaseActivity {
    /**
     * onReload sets it true together with offset 0 and a cleared goods list.
     */
    boolean isRefresh = true;
    Context context;
    LinearLayout adLayout;
    private ImageView closeAd;
    private TextWatcher textWatcher= new SearchTextWatcher(this);
    /**
     * Only message 1 is posted here, 3000 ms after ads arrive.
     */
    Handler handler=new SearchHandler(this);
    /**轮播图中的图片集合*/
    List adList = new ArrayList();
    private AdPagerAdapter adPagerAdapter;
    /**装小圆点的布局*/
    private LinearLayout pointLayout;
    /**代表不同页面的小圆点*/
    ImageView[] pointImages;
    /**小圆点的布局参数*/
    private LinearLayout.LayoutParams pointParams =  null;
    /**列表适配器*/
    SearchGoodsAdapter goodsAdapter;
    List goodsList;
    /**
     * Sent as "start"; onReload sets it back to 0.
     */
    int offset = 0;
    /**
     * Sent as "limit", so a request asks for at most 10 goods.
     */
    private int pageSize = 10;
    PullToRefreshScrollView scrollView;
    private MyListView goodsListView;
    TextView noDataView;
    private TextView cancelButton;
    private EditText searchInput;
    /**搜索关键字*/
    String keyword = "";
    /**排序方式*/
    int orderType = 0;
    TopBarView topBar;
    TextView typeName;

    /**ViewPager */
    public ViewPager adPager;

    //自动滚动
    boolean autoScroll = true;

    /**
     * Index of the banner page shown; the handler and the page listener move it.
     */
    int currentAdIndex = 0;

    private View.OnClickListener clickListener = new SearchClickListener(this);
    private ViewPager.OnPageChangeListener pageChangeListener = new SearchPageChangeListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);
    private OnRefreshListener2 refreshListener=new SearchRefreshListener(this);
    private OnIndexSelectListener typeSelectListener = new TypeSelectListener(this);
    private SearchTypePopup typePopup;
    private ResponseCallback responseListener = new SearchResponseListener(this);
    /**
     * 是否是促销商品
     */
    int isPromotion = 0;

    /**
     * 加载商品
     */
    void loadGoods(int orderType) {
        // INVISIBLE hides the banner but keeps its space in the layout; the no-data text is hidden
        // until the reply decides.
        adLayout.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.GONE);
        RequestParams map = new RequestParams();
        // The uid is added only when the application is ready and the store's uid is non-empty;
        // otherwise the request carries no uid.
        if (MyApplication.getInstance().isReady()) {
            String uid = MyApplication.getInstance().getStore().getUid();
            if (!StringUtils.isEmpty(uid)) {
                map.put("uid", uid);
            }
        }
        map.put("keyword", keyword);
        map.put("start", offset);
        map.put("limit", pageSize);
        map.put("ordertype", orderType);
        map.put("is_promotion", isPromotion);
        String url = ApiClient.getUrl("searchGoods");
        ApiClient.sendRequest(url, 41, map, responseListener);
    }

    /**
     * 处理响应
     */
    void handleGoodsResponse(String result) {
        // Ads are appended to adList, so repeated replies add to the banner, and the dots are
        // rebuilt for the full count with the first one marked. A null parse leaves the banner
        // untouched.
        List adItems = ResponseParser.parseAds(result);
        if (adItems != null) {
            adList.addAll(adItems);
            adPagerAdapter.notifyDataSetChanged();
            pointImages = AppUtil.createPointViews(pointLayout, adList.size(), this, pointParams);
            AppUtil.updatePointSelection(0, pointImages);
            if (autoScroll) {
                // Removing any pending message 1 first keeps a single scheduled tick, so repeated
                // replies do not stack extra scroll steps.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        topBar.setTitle(getString(R.string.goods_search_title));
        topBar.setLeftImgVListener(clickListener);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.sv_content);
        // Only pulling up from the end triggers the refresh listener here.
        scrollView.setMode(Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(refreshListener);
        goodsListView = (MyListView) findViewById(R.id.lv_goods);
        goodsListView.setOnItemClickListener(itemClickListener);
        // The list is created before the adapter, which holds this same reference.
        goodsList = new ArrayList();
        goodsAdapter = new SearchGoodsAdapter(context, goodsList);
        goodsListView.setAdapter(goodsAdapter);
        noDataView = (TextView) findViewById(R.id.tv_nodata);
        cancelButton = (TextView) findViewById(R.id.cancel);
        typeName = (TextView) findViewById(R.id.typename);
        searchInput = (EditText) findViewById(R.id.searched);
        typeName.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        searchInput.addTextChangedListener(textWatcher);
        initAdBanner();
    }

    /**
     * 初始化广告条
     */
    private void initAdBanner() {
        adLayout = (LinearLayout) findViewById(R.id.aDView);
        adPager = (ViewPager) adLayout.findViewById(R.id.head_pager);
        pointLayout = (LinearLayout) adLayout.findViewById(R.id.pointlayout);
        closeAd = (ImageView) adLayout.findViewById(R.id.iv_close);
        adPager.setPageTransformer(true, null);
        // The pager spans the full width and takes its height from its content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adPager.setLayoutParams(params);
        adPagerAdapter = new AdPagerAdapter(this, adList);
        adPager.setAdapter(adPagerAdapter);
        adPager.setOnPageChangeListener(pageChangeListener);
        closeAd.setVisibility(View.VISIBLE);
        closeAd.setOnClickListener(clickListener);
        // Ads are requested while the banner is built in onCreate, before the first goods search.
        loadAds();
    }

    /**
     * 显示搜索商品的类型
     */
    final void showTypePopup(){
        // The popup is created on first use and reused afterwards.
        if(typePopup==null){
            typePopup = new SearchTypePopup(this, typeName, typeSelectListener);
        }
        typePopup.show();
    }

    /**
     * 获取轮播图信息
     */
    private void loadAds() {
        RequestParams map = new RequestParams();
        // Asks for type-3 ads starting at 0, at most four of them.
        map.put("type", "3");
        map.put("start", "0");
        map.put("limit", "4");
        ApiClient.sendRequest(ApiClient.getUrl("promotion_ads_getlist"), 26, map , responseListener);
    }

    @Override
    public void onReload() {
        super.onReload();
        // Clears the shown goods and resets paging and sort order so the next request fetches the
        // first page with the default order.
        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
        isRefresh = true;
        offset = 0;
        orderType = 0;
        loadGoods(orderType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 returning 100 sets the scroll view refreshing, which calls the refresh
        // listener; the log text ties this to a login.
        if (requestCode == 12 && resultCode == 100) {
            AppUtil.logInfo("刷新数据", "登录后，重新刷新数据");
            scrollView.setRefreshing();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.search_goods);
        context = this;
        initViews();
        // The extra key is "keywork"; when it is missing or empty, keyword stays "" and the search
        // box is not touched.
        String key = getIntent().getStringExtra("keywork");
        if(!StringUtils.isEmpty(key)){
            keyword = key;
            //设置内容
            searchInput.setText(keyword);
        }
        // Inherited from BaseActivity; no goods request is sent from onCreate itself.
        startLoading();
    }


}
