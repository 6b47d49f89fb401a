/*
 * Binds a list of Goods to remind_select_goods_item rows, each with a name, a detail, two
 * price/unit pairs, the first image and, for promoted goods, a struck-through old price. Before
 * drawing, getView copies the sample flag and selected count from the matching CartManager
 * transaction into the Goods object, so the rows mirror the cart and the list items change as a
 * side effect of display. Rows are recycled through a GoodsSelectViewHolder kept as the view tag.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Holds the caller's list by reference, and every element is cast to Goods when used, so any other
 * element type fails with a ClassCastException in getView.
 */
public class GoodsSelectAdapter extends BaseAdapter {
    private int imageWidth = 0;
    private int imageHeight = 0;
    private Context context = null;
    private List items = null;
    private DisplayImageOptions displayOptions;

    public GoodsSelectAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_03)
                .showImageOnFail(R.drawable.loading_03)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        // Width and height read the same goodsclass_img_wh dimension, so the requested thumbnails
        // are square.
        this.imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.goodsclass_img_wh);
        this.imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.goodsclass_img_wh);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are only positions, so they do not stay with an item when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsSelectViewHolder viewHolder;

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // A new row is inflated and its views are looked up once. Recycled rows reuse the holder
        // from the tag, so every field below must be set again on each call or a reused row shows
        // the old item's values.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.remind_select_goods_item, null);
            viewHolder = new GoodsSelectViewHolder();

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.goodimg);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.goodname);
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.gooddetail);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.goodprice);
            viewHolder.unitView = (TextView) convertView.findViewById(R.id.goodunit);
            viewHolder.samplePriceView = (TextView) convertView.findViewById(R.id.good_sample_price);
            viewHolder.sampleUnitView = (TextView) convertView.findViewById(R.id.good_sample_unit);
            viewHolder.oldPriceView = (TextView) convertView.findViewById(R.id.goodprice_old);
            viewHolder.oldUnitView = (TextView) convertView.findViewById(R.id.good_old_unit);
            viewHolder.promoView = (TextView) convertView.findViewById(R.id.cu_tagview);


            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (GoodsSelectViewHolder) convertView.getTag();
        }

        // When the cart has no transaction for these goods, the selected count is reset to 0 but
        // the sample flag is left as it was.
        Transaction transaction = CartManager.getInstance().findTransaction((Goods) items.get(position));
        if (transaction != null) {
            ((Goods) items.get(position)).setSample(transaction.getGoods().isSample());
            ((Goods) items.get(position)).setSelectNum(transaction.getGoods().getSelectNum());
        }
        else {
            ((Goods) items.get(position)).setSelectNum(0);
        }

        viewHolder.nameView.setText(((Goods) items.get(position)).getName());
        viewHolder.detailView.setText(((Goods) items.get(position)).getDetail());
        viewHolder.priceView.setText("" + ((Goods) items.get(position)).getRating());
        viewHolder.unitView.setText("/" + ((Goods) items.get(position)).getCover());
        viewHolder.samplePriceView.setText(""+((Goods) items.get(position)).getSamplePrice());
        viewHolder.sampleUnitView.setText("/"+((Goods) items.get(position)).getSampleUnit());


        String imageUrl = "http://";
        if (((Goods) items.get(position)).getImages() != null && ((Goods) items.get(position)).getImages().size() > 0) {
            imageUrl = (String) ((Goods) items.get(position)).getImages().get(0);
            // Only the first image is used, rewritten by ImageUtil.buildCacheUrl with the row's
            // pixel size and the same constant 2 that the other adapters pass.
            imageUrl = ImageUtil.buildCacheUrl(imageUrl, imageWidth, imageHeight, 2);
        }

        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, displayOptions);
        // Only a promotion value of exactly 1 shows the old price, its unit and the promo tag; any
        // other value hides all three.
        if (((Goods) items.get(position)).getPromotion() == 1) {
            viewHolder.oldPriceView.setText("" + ((Goods) items.get(position)).getOldPrice());
            viewHolder.oldUnitView.setText("/" + ((Goods) items.get(position)).getCover());
            viewHolder.oldPriceView.setVisibility(View.VISIBLE);
            viewHolder.oldUnitView.setVisibility(View.VISIBLE);
            viewHolder.promoView.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's flags with the strike-through flag alone. The other
            // branch only hides these views, so a recycled row keeps the flag while it is
            // invisible.
            viewHolder.oldUnitView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.oldPriceView.setVisibility(View.GONE);
            viewHolder.oldUnitView.setVisibility(View.GONE);
            viewHolder.promoView.setVisibility(View.GONE);
        }

        return convertView;
    }


}
