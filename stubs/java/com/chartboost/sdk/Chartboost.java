package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Chartboost SDK (not rebuilt here): keeps the app id and the lifecycle calls it
 * is given, so a run can see them.
 */
public class Chartboost {

	public static String appId;
	public static final List<String> calls = new ArrayList<String>();

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		calls.add("start");
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	/**
	 * Ignores the delegate; the SDK stores it and calls it back.
	 */
	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
	}

	public static void onCreate(Activity activity) {
		calls.add("onCreate");
	}

	public static void onStart(Activity activity) {
		calls.add("onStart");
	}

	public static void onResume(Activity activity) {
		calls.add("onResume");
	}

	public static void onPause(Activity activity) {
		calls.add("onPause");
	}

	public static void onStop(Activity activity) {
		calls.add("onStop");
	}

	public static void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}
}
