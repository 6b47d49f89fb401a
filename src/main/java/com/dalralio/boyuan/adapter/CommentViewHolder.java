/*
 * Caches the five views of one comment row; CommentAdapter stores it as the row's tag.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CommentViewHolder {
	ImageView avatar;
	TextView userName;
	TextView time;
	TextView content;
	LinearLayout starLayout;
}
