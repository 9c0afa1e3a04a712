/*
 * Fans statistics calls out to plugins. On first getInstance it tries each class name in PLUGINS
 * through JYFactory and keeps those that are IStatistics. A name that cannot be loaded is left
 * out, so the list may be empty and every call then does nothing. Each public method calls the
 * same IStatistics method on each kept plugin, in list order. ExtApp calls initOnApplication at
 * startup.
 */
package com.galmeren.jygeneralimp.api;

import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.tools.JYFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计入口：按类名创建已知的统计插件（缺少的跳过），把每个调用转给每个插件
 */
public class StaPublic {
    /**
     * Adding a name here adds a plugin with no other change, provided its class has a public
     * no-argument constructor and implements IStatistics.
     */
    private static final String[] PLUGINS = {"com.galmeren.gdtpluginlib.openapi.GdtPluginStatistic"};
    /**
     * volatile makes the double-checked read below see a fully built instance, not one still being
     * constructed.
     */
    private static volatile StaPublic instance;
    /**
     * Filled only by the constructor and only read afterwards, so iterating it needs no lock.
     */
    private final List<IStatistics> statistics = new ArrayList<>();

    private StaPublic() {
        for (String type : PLUGINS) {
            Object plugin = JYFactory.newPluginNoParam(type);
            // instanceof is false for null, so a failed load from JYFactory is skipped here as
            // well.
            if (plugin instanceof IStatistics) {
                statistics.add((IStatistics) plugin);
            }
        }
    }

    public static StaPublic getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads from both building one.
        if (instance == null) {
            synchronized (StaPublic.class) {
                if (instance == null) {
                    instance = new StaPublic();
                }
            }
        }
        return instance;
    }

    public void initOnApplication(Context context) {
        // Passes the same Context to each plugin in turn.
        for (IStatistics s : statistics) s.initOnApplication(context);
    }

    public void initMediaPluginlib(Context context) {
        for (IStatistics s : statistics) s.initMediaPluginlib(context);
    }

    public void initMedia(Context context) {
        for (IStatistics s : statistics) s.initMedia(context);
    }

    public void setRegisterWithAccountID(String accountId) {
        for (IStatistics s : statistics) s.setRegisterWithAccountID(accountId);
    }

    public void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {
        // The nine arguments are passed unchanged to each plugin.
        for (IStatistics s : statistics)
            s.setGamePayment(roleParam, payParam, transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount);
    }

    public void setGameEvent(JYRoleParam roleParam, String eventName) {
        for (IStatistics s : statistics) s.setGameEvent(roleParam, eventName);
    }

    public void exitSdk() {
        for (IStatistics s : statistics) s.exitSdk();
    }

    public void onCreate(Bundle savedInstanceState) {
        for (IStatistics s : statistics) s.onCreate(savedInstanceState);
    }

    public void onStart() {
        for (IStatistics s : statistics) s.onStart();
    }

    public void onRestart() {
        for (IStatistics s : statistics) s.onRestart();
    }

    public void onResume() {
        for (IStatistics s : statistics) s.onResume();
    }

    public void onPause() {
        for (IStatistics s : statistics) s.onPause();
    }

    public void onStop() {
        for (IStatistics s : statistics) s.onStop();
    }

    public void onDestroy() {
        for (IStatistics s : statistics) s.onDestroy();
    }
}
