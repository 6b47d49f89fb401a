package com.dalralio.boyuan.model;

/**
 * A seller's bid on a purchase request: the quoted price, the goods the seller offers
 * ("shop_itemid") and the seller's shop.
 */
public class MerchantItem {
	private String bidId;
	private String itemId;
	private String uid;
	private double price = 0.00;	// 报价
	private String time;
	private String shopItemId;
	/**
	 * 1 when this bid was chosen ("is_win").
	 */
	private int win = 0;
	private ShopInfo2 shopInfo;

	public void setBidId(String bidId) { this.bidId = bidId; }
	public String getBidId() { return bidId; }
	public void setItemId(String itemId) { this.itemId = itemId; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUid() { return uid; }
	public void setPrice(double price) { this.price = price; }
	public double getPrice() { return price; }
	/**
	 * Another name for getPrice; both read the quoted price.
	 */
	public double getQuotePrice() { return price; }
	public void setTime(String time) { this.time = time; }
	/**
	 * The seller's goods id, which is what gets ordered when the bid is taken.
	 */
	public void setShopItemId(String shopItemId) { this.shopItemId = shopItemId; }
	/**
	 * Returns the seller's goods id (shopItemId), not the shop's id; the shop itself is in
	 * shopInfo.
	 */
	public String getShopId() { return shopItemId; }
	public void setWin(int win) { this.win = win; }
	/**
	 * The is_win flag: 1 when this bid was chosen, 0 otherwise.
	 */
	public int getChooseState() { return win; }
	public void setShopInfo(ShopInfo2 shopInfo) { this.shopInfo = shopInfo; }
	public ShopInfo2 getShopInfo() { return shopInfo; }
	/**
	 * Another name for getShopInfo; null until a shop is set.
	 */
	public ShopInfo2 getSeller() { return shopInfo; }
	/**
	 * "" when no shop is set.
	 */
	public String getShopName() { return shopInfo == null ? "" : shopInfo.getShopName(); }
}
