/*
 * Binds ShopInfo2 entries into shop_item rows with a name, phone, description, address and a shop
 * image. getView reuses recycled rows through ShopViewHolder. The image either falls back to the
 * shop_head drawable or is loaded at the list image size through the shared loader options.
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
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 店铺适配器
 */
public class ShopAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private int imageSize = 0;
	private DisplayImageOptions imageOptions;

	public ShopAdapter(Context context, List list) {
		this.context = context;
		this.items = list;
		// These options use shop_head as their placeholder, so the same default picture shows
		// while loading or on failure as when there is no URL.
		this.imageOptions = ImageUtil.displayOptions(R.drawable.shop_head);
		this.imageSize = context.getResources().getDimensionPixelOffset(R.dimen.list_shopimg_w);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the ShopInfo2; callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ShopViewHolder viewHolder = null;
		View result = view;
		if (view == null) {
			result = LayoutInflater.from(this.context).inflate(R.layout.shop_item, null);
			viewHolder = new ShopViewHolder(this);
			viewHolder.shopAddress = (TextView) result.findViewById(R.id.shopadr);
			viewHolder.shopDesc = (TextView) result.findViewById(R.id.shopmiaosu);
			viewHolder.shopPhone = (TextView) result.findViewById(R.id.shopphone);
			viewHolder.shopName = (TextView) result.findViewById(R.id.shopname);
			viewHolder.shopImage = (ImageView) result.findViewById(R.id.shopimg);
			result.setTag(viewHolder);
		} else {
			viewHolder = (ShopViewHolder) result.getTag();
		}

		ShopInfo2 info = (ShopInfo2) items.get(position);
		AppUtil.setTextOrDefault(viewHolder.shopName, info.getName(), "");
		AppUtil.setTextOrDefault(viewHolder.shopPhone, info.getPhone(), "");
		AppUtil.setTextOrDefault(viewHolder.shopDesc, info.getDescription(), "");
		AppUtil.setTextOrDefault(viewHolder.shopAddress, info.getAddress(), "");

		// When the URL is empty the default drawable is set directly and the loader is skipped.
		// Otherwise the URL is rewritten for a square image of imageSize pixels before loading.
		if (StringUtils.isEmpty(info.getImageUrl())) {
			viewHolder.shopImage.setImageResource(R.drawable.shop_head);
		} else {
			String url = ImageUtil.buildCacheUrl(info.getImageUrl(), this.imageSize, this.imageSize, 2);
			ImageLoader.getInstance().displayImage(url, viewHolder.shopImage, this.imageOptions);
		}

		return result;
	}
}
