package com.dalralio.boyuan.share;

import android.graphics.Bitmap;

/**
 * Receives the share sheet's requests; moments selects the second share target.
 */
public interface ShareCallback {

	/**
	 * With moments false, the first share target is used.
	 */
	void share(Bitmap image, String title, String text, boolean moments, String url);

}
