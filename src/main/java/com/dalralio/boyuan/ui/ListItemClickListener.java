package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Transaction;

/**
 * Opens the detail of the tapped return; request code 18 lets the list reload when the detail
 * reports a change.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ReturnGoodsListActivity activity;

    ListItemClickListener(ReturnGoodsListActivity activity) {
        this.activity = activity;
    }

    /**
     * A row's id must be its index in dataList for the cast below to pick the tapped return.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is the index in dataList; the pull-to-refresh header shifts the position.
        ActivityNavigator.openReturnGoodsDetails(activity, (Transaction) activity.dataList.get((int) id), 18);
    }
}
