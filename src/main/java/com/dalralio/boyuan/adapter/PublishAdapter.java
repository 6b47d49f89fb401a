/*
 * Binds a list of Region objects to mypublish_lv_item rows, keeping child views in a
 * PublishViewHolder tag. Each row shows code, city, province, level joined with district, and
 * count. The area view is hidden when population equals 2. A state label is shown only when
 * getStatusText returns non-empty text for the region's rank.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.StringUtils;

import java.util.List;

public class PublishAdapter extends BaseAdapter {
	
	private Context context;
	private List items;
	
	public PublishAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Rank values 0, 1 and 2 pick their own case; any other rank takes the default branch and
	 * keeps the initial text.
	 */
	private String getStatusText(int status) {
		String text = "";
		
		switch (status) {
		case 0:
			text = "";
			break;

		case 1:
			text = "";
			break;
			
		case 2:
			text = "";
			break;

		default:
			break;
		}
		
		return text;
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
		PublishViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.mypublish_lv_item, null);
			holder = new PublishViewHolder();
			
			holder.goodsType = (TextView) convertView.findViewById(R.id.tv_goodstype);
			holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goodsname);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.tv_goodsnum);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_goodsprice);
			holder.goodsDetail = (TextView) convertView.findViewById(R.id.tv_goodsdetail);
			holder.sellerNum = (TextView) convertView.findViewById(R.id.tv_seller_num);
			
			holder.state = (TextView) convertView.findViewById(R.id.state);

			convertView.setTag(holder);
		} else {
			holder = (PublishViewHolder) convertView.getTag();
		}
		
		Region region = (Region) items.get(position);
		
		AppUtil.setTextOrDefault(holder.goodsType, region.getCode(), "");
		AppUtil.setTextOrDefault(holder.goodsName, region.getCity(), "");
		
		// Concatenating with an empty string means a null province reaches setTextOrDefault as the
		// string "null".
		AppUtil.setTextOrDefault(holder.goodsDetail, "" + region.getProvince(), "");
		// Level and district are joined with no separator; for example, level 3 and district A
		// give "3A".
		holder.goodsNum.setText(String.valueOf(region.getLevel()) + region.getDistrict());
		holder.sellerNum.setText(region.getCount() + "");
		
		// Population 2 hides the price view. Otherwise it is made visible again, which recycled
		// rows need after a hidden bind, and filled with the area.
		if (region.getPopulation() == 2) {
			holder.goodsPrice.setVisibility(View.GONE);
		} else {
			holder.goodsPrice.setVisibility(View.VISIBLE);
			holder.goodsPrice.setText("" + region.getArea());
		}
		
		String text = getStatusText(region.getRank());
		// An empty status text hides the state view, so no blank label takes up space.
		if (StringUtils.isEmpty(text)) {
			holder.state.setVisibility(View.GONE);
		} else {
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(text);
		}
		
		return convertView;
	}

}
