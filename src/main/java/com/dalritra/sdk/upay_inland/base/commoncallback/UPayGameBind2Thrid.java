/*
 * Success and failure each hand over an untyped result object.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 游客账号绑定第三方账号的回调，由游戏实现
 */
public interface UPayGameBind2Thrid {
	void onBind2ThridSuccess(Object result);

	void onBind2ThridFailed(Object result);
}
