/*
 * Turns a list of UserBase items into category rows that show each item's avatarUrl text.
 * selectedPosition picks the one row drawn with a white background and main-colour text.
 * setSelectedPosition moves that mark and calls notifyDataSetChanged so the visible rows redraw.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserBase;

import java.util.List;

/**
 * First-level categories; the selected row is highlighted.
 */
public class TypeListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	/**
	 * Starts at 0, so the first row is highlighted before any call; a value outside 0 to count-1
	 * highlights no row.
	 */
	private int selectedPosition = 0;

	public TypeListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		if (convertView == null) {
			// Rows are recycled, so both branches of the colour test below set background and text
			// colour; otherwise a reused row could keep the previous highlight.
			convertView = LayoutInflater.from(context).inflate(R.layout.type_list_item, null);
		}
		nameView = (TextView) convertView.findViewById(R.id.type_name);
		// parseCategoryList keeps the title in avatarUrl.
		UserBase item = (UserBase) items.get(position);
		nameView.setText(item.getAvatarUrl());
		if (position == selectedPosition) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			nameView.setTextColor(context.getResources().getColor(R.color.app_maincolor));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.menu_bg));
			nameView.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

}
