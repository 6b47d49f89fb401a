/*
 * Builds and shows the bottom sheet that lets the user pick one of two publish types or cancel.
 * The constructor inflates the layout, sets up the window and wires its three rows to the owning
 * screen's shared clickListener. That listener decides what each choice does. The sheet is shown
 * later through showPopup and is dismissed by the same listener.
 */
package com.dalralio.boyuan.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.boyuan.R;

/**
 * 发布类型选择 popup window
 * 
 *
 */
class PublishTypePopup extends PopupWindow{
	/**
	 * Owning screen: it supplies the shared click listener and the top bar used as the anchor
	 * view.
	 */
	final SelectPublishType activity;
	private View contentView;
	private TextView option1View;
	private TextView option2View;
	private TextView cancelView;
	
	public PublishTypePopup(SelectPublishType activity){
		super();
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(R.layout.select_publishtype_pop, null);
		// PopupWindow handles outside touches and back-key dismissal through its background, so
		// one is set even though an empty BitmapDrawable draws nothing.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popuStyle);
		setOutsideTouchable(true);
		setContentView(contentView);
		// Binding runs only after setContentView, so the rows are looked up in the layout the
		// window actually shows.
		bindViews(contentView);
	}
	
	private void bindViews(View contentView){
		option1View = (TextView) contentView.findViewById(R.id.select_1);
		option2View = (TextView) contentView.findViewById(R.id.select_2);
		cancelView = (TextView) contentView.findViewById(R.id.cancel);
		// None of the three rows has its own handler; all of them report to the activity's
		// clickListener, which tells them apart by view id.
		option1View.setOnClickListener(activity.clickListener);
		option2View.setOnClickListener(activity.clickListener);
		cancelView.setOnClickListener(activity.clickListener);
	}
	
	public void showPopup(){
		//设置显示位置  
        if (!isShowing()) {
            // The top bar serves only to reach the window, and BOTTOM gravity with zero offsets
            // puts the sheet at the window's bottom edge. The isShowing guard makes a second tap
            // while the sheet is open do nothing.
            showAtLocation(activity.topBar, 
            		Gravity.BOTTOM, 0, 0);  
        }
	}

}
