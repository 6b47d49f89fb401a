package com.dalralio.boyuan.ui;

import android.support.v4.view.ViewPager;

import com.dalralio.boyuan.util.AppUtil;

/**
 * Keeps the banner index and dots in step with the page shown and restarts the 3 s timer.
 */
class SearchPageChangeListener implements ViewPager.OnPageChangeListener {

	final SearchGoodsActivity activity;

	SearchPageChangeListener(SearchGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// A page swiped by hand also sets the index, so the next automatic turn continues from it.
		activity.currentAdIndex = position;
		AppUtil.updatePointSelection(position, activity.pointImages);
		if (activity.autoScroll) {
			// Removing first keeps a single pending turn. Each selection pushes the next turn 3000
			// ms away.
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, 3000);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
