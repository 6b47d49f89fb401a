/*
 * Feeds the goods detail that is opened by id. A successful 28 reply stores the goods on the
 * activity and binds it. Failures switch the load tip view to its failed state, and an empty parse
 * switches it to its empty state.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;

/**
 * Reply 28 brings the goods (with its shop) shown by the detail opened by id.
 */
class GoodDetail2RequestCallback implements ResponseCallback {

	final GoodDetailActivity2 activity;

	GoodDetail2RequestCallback(GoodDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e, int flag) {
		activity.loadTipView.showLoadFailed();
		if (e instanceof ApiException) {
			AppUtil.showToast(activity, activity.getString(R.string.not_network));
		} else {
			AppUtil.showToast(activity, activity.getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int flag) {
		// Replies with any other flag are ignored.
		if (flag != 28) {
			return;
		}
		Goods goods = ResponseParser.parseItemDetail(result);
		if (goods == null) {
			activity.loadTipView.showEmpty("暂无商品信息");
			return;
		}
		// goodInfo is set before bindGoodInfo runs. GoodDetail2ClickListener ignores every tap
		// except back until this is non-null.
		activity.goodInfo = goods;
		activity.loadTipView.hide();
		activity.bindGoodInfo();
	}

}
