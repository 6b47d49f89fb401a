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
    OnPositionChangeListener listener;


	public ShopListAdapter(Context context, List items, OnPositionChangeListener callback) {
		this.context = context;
		this.items = items;
		imageOptions = ImageUtil.displayOptions(R.drawable.shop_head);
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.list_shopimg_w);
        this.listener = callback;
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
	     ShopViewHolder2 h;
	        if (convertView == null) {
	            convertView = LayoutInflater.from(context).inflate(R.layout.shop_item, null);
	            h = new ShopViewHolder2(this);
	            h.shopAddress = (TextView) convertView.findViewById(R.id.shopadr);
	            h.shopDescription = (TextView) convertView.findViewById(R.id.shopmiaosu);
	            h.shopPhone = (TextView) convertView.findViewById(R.id.shopphone);
	            h.shopName = (TextView) convertView.findViewById(R.id.shopname);
	            h.shopImage = (ImageView) convertView.findViewById(R.id.shopimg);
	            h.deleteImage = (ImageView) convertView.findViewById(R.id.delimg);
	            h.arrowImage = (ImageView) convertView.findViewById(R.id.arrayimg);
	            convertView.setTag(h);
	        } else {
	        	h = (ShopViewHolder2) convertView.getTag();
	        }
	        h.deleteImage.setVisibility(View.VISIBLE);
	        h.arrowImage.setVisibility(View.GONE);
	        ShopInfo2 item = (ShopInfo2) items.get(arg0);
	        AppUtil.setTextOrDefault(h.shopName, item.getShopName(), "");
	        AppUtil.setTextOrDefault(h.shopPhone, item.getPhone(), "");
	        AppUtil.setTextOrDefault(h.shopDescription, item.getDescription(), "");
	        AppUtil.setTextOrDefault(h.shopAddress, item.getAddress(), "");

	        if (StringUtils.isEmpty(item.getImage())) {
	            h.shopImage.setImageResource(R.drawable.shop_head);
	        } else {
	        	String path = item.getImage();
	            String imageUrl = ImageUtil.buildCacheUrl(path, imageSize, imageSize, 2);
	            ImageLoader.getInstance().displayImage(imageUrl, h.shopImage, imageOptions);
	        }
	        h.deleteImage.setOnClickListener(new ShopDeleteClickListener(this, arg0));

		return convertView;
	}

}
