/*
 * Keeps the header of the current section pinned at the top of a scrolling list. The constructor
 * builds an inner WrapperListView and gives it this view's padding, an overlay drawer and a scroll
 * listener. setAdapter wraps the caller's HeaderAdapter so that each row carries its own in-list
 * header. updateHeader, given the first visible position, picks that row's section; showHeader
 * fetches or reuses the header view, measures it, and moves it up when the next section's header
 * reaches it. updateHeaderVisibilities hides the in-list headers that lie above the sticky line,
 * and resetHeader clears all sticky state so the next update starts over.
 */
package com.dalralio.boyuan.StickyListHeaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list whose section headers stay at the top while their section scrolls under them. The rows
 * live in an inner list; the current section's header is kept as a child of this layout and drawn
 * over the list.
 */
public class StickyListHeadersListView extends FrameLayout {

    /**
     * The inner list that holds the rows and this view's padding; it fills this view and is the
     * only child that dispatchDraw draws.
     */
    WrapperListView list;

    /* the sticky header and what it belongs to; all null while no header is sticky */
    View header;
    /**
     * Header id of the sticky section; a new header view is fetched only when this id changes, so
     * scrolling within one section keeps the same view.
     */
    Long headerId;
    /**
     * Adapter position, with the list's own header views excluded, that was last shown; showHeader
     * skips the id lookup while it stays the same.
     */
    Integer headerPosition;
    /**
     * Last translationY given to the sticky header: the sticky line when nothing pushes it, or
     * less while the next header pushes it up; null makes setHeaderOffset apply the next value
     * whatever it is.
     */
    private Integer headerOffset;

    AbsListView.OnScrollListener onScrollListener;

    /**
     * Wrapper around the caller's adapter; it stays null until setAdapter first gets a non-null
     * adapter.
     */
    private WrapperAdapter adapter;
    /**
     * Registered on the current wrapper and unregistered before another wrapper replaces it, so
     * only one wrapper is observed at a time.
     */
    private AdapterDataObserver dataSetObserver;

    /**
     * When false, updateHeader does nothing, and setAreHeadersSticky drops any sticky header.
     */
    private boolean areHeadersSticky = true;
    /**
     * Passed to the inner list's clipToPadding; when true the sticky line is clipTop, the top
     * padding, and when false it is 0.
     */
    boolean clippingToPadding = true;
    /**
     * When false, the rows are clipped from the top down to the sticky header's visible bottom
     * edge, so none are drawn beneath it.
     */
    private boolean drawingListUnderStickyHeader = true;
    /* top padding of this view, moved onto the inner list; the header is clipped below it */
    int clipTop;

    /**
     * Read from the inner list at construction and handed to the wrapper adapter, which gives it
     * to every row container.
     */
    private Drawable divider;
    private int dividerHeight;

