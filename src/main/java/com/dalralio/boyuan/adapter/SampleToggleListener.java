/*
 * Handles taps on a promotion row's sample area. A user with an empty stored user id is sent to
 * login. Otherwise CartManager.updateSample receives the negated onSale flag of the goods,
 * "CartFragmentAction" is broadcast, and the list is redrawn.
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

class SampleToggleListener implements View.OnClickListener {
	final PromotionAdapter adapter;
	private final int position;

	SampleToggleListener(PromotionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		UserInfo user = MyApplication.getInstance().getStore();
		// An empty user id is treated as not logged in; openLogin receives the context and the
		// fixed code 12.
		if (StringUtils.isEmpty(user.getUserId())) {
			ActivityNavigator.openLogin(adapter.context, 12);
		} else {
			Goods goods = (Goods) adapter.items.get(position);
			// The value sent is the opposite of the current flag, so false is sent as true and
			// true as false, together with the user id and the adapter's handler.
			CartManager.getInstance().updateSample(adapter.context, user.getUserId(), goods, adapter.handler, ! goods.getOnSale());
			Intent intent = new Intent("CartFragmentAction");
			adapter.context.sendBroadcast(intent);
			// Redrawing re-runs getView, which copies the cart transaction's onSale and stock back
			// into each Goods.
			adapter.notifyDataSetChanged();
		}
	}

}
