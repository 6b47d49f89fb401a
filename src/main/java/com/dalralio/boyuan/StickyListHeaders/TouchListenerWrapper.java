/*
 * Passes touch events to a wrapped listener but names the sticky list view as the touched view,
 * whatever view the event came from.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.view.MotionEvent;
import android.view.View;

class TouchListenerWrapper implements View.OnTouchListener {

    private final View.OnTouchListener delegate;
    final StickyListHeadersListView listView;

    TouchListenerWrapper(StickyListHeadersListView listView, View.OnTouchListener delegate) {
        this.listView = listView;
        this.delegate = delegate;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return delegate.onTouch(listView, event);
    }

}
