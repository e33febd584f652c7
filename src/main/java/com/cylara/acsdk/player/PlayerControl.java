/*
 * Commands a player exposes: set its mode, options and config, bind a source view, start, pause or
 * reset, mute, and push samples per track.
 */
package com.cylara.acsdk.player;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.widget.StreamView;

public interface PlayerControl {
    void reset();

    void start();

    void setMode(int mode);

    void setOption(int id, String val);

    void setConfig(PlayerConfig config);

    void setSource(StreamView view, String... args);

    void setMute(boolean mute);

    void pause();

    void pushSample(int trackId, StreamSample sample);

    void onTerminated();
}
