/*
 * Draws the rows of the sticky list, optionally clipped at the top, then calls the overlay drawer
 * so that whatever it paints lands over the rows. StickyListHeadersListView sets both the clip
 * length and the drawer.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ListView;

/**
 * The list inside StickyListHeadersListView. After drawing its rows it lets the overlay drawer
 * paint the sticky header on top of them.
 */
class WrapperListView extends ListView {

    private OverlayDrawer overlayDrawer;
    private int topClippingLength;

    WrapperListView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With a clip length set, nothing above that y is drawn for the rows; the overlay drawer
        // runs after the restore, so it is not clipped.
        if (topClippingLength != 0) {
            canvas.save();
            Rect clipping = canvas.getClipBounds();
            clipping.top = topClippingLength;
            canvas.clipRect(clipping);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
        if (overlayDrawer != null) {
            overlayDrawer.draw(canvas);
        }
    }

    void setOverlayDrawer(OverlayDrawer overlayDrawer) {
        this.overlayDrawer = overlayDrawer;
    }

    void setTopClippingLength(int topClipping) {
        topClippingLength = topClipping;
    }

    int getFirstVisibleItemPosition() {
        return getFirstVisiblePosition();
    }
}
