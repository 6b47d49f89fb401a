package com.dalralio.boyuan.adapter;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final BatchDeliverGoodsAdapter owner;
    private final int position;

    ItemActionClickListener(BatchDeliverGoodsAdapter batchdelivergoodsadapter, int pos) {
        owner = batchdelivergoodsadapter;
        position = pos;
    }

    public void onClick(View v) {
        owner.callback.onStepSkip(position);
    }

}
