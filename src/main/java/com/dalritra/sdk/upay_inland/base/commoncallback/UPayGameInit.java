/*
 * Init outcome callbacks; neither passes any detail about the result.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 初始化回调，由游戏实现
 */
public interface UPayGameInit {
	void onInitSuccess();

	void onInitFailed();
}
