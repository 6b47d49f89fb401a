/*
 * Shows one bitmap per KeyValue entry in bqitem rows. A row view is inflated only when no recycled
 * one is offered, and its ImageView is kept in an ImageViewHolder stored as the view tag. Every
 * bind sets a fresh bitmap from MyApplication, looked up by the entry's key.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.KeyValue;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	
	private Context context;
	private List items;
	/**
	 * Application singleton fetched once in the constructor; getView asks it for every bitmap.
	 */
	private MyApplication application;
	
	public ImageListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		application = MyApplication.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the KeyValue, so callers needing the
		// entry must index items directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		
		// A null convertView means nothing can be reused, so the layout is inflated and its
		// ImageView found once. Recycled rows get the holder back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.bqitem, null);
			
			holder = new ImageViewHolder(this);
			holder.image = (ImageView)convertView.findViewById(R.id.bq);
			
			convertView.setTag(holder);
		}else {
			holder = (ImageViewHolder)convertView.getTag();
		}
		
		KeyValue item = (KeyValue) items.get(position);
		// The bitmap is set on every bind, so a recycled view is overwritten with the current
		// entry's image.
		holder.image.setImageBitmap(application.loadBitmap(item.getKey()));
		
		return convertView;
	}

}
