/*
 * Binds Goods into shopgoods_lv_item rows, showing the first image, the name and subtitle, a
 * promotional old price, a rating line and an optional sample price. getView reuses recycled rows
 * through GoodsViewHolder. Each bind attaches a GoodsDeleteClickListener and a
 * GoodsCommentClickListener, which read the package-private context, items and listener fields to
 * act on the tapped position.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnItemClickListener;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopGoodsAdapter extends BaseAdapter {
	Context context;
	@SuppressWarnings("rawtypes")
	List items;
	/**
	 * Receives delete-icon taps; it may be null, in which case GoodsDeleteClickListener ignores
	 * them.
	 */
	OnItemClickListener listener;
	private int imageSize = 0;
	private DisplayImageOptions imageOptions;
	private int flag = 0;

	@SuppressWarnings("rawtypes")
	public ShopGoodsAdapter(Context context, List items, int flag,
			OnItemClickListener onItemClickListener) {
		this.context = context;
		this.items = items;
		this.listener = onItemClickListener;
		// Plain square options with loading_03 as the placeholder for both loading and failure; no
		// rounding displayer is set.
		this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_03)
				.showImageOnFail(R.drawable.loading_03).cacheInMemory(true).cacheOnDisk(true).build();
		this.imageSize = context.getResources().getDimensionPixelOffset(
				R.dimen.myorder_item_goodsimg_wh);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public View getView(int position, View view, ViewGroup parent) {
		GoodsViewHolder viewHolder = null;
		View result = view;
		if (result == null) {
			result = LayoutInflater.from(this.context).inflate(
					R.layout.shopgoods_lv_item, null);
			viewHolder = new GoodsViewHolder();
			viewHolder.goodsImage = (ImageView) result
					.findViewById(R.id.goodsimg);
			viewHolder.commendButton = (ImageView) result
					.findViewById(R.id.iv_commend);
			viewHolder.deleteButton = (ImageView) result
					.findViewById(R.id.iv_delete);
			viewHolder.promoTag = (TextView) result
					.findViewById(R.id.tv_chuxiao);
			viewHolder.goodsName = (TextView) result
					.findViewById(R.id.goodsname);
			viewHolder.goodsInfo = (TextView) result
					.findViewById(R.id.goodsinfo);
			viewHolder.sampleInfo = (LinearLayout) result
					.findViewById(R.id.view_sample_info);
			viewHolder.samplePrice = (TextView) result
					.findViewById(R.id.sample_price);
			viewHolder.sampleUnit = (TextView) result
					.findViewById(R.id.sample_unit);
			viewHolder.newPrice = (TextView) result
					.findViewById(R.id.new_price_unit);
			viewHolder.oldPrice = (TextView) result
					.findViewById(R.id.old_price_unit);
			result.setTag(viewHolder);
		} else {
			viewHolder = (GoodsViewHolder) result.getTag();
		}

		Goods item = (Goods) this.items.get(position);
		// Only the first image is shown, requested as an imageSize square.
		if ((item.getImages() != null) && (item.getImages().size() > 0)) {
			String url = ImageUtil.buildCacheUrl((String) item.getImages()
					.get(0), this.imageSize, this.imageSize, 2);
			ImageLoader.getInstance().displayImage(url, viewHolder.goodsImage, this.imageOptions);
		} else {
			// A null URL is still passed to the loader instead of skipping the call, so the loader
			// updates this recycled view instead of leaving the previous item's picture.
			ImageLoader.getInstance().displayImage(null, viewHolder.goodsImage, this.imageOptions);
		}

		// A positive discount shows the promo tag and the struck-through old price, built as
		// discount, slash, cover; a discount of 12.5 with cover X reads "12.5/X". A discount of
		// zero or less hides both.
		if (item.getDiscount() > 0.0D) {
			viewHolder.promoTag.setVisibility(View.VISIBLE);
			viewHolder.oldPrice.setVisibility(View.VISIBLE);
			String oldText = "" + item.getDiscount() + "/" + item.getCover();
			viewHolder.oldPrice.setText(oldText);
			// setFlags replaces the paint's existing flags with strike-through only. The flag
			// stays on the recycled view even when the view is later hidden.
			viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			viewHolder.promoTag.setVisibility(View.GONE);
			viewHolder.oldPrice.setVisibility(View.GONE);
		}
		AppUtil.setTextOrDefault(viewHolder.goodsName, item.getTitle(), "");
		AppUtil.setTextOrDefault(viewHolder.goodsInfo, item.getSubtitle(), "");
		// Always set, as rating, slash, cover; a rating of 4.0 with cover X reads "4.0/X".
		String newText = "" + item.getRating() + "/" + item.getCover();
		viewHolder.newPrice.setText(newText);

		// A positive price shows the sample block as the price plus "/" and the shop name.
		// Otherwise the block is made INVISIBLE, not GONE, so the row keeps its layout space.
		if (item.getPrice() > 0.0D) {
			viewHolder.sampleInfo.setVisibility(View.VISIBLE);
			viewHolder.samplePrice.setText("" + item.getPrice());
			viewHolder.sampleUnit.setText("/" + item.getShopName());
		} else {
			viewHolder.sampleInfo.setVisibility(View.INVISIBLE);
		}
		// Listeners are recreated on each bind so that the captured position matches the item now
		// shown in this recycled row.
		viewHolder.deleteButton.setOnClickListener(new GoodsDeleteClickListener(this, position));
		viewHolder.commendButton.setOnClickListener(new GoodsCommentClickListener(this, position));
		return result;
	}
}
