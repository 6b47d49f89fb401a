package com.dalralio.boyuan.ui;

import android.support.v4.view.ViewPager;

import com.dalralio.boyuan.util.AppUtil;

/**
 * Keeps the current index and the dots in step with the page shown, and sets the page left back
 * to its normal size.
 */
class BigImgPageChangeListener implements ViewPager.OnPageChangeListener {

	final BigImgBrowse activity;

	BigImgPageChangeListener(BigImgBrowse activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// At this point zoomView still refers to the page being left. Null means there is nothing
		// to reset.
		if (activity.zoomView != null) {
			activity.zoomView.reset();
		}
		activity.currentIndex = position;
		AppUtil.updatePointSelection(position, activity.pointViews);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
