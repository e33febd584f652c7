/*
 * Holds room join parameters: app, room and user ids, a time value, a scenario code and a token.
 */
package com.huawei.rtsa;

/**
 * 加入房间参数
 */
public class HRTSAEngineParam$HRTSAJoinParam {
    public String appId;
    public String roomId;
    public String userId;
    public long ctime;
    public int scenario;
    public String token;

    public HRTSAEngineParam$HRTSAJoinParam() {
        this.ctime = 0L;
        this.scenario = 0;
    }

    /**
     * native代码
     */
    public static native void nativeClassInit();

    @Override
    public String toString() {
        // Prints appId, roomId, userId, ctime and token; scenario is left out, and unset strings
        // appear as null. The token is included verbatim.
        return this.appId + "," + this.roomId + "," + this.userId + "," + this.ctime + "," + this.token;
    }
}
