/*
 * Builds one row per ShopInfo for a list of conversations: avatar, name, last text, time and a
 * count badge. The type given to the constructor picks which fields supply the name and avatar.
 * Rows are inflated once and then reused through a ChatRecordViewHolder stored as the view's tag,
 * so every field set in getView is reset for each position.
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
import com.dalralio.boyuan.model.ShopInfo;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 列出所有聊天记录
 *  */
public class ChatRecordAdapter extends BaseAdapter {
	private Context context;
	private List list;
	private int headSize = 0;
	private DisplayImageOptions headOptions;
	/**
	 * 2 takes the name and avatar from district and city; any other value uses summary and
	 * keywords.
	 */
	private int type;

	public ChatRecordAdapter(Context context, List objList, int type) {
		this.context = context;
		this.list = objList;
		this.type = type;

		headSize = context.getResources().getDimensionPixelOffset(R.dimen.chat_head_wh);
		headOptions = ImageUtil.roundedDisplayOptions(headSize / 2, R.drawable.lt_tx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the record; callers needing the data read the list
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ChatRecordViewHolder holder;

		if (view == null) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.chat_record_item, null);

			holder = new ChatRecordViewHolder(this);
			holder.headView = (ImageView) view.findViewById(R.id.chat_head);
			holder.nameView = (TextView) view.findViewById(R.id.chat_name);
			holder.contentView = (TextView) view.findViewById(R.id.chat_content);
			holder.timeView = (TextView) view.findViewById(R.id.chat_time);
			holder.badgeView = (TextView) view.findViewById(R.id.wd_msg);

			view.setTag(holder);
		} else {
			holder = (ChatRecordViewHolder) view.getTag();
		}

		AppUtil.logDebug("ChatRecord", "position");

		ShopInfo data = (ShopInfo) list.get(position);
		
		String headUrl =null;
		if(type == 2){
			holder.nameView.setText(data.getDistrict());
			headUrl = data.getCity();
		}
		else {
			holder.nameView.setText(data.getSummary());
			headUrl = data.getKeywords();
		}
		// Both branches feed the same URL builder, asking for a headSize square image.
		headUrl = ImageUtil.buildCacheUrl(headUrl, headSize, headSize, 2);			

		ImageLoader.getInstance().displayImage(headUrl,
				holder.headView, headOptions);

		// An empty address shows a bracketed placeholder label instead of a blank line.
		if (StringUtils.isEmpty(data.getAddress())) {
			holder.contentView.setText("[图片]");
		} else {
			holder.contentView.setText(data.getAddress());
		}

		// Expects "yyyy-MM-dd HH:mm:ss" and shows "yy/MM/dd HH:mm", e.g. 2015-03-08 14:05:00
		// becomes 15/03/08 14:05. On a failed parse the time view is left empty.
		Date date = DateUtil.parseDate(data.getPhone(),
				"yyyy-MM-dd HH:mm:ss");
		if (date != null) {
			String timeStr = DateUtil.formatDate(date, "yy/MM/dd HH:mm");
			AppUtil.setTextOrDefault(holder.timeView, timeStr, "");
		} else {
			holder.timeView.setText("");
		}

		// A positive rating shows as a badge count, e.g. 3 shows "3"; zero or less hides it, which
		// also clears a badge left on a recycled row.
		if (data.getRating() > 0) {
			holder.badgeView.setVisibility(View.VISIBLE);
			holder.badgeView.setText(data.getRating() + "");
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}

		return view;
	}
}
