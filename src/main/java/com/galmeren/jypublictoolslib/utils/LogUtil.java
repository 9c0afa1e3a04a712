/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.galmeren.jypublictoolslib.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JYSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
