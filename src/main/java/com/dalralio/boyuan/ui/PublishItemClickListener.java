/*
 * Opens the seller list for a tapped row of the publish list, casting the looked-up item to
 * Region.
 */
package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Region;

class PublishItemClickListener implements AdapterView.OnItemClickListener {
    final PublishListFragment fragment;

    PublishItemClickListener(PublishListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up by the row id cast to int, not by the position argument.
        ActivityNavigator.openSellerList(fragment.getActivity(), (Region) fragment.items.get((int) id));
    }
}
