// Stands in for the support library's RecyclerView (no registry serves it): a small replacement
// that shows one view per adapter item in a scrolling row (HORIZONTAL) or column (VERTICAL), as its
// LinearLayoutManager says, keeping the view holders it made and binding them again on each change.
// Its Adapter (getItemCount, onCreateViewHolder, onBindViewHolder, notifyDataSetChanged) and
// ViewHolder (its item view and getPosition) are the members the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

	private LinearLayoutManager layoutManager;
	private Adapter adapter;
	private final List holders = new ArrayList();
	private LinearLayout itemsLayout;
	private int layoutOrientation = -1;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LinearLayoutManager layoutManager) {
		if (this.layoutManager != null) {
			this.layoutManager.recyclerView = null;
		}
		this.layoutManager = layoutManager;
		if (layoutManager != null) {
			layoutManager.recyclerView = this;
		}
		layoutItems();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.recyclerView = null;
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.recyclerView = this;
		}
		holders.clear();
		if (itemsLayout != null) {
			itemsLayout.removeAllViews();
		}
		layoutItems();
	}

	void layoutItems() {
		if (layoutManager == null || adapter == null) {
			return;
		}
		int orientation = layoutManager.orientation;
		if (itemsLayout == null || orientation != layoutOrientation) {
			removeAllViews();
			if (itemsLayout != null) {
				itemsLayout.removeAllViews();
			}
			itemsLayout = new LinearLayout(getContext());
			ViewGroup scroller;
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
				scroller = new HorizontalScrollView(getContext());
				scroller.addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				itemsLayout.setOrientation(LinearLayout.VERTICAL);
				scroller = new ScrollView(getContext());
				scroller.addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			scroller.setHorizontalScrollBarEnabled(false);
			scroller.setVerticalScrollBarEnabled(false);
			addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			layoutOrientation = orientation;
			for (int i = 0; i < holders.size(); i++) {
				itemsLayout.addView(((ViewHolder) holders.get(i)).itemView);
			}
		}
		int count = adapter.getItemCount();
		// Holders made before are bound again to their position; more are made only when the
		// list grew, and the ones past its end are dropped.
		while (holders.size() > count) {
			ViewHolder holder = (ViewHolder) holders.remove(holders.size() - 1);
			itemsLayout.removeView(holder.itemView);
		}
		// Every item gets its own view at once, unlike the library, which binds only the visible
		// items and reuses their views while scrolling.
		for (int i = 0; i < count; i++) {
			ViewHolder holder;
			if (i < holders.size()) {
				holder = (ViewHolder) holders.get(i);
			} else {
				// viewType is always 0 here, unlike the library, which passes getItemViewType's
				// value.
				holder = adapter.onCreateViewHolder(this, 0);
				holders.add(holder);
				itemsLayout.addView(holder.itemView);
			}
			holder.position = i;
			adapter.onBindViewHolder(holder, i);
		}
	}

	public abstract static class Adapter {

		RecyclerView recyclerView;

		public abstract int getItemCount();

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(ViewHolder holder, int position);

		public final void notifyDataSetChanged() {
			if (recyclerView != null) {
				recyclerView.layoutItems();
			}
		}
	}

	public abstract static class ViewHolder {

		final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getPosition() {
			return position;
		}
	}
}
