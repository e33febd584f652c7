/*
 * Holds state shared by media streams: tag, media-type code with a log label, pause and stop
 * flags, a copied configuration and a key-to-setter table. Preparing via StreamSdkQ(Bundle) clears
 * both flags, while StreamSdkW only sets the stop flag.
 */
package com.cylara.acsdk.media;

import android.os.Bundle;

import com.cylara.utils.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMediaStream implements StreamSdkT {

    public final StreamSdkT listener;
    public final String tag;
    public final int type;
    public final String typeLabel;
    /**
     * Subclasses fill this table; StreamSdkQ(String, Object) ignores any key without an entry.
     */
    public final Map<String, StreamSdkR> setters = new HashMap<>();
    public boolean paused = false;
    public boolean stopped = false;
    public Bundle config = null;

    public BaseMediaStream(String tag, int mediaType, StreamSdkT listener) {
        this.tag = tag;
        this.type = mediaType;
        this.listener = listener;
        // Code 1 gives "[a]", 2 gives "[v]", any other value "[m]".
        this.typeLabel = (mediaType == 1) ? "[a]" : ((mediaType == 2) ? "[v]" : "[m]");
    }

    // Prepares the stream with a copy of the given configuration.
    @Override
    public void StreamSdkQ(Bundle config) {
        paused = false;
        stopped = false;
        // Copied, so later puts or removes on the caller's Bundle do not change this stream's
        // settings.
        this.config = new Bundle(config);
    }

    @Override
    public void start() {
    }

    // Interrupts the stream.
    @Override
    public void StreamSdkW() {
        stopped = true;
    }

    // Sets the paused state.
    @Override
    public void StreamSdkQ(boolean paused) {
        this.paused = paused;
    }

    // Releases the stream.
    @Override
    public void StreamSdkQ() {
    }

    // Passes the value to the setter registered for the key.
    @Override
    public final void StreamSdkQ(String key, Object value) {
        // Setter exceptions are logged and swallowed, never passed to the caller.
        try {
            final StreamSdkR setter = setters.get(key);
            if (setter != null) {
                setter.StreamSdkQ(value);
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
    }

}
