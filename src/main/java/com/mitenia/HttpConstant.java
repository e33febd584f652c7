package com.mitenia;

public class HttpConstant {
    //是否打印网络日志
    public static boolean isOpenLog = false;
}
