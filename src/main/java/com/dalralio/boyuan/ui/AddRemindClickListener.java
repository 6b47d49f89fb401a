package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;

/**
 * Clicks on the add-reminder screen: back, the date and time rows (open the picker on that tab),
 * choosing a bought item, and OK (save after the input check).
 */
class AddRemindClickListener implements View.OnClickListener {
	final AddRemind activity;

	AddRemindClickListener(AddRemind activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This is tested before the switch because getId() of a view is not a constant, so it
		// cannot be a case label.
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.closeActivity();
			return;
		}
		switch (v.getId()) {
		case R.id.layout_remind_date:
			// Tab 1 opens the picker on the date page and tab 2 on the time page.
			activity.reminderScheduler.showTab(1);
			break;
		case R.id.layout_remind_time:
			activity.reminderScheduler.showTab(2);
			break;
		case R.id.btn_select:
		// The button and the row both lead to the same goods picker.
		case R.id.toselect:
			// Request code 20 is the one onActivityResult reads the chosen item for.
			ActivityNavigator.openRemindSelectGoods(activity,
					MyApplication.getInstance().getStore().getUid(), 20);
			break;
		case R.id.btn_ok:
			// Nothing is saved unless checkInput passes.
			if (activity.checkInput()) {
				activity.saveRemind();
			}
			break;
		}
	}
}
