/*
 * Forwards a delete-icon tap to the ShopGoodsAdapter's item listener with the view and captured
 * position; nothing happens when no listener is set.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class GoodsDeleteClickListener implements View.OnClickListener {
	final ShopGoodsAdapter adapter;
	private final int position;

  GoodsDeleteClickListener(ShopGoodsAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    if (adapter.listener != null) {
    	adapter.listener.onItemClick(view, position);
    }
  }
}
