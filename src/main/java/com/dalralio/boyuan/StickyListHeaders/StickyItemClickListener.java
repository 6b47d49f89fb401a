/*
 * Turns an item click into a header click callback, passing the clicked view, position and id with
 * currentlySticky false.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

class StickyItemClickListener implements ItemClickListener {

    final StickyListHeadersListView listView;

    StickyItemClickListener(StickyListHeadersListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        listView.onHeaderClickListener.onHeaderClick(listView, view, position, id, false);
    }

}
