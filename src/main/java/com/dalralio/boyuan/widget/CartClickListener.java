/*
 * Routes clicks in the cart popup. The top bar's right text asks to empty a non-empty cart and the
 * left icon closes the popup. The order button submits only for an approved store and otherwise
 * offers verification.
 */
package com.dalralio.boyuan.widget;

import android.view.View;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.StringUtils;

class CartClickListener implements View.OnClickListener {

	final CartPopup cart;

	CartClickListener(CartPopup cart) {
		this.cart = cart;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == cart.topBar.getTv_right().getId()) {
			if (cart.cartItems.size() > 0) {
				cart.showEmptyCartDialog();
			}
		} else if (v.getId() == cart.topBar.getIv_left().getId()) {
			cart.dismiss();
		} else {
			switch (v.getId()) {
			case R.id.toorder:
				UserInfo store = MyApplication.getInstance().getStore();
				// only approved stores may place orders
				if (!StringUtils.isEmpty(store.getStatus())&& store.getStatus().equalsIgnoreCase("approve")) {
					cart.submitOrder();
				} else {
					cart.showAuthDialog(store);
				}
				break;
			default:
				break;
			}
		}
	}

}
