/*
 * Callback for item clicks that receives the sticky-header list view itself as the source.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(StickyListHeadersListView l, View view, int position,
            long id);
}
