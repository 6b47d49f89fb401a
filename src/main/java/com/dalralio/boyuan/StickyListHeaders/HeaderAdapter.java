package com.dalralio.boyuan.StickyListHeaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List adapter that also gives a header view and a header id for every item position.
 */
public interface HeaderAdapter extends ListAdapter {

    /**
     * Returns the header view for the item at the given position.
     * 
     * @param position
     *            Position of the item whose header is requested.
     * @param convertView
     *            View that may be reused for the header.
     * @param parent
     *            Parent of the header view.
     * @return Header view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Returns the id of the header for the item at the given position.
     * 
     * @param position
     *            The position of the item within the adapter's data set.
     */
    long getHeaderId(int position);

}
