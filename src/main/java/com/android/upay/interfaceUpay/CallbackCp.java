/*
 * Routes payment results to the single registered PaymentListener and finishes every activity
 * added through setMianActivity. setCallback starts a new payment: it replaces the listener and
 * forgets earlier activities without finishing them.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.os.Bundle;

import com.android.upay.listener.PaymentListener;
import com.android.upay.util.Constants;
import com.android.upay.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回结果给合作商。
 * 
 */
public class CallbackCp {

	private static PaymentListener callback;
	private static List<Activity> mainActivity = new ArrayList<Activity>();

	/**
	 * 支付失败时的回调;
	 * 
	 * @param errorCode
	 * @param payResult
	 * @param transId
	 */
	public static void callBackError(int errorCode, String payResult, String transId) {
		finishActivity();
		// A negative code or a null result is reported as a user cancel with no transaction id.
		if (errorCode < 0 || payResult == null) {
			errorCode = Constants.PAY_USER_CANCEL_CODE;
			payResult = Constants.PAYMENT_FALG_CANCEL;
			transId = null;
		}

		if (callback != null) {
			callback.payError(errorCode, payResult, transId);
		}
	}

	public static void callBackSuccess(Bundle bundle) {
		Logger.d("callback: " + callback);
		if (callback != null) {
			callback.paySucess(bundle);
		}
		// On success the listener runs before the activities close; callBackError closes them
		// first.
		finishActivity();

	}

	public static void finishActivity() {
		if (mainActivity == null || mainActivity.isEmpty()) {
			return;
		}

		// Walks backwards, so remove(i) never shifts an entry not yet visited.
		for (int i = mainActivity.size() - 1; i >= 0; i--) {
			Activity activity = mainActivity.remove(i);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}

	}

	public static void setCallback(PaymentListener callback) {
		CallbackCp.callback = callback;
		mainActivity.clear();
	}

	public static void setMianActivity(Activity activity) {
		mainActivity.add(activity);
	}

}
