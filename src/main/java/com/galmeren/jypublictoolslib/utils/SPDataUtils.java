/*
 * Reads and writes string and long values in named SharedPreferences files of the application held
 * by Common's singleton. It also reads strings from the app's default preferences. Each call looks
 * the file up again by name and mode, so callers pass the same mode for the same file. Writes use
 * apply, which updates memory at once and writes the file in the background.
 */
package com.galmeren.jypublictoolslib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galmeren.jypublictoolslib.common.Common;

/**
 * 按文件名读写 SharedPreferences
 */
public class SPDataUtils {
    /**
     * Eager singleton; the class keeps no state of its own.
     */
    private static final SPDataUtils instance = new SPDataUtils();

    public static SPDataUtils getInstance() {
        return instance;
    }

    private SharedPreferences preferences(int mode, String file) {
        return Common.getInstance().getApplication().getSharedPreferences(file, mode);
    }

    public String getPreferences(int mode, String file, String key, String defValue) {
        return preferences(mode, file).getString(key, defValue);
    }

    public void setPreferences(int mode, String file, String key, String value) {
        // apply returns before the file is written, but a read right after already sees the new
        // value.
        preferences(mode, file).edit().putString(key, value).apply();
    }

    public long getPreferencesLong(int mode, String file, String key, long defValue) {
        return preferences(mode, file).getLong(key, defValue);
    }

    public void setPreferencesLong(int mode, String file, String key, long value) {
        preferences(mode, file).edit().putLong(key, value).apply();
    }

    /**
     * 读应用默认的 SharedPreferences
     */
    public String getString(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(Common.getInstance().getApplication()).getString(key, defValue);
    }
}
