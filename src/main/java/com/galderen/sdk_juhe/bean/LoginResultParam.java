package com.galderen.sdk_juhe.bean;

/**
 * 登录结果
 */
public class LoginResultParam {
    public String username;
    public String logintime;
    public String sign;
    public String token;
    public String extparam;
}
