/*
 * Reports a tap on a merchant row's choose view by calling the adapter's
 * OnPageListener.onPageStart with the row position captured at bind time.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class MerchantSelectClickListener implements View.OnClickListener {
  final MerchantAdapter owner;
  private final int position;

  MerchantSelectClickListener(MerchantAdapter merchantAdapter, int position) {
    this.owner = merchantAdapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    owner.callback.onPageStart(position);
  }
}
