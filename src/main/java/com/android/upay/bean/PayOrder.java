/*
 * A serializable order record with a no-argument constructor and plain accessors that do no
 * checks, so any string field may be null and amount reads 0.0 until it is set. Every field type
 * must stay serializable so that the order can be passed between screens.
 */
package com.android.upay.bean;

import java.io.Serializable;

/**
 * 支付订单, travels between screens as the Intent extra "payInforBean".
 */
public class PayOrder implements Serializable {
	/**
	 * Fixed, so a serialized instance still reads back while the fields stay compatible; change it
	 * when they do not.
	 */
	private static final long serialVersionUID = 1L;

	private double amount;
	private String goodsName;
	private String markMsg;
	private String noticeUrl;
	private String currency;
	private String appName;
	private String cpName;
	private String appId;
	private String cpId;
	/**
	 * Starts null in a new order and holds a value only once a caller sets it.
	 */
	private String transId;
	private String userId;
	private String pubChannel;
	private String productId;
	private String productDesc;
	private String serverId;
	private String channelId;
	private String channelTransId;

	/**
	 * Fields start at their defaults: null for the strings and 0.0 for amount.
	 */
	public PayOrder() {
		super();
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getMarkMsg() {
		return markMsg;
	}

	public void setMarkMsg(String markMsg) {
		this.markMsg = markMsg;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPubChannel() {
		return pubChannel;
	}

	public void setPubChannel(String pubChannel) {
		this.pubChannel = pubChannel;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * channelId and channelTransId can be set, but this class has no getter for them; they are
	 * still carried in the serialized form.
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelTransId(String channelTransId) {
		this.channelTransId = channelTransId;
	}
}
