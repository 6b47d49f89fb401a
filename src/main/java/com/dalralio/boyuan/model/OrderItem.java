package com.dalralio.boyuan.model;

import java.io.Serializable;

/**
 * One order line as the shop's order lists show it (ResponseParser.parseOrderSummaries). It is a
 * Transaction filled by the same setters, read back under the names the lists use:
 * orderNo is "orderid", remark the order "time", freight "paytotal", paid "is_discount",
 * discount "discount_amount", phone "discount_name", createTime "orderitem_remark", payTime
 * "orderitem_delivery", status the order status, payType "reimburse_status" and quantity
 * "insurstatus".
 */
public class OrderItem extends Transaction implements Serializable {
	private String uid;
	/**
	 * The deposit, read back through getDeposit.
	 */
	private double insurance = 0.00;	// 保证金
	private String note = "";
	/**
	 * Whether the row is ticked for batch delivery; false until set.
	 */
	private boolean checked = false;

	public void setUid(String uid) { this.uid = uid; }
	public String getUid() { return uid; }
	public void setInsurance(double insurance) { this.insurance = insurance; }
	public double getDeposit() { return insurance; }
	public void setNote(String note) { this.note = note; }

	/**
	 * The getters below only rename Transaction fields as the class comment lists; values are
	 * written through Transaction's own setters.
	 */
	public String getOrderNum() { return getOrderNo(); }
	public String getOrderId() { return getOrderNo(); }
	public String getOrderTime() { return getRemark(); }
	public double getTotalPrice() { return getFreight(); }
	/**
	 * hasDiscount and isPreferential both read the paid flag, which holds "is_discount".
	 */
	public boolean hasDiscount() { return getPaid(); }
	public boolean isPreferential() { return getPaid(); }
	public double getFavorablePrice() { return getDiscount(); }
	public String getDiscountName() { return getPhone(); }
	public String getRemarks() { return getCreateTime(); }
	public String getShipTime() { return getPayTime(); }
	public int getPayState() { return getStatus(); }
	public int getDeliveryState() { return getPayType(); }
	/**
	 * Reads quantity, which holds "insurstatus", not a count of goods.
	 */
	public int getInsuranceState() { return getQuantity(); }

	public boolean isChecked() { return checked; }
	/**
	 * Another name for isChecked.
	 */
	public boolean isSelected() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
