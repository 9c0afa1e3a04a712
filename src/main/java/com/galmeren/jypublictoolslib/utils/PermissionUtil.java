/*
 * Tells whether the device runs API 23 or later.
 */
package com.galmeren.jypublictoolslib.utils;

import android.os.Build;

public class PermissionUtil {
    /**
     * 6.0 起需要运行时申请权限
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
