/*
 * Click handler for the empty-cart confirmation dialog: passes the fragment's item list, the
 * stored user id and the adapter's list to CartManager.clearCart, then closes the dialog, which
 * exists because showEmptyCartDialog built it.
 */
package com.dalralio.boyuan.main;

import android.view.View;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.model.UserInfo;

class EmptyCartClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    EmptyCartClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View v) {
        UserInfo user = MyApplication.getInstance().getStore();
        CartManager.getInstance().clearCart(cartFragment.getActivity(),
                cartFragment.cartItems, user.getUserId(), cartFragment.adapter.list);
        cartFragment.emptyCartDialog.dismiss();
    }
}
