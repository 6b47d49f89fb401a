package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.StringUtils;

/**
 * Clicks of two detail screens. Group buying: back, and the picture opens the shop (its id is in
 * description). Return: back, refuse (status 3) and agree (asks first).
 */
class DetailClickListener implements View.OnClickListener {

	private GroupBuyingDetailActivity groupBuyingActivity;
	private ReturnGoodsDetails returnActivity;

	DetailClickListener(GroupBuyingDetailActivity activity) {
		this.groupBuyingActivity = activity;
	}

	DetailClickListener(ReturnGoodsDetails activity) {
		this.returnActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each constructor sets only its own field, so a non-null group buying screen takes this
		// branch and the return screen handles the rest.
		if (groupBuyingActivity != null) {
			if (v.getId() == groupBuyingActivity.topBar.getIv_left().getId()) {
				groupBuyingActivity.finish();
			} else if (v.getId() == R.id.buying_detail_img) {
				String shopId = groupBuyingActivity.groupBuying.getDescription();
				// Without a shop id, tapping the picture does nothing.
				if (!StringUtils.isEmpty(shopId)) {
					ActivityNavigator.openShopGoodsList(groupBuyingActivity, 1, null, shopId);
				}
			}
			return;
		}
		if (v.getId() == returnActivity.topBar.getIv_left().getId()) {
			returnActivity.finish();
			return;
		}
		switch (v.getId()) {
		case R.id.refuse:
			// The order's id travels in customerName, as in the detail request.
			returnActivity.submitStatus(returnActivity.order.getCustomerName(), 3);
			break;
		case R.id.agree:
			// Agree asks before submitting; refuse submits at once.
			returnActivity.showAgreeDialog();
			break;
		}
	}

}
