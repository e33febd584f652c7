package com.calvevia.thirdmodule.yuyin;

/**
 * 语音房间刷新：1 行会，2 组队
 */
public interface VoiceCallback {
    void refreshResult(int type);
}
