package com.cylara.lfts;

import java.nio.ByteBuffer;

/** Where a {@link FileSender} sends its packets and reports how the transfer goes. */
public interface SendCallback {
    /** Sends one packet (position..limit); false if it can't be sent. */
    boolean sendBuffer(ByteBuffer buffer);

    void onProgress(String taskId, String path, float progress, float brKbps);

    void onComplete(String taskId, String path, String json);

    /** The transfer stopped at {@code offset}; {@code key} resumes it. */
    void onError(String taskId, String path, long offset, String key, Exception e);
}
