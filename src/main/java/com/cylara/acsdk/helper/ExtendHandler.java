/*
 * Builds outgoing JSON action messages and sends them through the AcsAdapter singleton, and routes
 * incoming JSON messages to callbacks keyed by their "action" field. The constructor fills the
 * action-to-callback map with built-in entries for sensor registration, location events, logged
 * app and platform messages, room permission updates, frame aspect results and profile reloads.
 * dispatch parses a plain JSON string, while dispatchWithFilename parses a "filename;json" string
 * and adds the filename to the JSON before the same lookup. registerHandler can replace or remove
 * any entry afterwards, including the built-in ones, because every action keeps one callback.
 */
package com.cylara.acsdk.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.AcsSettings;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.media.StreamSdkR;
import com.cylara.acsdk.sensor.SensorController;
import com.cylara.utils.Log;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extend dispatch handler.
 * <pre>
 * sendToCloudApp(String message)
 *      {
 *          action:     "_sdk2cloudapp",
 *          message:    string
 *      }
 *
 * startGame(String pkg)
 *      {
 *          action:     "_cp_startGame",
 *          pkg:
 *      }
 *
 * registerHandler(String action, StreamSdkR<JSONObject> handler)
 *
 * registerHandler("roomUpdateInfo", handler)
 *      {
 *          action: "roomUpdateInfo",
 *          members: [
 *              {
 *                  userId:
 *                  permissions:
 *              },
 *              ...
 *          ]
 *      }
 *
 * registerHandler("setFrameAspect", handler)
 *      {
 *          action: "setFrameAspect",
 *          value:  String
 *      }
 *
 * registerHandler("changeProfileJson", handler)
 *      {
 *          action: "changeProfileJson",
 *          profileJson: String
 *      }
 * </pre>
 */
public final class ExtendHandler {
    /**
     * Passed to SensorController only by the location-event callback, through getHandler; the
     * sensor register and unregister callbacks pass null instead.
     */
    public final Handler handler;
    /**
     * One callback per action string; a later put for the same action replaces the earlier one,
     * and both dispatch methods read from this map.
     */
    public final Map<String, StreamSdkR<JSONObject>> handlers = new HashMap<>();

    /**
     * registerHandlers runs here, so the built-in callbacks exist before the first dispatch and
     * any later registerHandler call for the same action overrides them.
     */
    public ExtendHandler(Context context, Handler handler) {
        this.handler = handler;
        registerHandlers();
    }

