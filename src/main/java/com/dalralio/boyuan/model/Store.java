/*
 * Serializable shop record that adds a name, logo, address, phone and description to the user
 * fields of UserBase, and it is in turn the base class of Goods. storeDescription is read back
 * only through getType, so whatever setStoreDescription or a Goods type setter stores comes back
 * as the type.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;

public class Store extends UserBase implements Serializable {
	private String storeName;
	private String storeLogo;
	private String storeAddress;		// 商店地址
	private String storePhone;			// 商店电话
	private String storeDescription;	// 商店描述
	
	public String getStoreAddress() { return storeAddress; }
	public void setStoreName(String storeName) { this.storeName = storeName; }
	public void setStoreLogo(String storeLogo) { this.storeLogo = storeLogo; }
	public void setStoreAddress(String storeAddress) { this.storeAddress = storeAddress; }
	public void setStorePhone(String storePhone) { this.storePhone = storePhone; }
	public void setStoreDescription(String storeDescription) { this.storeDescription = storeDescription; }
	
	public String getStoreName() { return storeName; }
	public String getStoreLogo() { return storeLogo; }
	/**
	 * storeDescription holds the category's "type" (ResponseParser.parseCategories) and, for
	 * goods, the item's type.
	 */
	public String getType() { return storeDescription; }
}
