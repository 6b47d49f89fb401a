/*
 * Plain record for one goods category: a numeric id, name, icon address, description and an item
 * id, each exposed through a one-line getter and setter with no checks.
 */
package com.dalralio.boyuan.model;

public class Category {
	/**
	 * Defaults to 0 until setCategoryId is called; Goods, by contrast, keeps its category id as a
	 * String.
	 */
	private int categoryId;
	private String name;
	private String iconUrl;		// 类目图标
	private String description;	// 描述信息
	private String itemId;		// 抢单通知的求购编号
	
	public int getCategoryId() { return categoryId; }
	public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
	public String getIconUrl() { return iconUrl; }
	public void setDescription(String description) { this.description = description; }
	public String getDescription() { return description; }
	public void setItemId(String itemId) { this.itemId = itemId; }
	public String getItemId() { return itemId; }
}
