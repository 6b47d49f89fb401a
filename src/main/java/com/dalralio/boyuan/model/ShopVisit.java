/*
 * Getters read the fields under other names: getImage returns avatar, getPhone returns mobile and
 * getShopName returns jobCompany. uid has a setter but no getter.
 */
package com.dalralio.boyuan.model;

/**
 * A buyer who visited the shop: the restaurant ("job_company"), its address, phone and avatar.
 */
public class ShopVisit {
	private String uid;
	private String address;
	private String avatar;
	private String mobile;
	private String jobCompany;

	public void setUid(String uid) { this.uid = uid; }
	public void setAddress(String address) { this.address = address; }
	public String getAddress() { return address; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getImage() { return avatar; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getPhone() { return mobile; }
	public void setJobCompany(String jobCompany) { this.jobCompany = jobCompany; }
	public String getShopName() { return jobCompany; }
}
