/*
 * No-argument callback an implementer runs to perform a refresh.
 */
package com.dalralio.boyuan.listener;

public interface OnRefreshListener {

	void onRefresh();

}
