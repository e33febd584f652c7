package com.zallevan.client.api;

/** Business type sent as bizType with stream requests. */
public enum CloudAppBizType {
    NORMAL(21);

    public final int value;

    CloudAppBizType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
