/*
 * Shows the group-buying promotions screen. On creation it sets up the views and then requests the
 * promotion list from the server, passing a callback object. bindItems splits a product list: the
 * first three entries fill three fixed highlight slots at the top, and any further entries go into
 * a scrolling list backed by GroupBuyingAdapter. Each highlight slot shows a name, a description,
 * an image, and either a live countdown to its end time or a fixed ended message. The slot layouts
 * and the top bar share one click listener, and the list rows use a separate item listener.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.GroupBuyingAdapter;
import com.dalralio.boyuan.model.Product;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.widget.MyListView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 团购活动首页 */
public class GroupBuyingActivity extends BaseActivity {
    TopBarView topBar;
    private ResponseCallback callback = new GroupBuyingCallback(this);
    private MyListView listView;
    private GroupBuyingAdapter adapter;
    /**
     * Handed to the adapter in initViews; bindItems appends the overflow products here and then
     * calls notifyDataSetChanged.
     */
    List list;
    private View.OnClickListener clickListener = new GroupBuyingClickListener(
	    this);
    private AdapterView.OnItemClickListener itemClickListener = new GroupBuyingItemClickListener(
	    this);
    LinearLayout top1Layout, top2Layout, top3Layout, allLayout;
    private TextView top1Countdown, top2Countdown, top3Countdown, top1Name,
	    top2Name, top3Name, top1Info, top2Info, top3Info;
    private ImageView top1Img, top2Img, top3Img;
    /**
     * Starts as the loading options from initViews, but each bindTop call overwrites it with
     * options built around its own placeholder drawable before loading its image.
     */
    private DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.group_buying_activity);
	// initViews runs before loadPromotions because bindItems uses the views, list and adapter that
	// initViews creates.
	initViews();
	loadPromotions();
    }

    /** 初始化界面元素 */
    private void initViews() {
	topBar = (TopBarView) findViewById(R.id.top);
	topBar.setTitle(getString(R.string.groupbuy_hd));
	topBar.getIv_left().setOnClickListener(clickListener);
	listView = (MyListView) findViewById(R.id.mylistview);
	list = new ArrayList();
	adapter = new GroupBuyingAdapter(this, list);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(itemClickListener);
	allLayout = (LinearLayout) findViewById(R.id.allview);
	top1Layout = (LinearLayout) findViewById(R.id.top1layout);
	top2Layout = (LinearLayout) findViewById(R.id.top2layout);
	top3Layout = (LinearLayout) findViewById(R.id.top3layout);
	top1Countdown = (TextView) findViewById(R.id.top1_djs);// 倒计时
	top2Countdown = (TextView) findViewById(R.id.top2_djs);// 倒计时
	top3Countdown = (TextView) findViewById(R.id.top3_djs);// 倒计时
	top1Name = (TextView) findViewById(R.id.top1_name);// 名字
	top2Name = (TextView) findViewById(R.id.top2_name);// 名字
	top3Name = (TextView) findViewById(R.id.top3_name);// 名字
	top1Info = (TextView) findViewById(R.id.top1_info);// 简介
	top2Info = (TextView) findViewById(R.id.top2_info);// 简介
	top3Info = (TextView) findViewById(R.id.top3_info);// 简介
	top1Img = (ImageView) findViewById(R.id.top1_img);// 图片
	top2Img = (ImageView) findViewById(R.id.top2_img);// 图片
	top3Img = (ImageView) findViewById(R.id.top3_img);// 图片
	imageOptions = ImageUtil.loadingDisplayOptions();
    }

    /** 绑定推荐产品团购列表 */
    void bindItems(List<Product> items) {
	// Picks a layout by item count. With one to three items, the unused slots are hidden through a
	// null bind and the list is hidden. With no items, no branch runs and the screen keeps its
	// current state. For example, 5 items fill the slots from indices 0, 1 and 2, and indices 3
	// and 4 become two list rows.
	if (items.size() == 1) {// 只有一条数据
	    bindTop1(items.get(0));
	    bindTop2(null);
	    bindTop3(null);
	    listView.setVisibility(View.GONE);
	} else if (items.size() == 2) {// 只有两条数据
	    bindTop1(items.get(0));
	    bindTop2(items.get(1));
	    bindTop3(null);
	    listView.setVisibility(View.GONE);
	} else if (items.size() == 3) {// 只有三条数据
	    bindTop1(items.get(0));
	    bindTop2(items.get(1));
	    bindTop3(items.get(2));
	    listView.setVisibility(View.GONE);
	} else if (items.size() > 3) {// 有3条数据以及更多数据
	    bindTop1(items.get(0));
	    bindTop2(items.get(1));
	    bindTop3(items.get(2));
	    listView.setVisibility(View.VISIBLE);
	    // Appends without clearing the list first, so rows from an earlier call stay ahead of the
	    // new ones.
	    for (int index = 3, size = items.size(); index < size; index++) {
		list.add(items.get(index));
	    }
	    adapter.notifyDataSetChanged();
	}
    }

    /** 绑定第一项推荐团购活动 */
    private void bindTop1(Product product) {
	if (product != null) {
	    // Placeholder options are rebuilt for each slot, so this slot loads its image with the
	    // huodong_ad drawable.
	    imageOptions = ImageUtil.displayOptions(R.drawable.huodong_ad);
	    String now = DateUtil.nowDateTime();// 当前时间
	    String endTime = product.getCategory();// 结束时间
	    // A positive difference means the end time is still ahead. For example, 90000 ms left
	    // starts a countdown ticking every 1000 ms for 90 seconds, while zero or a negative value
	    // shows the ended text.
	    long diff = DateUtil.diffMillis(now, endTime);// 计算差值
	    if (diff > 0) {// 活动未结束
		new GroupBuyingCountdown(this, top1Countdown, diff,
			1000L).start();
	    } else {// 活动结束
		top1Countdown.setText("活动结束");
	    }
	    AppUtil.setTextOrDefault(top1Name, product.getUnit(), "暂无活动名称");
	    AppUtil.setTextOrDefault(top1Info, product.getPrice(), "暂无活动介绍");
	    // Any exception here, such as from an empty images array, is swallowed, so the tag,
	    // listener and visibility below are still set and only the image is left unloaded. This
	    // slot requests a cache URL built with the screen width, 190 and 2 as arguments.
	    try {
		String url = ImageUtil.buildCacheUrl(product.getImages()[0],
			AppConfig.screenWidth, 190, 2);
		ImageLoader.getInstance().displayImage(url, top1Img, imageOptions);
	    } catch (Exception ex) {

	    }
	    // The product is stored as the layout's tag so the shared click listener can read it from
	    // the clicked view.
	    top1Layout.setTag(product);
	    top1Layout.setOnClickListener(clickListener);
	    top1Layout.setVisibility(View.VISIBLE);
	} else {
	    // Clearing the tag and listener as well as hiding the slot keeps a slot from an earlier
	    // bind from pointing at a stale product.
	    top1Layout.setTag(null);
	    top1Layout.setOnClickListener(null);
	    top1Layout.setVisibility(View.GONE);
	}
    }

    /** 绑定第二项推荐团购活动 */
    private void bindTop2(Product product) {
	if (product != null) {
	    imageOptions = ImageUtil.displayOptions(R.drawable.huodong_ad2);
	    String now = DateUtil.nowDateTime();// 当前时间
	    String endTime = product.getCategory();// 结束时间
	    long diff = DateUtil.diffMillis(now, endTime);// 计算差值
	    if (diff > 0) {// 活动未结束
		new GroupBuyingCountdown(this, top2Countdown, diff,
			1000L).start();
	    } else {// 活动结束
		top2Countdown.setText("活动结束");
	    }
	    AppUtil.setTextOrDefault(top2Name, product.getUnit(), "暂无活动名称");
	    AppUtil.setTextOrDefault(top2Info, product.getPrice(), "暂无活动介绍");
	    try {
		// Unlike the first slot, this image URL is the media base joined directly to the first
		// image path, with no size arguments.
		String imgUrl = AppConfig.mediaBase("https://app.example/api/shop") + product.getImages()[0];
		ImageLoader.getInstance().displayImage(imgUrl, top2Img, imageOptions);
	    } catch (Exception ex) {

	    }
	    top2Layout.setTag(product);
	    top2Layout.setOnClickListener(clickListener);
	    top2Layout.setVisibility(View.VISIBLE);
	} else {
	    top2Layout.setTag(null);
	    top2Layout.setOnClickListener(null);
	    top2Layout.setVisibility(View.GONE);
	}
    }

    /** 绑定第三项推荐团购活动 */
    private void bindTop3(Product product) {
	if (product != null) {
	    imageOptions = ImageUtil.displayOptions(R.drawable.huodong_ad2);
	    String now = DateUtil.nowDateTime();// 当前时间
	    String endTime = product.getCategory();// 结束时间
	    long diff = DateUtil.diffMillis(now, endTime);// 计算差值
	    if (diff > 0) {// 活动未结束
		new GroupBuyingCountdown(this, top3Countdown, diff,
			1000L).start();
	    } else {// 活动结束
		top3Countdown.setText("活动结束");
	    }
	    AppUtil.setTextOrDefault(top3Name, product.getUnit(), "暂无活动名称");
	    AppUtil.setTextOrDefault(top3Info, product.getPrice(), "暂无活动介绍");
	    try {
		String imgUrl = AppConfig.mediaBase("https://app.example/api/shop") + product.getImages()[0];
		ImageLoader.getInstance().displayImage(imgUrl, top3Img, imageOptions);
	    } catch (Exception ex) {

	    }
	    top3Layout.setTag(product);
	    top3Layout.setOnClickListener(clickListener);
	    top3Layout.setVisibility(View.VISIBLE);
	} else {
	    top3Layout.setTag(null);
	    top3Layout.setOnClickListener(null);
	    top3Layout.setVisibility(View.GONE);
	}
    }

    /** 获取推荐团购列表 */
    private void loadPromotions() {
	RequestParams params = new RequestParams();
	// The request asks for type 2, starting at offset 0 with a limit of 6.
	params.put("type", "2");
	params.put("start", "0");
	params.put("limit", "6");
	String url = ApiClient.getUrl("promotion_ads_getlist");
	ApiClient.sendRequest(url, 26, params,
		callback);
    }
}
