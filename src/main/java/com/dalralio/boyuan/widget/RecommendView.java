/*
 * Header view for the cart list: a horizontal RecyclerView of recommended goods inside a layout
 * that is hidden while the recommendation list is empty. It takes the list from CartManager once,
 * at construction, and refresh redraws from that same reference. New recommendations therefore
 * appear only if they are placed in that list.
 */
package com.dalralio.boyuan.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppUtil;

import java.util.List;

public class RecommendView extends LinearLayout{

	/**
	 * Package-private so the adapter can read resources and the click listener can open screens
	 * with it.
	 */
	Context context;

	private LinearLayout recommendLayout;
	private RecyclerView recyclerView;
	
	private List recommendData;
	private RecommendAdapter adapter;
	
	
	public RecommendView(Context context) {
		super(context);
		this.context = context;
		// Inflates with attachToRoot true, so the layout becomes this view's children and
		// findViewById in initView searches them.
		LayoutInflater.from(this.context).inflate(R.layout.recommend_layout, this,true);
		initView();
	}
	
	private void initView(){
		recommendLayout = (LinearLayout) findViewById(R.id.recommendlayout);

		recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);  
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recommendData = CartManager.getInstance().getRecommendList();
		adapter = new RecommendAdapter(this,recommendData);
		recyclerView.setAdapter(adapter);

		refresh();
	}
	
	public void refresh(){
		adapter.notifyDataSetChanged();
		AppUtil.logDebug("", "mRecommendData----------"+recommendData.size());
		if(recommendData != null && recommendData.size() > 0){
			recommendLayout.setVisibility(View.VISIBLE);
		}else{
			recommendLayout.setVisibility(View.GONE);
		}
	}
}
