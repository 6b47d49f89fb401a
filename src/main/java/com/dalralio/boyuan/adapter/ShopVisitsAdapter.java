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
        imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading_03)
        .showImageOnFail(R.drawable.loading_03)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
        imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
        imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ShopVisitViewHolder tag;
		if (convertView == null) {
			convertView = (View) LayoutInflater.from(context).inflate(R.layout.shop_visits_item, null);
			tag = new ShopVisitViewHolder();
			tag.image = (ImageView) convertView.findViewById(R.id.img);
			tag.phone = (TextView) convertView.findViewById(R.id.phone);
			tag.address = (TextView) convertView.findViewById(R.id.adr);
			tag.shopName = (TextView) convertView.findViewById(R.id.shopname);
			convertView.setTag(tag);
		
		} else {
			tag = (ShopVisitViewHolder) convertView.getTag();
		}
		
		ShopVisit item = (ShopVisit) items.get(arg0);
		tag.phone.setText(context.getString(R.string.shop_phone_tips)+item.getPhone());
		tag.address.setText(context.getString(R.string.shop_adr_tips)+StringUtils.orDash(item.getAddress()));
		tag.shopName.setText(context.getString(R.string.food_store_name)+StringUtils.orDash(item.getShopName()));
		
		
		String path = item.getImage();
		String imageUrl = ImageUtil.buildCacheUrl(path,imageWidth, imageHeight,2);
        ImageLoader.getInstance().displayImage(imageUrl, tag.image, imageOptions);  
		return convertView;
	}

}
