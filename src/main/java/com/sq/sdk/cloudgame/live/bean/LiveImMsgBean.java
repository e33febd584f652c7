package com.sq.sdk.cloudgame.live.bean;

/**
 * A message of the live room's chat: its text and the image shown beside it.
 */
public class LiveImMsgBean {
    private String message;
    private int msgImageResId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgImageResId() {
        return msgImageResId;
    }

    public void setMsgImageResId(int msgImageResId) {
        this.msgImageResId = msgImageResId;
    }
}
