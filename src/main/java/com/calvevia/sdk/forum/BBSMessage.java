package com.calvevia.sdk.forum;

/**
 * 论坛消息数结果
 */
public interface BBSMessage {
    void onSuccess(int total, int upvoteNum, int followNum, int noticeNum, String token);

    void onFailed(int code, String msg);
}
