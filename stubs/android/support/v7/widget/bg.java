// Stands in for the support library's RecyclerView.ViewHolder under its shrunk name
// android.support.v7.widget.bg: its item view and getPosition, shrunk to d().
package android.support.v7.widget;

import android.view.View;

public abstract class bg {

	final View itemView;
	int position = -1;

	public bg(View itemView) {
		this.itemView = itemView;
	}

	public final int d() {
		return position;
	}
}
