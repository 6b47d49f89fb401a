// Stands in for the support library's LinearLayoutManager (no registry serves RecyclerView):
// its orientation, set by setOrientation, shrunk to a(int), read by the small RecyclerView beside it.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

	int orientation = 1;
	RecyclerView recyclerView;

	public LinearLayoutManager(Context context) {
	}

	public void a(int orientation) {
		this.orientation = orientation;
		if (recyclerView != null) {
			recyclerView.layoutItems();
		}
	}
}
