/*
 * At process start, stores the Application both in a static and in Common. It then sets the server
 * URL from the bundled settings and starts the statistics plugins.
 */
package com.galmeren.jygeneralimp.config;

import android.app.Application;

import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.config.LoadConfig;

/**
 * 应用入口：保存 Application，读取服务器地址，启动统计插件
 */
public class ExtApp extends Application {
    private static ExtApp app;

    public static ExtApp app() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Set before StaPublic starts, so anything that reads the Application through Common
        // already finds it.
        Common.getInstance().setApplication(this);
        // A missing file or key gives "" here.
        LoadConfig.JY_SERVER_URL = LoadConfig.settings(this).optString("server_url");
        StaPublic.getInstance().initOnApplication(this);
    }
}
