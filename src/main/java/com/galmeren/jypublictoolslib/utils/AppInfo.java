/*
 * Returns the package name of the application held by Common's singleton.
 */
package com.galmeren.jypublictoolslib.utils;

import com.galmeren.jypublictoolslib.common.Common;

public class AppInfo {
    public static String getAppPackage() {
        return Common.getInstance().getApplication().getPackageName();
    }
}
