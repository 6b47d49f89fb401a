/*
 * Shows a list of strings in a dialog and reports taps through ListItemClickListener. The
 * constructor sets up the list view first and then loads the items, since setItems needs the list
 * view and adapter. The Dialog itself is created only on the first show and reused afterwards.
 */
package com.dalralio.boyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.listener.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListPickerDialog {
    private Context context = null;
    private Dialog dialog;
    private ListView listView;
    private SimpleAdapter adapter;
    /**
     * Each entry is a map holding one string under "title". The adapter reads this same list, so
     * it must be changed in place, not replaced.
     */
    List items = new ArrayList();
    OnResultListener listener = null;
    private LayoutInflater inflater = null;
    private View contentView = null;
    private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

    public ListPickerDialog(Context context, OnResultListener listener, String[] items) {
        this.context = context;
        this.listener = listener;
        this.initViews();
        this.setItems(items);
    }

    /**
     * Wraps each string as a one-key map, then notifies the adapter. More than six items caps the
     * list height at 240 dp; six or fewer keep the height given by the layout.
     */
    private void setItems(String[] items) {
        this.items.clear();
        for (int i = 0; i < items.length; i++) {
            Map item = new HashMap();
            item.put("title", items[i]);
            this.items.add(item);
        }
        if (this.items.size() > 6) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            params.height = AppUtil.dpToPx(context, 240.0F);
            listView.setLayoutParams(params);
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater
                .inflate(R.layout.dialog_select_shonghutime, null);
        this.listView = (ListView) this.contentView.findViewById(R.id.lv_pop);
        listView.setOnItemClickListener(itemClickListener);
        // Binds the "title" value of each map to the tv1 text view of each row.
        this.adapter = new SimpleAdapter(this.context, this.items,
                R.layout.select_shonghuo_item, new String[]{"title"},
                new int[]{R.id.tv1});
        listView.setAdapter(adapter);
    }

    public void show() {
        if (this.dialog == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            dialog = new Dialog(context, R.style.custom_dialog);
            // Unlike the date-time dialog, the back key and outside touches close this one; the
            // item click handler does not close it itself.
            dialog.setCancelable(true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dm.widthPixels * 4 / 5, LinearLayout.LayoutParams.FILL_PARENT);
            dialog.setContentView(contentView, params);
        }
        // The guard makes repeated calls while the dialog is visible do nothing.
        if (!this.dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
