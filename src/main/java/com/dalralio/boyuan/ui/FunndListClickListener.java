/*
 * Routes clicks on the record list screen, and only a click on the top bar's back icon has an
 * effect.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class FunndListClickListener implements View.OnClickListener {
    final MyFunndList list;

    FunndListClickListener(MyFunndList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == list.topBar.getIv_left().getId()) {
            list.goBack();
        }
    }
}
