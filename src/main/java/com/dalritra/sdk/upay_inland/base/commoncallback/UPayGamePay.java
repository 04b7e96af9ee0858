/*
 * Pay outcome callbacks: success carries a transaction id, while failure and cancel carry nothing.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 支付回调，由游戏实现
 */
public interface UPayGamePay {
	void onPaySuccess(String transId);

	void onPayFail();

	void onPayCancel();
}
