/*
 * Forwards a click on the sticky header to the list view's header click listener, passing the
 * current header view, position and id, marked as sticky.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {

    final StickyListHeadersListView listView;

    HeaderClickListener(StickyListHeadersListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.onHeaderClickListener.onHeaderClick(listView, listView.header, listView.headerPosition, listView.headerId, true);
    }

}
