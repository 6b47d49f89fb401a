package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;

/**
 * Click on a header shown inside the list (not the sticky one).
 */
interface ItemClickListener {
    /**
     * position is the row's adapter position; id is its header id.
     */
    void onItemClick(View view, int position, long id);
}
