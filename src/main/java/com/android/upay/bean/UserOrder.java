/*
 * Extends PayOrder with two key strings plus the local amount, local currency and virtualCurrency
 * values of an order. It is Serializable so that an order can be passed as a whole.
 */
package com.android.upay.bean;

import java.io.Serializable;

public class UserOrder extends PayOrder implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized orders readable as long as the class's fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public UserOrder() {
		super();
	}
	//公钥
	private String RSA_UPAY_PUBLIC;
	//rsa private 
	private String RSA_PRIVATE;
	/**
	 * 本地货币与USD 的汇率(当前商品的真实 USD 价格)
	 */
	private String virtualCurrency;
	/**
	 * 真实的货币金额
	 */
	private String localAmount;
	/**
	 * 真实的货币单位
	 */
	private String localCurrency;

	public String getLocalAmount() {
		return localAmount;
	}

	public String getLocalCurrency() {
		return localCurrency;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public String getRSA_UPAY_PUBLIC() {
		return RSA_UPAY_PUBLIC;
	}

	public String getVirtualCurrency() {
		return virtualCurrency;
	}

	public void setLocalAmount(String localAmount) {
		this.localAmount = localAmount;
	}

	public void setLocalCurrency(String localCurrency) {
		this.localCurrency = localCurrency;
	}

	/**
	 * The parameter differs from the field only by case, so the bare assignment targets the field.
	 */
	public void setRSA_PRIVATE(String rSA_PRIVATE) {
		RSA_PRIVATE = rSA_PRIVATE;
	}

	public void setRSA_UPAY_PUBLIC(String rSA_UPAY_PUBLIC) {
		RSA_UPAY_PUBLIC = rSA_UPAY_PUBLIC;
	}

	public void setVirtualCurrency(String virtualCurrency) {
		this.virtualCurrency = virtualCurrency;
	}
	
	
}
