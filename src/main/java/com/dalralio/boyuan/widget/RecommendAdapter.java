/*
 * Supplies recommended goods to a RecommendView's horizontal RecyclerView and shows each item's
 * price, unit and first image. All holders share one RecommendItemClickListener, which looks up
 * the tapped goods in goodsList by position. The list is the reference the view passed in and is
 * read on every bind. Changes therefore have to be made to that list and followed by
 * notifyDataSetChanged; a different list is never picked up.
 */
package com.dalralio.boyuan.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnItemClickListener;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

	final RecommendView recommendView;
	/**
	 * Package-private so the click listener can read the tapped item; each element is cast to
	 * Goods when it is read.
	 */
	List goodsList;
	private OnItemClickListener itemClickListener = new RecommendItemClickListener(this);
	
	/**
	 * Pixel size of the item image, read from dimension resources and passed to
	 * ImageUtil.buildCacheUrl together with each image URL.
	 */
	private int itemWidth = 0;
	private int itemHeight = 0;
	private DisplayImageOptions displayOptions;
	
	public RecommendAdapter(RecommendView recommendView,List goodsList) {
		super();
		this.recommendView = recommendView;
		this.goodsList = goodsList;
		displayOptions = ImageUtil.displayOptions(R.drawable.loading_03);
		itemWidth = this.recommendView.context.getResources().getDimensionPixelOffset(R.dimen.good_item_img_w);
		itemHeight = this.recommendView.context.getResources().getDimensionPixelOffset(R.dimen.good_item_img_h);
	}

	@Override
	public int getItemCount() {
		return goodsList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createViewHolder(viewGroup,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
		bindItem((RecommendViewHolder)viewHolder,index);
	}

	public void bindItem(RecommendViewHolder holder,int position){
		Goods good = (Goods) goodsList.get(position);
		// The price text is "￥" followed by getRating, and the unit text is "/" followed by
		// getCover.
		holder.priceView.setText("￥"+good.getRating());
		holder.unitView.setText("/"+good.getCover());
		// When the goods has no images or its first image string is empty, the loading placeholder
		// is set, so a recycled holder does not keep an old picture in those cases.
		if(good.getImages() != null && good.getImages().size()>0){
			if(!StringUtils.isEmpty((String) good.getImages().get(0))){
				String imageUrl = ImageUtil.buildCacheUrl((String) good.getImages().get(0), itemWidth, itemHeight,2);
				ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, displayOptions);
			}else{
				holder.imageView.setImageResource(R.drawable.loading_03);
			}
		}else{
			holder.imageView.setImageResource(R.drawable.loading_03);
		}
	}

	public RecommendViewHolder createViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout params in the item XML are not applied and
		// RecyclerView assigns default ones.
		View view = View.inflate(parent.getContext(), R.layout.recommend_goods_item, null);
		return new RecommendViewHolder(this,view, itemClickListener);
	}
}
