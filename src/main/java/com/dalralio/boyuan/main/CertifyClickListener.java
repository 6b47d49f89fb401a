/*
 * Click handler for the authentication dialog: opens the account activation screen, then dismisses
 * the dialog that showAuthDialog stored most recently.
 */
package com.dalralio.boyuan.main;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;

class CertifyClickListener implements View.OnClickListener {
    final CartFragment cartFragment;

    CertifyClickListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openAccActivation(cartFragment.getActivity());
        cartFragment.authDialog.dismiss();
    }
}
