/*
 * Game callbacks for showing the exit prompt and for the exit itself.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 退出回调，由游戏实现
 */
public interface UPayGameExit {
	void onShowExit();

	void onExit();
}
