/*
 * Posts this app's package name and channel to the "config" endpoint. The reply text goes to the
 * callback unchanged.
 */
package com.galmeren.jygeneralimp.mvp.Imp;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按本应用的包名与渠道向服务器请求 SDK 配置
 */
public class ConfigPresenterImp {

    public void config(Context context, JYGCallback<String> callback) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("package", context.getPackageName());
        // JY_CHANNEL is "0" unless something changes it first.
        fields.put("channel", LoadConfig.JY_CHANNEL);
        HttpUtil.post("config", fields, callback);
    }
}
