/*
 * Receives the outcome of one request, either the reply text or an exception, each with the
 * caller's requestId.
 */
package com.dalralio.boyuan.net;

public interface ResponseCallback {
	void onSuccess(String result, int requestId);

	void onFailure(Exception exception, int requestId);
}
