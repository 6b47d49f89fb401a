/*
 * Keeps the sticky header in step with the adapter's data: both a data change and an invalidation
 * make the list view reset its header.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
    final StickyListHeadersListView listView;

    AdapterDataObserver(StickyListHeadersListView listView) {
        this.listView = listView;
    }
    @Override
    public void onChanged() {
        listView.resetHeader();

    }

    @Override
    public void onInvalidated() {
        listView.resetHeader();
    }
}
