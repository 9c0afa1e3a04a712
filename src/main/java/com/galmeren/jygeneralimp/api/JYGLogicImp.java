/*
 * Sits between the game and an IPluginLogic plugin picked by type: it forwards lifecycle and
 * account calls to the plugin and mirrors lifecycle and role events to StaPublic. init asks for
 * phone-state and storage permissions, then doInit sends an "active" log and requests the server
 * config. Only a successful config reply sets JYSDKConfig.IS_INIT and calls the plugin's init with
 * the stored callback. login runs only after IS_INIT and sets IS_LOGIN from its result. Pay, role
 * and ad-flow calls run only while IS_LOGIN is true, and the role and ad-flow calls also send
 * server logs with the saved token. Until instanceSdkLogic installs a plugin, getSdkLogic supplies
 * a do-nothing one, so forwarded calls never meet a null plugin.
 */
package com.galmeren.jygeneralimp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.addiction.manager.OnLineTimerManager;
import com.galmeren.general.base.ILogic;
import com.galmeren.general.base.IPluginLogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.http.HandleConfig;
import com.galmeren.jygeneralimp.mvp.Imp.ConfigPresenterImp;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jygeneralimp.tools.JYFactory;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.permissions.JyPermissions;
import com.galmeren.jypublictoolslib.permissions.OnPermission;
import com.galmeren.jypublictoolslib.permissions.Permission;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.PermissionUtil;

import java.util.List;

public class JYGLogicImp implements ILogic {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object rather than a half-initialised one.
     */
    private static volatile JYGLogicImp instance;
    /**
     * Set by instanceSdkLogic, or filled with a stub by getSdkLogic on first use; a later
     * instanceSdkLogic call replaces the stub.
     */
    private IPluginLogic sdkLogic; //由JYFactory按类型创建的插件
    /**
     * Kept from init until the async config reply in doInit, which hands it to the plugin's init
     * on success or calls it with code 1 on failure.
     */
    private JYGCallback initCallback; //初始化结果回调

    private JYGLogicImp() {
    }

    /**
     * The first check skips the lock once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static JYGLogicImp getInstance() {
        if (instance == null) {
            synchronized (JYGLogicImp.class) {
                if (instance == null) {
                    instance = new JYGLogicImp();
                }
            }
        }
        return instance;
    }

    /**
     * Any plugin or stub already present is overwritten; calls made before this point went to the
     * stub and never reach the new plugin.
     */
    public void instanceSdkLogic(String type) {
        sdkLogic = (IPluginLogic) JYFactory.newPluginNoParam(type);
    }

