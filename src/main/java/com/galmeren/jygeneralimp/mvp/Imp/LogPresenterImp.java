/*
 * Builds the field map for the "log" endpoint in four forms. The base fields are type, package,
 * channel and ad; the other forms add user fields, token with role fields, or those plus ad
 * fields. Every form is sent with HttpUtil.post, and the reply text goes to the callback.
 */
package com.galmeren.jygeneralimp.mvp.Imp;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 向服务器上报一条日志，应答文本交给回调
 */
public class LogPresenterImp {

    public void sendLog(Context context, String type, JYGCallback<String> callback) {
        HttpUtil.post("log", logFields(context, type), callback);
    }

    /**
     * A null userData sends only the base fields, the same as the first form.
     */
    public void sendLog(Context context, String type, UserData userData, JYGCallback<String> callback) {
        Map<String, String> fields = logFields(context, type);
        if (userData != null) {
            fields.put("user_id", userData.getUser_id());
            fields.put("user_name", userData.getUser_name());
            fields.put("nick_name", userData.getNick_name());
            fields.put("mobile_phone", userData.getMobile_phone());
        }
        HttpUtil.post("log", fields, callback);
    }

    /**
     * param must not be null, since roleFields calls its getters.
     */
    public void sendLog(Context context, String type, String token, JYRoleParam param, JYGCallback<String> callback) {
        HttpUtil.post("log", roleFields(context, type, token, param), callback);
    }

    /**
     * Both adFlowsBean and param must not be null. The ad fields come after the role fields.
     */
    public void sendadFlows(Context context, String type, String token, JYRoleParam param, AdFlowsBean adFlowsBean, JYGCallback<String> callback) {
        Map<String, String> fields = roleFields(context, type, token, param);
        fields.put("ad_id", adFlowsBean.getAd_id());
        fields.put("ad_type", adFlowsBean.getAd_type());
        HttpUtil.post("log", fields, callback);
    }

    private Map<String, String> logFields(Context context, String type) {
        // LinkedHashMap keeps insertion order, so fields go out as type, package, channel, ad,
        // then any extras.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("type", type);
        fields.put("package", context.getPackageName());
        fields.put("channel", LoadConfig.JY_CHANNEL);
        // JY_AD is "" unless something sets it.
        fields.put("ad", LoadConfig.JY_AD);
        return fields;
    }

    private Map<String, String> roleFields(Context context, String type, String token, JYRoleParam param) {
        Map<String, String> fields = logFields(context, type);
        fields.put("token", token);
        fields.put("role_id", param.getRole_id());
        fields.put("role_name", param.getRole_name());
        fields.put("role_level", param.getRole_level());
        fields.put("role_server_id", param.getRole_server_id());
        fields.put("role_server_name", param.getRole_server_name());
        return fields;
    }
}
