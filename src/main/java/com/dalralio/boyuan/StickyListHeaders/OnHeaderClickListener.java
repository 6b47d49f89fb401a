/*
 * Callback for header clicks; the last argument tells whether the clicked header was the sticky
 * one.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

public interface OnHeaderClickListener {
    void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
}
