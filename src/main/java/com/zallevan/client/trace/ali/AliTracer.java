/*
 * Sends JSON records through a log producer client held in one shared instance. init must run
 * first: it builds the config, sets the key pair decoded from the two byte arrays, then creates
 * the producer with a callback that logs each send result. upload turns a JSONObject into one log
 * entry and adds it to the producer. release destroys the producer and nulls both fields, so
 * upload does nothing until init runs again.
 */
package com.zallevan.client.trace.ali;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.cylara.utils.Log;
import com.cylara.acsdk.vfs.VFS;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AliTracer {

    /** The log service; a setting, so that runs point it at this machine. */
    public static String endpoint = "https://cn-hangzhou.log.aliyuncs.com";
    /**
     * Built by init and read by requestAccessKey and initProducer, which run only after it is set;
     * release sets it back to null.
     */
    public LogProducerConfig logConfig = null;
    public LogProducerClient producer = null;

    public byte[] encodedAccessKeyId = { /* ENCODED_ACCESS_KEY_ID */ };
    public byte[] encodedAccessKeySecret = { /* ENCODED_ACCESS_KEY_SECRET */ };


    /**
     * Decodes both byte arrays with VFS.decode and passes an empty token, so setCredentials takes
     * the plain key-pair branch; a decode failure is only logged, and initProducer still runs
     * afterwards.
     */
    private void requestAccessKey() {
        try {
            String accessKeyId = VFS.decode(encodedAccessKeyId);
            String accessKeySecret = VFS.decode(encodedAccessKeySecret);
            setCredentials(accessKeyId, accessKeySecret, "");
        } catch (Exception e) {
            Log.info("AliLogs", "AliLog requestAccessKey :: " + e.getMessage());
        }
    }


    /**
     * Sets the topic to the raw source, adds a traceId tag, passes 1 to setDropDelayLog and
     * setDropUnauthorizedLog, then builds the client. With no config it logs and returns, leaving
     * producer unchanged.
     */
    private void initProducer(String source, String traceId) {
        try {
            if (logConfig == null) {
                Log.info("AliLogs", "AliLog initProducer :: mLogConfig is null");
                return;
            }

            logConfig.setTopic(source);
            logConfig.addTag("traceId",traceId);
            logConfig.setDropDelayLog(1);
            logConfig.setDropUnauthorizedLog(1);

            LogProducerCallback logCallback = new LogProducerCallback() {
                @Override
                public void onCall(int result, String errorMessage, String log, int logBytes, int compressBytes) {
                    LogProducerResult logProducerResult = LogProducerResult.fromInt(result);
                    Log.info("AliLogs",  "AliLog onCall :: " + result + ", " + errorMessage +  ", " +  log + ", " +  logBytes + ", " +  compressBytes);
                }
            };

            producer = new LogProducerClient(logConfig, logCallback);
        } catch (LogProducerException e) {
            Log.info("AliLogs", "AliLog requestAccessKey :: " + e.getMessage());
        }
    }

    /**
     * A null or empty token sets the id and secret directly; a non-empty one goes through
     * resetSecurityToken with all three values. It needs logConfig set, which init does before
     * calling it.
     */
    private void setCredentials(String accessKeyId, String accessKeySecret, String securityToken) {
        if (securityToken == null || "".equals(securityToken)) {
            logConfig.setAccessKeyId(accessKeyId);
            logConfig.setAccessKeySecret(accessKeySecret);
        } else {
            logConfig.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
        }
    }


    /**
     * Call only after init has created a producer; afterwards upload drops records until init runs
     * again.
     */
    public void release() {
        producer.destroyLogProducer();
        logConfig = null;
        producer = null;
    }

    public static AliTracer getInstance() {
        return Holder.getInstance();
    }

    /**
     * The static initializer runs when Holder is first used, so the instance is created once and
     * lazily, under the class-loading lock.
     */
    public static class Holder {

        public final static AliTracer INSTANCE;

        static {
            INSTANCE = new AliTracer();
        }

        public static AliTracer getInstance() {
            return Holder.INSTANCE;
        }
    }

    public AliTracer() {
    }

    /**
     * Example: source "game" gives "game_android_unionsdk_behavior_log" as the config's last name
     * argument, while initProducer later sets the topic to plain "game". A LogProducerException
     * from the config constructor skips both later steps.
     */
    public void init(Context context, String source, String traceId) {
        String topic = source + "_android_unionsdk_behavior_log";
        try {
            Log.info("AliLogs", "AliLog initProducer :: " + traceId + ", " + topic);
            logConfig = new LogProducerConfig(context, endpoint, "sq-phone-sdk-log", topic);
            requestAccessKey();
            initProducer(source, traceId);
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    public void upload(JSONObject obj) {
        if (obj == null || producer == null) {
            Log.info("AliLogs", "AliLog addLog :: jsonObject is null");
            return;
        }
        try {
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            // The whole object goes in once under original_data, and each top-level key is also
            // added below as its own field.
            log.putContent("original_data", obj);

            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = obj.get(key);
                // Values of types not listed below, such as JSONObject.NULL, match no branch and
                // get no field of their own.
                if (value == null) {
                    continue;
                }

                if (value instanceof String) {
                    log.putContent(key, (String) value);
                } else if (value instanceof Integer) {
                    log.putContent(key, (int) value);
                } else if (value instanceof Long) {
                    log.putContent(key, (long) value);
                } else if (value instanceof Double) {
                    log.putContent(key, (double) value);
                } else if (value instanceof Boolean) {
                    log.putContent(key, (boolean) value);
                } else if (value instanceof JSONObject) {
                    log.putContent(key, (JSONObject) value);
                } else if (value instanceof JSONArray) {
                    log.putContent(key, (JSONArray) value);
                } else if (value instanceof Float) {
                    log.putContent(key, (float) value);
                } else if (value instanceof byte[]) {
                    String str = String.valueOf(value);
                    log.putContent(key, str);
                } else if (value instanceof Map) {
                    // A Map's entries are added as separate top-level fields, not under this key.
                    log.putContents((Map) value);
                }
            }

            // The send result arrives later through the callback set up in initProducer; this line
            // logs only that addLog returned.
            producer.addLog(log);
            Log.info("AliLogs", "------- AliLog  addLog success --------");
        } catch (Exception e) {
            Log.info("AliLogs", "AliLog  addLog error");
        }
    }

}
