/*
 * Shows the caller's OrderItem list in return_goods_item rows. Each row holds the order number and
 * time, a status text, the goods' first image, name and detail, the price per unit, the count and
 * total, and an optional refund line and discount block. Rows with pay type 1 also show two
 * buttons, whose PayDepositListener and NoPayDepositListener pass the row position to the
 * OnCountChangeListener given to the constructor. Views are recycled through a
 * ReturnGoodsViewHolder in the view tag, so each optional part is set both shown and hidden.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnCountChangeListener;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ReturnGoodsAdapter extends BaseAdapter {

    private Context context = null;
    private List items = null;
    private int imageSize = 0;
    private DisplayImageOptions displayOptions;
    /**
     * Package-visible so that both deposit listeners can call it.
     */
    OnCountChangeListener listener;

    public ReturnGoodsAdapter(Context context,List items,OnCountChangeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_03)
                .showImageOnFail(R.drawable.loading_03)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

        // One dimension serves as both the width and the height of the requested thumbnail.
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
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

    public View getView(int position, View convertView, ViewGroup parent) {
        ReturnGoodsViewHolder viewHolder;

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.return_goods_item, null);

            viewHolder = new ReturnGoodsViewHolder();

            viewHolder.orderNumView = (TextView) convertView.findViewById(R.id.ordernum);
            viewHolder.payStateView = (TextView) convertView.findViewById(R.id.tv_pay_state);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.goodsimg);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.goodsname);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.goodsinfo);
            viewHolder.preferentialLayout = (RelativeLayout) convertView.findViewById(R.id.preferential_layout);
            viewHolder.newPriceUnitView = (TextView) convertView.findViewById(R.id.new_price_unit);
            viewHolder.nowPriceUnitView = (TextView) convertView.findViewById(R.id.tv_now_price_unit);
            viewHolder.totalNumView = (TextView) convertView.findViewById(R.id.tv_total_num);
            viewHolder.totalPriceView = (TextView) convertView.findViewById(R.id.tv_total_price);
            viewHolder.favorablePriceView = (TextView) convertView.findViewById(R.id.favorableprice);
            viewHolder.orderTimeView = (TextView)convertView.findViewById(R.id.ordertime);

            viewHolder.payDepositButton = (Button)convertView.findViewById(R.id.btn_payCashDeposit);
            viewHolder.noPayDepositButton = (Button)convertView.findViewById(R.id.btn_nopayCashDeposit);
            viewHolder.discountNameView = (TextView)convertView.findViewById(R.id.discount_name);
            viewHolder.refundLayout = (RelativeLayout)convertView.findViewById(R.id.refund_layout);
            viewHolder.refundTotalView = (TextView)convertView.findViewById(R.id.refundtotal);


            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ReturnGoodsViewHolder) convertView.getTag();

        }

        // Each element must be an OrderItem whose getGoods is non-null, because both are used
        // below without a check.
        OrderItem item = (OrderItem) items.get(position);

        Goods goods = item.getGoods();

        AppUtil.setTextOrDefault(viewHolder.orderNumView,item.getOrderNum(),"");

        // The order time is parsed with the yyyy-MM-dd HH:mm:ss pattern. When parseDate returns
        // null, the time field is cleared, so a recycled row does not keep another order's time.
        Date orderDate = DateUtil.parseDate(item.getOrderTime(), "yyyy-MM-dd HH:mm:ss");
        if (orderDate != null) {
            String date = DateUtil.formatDate(orderDate, "");
            AppUtil.setTextOrDefault(viewHolder.orderTimeView, date, "");
        } else {
            viewHolder.orderTimeView.setText("");
        }

        viewHolder.payStateView.setText(AppUtil.getStatusText(item.getStatus(),""));

        // Only the first image is shown, resized through ImageUtil.buildCacheUrl to imageSize on
        // both sides. With no images, the loader is still called for this view, with a null URL.
        if(goods.getImages() != null && goods.getImages().size() > 0) {
            String imageUrl = (String) goods.getImages().get(0);
            imageUrl = ImageUtil.buildCacheUrl(imageUrl, imageSize, imageSize,
                    2);

            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView,
                    displayOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.imageView, displayOptions);
        }

        AppUtil.setTextOrDefault(viewHolder.nameView, goods.getName(), "");

        AppUtil.setTextOrDefault(viewHolder.infoView, goods.getDetail(), "");

        //单位价格
        String priceUnit = "" + goods.getPrice() + "/" + goods.getUnit();

        // The same price/unit text goes to the price field and, for non-sample goods only, to the
        // paid-amount field; sample goods leave that field empty. For example, price 12.5 and unit
        // kg give "12.5/kg".
        viewHolder.newPriceUnitView.setText(priceUnit);

        if (!goods.isSample()) {
            viewHolder.nowPriceUnitView.setText(priceUnit);
        } else {
            viewHolder.nowPriceUnitView.setText("");
        }

        viewHolder.totalNumView.setText(""+goods.getSelectNum());
        viewHolder.totalPriceView.setText(""+item.getTotalPrice());

        // The refund block is shown only when StringUtils.isEmpty reports the refund as not empty;
        // otherwise it is hidden, so a recycled row cannot show an old refund.
        if(!StringUtils.isEmpty(item.getRefund()))
        {
            viewHolder.refundLayout.setVisibility(View.VISIBLE);
            viewHolder.refundTotalView.setText(""+item.getRefund());
        }else {
            viewHolder.refundLayout.setVisibility(View.GONE);
        }

        //是否有优惠
        if(item.isPreferential())
        {
            // The discount amount and name are filled only when the block is shown. A hidden block
            // keeps a recycled row's old text but stays invisible.
            viewHolder.preferentialLayout.setVisibility(View.VISIBLE);
            viewHolder.favorablePriceView.setText(""+item.getFavorablePrice());
            viewHolder.discountNameView.setText(item.getDiscountName());
        }else {
            viewHolder.preferentialLayout.setVisibility(View.GONE);
        }

        // Only pay type 1 shows and enables both deposit buttons; any other value hides and
        // disables them, so their listeners cannot be reached.
        if(item.getPayType()==1)
        {
            viewHolder.payDepositButton.setEnabled(true);
            viewHolder.noPayDepositButton.setEnabled(true);
            viewHolder.payDepositButton.setVisibility(View.VISIBLE);
            viewHolder.noPayDepositButton.setVisibility(View.VISIBLE);
        }else {
            viewHolder.payDepositButton.setEnabled(false);
            viewHolder.noPayDepositButton.setEnabled(false);
            viewHolder.payDepositButton.setVisibility(View.GONE);
            viewHolder.noPayDepositButton.setVisibility(View.GONE);
        }



        // Listeners are attached even when the buttons are hidden, and they are replaced on every
        // bind so a recycled button reports this row's position.
        viewHolder.payDepositButton.setOnClickListener(new PayDepositListener(this,position));
        viewHolder.noPayDepositButton.setOnClickListener(new NoPayDepositListener(this,position));

        return convertView;
    }


}
