/*
 * Opens the goods detail screen for a search-result row. The position is fixed when
 * SearchGoodsAdapter.getView builds the listener, and the goods are read from the adapter's list
 * at click time.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Goods;

class InfoClickListener implements View.OnClickListener {
    private final int position;
    final SearchGoodsAdapter adapter;

    InfoClickListener(SearchGoodsAdapter searchGoodsAdapter, int position) {
        adapter = searchGoodsAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        ActivityNavigator.openGoodDetail(adapter.context, (Goods) adapter.items.get(position));
    }
}
