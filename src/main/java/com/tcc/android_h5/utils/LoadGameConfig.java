package com.tcc.android_h5.utils;

/**
 * 游戏的配置，由 Utils.loadGameData 从随包发布的配置文件读入
 */
public class LoadGameConfig {
    /** 游戏在服务器上的项目 id */
    public static String GAME_PROJECT_ID = "";
}
