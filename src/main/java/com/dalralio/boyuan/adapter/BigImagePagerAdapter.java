/*
 * Pages through full-screen zoomable images, one page per address in the list. Each page starts
 * with a placeholder drawable until the image loader fills it. The page is recorded in the shared
 * map under its position while it exists and is removed when the pager destroys it. Whenever the
 * pager marks a page as current, that page is handed to the browser as its zoomView.
 */
package com.dalralio.boyuan.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.ui.BigImgBrowse;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * One zoomable page per image address. The page shown is handed to the browser as its zoomView.
 */
public class BigImagePagerAdapter extends PagerAdapter {

	private BigImgBrowse activity;
	private ArrayList urls;
	/**
	 * Shared with the browser: position to the page made for it.
	 */
	private Map loaded;

	public BigImagePagerAdapter(BigImgBrowse activity, ArrayList urls, Map loaded) {
		this.activity = activity;
		this.urls = urls;
		this.loaded = loaded;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so identity decides the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomImageView imageView = new ZoomImageView(activity);
		imageView.setImageResource(R.drawable.details_product);
		// Sizes 0 ask for the picture at full size.
		String url = ImageUtil.buildCacheUrl((String) urls.get(position), AppConfig.screenWidth,
				AppConfig.screenHeight, 0);
		ImageLoader.getInstance().displayImage(url, imageView);
		// Keys are boxed positions, so the remove in destroyItem finds the same entry.
		loaded.put(position, imageView);
		((ViewPager) container).addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		loaded.remove(position);
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this for the current page, so the browser's zoomView tracks the visible
		// image.
		activity.zoomView = (ZoomImageView) object;
	}

}
