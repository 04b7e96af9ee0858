/*
 * Game-implemented callbacks reporting whether the player is an adult or a minor.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 防沉迷回调，由游戏实现
 */
public interface UPayGameAntiAddiction {
	void onAdult();

	void onMinors();
}
