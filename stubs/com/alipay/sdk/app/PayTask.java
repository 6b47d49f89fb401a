/*
 * Stand-in for the Alipay mobile payment SDK's PayTask (com.alipay.sdk.app), which no registry
 * serves and which would hand the order to a real billing service. This stand-in charges nothing:
 * pay() answers "not paid" (resultStatus 6001, cancelled by the user). Only a test may make it
 * answer paid (resultStatus 9000), by its own call to answerPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: whether the following pay() calls answer paid.
	 */
	public static void answerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Answers in the SDK's raw result format: resultStatus={..};memo={..};result={..}.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// isShowPayLoading is ignored here, unlike the SDK, which uses it to decide whether to
		// show a loading view.
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
