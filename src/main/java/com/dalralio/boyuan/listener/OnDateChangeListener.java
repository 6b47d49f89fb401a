/*
 * Single callback handing its implementer a java.util.Date value.
 */
package com.dalralio.boyuan.listener;

import java.util.Date;

public interface OnDateChangeListener {

	void onDateChange(Date date);

}
