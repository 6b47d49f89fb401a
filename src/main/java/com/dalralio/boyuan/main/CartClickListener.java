/*
 * Handles the cart screen's clicks: the top bar's right text asks to confirm emptying the cart,
 * and the order button either submits the order or, for an unapproved account, shows the
 * authentication dialog.
 */
package com.dalralio.boyuan.main;

import android.view.View;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.StringUtils;

class CartClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CartClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View v) {
        // The top bar's text view is matched by its runtime id before the switch on layout ids.
        if (v.getId() == cartFragment.topBar.getTv_right().getId()) {
            // With an empty cart the click does nothing.
            if (cartFragment.cartItems.size() > 0) {
                cartFragment.showEmptyCartDialog();
            }
        } else {
            switch (v.getId()) {
                case R.id.toorder:
                    UserInfo user = MyApplication.getInstance().getStore();
                    AppUtil.logDebug("", "user.getactivation()---" + user.getActivation());
                    // Only an activation value of exactly "approve" lets the order through; an
                    // empty or any other value shows the dialog.
                    if (StringUtils.isEmpty(user.getActivation()) || !user.getActivation().equals("approve")) {
                        cartFragment.showAuthDialog(user);
                    } else {
                        cartFragment.submitOrder();
                    }
                    break;
            }
        }
    }
}
