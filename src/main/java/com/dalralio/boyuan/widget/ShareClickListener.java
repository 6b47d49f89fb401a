/*
 * Turns a tap on either share button into one ShareCallback.share call. Both calls pass the same
 * logo bitmap, title, text and link from resources and differ only in the boolean: false for wx_f
 * and true for wx_p. Without a callback, a tap does nothing.
 */
package com.dalralio.boyuan.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dalralio.boyuan.R;

class ShareClickListener implements View.OnClickListener {

	final SharePopup popup;
	
	ShareClickListener(SharePopup popup){
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wx_f:
			if(popup.shareCallback != null){
				// The logo bitmap is decoded from resources again on every tap.
				Bitmap imageBitmap=BitmapFactory.decodeResource(popup.context.getResources(), R.drawable.logo_2);
				popup.shareCallback.share(imageBitmap,popup.context.getString(R.string.share_title), popup.context.getString(R.string.share_text), false, popup.context.getString(R.string.share_url));
			}
			break;
		case R.id.wx_p:
			if(popup.shareCallback != null){
				Bitmap imageBitmap=BitmapFactory.decodeResource(popup.context.getResources(), R.drawable.logo_2);
				popup.shareCallback.share(imageBitmap,popup.context.getString(R.string.share_title), popup.context.getString(R.string.share_text), true, popup.context.getString(R.string.share_url));
			}
			break;
		default:
			break;
		}
	}

}
