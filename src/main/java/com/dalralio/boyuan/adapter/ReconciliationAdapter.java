/*
 * Lists BankCard objects as two-column rows, a date-like text and a total. Each row view is
 * inflated once and its two text views are cached in a ReconciliationHolder kept in the view's
 * tag.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.BankCard;

import java.util.List;

public class ReconciliationAdapter extends BaseAdapter {

	private Context context;
	private List items;
	/**
	 * 对列表中的内容进行操作的适配器的构造方法
	 * 
	 * @param context
	 * @param items
	 */
	public ReconciliationAdapter(Context context, List items) {
		this.context = context;
		// The caller's list is kept as is; each element must be a BankCard.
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
		ReconciliationHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout_ attributes in the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.reconciliation_text, null);
			holder = new ReconciliationHolder(this);
			//初始化控件
			holder.timeView =(TextView) convertView.findViewById(R.id.time);
			holder.totalView =(TextView) convertView.findViewById(R.id.total);
			convertView.setTag(holder);
		} else {
			holder = (ReconciliationHolder) convertView.getTag();
		}
		
		BankCard card = (BankCard) items.get(position);
		// getHolder() must be non-null, or replaceAll throws. Every "-" becomes "/"; for example,
		// "a-b-c" shows as "a/b/c".
		holder.timeView.setText(card.getHolder().replaceAll("-", "/") + "");
		// getAccountNo() fills the total column, turned into text.
		holder.totalView.setText(card.getAccountNo() + "");

		return convertView;
	}

}
