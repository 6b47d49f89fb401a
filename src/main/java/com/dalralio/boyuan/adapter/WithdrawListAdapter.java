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
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        WithdrawViewHolder tag;
        if (convertView == null) {
            convertView = (View) LayoutInflater.from(context).inflate(R.layout.st_withdraw_item, null);
            tag = new WithdrawViewHolder(this);
            tag.image = (ImageView) convertView.findViewById(R.id.type_img);
            tag.reason = (TextView) convertView.findViewById(R.id.reason);
            tag.time = (TextView) convertView.findViewById(R.id.time);
            tag.money = (TextView) convertView.findViewById(R.id.money);
            tag.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(tag);
        } else {
            tag = (WithdrawViewHolder) convertView.getTag();
        }
        Withdrawal item = (Withdrawal) items.get(arg0);
        tag.money.setText(""+item.getAmount());
        Date createTime = DateUtil.parseDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        if (createTime != null) {
            String value = DateUtil.formatDate(createTime, "");
			AppUtil.setTextOrDefault(tag.time, ""+value, "");
        } else {
            tag.time.setText("");
        }
        tag.status.setText(Withdrawal.getStatusText(item.getCount()));
        if (item.getCount() == 3) {
            tag.reason.setVisibility(View.VISIBLE);
            tag.reason.setText("" + item.getRemark());
        } else {
            tag.reason.setVisibility(View.GONE);
        }
        return convertView;
    }

}
