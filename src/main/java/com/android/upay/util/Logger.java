/*
 * Wraps android.util.Log under the tag "UQ"; debug, error and info output stay off until setDUG or
 * setDUG_I turns them on, while warnings always print.
 */
package com.android.upay.util;

import android.util.Log;

/**
 *         Log日志
 */
public class Logger {
	private static boolean DUG_D = false;
	private static boolean DUG_E = false;
	private static boolean DUG_I = false;

	private static String TAG = "UQ";

	public static void d(String s) {
		if (DUG_D) {
			Log.d(TAG, s);
		}
	}

	public static void e(String s) {
		if (DUG_E) {
			Log.e(TAG, s);
		}
	}

	public static void i(String s) {
		if (DUG_I) {
			Log.i(TAG, s);
		}
	}

	/**
	 * Toggles debug and error together; info has its own switch.
	 */
	public static void setDUG(boolean b) {
		DUG_D = b;
		DUG_E = b;
	}
	
	public static void setDUG_I(boolean b) {
		DUG_I = b;
	}

	public static void w(String s) {
		Log.w(TAG, s);
	}
}
