/*
 * Calls a statistics plugin must answer. They cover startup, account and payment events, free-form
 * events, lifecycle and login or register screen events. StaPublic creates the plugins and passes
 * its calls to them.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * 统计插件实现的接口，由 StaPublic 按类名创建并转发调用
 */
public interface IStatistics {
    void initOnApplication(Context context);

    /**
     * Three separate init steps, taking the same Context.
     */
    void initMediaPluginlib(Context context);

    void initMedia(Context context);

    void setRegisterWithAccountID(String accountId);

    void setLoginSuccessBusiness(String accountId);

    /**
     * Payments are reported twice: once at start and once at completion, with the same transaction
     * id and amounts.
     */
    void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount);

    void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount);

    void setEvent(String eventName);

    /**
     * The game variants add role and order objects, a virtual coin amount, and an item name and
     * count to the plain payment fields.
     */
    void setGamePaymentStart(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    void setGameEvent(JYRoleParam roleParam, String eventName);

    void exitSdk();

    /**
     * Lifecycle calls here take no Context, unlike those in IPluginLogic.
     */
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLoginInter(String info);

    void onLoginBtn(String info);

    void onRegisterInter(String info);

    void onRegisterBtn(String info);
}
