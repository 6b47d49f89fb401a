/*
 * Serializable order record whose fields are filled through setters, while only orderNo and
 * customerName are read back, through getOrderNo, getCustomerName and the card getters. Because
 * the card getters alias those two fields, one Order can carry either an order or a bank card, and
 * the two fields mean different things in each use.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;

public class Order implements Serializable {
	private String orderNo;
	private String customerName;
	private String createTime;
	private String storeName;
	private int count;
	private String deliveryDate;
	private String remark;
	private String phone;
	private String address;
	
	public String getOrderNo() {
		return this.orderNo;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getCustomerName() {
		return customerName;
	}

	/**
	 * A bank card held in an Order (ResponseParser.parseBankAccount, MyBankActivity) keeps its
	 * account number in customerName and its bank name in orderNo.
	 */
	public String getCardNumber() {
		return customerName;
	}

	/**
	 * Returns orderNo, the same value that getOrderNo gives.
	 */
	public String getCardName() {
		return orderNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
