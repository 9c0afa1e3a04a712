/*
 * Stand-in (stubs/): the SDK's repackaged Gson, which can't be had here. It hands every call on to
 * the real com.google.code.gson Gson.
 */
package com.google.jygson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
