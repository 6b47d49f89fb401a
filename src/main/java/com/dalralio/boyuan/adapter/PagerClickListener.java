/*
 * Opens the large-image browser at this page's position, reading the adapter's context and URL
 * list at click time rather than copying them.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;

class PagerClickListener implements View.OnClickListener {

    private final int position;
    final UrlImagePagerAdapter adapter;

    PagerClickListener(UrlImagePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openBigImgBrowse(adapter.context, position, adapter.urls);
    }

}
