/*
 * Full-width share sheet shown at the bottom of the anchor's window. Its two image buttons go to
 * ShareClickListener, which reads context and shareCallback from this popup. The sheet stays open
 * after a share and closes only on an outside tap or the back key, because the listener never
 * dismisses it.
 */
package com.dalralio.boyuan.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.share.ShareCallback;

/**
 * Bottom share sheet offering two share targets through the share callback.
 */
public class SharePopup extends PopupWindow{

	Context context;
	private View contentView;
	private View anchorView;
	private ImageView friendButton,momentsButton;
	private View.OnClickListener clickListener = new ShareClickListener(this);
	ShareCallback shareCallback;
	
	public SharePopup(Context context,View anchorView,ShareCallback shareCallback){
		this.context = context;
		this.anchorView = anchorView;
		this.shareCallback = shareCallback;
		contentView = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		// The background together with focusable and outside-touchable is what lets taps outside
		// the sheet or the back key close it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popuStyle);
		setContentView(contentView);
		initViews();
	}
	
	private void initViews(){
		friendButton = (ImageView) contentView.findViewById(R.id.wx_f);
		momentsButton = (ImageView) contentView.findViewById(R.id.wx_p);
		friendButton.setOnClickListener(clickListener);
		momentsButton.setOnClickListener(clickListener);
	}
	
	public void show(){
		// Gravity.BOTTOM with zero offsets places the sheet at the bottom of the anchor's window,
		// not beside the anchor.
		if(!this.isShowing()){
			showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		}
	}
}
