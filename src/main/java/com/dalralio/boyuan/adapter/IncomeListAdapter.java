/*
 * Binds a list of Withdrawal records to ListView rows, reusing inflated rows through an
 * IncomeViewHolder stored as each row's tag. For every row it shows the account number, amount,
 * balance, fee and a reformatted creation time.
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
import com.dalralio.boyuan.model.Withdrawal;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.StringUtils;

import java.util.Date;
import java.util.List;

public class IncomeListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Raw list held by reference; every element must be a Withdrawal, because getView casts each
     * one.
     */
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
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncomeViewHolder holder;
        // Child views are looked up only when a row is first inflated; a recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.st_income_item, null);
            holder = new IncomeViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.type_img);
            holder.orderId = (TextView) convertView.findViewById(R.id.orderid);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.amount = (TextView) convertView.findViewById(R.id.money_amount);//商品总额amount
            holder.insurance = (TextView) convertView.findViewById(R.id.money_insurance);
            holder.refundAmount = (TextView) convertView.findViewById(R.id.money_amount_refund);//退款总额
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (IncomeViewHolder) convertView.getTag();
        }
        Withdrawal item = (Withdrawal) items.get(position);
        String orderId = item.getAccountNo();
        // When StringUtils.isEmpty reports the account number empty, "---" is shown instead of a
        // blank cell.
        if (StringUtils.isEmpty(orderId)) {
            orderId = "---";
        }
        holder.orderId.setText("" + orderId);
		// Concatenating with an empty string gives the String.valueOf text of each value, with no
		// extra formatting.
		holder.amount.setText(""+item.getAmount());
		holder.insurance.setText(""+item.getBalance());
		holder.refundAmount.setText(""+item.getFee());
        // If parseDate returns null for the yyyy-MM-dd HH:mm:ss text, the time view is cleared, so
        // a recycled row never keeps the previous record's time.
        Date createTime = DateUtil.parseDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        if (createTime != null) {
            String value = DateUtil.formatDate(createTime, "");
			AppUtil.setTextOrDefault(holder.time, value, "");
        } else {
            holder.time.setText("");
        }
        return convertView;
    }

}
