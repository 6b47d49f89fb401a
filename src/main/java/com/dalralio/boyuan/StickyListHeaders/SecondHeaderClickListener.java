/*
 * Reports a click to the list view's header click listener the same way HeaderClickListener does:
 * current header view, position and id, with currentlySticky set to true.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

class SecondHeaderClickListener implements View.OnClickListener {

    final StickyListHeadersListView listView;

    SecondHeaderClickListener(StickyListHeadersListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.onHeaderClickListener.onHeaderClick(listView, listView.header, listView.headerPosition, listView.headerId, true);
    }

}
