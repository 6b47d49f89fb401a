/*
 * Record of a withdrawal request with its amount, fee, balance, type, status, bank details,
 * remark, time and count, plus a static lookup that turns a status code into display text.
 */
package com.dalralio.boyuan.model;

public class Withdrawal {
	private double amount = 0.00;		// 申请金额
	private double fee = 0.00;			// 提现手续费
	private double balance = 0.00;		// 余额
	private int type;					// 提现类型
	private int status;					// 提现状态
	private String bankName;
	private String accountNo;
	private String remark = "";
	private String createTime = "";
	private int count;					// 笔数

	/**
	 * Maps status codes 1 to 5 to fixed labels; any other code, including 0, falls through the
	 * switch and returns an empty string. Being static, it takes the code as an argument and never
	 * reads the status field.
	 */
	public static String getStatusText(int status){
		String text = "";
		switch ( status ){
		case 1:
			text = "审批中";
			break;
		case 2:
			text = "审批通过";
			break;
		case 3:
			text = "审批不通过";
			break;
		case 4:
			text = "提现成功";
			break;
		case 5:
			text = "提现失败";
			break;
		}
		return text;
	}
	
	public String getAccountNo() {
		return accountNo;
	}

	public void setBankName(String bankName) { this.bankName = bankName; }
	public void setAmount(double amount) { this.amount = amount; }
	public int getCount() { return count; }
	
	public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
	public void setFee(double fee) { this.fee = fee; }
	public void setStatus(int status) { this.status = status; }
	public double getAmount() { return amount; }
	
	public void setRemark(String remark) { this.remark = remark; }
	public void setBalance(double balance) { this.balance = balance; }
	public void setType(int type) { this.type = type; }
	public double getFee() { return fee; }
	
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public void setCount(int count) { this.count = count; }
	public double getBalance() { return balance; }
	public String getRemark() { return remark; }
	public String getCreateTime() { return createTime; }
}
