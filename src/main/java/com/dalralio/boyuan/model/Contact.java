/*
 * Contact entry with user id, name, phone and email; only the name can be read back, the other
 * three fields have setters alone.
 */
package com.dalralio.boyuan.model;

public class Contact {
	private String userId;
	private String name;
	private String phone;
	private String email;

	public String getName() { return name; }
	public void setUserId(String userId) { this.userId = userId; }
	public void setName(String name) { this.name = name; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setEmail(String email) { this.email = email; }
}
