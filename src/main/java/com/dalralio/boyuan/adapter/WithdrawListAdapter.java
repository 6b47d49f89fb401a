/*
 * Binds Withdrawal records to withdrawal rows showing amount, reformatted creation time and a
 * status text, plus a reason line for one status only. Views are cached in a WithdrawViewHolder
 * kept as the row tag and rebound on every call.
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

import java.util.Date;
import java.util.List;

public class WithdrawListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Raw list held by reference; every element must be a Withdrawal, since getView casts each
     * one.
     */
    private List items = null;

    public WithdrawListAdapter(Context context, List items) {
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
        WithdrawViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.st_withdraw_item, null);
            holder = new WithdrawViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.type_img);
            holder.reason = (TextView) convertView.findViewById(R.id.reason);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawViewHolder) convertView.getTag();
        }
        Withdrawal item = (Withdrawal) items.get(position);
        holder.money.setText(""+item.getAmount());
        // If parseDate returns null for the yyyy-MM-dd HH:mm:ss text, the time is cleared so a
        // recycled row keeps no stale value.
        Date createTime = DateUtil.parseDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        if (createTime != null) {
            String value = DateUtil.formatDate(createTime, "");
			AppUtil.setTextOrDefault(holder.time, ""+value, "");
        } else {
            holder.time.setText("");
        }
        // getCount is the value this adapter passes to Withdrawal.getStatusText and tests below as
        // the status code.
        holder.status.setText(Withdrawal.getStatusText(item.getCount()));
        // Only code 3 shows the reason row, filled from getRemark; e.g. getCount 3 shows the
        // remark, while 1 hides the row, so recycled rows carry no old reason.
        if (item.getCount() == 3) {
            holder.reason.setVisibility(View.VISIBLE);
            holder.reason.setText("" + item.getRemark());
        } else {
            holder.reason.setVisibility(View.GONE);
        }
        return convertView;
    }

}
