/*
 * Configures and runs a filter chain in FilterManager that takes raw frames and streams them out.
 * start reads the push settings from SdkManager, builds a Bundle describing source frames and
 * output encoding, then sends it to chain 2 and starts it. pushFrame forwards buffers to that
 * chain only while streaming is set, and stop stops, pauses and clears it.
 */
package com.cylara.acsdk.media;

import android.os.Bundle;
import android.text.TextUtils;

import com.cylara.acsdk.SdkConfig;
import com.cylara.acsdk.SdkManager;

import java.nio.ByteBuffer;

public final class FilterPipeline {

    public final FilterManager filterManager = new FilterManager();
    public boolean streaming = false;

    public void stop() {
        if (streaming) {
            streaming = false;
            filterManager.stopFilters(2);
            filterManager.pauseFilters(2);
            filterManager.clearFilters(2);
        }
    }

    public void start(int w, int h, int format, int orientation) {
        SdkConfig.PushConfig settings = SdkManager.getInstance().getPushConfig();
        // A zero format or a non-positive configured size skips setup entirely, leaving streaming
        // false so pushFrame drops frames.
        if (format != 0 && settings.height > 0 && settings.width > 0) {
            streaming = true;
            Bundle config = new Bundle();
            config.putInt("src_format", format);
            config.putInt("src_width", w);
            config.putInt("src_height", h);
            config.putInt("rotation", orientation);
            // Setup code 300 is used without a push URL; 301 is used with one, and only then is
            // the URL added.
            if (TextUtils.isEmpty(settings.rtmpPushUrl)) {
                filterManager.setupFilters(300);
            } else {
                filterManager.setupFilters(301);
                config.putString("rtmp_push_url", settings.rtmpPushUrl);
            }
            // Orders the configured size by orientation: 1280x720 gives width 720, height 1280 in
            // portrait and 1280x720 in landscape.
            if (settings.portrait) {
                config.putInt("width", Math.min(settings.width, settings.height));
                config.putInt("height", Math.max(settings.width, settings.height));
            } else {
                config.putInt("width", Math.max(settings.width, settings.height));
                config.putInt("height", Math.min(settings.width, settings.height));
            }
            config.putInt("fps", settings.fps);
            config.putInt("bitrate", settings.bitrate);
            config.putInt("iframeInterval", 2);
            filterManager.sendConfig(2, config);
            filterManager.startFilters(2);
        }
    }

    public void pushFrame(ByteBuffer buffer) {
        if (streaming) {
            filterManager.processFilter(2, buffer);
        }
    }
}
