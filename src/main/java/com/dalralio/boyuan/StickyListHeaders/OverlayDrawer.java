/*
 * Hook for drawing extra content onto the list view's canvas.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.graphics.Canvas;

interface OverlayDrawer {
    void draw(Canvas canvas);
}
