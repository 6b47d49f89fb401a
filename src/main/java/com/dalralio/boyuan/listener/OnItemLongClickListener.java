/*
 * Callback passing the long-pressed view together with its int position.
 */
package com.dalralio.boyuan.listener;

import android.view.View;

public interface OnItemLongClickListener {
	void onItemLongClick(View v, int pos);
}
