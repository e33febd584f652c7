package com.galvelin.sdk.sdk_inter.config;

/**
 * 游戏在聚合服务器上的编号, JuheSdkInit 从 meta-data BF_GAMEID / BF_APPID 读入
 */
public class ConfigInfo {
    public static int GameId;
    public static int AppId;
}
