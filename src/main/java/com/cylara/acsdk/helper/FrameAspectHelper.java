package com.cylara.acsdk.helper;

/** Tells the cloud phone the frame aspect the client shows ({@link ExtendHandler#sendFrameAspect}). */
public final class FrameAspectHelper {
    private FrameAspectHelper() {
    }

    public static void setAspectSize(int width, int height) {
        ExtendHandler.sendFrameAspect(width, height);
    }

    public static void setOrientation(int aspect) {
        ExtendHandler.sendFrameAspect(aspect);
    }
}
