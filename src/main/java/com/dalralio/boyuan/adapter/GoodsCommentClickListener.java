/*
 * Opens the goods comment screen for the ShopGoodsAdapter item at the captured position, passing
 * its goods id, false and an empty string. A tap on an item whose id is empty does nothing.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.util.StringUtils;

class GoodsCommentClickListener implements View.OnClickListener {
  final ShopGoodsAdapter adapter;
  private final int position;

  GoodsCommentClickListener(ShopGoodsAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    String gid = ((Goods) this.adapter.items.get(this.position)).getGoodsId();

    if (!StringUtils.isEmpty(gid)) {
      ActivityNavigator.openGoodsComment(this.adapter.context, gid, false, "");
    }
  }
}
