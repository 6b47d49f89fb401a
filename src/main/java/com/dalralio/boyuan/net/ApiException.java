/*
 * Checked exception that carries only a message; sendRequest uses it to report the no-network
 * failure.
 */
package com.dalralio.boyuan.net;

public class ApiException extends Exception {
	public ApiException(String detailMessage) {
		super(detailMessage);
	}
}
