package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.model.Contact;

/**
 * A tapped area is handed back to the shop form (from 3), saved after logging in (from 1, the
 * registration flow), or saved as the user's area.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {

	final SelectCityActivity activity;

	CityItemClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is the index in cityList; the pull-to-refresh header has id -1.
		if (id < 0 || id >= activity.cityList.size()) {
			return;
		}
		// After the bounds check, id is a valid index, so the cast to int keeps its value.
		String name = ((Contact) activity.cityList.get((int) id)).getName();
		if (activity.from == 3) {
			Intent intent = new Intent();
			intent.putExtra("City", name);
			// The name goes back as the "City" extra with RESULT_OK.
			activity.setResult(android.app.Activity.RESULT_OK, intent);
			activity.finish();
		} else if (activity.from == 1) {
			// Set before login so that the picked area is on the activity when login runs.
			activity.city = name;
			activity.login(activity.phone, activity.password);
		} else {
			activity.updateCity(name);
		}
	}

}
