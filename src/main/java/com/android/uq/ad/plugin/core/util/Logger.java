/*
 * Wraps Android Log so every message goes out under one fixed tag, with process-wide static
 * switches for each level, all on by default.
 */
package com.android.uq.ad.plugin.core.util;

import android.util.Log;

public class Logger {
    private static String TAG = "UQ-ad";
    private static boolean DUG_I = true;
    private static boolean DUG_D = true;
    private static boolean DUG_E = true;

    public static void d(String s) {
        if (DUG_D) {
            Log.d(TAG, s);
        }
    }

    public static void i(String s) {
        if (DUG_I) {
            Log.i(TAG, s);
        }

    }

    public static void e(String s) {
        if (DUG_E) {
            Log.e(TAG, s);
        }

    }

    public static void w(String s) {
        Log.w(TAG, s);
    }

    /**
     * Debug and error output share this switch and info has its own, but w has none and always
     * logs.
     */
    public static void setDUG(boolean flag) {
        DUG_D = flag;
        DUG_E = flag;

    }

    public static void setDUG_I(boolean flag) {
        DUG_I = flag;

    }
}
