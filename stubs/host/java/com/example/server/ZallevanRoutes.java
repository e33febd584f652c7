package com.example.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud app client's servers. Now: the Aliyun SLS log service's web tracking endpoint
 * ({@code /sls/<project>/logstores/<logstore>/track}), which keeps each log it receives, with its topic and tags,
 * under its logstore in {@link #SLS_LOGS}.
 */
public final class ZallevanRoutes {
    public static final String SLS_PATH = "/aliyun-sls";
    public static final Map<String, List<JSONObject>> SLS_LOGS = new ConcurrentHashMap<>();

    private ZallevanRoutes() {
    }

    public static void register(StandInServer s) {
        s.route(SLS_PATH + "/", r -> {
            String[] parts = r.path.substring(SLS_PATH.length() + 1).split("/");
            if (!"POST".equals(r.method) || parts.length != 4 || !"logstores".equals(parts[1]) || !"track".equals(parts[3])
                    || r.header("x-log-accesskeyid") == null) {
                return new StandInServer.Reply(400, "application/json", "{\"errorCode\":\"InvalidRequest\"}".getBytes());
            }
            JSONObject group = new JSONObject(r.bodyString());
            JSONArray logs = group.getJSONArray("__logs__");
            for (int i = 0; i < logs.length(); i++) {
                JSONObject log = logs.getJSONObject(i).put("__topic__", group.optString("__topic__"))
                        .put("__tags__", group.optJSONObject("__tags__")).put("__project__", parts[0]);
                SLS_LOGS.computeIfAbsent(parts[2], k -> new CopyOnWriteArrayList<>()).add(log);
            }
            return StandInServer.Reply.json("{}");
        });
    }
}
