/*
 * Binds OrderItem records and their Goods to order rows: order number and time, first goods image,
 * title, subtitle, rating/cover price text, stock, total, optional discount, remarks and ship
 * time. It then picks which insurance text, deposit button and fhButton to show from the pay,
 * delivery and insurance states. Row views are cached in an OrderListViewHolder kept as the row
 * tag. Clicks on the deposit button, total area, fhButton and buyer info area go through small
 * listener classes that hold this adapter and the row position and call the shared OnStepListener.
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
import com.dalralio.boyuan.listener.OnStepListener;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.InsuranceStateFormatter;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Package-private so the click listener classes can reach it; only OrderBuyerClickListener
     * checks it for null, so the other handlers need a callback set.
     */
    OnStepListener listener;
    private Context context;
    private List items;
    private DisplayImageOptions imageOptions;
    /**
     * Thumbnail edge in pixels, used for both width and height of the requested image.
     */
    private int imageSize = 0;

    public OrderListAdapter(Context context, List items, OnStepListener callback) {
        this.context = context;
        this.items = items;
        this.listener = callback;
        // Built once and shared by every row: the loading drawable also serves as the failure
        // image, and results are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_03)
                .showImageOnFail(R.drawable.loading_03)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.myorder_item_goodsimg_wh);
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
        OrderListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shoporder_lv_item, null);
            holder = new OrderListViewHolder();
            holder.orderNum = (TextView) convertView.findViewById(R.id.ordernum);
            holder.payState = (TextView) convertView.findViewById(R.id.tv_pay_state);

            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goodsimg);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goodsname);
            holder.goodsInfo = (TextView) convertView.findViewById(R.id.goodsinfo);
            holder.preferentialLayout = (RelativeLayout) convertView.findViewById(R.id.preferential_layout);//优惠
            holder.newPriceUnit = (TextView) convertView.findViewById(R.id.new_price_unit);//价格
            holder.nowPriceUnit = (TextView) convertView.findViewById(R.id.tv_now_price_unit);//价格
            holder.totalNum = (TextView) convertView.findViewById(R.id.tv_total_num);//数量
            holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);//总价
            holder.favorablePrice = (TextView) convertView.findViewById(R.id.favorableprice);
            holder.orderTime = (TextView) convertView.findViewById(R.id.ordertime);


            holder.payCashDepositButton = (Button) convertView.findViewById(R.id.btn_payCashDeposit);
            holder.discountName = (TextView) convertView.findViewById(R.id.discount_name);//优惠

            holder.totalLayout = (RelativeLayout) convertView.findViewById(R.id.totallayout);
            holder.insurLayout = (RelativeLayout) convertView.findViewById(R.id.insur_layout);
            holder.insurance = (TextView) convertView.findViewById(R.id.insur);

            holder.fhButton = (Button) convertView.findViewById(R.id.btn_fh);

            holder.buyersInfoLayout = (RelativeLayout) convertView.findViewById(R.id.buyersinfo_layout);

            holder.remarksLayout = (RelativeLayout) convertView.findViewById(R.id.remarks_layout);
            holder.remarks = (TextView) convertView.findViewById(R.id.remarks);

            holder.shipTimeLayout = (RelativeLayout) convertView.findViewById(R.id.shonghuotime_layout);
            holder.shipTime = (TextView) convertView.findViewById(R.id.shonghuotime);

            convertView.setTag(holder);
        } else {
            holder = (OrderListViewHolder) convertView.getTag();
        }
        // Every element must be an OrderItem whose getGoods() is non-null, since goods is used
        // below without a check.
        OrderItem item = (OrderItem) items.get(position);
        Goods goods = item.getGoods();
        AppUtil.setTextOrDefault(holder.orderNum, item.getOrderNum(), "");
        // If parseDate returns null, the time view is cleared so a recycled row does not keep
        // another order's time.
        Date date = DateUtil.parseDate(item.getOrderTime(), "yyyy-MM-dd HH:mm:ss");
        if (date != null) {
            String dateString = DateUtil.formatDate(date, "");
            AppUtil.setTextOrDefault(holder.orderTime, dateString, "");
        } else {
            holder.orderTime.setText("");
        }
        // Only the first image path is displayed; with no images the loader is still called with a
        // null URI, so the row goes through the loader either way.
        if (goods.getImages() != null && goods.getImages().size() > 0) {
            String path = (String) goods.getImages().get(0);
            String imageUrl = ImageUtil.buildCacheUrl(path, imageSize, imageSize, 2);
            ImageLoader.getInstance().displayImage(imageUrl, holder.goodsImage, imageOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.goodsImage, imageOptions);
        }
        AppUtil.setTextOrDefault(holder.goodsName, goods.getTitle(), "");
        AppUtil.setTextOrDefault(holder.goodsInfo, goods.getSubtitle(), "");
        // Both branches build the same text, e.g. rating 12 and cover 3 give "12/3"; a goods item
        // not on sale shows it in both price views, while an on-sale one clears nowPriceUnit.
        if (!goods.getOnSale()) {
            String updatePrice = "" + goods.getRating() + "/" + goods.getCover();
            holder.newPriceUnit.setText(updatePrice);
            holder.nowPriceUnit.setText(updatePrice);
        } else {
            String nowPrice = "" + goods.getRating() + "/" + goods.getCover();
            holder.newPriceUnit.setText(nowPrice);
            holder.nowPriceUnit.setText("");
        }

        holder.totalNum.setText("" + goods.getStock());

        holder.totalPrice.setText("" + item.getTotalPrice());
        // The discount block is hidden whenever hasDiscount is false, so a recycled row never
        // shows another order's discount; its texts are set only when visible.
        if (item.hasDiscount() == true) {
            holder.preferentialLayout.setVisibility(View.VISIBLE);
            holder.favorablePrice.setText("" + item.getFavorablePrice());
            holder.discountName.setText(item.getDiscountName());
        } else {
            holder.preferentialLayout.setVisibility(View.GONE);
        }

        String remarks = item.getRemarks();
        // Remarks and ship time each toggle their own layout on StringUtils.isEmpty, for the same
        // recycling reason.
        if (!StringUtils.isEmpty(remarks)) {
            holder.remarksLayout.setVisibility(View.VISIBLE);
            holder.remarks.setText(remarks);
        } else {
            holder.remarksLayout.setVisibility(View.GONE);
        }
        String shipTime = item.getShipTime();
        if (!StringUtils.isEmpty(shipTime)) {
            holder.shipTimeLayout.setVisibility(View.VISIBLE);
            holder.shipTime.setText(shipTime);
        } else {
            holder.shipTimeLayout.setVisibility(View.GONE);
        }


        holder.payState.setText(AppUtil.getOrderStateText(item.getPayState(), item.getDeliveryState()));
        //根据支付、发货和保险状态切换保险信息及按钮
        holder.insurLayout.setVisibility(View.GONE);
        // The insurance block (just above), deposit button and fhButton start hidden on every
        // bind, so each state branch below only turns things on and a recycled row starts clean.
        holder.payCashDepositButton.setVisibility(View.GONE);
        holder.fhButton.setVisibility(View.GONE);
        {
            // Pay states 1, 2 and 10 are handled here, 3 and 4 to 6 in the blocks below; any other
            // state leaves the insurance block and both buttons hidden. E.g. pay 1, delivery 0,
            // insurance 0, deposit 5 shows the insurance text and deposit button with fhButton
            // hidden; pay 10 with the same values skips the deposit branch, hides the insurance
            // block and shows fhButton.
            if (item.getPayState() == 1 || item.getPayState() == 2 || item.getPayState() == 10) {
                if (item.getDeliveryState() == 0) {
                    boolean noShowFh = false;
                    // The deposit prompt needs an undelivered order with insurance state 0 and a
                    // positive deposit, never with pay state 10, and it takes the place of
                    // fhButton through noShowFh.
                    if (item.getInsuranceState() == 0 && item.getDeposit() > 0 && item.getPayState() != 10) {
                        holder.insurLayout.setVisibility(View.VISIBLE);
                        holder.insurance.setText(InsuranceStateFormatter.buildInsuranceText(context, item.getInsuranceState(), false));
                        holder.payCashDepositButton.setVisibility(View.VISIBLE);
                        noShowFh = true;
                    } else {
                        // Insurance state 1 shows its text with the false flag; any other state
                        // here keeps the block hidden.
                        if (item.getInsuranceState() == 1) {
                            holder.insurLayout.setVisibility(View.VISIBLE);
                            holder.insurance.setText(InsuranceStateFormatter.buildInsuranceText(context, item.getInsuranceState(), false));
                        } else {
                            holder.insurLayout.setVisibility(View.GONE);
                        }
                        holder.payCashDepositButton.setVisibility(View.GONE);
                    }
                    if (!noShowFh) {
                        holder.fhButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Once delivery state is non-zero, any insurance state except 2 shows text
                    // built with the true flag, and both buttons stay hidden.
                    if (item.getInsuranceState() != 2) {
                        holder.insurLayout.setVisibility(View.VISIBLE);
                        holder.insurance.setText(InsuranceStateFormatter.buildInsuranceText(context, item.getInsuranceState(), true));
                    }
                }
            }
        }
        {
            // Pay state 3 follows the same rule as a delivered order above.
            if (item.getPayState() == 3) {
                if (item.getInsuranceState() != 2) {
                    holder.insurLayout.setVisibility(View.VISIBLE);
                    holder.insurance.setText(InsuranceStateFormatter.buildInsuranceText(context, item.getInsuranceState(), true));
                }
            }
        }
        {
            // Pay states 4, 5 and 6 show the insurance block with empty text, whatever the
            // insurance state.
            if (item.getPayState() == 4 || item.getPayState() == 5 || item.getPayState() == 6) {
                holder.insurLayout.setVisibility(View.VISIBLE);
                holder.insurance.setText("");
            }
        }
        // New listeners are attached on every bind, including to hidden buttons, because a
        // recycled row may now stand for a different position and each listener captures the
        // current one.
        holder.payCashDepositButton.setOnClickListener(new OrderPayClickListener(this, position));
        holder.totalLayout.setOnClickListener(new OrderDetailClickListener(this, position));
        holder.fhButton.setOnClickListener(new OrderDeliverClickListener(this, position));
        holder.buyersInfoLayout.setOnClickListener(new OrderBuyerClickListener(this, position));
        return convertView;
    }

}
