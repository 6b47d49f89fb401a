/*
 * Caches a reconciliation row's two text views and keeps the adapter that created it.
 */
package com.dalralio.boyuan.adapter;

import android.widget.TextView;

class ReconciliationHolder {
	/** 日期 */
	TextView timeView;
	/** 合计 */
	TextView totalView;
	final ReconciliationAdapter adapter;

	ReconciliationHolder(ReconciliationAdapter adapter) {
		this.adapter = adapter;
	}
}
