package com.dalralio.boyuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;

/**
 * 标题栏: left back icon or text, centred title, right text or icon, a search icon beside the
 * right icon, a level label after the title and a message badge on the right icon. Only the back
 * icon and the title show until a screen turns the others on.
 */
public class TopBarView extends RelativeLayout {

	private ImageView iv_left;
	private TextView tv_left;
	private TextView tv_tital;
	private TextView tv_level;
	private TextView tv_right;
	private ImageView iv_right;
	private ImageView iv_search;
	private TextView tv_msg_count;

	/**
	 * The only constructor takes attributes, as layout inflation passes them.
	 */
	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this layout makes the bar's views its children, so findViewById below finds
		// them.
		LayoutInflater.from(context).inflate(R.layout.topbar, this, true);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.topbar_height));
		// Set after the super constructor, so it replaces any background from the layout
		// attributes.
		setBackgroundColor(getResources().getColor(R.color.white));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_tital = (TextView) findViewById(R.id.tv_tital);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_right = (TextView) findViewById(R.id.top_bar_right_txt);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
	}

	public void setTitle(String title) {
		tv_tital.setText(title);
	}

	public void setLeftImgVListener(View.OnClickListener listener) {
		iv_left.setOnClickListener(listener);
	}

	public void setRightTxtVListener(View.OnClickListener listener) {
		tv_right.setOnClickListener(listener);
	}

	public void setRightImgVListener(View.OnClickListener listener) {
		iv_right.setOnClickListener(listener);
	}

	/** 店铺等级, shown after the title; 0 or less hides it */
	public void setLevel(int level) {
		if (level > 0) {
			// The level goes into the topbar_level format string as its argument.
			tv_level.setText(getResources().getString(R.string.topbar_level, level));
			tv_level.setVisibility(View.VISIBLE);
		} else {
			// Only hidden; the old text stays and is replaced when a level above 0 is set.
			tv_level.setVisibility(View.GONE);
		}
	}

	/** 未读消息数, as a badge on the right icon; 0 or less hides it, more than 99 shows "99+" */
	public void setMessageCount(int count) {
		if (count > 0) {
			// Above 99 the badge shows "99+", so 150 shows "99+" and 99 shows "99".
			tv_msg_count.setText(count > 99 ? "99+" : String.valueOf(count));
			tv_msg_count.setVisibility(View.VISIBLE);
		} else {
			// Only hidden; the old count stays until a count above 0 is set.
			tv_msg_count.setVisibility(View.GONE);
		}
	}

	public ImageView getIv_left() {
		return iv_left;
	}

	public TextView getTv_left() {
		return tv_left;
	}

	public TextView getTv_tital() {
		return tv_tital;
	}

	public TextView getTv_right() {
		return tv_right;
	}

	public ImageView getIv_right() {
		return iv_right;
	}

	public ImageView getIvSearch() {
		return iv_search;
	}

	/** The same view as getIvSearch */
	public ImageView getSearchButton() {
		return iv_search;
	}
}
