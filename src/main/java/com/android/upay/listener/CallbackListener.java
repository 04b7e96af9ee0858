package com.android.upay.listener;

import android.os.Bundle;

/**
 * 登录结果回调
 */
public interface CallbackListener {

	/** 登录成功: accessToken, userId, extra 及 int userType */
	void loginSucess(Bundle bundle);

	/**
	 * Login failed; the code and message describe why.
	 */
	void loginError(int code, String msg);

	void bingSucess(String msg);

	void onAccessRevoked(boolean revoked);
}
