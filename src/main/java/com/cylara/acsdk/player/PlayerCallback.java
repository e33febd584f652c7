package com.cylara.acsdk.player;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.widget.PermissionCallback;

/** What the host hears from a {@link StreamPlayer} session. */
public interface PlayerCallback {
    void onInitialized();

    void onFirstFrame();

    void onOrientation(int orientation);

    void onSample(int category, StreamSample sample);

    void onMessage(PlayerMessage message);

    void onMtuApplied();

    void onError(int code, String msg);

    void onTerminated();

    /** The cloud phone asks for the microphone or camera: the host asks the user for {@code permissions}. */
    void requestPermissions(PermissionCallback callback, String[] permissions);
}
