package com.dalralio.boyuan.model;

import java.io.Serializable;

/**
 * A shop as the server describes it ("store_shop", "shop" and bid rows). Serializable, so it is
 * passed whole between screens. ShopInfo, despite its name, is the chat-message holder and
 * carries a Bitmap, so it is not reused here.
 */
public class ShopInfo2 implements Serializable {
	private String id;
	private String uid;
	/**
	 * The shop's own status; 0 while an application or change waits for review.
	 */
	private int status = 0;
	/**
	 * Kept apart from status, which is the shop's own review state.
	 */
	private int shopStatus = 0;			// "status" of a shop list row
	private String shopName;
	private String shopAddress;
	private String shopTel;
	private String shopImage;			// 店铺图片
	private String shopDescription;
	private String contactPerson;
	private String city;
	private int unreadNotify = 0;
	/**
	 * 1 when the current user has the shop among the favourites ("is_favourite").
	 */
	private int favorite = 0;

	public void setId(String id) { this.id = id; }
	public String getId() { return id; }
	/**
	 * getShopId and getUserName both return id.
	 */
	public String getShopId() { return id; }
	/**
	 * Buyers chat with a shop under the shop's id.
	 */
	public String getUserName() { return id; }
	public void setUid(String uid) { this.uid = uid; }
	public void setStatus(int status) { this.status = status; }
	public int getStatus() { return status; }
	/**
	 * Returns status; there is no separate level field.
	 */
	public int getLevel() { return status; }
	public void setShopStatus(int shopStatus) { this.shopStatus = shopStatus; }

	public void setShopName(String shopName) { this.shopName = shopName; }
	/**
	 * setName and setShopName write the same field, so the last call wins.
	 */
	public void setName(String name) { this.shopName = name; }
	public String getShopName() { return shopName; }
	public String getName() { return shopName; }
	public String getNickName() { return shopName; }

	public void setShopAddress(String shopAddress) { this.shopAddress = shopAddress; }
	public void setAddress(String address) { this.shopAddress = address; }
	public String getAddress() { return shopAddress; }

	public void setShopTel(String shopTel) { this.shopTel = shopTel; }
	public void setTel(String tel) { this.shopTel = tel; }
	/**
	 * setShopTel, setTel and setPhone all write shopTel, which getPhone reads.
	 */
	public void setPhone(String phone) { this.shopTel = phone; }
	public String getPhone() { return shopTel; }

	public void setShopImage(String shopImage) { this.shopImage = shopImage; }
	public void setImage(String image) { this.shopImage = image; }
	public String getImage() { return shopImage; }
	public String getImageUrl() { return shopImage; }

	public void setShopDescription(String shopDescription) { this.shopDescription = shopDescription; }
	public void setDescription(String description) { this.shopDescription = description; }
	public String getDescription() { return shopDescription; }
	public String getDetail() { return shopDescription; }
	/**
	 * getDescription, getDetail and getInfo all read shopDescription.
	 */
	public String getInfo() { return shopDescription; }

	public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }
	public String getContactPerson() { return contactPerson; }
	public void setCity(String city) { this.city = city; }
	public String getCity() { return city; }
	public void setUnreadNotify(int unreadNotify) { this.unreadNotify = unreadNotify; }
	/**
	 * setUnreadNotify and setNewMessageCount share one field, read by getMessageTotal.
	 */
	public void setNewMessageCount(int count) { this.unreadNotify = count; }
	public int getMessageTotal() { return unreadNotify; }

	public void setFavorite(int favorite) { this.favorite = favorite; }
	/**
	 * setFavorite and setIsCollect share one field, so getIsCollect is 1 for a favourite.
	 */
	public void setIsCollect(int collect) { this.favorite = collect; }
	public int getIsCollect() { return favorite; }
}
