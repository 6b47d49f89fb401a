/*
 * Three callbacks, each given an int position, for item selection, removal and moves.
 */
package com.dalralio.boyuan.listener;

public interface OnItemStateListener {

	void onItemSelected(int position);

	void onItemRemoved(int position);

	void onItemMoved(int position);

}
