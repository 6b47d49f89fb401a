package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

/**
 * Callback taking the sticky list, a header view and an item position.
 */
public interface OnStickyHeaderListener {
    void onStickyHeader(StickyListHeadersListView l, View header, int itemPosition);
}
