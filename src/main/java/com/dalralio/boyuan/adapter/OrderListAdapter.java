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
    OnStepListener listener;
    private Context context;
    private List items;
    private DisplayImageOptions imageOptions;
    private int imageSize = 0;

    public OrderListAdapter(Context context, List items, OnStepListener callback) {
        this.context = context;
        this.items = items;
        this.listener = callback;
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
    public Object getItem(int arg) {
        return items.get(arg);
    }

    @Override
    public long getItemId(int arg) {
        return arg;
    }

    @Override
    public View getView(int arg, View convertView, ViewGroup parent) {
        OrderViewHolder2 h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shoporder_lv_item, null);
            h = new OrderViewHolder2();
            h.orderNum = (TextView) convertView.findViewById(R.id.ordernum);
            h.payState = (TextView) convertView.findViewById(R.id.tv_pay_state);

            h.goodsImage = (ImageView) convertView.findViewById(R.id.goodsimg);
            h.goodsName = (TextView) convertView.findViewById(R.id.goodsname);
            h.goodsInfo = (TextView) convertView.findViewById(R.id.goodsinfo);
            h.preferentialLayout = (RelativeLayout) convertView.findViewById(R.id.preferential_layout);//优惠
            h.newPriceUnit = (TextView) convertView.findViewById(R.id.new_price_unit);//价格
            h.nowPriceUnit = (TextView) convertView.findViewById(R.id.tv_now_price_unit);//价格
            h.totalNum = (TextView) convertView.findViewById(R.id.tv_total_num);//数量
            h.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);//总价
            h.favorablePrice = (TextView) convertView.findViewById(R.id.favorableprice);
            h.orderTime = (TextView) convertView.findViewById(R.id.ordertime);


            h.payCashDepositButton = (Button) convertView.findViewById(R.id.btn_payCashDeposit);
            h.discountName = (TextView) convertView.findViewById(R.id.discount_name);//优惠

            h.totalLayout = (RelativeLayout) convertView.findViewById(R.id.totallayout);
            h.insurLayout = (RelativeLayout) convertView.findViewById(R.id.insur_layout);
            h.insurance = (TextView) convertView.findViewById(R.id.insur);

            h.fhButton = (Button) convertView.findViewById(R.id.btn_fh);

            h.buyersInfoLayout = (RelativeLayout) convertView.findViewById(R.id.buyersinfo_layout);

            h.remarksLayout = (RelativeLayout) convertView.findViewById(R.id.remarks_layout);
            h.remarks = (TextView) convertView.findViewById(R.id.remarks);

            h.shipTimeLayout = (RelativeLayout) convertView.findViewById(R.id.shonghuotime_layout);
            h.shipTime = (TextView) convertView.findViewById(R.id.shonghuotime);

            convertView.setTag(h);
        } else {
            h = (OrderViewHolder2) convertView.getTag();
        }
        OrderItem item = (OrderItem) items.get(arg);
        Goods goods = item.getGoods();
        AppUtil.setTextOrDefault(h.orderNum, item.getOrderNum(), "");
        Date date = DateUtil.parseDate(item.getOrderTime(), "yyyy-MM-dd HH:mm:ss");
        if (date != null) {
            String dateString = DateUtil.formatDate(date, "");
            AppUtil.setTextOrDefault(h.orderTime, dateString, "");
        } else {
            h.orderTime.setText("");
        }
        if (goods.getImages() != null && goods.getImages().size() > 0) {
            String path = (String) goods.getImages().get(0);
            String imageUrl = ImageUtil.buildCacheUrl(path, imageSize, imageSize, 2);
            ImageLoader.getInstance().displayImage(imageUrl, h.goodsImage, imageOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, h.goodsImage, imageOptions);
        }
        AppUtil.setTextOrDefault(h.goodsName, goods.getTitle(), "");
        AppUtil.setTextOrDefault(h.goodsInfo, goods.getSubtitle(), "");
        if (!goods.getOnSale()) {
            String updatePrice = "" + goods.getRating() + "/" + goods.getCover();
            h.newPriceUnit.setText(updatePrice);
            h.nowPriceUnit.setText(updatePrice);
        } else {
            String nowPrice = "" + goods.getRating() + "/" + goods.getCover();
            h.newPriceUnit.setText(nowPrice);
            h.nowPriceUnit.setText("");
        }

        h.totalNum.setText("" + goods.getStock());

        h.totalPrice.setText("" + item.getTotalPrice());
        if (item.hasDiscount() == true) {
            h.preferentialLayout.setVisibility(View.VISIBLE);
            h.favorablePrice.setText("" + item.getFavorablePrice());
            h.discountName.setText(item.getDiscountName());
        } else {
            h.preferentialLayout.setVisibility(View.GONE);
        }

        String remarks = item.getRemarks();
        if (!StringUtils.isEmpty(remarks)) {
            h.remarksLayout.setVisibility(View.VISIBLE);
            h.remarks.setText(remarks);
        } else {
            h.remarksLayout.setVisibility(View.GONE);
        }
        String shipTime = item.getShipTime();
        if (!StringUtils.isEmpty(shipTime)) {
            h.shipTimeLayout.setVisibility(View.VISIBLE);
            h.shipTime.setText(shipTime);
        } else {
            h.shipTimeLayout.setVisibility(View.GONE);
        }


        h.payState.setText(AppUtil.getOrderStateText(item.getPayState(), item.getDeliveryState()));
        //根据支付、发货和保险状态切换保险信息及按钮
        h.insurLayout.setVisibility(View.GONE);
        h.payCashDepositButton.setVisibility(View.GONE);
        h.fhButton.setVisibility(View.GONE);
        {
            if (item.getPayState() == 1 || item.getPayState() == 2 || item.getPayState() == 10) {
                if (item.getDeliveryState() == 0) {
                    boolean noShowFh = false;
                    if (item.getInsuranceState() == 0 && item.getDeposit() > 0 && item.getPayState() != 10) {
                        h.insurLayout.setVisibility(View.VISIBLE);
                        h.insurance.setText(InsuranceStateFormatter.buildInsuranceText(context, item.getInsuranceState(), false));
                        h.payCashDepositButton.setVisibility(View.VISIBLE);
                        noShowFh = true;
                    } else {
                        if (item.getInsuranceState() == 1) {
                            h.insurLayout.setVisibility(View.VISIBLE);
                            h.insurance.setText(InsuranceStateFormatter.buildInsuranceText(context, item.getInsuranceState(), false));
                        } else {
                            h.insurLayout.setVisibility(View.GONE);
                        }
                        h.payCashDepositButton.setVisibility(View.GONE);
                    }
                    if (!noShowFh) {
                        h.fhButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (item.getInsuranceState() != 2) {
                        h.insurLayout.setVisibility(View.VISIBLE);
                        h.insurance.setText(InsuranceStateFormatter.buildInsuranceText(context, item.getInsuranceState(), true));
                    }
                }
            }
        }
        {
            if (item.getPayState() == 3) {
                if (item.getInsuranceState() != 2) {
                    h.insurLayout.setVisibility(View.VISIBLE);
                    h.insurance.setText(InsuranceStateFormatter.buildInsuranceText(context, item.getInsuranceState(), true));
                }
            }
        }
        {
            if (item.getPayState() == 4 || item.getPayState() == 5 || item.getPayState() == 6) {
                h.insurLayout.setVisibility(View.VISIBLE);
                h.insurance.setText("");
            }
        }
        h.payCashDepositButton.setOnClickListener(new OrderPayClickListener(this, arg));
        h.totalLayout.setOnClickListener(new OrderDetailClickListener(this, arg));
        h.fhButton.setOnClickListener(new OrderRemindClickListener(this, arg));
        h.buyersInfoLayout.setOnClickListener(new OrderBuyerClickListener(this, arg));
        return convertView;
    }

}
