/*
 * Keeps the row views found once per inflated record item, so ChatRecordAdapter can reuse them via
 * the tag.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChatRecordViewHolder {
	final ChatRecordAdapter adapter;
	ImageView headView;
	TextView nameView;
	TextView contentView;
	TextView timeView;
	TextView badgeView;

	ChatRecordViewHolder(ChatRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
