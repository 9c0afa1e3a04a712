/*
 * Posts the project id and the app's package name to the server's config path; the reply text goes
 * straight to the caller's callback.
 */
package com.tcc.android_h5.api;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.http.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按项目 id 向服务器请求游戏配置
 */
public class H5ConfigPresenterImp {

    public void config(Context context, String projectId, JYGCallback<String> callback) {
        // LinkedHashMap keeps project_id before package in the posted form.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("project_id", projectId);
        fields.put("package", context.getPackageName());
        HttpUtil.post("config", fields, callback);
    }
}
