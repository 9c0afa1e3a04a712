/*
 * The example game's own SDK plugin, handed to JYGLogicImp by class name. It logs in at once with a
 * new access token, takes every payment, and keeps a line for each call it gets in CALLS.
 */
package com.chaomaomao.example;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.base.IPluginLogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every method appends one line to CALLS. Each method that takes a callback except
 * setLogoutCallback answers it at once, on the calling thread and before returning, with code 0.
 * So a caller sees the result before its own call to the plugin returns.
 */
public class ExamplePlugin implements IPluginLogic {
    /**
     * The list is static, so lines from every instance collect in one list in arrival order. The
     * copy-on-write list lets the example print it while another thread may still be appending.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    /**
     * Every recorded call goes through here, so the order of CALLS is the order the plugin was
     * called.
     */
    private static void record(String call) {
        CALLS.add(call);
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        record("onCreate");
    }

    @Override
    public void onStart(Context context) {
        record("onStart");
    }

    @Override
    public void onRestart(Context context) {
        record("onRestart");
    }

    @Override
    public void onResume(Context context) {
        record("onResume");
    }

    @Override
    public void onPause(Context context) {
        record("onPause");
    }

    @Override
    public void onStop(Context context) {
        record("onStop");
    }

    @Override
    public void onDestroy(Context context) {
        record("onDestroy");
    }

    @Override
    public void onNewIntent(Context context, Intent newIntent) {
        record("onNewIntent");
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        record("onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        record("onConfigurationChanged");
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Only requestCode is kept; resultCode and data are not recorded.
        record("onActivityResult " + requestCode);
    }

    @Override
    public boolean onBackPressed(Context context) {
        record("onBackPressed");
        // Answers true on every back press without checking any state.
        return true;
    }

    @Override
    public void init(Context context, JYGCallback callback) {
        record("init");
        // Success is reported synchronously, before init returns to its caller.
        callback.callback(0, "plugin ready");
    }

    @Override
    public void setLogoutCallback(JYGCallback callback) {
        record("setLogoutCallback");
    }

    @Override
    public void login(Context context, JYGCallback callback) {
        record("login");
        // Unlike the other callbacks, login passes a Bundle rather than a String as its data.
        Bundle result = new Bundle();
        // A fresh random UUID per call means each login yields a different token, "token-"
        // followed by the UUID text.
        result.putString("access_token", "token-" + UUID.randomUUID());
        callback.callback(0, result);
    }

    @Override
    public void logout(Context context, JYGCallback callback) {
        record("logout");
        callback.callback(0, "logged out");
    }

    @Override
    public void pay(Context context, JYPayParam payParam) {
        // This form has no callback, so the payment is only recorded and nothing is answered.
        record("pay " + payParam.getProduct_id());
    }

    @Override
    public void pay(Context context, JYPayParam payParam, JYGCallback callback) {
        record("pay " + payParam.getProduct_id());
        // The price string is echoed unchanged; product_price "600" gives "paid 600". payParam
        // must not be null, since its getters are called.
        callback.callback(0, "paid " + payParam.getProduct_price());
    }

    @Override
    public void createRole(Context context, JYRoleParam param) {
        // param must not be null; only the role name is recorded.
        record("createRole " + param.getRole_name());
    }

    @Override
    public void enterGame(Context context, JYRoleParam param) {
        record("enterGame " + param.getRole_name());
    }

    @Override
    public void roleUpLevel(Context context, JYRoleParam param) {
        // Only the level is recorded, so two level-ups to the same level give identical lines.
        record("roleUpLevel " + param.getRole_level());
    }

    @Override
    public void getGameUrl(Context context, JYGCallback callback) {
        record("getGameUrl");
        // Echoes whatever h5_url holds at call time, which is "" until something writes
        // JYSDKConfig.
        callback.callback(0, JYSDKConfig.h5_url);
    }

    @Override
    public void onApplicationCreate(Context context) {
        record("onApplicationCreate");
    }

    @Override
    public void onApplicationTerminate(Context context) {
        record("onApplicationTerminate");
    }

    @Override
    public void initEnFloating(Context context) {
        record("initEnFloating");
    }

    @Override
    public void attachEnFloating(Context context) {
        record("attachEnFloating");
    }

    @Override
    public void detachEnFloating(Context context) {
        record("detachEnFloating");
    }

    @Override
    public void exitGame(Context context, JYGCallback callback) {
        record("exitGame");
        callback.callback(0, "bye");
    }

    @Override
    public void adFlows(Context context, AdFlowsBean adFlowsBean, JYRoleParam param) {
        // Only the ad id is recorded; the role argument is ignored.
        record("adFlows " + adFlowsBean.getAd_id());
    }
}
