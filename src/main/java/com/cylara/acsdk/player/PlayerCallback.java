package com.cylara.acsdk.player;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.widget.PermissionCallback;

/** What the host hears from a {@link StreamPlayer} session; a host may hear only errors, termination and samples. */
public interface PlayerCallback {
    default void onInitialized() {
    }

    default void onFirstFrame() {
    }

    default void onOrientation(int orientation) {
    }

    void onSample(int category, StreamSample sample);

    default void onMessage(PlayerMessage message) {
    }

    default void onMtuApplied() {
    }

    void onError(int code, String msg);

    void onTerminated();

    /** The cloud phone asks for the microphone or camera: the host asks the user for {@code permissions}. */
    default void requestPermissions(PermissionCallback callback, String[] permissions) {
        callback.onDenied(permissions);
    }
}
