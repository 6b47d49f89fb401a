/*
 * Resolves the position reported by RecommendViewHolder against the adapter's goodsList at the
 * moment of the tap. It opens the detail screen with the context RecommendView was built with.
 */
package com.dalralio.boyuan.widget;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.listener.OnItemClickListener;
import com.dalralio.boyuan.model.Goods;

/**
 * Opens goods detail for the tapped recommendation.
 */
class RecommendItemClickListener implements OnItemClickListener {

	final RecommendAdapter adapter;
	
	RecommendItemClickListener(RecommendAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(View view, int position) {
		Goods good = (Goods) adapter.goodsList.get(position);
		ActivityNavigator.openGoodDetail(adapter.recommendView.context, good);
	}

}
