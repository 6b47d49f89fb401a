/*
 * Pair of callbacks each given an int page index, for start and end.
 */
package com.dalralio.boyuan.listener;

public interface OnPageListener {

	void onPageStart(int index);

	void onPageEnd(int index);

}
