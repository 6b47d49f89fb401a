/*
 * Shop profile for display: name, rating, favorite and verified flags, keywords, description,
 * summary, an address split into province, city, district and street, a phone number and opening
 * time. Each field has a one-line accessor. It does not implement Serializable, and it holds an
 * Android Bitmap, which is not serializable either.
 */
package com.dalralio.boyuan.model;

import android.graphics.Bitmap;

public class ShopInfo {
	private String shopName;
	/**
	 * Whole-number rating starting at 0, whereas Goods keeps its rating as a double.
	 */
	private int rating = 0;
	private Bitmap photo;
	/**
	 * favorite and verified start false and are read through get-prefixed getters rather than
	 * is-prefixed ones.
	 */
	private boolean favorite;
	private boolean verified;
	private String keywords;
	private String description;
	private String summary;
	private String province;
	private String city;
	private String district;
	private String address;
	private String phone;
	private String openTime;
	
	public String getShopName() { return shopName; }
	public void setRating(int rating) { this.rating = rating; }
	public void setShopName(String shopName) { this.shopName = shopName; }
	public void setFavorite(boolean favorite) { this.favorite = favorite; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public void setVerified(boolean verified) { this.verified = verified; }
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	public String getOpenTime() { return openTime; }
	public void setOpenTime(String openTime) { this.openTime = openTime; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	
	public void setDescription(String description) { this.description = description; }
	public boolean getFavorite() { return this.favorite; }
	public boolean getVerified() { return this.verified; }
	public Bitmap getPhoto() { return this.photo; }
	public String getDescription() { return this.description; }
	public int getRating() { return this.rating; }
}
