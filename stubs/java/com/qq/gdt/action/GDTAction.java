/*
 * Stand-in (stubs/): the GDT ad-attribution service's client, which can't be had here. It sends
 * nothing anywhere; it logs each call under the tag GDTAction so that a run can read what the app
 * reported.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String setId, String secretKey) {
        Log.i(TAG, "init " + setId);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction " + action + " " + params);
    }
}
