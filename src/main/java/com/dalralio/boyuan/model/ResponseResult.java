package com.dalralio.boyuan.model;

/**
 * Outcome of a server reply: whether it succeeded and, when it did not, the reason given.
 */
public class ResponseResult {
	/**
	 * A result nobody marks successful counts as failed, with an empty message.
	 */
	private boolean success = false;
	private String message = "";

	public boolean isSuccess() { return success; }
	public void setSuccess(boolean success) { this.success = success; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
