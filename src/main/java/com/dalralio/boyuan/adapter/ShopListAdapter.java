/*
 * Binds ShopInfo2 records to shop rows showing name, phone, description, address and a thumbnail,
 * with views cached in a ShopListViewHolder kept as the row tag. Each row shows a delete image
 * whose click reports the row position to the OnPositionChangeListener through
 * ShopDeleteClickListener, and the arrow image is always hidden.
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
import com.dalralio.boyuan.listener.OnPositionChangeListener;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopListAdapter extends BaseAdapter{
    private Context context;
	private List items;
    private int imageSize = 0;
    private DisplayImageOptions imageOptions;
    /**
     * Package-private so ShopDeleteClickListener can read it; it may be null, which that handler
     * checks before calling.
     */
    OnPositionChangeListener listener;


	public ShopListAdapter(Context context, List items, OnPositionChangeListener callback) {
		this.context = context;
		this.items = items;
		imageOptions = ImageUtil.displayOptions(R.drawable.shop_head);
        // Thumbnail edge in pixels, truncated to an int by getDimensionPixelOffset and used for
        // both width and height.
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.list_shopimg_w);
        this.listener = callback;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	     ShopListViewHolder holder;
	        // Child views are looked up only on first inflation; recycled rows return their holder
	        // through the tag.
	        if (convertView == null) {
	            convertView = LayoutInflater.from(context).inflate(R.layout.shop_item, null);
	            holder = new ShopListViewHolder(this);
	            holder.shopAddress = (TextView) convertView.findViewById(R.id.shopadr);
	            holder.shopDescription = (TextView) convertView.findViewById(R.id.shopmiaosu);
	            holder.shopPhone = (TextView) convertView.findViewById(R.id.shopphone);
	            holder.shopName = (TextView) convertView.findViewById(R.id.shopname);
	            holder.shopImage = (ImageView) convertView.findViewById(R.id.shopimg);
	            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delimg);
	            holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrayimg);
	            convertView.setTag(holder);
	        } else {
	        	holder = (ShopListViewHolder) convertView.getTag();
	        }
	        // Both visibilities are set on every bind so a recycled row always shows the delete
	        // image and never the arrow.
	        holder.deleteImage.setVisibility(View.VISIBLE);
	        holder.arrowImage.setVisibility(View.GONE);
	        ShopInfo2 item = (ShopInfo2) items.get(position);
	        AppUtil.setTextOrDefault(holder.shopName, item.getShopName(), "");
	        AppUtil.setTextOrDefault(holder.shopPhone, item.getPhone(), "");
	        AppUtil.setTextOrDefault(holder.shopDescription, item.getDescription(), "");
	        AppUtil.setTextOrDefault(holder.shopAddress, item.getAddress(), "");

	        // An empty image path sets the bundled shop_head drawable directly, bypassing the
	        // loader; otherwise a square URL of imageSize pixels is loaded with the options built
	        // in the constructor.
	        if (StringUtils.isEmpty(item.getImage())) {
	            holder.shopImage.setImageResource(R.drawable.shop_head);
	        } else {
	        	String path = item.getImage();
	            String imageUrl = ImageUtil.buildCacheUrl(path, imageSize, imageSize, 2);
	            ImageLoader.getInstance().displayImage(imageUrl, holder.shopImage, imageOptions);
	        }
	        // A fresh listener per bind captures the current position, since the row may have been
	        // recycled from another one.
	        holder.deleteImage.setOnClickListener(new ShopDeleteClickListener(this, position));

		return convertView;
	}

}
