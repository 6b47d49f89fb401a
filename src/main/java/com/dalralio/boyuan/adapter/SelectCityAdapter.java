/*
 * List adapter that shows the name of each Contact in the cities list, one title per row. Rows are
 * recycled through a SelectCityViewHolder kept in the view tag.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Contact;

import java.util.List;

public class SelectCityAdapter extends BaseAdapter {

	private Context context;
	private List cities;

	public SelectCityAdapter(Context context, List cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as the item, not the Contact.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SelectCityViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_city_item,
					null);
			holder = new SelectCityViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (SelectCityViewHolder) convertView.getTag();
		}
		// Every element must be a Contact, or this cast throws ClassCastException.
		Contact item = (Contact) cities.get(position);
		holder.titleView.setText(item.getName());
		return convertView;
	}

}
