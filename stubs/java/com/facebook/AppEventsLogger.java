package com.facebook;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's app events logger (not rebuilt here): keeps the purchases it is
 * given, so a run can see them.
 */
public class AppEventsLogger {

	public static final List<String> purchases = new ArrayList<String>();

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static AppEventsLogger newLogger(Context context, String appId) {
		return new AppEventsLogger();
	}

	/**
	 * Does nothing; the SDK logs an app-activation event.
	 */
	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}

	public void logPurchase(BigDecimal amount, Currency currency) {
		purchases.add(amount.toPlainString() + " " + currency.getCurrencyCode());
	}
}
