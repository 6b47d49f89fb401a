/*
 * Serializable record for a place, with its name, province, city, district, code and postcode plus
 * numeric counts, area, level and population. Most members are plain accessors, but level is read
 * through both getLevel and getPublishId, so setLevel sets both values. Some fields, such as
 * clickCount, status and remark, can be set but have no getter here.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;

public class Region implements Serializable {
	private String name;
	private String province;
	private String city;
	private String district;
	private int count;
	private int clickCount;
	private int status;
	private double area;
	/**
	 * Backs both getLevel and getPublishId; no separate setter exists for the purchase quantity.
	 */
	private int level;
	private String code;
	private int population;
	private String postcode;
	private int rank;
	/**
	 * Starts at 0 and is read through getEnabled as an int, not a boolean.
	 */
	private int enabled = 0;	// 展示状态
	private String remark;
	
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setArea(double area) { this.area = area; }
	public void setLevel(int level) { this.level = level; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public void setPopulation(int population) { this.population = population; }
	public int getLevel() { return level; }
	public void setCount(int count) { this.count = count; }
	public void setCity(String city) { this.city = city; }
	public String getCity() { return city; }
	public void setClickCount(int clickCount) { this.clickCount = clickCount; }
	public void setProvince(String province) { this.province = province; }
	public double getArea() { return area; }
	public void setStatus(int status) { this.status = status; }
	public void setDistrict(String district) { this.district = district; }
	public int getPopulation() { return population; }
	public void setRank(int rank) { this.rank = rank; }
	public void setPostcode(String postcode) { this.postcode = postcode; }
	public int getCount() { return count; }
	public void setEnabled(int enabled) { this.enabled = enabled; }
	public void setRemark(String remark) { this.remark = remark; }
	
	public String getProvince() { return province; }
	public String getDistrict() { return district; }
	public String getPostcode() { return postcode; }
	public int getRank() { return rank; }
	public int getEnabled() { return enabled; }
	/**
	 * The quantity asked for by the purchase request ("item_total_purchase", kept in level); the
	 * seller list orders this amount from the chosen seller.
	 */
	public int getPublishId() { return level; }
	
}
