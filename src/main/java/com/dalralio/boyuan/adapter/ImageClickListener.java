/*
 * Opens the image browser for one chat message's picture, using the adapter's shared pendingImages
 * list and its context.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.ShopInfo;

class ImageClickListener implements View.OnClickListener {
	final ChatAdapter adapter;
	private final ShopInfo message;

	ImageClickListener(ChatAdapter adapter, ShopInfo message) {
		this.adapter = adapter;
		this.message = message;
	}

	public void onClick(View v) {

		String imageUrl = message.getDescription();
		// The list is emptied first so the browser receives exactly one URL, shown from index 0.
		if (adapter.pendingImages.size() > 0) {
			adapter.pendingImages.clear();
		}
		adapter.pendingImages.add(imageUrl);

		ActivityNavigator.openBigImgBrowse(adapter.context, 0, adapter.pendingImages);
	}
}
