/*
 * List adapter that shows one Store per row: the text view gets the store's getStoreLogo value,
 * and the icon is loaded as a square image from getStoreAddress. Rows are reused through a
 * GoodsClassViewHolder kept as the view tag, so findViewById runs only when a row is first
 * inflated.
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
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsClassAdapter extends BaseAdapter {

	private Context context;
	private List items;
	/**
	 * Side length of the square image in pixels, read from the goodsclass_img_wh dimension.
	 */
	private int imageSize = 0;
	private DisplayImageOptions displayOptions;
	public GoodsClassAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.imageSize = context.getResources().getDimensionPixelOffset(R.dimen.goodsclass_img_wh);
		
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.goods_1)
		.showImageOnFail(R.drawable.goods_1).cacheInMemory(true)
		.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Store at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsClassViewHolder holder;
		// A null convertView means there is no recyclable row; otherwise its tag holds the holder
		// set when the row was built.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goodsclass_item,
					null);
			holder = new GoodsClassViewHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(R.id.classimg);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (GoodsClassViewHolder) convertView.getTag();
		}
		Store store = (Store) items.get(position);
		holder.nameView.setText(store.getStoreLogo());
		// An image is requested only when the address string is non-empty; else the icon is cleared.
		if (!StringUtils.isEmpty(store.getStoreAddress())) {
			String imgurl = ImageUtil.buildCacheUrl(store.getStoreAddress(), imageSize, imageSize, 0);
			ImageLoader.getInstance().displayImage(imgurl, holder.iconView, displayOptions);
		} else {
			// A null URI also cancels any load still pending for this recycled view, so an image
			// from an earlier row cannot arrive later.
			ImageLoader.getInstance().displayImage(null, holder.iconView, displayOptions);
		}
		return convertView;
	}

}
