/*
 * Sits between the caller's HeaderAdapter and the inner list. Counts, ids, view types and enabled
 * states come straight from the delegate, while getView wraps each item in a container row. A row
 * shows a header only when its header id differs from that of the position before it; header views
 * taken off rows are kept in a cache for later rows. The delegate's change and invalidation events
 * reach the list through this adapter's own observers, and invalidation also empties the header
 * cache.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import java.util.LinkedList;
import java.util.List;

/**
 * Wraps a HeaderAdapter: each row is a StickyHeaderContainer holding the item, and above it the
 * header when the row starts a new section.
 */
class WrapperAdapter extends BaseAdapter implements HeaderAdapter {

    HeaderAdapter delegate;
    /**
     * Header views taken off rows that no longer start a section; they are appended at the end and
     * taken from the front, so the oldest is reused first.
     */
    private final List headerCache = new LinkedList();
    private final Context context;
    private Drawable divider;
    private int dividerHeight;
    private ItemClickListener headerClickListener;

    /**
     * Registered on the delegate for the wrapper's whole life; it calls BaseAdapter's own notify
     * methods through super, because this class's overrides send those calls back to the delegate.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onInvalidated() {
            // Emptied so that no header built for the old data is reused.
            headerCache.clear();
            WrapperAdapter.super.notifyDataSetInvalidated();
        }

        @Override
        public void onChanged() {
            WrapperAdapter.super.notifyDataSetChanged();
        }
    };

    WrapperAdapter(Context context, HeaderAdapter delegate) {
        this.context = context;
        this.delegate = delegate;
        delegate.registerDataSetObserver(dataSetObserver);
    }

    void setDivider(Drawable divider, int dividerHeight) {
        this.divider = divider;
        this.dividerHeight = dividerHeight;
        // Notifies the list so that rebuilt rows pick up the new divider.
        notifyDataSetChanged();
    }

    void setOnHeaderClickListener(ItemClickListener listener) {
        headerClickListener = listener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return delegate.getHeaderView(position, convertView, parent);
    }

    @Override
    public long getHeaderId(int position) {
        return delegate.getHeaderId(position);
    }

    /**
     * Passes the call to the delegate, which must be a BaseAdapter for the cast to hold; the
     * delegate's observer then relays it to the list.
     */
    @Override
    public void notifyDataSetChanged() {
        ((BaseAdapter) delegate).notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        ((BaseAdapter) delegate).notifyDataSetInvalidated();
    }

    /**
     * A header no longer shown in a row goes back to the cache for the next row that needs one.
     */
    private void recycleHeader(StickyHeaderContainer container) {
        View header = container.header;
        if (header != null) {
            // Made visible again because updateHeaderVisibilities may have hidden it under the
            // sticky header.
            header.setVisibility(View.VISIBLE);
            headerCache.add(header);
        }
    }

    private View configureHeader(StickyHeaderContainer container, final int position) {
        View header = container.header;
        // A row that had no header takes one from the cache; when the cache is empty, null is
        // passed and the delegate builds one.
        if (header == null && headerCache.size() > 0) {
            header = (View) headerCache.remove(0);
        }
        header = delegate.getHeaderView(position, header, container);
        if (header == null) {
            throw new NullPointerException("Header view must not be null.");
        }
        header.setClickable(true);
        // A new listener on every bind captures this row's position, so a click reports the header
        // id of the current section.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onItemClick(v, position, delegate.getHeaderId(position));
                }
            }
        });
        return header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView handed back here is cast as one of this adapter's containers, the only
        // kind getView returns.
        StickyHeaderContainer container = (convertView == null) ? new StickyHeaderContainer(context)
                : (StickyHeaderContainer) convertView;
        View item = delegate.getView(position, container.item, parent);
        View header = null;
        // A row whose header id equals the one above it shows no header of its own.
        if (position != 0 && delegate.getHeaderId(position) == delegate.getHeaderId(position - 1)) {
            // The row keeps no header, and any header it had goes to the cache.
            recycleHeader(container);
        } else {
            header = configureHeader(container, position);
        }
        // A Checkable item needs the checkable container and a plain item needs the plain one;
        // when the kinds differ, a new container is built instead of reusing convertView.
        if ((item instanceof Checkable) && !(container instanceof CheckableStickyHeaderContainer)) {
            container = new CheckableStickyHeaderContainer(context);
        } else if (!(item instanceof Checkable) && (container instanceof CheckableStickyHeaderContainer)) {
            container = new StickyHeaderContainer(context);
        }
        container.update(item, header, divider, dividerHeight);
        return container;
    }

}
