/*
 * Handles a tap on a search-result row's minus control by removing that row's goods from the
 * CartManager cart, broadcasting CartFragmentAction and redrawing the list.
 */
package com.dalralio.boyuan.adapter;

import android.content.Intent;
import android.view.View;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.model.Goods;

class RemoveFromCartListener implements View.OnClickListener {
    private final int position;
    final SearchGoodsAdapter adapter;

    RemoveFromCartListener(SearchGoodsAdapter searchGoodsAdapter, int position) {
        adapter = searchGoodsAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        Goods goods = (Goods) adapter.items.get(position);
        // Nothing happens when the selected count is already 0 or the goods are a sample, so this
        // listener never asks the cart to go below zero.
        if (goods.getSelectNum() > 0 && !goods.isSample()) {
            CartManager.getInstance().removeFromCart(adapter.context, goods, adapter.handler);
            Intent intent = new Intent("CartFragmentAction");
            adapter.context.sendBroadcast(intent);
            adapter.notifyDataSetChanged();
        }
    }
}
