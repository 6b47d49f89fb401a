/*
 * Callback passing a chosen int index together with its string element.
 */
package com.dalralio.boyuan.listener;

public interface OnResultListener {

	void onResult(int index, String element);

}
