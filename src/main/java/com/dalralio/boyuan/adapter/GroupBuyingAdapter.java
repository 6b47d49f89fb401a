/*
 * Binds group-buying activities (Product) to rows of image, name, introduction and end time, with
 * a fixed placeholder text for each field. Rows are recycled, but their views are looked up again
 * on each bind, since no holder is kept.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Product;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;

import java.util.List;

/**
 * Group-buying activities after the first three: image, name, introduction and end time.
 */
public class GroupBuyingAdapter extends BaseAdapter {

	private Context context;
	private List items;

	public GroupBuyingAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_buying_item, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.buying_img);
		TextView nameView = (TextView) convertView.findViewById(R.id.buying_name);
		TextView infoView = (TextView) convertView.findViewById(R.id.buying_info);
		TextView timeView = (TextView) convertView.findViewById(R.id.buying_time);
		// parseAds keeps the title in unit, the description in price and the end time in category.
		Product product = (Product) items.get(position);
		// Each text goes through setTextOrDefault with its own fallback, so an activity without a
		// name, introduction or end time still gets a line.
		AppUtil.setTextOrDefault(nameView, product.getUnit(), "暂无活动名称");
		AppUtil.setTextOrDefault(infoView, product.getPrice(), "暂无活动介绍");
		AppUtil.setTextOrDefault(timeView, product.getCategory(), "---");
		// Only the first image is used, requested at screen width and 190 pixels high. The image
		// array must have at least one entry.
		String url = ImageUtil.buildCacheUrl(product.getImages()[0], AppConfig.screenWidth, 190, 2);
		ImageLoader.getInstance().displayImage(url, imageView);
		return convertView;
	}

}
