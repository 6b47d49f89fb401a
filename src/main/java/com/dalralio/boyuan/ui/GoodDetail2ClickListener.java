package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.StringUtils;

import java.util.ArrayList;

/**
 * Clicks of the goods detail opened by id: back, the shop's phone, chat, comments and the shop
 * picture. The goods carries its shop in manufacturer (id), brand (name) and origin (phone).
 */
class GoodDetail2ClickListener implements View.OnClickListener {

	final GoodDetailActivity2 activity;

	GoodDetail2ClickListener(GoodDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Back works even before the goods has loaded.
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
			return;
		}
		// The rest needs the goods loaded.
		if (activity.goodInfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.view_phone:
			// The phone popup is shown only when the shop has a phone.
			if (!StringUtils.isEmpty(activity.goodInfo.getOrigin())) {
				activity.showLogoutPopup(activity.goodInfo.getOrigin());
			}
			break;
		case R.id.view_chart:
			UserInfo user = MyApplication.getInstance().getStore();
			// Chat needs a user id. Without one, login opens with request code 12 instead.
			if (user == null || StringUtils.isEmpty(user.getUserId())) {
				ActivityNavigator.openLogin(activity, 12);
			} else if (!StringUtils.isEmpty(activity.goodInfo.getManufacturer())) {
				ActivityNavigator.openChatMessage(activity, activity.goodInfo.getManufacturer(),
						activity.goodInfo.getBrand(), 1);
			}
			break;
		case R.id.toCommend:
			ActivityNavigator.openGoodsComment(activity, activity.goodInfo.getGoodsId(), false, "");
			break;
		case R.id.shop_img:
			// The tag holds the picture's own address.
			String url = (String) v.getTag();
			if (!StringUtils.isEmpty(url)) {
				// The image browser takes a list, so a single picture goes in as a one-item list
				// starting at index 0.
				ArrayList urls = new ArrayList();
				urls.add(url);
				ActivityNavigator.openBigImgBrowse(activity, 0, urls);
			}
			break;
		}
	}

}
