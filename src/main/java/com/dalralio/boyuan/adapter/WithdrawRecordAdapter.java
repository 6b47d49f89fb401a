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

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter{
    private Context context;

    private List items = null;
    private int type;

    public WithdrawRecordAdapter(Context context, List items,int type) {
        this.context = context;
        this.items = items;
        this.type = type;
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
        WithdrawRecordViewHolder tag;
        if (convertView == null) {
            convertView = (View) LayoutInflater.from(context).inflate(R.layout.tixian_record_item, null);
            tag = new WithdrawRecordViewHolder(this);
            tag.image = (ImageView) convertView.findViewById(R.id.type_img);
            tag.title = (TextView) convertView.findViewById(R.id.title);
            tag.time = (TextView) convertView.findViewById(R.id.time);
            tag.money = (TextView) convertView.findViewById(R.id.money);
            tag.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(tag);
        } else {
            tag = (WithdrawRecordViewHolder) convertView.getTag();
        }

        Withdrawal item = (Withdrawal) items.get(arg0);
        tag.money.setText("" + item.getAmount());
        tag.status.setText(Withdrawal.getStatusText(item.getCount()));
        tag.time.setText(item.getCreateTime());

        return convertView;
    }

}
