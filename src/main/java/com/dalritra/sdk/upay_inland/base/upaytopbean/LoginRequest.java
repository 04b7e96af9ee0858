package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * Request fields for a bind or third-party login, filled by the game; UsdkUpayUtil copies them into
 * com.android.upay.bean.LoginRequest, which has the same fields. None are initialised, so unset
 * getters return null.
 */
public class LoginRequest {
	/**
	 * 渠道ID
	 */
	private String channelId;
	private String cpId;
	/**
	 * 当前登陆的区ID
	 */
	private String region;
	/**
	 * 应用ID
	 */
	private String appId;
	/**
	 * 用户类型
	 */
	private String userType;
	/**
	 * 第三方账号登录后返回的accessToken 或者 游戏设备号信息
	 */
	private String thirdAccessToken;
	/**
	 * 用户在第三方的id
	 */
	private String thirdUserId;
	/**
	 * 第三方昵称
	 */
	private String thirdNickName;
	/**
	 * 第三方渠道名称
	 */
	private String thirdServiceName;
	/*
	 * 游客设备号
	 */
	private String deviceId;
	/**
	 * Client credentials travel with the login request alongside the third-party token.
	 */
	private String clientId;
	private String clientSecret;

	public String getAppId() {
		return appId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getCpId() {
		return cpId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getRegion() {
		return region;
	}

	public String getThirdAccessToken() {
		return thirdAccessToken;
	}

	public String getThirdNickName() {
		return thirdNickName;
	}

	public String getThirdServiceName() {
		return thirdServiceName;
	}

	public String getThirdUserId() {
		return thirdUserId;
	}

	public String getUserType() {
		return userType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setThirdAccessToken(String thirdAccessToken) {
		this.thirdAccessToken = thirdAccessToken;
	}

	public void setThirdNickName(String thirdNickName) {
		this.thirdNickName = thirdNickName;
	}

	public void setThirdServiceName(String thirdServiceName) {
		this.thirdServiceName = thirdServiceName;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}	
}
