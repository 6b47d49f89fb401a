/*
 * Binds a list of Message2 comments into shopcomment_item rows, each with a round avatar, a
 * relative time, a name, text and a five-star rating. getView reuses recycled rows through
 * CommentViewHolder. renderStars rebuilds the star strip on every bind.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Message2;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList comments;
	private int avatarSize = 0;
	private int starSize;
	private LinearLayout.LayoutParams starParams = null;
	private DisplayImageOptions imageOptions;

	public CommentAdapter(Context context, ArrayList list) {
		this.context = context;
		this.comments = list;
		// This one dimension sizes the requested avatar image and also sets the corner radius, at
		// half the size, so the avatar is drawn as a circle.
		this.avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.chat_head_wh);
		this.starSize = AppUtil.dpToPx(context, 15.0F);
		this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.lt_tx).showImageOnFail(R.drawable.lt_tx)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(avatarSize / 2)).build();
	}

	/**
	 * Always draws exactly five stars: positions 1..number are filled (bar_star_p) and the rest
	 * are empty (bar_star_m). For example, 3 gives three filled and two empty; 0 or less gives all
	 * empty, and 5 or more gives all filled. The layout params are created once and shared by
	 * every star ImageView.
	 */
	private void renderStars(int number, LinearLayout linearLayout) {
		if (starParams == null) {
			starParams = new LinearLayout.LayoutParams(starSize, starSize);
			starParams.setMargins(5, 5, 5, 5);
		}
		// Recycled rows still hold the previous item's stars, so these must be removed first or
		// the strip would keep growing by five on each bind.
		linearLayout.removeAllViews();
		for (int i = 1; i < 6; i++) {
			ImageView img = new ImageView(context);
			img.setLayoutParams(starParams);
			if (i > number) {
				img.setImageResource(R.drawable.bar_star_m);
			} else {
				img.setImageResource(R.drawable.bar_star_p);
			}
			linearLayout.addView(img);
		}
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CommentViewHolder viewHolder = null;
		View result = view;

		if (result == null) {
			result = LayoutInflater.from(context).inflate(R.layout.shopcomment_item, null);
			viewHolder = new CommentViewHolder();
			viewHolder.avatar = (ImageView) result.findViewById(R.id.userhead);
			viewHolder.userName = (TextView) result.findViewById(R.id.user_name);
			viewHolder.time = (TextView) result.findViewById(R.id.time);
			viewHolder.content = (TextView) result.findViewById(R.id.comment_text);
			viewHolder.starLayout = (LinearLayout) result.findViewById(R.id.startlayout);
			result.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) result.getTag();
		}
		// The getters are used as they stand: getReceiver supplies the avatar source, getSender
		// the timestamp compared with now, getContent the user name, getSendTime the comment text
		// and getStatus the star count.
		Message2 comment = (Message2) this.comments.get(position);
		String url = ImageUtil.buildCacheUrl(comment.getReceiver(), this.avatarSize, this.avatarSize, 2);
		ImageLoader.getInstance().displayImage(url, viewHolder.avatar, this.imageOptions);
		viewHolder.time.setText(DateUtil.getRelativeTime(DateUtil.nowDateTime(), comment.getSender()));
		AppUtil.setTextOrDefault(viewHolder.userName, comment.getContent(), "");
		AppUtil.setTextOrDefault(viewHolder.content, comment.getSendTime(), "");
		this.renderStars(comment.getStatus(), viewHolder.starLayout);
		return result;
	}
}
