package com.cylara.acsdk.player;

import android.os.Bundle;
import android.os.Message;

import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.helper.ExtendHandler;
import com.cylara.acsdk.media.ResultCallback;
import com.cylara.acsdk.widget.PermissionCallback;
import com.cylara.utils.ContextHolder;

import org.json.JSONObject;

/**
 * A {@link StreamPlayer} for a player service: it prepares the session with the service's callbacks, hands the
 * engine's events, pauses and extend messages to overridable hooks, and keeps the retry pause.
 */
public abstract class AcsPlayerBase extends StreamPlayer implements PlayerListener {
    public android.os.Handler playerHandler;
    private PlayerCallback callback;
    private PlayerListener listener;
    private ExtendHandler extend;
    private volatile boolean retryPaused;

    /** The session's callback (every event but the engine's samples, which the player plays itself) and listener. */
    private final PlayerCallback forwarder = new PlayerCallback() {
        @Override
        public void onInitialized() {
            if (callback != null) {
                callback.onInitialized();
            }
        }

        @Override
        public void onFirstFrame() {
            if (callback != null) {
                callback.onFirstFrame();
            }
        }

        @Override
        public void onOrientation(int orientation) {
            if (callback != null) {
                callback.onOrientation(orientation);
            }
        }

        @Override
        public void onSample(int category, com.cylara.acsdk.core.StreamSample sample) {
            if (callback != null && callback != AcsPlayerBase.this) {
                callback.onSample(category, sample);
            }
        }

        @Override
        public void onMessage(PlayerMessage message) {
            if (callback != null) {
                callback.onMessage(message);
            }
        }

        @Override
        public void onMtuApplied() {
            if (callback != null) {
                callback.onMtuApplied();
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (callback != null) {
                callback.onError(code, msg);
            }
        }

        @Override
        public void onTerminated() {
            if (callback != null) {
                callback.onTerminated();
            }
        }

        @Override
        public void requestPermissions(PermissionCallback permissionCallback, String[] permissions) {
            if (callback != null) {
                callback.requestPermissions(permissionCallback, permissions);
            }
        }
    };

    public void setCallbacks(PlayerCallback callback, PlayerListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    /** Sets the session up with the callbacks; the player's thread handler is then {@link #playerHandler}. */
    public boolean prepare(Bundle bundle) {
        boolean ok = setup(forwarder, null);
        playerHandler = handler;
        if (extend == null && handler != null) {
            extend = new ExtendHandler(ContextHolder.get(), handler);
        }
        onPrepared();
        return ok;
    }

    /** Hears the extend messages (JSON with {@code action}) the cloud app sends under {@code action}. */
    public void registerOperation(String action, final ResultCallback<JSONObject> done) {
        if (extend == null) {
            extend = new ExtendHandler(ContextHolder.get(), handler);
        }
        extend.registerHandler(action, done == null ? null : done::onResult);
    }

    public void release() {
        terminate(true);
    }

    public void sendUiMessage(Message message) {
        sendToUi(message);
    }

    public void sendUiMessageDelayed(Message message, long delay) {
        sendToUi(message, delay);
    }

    public boolean isRetryPaused() {
        return retryPaused;
    }

    public void setRetryPaused(boolean paused) {
        retryPaused = paused;
    }

    /** Stops a pending retry: it is paused until the next scheduled one. */
    public void cancelRetry() {
        retryPaused = true;
    }

    /** Whether a session is set up, launching or playing. */
    public boolean initPlayerCheck() {
        return state >= 1 && state <= 3;
    }

    /** Sets the session up first when none is. */
    @Override
    public synchronized boolean launch(Bundle bundle) {
        if (state == 0 || state == 5) {
            prepare(bundle);
        }
        return super.launch(bundle);
    }

    @Override
    public boolean doLaunch(Bundle bundle) {
        onLaunchStart();
        return super.doLaunch(bundle);
    }

    @Override
    public void handlePause(boolean paused, int mode) {
        super.handlePause(paused, mode);
        handlePlayerPause(paused, mode);
    }

    /** The stream paused or resumed ({@code code}: the pause mode). */
    public void handlePlayerPause(boolean paused, int code) {
    }

    @Override
    public void onEventHandle(int def, int category, AcsPlayer.AcsArgs args) {
        handleNativeNotify(def, category, args);
    }

    /** An engine event: extend messages go to their registered operations, then the player handles it. */
    public void handleNativeNotify(int major, int minor, AcsPlayer.AcsArgs args) {
        if ((args.code == 11 || args.code == 2106) && extend != null && args.msg != null) {
            extend.dispatch(args.msg);
        }
        super.onEventHandle(major, minor, args);
    }

    @Override
    public void onLaunchStart() {
        if (listener != null) {
            listener.onLaunchStart();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onAttach(PlayerHost host) {
    }

    @Override
    public void onWidget(com.cylara.acsdk.widget.PlayerWidget widget, String... args) {
    }

    @Override
    public void sendCommand(JSONObject command) {
    }

    @Override
    public void onControlStateChanged(boolean enabled) {
    }

    @Override
    public void onDialog(int code) {
    }
}
