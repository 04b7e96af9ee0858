/*
 * Keeps static login listeners and the partner activity for other screens to read. The main login
 * listener is one-shot: callBackError and callBackSuccess each clear it after use, so setCallback
 * must be called again before every login. The exit-game listener must be set before the
 * cache-login listener.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.os.Bundle;

import com.android.upay.listener.CallbackListener;
import com.android.upay.util.CacheZone;

public class CallbackCpUser {

	private static CallbackListener callback, callbackForExitGame, callbackForCacheLogin;

	private static Activity cpActivity;

	/**
	 * 返回登录失败的结果.
	 * 
	 * @param errorCode
	 * @param errorMsg
	 */
	public static void callBackError(int errorCode, String errorMsg) {
		if (callback != null) {
			callback.loginError(errorCode, errorMsg);

		}
		// Cleared even when already null, so a second result for the same login reaches no one.
		callback = null;

	}

	/**
	 * 返回登录成功的结果.
	 * 
	 * @param bundle 返回数据bundle
	 */
	public static void callBackSuccess(Bundle bundle) {
		if (callback != null) {
			callback.loginSucess(bundle);
			// The login flag is set only when a listener actually received the success.
			CacheZone.isLogin = true;

		}
		callback = null;

	}

	public static CallbackListener getCallback() {
		return callback;
	}

	public static CallbackListener getCallbackForCacheLogin() {
		return callbackForCacheLogin;
	}

	public static CallbackListener getCallbackForExitGame() {
		return callbackForExitGame;
	}

	public static Activity getCpActivity() {
		return cpActivity;
	}

	/**
	 * SDK登录回调.
	 * 
	 * @param callback
	 */
	public static void setCallback(CallbackListener callback) {
		CallbackCpUser.callback = callback;
	}

	/**
	 * 缓存登录回调. 必须先设置callbackForExitGame,否则抛出异常.
	 * 
	 * @param callbackForCacheLogin
	 */
	public static void setCallbackForCacheLogin(CallbackListener callbackForCacheLogin) {
		// Enforces the order: calling this before setCallbackForExitGame throws a
		// RuntimeException.
		if (callbackForExitGame == null) {
			throw new RuntimeException("callbackForExitGame is not null");
		}
		CallbackCpUser.callbackForCacheLogin = callbackForCacheLogin;
	}

	/**
	 * 退出游戏回调.
	 * 
	 * @param callbackForExitGame
	 */
	public static void setCallbackForExitGame(CallbackListener callbackForExitGame) {
		CallbackCpUser.callbackForExitGame = callbackForExitGame;
	}

	public static void setCpActivity(Activity cpActivity) {
		CallbackCpUser.cpActivity = cpActivity;
	}
}
