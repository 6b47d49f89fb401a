/*
 * Feeds a ViewPager with one page per Product in the list. Each page inflates the ad item layout,
 * loads the product's first image scaled to the screen width by the ad image height, and opens an
 * AdClickListener on click. The page view itself is the key object, which is why isViewFromObject
 * compares by equality and destroyItem removes that view.
 */
package com.dalralio.boyuan.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Product;
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {

	private List items;
	private Context context;
	/**
	 * Target image height in pixels, read from the ad_imgh dimension resource.
	 */
	private int imageHeight = 0;
	private DisplayImageOptions displayOptions;

	public AdPagerAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
		this.imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.ad_imgh);
		// The same placeholder is shown while loading and on failure; loaded images are cached in
		// memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.details_product)
		.showImageOnFail(R.drawable.details_product).cacheInMemory(true)
		.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View image = LayoutInflater.from(context).inflate(R.layout.ad_item,
				null);
		ImageView iconView = (ImageView) image.findViewById(R.id.news_itemimg);
		// Each element must be a Product with at least one image; an empty image array throws
		// here.
		String url = ImageUtil.buildCacheUrl(((Product) items.get(position)).getImages()[0], AppConfig.screenWidth, imageHeight, 0);
		ImageLoader.getInstance().displayImage(url, iconView, displayOptions);
		image.setOnClickListener(new AdClickListener(this,context,(Product) items.get(position)));
		((ViewPager) container).addView(image, 0);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no state, matching the empty restoreState.
		return null;
	}

}
