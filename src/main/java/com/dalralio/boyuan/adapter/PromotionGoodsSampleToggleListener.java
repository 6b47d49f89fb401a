/*
 * Handles clicks on a promotion row's sample area. After a login check, it flips the goods'
 * on-sale flag in the cart through CartManager.setSample. It then broadcasts CartFragmentAction
 * and redraws the adapter, so getView copies the new state back from the cart.
 */
package com.dalralio.boyuan.adapter;

import android.content.Intent;
import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.StringUtils;

class PromotionGoodsSampleToggleListener implements View.OnClickListener {
	final PromotionGoodsAdapter adapter;
	private final int position;

	PromotionGoodsSampleToggleListener(PromotionGoodsAdapter promotionGoodsAdapter, int position) {
		adapter = promotionGoodsAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		UserInfo user = MyApplication.getInstance().getStore();
		// No user id opens the login screen with the argument 12 and leaves the cart unchanged.
		if (StringUtils.isEmpty(user.getUserId())) {
			ActivityNavigator.openLogin(adapter.context, 12);
			return;
		}
		Goods goods = (Goods) adapter.items.get(position);
		// The new value is the negation of the flag getView last copied from the cart; for
		// example, false becomes true.
		CartManager.getInstance().setSample(adapter.context, user.getUserId(),
				goods, adapter.handler, !goods.getOnSale());
		Intent intent = new Intent("CartFragmentAction");
		adapter.context.sendBroadcast(intent);
		adapter.notifyDataSetChanged();
		
	}
}
