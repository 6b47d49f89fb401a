/*
 * Caches the four views of one message row and keeps a reference to the MessageAdapter that
 * created it.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
	ImageView icon;
	TextView title;
	TextView detail;
	TextView time;
	final MessageAdapter owner;

	MessageViewHolder(MessageAdapter adapter) {
		owner = adapter;
	}
}
