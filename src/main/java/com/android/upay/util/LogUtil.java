/*
 * Offers two static helpers: getMeta reads a string from the application's manifest meta-data, and
 * showLog writes an info log when isShow is set. isShow starts true, and no shown code changes it.
 * getInstance keeps one lazily made object and ignores its activity argument.
 */
package com.android.upay.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class LogUtil {
	private static LogUtil logUtil;
	private static boolean isShow = true;

	private LogUtil() {
	};

	public static LogUtil getInstance(Activity activity) {
		if (logUtil == null)
			logUtil = new LogUtil();
		return logUtil;
	}

	/**
	 * Returns null if the package lookup fails, the app has no meta-data, or the key is missing or
	 * its value is not a string.
	 */
	public static String getMeta(Context context, String key) {
		Bundle metaData = null;
		String value = null;
		try {
			ApplicationInfo applicationInfo = context
					.getPackageManager().getApplicationInfo(
							context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null)
				metaData = applicationInfo.metaData;
			if (metaData != null)
				value = metaData.getString(key);
			return value;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void showLog(String tag, String msg) {
		if (isShow)
			Log.i(tag, msg);
	}
}
