package com.dalralio.boyuan.model;

import java.io.Serializable;

/**
 * The signed-in user, held by MyApplication.getStore(). An empty UserInfo (no uid) stands for "not
 * signed in". Several getters are other names for the same field: the user id is also the token,
 * the nickname is also the real name and the receiver name, the job company is the hotel name, the
 * activation is also the audit state and the status, and the mobile is also the phone.
 */
public class UserInfo implements Serializable {
	/**
	 * Fields start as empty strings rather than null, so an unset UserInfo has an empty uid and
	 * reads as not signed in.
	 */
	private String uid = "";
	private String nickname = "";
	private String avatar = "";
	private String city = "";
	private int unreadNotify = 0;
	private String mobile = "";
	private String address = "";
	private String displayName = "";
	private String jobCompany = "";		// 饭店名称
	/**
	 * "approve" or "disapprove" once audited; ResponseParser stores "**" for a blank value.
	 */
	private String activation = "";
	private ShopInfo2 storeShop;		// 用户的店铺, null when the user has none
	private Order bank;					// 绑定的银行卡, held in an Order as ResponseParser reads it

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUserId() { return uid; }
	/**
	 * No separate token is kept; this is the uid.
	 */
	public String getToken() { return uid; }

	/** The user's own base record, which is this object */
	public UserInfo getUserBase() { return this; }

	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getRealName() { return nickname; }
	public void setRealName(String realName) { this.nickname = realName; }
	/**
	 * Receiver and real name read the nickname, so setRealName changes all three.
	 */
	public String getReceiverName() { return nickname; }

	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getHeadUrl() { return avatar; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public void setUnreadNotify(int unreadNotify) { this.unreadNotify = unreadNotify; }

	public void setMobile(String mobile) { this.mobile = mobile; }
	/** The account name, which is the mobile number */
	public String getName() { return mobile; }
	public String getPhone() { return mobile; }
	/**
	 * Phone, receiver phone and account name all read the mobile.
	 */
	public String getReceiverPhone() { return mobile; }

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getReceiverAddress() { return address; }

	public void setDisplayName(String displayName) { this.displayName = displayName; }

	public void setJobCompany(String jobCompany) { this.jobCompany = jobCompany; }
	public String getHotelName() { return jobCompany; }
	public void setHotelName(String hotelName) { this.jobCompany = hotelName; }

	public String getActivation() { return activation; }
	public void setActivation(String activation) { this.activation = activation; }
	public String getAuditState() { return activation; }
	/**
	 * Returns the activation string: "approve", "disapprove", "**" or "".
	 */
	public String getStatus() { return activation; }

	public ShopInfo2 getShopInfo() { return storeShop; }
	public void setShopInfo(ShopInfo2 shopInfo) { this.storeShop = shopInfo; }
	public void setStoreShop(ShopInfo2 shopInfo) { this.storeShop = shopInfo; }
	public ShopInfo2 getShop() { return storeShop; }
	/** The id of the user's shop, "" when the user has none */
	public String getShopId() { return storeShop == null ? "" : storeShop.getId(); }

	/**
	 * null until setBank or setBankAccount is called; both write the same field.
	 */
	public Order getBankAccount() { return bank; }
	public void setBankAccount(Order bank) { this.bank = bank; }
	public void setBank(Order bank) { this.bank = bank; }
	public Order getBankCard() { return bank; }
}
