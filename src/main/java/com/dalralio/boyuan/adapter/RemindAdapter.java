/*
 * Shows a list of Notice reminders in remind_lv_item rows, switching between two color schemes by
 * row index and filling in the date, weekday, time, reminder text, goods name and count. Each
 * row's delete button gets a new RemindDeleteListener bound to its position, which hands that
 * position back to the OnPositionChangeListener given to the constructor. Removing the item and
 * refreshing is left to that listener's owner. Views are recycled through a RemindViewHolder kept
 * as the view tag.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnPositionChangeListener;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateUtil;

import java.util.Date;
import java.util.List;

public class RemindAdapter extends BaseAdapter {
    private Context context = null;
    private List items = null;
    /**
     * Package-visible so that RemindDeleteListener can call it.
     */
    OnPositionChangeListener listener;

    public RemindAdapter(Context context, List items,OnPositionChangeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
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
        final RemindViewHolder viewHolder;

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Child views are looked up only when a row is first inflated; recycled rows take the
        // holder from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.remind_lv_item, null);
            viewHolder = new RemindViewHolder();

            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
            viewHolder.remindView = (TextView) convertView.findViewById(R.id.tv_remindstr);
            viewHolder.goodsNameView = (TextView) convertView.findViewById(R.id.tv_goodsname);
            viewHolder.goodsNumView = (TextView) convertView.findViewById(R.id.tv_goodsnum);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.btn_delete);
            viewHolder.lineView = (View) convertView.findViewById(R.id.view_line);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.view_content);
            viewHolder.contentLayout2 = (LinearLayout) convertView.findViewById(R.id.view_content2);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (RemindViewHolder) convertView.getTag();
        }

        Notice notice = (Notice) items.get(position);

        int whitecolor = context.getResources().getColor(R.color.white);
        int lucencyeTextcolor = context.getResources().getColor(R.color.green_txt);
        int lucencyeBgcolor = context.getResources().getColor(R.color.green_bg);
        //选择颜色
        if (position % 2 == 0) {
            // Even rows (0, 2, 4, ...) get white text and a white line on the green background
            // with the kc_delete_2 button. Odd rows switch to green text on white with
            // kc_delete_1. Both branches set every colored view, so a recycled row always drops
            // the previous row's scheme.
            viewHolder.lineView.setBackgroundColor(whitecolor);
            viewHolder.timeView.setTextColor(whitecolor);
            viewHolder.remindView.setTextColor(whitecolor);
            viewHolder.goodsNameView.setTextColor(whitecolor);
            viewHolder.goodsNumView.setTextColor(whitecolor);
            viewHolder.contentLayout.setBackgroundColor(lucencyeBgcolor);
            viewHolder.contentLayout2.setBackgroundColor(lucencyeBgcolor);
            viewHolder.deleteButton.setBackgroundResource(R.drawable.kc_delete_2);
        }
        else {
            viewHolder.lineView.setBackgroundColor(lucencyeTextcolor);
            viewHolder.timeView.setTextColor(lucencyeTextcolor);
            viewHolder.remindView.setTextColor(lucencyeTextcolor);
            viewHolder.goodsNameView.setTextColor(lucencyeTextcolor);
            viewHolder.goodsNumView.setTextColor(lucencyeTextcolor);
            viewHolder.contentLayout.setBackgroundColor(whitecolor);
            viewHolder.contentLayout2.setBackgroundColor(whitecolor);
            viewHolder.deleteButton.setBackgroundResource(R.drawable.kc_delete_1);
        }

        // getRemindTime is taken as epoch milliseconds, as the long constructor of java.util.Date
        // expects.
        Date date = new Date(notice.getRemindTime());
        String time = DateUtil.formatDate(date, "");
        String week = DateUtil.getWeekdayName(date);
        String datestr = DateUtil.formatDate(date, "");

        // Date, weekday and time go through AppUtil.setTextOrDefault, while the reminder text and
        // goods fields below are set directly.
        AppUtil.setTextOrDefault(viewHolder.dateView, datestr, "");
        AppUtil.setTextOrDefault(viewHolder.weekView, week, "");
        AppUtil.setTextOrDefault(viewHolder.timeView, time, "");

        viewHolder.remindView.setText(notice.getRemindText());
        // Appending to a string turns the name and count into text; a null name shows as the text
        // "null".
        viewHolder.goodsNameView.setText(notice.getGoodsName()+"");
        viewHolder.goodsNumView.setText(notice.getGoodsNum()+"");
        // A new listener is attached on every bind, so a recycled button reports this row's
        // position and not the one it was first built for.
        viewHolder.deleteButton.setOnClickListener(new RemindDeleteListener(this, position));

        return convertView;
    }

}
