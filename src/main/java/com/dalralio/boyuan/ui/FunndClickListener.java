/*
 * Routes clicks on the withdrawal screen by comparing the clicked view's id with the top bar's
 * back icon, its right text and the submit button.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;

class FunndClickListener implements View.OnClickListener {
    final MyFunnd funnd;

    FunndClickListener(MyFunnd funnd) {
        this.funnd = funnd;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == funnd.topBar.getIv_left().getId()) {
            funnd.goBack();
        } else if (v.getId() == funnd.topBar.getTv_right().getId()) {
            ActivityNavigator.openMyFunndList(funnd);
        } else if (v.getId() == funnd.submitButton.getId()) {
            // Validate and submit withdrawal
            if (funnd.checkAmount()) {
                // A request goes out only when checkAmount passes, and the numeric amount is sent
                // as text by concatenating it with an empty string.
                funnd.requestWithdraw(funnd.withdrawAmount + "");
            }
        }
    }
}
