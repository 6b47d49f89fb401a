/*
 * Shows a list of Category entries as message rows with a title, a detail line, a time and an
 * icon. getView reuses recycled rows through MessageViewHolder and picks the icon from a drawable
 * by category id.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Category;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public MessageAdapter(Context context, List list) {
		this.context = context;
		this.items = list;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the list element, so a caller wanting the
		// Category must read it from the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MessageViewHolder viewHolder = null;
		View result = view;
		if (view == null) {
			result = LayoutInflater.from(this.context).inflate(R.layout.shop_messages_item, null);
			viewHolder = new MessageViewHolder(this);
			viewHolder.icon = (ImageView) result.findViewById(R.id.message_img);
			viewHolder.title = (TextView) result.findViewById(R.id.message_title);
			viewHolder.detail = (TextView) result.findViewById(R.id.message_detail);
			viewHolder.time = (TextView) result.findViewById(R.id.message_time);
			result.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) result.getTag();
		}

		// The Category fields are used as they stand: the name fills the title, getIconUrl the
		// detail text, and the description the time text.
		Category cat = (Category) items.get(position);
		viewHolder.title.setText(cat.getName());
		viewHolder.detail.setText(cat.getIconUrl());
		viewHolder.time.setText(cat.getDescription());

		// Ids 1 to 4 each choose a fixed drawable. Any other id sets no image, so the icon keeps
		// whatever the recycled row showed before.
		if (cat.getCategoryId() == 1) {
			viewHolder.icon.setImageResource(R.drawable.xx_tx);
		} else if (cat.getCategoryId() == 2) {
			viewHolder.icon.setImageResource(R.drawable.xx_hd);
		} else if (cat.getCategoryId() == 3) {
			viewHolder.icon.setImageResource(R.drawable.xx_ykj);
		} else if (cat.getCategoryId() == 4) {
			viewHolder.icon.setImageResource(R.drawable.xx_jj);
		}

		return result;
	}
}
