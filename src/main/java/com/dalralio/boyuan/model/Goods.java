/*
 * Serializable goods record that inherits store and user fields through Store and UserBase.
 * Besides plain accessors, it keeps a quantity in stock that increaseStock and decreaseStock
 * change in steps of minOrder, and setOnSale2 ties that quantity to the on-sale flag. Many fields
 * are also read and written under second names, so a single field backs several meanings and a
 * setter changes every getter that reads the same field. The item type goes into Store's
 * storeDescription.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;
import java.util.List;

public class Goods extends Store implements Serializable {
	private String goodsId;
	private String title;
	private double price = 0.00;
	private boolean onSale = false;
	private int stock = 0;
	private int sales = 0;
	private double rating = 0.00;
	private String shopName;
	private String cover;			// 封面图片
	private String subtitle;		// 商品介绍
	private double discount = 0.00;	// 折扣
	private String brand;			//	品牌
	private String origin;			// 原产地
	private String unit;			// 单位
	private String weight;			// 重量
	private String manufacturer;	// 制造商
	private String description;		// 商品描述
	/**
	 * Raw, untyped lists; specs is also what getFileIds returns.
	 */
	private List images;
	private List specs;
	/**
	 * Starts as an empty string rather than null, so getSku and getImgGroupId return a non-null
	 * value until set.
	 */
	private String sku = "";
	/**
	 * Step size for stock changes; both stock methods first reset a value of 0 or below to 1, so a
	 * step is never zero or negative.
	 */
	private int minOrder = 1;
	private int soldCount = 0;
	private String catId;			// 分类ID "catid"
	private String catTitle;		// 分类名称 "cattitle"
	private String catType;			// "cattype"
	private String classId;			// 批发大类ID
	
	public String getGoodsId() { return goodsId; }
	public void setPrice(double price) { this.price = price; }
	public void setStock(int stock) { this.stock = stock; }
	public void setOnSale(boolean onSale) { this.onSale = onSale;  }
	/**
	 * Sets the flag, then the count: true gives stock 1 whatever minOrder is, while false clears
	 * stock to 0 and then raises it by one step, so with minOrder 3 the result is 3.
	 */
	public void setOnSale2(boolean onSale) { 
		this.onSale = onSale;  
		if ( onSale ){
			this.setStock(1);
		} else {
			this.stock = 0;
			this.increaseStock();
		}
	}
	public List getImages() { return images; }
	public void setImages(List images) { this.images = images; }
	public void setSpecs(List list) { this.specs = list; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubtitle() { return subtitle; }
	public void setRating(double rating) { this.rating = rating; }
	public void setDiscount(double discount) { this.discount = discount; }
	public void setSales(int sales) { this.sales = sales; } 
	public void setMinOrder(int min){ this.minOrder = min; }
	public void setSoldCount(int sold){ this.soldCount = sold; }
	public void setGoodsId(String goodsId){ this.goodsId = goodsId; }
	public void setSubtitle(String subtitle){ this.subtitle = subtitle; }
	public void setCover(String cover){ this.cover = cover; }
	public void setShopName(String shopName){ this.shopName = shopName; }
	public void setBrand(String brand){ this.brand = brand; }
	public void setOrigin(String origin){ this.origin = origin; }
	public void setUnit(String unit){ this.unit = unit; }
	public void setWeight(String weight){ this.weight = weight; }
	public void setManufacturer(String manufacturer){ this.manufacturer = manufacturer; }
	public void setDescription(String description){ this.description = description; }
	public void setSku(String sku){ this.sku = sku; }
	
	public double getPrice() { return price; }
	public String getCover() { return cover; }
	public boolean getOnSale() { return onSale; }
	
	/**
	 * Raises stock by one minOrder step, but a stock below the step is lifted to the step instead
	 * of added to: with minOrder 5, stock 2 becomes 5 and stock 5 becomes 10.
	 */
	public void increaseStock(){ 
		if ( minOrder <= 0 ){ minOrder = 1; }
		if ( stock < minOrder ){ stock = minOrder; } else { stock += minOrder; }
	}
	
	/**
	 * Lowers stock by one step and drops any result below a full step to 0: with minOrder 5, stock
	 * 12 becomes 7, and stock 7 becomes 0 because 2 is under 5.
	 */
	public void decreaseStock(){ 
		if ( minOrder <= 0 ){ minOrder = 1; }
		stock -= minOrder; 
		if ( stock < minOrder ){ stock = 0; }
	}
	
	public int getStock() { return stock; }
	public String getShopName() { return shopName; }
	public double getRating() { return rating; }
	public double getDiscount() { return discount; }
	public String getBrand() { return brand; }
	public String getOrigin() { return origin; }
	public String getUnit() { return unit; }
	public String getWeight() { return weight; }
	public String getManufacturer() { return manufacturer; }
	public String getDescription() { return description; }
	public int getSales() { return sales; }
	public List getSpecs() { return specs; }
	public String getSku() { return sku; }
	public int getMinOrder() { return minOrder; }
	public int getSoldCount() { return soldCount; }

	/*
	 * The screens read the fields above under other names: title is the goods name, subtitle its
	 * description, rating the current unit price (the promotion price when sales == 1, else
	 * item_cost), discount item_cost while on promotion (the price before it, else 0), cover the
	 * unit, price the sample price, shopName the sample unit, sales the is_promotion flag, onSale
	 * the sample flag, stock the quantity chosen, minOrder item_min_purchase, sku the image group
	 * id and specs the image file ids. The item "type" is kept in Store's getType.
	 */
	public String getId() { return goodsId; }
	public String getName() { return title; }
	public String getDetail() { return subtitle; }
	public String getInfo() { return subtitle; }
	public double getPromotionPrice() { return rating; }
	/**
	 * Takes an int, so only whole promotion prices can be set here; the value is widened into the
	 * double rating field.
	 */
	public void setPromotionPrice(int promotionPrice) { this.rating = promotionPrice; }
	public double getCost() { return discount; }
	/**
	 * Cost, old price and discount share one field, so setting the cost also changes what
	 * getOldPrice and getDiscount return.
	 */
	public void setCost(double cost) { this.discount = cost; }
	public double getOldPrice() { return discount; }
	public int getPromotion() { return sales; }
	public int getIsPromotion() { return sales; }
	public double getSamplePrice() { return price; }
	public String getSampleUnit() { return shopName; }
	public String getSamplePriceUnit() { return shopName; }
	public boolean isSample() { return onSale; }
	public void setSample(boolean sample) { this.onSale = sample; }
	public int getSelectNum() { return stock; }
	/**
	 * Writes stock directly and skips the minOrder step rules of increaseStock and decreaseStock.
	 */
	public void setSelectNum(int num) { this.stock = num; }
	public int getNumber() { return stock; }
	public int getMinPurchase() { return minOrder; }
	public void setMinPurchase(int min) { this.minOrder = min; }
	public String getImgGroupId() { return sku; }
	public List getFileIds() { return specs; }

	public void setCatId(String catId) { this.catId = catId; }
	/**
	 * setCatId and setCategoryId write the same catId field, so whichever runs last wins.
	 */
	public void setCategoryId(String categoryId) { this.catId = categoryId; }
	public String getCategoryId() { return catId; }
	public void setCatTitle(String catTitle) { this.catTitle = catTitle; }
	public void setCategoryName(String categoryName) { this.catTitle = categoryName; }
	public String getCategoryName() { return catTitle; }
	/**
	 * Cart lines are grouped and ordered by the category name.
	 */
	public String getClassname() { return catTitle; }
	public String getSortKey() { return catTitle; }
	public void setCatType(String catType) { this.catType = catType; }
	public void setClassId(String classId) { this.classId = classId; }
	/**
	 * setType and setClassType both write Store's storeDescription, which getType reads back.
	 */
	public void setType(String type) { setStoreDescription(type); }
	public void setClassType(String classType) { setStoreDescription(classType); }
}
