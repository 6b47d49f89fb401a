/*
 * Advances an ADView's pager by one page for each message 1 and wraps to the first page after the
 * last: with 3 ads, index 2 becomes 0. Setting the item fires ADPageChangeListener, which queues
 * the next message.
 */
package com.dalralio.boyuan.widget;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {

	final ADView adView;
	
	AutoScrollHandler(ADView adView){
		this.adView = adView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			adView.handler.removeMessages(1);
			// move to the next page, wrapping around after the last one
			if (adView.currentIndex + 1 < adView.adList.size()) {
				adView.currentIndex++;
			} else {
				adView.currentIndex = 0;
			}
			adView.viewPager.setCurrentItem(adView.currentIndex);
			break;
		default:
			break;
		}
	}
}
