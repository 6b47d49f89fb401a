// Stands in for the support library's RecyclerView.Adapter under its shrunk name
// android.support.v7.widget.ah: getItemCount, onCreateViewHolder, onBindViewHolder and
// notifyDataSetChanged, shrunk to a(...)/c(). Works with the small RecyclerView beside it.
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class ah {

	RecyclerView recyclerView;

	public abstract int a();

	public abstract bg a(ViewGroup parent, int viewType);

	public abstract void a(bg holder, int position);

	public final void c() {
		if (recyclerView != null) {
			recyclerView.layoutItems();
		}
	}
}
