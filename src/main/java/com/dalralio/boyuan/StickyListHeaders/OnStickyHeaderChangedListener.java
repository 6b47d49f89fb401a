package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

/**
 * Called when another header becomes the sticky one.
 */
public interface OnStickyHeaderChangedListener {
    /**
     * headerId is the adapter's getHeaderId value for itemPosition.
     */
    void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
}
