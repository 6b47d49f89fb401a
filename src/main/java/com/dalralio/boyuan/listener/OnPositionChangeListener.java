/*
 * Single callback handing its implementer a new int position.
 */
package com.dalralio.boyuan.listener;

public interface OnPositionChangeListener {

	void onPositionChange(int position);

}
