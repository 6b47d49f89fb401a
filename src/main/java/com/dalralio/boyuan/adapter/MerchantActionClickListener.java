package com.dalralio.boyuan.adapter;

import android.view.View;

class MerchantActionClickListener implements View.OnClickListener {
  private final int position;
  final BatchDeliverGoodsAdapter owner;

  MerchantActionClickListener(BatchDeliverGoodsAdapter batchGoodsAdapter, int p) {
    this.owner = batchGoodsAdapter;
    this.position = p;
  }

  @Override
  public void onClick(View view) {
    owner.callback.onPageStart(position);
  }
}
