/*
 * Handles the minus, plus and sample taps on a cart row. A user with no id is first sent to login
 * with request code 12. Minus and plus act only on non-sample lines, and minus only while the
 * count is above zero. The sample tap flips the line's sample state.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.StringUtils;

/**
 * The minus, plus and sample buttons of a cart row. CartManager updates the cart and reports the
 * change to the adapter's handler, which refreshes the cart screen.
 */
class CartItemActionListener implements View.OnClickListener {
	final CartAdapter adapter;
	private final int position;

	CartItemActionListener(CartAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		UserInfo user = MyApplication.getInstance().getStore();
		if (StringUtils.isEmpty(user.getUserId())) {
			ActivityNavigator.openLogin(adapter.context, 12);
			return;
		}
		// The goods are read from the shared list when the tap arrives, so the position must still
		// be valid at that time.
		Goods goods = ((Transaction) adapter.list.get(position)).getGoods();
		switch (v.getId()) {
		case R.id.btn_down:
			if (goods.getStock() > 0 && !goods.getOnSale()) {
				CartManager.getInstance().decreaseGoods(adapter.context, goods, adapter.handler);
			}
			break;
		case R.id.btn_up:
			if (!goods.getOnSale()) {
				CartManager.getInstance().increaseGoods(adapter.context, user.getUserId(), goods, adapter.handler);
			}
			break;
		case R.id.sample_text:
			CartManager.getInstance().updateSample(adapter.context, user.getUserId(), goods, adapter.handler, !goods.getOnSale());
			break;
		}
	}
}
