/*
 * Reports the outcome of binding a guest account to a third-party account, with an untyped result
 * either way.
 */
package com.android.upay.listener;

/**
 * 游客账号绑定第三方账号的结果回调
 */
public interface UQBind2Thrid {

	void onBind2ThridSuccess(Object result);

	void onBind2ThridFailed(Object result);
}
