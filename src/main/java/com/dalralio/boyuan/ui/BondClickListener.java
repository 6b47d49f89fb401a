package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.util.AppUtil;

/**
 * Back arrow and extract button of the deposit screen. Extracting asks for a withdrawal of at most
 * the available deposit.
 */
class BondClickListener implements View.OnClickListener {
	final MyBondActivity activity;

	BondClickListener(MyBondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen without starting any withdrawal.
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.closeActivity();
		} else if (v.getId() == com.dalralio.boyuan.R.id.btn_extract) {
			// NaN (no amount loaded) fails this check as well.
			if (activity.availableFund > 0) {
				// Only a positive amount opens the withdrawal screen. Zero and negative amounts
				// show the toast instead.
				ActivityNavigator.openTiXianApply(activity, activity.availableFund, 20);
			} else {
				AppUtil.showToast(activity, "暂无可提取的保证金");
			}
		}
	}
}
