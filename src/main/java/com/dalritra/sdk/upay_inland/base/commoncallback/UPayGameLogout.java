/*
 * Logout outcome callbacks with no arguments; success also signals that the user is released.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 注销回调，由游戏实现
 */
public interface UPayGameLogout {
	void onLogoutSuccessAndDoReleaseUser();

	void onLogoutFail();
}
