/*
 * Forwards a tap on a return row's deposit button to the adapter's OnCountChangeListener with the
 * row position; the callback gets no other argument.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class PayDepositListener implements View.OnClickListener {
    private final int position;
    final ReturnGoodsAdapter adapter;

    PayDepositListener(ReturnGoodsAdapter returnGoodsAdapter, int position) {
        adapter = returnGoodsAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.listener.onCountChange(position);
    }

}
