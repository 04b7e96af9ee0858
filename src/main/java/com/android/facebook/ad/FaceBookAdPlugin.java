/*
 * Reports app activation and purchases to Facebook's AppEventsLogger: resume and pause mark the
 * app active and inactive, and buy logs a purchase through the activity saved by initUQAdSDK,
 * which must therefore run first.
 */
package com.android.facebook.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.facebook.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FaceBookAdPlugin extends UQAdMiddleLayer {

	private Activity myActvity;
	
	@Override
	public void initUQAdSDK(Activity activity) {
		this.myActvity=activity;
	}
	
	@Override
	public void onPause(Activity activity) {
		AppEventsLogger.deactivateApp(activity);
	}

	@Override
	public void onResume(Activity activity) {
		AppEventsLogger.activateApp(activity);
	}

	@Override
	public void buy(String orderName, double amount, String currencyType) {
		AppEventsLogger logger = AppEventsLogger.newLogger(this.myActvity);
		// Currency defaults to USD, and an empty or null currencyType keeps that default. An
		// unknown code makes Currency.getInstance throw IllegalArgumentException.
		Currency currency = Currency.getInstance("USD");
		//默认美元
		if(!TextUtils.isEmpty(currencyType)) {
			currency = Currency.getInstance(currencyType);
		}
		logger.logPurchase(BigDecimal.valueOf(amount), currency);
	}

	@Override
	public void onCreate(Activity activity) {
	}
}
