/*
 * Serves the page views that Welcome already built to a ViewPager. The page count and each page
 * are read straight from activity.pages. Each page is added to the pager when it is created and
 * removed when the pager drops it.
 */
package com.dalralio.boyuan.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are the views that Welcome inflated into its pages list, shown in that order.
 */
class WelcomePagerAdapter extends PagerAdapter {
	final Welcome activity;

	WelcomePagerAdapter(Welcome activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison is enough here because instantiateItem returns the page view itself
		// as its key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) activity.pages.get(position);
		((ViewPager) container).addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
