/*
 * Handles the add-to-cart tap on a search result row. If the stored user has a non-empty token, it
 * passes the goods at the captured position to CartManager, using the adapter's context and
 * handler and the negation of the goods' on-sale flag. It then broadcasts "CartFragmentAction" and
 * refreshes the list. Without a token it opens the login screen with 12.
 */
package com.dalralio.boyuan.adapter;

import android.content.Intent;
import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.StringUtils;

class CartAddClickListener implements View.OnClickListener {
	private final int position;
	final SearchGoodsAdapter owner;

  CartAddClickListener(SearchGoodsAdapter searchGoodsAdapter, int position) {
    this.owner = searchGoodsAdapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    UserInfo user = MyApplication.getInstance().getStore();
    if (!StringUtils.isEmpty(user.getToken())) {
    	Goods goods = (Goods) this.owner.items.get(this.position);
      CartManager.getInstance().addGoods(this.owner.context, user.getToken(), goods,
        this.owner.handler, !goods.getOnSale());
    	Intent intent = new Intent("CartFragmentAction");
    	owner.context.sendBroadcast(intent);
    	owner.notifyDataSetChanged();
    } else {
      ActivityNavigator.openLogin(this.owner.context, 12);
    }
  }
}
