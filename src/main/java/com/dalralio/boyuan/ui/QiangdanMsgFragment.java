package com.dalralio.boyuan.ui;

/**
 * The shop's purchase-request notices (fixed-price and bidding requests, notify types 3 and 4);
 * it lists them the same way as the common tab.
 */
public class QiangdanMsgFragment extends CommonMsgFragment {

	public QiangdanMsgFragment() {
		super();
		notifyTypes = "3,4";
	}
}