    /**
     * When set, setAdapter and swapHeader wire header clicks to it; when null, the wrapper is
     * given no header click listener.
     */
    OnHeaderClickListener onHeaderClickListener;
    private OnStickyHeaderChangedListener onStickyHeaderChangedListener;
    private OnStickyHeaderOffsetChangedListener onStickyHeaderOffsetChangedListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    /**
     * Order matters here: the divider and padding are read before they are cleared, and this
     * view's own padding is zeroed last so that it is not applied twice.
     */
    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new WrapperListView(context);
        // Dividers are drawn by the row containers, under the headers, not by the list.
        divider = list.getDivider();
        dividerHeight = list.getDividerHeight();
        list.setDivider(null);
        list.setDividerHeight(0);
        // The padding goes to the inner list so the rows scroll inside it.
        clipTop = getPaddingTop();
        list.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        list.setClipToPadding(clippingToPadding);
        // Zeroed through super so the padding lives only on the inner list; otherwise the rows
        // would be inset by this view as well as by the list.
        super.setPadding(0, 0, 0, 0);
        // Both are built with this view, so the inner list's drawing and scrolling lead back into
        // this class.
        list.setOverlayDrawer(new StickyOverlayDrawer(this));
        list.setOnScrollListener(new StickyScrollListener(this));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header is measured after the list because its width comes from this view's measured
        // width.
        measureHeader();
    }

    private void measureHeader() {
        if (header != null) {
            // The list's side padding is subtracted: 720 wide with 16 on each side gives an exact
            // width of 688; the unspecified height lets the header take its natural height.
            int width = getMeasuredWidth() - list.getPaddingLeft() - list.getPaddingRight();
            measureChild(header, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The list fills this view, and the header sits at the top, inset by the list's left
        // padding; it moves vertically only through translationY, set in setHeaderOffset.
        list.layout(0, 0, list.getMeasuredWidth(), getHeight());
        if (header != null) {
            int paddingLeft = list.getPaddingLeft();
            header.layout(paddingLeft, 0, header.getMeasuredWidth() + paddingLeft, header.getMeasuredHeight());
        }
    }

    /**
     * Draws only the list; the sticky header is drawn by the list right after its rows, so it
     * sits above the rows but below the scroll bars.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The list is also drawn while invisible but animating, so that a hide animation is still
        // seen.
        if (list.getVisibility() == VISIBLE || list.getAnimation() != null) {
            drawChild(canvas, list, 0);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Drops the sticky header; the next scroll picks it again. Runs after the data or the adapter
     * changes.
     */
    void resetHeader() {
        // Only acts while a header is shown; clearing the top clip lets rows draw up to the top
        // again, and the in-list header visibilities are then refreshed.
        if (header != null) {
            removeView(header);
            header = null;
            headerId = null;
            headerPosition = null;
            headerOffset = null;
            list.setTopClippingLength(0);
            updateHeaderVisibilities();
        }
    }

    private int stickyHeaderTop() {
        return clippingToPadding ? clipTop : 0;
    }

    /**
     * Works out which section the first visible row belongs to and makes its header sticky, or
     * drops the sticky header when the list is at its top or has no rows.
     */
    void updateHeader(int firstVisiblePosition) {
        // With no adapter or no rows there is nothing to stick, and any current header is left as
        // it is.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0 || !areHeadersSticky) {
            return;
        }
        // Turns a list position into an adapter position by skipping the list's own header views;
        // the result is negative while those are on screen, and that leads to a reset below.
        int position = firstVisiblePosition - list.getHeaderViewsCount();
        if (list.getChildCount() > 0) {
            View firstItem = list.getChildAt(0);
            // A first row that has scrolled fully above the sticky line no longer decides the
            // section, so the next row does. For example, with clipTop 20 and a first row bottom
            // of 12, position 5 becomes 6.
            if (firstItem.getBottom() < stickyHeaderTop()) {
                position++;
            }
        }
        boolean hasChildren = list.getChildCount() != 0;
        // True when the list is at its very top and the first row sits at or below the sticky
        // line; that row's in-list header is then fully visible, so no sticky copy is shown.
        boolean firstViewBelowTop = hasChildren && list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= stickyHeaderTop();
        if (!hasChildren || position > count - 1 || position < 0 || firstViewBelowTop) {
            resetHeader();
            return;
        }
        showHeader(position);
    }

    private void showHeader(int position) {
        // The id is looked up only when the position changes, and the view only when the id
        // changes, so rows of one section reuse the current header.
        if (headerPosition == null || headerPosition.intValue() != position) {
            headerPosition = Integer.valueOf(position);
            long id = adapter.getHeaderId(position);
            if (headerId == null || headerId.longValue() != id) {
                headerId = Long.valueOf(id);
                // The current header is passed as convertView so that the adapter can rebind it
                // rather than inflate a new one.
                View newHeader = adapter.getHeaderView(position, header, this);
                if (header != newHeader) {
                    if (newHeader == null) {
                        throw new NullPointerException("header may not be null");
                    }
                    swapHeader(newHeader);
                }
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                // Headers with no layout params, a full height or a wrap-content width get a full
                // width and their natural height before measuring.
                if (lp == null || lp.height == LayoutParams.MATCH_PARENT || lp.width == LayoutParams.WRAP_CONTENT) {
                    header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                measureHeader();
                if (onStickyHeaderChangedListener != null) {
                    onStickyHeaderChangedListener.onStickyHeaderChanged(this, header, position, id);
                }
                // Cleared so that setHeaderOffset applies the offset to the new view, and tells
                // the offset listener, even when the value is unchanged.
                headerOffset = null;
            }
        }

        // The next section's header pushes the sticky one up as it reaches it.
        int offset = stickyHeaderTop();
        // The first row at or below the sticky line that has its own header limits the offset. For
        // example, with the sticky line at 0, a header 48 tall and the next header row's top at
        // 30, the offset is min(30 - 48, 0), which is -18.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            boolean childHasHeader = child instanceof StickyHeaderContainer
                    && ((StickyHeaderContainer) child).hasHeader();
            if (child.getTop() >= stickyHeaderTop() && childHasHeader) {
                offset = Math.min(child.getTop() - header.getMeasuredHeight(), offset);
                break;
            }
        }
        setHeaderOffset(offset);

        if (!drawingListUnderStickyHeader) {
            // This clip follows the sticky header's visible bottom: with an offset of -18 and a
            // height of 48, rows start drawing at 30.
            list.setTopClippingLength(header.getMeasuredHeight() + headerOffset.intValue());
        }
        updateHeaderVisibilities();
    }

    /**
     * The old header is removed before the new one is added, so this layout holds at most one
     * header child next to the list.
     */
    private void swapHeader(View newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(header);
        if (onHeaderClickListener != null) {
            header.setOnClickListener(new HeaderClickListener(this));
        }
        header.setClickable(true);
    }

    /**
     * Hides the in-list headers that are under the sticky header and shows the others.
     */
    private void updateHeaderVisibilities() {
        int top = stickyHeaderTop();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (!(child instanceof StickyHeaderContainer)) {
                continue;
            }
            StickyHeaderContainer container = (StickyHeaderContainer) child;
            if (!container.hasHeader()) {
                continue;
            }
            View childHeader = container.header;
            // A row whose top is above the sticky line has its header covered by the sticky one,
            // so that header is made invisible but keeps its space; visibility is set only when it
            // differs.
            if (container.getTop() < top) {
                if (childHeader.getVisibility() != View.INVISIBLE) {
                    childHeader.setVisibility(View.INVISIBLE);
                }
            } else if (childHeader.getVisibility() != View.VISIBLE) {
                childHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setHeaderOffset(int offset) {
        // Only a changed offset is applied; the listener gets it negated, so a header pushed up by
        // 18 pixels reports 18.
        if (headerOffset == null || headerOffset.intValue() != offset) {
            headerOffset = Integer.valueOf(offset);
            header.setTranslationY(offset);
            if (onStickyHeaderOffsetChangedListener != null) {
                onStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, header, -offset);
            }
        }
    }

    public void setAdapter(HeaderAdapter headerAdapter) {
        // A null adapter empties the list and drops the sticky header.
        if (headerAdapter == null) {
            list.setAdapter(null);
            resetHeader();
            return;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        // A caller adapter that is a SectionIndexer gets the SectionIndexerAdapter wrapper; any
        // other adapter gets the plain wrapper.
        if (headerAdapter instanceof SectionIndexer) {
            adapter = new SectionIndexerAdapter(getContext(), headerAdapter);
        } else {
            adapter = new WrapperAdapter(getContext(), headerAdapter);
        }
        dataSetObserver = new AdapterDataObserver(this);
        adapter.registerDataSetObserver(dataSetObserver);
        if (onHeaderClickListener != null) {
            adapter.setOnHeaderClickListener(new StickyItemClickListener(this));
        } else {
            adapter.setOnHeaderClickListener(null);
        }
        adapter.setDivider(divider, dividerHeight);
        list.setAdapter(adapter);
        // The old sticky header belonged to the previous data, so it is dropped, and the next
        // updateHeader builds a new one.
        resetHeader();
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        // Stored first, so that headers swapped in later get a click listener too; when an adapter
        // is set, the wrapper and the current sticky header are rewired at once.
        onHeaderClickListener = listener;
        if (adapter != null) {
            if (onHeaderClickListener != null) {
                adapter.setOnHeaderClickListener(new StickyItemClickListener(this));
                if (header != null) {
                    header.setOnClickListener(new SecondHeaderClickListener(this));
                }
            } else {
                adapter.setOnHeaderClickListener(null);
            }
        }
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        onStickyHeaderChangedListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        onStickyHeaderOffsetChangedListener = listener;
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        if (!areHeadersSticky) {
            resetHeader();
        } else {
            // Turning stickiness on picks the header for the current first row straight away
            // rather than waiting for a scroll.
            updateHeader(list.getFirstVisibleItemPosition());
        }
        list.invalidate();
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
        // Clipping left over from the earlier mode is removed; while the flag is false, the next
        // showHeader sets it again.
        list.setTopClippingLength(0);
    }

    public ListView getWrappedList() {
        return list;
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // These list header views are skipped when updateHeader turns list positions into adapter
        // positions.
        list.addHeaderView(v, data, isSelectable);
    }

    public void setSelector(int resID) {
        list.setSelector(resID);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // The wrapper gets this view along with the listener; a null listener clears the inner
        // list's listener directly.
        if (l != null) {
            list.setOnTouchListener(new TouchListenerWrapper(this, l));
        } else {
            list.setOnTouchListener(null);
        }
    }

}
