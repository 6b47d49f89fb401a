/*
 * Single callback handing its implementer an integer count.
 */
package com.dalralio.boyuan.listener;

public interface OnCountChangeListener {

	void onCountChange(int count);

}
