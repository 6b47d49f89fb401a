package com.dalralio.boyuan.model;

import java.io.Serializable;

/**
 * A goods class picked for a shop's goods: the wholesale class (id and type) and the category
 * inside it (id and name).
 */
public class StoreGoodsClassification implements Serializable {
	/**
	 * classId and classType name the wholesale class; categoryId and categoryName the category
	 * inside it.
	 */
	private String classId;
	private String classType;
	private String categoryId;
	private String categoryName;

	public String getClassId() { return classId; }
	public void setClassId(String classId) { this.classId = classId; }
	public String getClassType() { return classType; }
	public void setClassType(String classType) { this.classType = classType; }
	public String getCategoryId() { return categoryId; }
	public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
}
