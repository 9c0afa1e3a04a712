/*
 * Reports online time on a repeating main-thread timer. startTimer clears any pending report,
 * stamps the start time and schedules the first report one interval later. Each run posts the
 * whole seconds elapsed since the last stamp, together with the token and login type, then
 * restamps and reschedules itself. Reports therefore continue until stopTimer removes the pending
 * run. setUserInfo and setIsLoginType only change fields that the next run reads.
 */
package com.galmeren.addiction.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在线时长上报：开始后每隔 REPORT_INTERVAL_MILLIS 把这段时间的在线秒数、token 与登录类型报给服务器
 */
public class OnLineTimerManager {
    /**
     * One minute, 60000 ms, between reports.
     */
    public static final long REPORT_INTERVAL_MILLIS = 60 * 1000;
    private static OnLineTimerManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String token;
    private boolean isLoginType;
    private long lastReport;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("token", token);
            // Integer division truncates: 60500 ms elapsed sends "60". The leftover half second is
            // dropped, because lastReport then moves to now.
            fields.put("time", String.valueOf((now - lastReport) / 1000));
            fields.put("login_type", isLoginType ? "1" : "0");
            lastReport = now;
            HttpUtil.post("online", fields, new JYGCallback<String>() {
                @Override
                public void callback(int code, String result) {
                    LogUtil.d("===== online report " + HandleResponse.handleCode(result));
                }
            });
            // Rescheduled right after posting, without waiting for the server's answer.
            handler.postDelayed(this, REPORT_INTERVAL_MILLIS);
        }
    };

    private OnLineTimerManager() {
    }

    public static synchronized OnLineTimerManager getInstance(Context context) {
        if (instance == null) {
            instance = new OnLineTimerManager();
        }
        return instance;
    }

    public OnLineTimerManager setUserInfo(String token) {
        this.token = token;
        return this;
    }

    public void setIsLoginType(boolean isLoginType) {
        this.isLoginType = isLoginType;
    }

    public void startTimer() {
        // Removing first keeps at most one report pending, so calling startTimer twice does not
        // double the reports.
        handler.removeCallbacks(report);
        lastReport = SystemClock.elapsedRealtime();
        handler.postDelayed(report, REPORT_INTERVAL_MILLIS);
    }

    public void stopTimer() {
        handler.removeCallbacks(report);
    }
}
