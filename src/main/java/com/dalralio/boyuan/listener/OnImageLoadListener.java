/*
 * Image load callbacks: a no-argument start call, and success or failure calls carrying a bitmap
 * and URL.
 */
package com.dalralio.boyuan.listener;

import android.graphics.Bitmap;

public interface OnImageLoadListener {
	void onStart();
	void onSuccess(Bitmap bitmap, String url);
	void onFailure(Bitmap bitmap, String url);
}
