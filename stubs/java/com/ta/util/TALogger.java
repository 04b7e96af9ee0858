// Stand-in for outside code (not rebuilt here): com.ta.util.TALogger of the ThinkAndroid library.
package com.ta.util;

import android.util.Log;

/**
 * Debug logging with any object as tag: a Class gives its simple name.
 */
public class TALogger {

	public static void d(Object tag, String message) {
		Log.d(tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag), message);
	}
}
