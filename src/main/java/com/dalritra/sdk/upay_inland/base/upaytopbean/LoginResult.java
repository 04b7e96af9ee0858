package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * 登录结果，交给游戏的 onLoginSuccess
 */
public class LoginResult {
	/**
	 * Starts with the pub channel id, which callers strip to get the account id.
	 */
	private String userId;
	private String token;
	private String channelId;
	private String channelAction;
	private String region;
	/**
	 * No channel sets it, so it stays "" and is reported as "" with the server id.
	 */
	private String extInfo = "";

	/**
	 * ChannelImpl builds a fresh result just before each hand-over to the game, so the newest one
	 * built is the latest login result.
	 */
	public LoginResult() {
		super();
		// Publishes the result before any setter runs, so a reader may see one that is still being
		// filled.
		LoginResultCopy.loginResult = this;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelAction() {
		return channelAction;
	}

	public void setChannelAction(String channelAction) {
		this.channelAction = channelAction;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getExtInfo() {
		return extInfo;
	}

	/**
	 * 最近一次登录结果
	 */
	public static class LoginResultCopy {
		/**
		 * Written only by the LoginResult constructor.
		 */
		private static LoginResult loginResult;

		/**
		 * Never null: before any login it is an empty result.
		 */
		public static LoginResult getLoginResultInstance() {
			if (loginResult == null) {
				// The constructor records the new result.
				return new LoginResult();
			}
			// The newest result built, which may still be empty.
			return loginResult;
		}
	}
}
