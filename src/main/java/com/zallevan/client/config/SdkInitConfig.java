package com.zallevan.client.config;

/**
 * SDK 初始化配置
 */
public final class SdkInitConfig {

    /*
      SDK CONFIG
     */
    public static class ConfigItem {

        /*
          ICP 错误次数，超过 errMaxTimesClearCache 时清除缓存
         */
        public int errMaxTimesClearCache = 3;

        /*
          是否强制清理缓存
         */
        public boolean isForceClearCache = false;

        /*
          SDK 内部 HTTP 请求超时时间，单位为 毫秒
         */
        public int httpTimeout = 5 * 1000;
        public int httpReadTimeout = 5 * 1000;

        /*
          SDK 内部请求会有轮询机制，该值为设备在申请中出现错误等待的时间间隔，单位为 毫秒
         */
        public int httpStartLoopInterval = 500;
        
        /*
          SDK 内部请轮询机制，该值为设备在启动中状态时 睡眠的时间间隔毫秒，单位为 毫秒
         */
        public int httpApiLoopInterval = 1000;

        /*
          SDK API 在请求失败时候，允许重试的时间间隔，单位为 毫秒
         */
        public int httpApiFailRetryInterval = 500;

        /*
          SDK API 在请求失败时候，允许重试的次数
         */
        public int httpApiFailRetryMaxCount = 2;

        /*
          SDK API 在轮询 request cloudGameStatus 时候，允许轮询的最大次数
         */
        public int httpApiLoopRetryMaxCount = 5;

        /*
          SDK API 在轮询 reqCloudAppLifeCycleStatus 时候，允许轮询的最大次数
         */
        public int httpApiReqCloudGameLoopRetryMaxCount = 10;

        /*
          SDK API 在上传热修复接口的最大重试次数
         */
        public int httpApiHotFixFailRetryMaxCount = 2;

        /*
          SDK API 在上传热修复接口的每次重试时间间隔 millseconds
         */
        public int httpApiHotFixFailRetryInterval = 1000;

        /*
            SDK WS 在上传文件接口的最大重试次数
         */
        public int wssUploadFileRetryCount = 2;

        /*
            SDK WS 在上传文件接口的重试时间间隔，单位为 毫秒
         */
        public int wssUploadFileRetryInterval = 1500;

        public String t18nLanguagePkgVersionCode;

        public String channel;
    }

    public static ConfigItem sConfigItem = new ConfigItem();

    public static ConfigItem getConfigItem() { return sConfigItem; }
}
