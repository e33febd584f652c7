package com.zallevan.client.player;

import org.json.JSONObject;

/** The state of the current streaming session as the client facade sees it, and its room messages to the cloud app. */
public final class PlayerSession {
    private static final PlayerSession INSTANCE = new PlayerSession();
    private volatile boolean running;
    private volatile boolean ready;
    private volatile boolean terminated;
    private volatile boolean failureReported;
    private volatile boolean roomActive;

    public static PlayerSession getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return running && ready && !terminated;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public boolean isSetupPending() {
        return !running;
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (running) {
            terminated = false;
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setFailureReported(boolean reported) {
        failureReported = reported;
    }

    public void setRoomActive(boolean active) {
        roomActive = active;
    }

    /** The session ended ({@code code}, {@code message}): the host hears it once. */
    public void handleTermination(int code, String message) {
        if (terminated) {
            return;
        }
        terminated = true;
        running = false;
        ready = false;
        if (!failureReported) {
            CloudAppClientInternal.notifyTermination(code, message);
        }
    }

    public void handleExtraMessage(JSONObject message) {
        CloudAppClientInternal.sendCommand(message);
    }

    public void kickAllUsers2() {
        AcsPlayerService.getInstance().kickAllUsers();
    }

    public void postMessage(int what, Object data) {
        CloudAppClientInternal.postMessage(what, data);
    }

    public void sendRoomParams(String action, String... params) {
        try {
            JSONObject command = new JSONObject().put("action", action).put("params", new org.json.JSONArray(params));
            CloudAppClientInternal.sendCommand(command);
        } catch (Exception ignored) {
            // JSONObject.put with a non-null key does not throw
        }
    }

    public void sendRoomCommand(String key, String value, int priority, String sessionId) {
        sendRoom(key, value, sessionId, priority);
    }

    public void sendRoomMessage(String key, String value, String sessionId) {
        sendRoom(key, value, sessionId, 0);
    }

    public void sendRoomArgs(String key, String... args) {
        sendRoom(key, String.join(",", args), null, 0);
    }

    public void sendRoomStrings(String... message) {
        sendRoom("message", String.join(",", message), null, 0);
    }

    private void sendRoom(String key, String value, String sessionId, int priority) {
        if (!roomActive && sessionId == null) {
            return;
        }
        try {
            JSONObject command = new JSONObject().put("action", "roomMessage").put("key", key).put("value", value)
                    .put("priority", priority);
            if (sessionId != null) {
                command.put("roomSession", sessionId);
            }
            CloudAppClientInternal.sendCommand(command);
        } catch (Exception ignored) {
            // JSONObject.put with a non-null key does not throw
        }
    }
}
