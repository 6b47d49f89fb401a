/*
 * Shows a view supplied by the caller as a full-width sheet at the bottom of the anchor's window.
 * Each show and each dismiss is reported to AppUtil with the caller's context.
 */
package com.dalralio.boyuan.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppUtil;

public class BottomPopup extends PopupWindow {
	private Context context;
	private View contentView;
	private View anchorView;

	public BottomPopup(Context context,View anchorView,View contentView){
		super(context);
		this.context = context;
		this.anchorView = anchorView;
		this.contentView = contentView;
		initPopup();
	}
	
	private void initPopup(){
		// A non-null background, together with focusable and outside-touchable, lets a tap outside
		// the sheet or the back key close it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popuStyle);
		setContentView(contentView);
	}
	
	public void show(){
		// The isShowing guard stops a repeat call from firing AppUtil.onPopupShow a second time.
		if(!this.isShowing()){
			showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
			AppUtil.onPopupShow(context);
		}
	}
	
	@Override
	public void dismiss(){
		AppUtil.onPopupDismiss(context);
		super.dismiss();
	}
}
