/*
 * Confirm action of the empty-cart dialog. It asks CartManager to clear the popup's cart list for
 * the current store uid, passing the adapter's handler, then closes the dialog.
 */
package com.dalralio.boyuan.widget;

import android.view.View;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.model.UserInfo;

class EmptyCartClickListener implements View.OnClickListener {

	final CartPopup cart;
	
	EmptyCartClickListener(CartPopup cart){
		this.cart = cart;
	}
	
	@Override
	public void onClick(View v) {
		UserInfo userinfo = MyApplication.getInstance().getStore();
		CartManager.getInstance().clearCart(cart.context,cart.cartItems, userinfo.getUid(),cart.cartAdapter.handler);
		cart.emptyCartDialog.dismiss();
	}

}
