package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the return photos full size, starting at the tapped one; its tag holds its index.
 */
class PhotoClickListener implements View.OnClickListener {
    final ReturnGoodsDetails activity;

    PhotoClickListener(ReturnGoodsDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List images = activity.returnInfo.getImages();
        // The same shop address the detail screen puts before each photo path.
        ArrayList<String> urls = new ArrayList<String>();
        // URLs are built one per image in list order, so a thumbnail's tag index picks the same
        // photo here.
        for (int i = 0; i < images.size(); i++) {
            urls.add(AppConfig.mediaBase("https://shop-api.example/api/shop") + images.get(i));
        }
        // The tapped view's tag must be an Integer index into images, or the cast throws.
        ActivityNavigator.openBigImgBrowse(activity, (Integer) v.getTag(), urls);
    }
}
