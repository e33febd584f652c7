package com.galderen.sdk_juhe.bean;

/**
 * 聚合服务器通用返回 {code, msg}
 */
public class CommonBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
