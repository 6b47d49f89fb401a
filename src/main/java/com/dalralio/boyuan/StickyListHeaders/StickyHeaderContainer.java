/*
 * Wraps one list item view and stacks above it either a header view, a shadow band, or nothing.
 * update swaps in the item, header and shadow. onMeasure sums their heights. onLayout places them
 * top to bottom and records the item's offset in headerHeight. dispatchDraw paints the shadow over
 * the top of the item when no header is shown. A header always takes precedence over the shadow,
 * and a gone item adds no height and gets no shadow.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Container that lays out a list item below an optional header view or shadow.
 */
public class StickyHeaderContainer extends ViewGroup {

    View header;
    View item;

    /**
     * Distance from the top of the container to the item, set in onLayout to the header's measured
     * height, the shadow height, or 0.
     */
    int headerHeight;

    Drawable shadow;
    /**
     * Height in pixels of the shadow band; it is stored only when update receives a different
     * shadow drawable.
     */
    int shadowHeight;


    StickyHeaderContainer(Context context) {
        super(context);
    }

    void update(View item, View header, Drawable shadow, int shadowHeight) {

        if (item == null) {
            throw new NullPointerException("List view item must not be null.");
        }

        // Reference comparison: passing the same item again skips the remove and add, so the view
        // keeps its place.
        if (this.item != item) {

            removeView(this.item);
            this.item = item;

            // A view may have only one parent, and addView throws if it already has one, so the
            // item is first detached from any other ViewGroup.
            ViewParent parent = item.getParent();
            if (parent != null && parent != this
                && parent instanceof ViewGroup) {
                ViewGroup oldParent = (ViewGroup) parent;
                oldParent.removeView(item);
            }
            addView(item);
        }

        // swap in the new header view if it changed.
        if (this.header != header) {

            if (this.header != null) {
                removeView(this.header);
            }
            this.header = header;
            if (header != null) {
                addView(header);
            }
        }

        // Only a new drawable instance stores the height and forces a redraw; the same drawable
        // passed with a new height keeps the old height.
        if (this.shadow != shadow) {
            this.shadow = shadow;
            this.shadowHeight = shadowHeight;
            invalidate();
        }
    }

    public boolean hasHeader() {
        return this.header != null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after the children so that it lies over the top of the item.
        super.dispatchDraw(canvas);
        if(header == null && shadow != null && item.getVisibility() != GONE) {
            // Only old platforms need the canvas clipped to the shadow band before drawing it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                canvas.clipRect(0, 0, getWidth(), shadowHeight);
            }
            shadow.draw(canvas);
        }
    }

    public View getHeader() {
        return header;
    }

    public View getItem() {
        return item;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = getWidth();
        int height = getHeight();
        if (header != null) {
            // Example: a header measured at 48 px in a 148 px container sits at 0 to 48, and the
            // item fills 48 to 148.
            int measuredHeight = header.getMeasuredHeight();
            header.layout(0, 0, width, measuredHeight);
            headerHeight = measuredHeight;
            item.layout(0, measuredHeight, width, height);
        } else if(shadow != null) {
            // The bounds are set here because dispatchDraw draws the shadow at whatever bounds it
            // holds.
            shadow.setBounds(0, 0, width, shadowHeight);
            headerHeight = shadowHeight;
            item.layout(0, shadowHeight, width, height);
        } else {
            headerHeight = 0;
            item.layout(0, 0, width, height);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;

        // measure the header, or reserve room for the shadow.
        if (header != null) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // Only a fixed positive height is forced; MATCH_PARENT, WRAP_CONTENT or 0 let the
            // header take its own height.
            if (params != null && params.height > 0) {
            	header.measure(widthSpec,
                        MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
            } else {
                header.measure(widthSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            height += header.getMeasuredHeight();
        }
        else if(shadow != null && item.getVisibility() != GONE) {
            height += shadowHeight;
        }

        // measure the item; a gone item adds no height.
        ViewGroup.LayoutParams params = item.getLayoutParams();
        // The gone item is measured at exactly 0 so it contributes nothing; with a 40 px header
        // the container is then 40 px tall.
        if(item.getVisibility() == GONE) {
            item.measure(widthSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else if (params != null && params.height >= 0) {
            item.measure(widthSpec,
                    MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
            height += item.getMeasuredHeight();
        } else {
            item.measure(widthSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int itemHeight = item.getMeasuredHeight();
            height += itemHeight;
        }

        // The width is always the full size from the spec, whatever mode the spec had.
        setMeasuredDimension(width, height);
    }
}
