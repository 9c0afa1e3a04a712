/*
 * Parses JSON into the given class with a new Gson; the caller casts the returned Object.
 */
package com.galmeren.jypublictoolslib.utils.gson;

import com.google.gson.Gson;

public class GsonUtils {
    public static Object fromJson(String json, Class<?> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }
}
