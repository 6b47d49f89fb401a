/*
 * On every page selection, by swipe or by HomeBannerHandler, records the page as currentPage,
 * updates the indicator dots and restarts the 4000 ms timer, so a manual swipe postpones the next
 * automatic advance. Removing the pending message first keeps only one tick queued.
 */
package com.dalralio.boyuan.main;

import android.support.v4.view.ViewPager;

import com.dalralio.boyuan.util.AppUtil;

class HomeBannerPageListener implements ViewPager.OnPageChangeListener {
    final HomeFragment homeFragment;

    HomeBannerPageListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        homeFragment.currentPage = position;
        AppUtil.updatePointSelection(position, homeFragment.pointViews);
        homeFragment.autoScrollHandler
                .removeMessages(1);
        homeFragment.autoScrollHandler.sendEmptyMessageDelayed(1,
                4000L);
    }
}
