package com.zallevan.client.api;

/** Kind of file uploaded to the cloud phone; its action tells the phone what to do with it. */
public enum FileMimeType {
    APK("installApk"),
    IMAGE("saveImage"),
    FILES("saveFile");

    public final String action;

    FileMimeType(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
