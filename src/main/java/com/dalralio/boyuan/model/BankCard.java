/*
 * Serializable holder for a bank card's bank name, account number, holder name and branch; each
 * field starts null and is read and written only through its plain getter and setter.
 */
package com.dalralio.boyuan.model;

import java.io.Serializable;

public class BankCard implements Serializable {
	private String bankName;
	private String accountNo;
	private String holder;
	private String branch;
	
	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}
}
