/*
 * Enumerates the trace reporting stages, each constant pairing a stage with the fixed string used
 * as its stage name.
 */
package com.zallevan.client.trace;

public enum TraceType {

    /****
     *sdk 热更上报阶段名
     * */
    HOTFIX("sdk_hotfix"),

    /***
     * sdk 初始化上报阶名
     */
    INIT("sdk_init"),

    /***
     * 串流耗时上报阶名
     * */
    STREAMING("streaming"),

    /***
     * 串流缓存上报阶名
     * */
    CACHE("cache"),

    /***
     * ws小信令上报阶段名
     * */
    WS_UPLOAD("ws_upload"),

    /***
     * 接口请求上报阶段名
     * */
    API_REQ("api_req"),


    /***
     * rtsa到流
     * */

    RTSA2STREAM("rtsa2_stream"),

    /***
     * profile 数据上报
     * */
    STREAM_PROFILE("profile"),

    /***
     * 其他数据上报阶段
     * */
    OTHER("other");


    /**
     * Holds the stage string given in the constant's declaration; getValue returns this same
     * field.
     */
    public String value;
    TraceType(String value) {
        this.value = value;
    }

    /**
     * Returns the stage string rather than the constant name, so STREAM_PROFILE gives "profile".
     */
    public String getValue() {
        return value;
    }
}
