package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.widget.TopBarView;

/**
 * Shows the page for choosing a publish type. onCreate inflates the layout and then calls
 * initViews, which sets the title and hands both the back arrow and the select text to one
 * SelectPublishTypeClickListener that receives this activity.
 */
public class SelectPublishType extends BaseActivity {
	TopBarView topBar;
	
	PublishTypePopup typeSelector;
	
	private void initViews(){
		topBar = (TopBarView) findViewById(R.id.top_view);
		topBar.setTitle(getString(R.string.publish_order_title));
		topBar.getIv_left().setOnClickListener(clickListener);
		
		selectView = (TextView) findViewById(R.id.select);
		selectView.setOnClickListener(clickListener);
	}
	
	private TextView selectView;
	
	View.OnClickListener clickListener = new SelectPublishTypeClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_publish_type);
		initViews();
	}
}
