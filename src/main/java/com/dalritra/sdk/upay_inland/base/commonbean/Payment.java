/*
 * Carries the parameters of one payment as a mutable bean. Each setter stores its value as given
 * and each getter returns it unchanged, with no validation, copying or defaults beyond Java's own:
 * null for every String and 0.0 for amount.
 */
package com.dalritra.sdk.upay_inland.base.commonbean;

/**
 * 支付参数
 */
public class Payment {
	private String goodsName;
	private String markMsg;
	private String noticeUrl;
	private String currency;
	/**
	 * Held as a double with no rounding or range check, so zero or negative amounts are kept
	 * exactly as passed.
	 */
	private double amount;
	private String cpName;
	private String appName;
	/**
	 * priceDesc, deviceId, serverName and serverId are public as well as having accessors; because
	 * their setters only assign, writing these fields directly has the same effect as calling the
	 * setter.
	 */
	public String priceDesc;
	private String productId;// 商品ID
	public String deviceId;
	private String userId;
	private String transId;
	public String serverName;
	public String serverId;
	private String cpId;
	private String appId;
	private String channelId;
	private String pubChannel;
	private String channelTransId;
	private String gameCurrency;// 游戏币单位
	/**
	 * The only code that assigns the private amount field; it stores the value without any
	 * conversion.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getMarkMsg() {
		return markMsg;
	}
	public void setMarkMsg(String markMsg) {
		this.markMsg = markMsg;
	}
	
	
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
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
	public double getAmount() {
		return amount;
	}
	public String getCpName() {
		return cpName;
	}
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPriceDesc() {
		return priceDesc;
	}
	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getCpId() {
		return cpId;
	}
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getPubChannel() {
		return pubChannel;
	}
	public void setPubChannel(String pubChannel) {
		this.pubChannel = pubChannel;
	}
	public String getChannelTransId() {
		return channelTransId;
	}
	public void setChannelTransId(String channelTransId) {
		this.channelTransId = channelTransId;
	}
	
	public String getGameCurrency() {
		return gameCurrency;
	}
	public void setGameCurrency(String gameCurrency) {
		this.gameCurrency = gameCurrency;
	}
	
}
