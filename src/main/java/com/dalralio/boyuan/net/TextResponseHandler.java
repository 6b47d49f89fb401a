/*
 * Adapts the HTTP library's byte-array replies to ResponseCallback: a success body is decoded to
 * text with any leading byte order mark removed, a failure body becomes the message of a plain
 * Exception, and each call carries the stored requestId.
 */
package com.dalralio.boyuan.net;

import com.dalralio.boyuan.util.AppUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class TextResponseHandler extends AsyncHttpResponseHandler {
	private final ResponseCallback callback;
	private final int requestId;

	TextResponseHandler(ResponseCallback callback, int requestId) {
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String result = null;
		if (responseBody != null) {
			result = new String(responseBody);
		}

		if (result != null) {
			// Removes a decoded U+FEFF byte order mark so it does not remain as the first
			// character of the text passed on.
			if (result.startsWith("\ufeff")) {
				result = result.substring(1);
			}
		}

		if (callback != null) {
			AppUtil.logDebug("httpRequest", result);
			callback.onSuccess(result, requestId);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// The message is empty rather than null when there is no body; the status code and the
		// error are not passed on.
		String result = "";
		if (responseBody != null) {
			result = new String(responseBody);
		}

		if (callback != null) {
			callback.onFailure(new Exception(result), requestId);
		}
	}
}
