/*
 * Single callback handing its implementer a selected int index.
 */
package com.dalralio.boyuan.listener;

public interface OnIndexSelectListener {

	void onIndexSelect(int index);

}
