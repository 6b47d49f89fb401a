package com.dalralio.boyuan.StickyListHeaders;

import android.widget.AbsListView;

/**
 * Scroll listener that passes each event on to the list view's own listener, if one is set, and
 * after every scroll recomputes the header.
 */
class StickyScrollListener implements AbsListView.OnScrollListener {

    final StickyListHeadersListView listView;

    StickyScrollListener(StickyListHeadersListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {

        // The outside listener runs first, before updateHeader is called for this scroll step.
        if (listView.onScrollListener != null) {
            listView.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);
        }

        listView.updateHeader(listView.list.getFirstVisibleItemPosition());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Scroll state changes are only forwarded; they do not touch the header.
        if (listView.onScrollListener != null) {
            listView.onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
