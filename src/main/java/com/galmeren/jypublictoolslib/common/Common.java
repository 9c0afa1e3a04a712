/*
 * Process-wide holder of the Application, created eagerly. ExtApp.onCreate stores it, and the gdt
 * LoadConfig reads it.
 */
package com.galmeren.jypublictoolslib.common;

import android.app.Application;

/**
 * 保存 Application，供没有 Context 的工具类使用
 */
public class Common {
    private static final Common instance = new Common();
    /**
     * Null until setApplication is called.
     */
    private Application application;

    public static Common getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
