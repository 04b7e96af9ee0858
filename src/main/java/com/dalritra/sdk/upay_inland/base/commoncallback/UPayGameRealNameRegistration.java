/*
 * Verification outcome: success carries a result string, and error carries nothing.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 实名认证回调，由游戏实现
 */
public interface UPayGameRealNameRegistration {
	void onSuccess(String result);

	void onError();
}
