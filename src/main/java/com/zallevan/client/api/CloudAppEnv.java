package com.zallevan.client.api;

/** Server environment; its value is the suffix of the access_* url resources. */
public enum CloudAppEnv {
    LOCAL("local"),
    PRO("pro"),
    PRO_CLUSTER("pro_cluster");

    public final String value;

    CloudAppEnv(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
