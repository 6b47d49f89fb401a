/*
 * Receives the result of the shop logo upload.
 */
package com.dalralio.boyuan.ui;

import android.graphics.Bitmap;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnImageLoadListener;
import com.dalralio.boyuan.util.BitmapUtil;
import com.dalralio.boyuan.util.DialogUtil;

/**
 * 图片上传回调
 * 
 *
 */
class ShopHeadImageCallback implements OnImageLoadListener {
	final SetShopInfoActivity activity;
	ShopHeadImageCallback(SetShopInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onFailure(Bitmap bitmap, String response) { 
	}

	@Override
	public void onSuccess(Bitmap bitmap, String response) {
		DialogUtil.dismissLoading();
		// All whitespace is stripped from the response before it is kept as the logo URL, e.g. a
		// trailing newline.
		activity.shopLogoUrl = response.replaceAll("\\s+","");
		if(null!=bitmap){
			// The corner radius is a tenth of the head-image size; for example, 120 px gives 12
			// px.
			bitmap = BitmapUtil.toRoundedCorners(bitmap, activity.getResources().getDimensionPixelOffset(R.dimen.my_headimg_wh)/10);
			activity.shopHead.setImageBitmap(bitmap);
		}
	}

}
