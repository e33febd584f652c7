/*
 * Keeps one screenshot WebSocket per cloud device and drives screenshot requests over those
 * sockets. Each public method only posts a message to a private HandlerThread, and handleMessage
 * runs setup, start, stop, connecting and sending there one at a time. doSetup parses the device
 * list into devices and then posts a start; doStart begins a self-repeating connect loop and a
 * first forced screenshot, and sendScreenShotMsg re-arms the automatic broadcast. Socket callbacks
 * turn server events into further messages, except image frames, which updateScreenShot writes to
 * the device's screenshotPath directly. Listeners hear about results through
 * CloudAppClientInternal.
 */
package com.zallevan.client.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.cache.StreamBundleCache;
import com.zallevan.client.launch.LaunchHelper;
import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.transport.WebSocketTransport;
import com.cylara.utils.BytesDecoder;
import com.cylara.utils.CryptoHelper;
import com.cylara.utils.FileHelper;
import com.cylara.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPhoneMsgHandler implements Handler.Callback {
    private static final String LOG_TAG = "CloudPhoneMsgHandler";

    private static final byte[] KEY_BYTES = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Set once from KEY_BYTES by the static block below. connectDevice appends it to the token to
     * build the signing string, and also uses it as the key that encrypts every header value.
     */
    private static String keySuffix;
    static {
        keySuffix = BytesDecoder.decode(KEY_BYTES);
    }

    /**
     * 截屏间隔时间，单位为秒
     */
    private int screenshotIntervalSec = 5;

    /**
     * Set by doStart and cleared by doStop, MSG_KICKED and ON_WEBSOCKET_DATA. While false, the
     * connect loop stops and no new automatic screenshot is scheduled.
     */
    private boolean running = false;
    /**
     * Lets scheduleScreenshots poll quickly during the first two seconds after a start.
     */
    private long lastStartTime;

    /**
     * Every top-level scalar from the setup JSON; nested arrays and objects are skipped. All of
     * these go into each screenshot request, and doStop clears them.
     */
    private Map<String, Object> extraParams = new HashMap<>();
    /**
     * Keyed by userPhoneId. doStop(false) keeps these, so a later start reconnects the same
     * devices.
     */
    private final Map<String, DeviceInfo> devices = new ConcurrentHashMap<>();

    /**
     * Keyed by userPhoneId, like devices. connectDevice creates entries lazily, and doStop empties
     * the map.
     */
    private final Map<String, ScreenshotSocket> sockets = new ConcurrentHashMap<>();
    /**
     * Set when the server closes with code 4000. It halts the connect pass and stays set until the
     * next doSetup.
     */
    private boolean kicked;

    private final HandlerThread msgThread;
    private final Handler handler;
    private String userId;
    private String token;

    /**
     * Holds one parsed entry of the setup devices array; port is the screenshot socket port, not
     * the raw aport value.
     */
    public static class DeviceInfo {
        String userPhoneId;
        String deviceId;
        String screenshotPath;
        String address;
        int port;
    }

    /**
     * The thread is started before the Handler is built, because the Handler needs that thread's
     * Looper.
     */
    private CloudPhoneMsgHandler() {
        msgThread = new HandlerThread("CloudPhoneMsgHandler");
        msgThread.start();

        handler = new Handler(msgThread.getLooper(), this);
    }

    public static CloudPhoneMsgHandler getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The JVM initializes this holder on first access, so the instance and its thread are created
     * on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final CloudPhoneMsgHandler INSTANCE = new CloudPhoneMsgHandler();

        public static CloudPhoneMsgHandler getInstance() {
            return INSTANCE;
        }
    }

    /**
     * One instance per device id. Callbacks post handler messages so state changes happen on the
     * handler thread; binary frames are handled in place.
     */
    private class ScreenshotSocket extends WebSocketTransport {
        private final String deviceId;
        /**
         * Grows to the largest frame seen and is reused. That is why updateScreenShot receives an
         * explicit size and not the array length.
         */
        private byte[] payload = new byte[10240];
        private final Object waitLock = new Object();
        /**
         * Chooses which keystore openTLS loads. onError flips it after a certificate-path failure,
         * so the next reconnect tries the other one.
         */
        private boolean useOldCert;

        public ScreenshotSocket(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Failures are only printed, so the connection attempt still goes ahead with whatever key
         * store was set before.
         */
        private void openTLS() {
            try {
                Log.info(TAG, "== openTLS == useOldCert:" + useOldCert);
                setKeyStore(JniNative.keyStore(useOldCert), "YOUR_KEYSTORE_PASSWORD");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wakes connect() if it is still inside its 200 ms wait. It then asks this device for a
         * screenshot with compressRatio 1 and force 1.
         */
        @Override
        public void onOpen() {
            super.onOpen();
            synchronized (waitLock) {
                waitLock.notify();
            }
            // 连接建立成功后，发送截屏消息
            Log.info(TAG, "websock[%s] connected, send first screenshot msg", deviceId);
            handler.sendMessage(Message.obtain(null, MSG_SCREENSHOT,
                    1, 1, deviceId));
        }

        /**
         * With code 4000, MSG_KICKED is queued before MSG_DISCONNECTED, so the kick is reported
         * first and running is cleared before the disconnect is handled.
         */
        @Override
        public void onClose(int code, String reason) {
            Log.info(TAG, "onCloseImpl[%d:%s]", code, reason);
            if (4000 == code) {
                kicked = true;
                handler.sendMessage(Message.obtain(null, MSG_KICKED, deviceId));
            }
            handler.sendMessage(Message.obtain(null, MSG_DISCONNECTED, deviceId));
        }

        /**
         * Only the flag is changed here; the retry itself comes from the connect loop's next pass.
         */
        @Override
        public void onError(Exception e) {
            super.onError(e);
            if (e instanceof SSLHandshakeException &&
                e.getMessage().contains("CertPathValidatorException")) {
                //证书异常，切换证书重试
                useOldCert = !useOldCert;
            }
        }

        /**
         * Called on the handler thread from connectDevice. It waits at most 200 ms for onOpen, so
         * each unconnected device can hold up the loop that long. If the socket is still not open,
         * the next connect pass tries again.
         */
        void connect(String addr, int port, Map<String, String> headers) {
            Log.info(TAG, "connect to device[%s:%d]", addr, port);

            boolean enableTls = CloudAppClient.isEnableScreenShotTls();
            if (enableTls) {
                openTLS();
            }
            // TLS mode loads the key store first and switches the scheme from ws to wss, with the
            // same host and port.
            String uri = "ws://" + addr + ":" + port;
            if (enableTls) {
                uri = "wss://" + addr + ":" + port;
            }
            Log.info(TAG, " open url " + uri);
            open(uri, headers);
            try {
                synchronized (waitLock) {
                    waitLock.wait(200);
                }
            } catch (Exception e) {
                Log.error(TAG, e.toString());
                e.printStackTrace();
            }
        }

        /**
         * A frame is a 4-byte int command read in the buffer's byte order, followed by a body.
         * Frames shorter than 4 bytes are dropped, and unknown commands are ignored after their
         * body is copied. For example, a 10-byte 0xCB frame copies 6 body bytes into payload[0..6)
         * and writes them out as the image.
         */
        @Override
        public void onBinaryMessage(ByteBuffer bytes) {
            if (bytes.remaining() < 4) {
                return;
            }

            int cmd = bytes.getInt();
            int size = bytes.remaining();
            if (size > 0) {
                if (payload.length < size) {
                    payload = new byte[size];
                }
                bytes.get(payload, 0, size);
            }
            switch (cmd) {
                case 0xCB:
                    updateScreenShot(deviceId, payload, size);
                    break;
                // The body is discarded, and ON_WEBSOCKET_DATA stops running and reports a
                // screenshot failure for this device.
                case 0xCC:
                    if (bytes.remaining() > 0) {
                        ((Buffer) bytes).position(bytes.position() + bytes.remaining());
                    }
                    handler.sendMessage(Message.obtain(null, ON_WEBSOCKET_DATA, deviceId));
                    break;
            }
        }

        @Override
        public void onMessage(JSONObject json) {
            Log.info(TAG, "onMessageImpl:" + json.toString());
            // The raw JSON is passed on, so listeners can read any extra fields.
            if ("maintenance".equals(json.optString("action"))) {//服务正在维护中，请稍后重试
                CloudAppClientInternal.notifyMaintenance(json.toString());
            }
        }

        void disconnect() {
            close(500L);
        }
    }

    /**
     * Returns false both when no socket has been created for the id yet and when its socket is
     * closed.
     */
    public boolean isSpecifyDevConnected(String id) {
        ScreenshotSocket socket = sockets.get(id);
        if (socket != null && socket.isConnected()) {
            Log.info(LOG_TAG, "isSpecifyDevConnected return true ");
            return true;
        }
        Log.info(LOG_TAG, "isSpecifyDevConnected return false ");
        return false;
    }

    /**
     * Uses force 1. With an id, sendScreenShotMsg neither cancels nor re-arms the automatic
     * broadcast. The 100 ms delay is measured from this call.
     */
    public synchronized void requestScreenShot(int compressRatio, String id) {
        //延迟 100ms 后强制截屏
        handler.sendMessageDelayed(Message.obtain(null, MSG_SCREENSHOT,
                compressRatio, 1, id), 100);
    }

    /**
     * Wraps the text twice: the inner data object carries action _sdk2cloudapp, and the outer one
     * carries extend_message. With an empty boxId no boxid key is added, so doSendExtendMessage
     * later drops the message.
     */
    public synchronized void sendExtendMessage(String message, String boxId) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.putOpt("action", "_sdk2cloudapp");
            jsonData.putOpt("message", message);

            JSONObject json = new JSONObject();
            json.putOpt("action", "extend_message");
            if (!TextUtils.isEmpty(boxId)) {
                json.putOpt("boxid", boxId);
            }
            json.putOpt("data", jsonData);
            handler.sendMessage(Message.obtain(null, MSG_SEND_EXTEND, json));
            Log.info(LOG_TAG, "sendExtendMessage on screenshot socket " + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends jsonData as given under data; routing by boxid works as in sendExtendMessage.
     */
    public synchronized void sendExtraMessage(JSONObject jsonData, String boxId) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", "_extraMessage");
            if (!TextUtils.isEmpty(boxId)) {
                json.put("boxid", boxId);
            }
            json.put("data", jsonData);
            handler.sendMessage(Message.obtain(null, MSG_SEND_EXTEND, json));
            Log.info(LOG_TAG, "sendExtraMsgToCloudService on screenshot socket " + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the socket on the caller's thread and leaves it in sockets. While running, the next
     * connect pass reconnects it if the device is still listed.
     */
    public boolean disconnectSpecifyDev(String deviceUserId) {
        if (!TextUtils.isEmpty(deviceUserId)) {
            if (sockets != null && sockets.size() > 0) {
                ScreenshotSocket socket = sockets.get(deviceUserId);
                if (socket != null) {
                    Log.info(LOG_TAG, "disconnectSpecifyDev " + deviceUserId);
                    socket.disconnect();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stops and also forgets the device list. The synchronized methods only order the posting; the
     * work runs later on the handler thread.
     */
    public synchronized void requestStop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * Stops but keeps devices. extraParams is still cleared, so later screenshot requests lack the
     * setup scalars until setup runs again.
     */
    public synchronized void stopKeepDevices() {
        handler.sendEmptyMessage(MSG_STOP_KEEP_DEVICES);
    }

    /**
     * The interval travels in arg1 and the JSON in obj. Only a copy with the token masked is
     * logged.
     */
    public synchronized void setup(JSONObject extra, int screenshotInterval) {
        Log.info(LOG_TAG, "setup: " + maskToken(extra));
        handler.sendMessage(Message.obtain(null, MSG_SETUP,
                screenshotInterval, 0, extra));
    }

    public synchronized void start() {
        handler.sendEmptyMessage(MSG_START);
    }

    // 日志输出前隐藏 token
    private static String maskToken(JSONObject json) {
        if (json == null) {
            return "null";
        }
        try {
            JSONObject copy = new JSONObject(json.toString());
            if (copy.has("token")) {
                copy.put("token", "***");
            }
            return copy.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Message codes for handleMessage; each must be distinct because removeMessages clears by
     * code.
     */
    private static final int MSG_SETUP = 100;
    private static final int MSG_STOP = 101;
    private static final int MSG_START = 102;
    private static final int MSG_STOP_KEEP_DEVICES = 103;
    private static final int MSG_CONNECT = 104;
    private static final int MSG_SCREENSHOT = 105;
    private static final int MSG_SCREENSHOT_UPDATED = 106;
    private static final int MSG_SEND_EXTEND = 107;
    private static final int MSG_KICKED = 108;
    private static final int MSG_DISCONNECTED = 109;
    private final static int ON_WEBSOCKET_DATA = 120;

    /**
     * Always returns true, so the Handler never falls back to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SETUP:
                doSetup((JSONObject) msg.obj, msg.arg1);
                break;
            case MSG_STOP:
                doStop(true);
                break;
            case MSG_START:
                doStart();
                break;
            case MSG_STOP_KEEP_DEVICES:
                doStop(false);
                break;
            case MSG_CONNECT:
                scheduleScreenshots();
                break;
            case MSG_SCREENSHOT:
                sendScreenShotMsg(msg.arg1,msg.arg2,(String) msg.obj);
                break;
            case MSG_SCREENSHOT_UPDATED:
                CloudAppClientInternal.notifyScreenshotUpdated((String) msg.obj);
                break;
            case MSG_SEND_EXTEND:
                doSendExtendMessage((JSONObject) msg.obj);
                break;
            case MSG_KICKED:
                running = false;
                CloudAppClientInternal.notifyDeviceKicked((String) msg.obj);
                break;
            case MSG_DISCONNECTED:
                onDeviceDisconnected((String) msg.obj);
                break;

            case ON_WEBSOCKET_DATA:
                running = false;
                CloudAppClientInternal.notifyScreenshotFailed((String) msg.obj);
                break;
        }
        return true;
    }

    /**
     * Delivered only when boxid names a connected socket; otherwise the message is dropped
     * silently.
     */
    private void doSendExtendMessage(JSONObject msg) {
        if (msg != null) {
            if (sockets != null) {
                String boxId = msg.optString("boxid");
                Log.info(LOG_TAG, "doSendExtendMessage "+boxId);
                if (!TextUtils.isEmpty(boxId)) {
                    ScreenshotSocket socket = sockets.get(boxId);
                    if (socket != null && socket.isConnected()) {
                        socket.send(msg.toString());
                        Log.info(LOG_TAG, "doSendExtendMessage send success " + msg.toString());
                    }
                }
            }
        }
    }

    /**
     * Begins with a full stop that clears sockets, devices and extraParams. If the devices array
     * is missing, it returns early, leaving running false and the interval unchanged.
     */
    private void doSetup(JSONObject json, int screenshotInterval) {
        Log.debug(LOG_TAG, "doSetup: " + maskToken(json));
        doStop(true);

        userId = json.optString("userId");
        token = json.optString("token");
        // An empty token is replaced with a fixed default, so the connect headers always carry
        // one.
        if (TextUtils.isEmpty(token)) {
            token = "YOUR_DEFAULT_TOKEN";
        }
        kicked = false;

        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = json.opt(key);
            if (value instanceof JSONArray || value instanceof JSONObject) {
                continue;
            }
            extraParams.put(key, value);
        }

        JSONArray array = json.optJSONArray("devices");
        if (array == null) {
            return;
        }

        int len = array.length();
        for (int i = 0; i < len; ++i) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }

            DeviceInfo device = new DeviceInfo();
            device.userPhoneId = obj.optString("userPhoneId");
            device.screenshotPath = obj.optString("screenshotPath");
            device.address = obj.optString("address");
            // The screenshot port is one above aport; for example aport 8000 gives 8001. A missing
            // aport reads as 0 and gives 1, which passes the port check below.
            device.port = obj.optInt("aport") + 1;

            //按端口映射更新截屏端口
            Bundle params = StreamBundleCache.getInstance().getParams(device.userPhoneId);
            if (params != null) {
                // A positive port from the cached launch params overrides the aport-based value.
                int screenshot = LaunchHelper.getScreenshotPort(params);
                Log.info(LOG_TAG, "doSetup: " + device.userPhoneId + " port: " + screenshot);
                if (screenshot > 0) {
                    Log.info(LOG_TAG, "doSetup update port use portmaps ");
                    device.port = screenshot;
                }
            }

            device.deviceId = obj.optString("deviceId");
            if (TextUtils.isEmpty(device.deviceId)) {
                device.deviceId = obj.optString("devId");
            }

            // 未返回 userPhoneId 时，用 deviceId 代替
            if (TextUtils.isEmpty(device.userPhoneId)) {
                device.userPhoneId = device.deviceId;
                try {
                    // Writes the substituted id back into the caller's JSON entry.
                    obj.put("userPhoneId", device.userPhoneId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Entries lacking an id, screenshot path, address or a positive port are skipped.
            if (TextUtils.isEmpty(device.userPhoneId)
                    || TextUtils.isEmpty(device.screenshotPath)
                    || TextUtils.isEmpty(device.address)
                    || device.port <= 0) {
                continue;
            }

            // A later entry with the same userPhoneId replaces an earlier one.
            devices.put(device.userPhoneId, device);
        }

        screenshotIntervalSec = screenshotInterval;
        // Posts MSG_START rather than calling doStart, so the start runs after this message
        // finishes.
        start();
    }

    /**
     * Pending connect and screenshot messages are removed first, so no loop pass or automatic
     * request arrives after the stop. Only connected sockets are closed, but every entry is
     * removed.
     */
    private void doStop(boolean clearDevices) {
        Log.info(LOG_TAG, "doStop enter");
        running = false;

        handler.removeMessages(MSG_CONNECT);
        handler.removeMessages(MSG_SCREENSHOT);

        for (Iterator<Map.Entry<String, ScreenshotSocket>> it = sockets.entrySet().iterator();
             it.hasNext(); ) {
            ScreenshotSocket socket = it.next().getValue();
            if (socket.isConnected()) {
                socket.disconnect();
            }
            it.remove();
        }
        sockets.clear();
        extraParams.clear();
        if (clearDevices) {
            devices.clear();
        }

        Log.info(LOG_TAG, "doStop leave");
    }

    /**
     * Removing queued messages before posting prevents two connect loops or two screenshot timers
     * after repeated starts. The first forced broadcast comes 1000 ms later, giving the sockets
     * time to open.
     */
    private void doStart() {
        Log.info(LOG_TAG, "doStart enter");
        running = true;
        lastStartTime = System.currentTimeMillis();

        handler.removeMessages(MSG_CONNECT);
        handler.removeMessages(MSG_SCREENSHOT);

        handler.sendEmptyMessage(MSG_CONNECT);
        //首次强制截屏
        handler.sendMessageDelayed(Message.obtain(null, MSG_SCREENSHOT,
                1, 1, null), 1000);
        Log.info(LOG_TAG, "doStart leave");
    }

    /**
     * 主动请求截屏
     */
    private void sendScreenShotMsg(int compressRatio, int force, String deviceId) {

        try {
            if (TextUtils.isEmpty(deviceId)) {
                //取消已排队的自动截屏请求
                handler.removeMessages(MSG_SCREENSHOT);
            }

            JSONObject json = new JSONObject();
            json.putOpt("action", "screenshot");
            for (String key : extraParams.keySet()) {
                Object value = extraParams.get(key);
                if (value == null) {
                    continue;
                }
                json.putOpt(key, value);
            }
            // Any positive compressRatio argument sends the compressRatio value from setup, which
            // is null when setup had none; zero or less sends 1.
            json.putOpt("compressRatio", compressRatio > 0
                    ? extraParams.get("compressRatio") : 1);
            json.putOpt("force", force);
            if (TextUtils.isEmpty(deviceId)) {

                if (sockets != null && sockets.size() > 0) {
                    for (ScreenshotSocket socket : sockets.values()) {
                        if (socket.isConnected()) {
                            Log.info(LOG_TAG, "sendScreenShotMsg to " + socket.deviceId);
                            socket.send(json.toString());
                        }
                    }
                } else {
                    Log.info(LOG_TAG, "sendScreenShotMsg failed please check params  ");
                    // A broadcast with no sockets at all is reported as a failure with this text.
                    CloudAppClientInternal.notifyScreenshotFailed("Missing required parameters. ");
                }

            } else {
                ScreenshotSocket socket = sockets.get(deviceId);
                if (socket != null && socket.isConnected()) { //与 deviceId 对应的设备连接正常
                    Log.info(LOG_TAG, "sendScreenShotMsg specify to " + socket.deviceId);
                    socket.send(json.toString());
                } else {
                    Log.info(LOG_TAG, "sendScreenShotMsg failed specify to " + deviceId);
                    CloudAppClientInternal.notifyScreenshotFailed("Connection failed");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //重置下次自动截屏倒计时
        if (!running) {
            return;
        }
        // Only the broadcast path re-arms; with interval 5, the next request is posted 5000 ms
        // later.
        if (TextUtils.isEmpty(deviceId) && screenshotIntervalSec > 0) {
            handler.sendMessageDelayed(Message.obtain(null, MSG_SCREENSHOT,
                    1, 0, null), screenshotIntervalSec * 1000);
        }
    }

    /**
     * Each pass connects every listed device that is not connected, then re-posts itself. For
     * example, a pass 1500 ms after start comes back in 100 ms, and one at 2500 ms comes back in
     * 5000 ms.
     */
    private void scheduleScreenshots() {
        if (!running) {
            return;
        }

        for (DeviceInfo device : devices.values()) {
            if (kicked) {
                break;
            }
            connectDevice(device);
        }

        long now = System.currentTimeMillis();
        long nextTime;
        if (now - lastStartTime < 2000) {
            nextTime = 100;
        } else {
            nextTime = 5000;
        }
        handler.sendEmptyMessageDelayed(MSG_CONNECT, nextTime);
    }

    //建立设备连接
    private void connectDevice(DeviceInfo device) {
        ScreenshotSocket socket = sockets.get(device.userPhoneId);
        if (socket == null) {
            socket = new ScreenshotSocket(device.userPhoneId);
            sockets.put(device.userPhoneId, socket);
        }

        if (socket.isConnected()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(device.deviceId)) {
            params.put("deviceId", device.deviceId);
        }
        if (!TextUtils.isEmpty(device.userPhoneId)) {
            params.put("userPhoneId", device.userPhoneId);
        }

        params.put("timestamp", "" + System.currentTimeMillis());
        String reqString = token + keySuffix;

        // The keyset is signed over a copy of the plaintext values, before the loop below encrypts
        // them. The keyset value itself is also encrypted.
        String keyset = CryptoHelper.sign(new HashMap<>(params), reqString, false, false);
        params.put("keyset", keyset);
        for (Map.Entry<String,String> entry: params.entrySet()) {
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // 需要对请求内容也加密
            params.put(entry.getKey(), CryptoHelper.encrypt(keySuffix, value));
        }

        socket.connect(device.address, device.port, params);
    }

    /**
     * Runs on whatever thread delivers the binary frame, not on the handler thread. It overwrites
     * the file with the first size bytes, creating parent directories first. The update message is
     * posted even if the write threw.
     */
    private void updateScreenShot(String deviceId, byte[] data, int size) {
        DeviceInfo bean = devices.get(deviceId);
        Log.info(LOG_TAG, "updateScreenShot " + deviceId + ", bean is null " + (bean == null));
        if (bean == null) {
            return;
        }

        FileOutputStream fos = null;
        File file = new File(bean.screenshotPath);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(data, 0, size);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileHelper.safeClose(fos);
        }

        //通知截屏文件已更新
        handler.sendMessage(Message.obtain(null, MSG_SCREENSHOT_UPDATED, bean.userPhoneId + "," + bean.screenshotPath));
    }

    /**
     * Only logs; reconnection comes from the connect loop while running.
     */
    private void onDeviceDisconnected(String device) {
        Log.info(LOG_TAG, "device[" + device + "] websock disconnect.");
    }
}
