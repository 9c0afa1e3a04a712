/*
 * Copies the game section of LoadConfig.settings into static fields read elsewhere.
 */
package com.tcc.android_h5.utils;

import android.content.Context;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;

import org.json.JSONObject;

public class Utils {

    /**
     * 读入配置文件中游戏的部分；游戏首页先作为 iOS_return_url，服务器配置到达后再被覆盖
     */
    public static void loadGameData(Context context) {
        JSONObject game = LoadConfig.settings(context).optJSONObject("game");
        // A missing game section is treated as empty. optString then returns "" for both keys, so
        // both fields become empty strings.
        if (game == null) {
            game = new JSONObject();
        }
        LoadGameConfig.GAME_PROJECT_ID = game.optString("project_id");
        JYSDKConfig.iOS_return_url = game.optString("first_page");
    }
}
