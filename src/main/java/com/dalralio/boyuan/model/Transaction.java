/*
 * Serializable purchase record that links one Goods with the buyer's contact details, prices,
 * quantity, status, payment and refund data. Most values are plain fields, but the id is read
 * through both getCustomerName and getOrderNo, each returning orderNo. The two time getters turn a
 * stored null into an empty string before returning it.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;

public class Transaction implements Serializable {
	private Goods goods;
	/**
	 * A boxed Double that starts as null, unlike discount and freight, which are primitives
	 * starting at 0.
	 */
	private Double totalPrice;	// 总价
	private String customerName;
	private String phone;
	private String address = "";
	private boolean paid = false;
	private double discount = 0.00;	// 折扣
	private double freight = 0.00;	// 运费
	private String remark = "";
	private int quantity = 0;
	private int status = 0;
	private String createTime = "";
	private String payTime = "";
	/**
	 * Public, so it can also be assigned directly without going through setOrderNo.
	 */
	public String orderNo;
	private int payType = 0;
	private boolean refunded = false;
	/**
	 * Held as text rather than a number and read back through getRefund.
	 */
	private String refundAmount;	// 退款金额 "refund_amount"
	
	public Goods getGoods() { return goods; }
	public void setDiscount(double discount) { this.discount = discount; }
	public void setStatus(int status) { this.status = status; }
	public void setGoods(Goods g) { this.goods = g; }
	public void setTotalPrice(Double total) { this.totalPrice = total; }
	public void setCustomerName(String customerName) { this.customerName = customerName; }
	public void setPaid(boolean paid) { this.paid = paid; }
	/** The order id, which the lists and requests read under this name; the parsers store it as orderNo. */
	public String getCustomerName() { return orderNo; }
	public void setFreight(double freight) { this.freight = freight; }
	public void setPayType(int payType) { this.payType = payType; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setRefunded(boolean refunded) { this.refunded = refunded; }
	
	public double getDiscount() { return discount; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public void setRemark(String remark) { this.remark = remark; }
	public int getStatus() { return status; }
	
	public void setAddress(String address) { this.address = address; }
	public boolean getPaid() { return paid; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public double getFreight() { return freight; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
	
	public String getPhone() { return phone; }
	public void setPayTime(String payTime) { this.payTime = payTime; }
	public String getRemark() { return remark; }
	public int getPayType() { return payType; }
	public int getQuantity() { return quantity; }
	/**
	 * Replaces a null time, such as one stored by setCreateTime(null), with an empty string and
	 * keeps it, so the result is never null.
	 */
	public String getCreateTime() { 
		if ( this.createTime == null ){ this.createTime = ""; }
		return this.createTime; 
	}
	public String getOrderNo() { return this.orderNo; }
	/**
	 * Follows the same null-to-empty rule as getCreateTime, applied to the pay time.
	 */
	public String getPayTime() { 
		if ( this.payTime == null ){ this.payTime = ""; }
		return this.payTime; 
	}
	public boolean getRefunded() { return this.refunded; }
	public void setRefundAmount(String refundAmount) { this.refundAmount = refundAmount; }
	public String getRefund() { return this.refundAmount; }
}
