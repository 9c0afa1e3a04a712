/*
 * Wraps android.util.Base64 with NO_WRAP in both directions, so the encoded text carries no line
 * breaks and a line read back decodes whole.
 */
package com.galmeren.jypublictoolslib.utils;

/**
 * 单行 Base64：编码结果不换行，数据文件按行读回
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
