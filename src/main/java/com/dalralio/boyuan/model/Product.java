/*
 * Serializable product description that holds every value as text, the price included; getImages
 * is the only accessor with logic, replacing a missing or empty image array before it returns.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;

public class Product implements Serializable {
	private String title;
	private String price;
	private String unit;
	private String description;
	private String category;
	private String[] images;
	/**
	 * Starts as an empty string rather than null, so getRemark returns non-null unless setRemark
	 * is given null.
	 */
	private String remark = "";
	private String name;
	private String brand;
	private String origin;
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setImages(String[] images) { this.images = images; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getUnit() { return unit; }
	public void setTitle(String title) { this.title = title; }
	public String getPrice() { return price; }
	public void setUnit(String unit) { this.unit = unit; }
	public String getBrand() { return brand; }
	public void setPrice(String price) { this.price = price; }
	public String getCategory() { return category; }
	public void setBrand(String brand) { this.brand = brand; }
	public void setCategory(String category) { this.category = category; }
	/**
	 * Never returns null or an empty array: a null or zero-length array is replaced by a
	 * one-element array holding an empty string, and the replacement is stored, so later calls
	 * return that same array.
	 */
	public String[] getImages() {
		if ( images == null || images.length == 0 ){
			images = new String[]{ "" };
		}
		return images;
	}
	public String getOrigin() { return origin; }
	public void setOrigin(String origin) { this.origin = origin; }
}
