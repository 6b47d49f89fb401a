/*
 * Drop-down offering two search types below an anchor view. Choosing one passes its index to the
 * OnIndexSelectListener and closes the popup. The popup is sized to its content and closes on
 * outside taps because a background is set.
 */
package com.dalralio.boyuan.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnIndexSelectListener;

public class SearchTypePopup extends PopupWindow{

	private Context context;
	private TextView typeOneView,typeTwoView;
	private View anchorView,contentView;
	private View.OnClickListener clickListener = new SearchTypeClickListener(this);
	
	/**
	 * Package-private so SearchTypeClickListener can call it; when it is null, taps on the options
	 * have no effect.
	 */
	OnIndexSelectListener callback;
	
	public SearchTypePopup(final Context context,View anchorView,OnIndexSelectListener callback){
		super(context);
		this.context = context;
		this.anchorView = anchorView;
		this.callback = callback;
		contentView = LayoutInflater.from(this.context).inflate(R.layout.search_type_pop, null);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setContentView(contentView);
		initViews(contentView);
	}
	
	private void initViews(View v){
		typeOneView = (TextView) v.findViewById(R.id.typeone);
		typeTwoView = (TextView) v.findViewById(R.id.typetwo);
		typeOneView.setOnClickListener(clickListener);
		typeTwoView.setOnClickListener(clickListener);
	}
	
	public void show(){
		// Nothing appears when the popup is already showing or no anchor view was given.
		if(!this.isShowing()){
			if(anchorView != null){
				this.showAsDropDown(anchorView);
			}
		}
	}
}
