/*
 * Holds one recommendation item's price, unit and image views. A tap anywhere on the item becomes
 * an OnItemClickListener call with the holder's current position.
 */
package com.dalralio.boyuan.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnItemClickListener;

public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

	final RecommendAdapter adapter;
	public TextView priceView;
	public TextView unitView;
	public ImageView imageView;
	private OnItemClickListener itemClickListener;
	
	public RecommendViewHolder(RecommendAdapter adapter, View v,OnItemClickListener itemClickListener) {
		super(v);
		this.adapter = adapter;
		priceView = (TextView) v.findViewById(R.id.price);
		unitView = (TextView) v.findViewById(R.id.unit);
		imageView = (ImageView) v.findViewById(R.id.img);
		this.itemClickListener = itemClickListener;
		// The whole item view takes the click, not only the image.
		v.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// When no listener was supplied, taps do nothing.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(v, getPosition());
		}
	}

}
