/*
 * Keeps an ADView's current index and indicator dots in step with the page the user lands on. It
 * also pushes back the pending auto-scroll message, so a manual swipe gets the full 3 s before the
 * next automatic advance.
 */
package com.dalralio.boyuan.widget;


import android.support.v4.view.ViewPager;
import com.dalralio.boyuan.util.AppUtil;

class ADPageChangeListener implements ViewPager.OnPageChangeListener {

	final ADView adView;
	
	ADPageChangeListener(ADView adView){
		this.adView = adView;
	}
	
	@Override
	public void onPageSelected(int position) {
		adView.currentIndex = position;
		AppUtil.updatePointSelection(position, adView.indicatorViews);
		// restart the auto-scroll timer
		adView.handler.removeMessages(1);
		adView.handler.sendEmptyMessageDelayed(1, 3000L);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
