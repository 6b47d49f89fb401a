/*
 * Binds MerchantItem entries into merchant_lv_item rows, showing the seller image, the shop name
 * and, depending on state, a quote price and choose controls. The mode set through setState
 * decides whether prices show. The rank of the Region passed in decides which choose views appear.
 * Taps on the choose and detail views go to the shared OnPageListener through
 * MerchantSelectClickListener and MerchantDetailClickListener, which read the package-private
 * callback.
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
import com.dalralio.boyuan.listener.OnPageListener;
import com.dalralio.boyuan.model.MerchantItem;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MerchantAdapter extends BaseAdapter {
  private Context context;
  private List items;
  private int imageSize = 0;
  private DisplayImageOptions imageOptions;
  private int mode;
  OnPageListener callback;
  /**
   * Read on every bind through getRank(), so it must not be null once rows are drawn.
   */
  private Region shop;

  @SuppressWarnings("rawtypes") 
  public MerchantAdapter(Context context, List items, 
     OnPageListener callback, int mode, Region shop) {
    this.context = context;
    this.items = items;
    this.callback = callback;
    this.shop = shop;
    this.setState(mode);
    this.imageSize = context.getResources().getDimensionPixelOffset(R.dimen.seller_imghead_wh);
    // The corner radius is one eleventh of the image size, giving slightly rounded corners rather
    // than a circle.
    this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.dp_tx).showImageOnFail(R.drawable.dp_tx).cacheInMemory(true)
        .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(imageSize / 11)).build();
  }

  /**
   * Only stores the mode. Rows already on screen keep their old price visibility until they are
   * bound again, for example after notifyDataSetChanged.
   */
  public void setState(int mode) {
    this.mode = mode;
  }

  @Override
  public int getCount() {
    return items.size();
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
    MerchantViewHolder viewHolder = null;
    View result = view;
    if (view == null) {
      result = LayoutInflater.from(this.context).inflate(R.layout.merchant_lv_item, null);
      viewHolder = new MerchantViewHolder();
      viewHolder.sellerImage = (ImageView) result.findViewById(R.id.iv_sellerimg);
      viewHolder.sellerName = (TextView) result.findViewById(R.id.tv_sellername);
      viewHolder.chooseView = (TextView) result.findViewById(R.id.view_choose);
      viewHolder.price = (TextView) result.findViewById(R.id.price);
      viewHolder.remark = (TextView) result.findViewById(R.id.liuyan);
      viewHolder.detailView = (TextView) result.findViewById(R.id.view_toGoodsDetail);
      viewHolder.chooseEndView = (TextView) result.findViewById(R.id.view_choose_end);
      result.setTag(viewHolder);

    } else {
      viewHolder = (MerchantViewHolder) result.getTag();
    }

    MerchantItem item = (MerchantItem) this.items.get(position);
    String imageUrl = ImageUtil.buildCacheUrl(item.getSeller().getImageUrl(), this.imageSize, this.imageSize, 2);
    ImageLoader.getInstance().displayImage(imageUrl, viewHolder.sellerImage, this.imageOptions);
    AppUtil.setTextOrDefault(viewHolder.sellerName, item.getShopName(), "");

    // Only mode 2 shows the quote line, built as the quote label followed by the item's quote
    // price; every other mode hides it.
    if (this.mode == 2) {
      viewHolder.price.setVisibility(View.VISIBLE);
      viewHolder.price.setText(context.getString(R.string.quote) + "" + item.getQuotePrice());
    } else {
      viewHolder.price.setVisibility(View.GONE);
    }

    // Rank 1 hides the choose button and shows the end marker only for items whose choose state is
    // 1. Rank 2 hides both. Any other rank shows the choose button and hides the marker.
    if (this.shop.getRank() == 1) {
      viewHolder.chooseView.setVisibility(View.GONE);

      int status = item.getChooseState();

      if (status == 1) {
        viewHolder.chooseEndView.setVisibility(View.VISIBLE);
      } else {
        viewHolder.chooseEndView.setVisibility(View.GONE);
      }

    } else if (this.shop.getRank() == 2) {
      viewHolder.chooseView.setVisibility(View.GONE);
      viewHolder.chooseEndView.setVisibility(View.GONE);
    } else {
      viewHolder.chooseView.setVisibility(View.VISIBLE);
      viewHolder.chooseEndView.setVisibility(View.GONE);
    }

    // New listeners are attached on every bind so that a recycled row reports its current position
    // rather than the one it was first built for.
    viewHolder.chooseView.setOnClickListener(new MerchantSelectClickListener(this, position));
    viewHolder.detailView.setOnClickListener(new MerchantDetailClickListener(this, position));
    return result;
  }
}
