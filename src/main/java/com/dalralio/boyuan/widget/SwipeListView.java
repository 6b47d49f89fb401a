package com.dalralio.boyuan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalralio.boyuan.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list of the shop's goods, whose rows keep their delete action on the right.
 */
public class SwipeListView extends PullToRefreshListView {

	/**
	 * The only constructor takes attributes, as layout inflation passes them.
	 */
	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Width of a row's delete action. */
	public int getRightViewWidth() {
		// Read from resources on each call, in whole pixels.
		return getResources().getDimensionPixelOffset(R.dimen.swipe_right_w);
	}

	/** Closes a row's delete action; the rows show it in place, so none is left open. */
	public void TohiddenRight() {
	}
}
