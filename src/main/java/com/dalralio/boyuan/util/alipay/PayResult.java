package com.dalralio.boyuan.util.alipay;

/**
 * The status part of the payment SDK's raw result "resultStatus={9000};memo={...};result={...}":
 * 9000 paid, 8000 being confirmed, anything else not paid.
 */
public class PayResult {

	public String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String[] params = rawResult.split(";");
		for (int i = 0; i < params.length; i++) {
			String param = params[i];
			// resultStatus stays null when rawResult is null or no part starts with resultStatus.
			if (param.startsWith("resultStatus")) {
				String prefix = "resultStatus={";
				// Takes the text between "resultStatus={" and the last "}" of that part, so
				// "resultStatus={9000}" gives "9000".
				resultStatus = param.substring(param.indexOf(prefix) + prefix.length(), param.lastIndexOf("}"));
			}
		}
	}
}
