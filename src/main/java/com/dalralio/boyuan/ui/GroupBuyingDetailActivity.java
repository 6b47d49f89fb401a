/*
 * Shows one group-buying product passed in through the launching Intent under the key GroupBuying.
 * onCreate reads that extra first and stops before touching any views if it is missing. Otherwise
 * it looks up the views and fills them with the product's texts, image and remaining time.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Product;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.widget.TopBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 团购活动详情 */
public class GroupBuyingDetailActivity extends BaseActivity {
    Product groupBuying;
    private TextView titleView;
    private TextView timeView;
    private TextView addrView;
    private TextView detailView;
    private TextView countdownView;
    private ImageView image;
    TopBarView topBar;
    private View.OnClickListener clickListener = new DetailClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.group_buying_detail);
	readIntent();
	if (groupBuying == null) {
	    return;
	}
	initViews();
	bindData();
    }

    /** 获取Intent参数 */
    private void readIntent() {
	Intent intent = getIntent();
	// getSerializableExtra yields null when the extra is absent, which is the only case handled;
	// the cast assumes any value present is a Product.
	groupBuying = (Product) intent.getSerializableExtra("GroupBuying");
	if (groupBuying == null) {
	    AppUtil.showToast(this, "信息错误");
	    // closePage does not end onCreate, which returns by itself before initViews and bindData.
	    closePage();
	}
    }

    /** 初始化界面元素 */
    private void initViews() {
	topBar = (TopBarView) findViewById(R.id.top);
	topBar.setTitle(getString(R.string.groupbuy_dt));
	topBar.getIv_left().setOnClickListener(clickListener);
	image = (ImageView) findViewById(R.id.buying_detail_img);
	titleView = (TextView) findViewById(R.id.buying_detail_title);
	detailView = (TextView) findViewById(R.id.tv_tg_detail);
	timeView = (TextView) findViewById(R.id.tv_tg_time);
	addrView = (TextView) findViewById(R.id.tv_tg_addr);
	countdownView = (TextView) findViewById(R.id.djs);
	image.setOnClickListener(clickListener);
    }

    /** 绑定详细数据 */
    private void bindData() {
	// Each text view takes the given getter's value, or the shown default when that value is
	// empty.
	AppUtil.setTextOrDefault(titleView, groupBuying.getUnit(), "---");
	AppUtil.setTextOrDefault(detailView, groupBuying.getPrice(), "---");
	AppUtil.setTextOrDefault(timeView, groupBuying.getName(), "暂无商家名称");
	AppUtil.setTextOrDefault(addrView, groupBuying.getOrigin(), "---");
	int imgh = getResources().getDimensionPixelOffset(R.dimen.group_buyint_detail_imgh);
	// Index 0 is read outside any try, so the product must carry at least one image here. The
	// height argument comes from a dimension resource, and the last argument is 0.
	String url = ImageUtil.buildCacheUrl(groupBuying.getImages()[0], AppConfig.screenWidth, imgh, 0);
	ImageLoader.getInstance().displayImage(url, image, ImageUtil.loadingDisplayOptions());
	String now = DateUtil.nowDateTime();// 当前时间
	String endTime = groupBuying.getCategory();// 结束时间
	// Same end-time rule as the list screen: a positive millisecond difference starts a one-second
	// countdown, and anything else shows the ended text.
	long diff = DateUtil.diffMillis(now, endTime);// 计算差值
	if (diff > 0) {// 活动未结束
	    new DetailCountdown(this, countdownView, diff, 1000L).start();
	} else {// 活动结束
	    countdownView.setText("活动结束");
	}
    }
}
