package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of the chat emoji pages; each page is a ready-made view from the given list, which the
 * owner fills and then announces with refresh.
 */
public class ChatPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Ready-made page Views. Each is added to the pager as it is, so a page must have no other
	 * parent when instantiated.
	 */
	private List pages;

	public ChatPagerAdapter(Context context, List pages) {
		super();
		this.context = context;
		this.pages = pages;
	}

	/**
	 * Call after the page list has changed.
	 */
	public void refresh() {
		// getItemPosition is not overridden, so pages already built stay in place and only the
		// count is read again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		((ViewPager) container).addView(page);
		return page;
	}

	/**
	 * Only detaches the view. The page stays in the list and is added again when it comes back
	 * into range.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
