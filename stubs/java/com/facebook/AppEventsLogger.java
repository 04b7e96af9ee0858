package com.facebook;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's app events logger (not rebuilt here): keeps activations and
 * purchases, so a run can see them.
 */
public class AppEventsLogger {

	public static int activations;
	public static int deactivations;
	public static final List<String> purchases = new ArrayList<String>();

	public final String appId;

	private AppEventsLogger(String appId) {
		this.appId = appId;
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(null);
	}

	public static AppEventsLogger newLogger(Context context, String appId) {
		return new AppEventsLogger(appId);
	}

	public static void activateApp(Context context) {
		activations++;
	}

	public static void deactivateApp(Context context) {
		deactivations++;
	}

	public void logPurchase(BigDecimal amount, Currency currency) {
		purchases.add(amount.toPlainString() + " " + currency.getCurrencyCode());
	}
}
