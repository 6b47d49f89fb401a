package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.DialogUtil;

/**
 * Confirm button of the batch delivery dialog; it starts delivering the checked orders one by
 * one, with the loading dialog kept up until the batch ends.
 */
class BatchDeliverConfirmListener implements View.OnClickListener {
	final BatchDeliverGoodsActivity activity;

	BatchDeliverConfirmListener(BatchDeliverGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The question dialog closes before the loading dialog opens, so only one is on screen.
		activity.tipDialog.dismiss();
		DialogUtil.showLoadingWithMessage(activity, activity.getString(R.string.loading));
		// This listener only starts the run and sends nothing more itself.
		activity.deliverNext();
	}
}
