package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Aliyun SLS Android producer: where logs go (endpoint, project, logstore) and with what key. */
public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    final Map<String, String> tags = new LinkedHashMap<>();
    String topic = "";
    String accessKeyId = "";
    String accessKeySecret = "";
    String securityToken = "";
    boolean dropUnauthorized;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) throw new LogProducerException("endpoint, project and logstore are needed");
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
        dropUnauthorized = drop != 0;
    }

    public void setAccessKeyId(String id) {
        accessKeyId = id;
    }

    public void setAccessKeySecret(String secret) {
        accessKeySecret = secret;
    }

    public void resetSecurityToken(String id, String secret, String token) {
        accessKeyId = id;
        accessKeySecret = secret;
        securityToken = token;
    }
}
