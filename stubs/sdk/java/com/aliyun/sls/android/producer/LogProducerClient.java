package com.aliyun.sls.android.producer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Aliyun SLS Android producer: sends each log, on its own thread, as JSON
 * {@code {__topic__, __tags__, __logs__:[fields]}} to {@code <endpoint>/<project>/logstores/<logstore>/track},
 * with the access key id in {@code x-log-accesskeyid}, and tells the callback the outcome.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) throw new LogProducerException("no config");
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (sender.isShutdown()) return LogProducerResult.LOG_PRODUCER_INVALID;
        sender.execute(() -> send(log));
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private void send(Log log) {
        int result;
        String error = null;
        byte[] body = new byte[0];
        try {
            JSONObject fields = new JSONObject();
            for (Map.Entry<String, String> e : log.contents.entrySet()) fields.put(e.getKey(), e.getValue());
            body = new JSONObject().put("__topic__", config.topic).put("__tags__", new JSONObject(config.tags))
                    .put("__logs__", new JSONArray().put(fields)).toString().getBytes(StandardCharsets.UTF_8);
            URL url = new URL(config.endpoint + "/" + config.project + "/logstores/" + config.logstore + "/track");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-log-accesskeyid", config.accessKeyId);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) in.close();
            result = status == 200 ? 0 : status == 401 || status == 403 ? 2 : 3;
            if (result != 0) error = "http " + status;
        } catch (Exception e) {
            result = 1;
            error = e.getMessage();
        }
        if (callback != null) callback.onCall(result, error, config.logstore, body.length, body.length);
    }

    public void destroyLogProducer() {
        sender.shutdown();
    }
}
