package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Store;

/**
 * What a tap on a class does depends on activity.whereabouts. Values other than 1, 2 and 3 ignore
 * the tap.
 */
class AllGoodsItemClickListener implements AdapterView.OnItemClickListener {
    final AllGoodsActivity activity;

    AllGoodsItemClickListener(AllGoodsActivity paramAllGoodsActivity) {
        this.activity = paramAllGoodsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Mode 3 hides the search bar (8 is GONE). It then returns the chosen Store as
        // "GoodsClass" with RESULT_OK (-1) and closes.
        if (this.activity.whereabouts == 3) {
            this.activity.searchLayout.setVisibility(8);
            // The tap position indexes classList directly, so list rows must line up one-to-one
            // with classList.
            Store localStore = (Store) this.activity.classList.get(paramInt);
            Intent localIntent = new Intent();
            localIntent.putExtra("GoodsClass", localStore);
            this.activity.setResult(-1, localIntent);
            this.activity.closeActivity();
            return;
        }
        // Modes 1 and 2 keep this screen open and navigate onward with the chosen Store.
        if (this.activity.whereabouts == 1) {
            Store localStore = (Store) this.activity.classList.get(paramInt);
            ActivityNavigator.openGoodsList(this.activity, localStore);
            return;
        }
        if (this.activity.whereabouts == 2) {
            Store localStore = (Store) this.activity.classList.get(paramInt);
            ActivityNavigator.openPromotion(this.activity, localStore);
            return;
        }
    }
}
