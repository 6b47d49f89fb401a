package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Withdrawal;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.StringUtils;

import java.util.Date;
import java.util.List;

public class IncomeListAdapter extends BaseAdapter{
    private Context context;
    private List items = null;
    
    public IncomeListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        IncomeViewHolder tag;
        if (convertView == null) {
            convertView = (View) LayoutInflater.from(context).inflate(R.layout.st_income_item, null);
            tag = new IncomeViewHolder(this);
            tag.image = (ImageView) convertView.findViewById(R.id.type_img);
            tag.orderId = (TextView) convertView.findViewById(R.id.orderid);
            tag.time = (TextView) convertView.findViewById(R.id.time);
            tag.amount = (TextView) convertView.findViewById(R.id.money_amount);//商品总额amount
            tag.insurance = (TextView) convertView.findViewById(R.id.money_insurance);
            tag.refundAmount = (TextView) convertView.findViewById(R.id.money_amount_refund);//退款总额
            tag.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(tag);
        } else {
            tag = (IncomeViewHolder) convertView.getTag();
        }
        Withdrawal item = (Withdrawal) items.get(arg0);
        String orderId = item.getAccountNo();
        if (StringUtils.isEmpty(orderId)) {
            orderId = "---";
        }
        tag.orderId.setText("" + orderId);
		tag.amount.setText(""+item.getAmount());
		tag.insurance.setText(""+item.getBalance());
		tag.refundAmount.setText(""+item.getFee());
        Date createTime = DateUtil.parseDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        if (createTime != null) {
            String value = DateUtil.formatDate(createTime, "");
			AppUtil.setTextOrDefault(tag.time, value, "");
        } else {
            tag.time.setText("");
        }
        return convertView;
    }

}
