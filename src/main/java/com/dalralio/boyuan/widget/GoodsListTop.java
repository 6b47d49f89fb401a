/*
 * Inflates the goods_list_top layout into itself and keeps its two entry areas and their two
 * labels. Callers attach listeners through the layout getters and set each label from a string
 * resource id, so the text depends on the sort the caller picks.
 */
package com.dalralio.boyuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;

/**
 * Sort bar above a goods list: a price entry and a comment entry, each showing the sort chosen.
 */
public class GoodsListTop extends LinearLayout {

	private RelativeLayout price_layout;
	private RelativeLayout comment_layout;
	private TextView priceText;
	private TextView commentText;

	public GoodsListTop(Context context) {
		super(context);
		init(context);
	}

	public GoodsListTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this with attachToRoot true puts the layout's views under this LinearLayout, so
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.goods_list_top, this, true);
		price_layout = (RelativeLayout) findViewById(R.id.price_layout);
		comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
		priceText = (TextView) findViewById(R.id.tv_sort_price);
		commentText = (TextView) findViewById(R.id.tv_sort_comment);
	}

	public RelativeLayout getPrice_layout() {
		return price_layout;
	}

	public RelativeLayout getComment_layout() {
		return comment_layout;
	}

	/**
	 * resId must name a string resource; TextView.setText(int) looks it up and throws if none
	 * exists.
	 */
	public void setPrice(int resId) {
		priceText.setText(resId);
	}

	public void setComment(int resId) {
		commentText.setText(resId);
	}
}
