/*
 * Binds search results, a list of Goods, to search_goods_lv_item rows. Each row has a name, a
 * detail, a price and unit, a sample price, the first image, a quantity field, and plus, minus,
 * detail and sample controls. Every bind first syncs the goods' sample flag and selected count
 * from the matching CartManager transaction, then draws from those values, so display changes the
 * Goods objects in the list. Tap handling is split into per-row listener classes that read the
 * adapter's context, items and handler, change the cart and call notifyDataSetChanged, which runs
 * getView again to show the new count.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchGoodsAdapter extends BaseRefreshAdapter {

    /**
     * Package-visible so the row listeners in this package can read them. The list is the caller's
     * own and is read by index at tap time.
     */
    Context context = null;
    List items = null;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private DisplayImageOptions displayOptions;

    public SearchGoodsAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;

        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_03)
                .showImageOnFail(R.drawable.loading_03)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

        this.imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
        this.imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
    }

    /**
     * After a successful load the list is redrawn from the current contents of items.
     */
    @Override
    void onDataLoaded() {
        notifyDataSetChanged();
    }

    /**
     * On failure the list is still redrawn before the toast, so the rows match whatever items
     * holds.
     */
    @Override
    void onDataFailed() {
        notifyDataSetChanged();
        AppUtil.showToast(context, "");
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchGoodsViewHolder viewHolder;

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.search_goods_lv_item, null);
            viewHolder = new SearchGoodsViewHolder();

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.goodimg);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.goodname);
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.gooddetail);
            viewHolder.newPriceView = (TextView) convertView.findViewById(R.id.goodprice_new);
            viewHolder.samplePriceView = (TextView) convertView.findViewById(R.id.good_sample_price);
            viewHolder.unitView = (TextView) convertView.findViewById(R.id.good_unit);
            viewHolder.sampleUnitView = (TextView) convertView.findViewById(R.id.good_sample_unit);
            viewHolder.numberEdit = (EditText) convertView.findViewById(R.id.good_number);
            viewHolder.sampleLayout = (LinearLayout) convertView.findViewById(R.id.good_sample_layout);
            viewHolder.downButton = (ImageButton) convertView.findViewById(R.id.btn_down);
            viewHolder.upButton = (ImageButton) convertView.findViewById(R.id.btn_up);
            viewHolder.promoView = (TextView) convertView.findViewById(R.id.ispromotion);
            viewHolder.oldPriceView = (TextView) convertView.findViewById(R.id.goodprice_old);
            viewHolder.oldUnitView = (TextView) convertView.findViewById(R.id.good_old_unit);
            viewHolder.sampleText = (TextView) convertView.findViewById(R.id.sample_text);
            viewHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.infolayout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (SearchGoodsViewHolder) convertView.getTag();
        }

        // Goods missing from the cart get a count of 0 but keep their sample flag; goods in the
        // cart take both values from the transaction's Goods.
        Transaction transaction = CartManager.getInstance().findTransaction((Goods) items.get(position));
        if (transaction != null) {
            ((Goods) items.get(position)).setSample(transaction.getGoods().isSample());
            ((Goods) items.get(position)).setSelectNum(transaction.getGoods().getSelectNum());
        }
        else {
            ((Goods) items.get(position)).setSelectNum(0);
        }

        Goods item = (Goods)items.get(position);
        viewHolder.nameView.setText(item.getName());
        viewHolder.detailView.setText(item.getDetail());
        viewHolder.samplePriceView.setText("" + item.getSamplePrice());
        viewHolder.sampleUnitView.setText(""+item.getSampleUnit());

        // Price and unit come from getRating and getCover in both branches. A promotion value of 1
        // also shows the promo tag and, when getOldPrice is above 0, struck-through text built as
        // old price, slash, cover, e.g. 9.9 and 5 give "9.9/5".
        if (item.getPromotion() == 1) {
            viewHolder.promoView.setVisibility(View.VISIBLE);
            viewHolder.newPriceView.setText(""+item.getRating());
            viewHolder.unitView.setText(""+item.getCover());
            if(item.getOldPrice() > 0){
                viewHolder.oldPriceView.setText(item.getOldPrice() + "/" + item.getCover());
                viewHolder.oldPriceView.setVisibility(View.VISIBLE);
                viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                viewHolder.oldPriceView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.promoView.setVisibility(View.GONE);
            viewHolder.newPriceView.setText("" + item.getRating());
            viewHolder.unitView.setText("" + item.getCover());
            viewHolder.oldPriceView.setVisibility(View.GONE);
        }

        // With no images, an empty URL goes to the loader.
        String imageUrl = "";
        if(item.getImages() != null
                && item.getImages().size()>0){
            imageUrl =  (String) item.getImages().get(0);
            imageUrl = ImageUtil.buildCacheUrl(imageUrl, imageWidth, imageHeight,
                    2);
        }
        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView,displayOptions);

        // The quantity field is disabled, so the count changes only through the cart controls.
        viewHolder.numberEdit.setEnabled(false);
        if(items != null && items.size()>0){
            // Sample goods lock plus and minus, mark the sample label as selected and set the
            // count to 1 on the Goods object itself, so such a row always shows 1.
            if (((Goods) items.get(position)).isSample()) {
                AppUtil.logDebug("", "");
                viewHolder.downButton.setEnabled(false);
                viewHolder.upButton.setEnabled(false);
                viewHolder.sampleText.setBackgroundResource(R.drawable.sample_text_select_bg);
                ((Goods) items.get(position)).setSelectNum(1);
                viewHolder.numberEdit.setText(""+((Goods) items.get(position)).getSelectNum());
            } else {
                AppUtil.logDebug( "", "");
                viewHolder.downButton.setEnabled(true);
                viewHolder.upButton.setEnabled(true);
                viewHolder.sampleText.setBackgroundResource(R.drawable.sample_text_bg);
            }
        }

        // A count of 0 shows an empty field instead of "0". For example, a non-sample item with no
        // cart transaction was reset to 0 above and shows blank.
        if(((Goods) items.get(position)).getSelectNum() == 0){
            viewHolder.numberEdit.setText("");
        }else {
            viewHolder.numberEdit.setText(""+((Goods) items.get(position)).getSelectNum());
        }

        // All four listeners are rebuilt on every bind so a recycled row's controls act on this
        // position; the sample layout gets a CartAddClickListener.
        viewHolder.downButton.setOnClickListener(new RemoveFromCartListener(this,position));
        viewHolder.upButton.setOnClickListener(new AddToCartWithLoginListener(this,position));
        viewHolder.infoLayout.setOnClickListener(new InfoClickListener(this,position));
        viewHolder.sampleLayout.setOnClickListener(new CartAddClickListener(this,position));

        return convertView;
    }
}
