/*
 * Routes a tap on a row of AllGoodsActivity's class list according to the activity's whereabouts
 * mode. Mode 1 opens the goods list for the tapped Store, and mode 2 opens the promotion screen
 * for it. Any value other than 1, 2 or 3 does nothing.
 */
package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Store;

class AllGoodsItemClickListener implements AdapterView.OnItemClickListener {
    final AllGoodsActivity activity;

    AllGoodsItemClickListener(AllGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mode 3 hides the search bar. It then returns the chosen Store as
        // "GoodsClass" with RESULT_OK and closes.
        if (this.activity.whereabouts == 3) {
            this.activity.searchLayout.setVisibility(View.GONE);
            Store store = (Store) this.activity.classList.get(position);
            Intent data = new Intent();
            data.putExtra("GoodsClass", store);
            this.activity.setResult(Activity.RESULT_OK, data);
            this.activity.closeActivity();
            return;
        }
        if (this.activity.whereabouts == 1) {
            // position is used directly as an index into classList, so the list's rows and
            // classList must stay in the same order.
            Store store = (Store) this.activity.classList.get(position);
            ActivityNavigator.openGoodsList(this.activity, store);
            return;
        }
        if (this.activity.whereabouts == 2) {
            Store store = (Store) this.activity.classList.get(position);
            ActivityNavigator.openPromotion(this.activity, store);
            return;
        }
    }
}
