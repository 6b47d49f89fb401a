/*
 * Advances the home banner one page per message 1, wrapping past the last item to page 0 (six
 * items: page 5 becomes 0; an empty list also gives 0). The next tick is scheduled by
 * HomeBannerPageListener when the selection changes.
 */
package com.dalralio.boyuan.main;

import android.os.Handler;
import android.os.Message;

class HomeBannerHandler extends Handler {
    final HomeFragment homeFragment;

    HomeBannerHandler(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                homeFragment.autoScrollHandler
                        .removeMessages(1);
                if ((homeFragment.currentPage + 1) >= homeFragment.bannerItems.size()) {
                    homeFragment.currentPage = 0;
                } else {
                    homeFragment.currentPage += 1;
                }
                // Setting the page already shown raises no selection event, so with one item the
                // cycle stops here.
                homeFragment.bannerPager.setCurrentItem(homeFragment.currentPage);
                break;
            default:
                break;
        }
    }
}
