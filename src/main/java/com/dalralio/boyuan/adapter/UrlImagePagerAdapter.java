/*
 * ViewPager adapter that shows one image per URL string. Each page inflates the ad item layout,
 * loads its URL scaled to the screen width by the ad image height, and on click opens the
 * large-image browser at that page through PagerClickListener. The returned page view is the key
 * object, compared by equality and removed on destroy.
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
import com.dalralio.boyuan.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UrlImagePagerAdapter extends PagerAdapter {

    /**
     * Package-visible, like context, because PagerClickListener reads both when a page is clicked.
     */
    ArrayList urls;
    Context context;
    private int imageSize = 0;
    private DisplayImageOptions displayOptions;

    public UrlImagePagerAdapter(Context context, ArrayList urls) {
        super();
        this.context = context;
        this.urls = urls;
        // Used as the image height; the width comes from the screen width.
        this.imageSize = context.getResources().getDimensionPixelOffset(R.dimen.ad_imgh);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.details_product)
                .showImageOnFail(R.drawable.details_product).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View image = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
        ImageView iconView = (ImageView) image.findViewById(R.id.news_itemimg);
        // Each element must be a String, or this cast throws ClassCastException.
        String url = ImageUtil.buildCacheUrl((String) urls.get(position), AppConfig.screenWidth, imageSize, 0);
        ImageLoader.getInstance().displayImage(url, iconView, displayOptions);
        image.setOnClickListener(new PagerClickListener(this,position));
        ((ViewPager) container).addView(image, 0);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, and restoreState ignores whatever it receives.
        return null;
    }

}