    /**
     * Same double-checked locking as getInstance, on the same class lock; the stub's void methods
     * do nothing and its onBackPressed returns false.
     */
    public IPluginLogic getSdkLogic() { //避免未初始化就调用
        if (sdkLogic == null) {
            synchronized (JYGLogicImp.class) {
                if (sdkLogic == null) {
                    sdkLogic = new IPluginLogic() {

                        @Override
                        public void onCreate(Context context, Bundle savedInstanceState) {

                        }

                        @Override
                        public void onStart(Context context) {

                        }

                        @Override
                        public void onRestart(Context context) {

                        }

                        @Override
                        public void onResume(Context context) {

                        }

                        @Override
                        public void onPause(Context context) {

                        }

                        @Override
                        public void onStop(Context context) {

                        }

                        @Override
                        public void onDestroy(Context context) {

                        }

                        @Override
                        public void onNewIntent(Context context, Intent newIntent) {

                        }

                        @Override
                        public void onSaveInstanceState(Context context, Bundle outState) {

                        }

                        @Override
                        public void onConfigurationChanged(Context context, Configuration newConfig) {

                        }

                        @Override
                        public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

                        }

                        @Override
                        public boolean onBackPressed(Context context) {
                            // Reports the back press as not handled by the plugin.
                            return false;
                        }

                        @Override
                        public void init(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void setLogoutCallback(JYGCallback callback) {

                        }

                        @Override
                        public void login(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void logout(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void pay(Context context, JYPayParam payParam) {

                        }

                        @Override
                        public void pay(Context context, JYPayParam payParam, JYGCallback callback) {

                        }

                        @Override
                        public void createRole(Context context, JYRoleParam param) {

                        }

                        @Override
                        public void enterGame(Context context, JYRoleParam param) {

                        }

                        @Override
                        public void roleUpLevel(Context context, JYRoleParam param) {

                        }

                        @Override
                        public void getGameUrl(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void onApplicationCreate(Context context) {

                        }

                        @Override
                        public void onApplicationTerminate(Context context) {

                        }

                        @Override
                        public void initEnFloating(Context context) {

                        }

                        @Override
                        public void attachEnFloating(Context context) {

                        }

                        @Override
                        public void detachEnFloating(Context context) {

                        }

                        @Override
                        public void exitGame(Context context, JYGCallback callback) {

                        }

                        @Override
                        public void adFlows(Context context, AdFlowsBean adFlowsBean, JYRoleParam param) {

                        }
                    };
                }
            }
        }
        return sdkLogic;
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        LogUtil.d("=====" + this.getClass().getName() + " onCreate( )");
        // Each lifecycle call from onCreate to onDestroy goes to the plugin first and to StaPublic
        // second; onSaveInstanceState, onConfigurationChanged, onActivityResult and onNewIntent go
        // to the plugin only.
        getSdkLogic().onCreate(context, savedInstanceState);
        StaPublic.getInstance().onCreate(savedInstanceState);

    }

    @Override
    public void onStart(Context context) {
        LogUtil.d("=====" + this.getClass().getName() + " onStart( )");
        getSdkLogic().onStart(context);
        StaPublic.getInstance().onStart();
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.d("=====" + this.getClass().getName() + " onRestart( )");
        getSdkLogic().onRestart(context);
        StaPublic.getInstance().onRestart();
    }

    @Override
    public void onResume(Context context) {
        LogUtil.d("=====" + this.getClass().getName() + " onResume( )");
        getSdkLogic().onResume(context);
        StaPublic.getInstance().onResume();
    }

    @Override
    public void onPause(Context context) {
        LogUtil.d("=====" + this.getClass().getName() + " onPause( )");
        getSdkLogic().onPause(context);
        StaPublic.getInstance().onPause();
    }

    @Override
    public void onStop(Context context) {
        LogUtil.d("=====" + this.getClass().getName() + " onStop( )");
        getSdkLogic().onStop(context);
        StaPublic.getInstance().onStop();
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.d("=====" + this.getClass().getName() + " onDestroy( )");
        getSdkLogic().onDestroy(context);
        StaPublic.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Context context, Intent newIntent) {
        // Unlike the other lifecycle forwards, this one writes no log line.
        getSdkLogic().onNewIntent(context, newIntent);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        LogUtil.d("=====" + this.getClass().getName() + " onSaveInstanceState( )");
        getSdkLogic().onSaveInstanceState(context, outState);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.d("=====" + this.getClass().getName() + " onConfigurationChanged( )");
        getSdkLogic().onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.d("=====" + this.getClass().getName() + " onActivityResult( )");
        getSdkLogic().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed(Context context) {
        // The plugin decides alone; with the stub in place, the result is false.
        return getSdkLogic().onBackPressed(context);
    }

    @Override
    public void init(final Activity activity, JYGCallback callback) {
        //启动Activity时候传进来，用于申请权限等操作
        LogUtil.d("===== JYSDK init=====");
        // Must be stored before requesting permissions, since the config reply that reads it
        // arrives later, possibly after this method returns.
        initCallback = callback;
        requestPermission(activity);
    }

    private void initAD() {
        // An empty stored value leaves LoadConfig.JY_AD as it was; any other value, such as "x",
        // replaces it.
        String ad = LocalDataStore.getAdFromSP();
        if (!ad.equals("")) {
            LoadConfig.JY_AD = ad;
        }
        LogUtil.d("==========================ad======"+ ad);
    }

    private void requestPermission(final Activity activity) {
        // When this check is false, no runtime request is made and init runs straight away.
        if (PermissionUtil.isOverMarshmallow()) {
            // A missing group of either kind triggers one request for both groups together.
            boolean isNeedRequestPermission = false;
            if (!JyPermissions.isHasPermission(activity, Permission.Group.PHONE_STATE)) {
                isNeedRequestPermission = true;
            }
            if (!JyPermissions.isHasPermission(activity, Permission.Group.STORAGE)) {
                isNeedRequestPermission = true;
            }
            if (isNeedRequestPermission) {
                JyPermissions.with(activity).permission(
                        Permission.Group.PHONE_STATE
                        , Permission.Group.STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Init starts here only when every requested permission was granted; a
                        // partial grant does nothing in this callback.
                        if (isAll) {
                            initAD();
                            doInit(activity);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // A refusal does not block the SDK: the ad value is loaded and init goes
                        // ahead anyway.
                        initAD();
                        doInit(activity);
                    }

                });
            } else {
                initAD();
                doInit(activity);
            }
        } else {
            initAD();
            doInit(activity);
        }
    }

    private void doInit(final Context context) {
        // The active log's outcome is only written to the log; the config request below is started
        // without waiting for it.
        new LogPresenterImp().sendLog(context, "active", new JYGCallback<String>() {
            @Override
            public void callback(int errorCode, String msg) {
                // In every reply handler in this class, handleCode turns the raw reply into a
                // state, and 0 counts as success.
                int state = HandleResponse.handleCode(msg);
                if (state == 0) {
                    LogUtil.d("===== active success");
                } else {
                    LogUtil.d("===== active failure");
                }
            }
        });
        new ConfigPresenterImp().config(context, new JYGCallback<String>() {
            @Override
            public void callback(int errorCode, String msg) {
                int state = HandleResponse.handleCode(msg);
                if (state == 0) {
                    // The config is applied and IS_INIT set before the plugin's init and
                    // StaPublic.initMedia run, so anything they call that checks the flag already
                    // sees true.
                    HandleConfig.handle(msg);
                    JYSDKConfig.IS_INIT = true; //初始化完成标记

                    getSdkLogic().init(context, initCallback);
                    StaPublic.getInstance().initMedia(context);
                } else {
                    // Failure reaches the caller as code 1 with an empty message; IS_INIT stays
                    // false, so login remains a silent no-op.
                    initCallback.callback(1, "");
                }
            }
        });
        // Runs as soon as both requests have been started, before either reply has arrived.
        StaPublic.getInstance().initMediaPluginlib(context);
    }

    @Override
    public void setLogoutCallback(JYGCallback callback) {
        //登出的回调方法
        LogUtil.d("===== JYSDK setLogoutCallback=====");
        getSdkLogic().setLogoutCallback(callback);
    }

    @Override
    public void login(final Context context, final JYGCallback callback) {
        // Before config has succeeded, login returns without calling the callback at all.
        if (JYSDKConfig.IS_INIT) {
            LogUtil.d("===== JYSDK login=====");
            getSdkLogic().login(context, new JYGCallback() {
                @Override
                public void callback(int errorCode, Object msg) {
                    // The caller is notified first. Only a successful login carries the Bundle
                    // with the token; a failed or cancelled one leaves the player logged out.
                    callback.callback(errorCode, msg);
                    // The caller's callback runs before this line, so a pay or role call made
                    // inside that callback still sees the previous IS_LOGIN value.
                    JYSDKConfig.IS_LOGIN = errorCode == 0;
                    if (!JYSDKConfig.IS_LOGIN) {
                        return;
                    }

                    Bundle bundle = (Bundle) msg;
                    // The token is kept for the create, enter, levelup and adFlows server logs
                    // below, and is also handed to the online timer.
                    String access_token = bundle.getString("access_token");
                    JYSDKConfig.Token = access_token;
                    // 开启在线时长上报
                    OnLineTimerManager.getInstance(context).setUserInfo(access_token).setIsLoginType(true);
                    // The timer starts only after its user token and login type have been set on
                    // the same manager.
                    OnLineTimerManager.getInstance(context).startTimer();
                }
            });
        }
    }

    @Override
    public void logout(final Context context, JYGCallback callback) {
        LogUtil.d("===== JYSDK logout=====");
        // IS_LOGIN is cleared right after the plugin call, without waiting for its callback, so
        // pay and role calls stop at once; JYSDKConfig.Token is not cleared.
        getSdkLogic().logout(context, callback);
        JYSDKConfig.IS_LOGIN = false;
        // 关闭在线时长上报
        stopTimer();
    }

    @Override
    public void pay(Context context, JYPayParam payParam) {
        // Calls made before login or after logout are dropped silently.
        if (JYSDKConfig.IS_LOGIN) {
            //支付相关，透传给插件
            LogUtil.d("===== JYSDK pay=====");
            getSdkLogic().pay(context, payParam);
        }
    }

    @Override
    public void pay(Context context, JYPayParam payParam, JYGCallback callback) {
        // When not logged in, the callback is never invoked, so a caller waiting on it gets no
        // reply.
        if (JYSDKConfig.IS_LOGIN) {
            //支付相关，透传给插件
            getSdkLogic().pay(context, payParam, callback);
        }
    }

    @Override
    public void createRole(Context context, JYRoleParam param) {
        if (JYSDKConfig.IS_LOGIN) {
            // Order is plugin, then StaPublic, then the server log; the log call does not wait for
            // the plugin.
            getSdkLogic().createRole(context, param);

            StaPublic.getInstance().setGameEvent(param, "createRole");

            LogUtil.d("===== createRole log param: " + param);
            // Uses the token saved by the last successful login; the reply is only logged.
            new LogPresenterImp().sendLog(context, "create", JYSDKConfig.Token, param, new JYGCallback<String>() {
                @Override
                public void callback(int errorCode, String msg) {
                    int state = HandleResponse.handleCode(msg);
                    if (state == 0) {
                        LogUtil.d("===== createRole success");
                    } else {
                        LogUtil.d("===== createRole failure");
                    }
                }
            });
        }
    }

    @Override
    public void enterGame(Context context, JYRoleParam param) {
        if (JYSDKConfig.IS_LOGIN) {
            getSdkLogic().enterGame(context, param);

            // Same plugin, statistics and server-log sequence as createRole, with action "enter".
            StaPublic.getInstance().setGameEvent(param, "enterGame");

            LogUtil.d("===== enterGame log param: " + param);
            new LogPresenterImp().sendLog(context, "enter", JYSDKConfig.Token, param, new JYGCallback<String>() {
                @Override
                public void callback(int errorCode, String msg) {
                    int state = HandleResponse.handleCode(msg);
                    if (state == 0) {
                        LogUtil.d("===== enterGame log success");
                    } else {
                        LogUtil.d("===== enterGame log failure");
                    }
                }
            });
        }
    }

    @Override
    public void roleUpLevel(Context context, JYRoleParam param) {
        if (JYSDKConfig.IS_LOGIN) {
            getSdkLogic().roleUpLevel(context, param);

            StaPublic.getInstance().setGameEvent(param, "roleUpLevel");

            LogUtil.d("===== roleUpLevel log param: " + param);
            // Same sequence as createRole, with action "levelup".
            new LogPresenterImp().sendLog(context, "levelup", JYSDKConfig.Token, param, new JYGCallback<String>() {
                @Override
                public void callback(int errorCode, String msg) {
                    int state = HandleResponse.handleCode(msg);
                    if (state == 0) {
                        LogUtil.d("===== roleUpLevel log success");
                    } else {
                        LogUtil.d("===== roleUpLevel log failure");
                    }
                }
            });
        }
    }

    @Override
    public void adFlows(Context context,AdFlowsBean adFlowsBean,JYRoleParam param) {
        if (JYSDKConfig.IS_LOGIN) {
            // Unlike the role calls, ad flows send no StaPublic event; the server log also carries
            // the ad-flow bean.
            getSdkLogic().adFlows(context, adFlowsBean, param);

            LogUtil.d("===== adFlows log param: " + param);
            new LogPresenterImp().sendadFlows(context, "adFlows", JYSDKConfig.Token, param,adFlowsBean, new JYGCallback<String>() {
                @Override
                public void callback(int errorCode, String msg) {
                    int state = HandleResponse.handleCode(msg);
                    if (state == 0) {
                        LogUtil.d("===== adFlows log success");
                    } else {
                        LogUtil.d("===== adFlows log failure");
                    }
                }
            });
        }
    }

    @Override
    public void getGameUrl(Context context, JYGCallback callback) {
        //获取游戏url，结果通过回调返回，不检查是否已初始化
        getSdkLogic().getGameUrl(context, callback);
    }

    @Override
    public void exitGame(Context context, JYGCallback callback) {
        LogUtil.d("===== JYSDK exitGame=====");
        // Not gated on IS_INIT or IS_LOGIN, so it reaches the plugin or the stub at any time.
        getSdkLogic().exitGame(context, callback);
    }

    /**
     * Static and based on the application context from ExtApp, so logout and other callers can
     * stop the timer without a Context of their own.
     */
    public static void stopTimer() {
        OnLineTimerManager.getInstance(ExtApp.app()).stopTimer();
    }

    /**
     * Restarts the timer without setting a user token or login type, unlike login, so it runs with
     * whatever the manager last held.
     */
    public static void starTimer() {
        OnLineTimerManager.getInstance(ExtApp.app()).startTimer();
    }


}
