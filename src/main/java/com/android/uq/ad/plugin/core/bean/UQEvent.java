/*
 * Value object describing a tracked event, passed unchanged to each child's trackEvent. The name
 * is fixed at construction, and the revenue fields stay null until set.
 */
package com.android.uq.ad.plugin.core.bean;

public class UQEvent {
	
	private String eventName;
	/**
	 * Kept as text, not a number, so the amount reaches children as the caller formatted it.
	 */
	private String amount;
	private String currency;
	private String itemName;
	private String itemNum;
	/**
	 * 事件名称
	 * @param eventName
	 */
	public UQEvent(String eventName){
		this.eventName = eventName;
	}
	/**
	 * 事件对应金额
	 * @param amount
	 * @param currency
	 */
	public void setRevenue(String amount, String currency){
		// Leaves itemName and itemNum as they were.
		this.amount = amount;
		this.currency = currency;
	}
	/**
	 * 事件对应金额，对应后面的扩充参数
	 * @param amount
	 * @param currency
	 * @param item_name
	 * @param item_num
	 */
	public void setRevenueExt(String amount, String currency, String item_name, String item_num){
		// Overwrites all four fields, even with nulls.
		this.amount = amount;
		this.currency = currency;
		this.itemName = item_name;
		this.itemNum = item_num;
	}
	/**
	 * 事件对应金额
	 */
	public String getAmount() {
		return amount;
	}
	/**
	 * 事件对应的币种
	 */
	public String getCurrency() {
		return currency;
	}
	/**
	 * 事件的名称
	 */
	public String getEventName() {
		return eventName;
	}
	/**
	 * 事件对应的物品名称
	 */
	public String getItemName() {
		return itemName;
	}
	/**
	 * 事件对应的物品数量
	 */
	public String getItemNum() {
		return itemNum;
	}
	
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setItemNum(String itemNum) {
		this.itemNum = itemNum;
	}
	
}
