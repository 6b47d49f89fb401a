/*
 * Handles the publish screen's top bar and its two tab headers, switching tabs only when the
 * clicked tab is not current.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

class PublishClickListener implements View.OnClickListener {
    final MyPublish activity;

    PublishClickListener(MyPublish activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else if (v.getId() == activity.topBar.getTv_right().getId()) {
            // The right-hand top bar text opens the screen for choosing a publish type.
            ActivityNavigator.openSelectPublishType(activity);
        } else if (v.getId() == R.id.topview_fixed_price) {
            if (!activity.currentTag.equals("tag_fixed_price")) {
                activity.selectTab("tag_fixed_price");
            }
        } else if (v.getId() == R.id.topview_bidding) {
            // The bidding header selects the "tag_nopay" tab, and PublishListFragment maps that
            // tag to is_bid 1.
            if (!activity.currentTag.equals("tag_nopay")) {
                activity.selectTab("tag_nopay");
            }
        }
    }
}
