// Stands in for the support library's LinearLayoutManager (no registry serves RecyclerView):
// its orientation, set by setOrientation, read by the small RecyclerView beside it.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	int orientation = VERTICAL;
	RecyclerView recyclerView;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
		// Any value is kept; the library throws for values other than HORIZONTAL and VERTICAL.
		this.orientation = orientation;
		if (recyclerView != null) {
			recyclerView.layoutItems();
		}
	}
}
