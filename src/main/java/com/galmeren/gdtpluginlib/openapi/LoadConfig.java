/*
 * Copies the "gdt" object of the bundled settings file into static fields once, when the class is
 * first used. A missing file or section leaves false and empty strings.
 */
package com.galmeren.gdtpluginlib.openapi;

import com.galmeren.jypublictoolslib.common.Common;

import org.json.JSONObject;

/**
 * GDT 插件的配置：随包发布的配置文件中的 "gdt" 部分
 */
public class LoadConfig {
    public static boolean isEnabled;
    public static String setId;
    public static String secretKey;
    public static String isPayOnce;

    static {
        JSONObject gdt = com.galmeren.jypublictoolslib.config.LoadConfig.settings(Common.getInstance().getApplication()).optJSONObject("gdt");
        // A missing section becomes an empty object, so the opt reads below fall back to their
        // defaults.
        if (gdt == null) gdt = new JSONObject();
        isEnabled = gdt.optBoolean("enabled");
        setId = gdt.optString("set_id");
        secretKey = gdt.optString("secret_key");
        isPayOnce = gdt.optString("pay_once");
    }
}
