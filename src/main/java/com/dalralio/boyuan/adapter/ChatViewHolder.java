/*
 * Keeps the row views found once per inflated chat item, so ChatAdapter can reuse them via the
 * tag.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChatViewHolder {
	final ChatAdapter adapter;
	ImageView headView;
	ImageView imageView;
	TextView nameView;
	TextView contentView;
	TextView timeView;

	ChatViewHolder(ChatAdapter adapter) {
		this.adapter = adapter;
	}

}
