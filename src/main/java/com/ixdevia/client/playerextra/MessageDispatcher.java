/*
 * Routes JSON messages between a listener and per-type handlers: dispatch looks up a handler by
 * the message's "type" string and calls its onMessage, while handlers push outgoing messages
 * through send, which forwards them to the listener. The handler map is filled once in the
 * constructor, and syncAll asks every registered handler to push its current state.
 */
package com.ixdevia.client.playerextra;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevia.client.playerextra.clipboard.ClipboardHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public  class MessageDispatcher implements MessageHandler.Transport {

    public MessageDispatcher(Context context, Listener listener) {
        this.listener = listener;
        this.initHandlers(context);
    }

    /**
     * 事件监听
     */
    public interface Listener {
        void onMessage(JSONObject message);
    }

    /**
     * 消息监听
     */
    public Listener listener = null;


    public final Map<String, MessageHandler> handlers = new HashMap<>();


    private void initHandlers(Context context) {
        // Registers the clipboard handler only while the map is still empty; it is keyed by its
        // type, "onRemoteClipChanged".
        if (handlers.isEmpty()) {
            register(new ClipboardHandler(context, this));
        }
    }

    private void register(MessageHandler handler) {
        // A second handler with the same type replaces the first one in the map.
        handlers.put(handler.type, handler);
    }

    /**
     * 同步
     */
    public void syncAll() {
        for (MessageHandler handler : handlers.values()) {
            handler.sync();
        }
    }

    @Override
    public void send(JSONObject message) {
        // With no listener set, outgoing messages are dropped.
        if (listener != null) {
            listener.onMessage(message);
        }
    }


    /**
     * 将消息按 type 下发到指定的处理器
     *
     * @param message 收到的消息
     */
    public void dispatch(JSONObject message) {
        if (null == message) {
            return;
        }

        // optString gives an empty string for a missing key, so a message without a type is
        // ignored, and so is a type with no registered handler.
        String type = message.optString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }

        MessageHandler handler = handlers.get(type);
        if (null != handler) {
            handler.onMessage(message);
        }
    }

}
