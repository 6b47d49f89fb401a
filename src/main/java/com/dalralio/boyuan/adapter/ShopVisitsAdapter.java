/*
 * Binds ShopVisit records to rows showing a shop image and phone, address and name texts, each
 * prefixed by a string resource. Views are cached in a ShopVisitViewHolder kept as the row tag,
 * and every image loads through the shared ImageLoader with options and a size fixed in the
 * constructor.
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
import com.dalralio.boyuan.model.ShopVisit;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopVisitsAdapter extends BaseAdapter{
    private Context context;
    private DisplayImageOptions imageOptions;
	private int imageWidth=0;
	private int imageHeight=0;
	private List items;

	public ShopVisitsAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
        // Loading and failure both use the loading_03 drawable, and results are cached in memory
        // and on disk.
        imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading_03)
        .showImageOnFail(R.drawable.loading_03)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
        // Width and height read the same dimension, so the requested image is square.
        imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
        imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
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
		ShopVisitViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_visits_item, null);
			holder = new ShopVisitViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.adr);
			holder.shopName = (TextView) convertView.findViewById(R.id.shopname);
			convertView.setTag(holder);
		
		} else {
			holder = (ShopVisitViewHolder) convertView.getTag();
		}
		
		ShopVisit item = (ShopVisit) items.get(position);
		// Each label is a string resource with the value appended directly; address and shop name
		// pass through StringUtils.orDash, the phone does not.
		holder.phone.setText(context.getString(R.string.shop_phone_tips)+item.getPhone());
		holder.address.setText(context.getString(R.string.shop_adr_tips)+StringUtils.orDash(item.getAddress()));
		holder.shopName.setText(context.getString(R.string.food_store_name)+StringUtils.orDash(item.getShopName()));
		
		
		// No empty-path check is made here: every row requests an image, and a failed load falls
		// back to the loading_03 drawable.
		String path = item.getImage();
		String imageUrl = ImageUtil.buildCacheUrl(path,imageWidth, imageHeight,2);
        ImageLoader.getInstance().displayImage(imageUrl, holder.image, imageOptions);  
		return convertView;
	}

}
