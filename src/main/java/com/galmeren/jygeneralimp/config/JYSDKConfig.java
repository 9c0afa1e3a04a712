/*
 * Static runtime values. They hold empty strings, 0 or false until something writes them.
 */
package com.galmeren.jygeneralimp.config;

/**
 * SDK 运行时配置，初始化时由 HandleConfig 按服务器下发的配置写入
 */
public class JYSDKConfig {
    public static String iOS_return_url = "";
    public static String h5_url = "";
    public static String CUSTOMER_SERVICE = "";
    public static String FLOAT_MENUITEM_LIST = "";
    /**
     * Empty until set; SdkExample prints it after login.
     */
    public static String Token = "";

    public static int IS_BIND_PHONE = 0;
    public static int REAL_NAME_AUTH = 0;
    public static int ANTI_INDULGENCE = 0;
    public static int DIRECTION = 0;
    public static int QUICK_LOGIN = 0;

    /**
     * SdkExample polls IS_INIT and prints IS_LOGIN to follow init and login.
     */
    public static boolean IS_INIT = false;
    public static boolean IS_LOGIN = false;
}
