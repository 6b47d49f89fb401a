/*
 * Passes a tapped row's index and title to the picker's listener, and skips the call when none is
 * set.
 */
package com.dalralio.boyuan.util;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListPickerDialog owner;

    ListItemClickListener(ListPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (owner.listener != null) {
            // SimpleAdapter's item id is the row position, so it indexes items directly.
            Map item = (Map) owner.items.get((int) id);
            owner.listener.onResult((int) id, (String) item.get("title"));
        }
    }
}
