/*
 * Handles message 1 for the cart adapter, which is given this handler. It re-sorts and redraws the
 * cart, broadcasts "CartFragmentAction", and forwards message 1 to the handler set through
 * CartPopup.setHandler, if there is one.
 */
package com.dalralio.boyuan.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class CartHandler extends Handler {

	final CartPopup cart;
	
	CartHandler(CartPopup cart){
		this.cart = cart;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			cart.refreshCart();
			// let the cart fragment know the cart has changed
			Intent intent = new Intent("CartFragmentAction");
			cart.context.sendBroadcast(intent);
			if(cart.callbackHandler != null){
				cart.callbackHandler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}
	}
}
