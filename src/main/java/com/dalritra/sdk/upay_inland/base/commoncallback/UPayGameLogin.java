/*
 * Success carries a LoginResult; failure carries no detail.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

/**
 * 登录回调，由游戏实现
 */
public interface UPayGameLogin {
	void onLoginSuccess(LoginResult result);

	void onLoginFailed();
}
