package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Category;

/**
 * Opens a notice's target: a bid on one of the user's purchase requests (types 3 and 4, the
 * request icons of MessageAdapter) opens the user's requests, as the pushed bid notice does.
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MyMessageActivity activity;

    MessageItemClickListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // MessageAdapter's items are their own indexes in the activity's list; a header gives none.
        Object index = parent.getItemAtPosition(position);
        if (index instanceof Integer) {
            // The item is read as a Category whose category id is the notice type. Every type
            // except 3 and 4 opens nothing.
            int type = ((Category) activity.messages.get((Integer) index)).getCategoryId();
            if (type == 3 || type == 4) {
                ActivityNavigator.openMyPublish(activity);
            }
        }
    }
}
