/*
 * Reads code and msg from a server reply. Both methods fall back instead of throwing.
 */
package com.galmeren.jypublictoolslib.http;

import org.json.JSONObject;

/**
 * 读取服务器应答 {"code": int, "msg": String, "data": ...} 的 code 与 msg
 */
public class HandleResponse {
    /** 不是这样的应答时的 code */
    public static final int CODE_BAD_RESPONSE = -1;

    public static int handleCode(String result) {
        try {
            // A null or non-JSON reply, or a missing or non-numeric code, gives -1. The reply
            // {"code":0} gives 0.
            return new JSONObject(result).getInt("code");
        } catch (Exception e) {
            return CODE_BAD_RESPONSE;
        }
    }

    public static String handleMessage(String result) {
        try {
            return new JSONObject(result).getString("msg");
        } catch (Exception e) {
            // Falls back to the raw reply text, or to a fixed message when the reply is null or
            // empty.
            return result == null || result.isEmpty() ? "服务器无应答" : result;
        }
    }
}
