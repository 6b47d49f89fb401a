/*
 * Handles a tap on a search-result row's add control. When the stored login token is not empty, it
 * adds that row's goods to the shared CartManager cart, broadcasts CartFragmentAction and redraws
 * the list; otherwise it opens the login screen.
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

class AddToCartWithLoginListener implements View.OnClickListener {
    private final int position;
    final SearchGoodsAdapter adapter;

    AddToCartWithLoginListener(SearchGoodsAdapter searchGoodsAdapter, int position) {
        adapter = searchGoodsAdapter;
        this.position = position;
    }

    /**
     * The position was fixed when SearchGoodsAdapter.getView built this listener, and the goods
     * are read from adapter.items at click time, so the tap acts on whatever item sits at that
     * index then.
     */
    public void onClick(View view) {
        UserInfo info = MyApplication.getInstance().getStore();
        if (!StringUtils.isEmpty(info.getToken())) {
            Goods goods = (Goods) adapter.items.get(position);
            // Sample goods are skipped: for them a logged-in tap adds nothing, sends no broadcast
            // and does not redraw.
            if (!goods.isSample()) {
                CartManager.getInstance().addToCart(adapter.context, info.getToken(), goods, adapter.handler);
                Intent intent = new Intent("CartFragmentAction");
                adapter.context.sendBroadcast(intent);
                adapter.notifyDataSetChanged();
            }
        } else {
            // not logged in: open the login screen
            ActivityNavigator.openLogin(adapter.context, 12);
        }
    }
}
