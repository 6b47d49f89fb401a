package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

/**
 * Callback taking the sticky list, the sticky header view and how far the header is pushed up.
 */
public interface OnStickyHeaderOffsetChangedListener {
    /**
     * offset is the negated translation, so it grows as the header is pushed up.
     */
    void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
}
