/*
 * Binds Withdrawal records to record rows showing amount, a status text from
 * Withdrawal.getStatusText of getCount, and the creation time as stored. Views are cached in a
 * WithdrawRecordViewHolder kept as the row tag.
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

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter{
    private Context context;

    /**
     * Raw list held by reference; each element must be a Withdrawal, because getView casts it.
     */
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
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawRecordViewHolder holder;
        // Child views are looked up only on first inflation; recycled rows return their holder
        // through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tixian_record_item, null);
            holder = new WithdrawRecordViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.type_img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawRecordViewHolder) convertView.getTag();
        }

        Withdrawal item = (Withdrawal) items.get(position);
        holder.money.setText("" + item.getAmount());
        holder.status.setText(Withdrawal.getStatusText(item.getCount()));
        // The time text is not parsed or reformatted here; getCreateTime goes into the view
        // unchanged.
        holder.time.setText(item.getCreateTime());

        return convertView;
    }

}
