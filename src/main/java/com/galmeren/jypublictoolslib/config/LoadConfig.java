/*
 * Static SDK settings, together with a reader for the settings file bundled in assets.
 * JY_SERVER_URL is filled by ExtApp from that file, or set directly by SdkExample.
 */
package com.galmeren.jypublictoolslib.config;

import android.content.Context;

import com.galmeren.jypublictoolslib.utils.LogUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * SDK 公共配置；服务器地址等来自 assets 中随包发布的配置文件
 */
public class LoadConfig {
    public static final String SETTINGS_FILE = "tcc_config.json";

    /**
     * Empty until ExtApp or a caller fills it in.
     */
    public static String JY_SERVER_URL = "";
    public static String JY_AD = "";
    /**
     * The channel defaults to "0"; ConfigPresenterImp and LogPresenterImp send it as is.
     */
    public static String JY_CHANNEL = "0";
    public static String JY_UPDATE_URL = "";
    public static String JY_UPDATE_VERSION = "";
    public static String JY_UPDATE_CONTENT = "";
    public static String JY_GDT_ACTIVE = "";
    public static String JY_WORK_ORDER_URL = "";
    public static int JY_IS_OPEN_UPDATE = 0;

    /**
     * 读取随包发布的配置文件，读不到时返回空对象
     */
    public static JSONObject settings(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // An empty file makes next() throw, and invalid JSON throws too; either way the catch
            // below returns an empty object.
            return new JSONObject(scanner.next());
        } catch (Exception e) {
            LogUtil.d("===== no " + SETTINGS_FILE + ": " + e);
            // Callers then get their opt defaults instead of an exception.
            return new JSONObject();
        }
    }
}