    /**
     * @param message The body of message.
     */
    public static void sendToCloudApp(String message) {
        // Failures while building or sending are printed and swallowed, so the caller gets no sign
        // that the message was not sent.
        try {
            JSONObject json = new JSONObject()
                    .put("action", "_sdk2cloudapp")
                    .put("message", message);
            AcsAdapter.getInstance().sendJson(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param data The body of data.
     */
    public static void sendExtraMessage(JSONObject data) {
        try {
            JSONObject json = new JSONObject()
                    .put("action", "_extraMessage")
                    .put("data", data);
            AcsAdapter.getInstance().sendJson(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Values below 15 are sent as the name from MediaInfo.translateFrameAspectName, and larger
     * values as their decimal text; for example, 20 is sent as "20".
     */
    public static void sendFrameAspect(int aspect) {
        try {
            JSONObject json = new JSONObject()
                    .put("action", "setFrameAspect");

            if (aspect < 15) {
                json.put("value", MediaInfo.translateFrameAspectName(aspect));
            } else {
                json.put("value", String.valueOf(aspect));
            }
            AcsAdapter.getInstance().sendJson(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The pair is reduced to one aspect code by MediaInfo.translateFrameAspect, so the same
     * below-15 rule of the single-argument overload decides the form of the value.
     */
    public static void sendFrameAspect(int value1, int value2) {
        final int aspect = MediaInfo.translateFrameAspect(value1, value2);
        sendFrameAspect(aspect);
    }

    /**
     * Hands the array straight to grantCtrl without wrapping it in a JSON message.
     */
    public static void sendValues(int[] values) {
        AcsAdapter.getInstance().grantCtrl(values);
    }

    public static void startGame(String pkg) {
        try {
            JSONObject json = new JSONObject()
                    .put("action", "_cp_startGame");

            // A null or empty package leaves out the "pkg" key, so the message carries only the
            // action.
            if (!TextUtils.isEmpty(pkg)) {
                json.put("pkg", pkg);
            }
            AcsAdapter.getInstance().sendJson(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void reboot() {
        try {
            // Unlike the other senders, this one drops exceptions without printing them.
            JSONObject json = new JSONObject("{\"action\":\"reboot\"}");
            AcsAdapter.getInstance().sendJson(json);
        } catch (Exception ex) {
        }
    }

    /**
     * Lets the anonymous location callback reach this instance's handler through
     * ExtendHandler.this.
     */
    public static Handler getHandler(ExtendHandler extend) {
        return extend.handler;
    }

    private void registerHandlers() {
        // Register and unregister share the same call; only the contents of the JSON tell
        // SensorController which one was received.
        handlers.put("android.intent.action.DYNAMIC_SENSOR_REGISTER", new StreamSdkR<JSONObject>() {
            @Override
            public void StreamSdkQ(JSONObject sensor) {
                SensorController.dispatch(null, sensor);
            }
        });

        handlers.put("android.intent.action.DYNAMIC_SENSOR_UNREGISTER", new StreamSdkR<JSONObject>() {
            @Override
            public void StreamSdkQ(JSONObject sensor) {
                SensorController.dispatch(null, sensor);
            }
        });

        handlers.put("android.intent.action.LOCATION_EVENT", new StreamSdkR<JSONObject>() {
            @Override
            public void StreamSdkQ(JSONObject data) {
                SensorController.dispatch(ExtendHandler.getHandler(ExtendHandler.this), data);
            }
        });

        // App and platform messages are only logged; a maintainer can replace either one through
        // registerHandler.
        handlers.put("appMessage", new StreamSdkR<JSONObject>() {
            @Override
            public void StreamSdkQ(JSONObject data) {
                Log.info("ExtendHandler", data.toString());
            }
        });

        handlers.put("platformMessage", new StreamSdkR<JSONObject>() {
            @Override
            public void StreamSdkQ(JSONObject data) {
                Log.info("ExtendHandler", data.toString());
            }
        });

        handlers.put("roomUpdateInfo", new StreamSdkR<JSONObject>() {
            @SneakyThrows
            @Override
            public void StreamSdkQ(JSONObject json) {
                // The code looks for the first member whose "userId", or "uid" when "userId" is
                // absent, equals slot.userId. Only a control value of 1 or 0 changes
                // controllability, and a missing or other value leaves it as it is. The loop stops
                // at the first match even when that member has no permissions. For example, given
                // {"uid":"u1","permissions":{"control":0}} and a slot user of "u1",
                // setControllable(false) is called. A missing "members" array throws, and dispatch
                // logs it.
                Slot slot = AcsAdapter.getInstance().slotInfo();
                JSONArray members = json.getJSONArray("members");
                for (int i = 0, length = members.length(); i < length; ++i) {
                    JSONObject member = members.getJSONObject(i);
                    String userId = member.optString("userId", member.optString("uid"));
                    if (!TextUtils.isEmpty(userId) && userId.equals(slot.userId)) {
                        JSONObject permissions = member.optJSONObject("permissions");
                        if (permissions != null) {
                            int control = permissions.optInt("control", -1);
                            if (control == 1) {
                                AcsInputEx.setControllable(true);
                            } else if (control == 0) {
                                AcsInputEx.setControllable(false);
                            }
                        }
                        break;
                    }
                }
            }
        });

        handlers.put("setFrameAspect", new StreamSdkR<JSONObject>() {
            @SneakyThrows
            @Override
            public void StreamSdkQ(JSONObject json) {
                // {"action":"setFrameAspect","result":true/false,"value":...}
                if (json.getBoolean("result")) {
                    int aspect = MediaInfo.parseValue(json.getString("value"));
                    if (aspect > 0) {
                        AcsSettings.setFrameAspect(aspect);
                        AcsAdapter.getInstance().reqProfile(2);
                    } else {
                        throw new RuntimeException("Illegal @frameAspect:" + aspect);
                    }
                }
            }
        });

        handlers.put("changeProfileJson", new StreamSdkR<JSONObject>() {
            @Override
            public void StreamSdkQ(JSONObject json) {
                // An absent or empty profileJson reloads with null. Otherwise the text is
                // Base64-decoded and turned into a String with the platform default charset, and
                // then the profile is requested again.
                String profile = json.optString("profileJson");
                AcsConfigEx.nativeReloadProfileJson(TextUtils.isEmpty(profile) ? null :
                        new String(Base64.decode(profile, Base64.DEFAULT)));
                AcsAdapter.getInstance().reqProfile(2);
            }
        });
    }

    /**
     * Invalid JSON, a missing "action", and exceptions thrown by a callback are logged and
     * swallowed here. Actions with no entry in the map are ignored without any log.
     */
    public void dispatch(final String message) {
        try {
            final String action;
            JSONObject json = new JSONObject(message);

            action = json.getString("action");
            final StreamSdkR<JSONObject> handler = handlers.get(action);
            if (handler != null) {
                handler.StreamSdkQ(json);
            }
        } catch (Exception ex) {
            Log.error("ExtendHandler", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * A null handler removes the action, so that action's messages are then silently ignored.
     */
    public void registerHandler(String action, StreamSdkR<JSONObject> handler) {
        if (handler == null) {
            handlers.remove(action);
        } else {
            handlers.put(action, handler);
        }
    }

    // The message has the form "filename;json".
    public void dispatchWithFilename(final String message) {
        try {
            // Only a split into exactly two parts is handled, so a JSON body that contains ';'
            // gives more parts and the message is dropped without a log. For example,
            // "a.txt;{\"action\":\"x\"}" reaches the "x" callback with filename "a.txt", which
            // overwrites any "filename" key already in the body.
            String[] parts = message.split(";");
            if (parts != null && parts.length == 2) {
                JSONObject json = new JSONObject(parts[1]);
                json.put("filename", parts[0]);

                final String action = json.getString("action");
                final StreamSdkR<JSONObject> handler = handlers.get(action);
                if (handler != null) {
                    handler.StreamSdkQ(json);
                }
            }
        } catch (Exception ex) {
            Log.error("ExtendHandler", ex.toString());
            ex.printStackTrace();
        }
    }

}
