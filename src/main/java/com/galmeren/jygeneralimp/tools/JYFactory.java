/*
 * Turns a class name into an instance; StaPublic uses it to load statistics plugins.
 */
package com.galmeren.jygeneralimp.tools;

import com.galmeren.jypublictoolslib.utils.LogUtil;

/**
 * 按类名创建插件
 */
public class JYFactory {

    /**
     * 用无参构造创建 type 指定的类，无法创建时返回 null
     */
    public static Object newPluginNoParam(String type) {
        try {
            // Needs a public no-argument constructor. An unknown class, a missing constructor or a
            // throwing constructor all end in null.
            return Class.forName(type).getConstructor().newInstance();
        } catch (Exception e) {
            LogUtil.d("===== no plugin " + type + ": " + e);
            return null;
        }
    }
}
