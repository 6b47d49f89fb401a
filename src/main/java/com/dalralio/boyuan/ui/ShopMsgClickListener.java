/*
 * Click handler for MyShopMessages: the top bar's left icon finishes the screen, and the two tab
 * layouts switch to the common or qiangdan tab.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

class ShopMsgClickListener implements View.OnClickListener {
    final MyShopMessages activity;

    ShopMsgClickListener(MyShopMessages activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == this.activity.topBar.getIv_left().getId()) {
            this.activity.finish();
            return;
        }
        switch (view.getId()) {
            case R.id.common_layout:
                // showTab runs only when the tapped tab differs from currentTag, so tapping the
                // tab already shown does nothing. currentTag must not be null here.
                if (!this.activity.currentTag.equals("tag_common"))
                    this.activity.showTab("tag_common");
                return;
            case R.id.qiangdan_layout:
                if (!this.activity.currentTag.equals("tag_qiangdan"))
                    this.activity.showTab("tag_qiangdan");
                return;
        }
    }
}
