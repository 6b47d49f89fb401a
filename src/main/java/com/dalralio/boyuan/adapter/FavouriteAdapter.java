/*
 * Reuses GoodsAdapter's goods rows, built with the top bar so the cart controls show. Each row
 * also gets a visible remove icon that reports the row's position to the listener.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnPositionChangeListener;
import com.dalralio.boyuan.widget.ShoppingTopBarView;

import java.util.List;

/**
 * Goods rows of the favourites list; each row also has a remove button that reports its position.
 */
public class FavouriteAdapter extends GoodsAdapter {

	private OnPositionChangeListener listener;

	public FavouriteAdapter(Context context, List items, ShoppingTopBarView topBar,
			OnPositionChangeListener listener) {
		super(context, items, topBar);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// super.getView has already bound the goods and its cart controls.
		View view = super.getView(position, convertView, parent);
		ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
		deleteView.setVisibility(View.VISIBLE);
		// A fresh listener on each bind captures the current position, so recycled rows report the
		// right item. When the listener is null, taps do nothing.
		deleteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onPositionChange(position);
				}
			}
		});
		return view;
	}

}
