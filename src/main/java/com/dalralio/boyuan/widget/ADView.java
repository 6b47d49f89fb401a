/*
 * Shows a list of image addresses in a ViewPager whose adapter is built on adList, with a row of
 * indicator views inside pointLayout. setImages refills that list in place, rebuilds the
 * indicators and queues message 1 on the handler 3000 ms later. The handler and the page change
 * listener are both given this view, so they can reach its pager, index and indicators.
 */
package com.dalralio.boyuan.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalralio.boyuan.adapter.UrlImagePagerAdapter;
import com.dalralio.boyuan.util.AppUtil;

import com.dalralio.boyuan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling image pager with page dots and an image button in its corner.
 */
public class ADView extends RelativeLayout {

	ViewPager viewPager;
	private LinearLayout pointLayout;
	private ImageView imageView;
	ImageView[] indicatorViews;
	/**
	 * Image addresses shown now; the pager adapter holds this same list.
	 */
	ArrayList adList = new ArrayList();
	int currentIndex = 0;
	Handler handler = new AutoScrollHandler(this);
	private UrlImagePagerAdapter adapter;

	public ADView(Context context) {
		super(context);
		init(context);
	}

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ad_view, this, true);
		viewPager = (ViewPager) findViewById(R.id.ad_pager);
		pointLayout = (LinearLayout) findViewById(R.id.ad_pointlayout);
		imageView = (ImageView) findViewById(R.id.ad_image);
		adapter = new UrlImagePagerAdapter(context, adList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ADPageChangeListener(this));
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Shows the images from the first one and starts the auto-scroll.
	 */
	public void setImages(List images) {
		adList.clear();
		adList.addAll(images);
		adapter.notifyDataSetChanged();
		// The index and the pager both go back to 0 together, so currentIndex matches the page on
		// screen.
		currentIndex = 0;
		viewPager.setCurrentItem(0);
		// The indicators are rebuilt for the new count: 4 images pass a count of 4. The returned
		// array replaces the old one before entry 0 is marked selected.
		indicatorViews = AppUtil.createPointViews(pointLayout, adList.size(), getContext(), null);
		AppUtil.updatePointSelection(0, indicatorViews);
		// A pending message 1 is removed first, so repeated setImages calls leave just one delayed
		// message queued, 3000 ms from the latest call.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 3000L);
	}
}
