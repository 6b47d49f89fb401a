/*
 * Callback passing the clicked view together with its int position.
 */
package com.dalralio.boyuan.listener;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View v, int position);
}
