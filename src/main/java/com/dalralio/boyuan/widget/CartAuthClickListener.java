/*
 * Confirm action of the cart's store-verification dialog. It opens account activation with the
 * popup's context, then closes that dialog.
 */
package com.dalralio.boyuan.widget;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;

class CartAuthClickListener implements View.OnClickListener {

	final CartPopup cart;
	
	CartAuthClickListener(CartPopup cart){
		this.cart = cart;
	}
	
	@Override
	public void onClick(View v) {
		ActivityNavigator.openAccActivation(cart.context);
		cart.authDialog.dismiss();
	}

}
