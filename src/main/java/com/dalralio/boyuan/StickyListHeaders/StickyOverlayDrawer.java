/*
 * Paints the list view's current header on top of the list, clipped to start at clipTop when the
 * list clips to its padding.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.graphics.Canvas;
import android.os.Build;

class StickyOverlayDrawer implements OverlayDrawer {

    final StickyListHeadersListView listView;

    StickyOverlayDrawer(StickyListHeadersListView listView) {
        this.listView = listView;
    }

    @Override
    public void draw(Canvas canvas) {
        // Below API level 8 the header is also refreshed here, on each draw, from the first
        // visible item.
        if (Build.VERSION.SDK_INT < 8) {
            listView.updateHeader(listView.list.getFirstVisibleItemPosition());
        }

        if (listView.header != null) {
            if (listView.clippingToPadding) {
                // save and restore keep this clip from affecting later drawing on the same canvas.
                canvas.save();
                canvas.clipRect(0, listView.clipTop, listView.getRight(),
                    listView.getBottom());
                listView.drawChild(canvas, listView.header, 0);
                canvas.restore();
            } else {
                listView.drawChild(canvas, listView.header, 0);
            }
        }
    }

}
