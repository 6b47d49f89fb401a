package com.dalralio.boyuan.util;

import android.content.Context;

import com.dalralio.boyuan.R;

/**
 * Text for an order's deposit ("insurance") state in the shop's order list: 0 not paid yet, 1
 * paid. Other states are not shown and give "".
 */
public class InsuranceStateFormatter {

	/**
	 * delivered picks the variant of each text used for an order that has already been delivered.
	 */
	public static String buildInsuranceText(Context context, int insuranceState, boolean delivered) {
		if (insuranceState == 0) {
			return context.getString(delivered ? R.string.insurance_unpaid_delivered
					: R.string.insurance_unpaid);
		}
		if (insuranceState == 1) {
			return context.getString(delivered ? R.string.insurance_paid_delivered
					: R.string.insurance_paid);
		}
		return "";
	}
}
