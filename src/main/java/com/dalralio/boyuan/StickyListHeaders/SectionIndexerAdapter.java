/*
 * Wrapper adapter that also offers section indexing by passing all three SectionIndexer calls on
 * to the wrapped adapter.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapter extends WrapperAdapter implements SectionIndexer {

    SectionIndexer indexer;

    SectionIndexerAdapter(Context context, HeaderAdapter delegate) {
        super(context, delegate);
        // The delegate must itself implement SectionIndexer, or this cast throws
        // ClassCastException and the wrapper is never built.
        indexer = (SectionIndexer) delegate;
    }

    @Override
    public int getPositionForSection(int section) {
        return indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }

}
