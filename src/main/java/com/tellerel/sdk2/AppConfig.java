package com.tellerel.sdk2;

/**
 * 当前用户的 token, 由登录后设置
 */
public class AppConfig {
    public static String token = "";
}
