/*
 * Handles a tap on a first-level category. It passes the row's position to the adapter's
 * selection, stores that row's entry as the current category, and loads that category's second
 * level.
 */
package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.model.UserBase;

/**
 * Selecting a first-level category highlights it and shows its second level.
 */
class TypeItemClickListener implements AdapterView.OnItemClickListener {

	final AllGoodsActivity activity;

	TypeItemClickListener(AllGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.typeAdapter.setSelectedPosition(position);
		// This is set before the load because the load is passed this field's value.
		activity.currentCategory = (UserBase) activity.typeList.get(position);
		activity.loadSecondLevel(activity.currentCategory);
	}

}
