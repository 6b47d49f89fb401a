/*
 * Caches the single ImageView of a bqitem row so ImageListAdapter looks it up only when a row is
 * first inflated.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;

class ImageViewHolder {
	final ImageListAdapter adapter;
	ImageView image;
	
	ImageViewHolder(ImageListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
