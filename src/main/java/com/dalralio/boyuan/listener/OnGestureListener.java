/*
 * Seven callbacks, each taking one int position, for tap, press, scroll, swipe, expand, collapse
 * and double tap.
 */
package com.dalralio.boyuan.listener;

public interface OnGestureListener {

	void onTap(int position);

	void onLongPress(int position);

	void onScroll(int position);

	void onSwipe(int position);

	void onExpand(int position);

	void onCollapse(int position);

	void onDoubleTap(int position);

}
