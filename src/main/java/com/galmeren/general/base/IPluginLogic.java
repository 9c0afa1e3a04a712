/*
 * Calls a channel plugin must answer. They mirror ILogic's lifecycle, account, payment, role and
 * ad calls, and add application-level and floating hooks. ExamplePlugin implements every method
 * here.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * 渠道插件实现的接口，由 JYGLogicImp 按类名创建并转发调用
 */
public interface IPluginLogic {
    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent newIntent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    boolean onBackPressed(Context context);

    /**
     * Takes a Context, while ILogic.init takes an Activity.
     */
    void init(Context context, JYGCallback callback);

    /**
     * Only stores a callback for later logouts; it returns no result of its own.
     */
    void setLogoutCallback(JYGCallback callback);

    void login(Context context, JYGCallback callback);

    void logout(Context context, JYGCallback callback);

    void pay(Context context, JYPayParam payParam);

    void pay(Context context, JYPayParam payParam, JYGCallback callback);

    void createRole(Context context, JYRoleParam param);

    void enterGame(Context context, JYRoleParam param);

    void roleUpLevel(Context context, JYRoleParam param);

    void getGameUrl(Context context, JYGCallback callback);

    /**
     * Application-level hooks, separate from the activity lifecycle methods above.
     */
    void onApplicationCreate(Context context);

    void onApplicationTerminate(Context context);

    /**
     * Three hooks for a floating element: set it up, attach it and detach it.
     */
    void initEnFloating(Context context);

    void attachEnFloating(Context context);

    void detachEnFloating(Context context);

    void exitGame(Context context, JYGCallback callback);

    /**
     * The role is passed alongside the ad, so an implementation can tie the two together.
     */
    void adFlows(Context context, AdFlowsBean adFlowsBean, JYRoleParam param);
}
